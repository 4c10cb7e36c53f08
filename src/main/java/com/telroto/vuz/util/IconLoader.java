/*
 * Loads Swing icons by file name from img/ on the system classpath.
 */
package com.telroto.vuz.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Returns ImageIcon objects 
 * 
 */

public class IconLoader {

	private String imgPath = Constants.IMG_DIR;

	//ctor
	public IconLoader() {
	}

	//get method
	public ImageIcon getIcon(String icon) {		
		String iconFile =	this.imgPath + "/" + icon;
		// The system class loader searches the application classpath, using "/" in resource names.
		URL url = ClassLoader.getSystemResource(iconFile);
		return new ImageIcon(url);
	}

	//log
	private void debug(Object o) {
		System.out.println("IconLoader>"+ o.toString());
	}
}
