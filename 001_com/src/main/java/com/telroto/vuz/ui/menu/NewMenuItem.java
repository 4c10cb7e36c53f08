package com.telroto.vuz.ui.menu;

import com.telroto.vuz.ui.filebrowser.AddAlbumDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class NewMenuItem extends ZMenuItem {
	
	public NewMenuItem(String name) {
		super(name);
	}
	
	/**
	 * The modal dialog is shown from a new thread, so doAction returns at once instead of blocking
	 * until the dialog closes.
	 */
	public void doAction(ActionEvent e) {
		
		// start this in its own thread..
		new Thread(new Runnable() {
			public void run() {
				AddAlbumDialog aad = new AddAlbumDialog(frame);        	
		        aad.setModal(true);
                
                Dimension parentsize = frame.getSize(); 
                Dimension mysize     = aad.getSize();
                aad.setLocation(parentsize.width/2-mysize.width/2,
                                parentsize.height/2-mysize.height/2);
						        
		        aad.pack();
		        aad.setVisible(true);
			}
		}
		).start();
	
	}
	
    private void debug(Object obj) {
        System.out.println("NewMenuItem>"+obj.toString());
    }
}
