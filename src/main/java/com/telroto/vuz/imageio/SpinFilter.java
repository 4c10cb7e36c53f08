package com.telroto.vuz.imageio;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

/**
 * Turns a picture by an angle in degrees about its centre. The pixels are gathered as they arrive
 * and the turned picture is handed on when the source completes; a quarter or three-quarter turn
 * swaps width and height.
 */
public class SpinFilter extends ImageFilter {
	private double angle;
	private int width, height;
	private int[] pixels;

	public SpinFilter(double degrees) {
		angle= Math.toRadians(degrees);
	}

	public void setDimensions(int width, int height) {
		this.width= width;
		this.height= height;
		pixels= new int[width * height];
	}

	public void setColorModel(ColorModel model) {
		consumer.setColorModel(ColorModel.getRGBdefault());
	}

	public void setHints(int hints) {
		consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES |
						  ImageConsumer.SINGLEPASS | (hints & ImageConsumer.SINGLEFRAME));
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pix, int off, int scansize) {
		for (int row= 0; row < h; row++)
			for (int col= 0; col < w; col++)
				pixels[(y + row) * width + x + col]= model.getRGB(pix[off + row * scansize + col] & 0xff);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pix, int off, int scansize) {
		for (int row= 0; row < h; row++)
			for (int col= 0; col < w; col++)
				pixels[(y + row) * width + x + col]= model.getRGB(pix[off + row * scansize + col]);
	}

	public void imageComplete(int status) {
		if (status == IMAGEERROR || status == IMAGEABORTED) {
			consumer.imageComplete(status);
			return;
		}
		double cos= Math.cos(angle);
		double sin= Math.sin(angle);
		int newWidth= (int) Math.round(Math.abs(width * cos) + Math.abs(height * sin));
		int newHeight= (int) Math.round(Math.abs(width * sin) + Math.abs(height * cos));
		int[] turned= new int[newWidth * newHeight];
		// Each new pixel takes the old pixel that the reverse turn brings it to; corners that fall
		// outside the old picture stay transparent.
		for (int y= 0; y < newHeight; y++) {
			for (int x= 0; x < newWidth; x++) {
				double dx= x + 0.5 - newWidth / 2.0;
				double dy= y + 0.5 - newHeight / 2.0;
				int srcX= (int) Math.floor(dx * cos + dy * sin + width / 2.0);
				int srcY= (int) Math.floor(-dx * sin + dy * cos + height / 2.0);
				if (srcX >= 0 && srcX < width && srcY >= 0 && srcY < height)
					turned[y * newWidth + x]= pixels[srcY * width + srcX];
			}
		}
		consumer.setDimensions(newWidth, newHeight);
		consumer.setPixels(0, 0, newWidth, newHeight, ColorModel.getRGBdefault(), turned, 0, newWidth);
		consumer.imageComplete(status);
	}
}
