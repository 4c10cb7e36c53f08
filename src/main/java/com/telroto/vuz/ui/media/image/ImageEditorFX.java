/*
 * Holds the editor's image effects by name, built by the private constructor on the first
 * getInstance call and found again with getFX. Each effect is a standard BufferedImageOp: rescales
 * for brightness and contrast, 3x3 convolutions for blur and sharpen, lookup tables for posterize
 * and invert, and colour conversions.
 */
package com.telroto.vuz.ui.media.image;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.LookupOp;
import java.awt.image.RescaleOp;
import java.awt.image.ShortLookupTable;
import java.util.Hashtable;

/**
 * The image effects of the editor, each a BufferedImageOp kept under the name DisplayArea asks for.
 */
public class ImageEditorFX {
	
	private static ImageEditorFX instance;
	private Hashtable effects = new Hashtable();
	
	public static ImageEditorFX getInstance() {
		if(instance == null)
			instance = new ImageEditorFX();
		return instance;
	}
	
	private ImageEditorFX() {
		// Converting into the destination's colour space leaves the picture as it is, whatever
		// type it was read as.
		effects.put("Straight", new ColorConvertOp(null));
		// Scale 1 with offset 32 adds 32 to each colour sample, clamped at 255: 100 becomes 132,
		// 240 becomes 255.
		effects.put("Brighten More", new RescaleOp(1.0f, 32.0f, null));
		effects.put("Darken", new RescaleOp(1.0f, -32.0f, null));
		// A sample of 100 becomes 125 here, and 0.8 turns 125 back into 100.
		effects.put("Rescale Up", new RescaleOp(1.25f, 0.0f, null));
		effects.put("Rescale Down", new RescaleOp(0.8f, 0.0f, null));
		float ninth = 1.0f / 9.0f;
		// The nine weights sum to 1, so each pixel becomes the mean of its 3x3 neighbourhood
		// without changing overall brightness; EDGE_NO_OP leaves the border pixels as they were.
		float[] blur = {ninth, ninth, ninth, ninth, ninth, ninth, ninth, ninth, ninth};
		effects.put("Blur", new ConvolveOp(new Kernel(3, 3, blur), ConvolveOp.EDGE_NO_OP, null));
		// Weights sum to 1, so flat areas keep their value while differences from the neighbours
		// are strengthened.
		float[] sharpen = {0f, -1f, 0f, -1f, 5f, -1f, 0f, -1f, 0f};
		effects.put("Sharpen", new ConvolveOp(new Kernel(3, 3, sharpen), ConvolveOp.EDGE_NO_OP, null));
		short[] posterize = new short[256];
		short[] invert = new short[256];
		for(int i=0; i<256; i++) {
			// Four levels per colour: 0, 64, 128 and 192.
			posterize[i] = (short)(i & 0xC0);
			invert[i] = (short)(255 - i);
		}
		// Offset 0 makes the table index equal the sample value, and the single table is used for
		// each colour band.
		effects.put("Posterize", new LookupOp(new ShortLookupTable(0, posterize), null));
		effects.put("Invert", new LookupOp(new ShortLookupTable(0, invert), null));
		effects.put("Grayscale", new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null));
	}
	
	/**
	 * Returns null for a name that was never stored.
	 */
	public BufferedImageOp getFX(String name) {
		return (BufferedImageOp)effects.get(name);
	}

	private void debug(Object obj) {
		System.out.println("ImageEditorFX>" + obj.toString());
	}
}
