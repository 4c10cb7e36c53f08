package com.telroto.vuz.imageio;

import com.telroto.vuz.util.Constants;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Reads, writes, scales and names the pictures of the albums.
 */
public class ImageUtil {

	private static final int UNDEF_TYPE = 0;
	private static final int IMAGE_TYPE = 1;

	/**
	 * 1 for a name ending in JPG, JPEG, GIF, PNG or BMP in any case, else 0.
	 */
	public static int getFileType(String name) {
		if (name == null)
			return UNDEF_TYPE;

		String nameUC = name.toUpperCase();
		if (nameUC.endsWith("JPG") || nameUC.endsWith("JPEG") ||
				nameUC.endsWith("GIF") || nameUC.endsWith("PNG") ||
				nameUC.endsWith("BMP"))
			return IMAGE_TYPE;

		return UNDEF_TYPE;
	}

	/**
	 * True for the formats that are copied as they are; GIF and BMP are transcoded to JPEG.
	 */
	public static boolean isImageSupported(String name) {
		if (name == null)
			return false;

		String nameUC = name.toUpperCase();
		return nameUC.endsWith("JPG") || nameUC.endsWith("JPEG") || nameUC.endsWith("PNG");
	}

	public static boolean acceptFiles(File[] files) {
		return acceptFiles(Arrays.asList(files));
	}

	/**
	 * True only when every file of the list is an image.
	 */
	public static boolean acceptFiles(List files) {
		for (int i= 0; i < files.size(); i++) {
			if (getFileType(((File) files.get(i)).getName()) != IMAGE_TYPE)
				return false;
		}
		return true;
	}

	public static void copy(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void transcodeToJPEG(File from, File to) throws IOException {
		ImageIO.write(toBufferedImage(read(from)), "jpg", to);
	}

	/**
	 * Scales a picture whose longer side passes IMAGE_MAX_DIM down to it, in its own format.
	 */
	public static void optimizeForWeb(File file) throws IOException {
		BufferedImage image= read(file);
		if (Math.max(image.getWidth(), image.getHeight()) > Constants.IMAGE_MAX_DIM)
			writeImage(scale(image, Constants.IMAGE_MAX_DIM), file, false);
	}

	/**
	 * Writes the thumbnail beside the picture, under the name getThumbnail gives.
	 */
	public static void writeThumbNail(File image) throws IOException {
		File thumbnail= new File(image.getParent(), getThumbnail(image.getName()));
		ImageIO.write(scale(read(image), Constants.MAX_THUMBNAIL_DIM), "jpg", thumbnail);
	}

	/**
	 * The last extension is replaced: "IMG_01.png" gives "tn_IMG_01.JPG", as ZMedia names it.
	 */
	public static String getThumbnail(String mediaName) {
		String name= mediaName;
		int extensionStart= name.lastIndexOf(".");
		if (extensionStart != -1)
			name= name.substring(0, extensionStart);

		return Constants.THUMBNAIL_PREFIX + name + ".JPG";
	}

	public static Dimension getDimension(File file) throws IOException {
		BufferedImage image= read(file);
		return new Dimension(image.getWidth(), image.getHeight());
	}

	/**
	 * Waits until the image is fully loaded, then draws it into a new RGB image.
	 */
	public static BufferedImage toBufferedImage(Image image) {
		Image loaded= new ImageIcon(image).getImage();
		BufferedImage buffered= new BufferedImage(loaded.getWidth(null), loaded.getHeight(null),
												  BufferedImage.TYPE_INT_RGB);
		Graphics2D g= buffered.createGraphics();
		g.drawImage(loaded, 0, 0, null);
		g.dispose();
		return buffered;
	}

	public static void writePng(Image image, File file) throws IOException {
		ImageIO.write(toBufferedImage(image), "png", file);
	}

	/**
	 * Writes the picture in the format its file name ends with (JPEG without an ending), and its
	 * thumbnail too when asked.
	 */
	public static void writeImage(Image image, File file, boolean thumbnail) throws IOException {
		String name= file.getName();
		int extensionStart= name.lastIndexOf(".");
		String format= (extensionStart == -1) ? "jpg" : name.substring(extensionStart + 1).toLowerCase();
		if (!ImageIO.write(toBufferedImage(image), format, file))
			throw new IOException("No writer for " + name);

		if (thumbnail)
			writeThumbNail(file);
	}

	private static BufferedImage read(File file) throws IOException {
		BufferedImage image= ImageIO.read(file);
		if (image == null)
			throw new IOException("Not a readable picture: " + file);
		return image;
	}

	/**
	 * Scales so that the longer side is maxDim, keeping the proportions.
	 */
	private static BufferedImage scale(BufferedImage image, int maxDim) {
		int width= image.getWidth();
		int height= image.getHeight();
		double factor= (double) maxDim / Math.max(width, height);
		int newWidth= Math.max(1, (int) Math.round(width * factor));
		int newHeight= Math.max(1, (int) Math.round(height * factor));
		return toBufferedImage(image.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH));
	}
}
