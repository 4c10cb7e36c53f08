/*
 * Opens a modal HTML-writer dialog, centred on the frame. It does nothing when the album manager
 * holds no albums. If the tree selection is an album node, the dialog is built for that album's
 * name; otherwise it is built for the whole collection.
 */
package com.telroto.vuz.ui.menu;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.ui.html.HtmlWriterDialog;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class GenerateHtmlMenuItem extends ZMenuItem {
	
    private AlbumMgr albumMgr;
    private AlbumTreeNode node;
    
	public GenerateHtmlMenuItem(String name) {
		super(name);
	}
	
	public void doAction(ActionEvent e) {
		
	    // lookup the album manager controller
        albumMgr = (AlbumMgr) VuZ.getInstance().getContext().getController(AlbumMgr.class.getName());
		
		// if no albums, forget it
		ZAlbum[] albums = albumMgr.getAlbums(); 
		// Both a null result and an empty array count as "no albums", so no dialog opens.
		if(albums==null || albums.length<1) return;		
		
		// if Album selected (node type 1), generate html for just that album
		node = 
			AlbumTreeMgr.getInstance().getSelectedNode();
		
		HtmlWriterDialog hwd;
		// No selection, or any node that is not an album, falls through to the whole-collection
		// dialog.
		if(node!=null&&node.getNodeType()==AlbumTreeNode.ALBUM_NODE) {
			String name = node.getNodeName();
			hwd = 
				new HtmlWriterDialog(frame, name);
		}
		else {
			// or, generate for the whole collection
			hwd = 
				new HtmlWriterDialog(frame);					
		}
		
		hwd.setModal(true);
		hwd.setResizable(false);

		// Packing must come before the size is read, since centring uses the dialog's packed size.
		hwd.pack();
		Dimension parentsize = frame.getSize(); 
		Dimension mysize     = hwd.getSize();
		hwd.setLocation(frame.getX()+parentsize.width/2-mysize.width/2,
				       frame.getY()+parentsize.height/2-mysize.height/2);				
		hwd.setVisible(true);

	}
	
    private void debug(Object obj) {
        System.out.println("GenerateHtmlMenuItem>"+obj.toString());
    }
}
