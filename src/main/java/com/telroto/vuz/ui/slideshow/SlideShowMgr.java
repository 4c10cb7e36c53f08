/*
 * Starts full-screen slide shows for albums through one shared manager that is created on first
 * use. A null album or one with no images is ignored. Otherwise a SlideShow window is built from
 * the album's images, brought to the front and shown, and only then started, so its timer runs and
 * its focus request happens after the window is visible. Only the most recently started window is
 * kept.
 */
package com.telroto.vuz.ui.slideshow;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.album.ZImage;
import com.telroto.vuz.album.ZMedia;
import com.telroto.vuz.ui.Controller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SlideShowMgr implements Controller {
	
	private static SlideShowMgr instance;
	
	// the full-screen slide show window
	private com.telroto.vuz.ui.slideshow.SlideShow slideShow;
	
	/**
	 * Creates the shared manager on the first call and returns the same one on every later call.
	 */
	public static SlideShowMgr getInstance() {
		if(instance == null) instance = new SlideShowMgr();
		return instance;
	}
			
	private SlideShowMgr() { /* singleton pattern */ }

	public void startSlideShow(final ZAlbum pAlbum) {
		// The check also guarantees the SlideShow constructor at least one image to read.
		if(pAlbum == null || pAlbum.getNumberOfImages() < 1) return;
		slideShow = new com.telroto.vuz.ui.slideshow.SlideShow(pAlbum.getImagesAsArray());		
		slideShow.toFront();
		slideShow.show();
		slideShow.start();
	}
	
	private void debug(final Object pMsg) {
		System.out.println("SlideShowMgr>" + pMsg.toString());
	}

}
