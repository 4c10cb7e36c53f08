/*
 * Shows a sequence of images one at a time in a full-screen window owned by the application frame,
 * with a top bar holding the image description and Previous, Next and Exit buttons. The buttons,
 * the Left and Right arrow keys on the canvas and a repeating timer all step through doPrevious
 * and doNext, which wrap the index and load the new image. Each step restarts the timer, so a
 * manual step resets the countdown. The constructor shows the first image at once, start() must
 * then be called to begin automatic advancing, and doExit stops the timer, detaches the key
 * listener and disposes the window.
 */
package com.telroto.vuz.ui.slideshow;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.ZImage;
import com.telroto.vuz.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class SlideShow extends JWindow {

	/**
	 * Kept so that doExit and removeNotify can detach the same instance from the canvas.
	 */
	private SSKeyAdapter keyAdapter;
	private JLabel descriptionLbl;
	private ImageCanvas canvas;
	private ControlButton prevBtn;
	private ControlButton nextBtn;
	private ControlButton closeBtn;
	/**
	 * Stays null until start() runs, so the steps and doExit check it before use.
	 */
	private Timer timer;
	private ZImage[] images;
	/**
	 * Position of the shown image in images, kept within 0..length-1 by the wrapping in doPrevious
	 * and doNext.
	 */
	private int index = 0;
	/**
	 * Milliseconds between automatic advances.
	 */
	private static final int DELAY = 7000;
	private Color background = Color.black;
	/**
	 * Background given to a ControlButton while it is disabled.
	 */
	private Color disabled = Color.lightGray;
	
	/**
	 * images must hold at least one element, as images[0] is shown immediately; buildUI has to run
	 * first because it creates the canvas and the description label that setImage writes to.
	 */
	public SlideShow(ZImage[] images) {
		super(VuZ.getInstance().getFrame());
		this.images = images;				
		buildUI();
		keyAdapter = new SSKeyAdapter(this);
		canvas.addKeyListener(keyAdapter);
		// A JPanel does not take focus by default, and the key listener only receives events while
		// the canvas has focus.
		canvas.setFocusable(true);
		setImage(this.images[0]);
		canvas.requestFocus();
	}
	
	/**
	 * The timer repeats, calling doNext every DELAY milliseconds until doExit stops it.
	 */
	public void start() {
		ActionListener listener = 
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doNext();
				}
			};
		timer = new Timer(DELAY, listener);
		timer.start();	
		// Queued, so that the focus goes back to the frame from the closing menu first and then
		// to the canvas, whose key listener needs it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				canvas.requestFocus();
			}
		});
	}

	private void buildUI() {
		// The window is sized to the whole screen.
		setSize(Toolkit.getDefaultToolkit().getScreenSize());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBackground(background);
		getContentPane().add(getNorth(), BorderLayout.NORTH);
		getContentPane().add(getCenter(), BorderLayout.CENTER);
	}
	
	private JPanel getCenter() {
		canvas = new ImageCanvas(this);
		return canvas;
	}

	/**
	 * Builds the top bar: the description label in the centre and the three buttons to the east,
	 * with icons taken from the IconLoader held in the application context.
	 */
	private JPanel getNorth() {
		final IconLoader loader = 
			(IconLoader) VuZ.getInstance().getContext().getResource(IconLoader.class.getName());
		final ImageIcon next = loader.getIcon("ss-next.gif");
		final ImageIcon prev = loader.getIcon("ss-prev.gif");
		final ImageIcon close = loader.getIcon("ss-close.gif");
		final JPanel pnl = new JPanel(new BorderLayout());
		pnl.setOpaque(true);
		pnl.setBackground(background);
		final JPanel buttons = new JPanel();
		buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		buttons.setBackground(background);
		final Dimension d = new Dimension(20, 20);
		final ControlButton prevBtn = new ControlButton(this, prev);
		prevBtn.setToolTipText("Previous Image");
		prevBtn.setBackground(background);
		prevBtn.setPreferredSize(d);
		final ControlButton nextBtn =  new ControlButton(this, next);
		nextBtn.setToolTipText("Next Image");
		nextBtn.setBackground(background);
		nextBtn.setPreferredSize(d);
		final ControlButton closeBtn = new ControlButton(this, close);
		closeBtn.setToolTipText("Exit SlideShow");
		closeBtn.setBackground(background);
		closeBtn.setPreferredSize(d);
		nextBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doNext();
			}
		});
		prevBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPrevious();
			}
		});
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doExit();
			}
		});
		buttons.add(prevBtn);
		buttons.add(nextBtn);
		buttons.add(closeBtn);
		descriptionLbl = new JLabel();
		descriptionLbl.setHorizontalAlignment(JLabel.CENTER);
		descriptionLbl.setOpaque(true);
		descriptionLbl.setBackground(background);
		descriptionLbl.setForeground(Color.white);
		// The description is drawn bold and four points larger than the label's default font.
		final Font font = descriptionLbl.getFont();
		final Font newFont = 
			new Font(font.getName(), Font.BOLD, font.getSize() + 4);
		descriptionLbl.setFont(newFont);
		pnl.add(descriptionLbl, BorderLayout.CENTER);
		pnl.add(buttons, BorderLayout.EAST);
		return pnl;
	}

	/**
	 * Reads the file synchronously on the calling thread; on any read failure the stack trace is
	 * printed and the previous image and description stay on screen.
	 */
	public void setImage(final ZImage pImage) {
		File imageFile = pImage.getFile();
		BufferedImage image = null;
		try {
			image = ImageIO.read(imageFile);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
		final MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch(InterruptedException ie) {
			/* ignore */
		}
		canvas.setImage(image);
		// Cleared first so that an image whose description is "Not Available" shows an empty label
		// rather than the previous image's text.
		descriptionLbl.setText("");
		if(!pImage.getDescription().equals("Not Available"))
			descriptionLbl.setText(pImage.getDescription());
	}

	/**
	 * Steps back with wrap-around: with 5 images, index 0 moves to 4. Focus returns to the canvas
	 * so the arrow keys keep working after a button click.
	 */
	final void doPrevious() {
		index--;
		if(index < 0) index = images.length - 1;
		setImage(images[index]);
		if(timer != null) timer.restart();
		canvas.requestFocus();
	}

	/**
	 * Steps forward with wrap-around: with 5 images, index 4 moves to 0.
	 */
	final void doNext() {
		index++;
		if(index > images.length - 1) index = 0;
		setImage(images[index]);
		if(timer != null) timer.restart();
		canvas.requestFocus();
	}

	/**
	 * Resets the index to 0 and detaches the key listener before disposing the window.
	 */
	private void doExit() {
		canvas.requestFocus();
		if(timer != null) timer.stop();
		index = 0;
		canvas.removeKeyListener(keyAdapter);
		this.keyAdapter = null;
		dispose();
	}

	public void dispose() {
		super.dispose();
	}

	/**
	 * Runs when the window is disposed, also on paths that bypass doExit; removeKeyListener does
	 * nothing for a null listener, so a second removal after doExit is harmless.
	 */
	public void removeNotify() {
		canvas.removeKeyListener(keyAdapter);
		this.keyAdapter = null;
		super.removeNotify();
	}

	private void debug(Object pMsg) {
		System.out.println("SlideShow>" + pMsg.toString());
	}
	
	/**
	 * Tints its background with the slide show's colours to show whether it is enabled.
	 */
	private static class ControlButton extends JButton {
		
		private final SlideShow slideShow;
		
		public ControlButton(final SlideShow pSlideShow, final Icon pIcon) {
			super(pIcon);
			slideShow = pSlideShow;
		}
		
		public void setEnabled(final boolean pFlag) {
			super.setEnabled(pFlag);
			setBackground(pFlag ? slideShow.background : slideShow.disabled);
		}					
	}
	
	/**
	 * Paints the current image centred on a background fill; the image's size is read once in
	 * setImage and used when painting.
	 */
	private static class ImageCanvas extends JPanel {
		
		private Image image;
		private int imageHeight;
		private int imageWidth;
		private final SlideShow slideShow;
		
		public ImageCanvas(final SlideShow pSlideShow) {
			super();
			slideShow = pSlideShow;
			image = null;
		}
		
		public void setImage(final Image pImage) {
			// A null image is ignored, so the canvas keeps showing its previous image.
			if(pImage == null) return;
			image = pImage;
			imageHeight = image.getHeight(this);
			imageWidth = image.getWidth(this);
			repaint();
		}
		
		/**
		 * Paints straight away without a separate clear, because paint fills the whole area
		 * itself.
		 */
		public void update(final Graphics pG) {
			paint(pG);
		}
	
		public void paint(final Graphics pG) {
			/* fill background */
			pG.setColor(slideShow.background);
			// Covers the whole canvas so that no part of a previous, larger image stays visible.
			pG.fillRect(0, 0, getWidth(), getHeight());
			if(image != null) {			
				final int canvasWidth = getWidth();
				final int canvasHeight = getHeight();						
				// Centres the image at its natural size. On a 1280x1024 canvas an 800x600 image is
				// drawn at x=240, y=212. An image larger than the canvas is scaled down to fit,
				// keeping its proportions: 2560x1024 is drawn 1280x512 at x=0, y=256.
				final double scale = Math.min(1.0, Math.min((double)canvasWidth/imageWidth,
					(double)canvasHeight/imageHeight));
				final int width = (int)(imageWidth * scale);
				final int height = (int)(imageHeight * scale);
				final int x = (canvasWidth/2) - (width/2);
				final int y = (canvasHeight/2) - (height/2);
				pG.drawImage(image, x, y, width, height, this);	
			}
		}
		
	}
	
	static class SSKeyAdapter extends KeyAdapter {
		
		final SlideShow slideShow;
		
		/**
		 * The constructor is private, so only SlideShow creates instances.
		 */
		private SSKeyAdapter(final SlideShow pSlideShow) {
			slideShow = pSlideShow;			
		}
		
		/**
		 * Every key event is consumed. Left and right each queue their step on the event thread, so
		 * steps and timer ticks run one at a time; Escape closes at once.
		 */
		public void keyPressed(final KeyEvent pE) {
			final int keyCode = pE.getKeyCode();
			pE.consume();	
			if(keyCode == KeyEvent.VK_LEFT) {
				SwingUtilities.invokeLater(
					new Runnable(){
						public void run() {
							slideShow.doPrevious();
						}
					}
				);
			} else if(keyCode == KeyEvent.VK_RIGHT) {
				SwingUtilities.invokeLater(
					new Runnable(){
						public void run() {
							slideShow.doNext();
						}
					}
				);
			} else if(keyCode == KeyEvent.VK_ESCAPE) {
				slideShow.doExit();	
			}
		}	
		
		public void keyTyped(final KeyEvent pE) {
			/* NO OP */				
		}							
		
		public void keyReleased(final KeyEvent pE) {
			/* NO OP */				
		}							
		
	}
	
}
