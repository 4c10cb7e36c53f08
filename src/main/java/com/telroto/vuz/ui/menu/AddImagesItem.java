/*
 * Adds media files to the album selected in the album tree. It first checks that the selection is
 * an album node that the album manager knows. It then lets the user pick several files through a
 * chooser filtered by MediaFileFilter, and rejects the whole batch if ImageUtil.acceptFiles
 * refuses it. Otherwise it hands the album's name and the chosen files to an AddImagesDialog,
 * centres that dialog on the main frame, shows it and calls process on it.
 */
package com.telroto.vuz.ui.menu;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.imageio.ImageUtil;
import com.telroto.vuz.ui.filebrowser.AddImagesDialog;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;
import com.telroto.vuz.util.MediaFileFilter;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class AddImagesItem extends ZMenuItem {
	
	private AlbumTreeNode node;	
    private AlbumMgr albumMgr;
	
	public AddImagesItem(String label) {
        super(label);                        							
	}  
	
	public void doAction(ActionEvent e) {
		
	    // lookup the album manager controller
        albumMgr = (AlbumMgr) VuZ.getInstance().getContext().getController(AlbumMgr.class.getName());
        
		// make sure Album is not null
		node = AlbumTreeMgr.getInstance().getSelectedNode();
		// With no tree selection there is no target album, so nothing happens.
		if(node==null) return;
	
		// node type 1 is an album
		if(node.getNodeType()==AlbumTreeNode.ALBUM_NODE) {
			
			// get the album from the manager
			ZAlbum album = albumMgr.getAlbum(node.getNodeName());
			// A node whose name the manager cannot resolve to an album is ignored, so no chooser
			// is shown.
			if (album==null) return;
		
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new MediaFileFilter());
			fc.setMultiSelectionEnabled(true);
			int returnVal = fc.showOpenDialog(VuZ.getInstance().getFrame());         
			if(returnVal==JFileChooser.CANCEL_OPTION) return;
		    File[] selectedFiles = fc.getSelectedFiles();
			
			if (selectedFiles == null) return;								    	
	    	// The check covers the whole selection, so one unsupported file rejects every file and
	    	// nothing is added.
	    	if (!ImageUtil.acceptFiles(selectedFiles)) {
				JOptionPane.showMessageDialog(VuZ.getInstance().getFrame(),
                    "You are trying to add a file type that is not supported by myVuz.", 
                    "Invalid File Type", JOptionPane.ERROR_MESSAGE); 				
                return;				
	    	} 

			// The dialog takes a list, so the chosen array is copied into one, keeping the
			// chooser's order.
			ArrayList files = new ArrayList();
			for(int i=0;i<selectedFiles.length;i++) files.add(selectedFiles[i]);			

			Frame frame = VuZ.getInstance().getFrame();
			
			AddImagesDialog aid = new AddImagesDialog(
						frame,
						album.getName(),
						files);             
			  
			aid.pack();
			Dimension parentsize = frame.getSize(); 
			Dimension mysize     = aid.getSize();
			// Centring example: with the frame at x=100 and 800 wide and the dialog 300 wide, x =
			// 100 + 400 - 150 = 350.
			aid.setLocation(frame.getX()+parentsize.width/2-mysize.width/2,
					        frame.getY()+parentsize.height/2-mysize.height/2);
			
			aid.setVisible(true);
			// process is called only after setVisible has returned.
			aid.process();
			files = null; System.gc();				
			
		} 
	
	}
	
    private void debug(Object obj) {
        System.out.println("AddImagesItem>"+obj.toString());
    }
    
}
