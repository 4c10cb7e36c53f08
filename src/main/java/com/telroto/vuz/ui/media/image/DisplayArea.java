/*
 * Shows one image scaled by an affine transform and centered in the component, and edits it in
 * place through filters, rotation, resizing and mouse-drawn crops. The current picture lives in
 * one image field. Background threads started by filterImage and rotateImage replace it, while
 * paint and the zoom methods read it. The transform carries only the zoom scale, and the preferred
 * size is set to the image size times that scale so an enclosing scroll pane can scroll it. In
 * crop mode a press starts a rectangle, drags grow it, each paint records it in drawn-image
 * coordinates, and a double click cuts the image to it.
 */
package com.telroto.vuz.ui.media.image;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.imageio.ImageUtil;
import com.telroto.vuz.imageio.SpinFilter;
import com.telroto.vuz.ui.action.ImageEditorAction;
import com.telroto.vuz.ui.action.ZImageAction;
import com.telroto.vuz.ui.action.ZoomAction;
import com.telroto.vuz.ui.util.CursorUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.FilteredImageSource;
import java.awt.image.RenderedImage;

import javax.swing.JComponent;

public class DisplayArea extends JComponent 
	implements MouseListener, MouseMotionListener {

	private BufferedImage image;
	/**
	 * Holds the current zoom as a scale with equal x and y parts; zoom, zoomIn, zoomOut and
	 * resizeImage set it, and paint, cropping and hit tests multiply or divide by it.
	 */
	private AffineTransform transform;
	private ImageEditorFX editorFX;
	// operation mode: 0 default, 1 crop, 2 zoom in, 3 zoom out, 4 zoom
	private int mode;
	private boolean zoom;
	private double zoomFactor;
	private boolean rotate;
	private int theta=0;
	/**
	 * cropRec is the rectangle being drawn, in component coordinates; transCropRec is the same
	 * rectangle shifted by the centering offset, written by each paint in crop mode and read by
	 * cropImage.
	 */
	private Rectangle cropRec,transCropRec;
	
	/**
	 * The "Straight" effect is applied at once on its own thread, so the first image shown can be
	 * replaced shortly after construction.
	 */
	public DisplayArea(RenderedImage renderedImage) {
		super();
		editorFX = ImageEditorFX.getInstance();
		transform = new AffineTransform();
		// Throws ClassCastException for any RenderedImage that is not a BufferedImage.
		image = (BufferedImage)renderedImage;
		
		addMouseListener(this);
		addMouseMotionListener(this);
		
		filterImage(editorFX.getFX("Straight"));
		repaint();
	}
	
	/**
	 * Set the mode of operation for this image
	 * 
	 * @param action the ZImageAction used set the
	 *        operation mode.
	 */
	public void setImageAction(ZImageAction action) {
		if(action==null)
			return;
		int mode = action.getMode();
		Cursor cursor = CursorUtil.getDefaultCursor();
		
		if(mode==ZImageAction.SELECT_MODE)
			cursor = CursorUtil.getDefaultCursor();
		else if(mode==ZImageAction.CROP_MODE){
			cursor = CursorUtil.getCropCursor();
		}
		setCursor(cursor);
	
		// A factor-zoom action must be a ZoomAction, since the cast throws otherwise; its factor
		// is applied before the new mode is stored.
		if(mode==ZImageAction.ZOOM_BY_FAC_MODE) {
			ZoomAction zoomAction = (ZoomAction)action;
			zoom(zoomAction.getZoomFactor());
		}
		this.mode = mode;
		// A crop rectangle in progress is dropped on every mode change, so it never carries over
		// into another mode.
		resetCropParms();
		repaint();
	}
	
	// get the buffered image (may be changed)
	public BufferedImage getImage() {
		return image;
	}
	
	// resize this image
	public void resizeImage(Dimension dimension) {
		if(dimension==null)
			return;
		// An unchanged size returns early, leaving both image and zoom as they are.
		if(image.getWidth()==dimension.width
		  && image.getHeight()==dimension.height) {
			return;
		}
		java.awt.Image newImage = image.getScaledInstance(dimension.width, dimension.height, java.awt.Image.SCALE_SMOOTH);
		image = ImageUtil.toBufferedImage(newImage);
		// getScaleInstance is static, so this yields a fresh unit-scale transform: after a resize
		// the image is shown at its new pixel size, which the preferred size below matches.
		transform = transform.getScaleInstance(1.0,1.0);
		setPreferredSize(new Dimension(dimension.width, dimension.height));
		invalidate();
		revalidate(); 
		repaint();
		scrollRectToVisible(new Rectangle(dimension.width, dimension.height));
		// Sets the frame's default cursor, the same reset filterImage and rotateImage do when they
		// finish.
		VuZ.getInstance().getFrame().setCursor(CursorUtil.getDefaultCursor());
	}
	
	// apply an image filter
	public synchronized void filterImage(final BufferedImageOp op) {
		
	    // The lock is held only while the thread is started; the filtering itself runs on the new
	    // thread after this method returns.
	    new Thread(new Runnable() {
	        public void run() {
				VuZ.getInstance().getFrame().setCursor(CursorUtil.getWaitCursor());
				
			
				// The destination has the source's size with an RGB layout and no alpha, and is
				// handed to op.filter below.
				BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g2 = newImage.createGraphics();
				// The tenth-scale draw has a transform of its own, so the shown zoom, which paint
				// and the zoom steps use meanwhile, is never changed here.
				g2.drawImage(image, AffineTransform.getScaleInstance(.1,.1), null);
				g2.dispose();
				BufferedImage newSrc = null;

				// A filter that rejects its source or destination throws IllegalArgumentException;
				// the image then stays unchanged and only the cursor is restored.
				try {
					newSrc = op.filter(image, newImage);
				} catch(IllegalArgumentException iae) {
					debug("exception: " + iae);
					VuZ.getInstance().getFrame().setCursor(CursorUtil.getDefaultCursor());
					return;
				}
							
				// The result replaces the image without touching the transform, so the current
				// zoom is kept.
				image = newSrc;
				newSrc.flush();
				invalidate();
				repaint();
				
				VuZ.getInstance().getFrame().setCursor(CursorUtil.getDefaultCursor());
	        }
	    }).start();
	}
	
	private void resetCropParms() {
		cropRec = null;
	}
	
	// zoom to a percentage of the original size
	public void zoom(int factor) {
		if(factor<=0)
			return;
		double sx = 1.0;
		double sy = 1.0;
		// Example: 50 becomes 0.5, so sx = 1 - 0.5 = 0.5, and 5 becomes 0.05. A factor of 100
		// leaves 1.0, 150 gives 1.5 and 200 gives 2.
		if(factor<100) {
			double fct = factor/100.0;
			sx = sx - (1-fct);
		} else if(factor>100){
			sx = factor/100.0;
		}			
		sy = sx;
		// For factor 50 on an 800 by 600 image this gives 400 by 300; the casts truncate any
		// fraction.
		int newWidth = (int)(image.getWidth() * sx);
		int newHeight = (int)(image.getHeight() * sy);
		setPreferredSize(new Dimension(newWidth, newHeight));
		transform.setToScale(sx, sy);
		invalidate();
		revalidate(); 
		repaint();
		scrollRectToVisible(new Rectangle(getWidth()/2, getHeight()/2));
	}
	
	// zoom larger by one step
	public void zoomIn() {
		// Each step adds 0.1 to the current scale, so from 1.0 the steps go 1.1, 1.2 and so on,
		// with no upper bound in this method.
		double sx = transform.getScaleX();
		double sy = transform.getScaleY();
		
		// The size follows the scale this step sets.
		int newWidth = (int)(image.getWidth() * (sx+0.1));
		int newHeight = (int)(image.getHeight() * (sy+0.1));
		
		setPreferredSize(new Dimension(newWidth, newHeight));
		transform.setToScale(sx+0.1, sy+0.1);
		invalidate();
		revalidate(); 
		repaint();
		scrollRectToVisible(new Rectangle(getWidth()/2, getHeight()/2));
	}
	
	// zoom smaller by one step
	public void zoomOut() {
		double sx = transform.getScaleX();
		double sy = transform.getScaleY();
		
		// Example: at scale 0.1 on a 500 pixel wide image the next width is 500 times 0.0, which
		// is 0, so the step is refused.
		int newWidth = (int)(image.getWidth() * (sx - 0.1));
		int newHeight = (int)(image.getHeight() * (sy - 0.1));
		
		// Zooming out stops before the scaled size would reach zero.
		if(newWidth<=0 || newHeight<=0)
			return;
		
		setPreferredSize(new Dimension(newWidth, newHeight));
		transform.setToScale(sx - 0.1, sy - 0.1);
		invalidate();
		revalidate(); 
		repaint();
		scrollRectToVisible(new Rectangle(getWidth()/2, getHeight()/2));
	}
	
	/**
	 * Maps an ImageEditorAction code to a named effect from ImageEditorFX and runs it through
	 * filterImage, or rotates; a code with no match does nothing.
	 */
	void transformImage(int operation) {
		if(operation==ImageEditorAction.ROTATE)
			rotateImage();
		else if(operation==ImageEditorAction.LIGHTEN)
			filterImage(editorFX.getFX("Brighten More"));
		else if(operation==ImageEditorAction.DARKEN)
			filterImage(editorFX.getFX("Darken"));
		else if(operation==ImageEditorAction.BLUR)
			filterImage(editorFX.getFX("Blur"));
		else if(operation==ImageEditorAction.SHARPEN)
			filterImage(editorFX.getFX("Sharpen"));
		else if(operation==ImageEditorAction.POSTERIZE)
			filterImage(editorFX.getFX("Posterize"));
		else if(operation==ImageEditorAction.INVERT)
			filterImage(editorFX.getFX("Invert"));
		else if(operation==ImageEditorAction.RESCALE_UP)
			filterImage(editorFX.getFX("Rescale Up"));
		else if(operation==ImageEditorAction.RESCALE_DOWN)
			filterImage(editorFX.getFX("Rescale Down"));
		else if(operation==9)
			filterImage(editorFX.getFX("Grayscale"));
	}
	
    /**
     * Replaces the image with a SpinFilter result on a separate thread; the transform and
     * preferred size stay as they were until the next zoom or resize.
     */
    public synchronized void rotateImage() {
        new Thread(new Runnable() {
            public void run() {

        		Frame frame = VuZ.getInstance().getFrame();
        		frame.setCursor(CursorUtil.getWaitCursor());
        		SpinFilter filter = new SpinFilter(270.0);
            	// createImage builds an Image from the filtered producer, and ImageUtil turns it
            	// into a BufferedImage for later filters and crops.
            	FilteredImageSource producer = new FilteredImageSource(image.getSource(), filter);
            	image = ImageUtil.toBufferedImage(createImage(producer));
            	repaint();
                frame.setCursor(CursorUtil.getDefaultCursor());
            }
        }).start();
	}

	private synchronized void cropImage() {
		if(transCropRec==null)
			return;
		if(transCropRec.width<=0 || transCropRec.height<=0)
			return;
		
		// Example: at scale 2, a drawn rectangle at (40, 30) sized 100 by 50 maps to source pixels
		// at (20, 15) sized 50 by 25.
		double sx = transform.getScaleX();
		double sy = transform.getScaleY();
		int x = (int)(transCropRec.getX() / sx);
		int y = (int)(transCropRec.getY() / sy);
		int w = (int)(transCropRec.getWidth() / sx);
		int h = (int)(transCropRec.getHeight() / sy);
		// getSubimage shares its pixel data with the parent image and throws RasterFormatException
		// if the rectangle reaches outside it.
		image = image.getSubimage(x, y, w, h);			
		// Clearing it means a further crop needs a new rectangle to be painted first.
		transCropRec = null;
		repaint();
	}
	
	public Rectangle getCropArea() {
		return null;
	}
	
	public void paintComponent(Graphics g) {
		double sx = transform.getScaleX();
		double sy = transform.getScaleY();
		int width = getWidth();
		int height = getHeight();
		int ww = (int)(image.getWidth() * sx);
		int hh = (int)(image.getHeight() * sy);
		
		double dx = 0.;
		double dy = 0.;
		
		// Centering offset: an 800 wide component showing a 600 wide image gives dx = 100; an
		// image as wide or wider leaves dx at 0. The integer division runs before widening, so an
		// odd gap loses half a pixel.
		if(width>ww) {
			dx = (width - ww) / 2;
		}
		if(height>hh) {
			dy = (height - hh) / 2;
		}
		g.setColor(Color.darkGray);
		g.clearRect(0,0,getWidth(), getHeight());
		g.fillRect(0, 0, getWidth(), getHeight());
		// A copy of Swing's graphics, so the translate and the dispose below leave Swing's own for
		// the border and children.
		Graphics2D g2 = (Graphics2D)g.create();
		// Translating by the offset centers the image, and the transform then applies only the
		// zoom scale.
		g2.translate(dx, dy);
		g2.drawImage(image, transform, this);
		if(mode==ZImageAction.CROP_MODE) {
			if(cropRec!=null) {
				g2.transform(new AffineTransform());
				g2.setColor(Color.gray);
				// cropRec is in component coordinates; subtracting the offset makes it relative to
				// the drawn image, which cropImage later divides by the scale.
				int x = (int)(cropRec.getX() - dx);
				int y = (int)(cropRec.getY() - dy);
				int w = (int)(cropRec.getWidth());
				int h = (int)(cropRec.getHeight());
				// Recorded on each paint, so cropImage uses the rectangle exactly as it was last
				// drawn.
				transCropRec = new Rectangle(x,y,w,h);
				g2.drawRect(x, y, w, h);
			}
		}
		g2.dispose();
	}

	public void mouseClicked(MouseEvent evt) {
		if(mode==ZImageAction.ZOOM_IN_MODE)
			zoomIn();
		else if(mode==ZImageAction.ZOOM_OUT_MODE)
			zoomOut();
		else if(mode==ZImageAction.CROP_MODE) {
			// Only a double click with a rectangle present crops; other clicks in crop mode just
			// repaint.
			if(evt.getClickCount()==2) {
				if(cropRec!=null) {
					cropImage();
					cropRec = null;
				}
			}
			repaint();
		}
	}

	public void mousePressed(MouseEvent evt) {
		if(mode==ZImageAction.CROP_MODE) {
			// A press while a rectangle exists is ignored, so the first rectangle stays until a
			// crop or mode change clears it.
			if(cropRec!=null)
				return;
			Point p = evt.getPoint();
			double sx = transform.getScaleX();
			double sy = transform.getScaleY();
			int width = getWidth();
			int height = getHeight();
			int ww = (int)(image.getWidth() * sx);
			int hh = (int)(image.getHeight() * sy);
			
			double dx = 0.;
			double dy = 0.;
			
			if(width>ww) {
				dx = (width - ww) / 2;
			}
			if(height>hh) {
				dy = (height - hh) / 2;
			}

			// A press inside the drawn image starts a zero-size rectangle at that point; a press
			// outside starts none.
			if(inBounds(p))
				cropRec = new Rectangle(p);
			else
				cropRec = null;
		}
	}

	public void mouseReleased(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mouseDragged(MouseEvent evt) {
		if(mode==ZImageAction.CROP_MODE) {
			Point p = evt.getPoint();
			// Points outside the drawn image are dropped, so the rectangle, grown only by inside
			// points, stays within the image bounds.
			if(inBounds(p)) {
				if(cropRec!=null)
					cropRec.add(p);
			}
			repaint();
		}
	}

	public void mouseMoved(MouseEvent evt) {
	}

	private boolean inBounds(Point p) {
		return getImageBounds().contains(p);
	}
	
	/**
	 * Uses the same centering arithmetic as paintComponent, and must stay in step with it for hit
	 * tests to match what is drawn.
	 */
	private Rectangle getImageBounds() {
		double sx = transform.getScaleX();
		double sy = transform.getScaleY();
		int width = getWidth();
		int height = getHeight();
		int ww = (int)(image.getWidth() * sx);
		int hh = (int)(image.getHeight() * sy);
		
		double dx = 0.;
		double dy = 0.;
		
		if(width>ww) {
			dx = (width - ww) / 2;
		}
		if(height>hh) {
			dy = (height - hh) / 2;
		}
		return new Rectangle((int)dx,(int)dy,ww,hh);
	}
	
	/**
	 * Minimum and maximum both follow the preferred size that the zoom and resize methods set.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	/**
	 * Writes to standard output with the class name as a prefix.
	 */
	private void debug(Object obj) {
		System.out.println("DisplayArea>" + obj.toString());
	}
}
