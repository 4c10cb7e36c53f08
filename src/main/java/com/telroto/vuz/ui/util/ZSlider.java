package com.telroto.vuz.ui.util;

import javax.swing.JSlider;

/**
 * A JSlider that carries an action command string.
 */
public class ZSlider extends JSlider
{
	/**
	 * JSlider itself keeps no action command. This value is null until setActionCommand is called.
	 */
	private String cmd;
	
	public ZSlider()
	{
		super();
	}

	public ZSlider(int orient, int min, int max, int value)
	{
		super(orient, min, max, value);
	}
	
	public void setActionCommand(String cmd)
	{
		this.cmd = cmd;
	}

	public String getActionCommand()
	{
		return cmd;
	}
}
