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

/**
 * Singleton that opens one slide show window per album request.
 */
public class SlideShowMgr implements Controller {
	
	private static SlideShowMgr instance;
	
	// the top-level slide show window, not the nested SlideShow below
	private com.telroto.vuz.ui.slideshow.SlideShow slideShow;
	
	/**
	 * Created on the first call; later calls return the same manager.
	 */
	public static SlideShowMgr getInstance() {
		if(instance == null) instance = new SlideShowMgr();
		return instance;
	}
			
	private SlideShowMgr() { /* singleton pattern */ }

	public void startSlideShow(final ZAlbum pAlbum) {
		// Null or empty albums are ignored, so the window, which shows its first image in the
		// constructor, never opens with nothing.
		if(pAlbum == null || pAlbum.getNumberOfImages() < 1) return;
		slideShow = new com.telroto.vuz.ui.slideshow.SlideShow(pAlbum.getImagesAsArray());		
		slideShow.toFront();
		// The window is made visible before the timer starts, so automatic advance begins only
		// once it is on screen.
		slideShow.show();
		slideShow.start();
	}
	
	private void debug(final Object pMsg) {
		System.out.println("SlideShowMgr>" + pMsg.toString());
	}
	
	/**
	 * Nested window with its own layout, separate from the top-level SlideShow class.
	 */
	private static class SlideShow extends JWindow {
		
		private final SlideShowMgr mgr;
		private JPanel masterC;
		private JLabel canvas;
		private JPanel center;
		private JLabel description;
		private Object mutex;
		
		public SlideShow(final SlideShowMgr pMgr) {
			super(VuZ.getInstance().getFrame());
			mgr = pMgr;
			mutex = new Object();
			addKeyListener((KeyListener) mgr);
			buildUI();
			setFocusable(true);
		}
		
		private void buildUI() {
			getContentPane().setLayout(new BorderLayout());
			getContentPane().setBackground(getBackgroundColor());
			setSize(Toolkit.getDefaultToolkit().getScreenSize());
			canvas = new JLabel();
			canvas.setOpaque(true);
			canvas.setBackground(getBackgroundColor());
			description = new JLabel();
			description.setHorizontalAlignment(JLabel.CENTER);
			description.setOpaque(true);
			description.setBackground(getBackgroundColor());
			description.setForeground(Color.white);
			final Font font = description.getFont();
			final Font newFont = new Font(font.getName(), Font.BOLD, font.getSize() + 4);
			description.setFont(newFont);
			center = new JPanel(new BorderLayout());
			center.setOpaque(true);
			center.setBackground(getBackgroundColor());
			center.add(canvas, BorderLayout.CENTER);
			center.add(description, BorderLayout.SOUTH);
			masterC = new JPanel();
			masterC.setBackground(getBackgroundColor());
			masterC.add(center);
			getContentPane().add(masterC,  BorderLayout.CENTER);			
			getContentPane().add(getControls(), BorderLayout.NORTH);
		}
		
		private JPanel getControls() {		
			JPanel row = new JPanel(new BorderLayout());
			row.setOpaque(true);
			row.setBackground(getBackgroundColor());
			JPanel buttons = new JPanel();
			buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			buttons.setBackground(getBackgroundColor());
			buttons.add(getPrevButton(mgr));
			buttons.add(getNextButton(mgr));		
			buttons.add(getCloseButton(mgr));	
			row.add(buttons, BorderLayout.EAST);
			return row;
		}
		
		/**
		 * Synchronized on the window. Media that is not a ZImage is ignored.
		 */
		public synchronized void setMedia(final ZMedia pMedia) {
			if(pMedia == null) return;
			if(pMedia instanceof ZImage)setImage((ZImage) pMedia);		
		}
			
		public void setImage(final ZImage pImage) {
				// Clears and re-adds center so masterC always holds exactly one child.
				masterC.removeAll();
				masterC.add(center);
				ImageIcon imgIcon = mgr.getImage(pImage);
				// Blocks until the icon's image has loaded, so the label gets its final size. An
				// interrupt only prints a trace.
				MediaTracker mt = new MediaTracker(canvas);
		        mt.addImage(imgIcon.getImage(), 0);
		        try {
		            mt.waitForID(0);
		        } catch (InterruptedException ie) { 
		        	ie.printStackTrace(); 
		        }		        
				Image temp = imgIcon.getImage();
		        imgIcon = new ImageIcon(temp);
				canvas.removeAll();
				canvas.setIcon(imgIcon);
				description.setText("");
				// "Not Available" is treated as no description.
				if(!pImage.getDescription().equals("Not Available"))
					description.setText(pImage.getDescription());		
				canvas.invalidate();
				canvas.validate();
		}						
	}
		
	static class ControlButton extends JButton {
		
		private final SlideShowMgr mgr;
		
		public ControlButton(final SlideShowMgr pMgr, final Icon pIcon) {
			super(pIcon);
			mgr = pMgr;
		}
		
		public void setEnabled(final boolean pFlag) {
			super.setEnabled(pFlag);
			setBackground(pFlag ? getBackgroundColor() : getDisabledColor());
		}								
	}
	

}
