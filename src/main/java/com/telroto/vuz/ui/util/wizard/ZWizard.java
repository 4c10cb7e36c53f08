package com.telroto.vuz.ui.util.wizard;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public abstract class ZWizard extends JDialog
{
	// constants
	public static final int CANCEL_BTN = 0;
	public static final int PREV_BTN = 1;
	public static final int NEXT_BTN = 2;
	public static final int FINISH_BTN = 3;
	
	// instance fields
	protected JButton cancelBtn;
	protected JButton prevBtn;
	protected JButton nextBtn;
	protected JButton finishBtn;
	protected JPanel controlPanel;
	/**
	 * Steps are kept in the order addStep received them. Duplicates are kept, and nothing here
	 * removes a step.
	 */
	protected ArrayList steps = new  ArrayList();

	public ZWizard(Frame owner) 
	{
		super(owner);
		buildControls();
		buildUI();
	}
	
	/**
	 * Build main user interface.
	 */
	protected void buildUI()
	{
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		controlPanel = new JPanel();
		getContentPane().add(controlPanel, BorderLayout.SOUTH);
		buildControls();
	}
	
	/**
	 * Build the wizard controls.
	 * There may be any or all of these: Cancel,  Prev, Next, Finish;
	 */
	protected void buildControls()
	{
		// All four buttons are created but none is placed. Each button only forwards to its
		// abstract action, so moving between steps is up to subclasses.
		cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				cancelAction();
			}
		});

		prevBtn = new JButton("<< Back");
		prevBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				backAction();
			}
		});

		nextBtn = new JButton("Next >>");
		nextBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				nextAction();
			}
		});
		
		finishBtn = new JButton("Finish");
		finishBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				finishAction();
			}
		});
	}
	
	/**
	 * Add the specified control to the control panel.
	 * 
	 * @param which An int value to specify a specific control
	 */
	protected void addControl(int which)
	{
		// Controls appear left to right in call order. Values outside 0..3 add nothing.
		if (which == CANCEL_BTN)
			controlPanel.add(cancelBtn);
		else if (which == PREV_BTN)
			controlPanel.add(prevBtn);
		else if (which == NEXT_BTN)
			controlPanel.add(nextBtn);
		else if (which == FINISH_BTN) 	
			controlPanel.add(finishBtn);
	}
	
	/**
	 * An application will use this method to add a step to the wizard.
	 */
	public void addStep(ZWizardStep step)
	{
		// A null step is ignored silently rather than rejected.
		if (step == null)
			return;
		steps.add(step);
	}
	
	protected abstract void cancelAction();
	protected abstract void backAction();
	protected abstract void nextAction();
	protected abstract void finishAction();
	
	private void debug(Object msg)
	{
		System.out.println("ZWizard>: " + msg.toString());
	}
}
