/*
 * Shows the publisher module's dialog centred on the frame. If an album node is selected in the
 * tree, it then passes that album's name to the dialog. Nothing happens when the publisher module
 * is absent or its dialog is already showing. The dialog must be a VuZPublisherUI for the album
 * name to be passed.
 */
package com.telroto.vuz.ui.menu;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.ftp.VuZPublisherUI;
import com.telroto.vuz.ui.AppModule;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;

public class PublishAlbumMenuItem extends ZMenuItem {
	
	private AlbumTreeNode node;
    private AlbumMgr albumMgr;

	public PublishAlbumMenuItem(String name) {
		super(name);
	}
	
	public void doAction(ActionEvent e) {
		
    	AppModule vuzpublisher = VuZ.getInstance().getContext().
    				getModule("com.telroto.vuz.ftp.VuZPublisherMgr");
    	// With no publisher module registered, the item does nothing.
    	if(vuzpublisher == null) return;

    	// Requires the module's content to be a JDialog; this cast and the VuZPublisherUI cast
    	// below both rely on that type.
    	JDialog publisherDialog = (JDialog) vuzpublisher.getContent();

    	// If the dialog is already showing, it is not re-centred and the album name is not
    	// updated.
    	if(!publisherDialog.isShowing()) {
    		
    		publisherDialog.pack();
    		Dimension parentsize = frame.getSize(); 
    		Dimension mysize     = publisherDialog.getSize();
    		publisherDialog.setLocation(frame.getX()+parentsize.width/2-mysize.width/2,
    				       frame.getY()+parentsize.height/2-mysize.height/2);	
    		
    		publisherDialog.setVisible(true);
    		// The selection is read only after setVisible has returned.
    		publisherDialog.pack();
    		
    		// set the album name if an album (node type 1) is selected
    		node = 
    			AlbumTreeMgr.getInstance().getSelectedNode();
    		
    		// Only an album node supplies a name; for other nodes or no selection, setAlbum is
    		// never called.
    		if(node!=null&&node.getNodeType()==AlbumTreeNode.ALBUM_NODE) {
    			String name = node.getNodeName();
    			((VuZPublisherUI)publisherDialog).setAlbum(name);
    		}
    		
    	}
	
	}
	
    private void debug(Object obj) {
        System.out.println("PublishAlbumMenuItem>"+obj.toString());
    }
}
