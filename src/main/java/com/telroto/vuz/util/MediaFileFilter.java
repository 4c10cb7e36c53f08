/*
 * A Swing file chooser filter, shared through one instance created on the first getInstance call,
 * that accepts directories and files whose names ImageUtil classifies as type 1.
 */
package com.telroto.vuz.util;

import com.telroto.vuz.imageio.ImageUtil;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets folders and pictures through.
 */
public class MediaFileFilter extends FileFilter {

	private static MediaFileFilter instance;

	public static MediaFileFilter getInstance() {
		if (instance == null)
			instance = new MediaFileFilter();
		return instance;
	}

	/**
	 * Directories always pass so the chooser can still open them.
	 */
	public boolean accept(File file) {
		return file.isDirectory() || ImageUtil.getFileType(file.getName()) == 1;
	}

	public String getDescription() {
		return "Images (JPG, JPEG, GIF, PNG, BMP)";
	}

	//log
	private void debug(Object o) {
		System.out.println("MediaFileFilter>"+ o.toString());
	}
}
