/*
 * Forwards a button action to the progress dialog's exit, which disposes the dialog without
 * clearing its continue flag.
 */
package com.telroto.vuz.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener
{
	private final ZProgress.MainPanel mainPanel;
	ExitListener(ZProgress.MainPanel mainPanel)
	{
		this.mainPanel = mainPanel;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		mainPanel.progress.exit();
	}
}
