/*
 * Asks for a new width and height, prefilled from the size passed in, and hands them to the
 * editor's setImageSize only when OK passes the check.
 */
package com.telroto.vuz.ui.media.image;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.util.ZDialog;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a new width and height of the picture in the editor.
 */
public class ImageResizeDialog extends ZDialog {
	
	private ImageEditor editor;
	private JTextField widthFld;
	private JTextField heightFld;
	
	public ImageResizeDialog(ImageEditor editor, Dimension size) {
		super(VuZ.getInstance().getFrame());
		setTitle("Resize Image");
		this.editor = editor;
		widthFld = new JTextField(String.valueOf(size.width), 6);
		heightFld = new JTextField(String.valueOf(size.height), 6);
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.add(new JLabel("Width"));
		panel.add(widthFld);
		panel.add(new JLabel("Height"));
		panel.add(heightFld);
		setContent(panel);
		addControl(ZDialog.OK_BTN);
		addControl(ZDialog.CANCEL_BTN);
	}
	
	/**
	 * A value that is not a positive whole number keeps the dialog open.
	 */
	protected void doOk() {
		// A field that does not parse, such as "12a" or a number beyond int range, sets both
		// values to 0 so the one range check below rejects it.
		int width, height;
		try {
			width = Integer.parseInt(widthFld.getText().trim());
			height = Integer.parseInt(heightFld.getText().trim());
		} catch(NumberFormatException e) {
			width = height = 0;
		}
		// 800 by 600 passes; 0 or -5 in either field shows the error.
		if(width < 1 || height < 1) {
			JOptionPane.showMessageDialog(this, "Width and height must be positive whole numbers.",
										  "Invalid Size", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The editor gets the new size before the dialog is disposed.
		editor.setImageSize(new Dimension(width, height));
		dispose();
	}
	
	protected void doCancel() {
		dispose();
	}
	
	protected void doApply() {
	}

	private void debug(Object obj) {
		System.out.println("ImageResizeDialog>" + obj.toString());
	}
}
