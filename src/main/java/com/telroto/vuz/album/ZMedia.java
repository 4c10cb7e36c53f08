/*
 * Base for album media: holds the name, description, file, thumbnail, order position and an album
 * tree node whose type tells images from movies. The album a media belongs to is read from the
 * name of its tree node's parent, so the node must sit under an album node before getAlbum is
 * used. ZAlbum and AlbumMgr keep positions dense within an album.
 */
package com.telroto.vuz.album;

import com.telroto.vuz.imageio.ImageUtil;
import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.io.File;

public abstract class ZMedia {
	protected String name;
	protected String albumName;
	protected String description;
	protected String thumbnail;
	protected long clipLength;
	protected AlbumTreeNode node;
	protected File file;
	protected File thumbnailFile;
	protected int position;
	
	/**
	 * initThumbnail runs before any file is set, so only the thumbnail name is computed here;
	 * thumbnailFile stays null until initThumbnail runs again with a file set.
	 */
	public ZMedia(String name, int type) {
		this.name= name;
		this.node= new AlbumTreeNode(name, type);
		initThumbnail();
	}
	
	public abstract void initMedia(String name);
	
	public abstract Object getSize();

	public void setPosition(int position) {
		this.position= position;
	}

	public void incPosition() {
		this.position+= 1; 
	}

	/**
	 * Never goes below 0: decrementing at 0 leaves 0.
	 */
	public void decPosition() {
		this.position-= 1; 
		if (this.position < 0)
			this.position= 0;
	}
	
	public int getPosition() {
		return position;
	}
		
	public void setFile(File file) {
		this.file= file;
	}

	public File getFile() {
		return file;
	}
	
	public void setNode(AlbumTreeNode node) {
		this.node= node;
	}

	public AlbumTreeNode getNode() {
		return node;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description= description;
	}

	/**
	 * Returns "Not Available" when no description was set.
	 */
	public String getDescription() {
		String description= this.description;
		if (description == null)
			description= "Not Available";
		
		return description;
	}

	/**
	 * albumName is stored here, but getAlbum reads the tree parent's name instead.
	 */
	public void setAlbum(String name) {
		albumName= name;
	}

	public String getAlbum() {
		AlbumTreeNode parent= (AlbumTreeNode)this.node.getParent();
		return parent.getNodeName();
	}

	
	/**
	 * The thumbnail file is placed in the same directory as the media file, and setFile alone does
	 * not refresh it.
	 */
	protected void initThumbnail() {
		thumbnail= ImageUtil.getThumbnail(this.name);
		
		if (this.file != null) {
			String parent= this.file.getParent();
			thumbnailFile= new File(parent + File.separator + thumbnail);
		}
	}
	
	public int getType() {
		return node.getNodeType(); 
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public File getThumbnailFile() {
		return thumbnailFile;
	}

	private void debug(Object obj) {
		System.out.println("ZMedia>" + obj.toString());
	}
}
