/*
 * Forwards a button action to the progress dialog's doCancel through the panel's back-reference,
 * which stops the task and disposes the dialog.
 */
package com.telroto.vuz.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener
{
	private final ZProgress.MainPanel mainPanel;
	CancelListener(ZProgress.MainPanel mainPanel)
	{
		this.mainPanel = mainPanel;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		mainPanel.progress.doCancel();
	}
}
