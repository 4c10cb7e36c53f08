/*
 * Opens a modal registration dialog when this menu item is selected, placing it relative to the
 * frame before showing it.
 */
package com.telroto.vuz.ui.menu;

import com.telroto.vuz.ui.help.RegisterDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class RegisterMenuItem extends ZMenuItem 
{
	public RegisterMenuItem(String text)
	{
		super(text);
	}

	/**
	 * Called when the user selects this menu item.
	 */
	public void doAction(ActionEvent e)
	{
		RegisterDialog rd = new RegisterDialog(frame);
		rd.setModal(true);

		Dimension mainDim = frame.getSize();
		Dimension dlgDim  = rd.getSize();

		// The offset is half the size difference: an 800x600 frame and 200x100 dialog give (300,
		// 250).
		rd.setLocation((mainDim.width / 2) - (dlgDim.width / 2), 
			(mainDim.height / 2) - (dlgDim.height / 2));

		rd.pack();
		// Because the dialog is modal, this call blocks until it closes.
		rd.setVisible(true);
		rd.pack();
	}

	private void debug(Object message)
	{
		System.out.println("RegisterMenuItem>" + message.toString());
	}	

}
