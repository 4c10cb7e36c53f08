/*
 * Image media: renaming points the file at the new name in the same directory and refreshes the
 * tree label and thumbnail. Byte size and pixel dimensions are read from the file when asked for.
 */
package com.telroto.vuz.album;

import com.telroto.vuz.imageio.ImageUtil;
import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.awt.Dimension;
import java.io.File;

public class ZImage extends ZMedia {
	private Dimension size;

	public ZImage(String name) {
		super(name, AlbumTreeNode.PIC_NODE);
	}

	public void initMedia(String name) {
		initImage(name);
	}

	/**
	 * A null or unchanged name does nothing. The file must already be set, since its parent
	 * directory is reused for the new name.
	 */
	public void initImage(String name) {
		if (name== null)
			return;

		if (this.name.equals(name)) 
			return;
			
		this.name= name;
		node.setUserObject(name);
		
		String parent= this.file.getParent();
		File file= new File(parent + File.separator + name);	
		debug("setting file: " + file);
		
		setFile(file);
		initThumbnail();
	}
	
	/**
	 * A failed read is ignored and the last measured size is returned, or null if none ever
	 * succeeded.
	 */
	public Dimension getDimension() {
		try {
			this.size= ImageUtil.getDimension(this.file);
		} catch (Exception e) {}

		return this.size;
	}

	public Object getSize() {
		long size= 0;
		if (this.file != null)
			size= this.file.length();

		return new Long(size);
	}
	
	private void debug(Object obj) {
		System.out.println("ZImage>" + obj.toString());
	}	

}
