package com.telroto.vuz.ui.menu;

import com.telroto.vuz.VuZ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * Abstract class Handles MenuItem object
 */
public abstract class ZMenuItem extends JMenuItem 
{
    protected VuZ app;
    protected JFrame frame;
      
	/** constructor takes menu item name */
	public ZMenuItem(String name) 
	{
        super(name);
        app = VuZ.getInstance();
        frame = app.getFrame();
        
		addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				doAction(event);
			}
		});
	}
    
    /** 
     * callback to derived class to do work. This must be overriden
     * to handle the action outcome.
     * @param event event
     */
    public abstract void doAction(ActionEvent event);

    /** print debug statement */
    private void debug(Object msg) {
        System.out.println("ZMenuItem>"+msg.toString());
    }
}
