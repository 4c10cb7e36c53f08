package com.telroto.vuz.ui.menu;

import com.telroto.vuz.ui.help.AboutDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class AboutMenuItem extends ZMenuItem {

	public AboutMenuItem(String name) {
		super(name);
	}
	
	/**
	 * Opens the About dialog modally, centred on the frame. Because the dialog is modal,
	 * setVisible blocks until it closes, so the second pack runs only afterwards. The first pack
	 * comes before the centring, which needs the dialog's size.
	 */
	public void doAction(ActionEvent e) {
		
		AboutDialog ad = new AboutDialog(frame);
		ad.setModal(true);
		ad.setResizable(false);

		ad.pack();
		Dimension parentsize = frame.getSize(); 
		Dimension mysize     = ad.getSize();
		ad.setLocation(frame.getX()+parentsize.width/2-mysize.width/2,
				       frame.getY()+parentsize.height/2-mysize.height/2);

		ad.setVisible(true);
		ad.pack();
	}
	
    private void debug(Object obj) {
        System.out.println("AboutMenuItem>"+obj.toString());
    }
	
}
