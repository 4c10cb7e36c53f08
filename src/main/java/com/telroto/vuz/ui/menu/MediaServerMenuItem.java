/*
 * Shows the media server module's dialog centred on the frame. It does nothing if the context has
 * no module under that class name, or if the dialog is already showing.
 */
package com.telroto.vuz.ui.menu;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.AppModule;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;

public class MediaServerMenuItem extends ZMenuItem {
	
	public MediaServerMenuItem(String name) {
		super(name);
	}
	
	public void doAction(ActionEvent e) {
		
    	// make sure the module/controller is valid
    	AppModule serverModule = VuZ.getInstance().getContext().
    				getModule("com.telroto.vuz.server.MediaServerMgr");
    	// A missing server module leaves the menu item with no effect.
    	if(serverModule == null) return;

    	// Requires that the module's content is a JDialog; any other type makes the cast throw.
    	JDialog serverDialog = (JDialog) serverModule.getContent();

    	// An already visible dialog is neither moved nor re-packed.
    	if(!serverDialog.isShowing()) {
    		
    		serverDialog.pack();
    		Dimension parentsize = frame.getSize(); 
    		Dimension mysize     = serverDialog.getSize();
    		serverDialog.setLocation(frame.getX()+parentsize.width/2-mysize.width/2,
    				       frame.getY()+parentsize.height/2-mysize.height/2);	
    		
    		serverDialog.setVisible(true);
    		// The dialog is packed again after setVisible returns.
    		serverDialog.pack();
    	}
    }
	
    private void debug(Object obj) {
        System.out.println("MediaServerMenuItem>"+obj.toString());
    }
}
