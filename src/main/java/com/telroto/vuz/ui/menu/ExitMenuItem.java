/*
 * Ends the application when chosen, by handing control to the VuZ singleton's shutdown.
 */
package com.telroto.vuz.ui.menu;

import com.telroto.vuz.VuZ;

import java.awt.event.ActionEvent;

public class ExitMenuItem extends ZMenuItem {
	
	public ExitMenuItem(String name) {
		super(name);	
	}
	
	public void doAction(ActionEvent e) {		
		VuZ.getInstance().shutdown();
	}

    private void debug(Object obj) {
        System.out.println("ExitMenuItem>"+obj.toString());
    }
    
}
