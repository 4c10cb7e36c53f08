/*
 * Movie media: renaming points the file at the new name in the same directory and refreshes the
 * tree label and thumbnail. Size is the file's length in bytes, or 0 when no file is set.
 */
package com.telroto.vuz.album;

import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.io.File;

public class ZMovie extends ZMedia {
	private long clipLength;
	
	public ZMovie(String name) {
		super(name, AlbumTreeNode.MOVIE_NODE);
	}

	public void initMedia(String name) {
		initMovie(name);
	}

	/**
	 * A null or unchanged name does nothing; the file must already be set, since its parent
	 * directory is reused.
	 */
	public void initMovie(String name) {
		if (name== null)
			return;
	
		if (this.name.equals(name))
			return;
		
		this.name= name;
		node.setUserObject(name);	
		setFile(new File(file.getParent() + File.separator + name));
		initThumbnail();
	}
	
	public Object getSize() {
		long size= 0;
		if (this.file != null)
			size= this.file.length();

		return new Long(size);
	}	

	private void debug(Object obj) {
		System.out.println("ZMovie>" + obj.toString());
	}
}
