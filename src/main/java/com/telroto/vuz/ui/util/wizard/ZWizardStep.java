/*
 * Base panel for one wizard step that shows the id given at construction as a label; subclasses
 * return their id through getStepId.
 */
package com.telroto.vuz.ui.util.wizard;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ZWizardStep extends JPanel
{
	private String stepId;
	
	public ZWizardStep(String stepId)
	{
		this.stepId = stepId;
		this.add(new JLabel(this.stepId));
	}
	
	protected abstract String getStepId();

	private void debug(Object msg)
	{
		System.out.println("ZWizardStep>" + msg.toString());
	}
}
