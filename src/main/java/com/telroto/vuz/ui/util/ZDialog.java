/*
 * Base for dialogs with content in the center and a button row in the south. The constructor runs
 * buildUI, which registers the close handler, creates the control panel and then builds Ok, Apply
 * and Cancel buttons wired to the abstract doOk, doApply and doCancel. A button is shown only when
 * a subclass passes its constant to addControl, and closing the window from its frame is handled
 * as Cancel.
 */
package com.telroto.vuz.ui.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The base class for application dialogs.<br><br>
 */
public abstract class ZDialog extends JDialog 
{
	///////////////////////////////////////////////////////////////////////////
	// constants
	///////////////////////////////////////////////////////////////////////////
	public static int OK_BTN = 0;
	public static int APPLY_BTN = 1;
	public static int CANCEL_BTN = 2;
	
	///////////////////////////////////////////////////////////////////////////
	// instance fields
	///////////////////////////////////////////////////////////////////////////
	protected Frame owner;
	protected JButton okBtn;
	protected JButton applyBtn;
	protected JButton cancelBtn;
	protected JPanel controlPanel;

	
	/**
	 * Constructor.<br><br>
	 * 
	 * @param owner The parent frame.
	 */
	public ZDialog(Frame owner) 
	{
		super(owner);
		this.owner = owner;
		// buildUI runs from this constructor, so any subclass override of buildUI or buildControls
		// executes before the subclass's own field initializers and constructor body.
		buildUI();
	}
	
	protected void buildUI()
	{
		addWindowListener(new DialogAdapter(this));
		getContentPane().setLayout(new BorderLayout());
		
		controlPanel = new JPanel();
		getContentPane().add(controlPanel, BorderLayout.SOUTH);
		
		buildControls();
	}
	
	/**
	 * Call after construction; BorderLayout keeps one component per region, so a later call
	 * replaces the earlier content in the center.
	 */
	protected void setContent(JPanel content) 
	{
		getContentPane().add(content, BorderLayout.CENTER);
	}

	protected void buildControls()
	{
		okBtn = new JButton("Ok");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doOk();
			}
		});
		
		applyBtn = new JButton("Apply");
		applyBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doApply();
			}
		});
		
		cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doCancel();
			}
		});
	}
	
	protected void addControl(int which)
	{
		// The constants are public and not final, so the comparison uses their current values; any
		// other value adds nothing.
		if (which == CANCEL_BTN)
			controlPanel.add(cancelBtn);
		else if (which == APPLY_BTN)
			controlPanel.add(applyBtn);
		else if (which == OK_BTN)
			controlPanel.add(okBtn);
	}
	
	protected abstract void doApply();
	protected abstract void doOk();
	protected abstract void doCancel();
	
	private void debug(Object msg)
	{
		System.out.println("ZDialog>" + msg.toString());
	}
	
	/**
	 * Lets a window close request go through the same doCancel path as the Cancel button.
	 */
	protected static class DialogAdapter extends WindowAdapter
	{
		private final ZDialog dialog;
		protected DialogAdapter(ZDialog dialog)
		{
			this.dialog = dialog;
		}
		public void windowClosing (WindowEvent e)
		{
			dialog.doCancel();
		}
	}
}
