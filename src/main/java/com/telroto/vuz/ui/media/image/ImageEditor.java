/*
 * Pairs an image display with editable name and description fields for one album image, and turns
 * user commands into work on that display. setImage reads the image file, fills the information
 * labels and puts a new DisplayArea into the dark, scrollable center panel. Zoom, transform,
 * crop-mode, resize and print calls are handed to that DisplayArea, so a readable image must be
 * set first. save writes the displayed pixels back to the image's file, stores a changed
 * description, renames through the album manager when needed and then rebuilds the album's HTML;
 * revert just loads the file again.
 */
package com.telroto.vuz.ui.media.image;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.album.ZImage;
import com.telroto.vuz.imageio.ImageUtil;
import com.telroto.vuz.ui.action.ZImageAction;
import com.telroto.vuz.ui.filebrowser.SaveAsDialog;
import com.telroto.vuz.ui.util.CursorUtil;
import com.telroto.vuz.util.print.ImagePrinter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel for viewing and editing an album image and its information.
 */
public class ImageEditor extends JPanel implements MouseListener, ActionListener {
	
	/**
	 * Looked up from the application context by class name in the constructor and used for
	 * description changes, renames, album lookup and HTML generation.
	 */
	private AlbumMgr albumMgr;
	private ZImage image;
	private DisplayArea displayArea;
	private BufferedImage srcImg;
	private JTextField imgNameFld;
	private JTextArea imgDescFld;
	private JLabel imgDimLbl, imgSizeLbl;
	/**
	 * The scrolled panel whose center holds the current DisplayArea; setImage empties it before
	 * adding a new one.
	 */
	public JPanel master;
	private JScrollPane scroll;
	/**
	 * Pixel size of the image as read from its file, set by setImage.
	 */
	private int imageHeight,imageWidth;
	
	public ImageEditor() {
		buildUI();
		albumMgr = (AlbumMgr)VuZ.getInstance().getContext().getController(AlbumMgr.class.getName());
	}
	
	public void setImage(ZImage image) {
		if(image==null)
			return;
		
		this.image = image;
		imgNameFld.setText(this.image.getName());
		String desc = this.image.getDescription(); 
		// A stored description of "Not Available" is shown as an empty field.
		if(desc.equals("Not Available"))	
			desc = "";
		imgDescFld.setText(desc);
		
		try {
			File imageFile = this.image.getFile();
			BufferedImage bImg = ImageIO.read(imageFile);

			// ImageIO.read answers null for a file that no reader knows; nothing is shown for it.
			if(bImg!=null) {
				// Waits on image id 0; an interrupt ends the wait and is ignored.
				MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(bImg, 0);
				try {
					tracker.waitForID(0);
				} catch (InterruptedException e) {
				}
				imageHeight = bImg.getHeight();
				imageWidth = bImg.getWidth();
				long length = imageFile.length();
				imgDimLbl.setText("Width: " + imageWidth + " Height: " + imageHeight);
				imgSizeLbl.setText(length + " bytes");
			
				// The previous DisplayArea is removed, so edits not yet saved are lost when
				// another image is set.
				master.removeAll();
				displayArea = new DisplayArea(bImg);	
					master.add(displayArea, BorderLayout.CENTER);
					// Factor 100 leaves scale 1, so the preferred size equals the image size.
					displayArea.zoom(100);
			}
		} catch(Exception e) {
			e.printStackTrace();
			Frame frame = VuZ.getInstance().getFrame();
			frame.setCursor(CursorUtil.getDefaultCursor());
		}
	}
	
	public void setImageSize(Dimension dimension) {
		displayArea.resizeImage(dimension);
	}
	
	/**
	 * The modal dialog gets this editor and the current displayed size, which reflects crops and
	 * resizes; setVisible blocks until it closes.
	 */
	public void showResizeDialog() {
		BufferedImage image = displayArea.getImage();
		Dimension size = new Dimension(image.getWidth(), image.getHeight());
		ImageResizeDialog sizeDialog = new ImageResizeDialog(this, size);
		sizeDialog.setModal(true);
		sizeDialog.setLocationRelativeTo(null);
		sizeDialog.pack();
		sizeDialog.setVisible(true);
	}
	
	public void transformImage(int operation) {
		displayArea.transformImage(operation);
	}
	
	public void printSetup() throws PrinterException {
		ImagePrinter imagePrinter = ImagePrinter.getInstance();
		imagePrinter.setup();
	}
	
	/**
	 * Prints the displayed, possibly edited image, not the file on disk.
	 */
	public void printImage() throws PrinterException {
		ImagePrinter imagePrinter = ImagePrinter.getInstance();
		BufferedImage image = displayArea.getImage();
		imagePrinter.print(image);
	}
	
	public ZImage getImage() {
		return image;
	}
	
	/**
	 * Reloads from the file, dropping every edit made in the display since the last save.
	 */
	public void revert() {
		setImage(image);
	}
	
	public void zoomIn() {
		displayArea.zoomIn();
	}

	public void zoomOut() {
		displayArea.zoomOut();
	}

	// resave this image
	public void save() { 
		try {
			Frame frame = VuZ.getInstance().getFrame();
			frame.setCursor(CursorUtil.getWaitCursor());

			String newName = imgNameFld.getText();
			String newDesc = imgDescFld.getText();

			// The description is stored whenever it differs from the current one, an empty field
			// included, and the album manager is told of the change.
			if(newDesc!=null && newDesc.length()>=0) {
				if(!newDesc.equals(image.getDescription())) {
					image.setDescription(newDesc);
					albumMgr.modifyMedia(image);
				}
			}
			if(newName!=null && newName.length()>0) {
				if(!newName.equals(image.getName())) {
					File file = image.getFile();
					String pathName = file.getParent();
					// The old thumbnail path is built before the rename, from the file's folder
					// and the thumbnail name, so the old files can still be deleted afterward.
					File oldThumbFile = new File(pathName + File.separator + image.getThumbnail());
					 
					 // have to rename thumb and file
					 image.getAlbum();
					 // Spaces are removed before renaming, so "My Photo" becomes "MyPhoto".
					 newName = newName.replaceAll(" ","");
					 albumMgr.renameMedia(image, newName);
					 frame.repaint();
					 
					 // remove old image and thumbnail
					 file.delete();
	    		     oldThumbFile.delete();
				}
			}
			
			// The display's current pixels are written out, so crops, filters and resizes become
			// permanent, and the dimension label is refreshed to match them.
			BufferedImage newImg = displayArea.getImage();
			int height = newImg.getHeight();
			int width = newImg.getWidth();
			imgDimLbl.setText("Width: " + width + " Height: " + height);
			
			
			// Written to the file the image reports after any rename above.
			ImageUtil.writeImage(newImg, image.getFile(), true);
			
			// The album's HTML is regenerated after each save.
			albumMgr.generateHTML(image.getAlbum());
		} catch(IOException e) {
			// Only IOException is caught here; it resets the cursor and shows an error dialog.
			Frame frame = VuZ.getInstance().getFrame();
			frame.setCursor(CursorUtil.getDefaultCursor());
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, "The image could not be saved.\n" + e.getMessage(),
					"Save Error", JOptionPane.ERROR_MESSAGE);
		}
		
		// The cursor is reset on every path that ends normally, including after a caught error.
		Frame frame = VuZ.getInstance().getFrame();
		frame.setCursor(CursorUtil.getDefaultCursor());
	}
	
	public void saveAs() {
		Frame frame = VuZ.getInstance().getFrame();
		frame.setCursor(CursorUtil.getWaitCursor());
		
		// The modal dialog gets the displayed image and the image's album; the wait cursor stays
		// until it closes.
		ZAlbum album = albumMgr.getAlbum(image.getAlbum());
		SaveAsDialog saveDialog = new SaveAsDialog(frame, displayArea.getImage(), album);
		saveDialog.setModal(true);
		saveDialog.setLocationRelativeTo(null);
		saveDialog.pack();
		saveDialog.setVisible(true);
		
		frame.setCursor(CursorUtil.getDefaultCursor());
	}


	private void buildUI() {
		setLayout(new BorderLayout());
		master = new JPanel(new BorderLayout());
		master.setOpaque(true);
		master.setBackground(Color.darkGray);
		// The information panel sits above a scroll pane whose view is the dark master panel.
		scroll = new JScrollPane(master);
		add(scroll, BorderLayout.CENTER);
		add(getImageInfoPanel(), BorderLayout.NORTH);
		
	}
	
	private JPanel getImageInfoPanel()  {
		JLabel label = new JLabel();
		Font fn = label.getFont();
		Font boldFont = new Font(fn.getName(), Font.BOLD, fn.getSize());
		Font normalFont = new Font(fn.getName(), Font.PLAIN, fn.getSize());
		JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.setBorder(BorderFactory.createEmptyBorder(2,4,2,4));
		TitledBorder tbr = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Image Information");
		tbr.setTitleFont(boldFont);
		JPanel main = new JPanel(new BorderLayout());
		main.setBorder(tbr);
		JLabel nameLbl = new JLabel("Name");
		JLabel dimLbl = new JLabel("Dim (Pixels)");
		JLabel sizeLbl = new JLabel("Size");
		JLabel descrLbl = new JLabel("Description");
		nameLbl.setFont(boldFont);
		descrLbl.setFont(boldFont);
		dimLbl.setFont(boldFont);
		sizeLbl.setFont(boldFont);
		imgNameFld = new JTextField(10);
		imgDimLbl = new JLabel();
		imgSizeLbl = new JLabel();
		imgDescFld = new JTextArea(4,  40);
		
		JPanel leftPanel = new JPanel(new BorderLayout());
		
		JPanel center = new JPanel(new BorderLayout());
		// One-column grids keep each label on the same row as its value in valuePanel.
		JPanel labelPanel = new JPanel(new GridLayout(0,1));
		labelPanel.add(nameLbl);
		labelPanel.add(dimLbl);
		labelPanel.add(sizeLbl);
		labelPanel.setBorder(BorderFactory.createEmptyBorder(4,4,0,4));
		JPanel valuePanel = new JPanel(new GridLayout(0,1));
		valuePanel.add(imgNameFld);
		valuePanel.add(imgDimLbl);
		valuePanel.add(imgSizeLbl);
		valuePanel.setBorder(BorderFactory.createEmptyBorder(4,4,0,8));
		center.add(labelPanel, BorderLayout.WEST);
		center.add(valuePanel, BorderLayout.CENTER);
		leftPanel.add(center, BorderLayout.NORTH);
		
		
		JPanel description = new JPanel(new BorderLayout());
		JPanel descf = new JPanel(new BorderLayout());
		JPanel descname = new JPanel(new BorderLayout());
		descname.add(descrLbl, BorderLayout.NORTH);
		descname.setBorder(BorderFactory.createEmptyBorder(4,0,0,8));
		
		JPanel descfield = new JPanel(new BorderLayout());
		descfield.add(new JScrollPane(imgDescFld));
		descname.setBorder(BorderFactory.createEmptyBorder(4,0,0,10));
		
		descf.add(descname, BorderLayout.WEST);
		descf.add(descfield, BorderLayout.CENTER);
		description.add(descf, BorderLayout.CENTER);
		descf.setBorder(BorderFactory.createEmptyBorder(0,8,8,10));
		main.add(leftPanel, BorderLayout.WEST);
		main.add(description, BorderLayout.CENTER);
		infoPanel.add(main, BorderLayout.CENTER);
		return infoPanel;
	}
	
	public void setImageAction(ZImageAction action) {
		displayArea.setImageAction(action);
	}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		// Only combo-box events are handled: an item such as "150%" yields the text before the
		// percent sign, 150, which goes to zoom. Items without a percent sign are ignored, and a
		// non-numeric prefix makes parseInt throw NumberFormatException.
		if(source instanceof JComboBox) {
			JComboBox combo = (JComboBox)source;
			String factor = (String)combo.getSelectedItem();
			if(factor!=null) {
				int indx = factor.indexOf("%");
				if(indx!=-1) {
					String factorStr = factor.substring(0,indx);
					debug("zoom factor: " + factorStr);
					displayArea.zoom(Integer.parseInt(factorStr));
				}
			}
		}
	}
	
	public void mouseClicked(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
	}

	public void mouseReleased(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
		
	}

	public void mouseExited(MouseEvent evt) {
	}

	/**
	 * Writes to standard output with the class name as a prefix.
	 */
	private void debug(Object obj) {
		System.out.println("ImageEditor>" + obj.toString());
	}
}
