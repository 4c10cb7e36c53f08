/*
 * Holds one album's media list and keeps it in step with the album's AlbumXMLMapper. Adding or
 * removing a single media changes both the list and the mapper, and edits and renames go to the
 * mapper. The array form of addMedia, used when loading from the mapper, fills only the list.
 * getMediaAsArray places each media by its position, so positions must be unique and within 0 to
 * size-1; removeMedia restores that after a deletion. The album also sums file sizes under its
 * directory and stores its web writer parameters through the mapper.
 */
package com.telroto.vuz.album;

import com.telroto.vuz.ui.tree.AlbumTreeNode;
import com.telroto.vuz.util.HtmlWriterParams;
import com.telroto.vuz.xml.AlbumXMLMapper;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class ZAlbum {
	private String name;
	private File file;
	private AlbumTreeNode node;
	private Vector mediaList;
	private AlbumXMLMapper albumMapper;
	
	/**
	 * A new album gets its own ALBUM_NODE tree node labelled with its name; setNode can replace
	 * it.
	 */
	public ZAlbum(String name) {
		mediaList= new Vector();
		this.name= name;
		node= new AlbumTreeNode(name, AlbumTreeNode.ALBUM_NODE);
	}

	public AlbumXMLMapper getAlbumMapper() {
		return albumMapper;
	}

	public void setAlbumMapper(AlbumXMLMapper albumMapper) {
		this.albumMapper= albumMapper;
	}
	
	/**
	 * Requires the mapper to be set; the media it returns go into the list only and are not
	 * written back to it.
	 */
	public void initializeMedia() {
		ZMedia[] medias= albumMapper.getMedia();
		addMedia(medias);
	}

	public void addMedia(ZMedia media) {
		if (media == null)
			return;
	
		mediaList.add(media);
		if (albumMapper != null)
			albumMapper.addMedia(media);
	}
	
	/**
	 * Entries go into the list as given, nulls included, and nothing is sent to the mapper.
	 */
	public void addMedia(ZMedia[] media) {
		if (media == null)
			return;
			
		for (int i= 0; i < media.length; i++)		
			mediaList.add(media[i]);
	}
				
	public void removeMedia(ZMedia media) {
		// Does nothing when no mapper is set. After a removal, positions are renumbered to 0 to
		// n-1 in position order and each one is written back, which keeps getMediaAsArray's
		// indexes dense.
		if ((media != null) && (albumMapper != null)) {
			// The snapshot is taken before the removal, so the loop follows the old position order
			// and skips the removed media. Example: positions 0,1,2,3 with the one at 1 removed
			// become 0,1,2 for the former 0,2,3.
			ZMedia[] ordered= getMediaAsArray();
			mediaList.remove(media);
			albumMapper.deleteMedia(media);
			
			mediaList.trimToSize();
			int position= 0;
			for (int i= 0; i < ordered.length; i++) {
				ZMedia image= ordered[i];
				if ((image != null) && (image != media)) {
					image.setPosition(position++);
					albumMapper.modifyMedia(image);
				}
			}
		}
	}

	/**
	 * Modify xml information about this media.
	 */	
	public void modifyMedia(ZMedia media) {
		// Needs the mapper to be set; the media list itself is not touched.
		if (media== null) 
			return;

		albumMapper.modifyMedia(media);
	}
	
	public void renameMedia(ZMedia media, String name) {
		albumMapper.renameMedia(media, name);
	}	
		
	public int getNumberOfImages() {
		int size= 0;
		ZImage[] images= getImagesAsArray();
		if (images != null)
			size= images.length;
			
		return size;
	}

	public int getNumberOfVideos() {
		int size= 0;
		ZMovie[] videos= getMoviesAsArray();
		if (videos != null)
			size= videos.length;

		return size;
	}	
	
	/**
	 * Returns the live Vector, not a copy, so changes made through it bypass the mapper.
	 */
	public List getMedia() {
		return mediaList;
	}

	
	/**
	 * Selects by the tree node type MOVIE_NODE rather than by class, so the cast to ZMovie[] needs
	 * every such media to be a ZMovie.
	 */
	public ZMovie[] getMoviesAsArray() {
		if (mediaList == null)
			return new ZMovie[0];
	
	 	int size= mediaList.size();
								
		Vector movieList= new Vector();
		
		synchronized (mediaList) {
			for (int i= 0; i < size; i++) {
				ZMedia media= (ZMedia)mediaList.get(i);
				if (media.getNode().getNodeType() == AlbumTreeNode.MOVIE_NODE)
					movieList.add(media);
			}
		}
		
		 return (ZMovie[]) movieList.toArray(new ZMovie[0]);
	}
	
	/**
	 * Selects by the tree node type PIC_NODE, so every such media must be a ZImage for the cast.
	 */
	public ZImage[] getImagesAsArray() {
		if (mediaList == null)
			return new ZImage[0];
	
	 	int size= mediaList.size();
						
		Vector imageList= new Vector();
		
		synchronized (mediaList) {
			for (int i= 0; i < size; i++) {
				ZMedia media= (ZMedia)mediaList.get(i);
				if (media.getNode().getNodeType() == AlbumTreeNode.PIC_NODE)
					imageList.add(media);
			}
		}
		
		 return (ZImage[]) imageList.toArray(new ZImage[0]);
	}

	/**
	 * The slot is the position, not the list order: a media at position 2 lands in slot 2 wherever
	 * it sits in the Vector. A repeated position overwrites a slot and leaves another null, and a
	 * position of size or more throws ArrayIndexOutOfBoundsException.
	 */
	public ZMedia[] getMediaAsArray() {
		if (mediaList == null)
			return new ZMedia[0];
	
	 	int size= mediaList.size();
	 	ZMedia[] mArray= new ZMedia[size];
		synchronized (mediaList) {
			for (int i= 0; i < size; i++) {
				ZMedia media= (ZMedia)mediaList.get(i);
				mArray[media.getPosition()]= media; 
			}
		}
		
		 return mArray;
	}		
	
	/**
	 * Returns the first media whose name matches exactly, or null.
	 */
	public ZMedia getMedia(String name) {
		ZMedia media= null;
		if ((name != null) && (mediaList != null)) {
	 		int size= mediaList.size();
			
			for (int i= 0; i < size; i++) {
				ZMedia tmpMedia= (ZMedia) mediaList.get(i);
				String tmpName= tmpMedia.getName();
				if (tmpName.equals(name)) {
					media= tmpMedia;
					break;
				}
			}
		}
		
		return media;
	}

	/**
	 * Uses the same exact-name test as getMedia and returns true as soon as any media has the
	 * name.
	 */
	public boolean isDuplicate(String name) {
		boolean status= false;
		
		if ((name != null) && (mediaList != null)) {
	 		int size= mediaList.size();
			
			for (int i= 0; i < size; i++) {
				ZMedia media= (ZMedia) mediaList.get(i);
				String mediaName= media.getName();
				if (mediaName.equals(name)) {
					status= true;
					break;
				}
			}
		}
		
		return status;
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
	
	/**
	 * Both writer-parameter methods need the mapper to be set.
	 */
	public void updateWriterParams(HtmlWriterParams params) {
		albumMapper.updateWriterParams(params);
	}
	
	public HtmlWriterParams getWriterParams() {
		return albumMapper.getWriterParams();
	}

	/**
	 * Returns 0 when no file is set; otherwise fileSize adds up the bytes of every regular file
	 * under it.
	 */
	public long getAlbumSize() {
		long size= 0;
		
		if (file != null)
			size= fileSize(file);
			
		return size;
	}
	
	/**
	 * Recurses into subdirectories. Example: a directory with files of 100 and 20 bytes plus a
	 * subdirectory holding 50 gives 170.
	 */
	private long fileSize(File file) {
		long size= 0;

		if (file.isDirectory()) {
			File[] files= file.listFiles();
			for (int i= 0; i < files.length; i++) {
				if (files[i].isFile())
					size= size + files[i].length();
				else if (files[i].isDirectory())
					size= size + fileSize(files[i]);
			} 
			
		} else if (file.isFile()) 
			size= size + file.length();

		return size;
	}

	public String toString() {
		return name;
	} 

	private void debug(Object obj) {
		System.out.println("ZAlbum>" + obj.toString());
	}
		
}
