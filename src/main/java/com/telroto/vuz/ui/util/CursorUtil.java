/*
 * Supplies AWT cursors: the platform default, a wait cursor, and crop, zoom-in and zoom-out
 * cursors built from icon images. The icon loader is looked up once from the application context
 * when the class is first initialized, so that context must be ready before any method here is
 * first called.
 */
package com.telroto.vuz.ui.util;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.util.IconLoader;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public class CursorUtil 
{
	private static IconLoader iconLoader;
	
	static {
		iconLoader = (IconLoader) VuZ.getInstance().getContext().getResource("com.telroto.vuz.util.IconLoader");
	}
	
	public static Cursor getDefaultCursor() {
		return Cursor.getDefaultCursor();
	}
	
	public static Cursor getWaitCursor()
	{
		return new Cursor(Cursor.WAIT_CURSOR);
	}
	
	public static Cursor getCropCursor()
	{
		ImageIcon curImg = iconLoader.getIcon("crop.gif");
		Image curImgImg = curImg.getImage();
		// The hotspot is the icon's bottom-right pixel, for example (15, 15) for a 16x16 image;
		// the zoom cursors use the same rule.
		Point curImgHotspot = new Point(curImg.getIconWidth() - 1, curImg.getIconHeight() - 1);
		return Toolkit.getDefaultToolkit().createCustomCursor(curImgImg, curImgHotspot, "crop");
	}
	
	public static Cursor getZoomInCursor()
	{
		ImageIcon curImg = iconLoader.getIcon("zoom_in.gif");
		Image curImgImg = curImg.getImage();
		Point curImgHotspot = new Point(curImg.getIconWidth() - 1, curImg.getIconHeight() - 1);
		return Toolkit.getDefaultToolkit().createCustomCursor(curImgImg, curImgHotspot, "zoom in");
	}
	
	public static Cursor getZoomOutCursor()
	{
		ImageIcon curImg = iconLoader.getIcon("zoom_out.gif");
		Image curImgImg = curImg.getImage();
		Point curImgHotspot = new Point(curImg.getIconWidth() - 1, curImg.getIconHeight() - 1);
		return Toolkit.getDefaultToolkit().createCustomCursor(curImgImg, curImgHotspot, "zoom out");
	}

}
