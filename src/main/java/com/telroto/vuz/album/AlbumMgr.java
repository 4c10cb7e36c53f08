/*
 * Keeps the one registry of albums by name and applies each change in step to the ZAlbum, which
 * writes media changes through its XML mapper, and to the album tree. Adding or deleting an album
 * also updates the config mapper. Afterwards, listeners are told through the shared
 * AlbumEventHandler. The instance is built on the first getInstance call, which loads the tree
 * root and the albums from the config. Deleting an album and removeMediaFromAlbum and
 * removeMediasFromAlbum first ask in a modal dialog, and only option 0, "OK", goes ahead.
 */
package com.telroto.vuz.album;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.Controller;
import com.telroto.vuz.ui.Module;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;
import com.telroto.vuz.util.HtmlWriter;
import com.telroto.vuz.xml.AlbumXMLMapper;
import com.telroto.vuz.xml.ConfigXMLMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class AlbumMgr implements Controller {
	/**
	 * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
	 * obtain it.
	 */
	private static AlbumMgr instance;
	private ConfigXMLMapper configMapper;
	private AlbumTreeMgr treeMgr;
	private AlbumEventHandler albumEventHandler;
	/**
	 * Maps album name to ZAlbum; every lookup here is by name, so two albums with the same name
	 * cannot both be held.
	 */
	private Hashtable albums;
	
	public static AlbumMgr getInstance() {
		if (instance== null)
			instance= new AlbumMgr();

		return instance;
	}
	
	private AlbumMgr() {
		instance= this;
		albums= new Hashtable();
		albumEventHandler= new AlbumEventHandler();
		treeMgr= AlbumTreeMgr.getInstance();
		configMapper= new ConfigXMLMapper();
		
		
		// The root node comes from the config and is set on the tree before any album is added to
		// it.
		AlbumTreeNode root= configMapper.getAlbumRootNode();
		treeMgr.setRootNode(root);
		
		// Every album from the config goes to the tree, but with a repeated name the table keeps
		// only the last one put. A null array leaves the table empty.
		ZAlbum albumArray[]= configMapper.getAlbums();
		if (albumArray != null) {
			treeMgr.addAlbums(albumArray);
			
			for (int i= 0; i< albumArray.length; i++) {
				ZAlbum album= albumArray[i];
				albums.put(album.getName(), album);
			}
		}
	}
	
	public AlbumEventHandler getAlbumEventHandler() {
		return albumEventHandler;
	}
	
	public String getAlbumRoot() {
		return configMapper.getRootLocation();
	}
	
	public void setAlbumRoot(String root) {
		if (root == null)
			return;
			
		configMapper.setRootLocation(root);
	}
	
	/**
	 * Matches by name only, so a different ZAlbum object whose name is registered still counts as
	 * existing.
	 */
	public boolean albumExists(ZAlbum album) {
		if (album== null)
			return false;
	
		boolean result= false;
	
		String name= album.getName();
		ZAlbum tmpAlbum= (ZAlbum) albums.get(name);
		if (tmpAlbum != null)
			result= true;
	
		return result;
	}
	
	public ZAlbum getAlbum(String name) {
		if (name == null)
			return null;
	
		return (ZAlbum) albums.get(name);
	}
	
	/**
	 * Copies the table values into a new array in the Hashtable's enumeration order, which is
	 * unsorted.
	 */
	public ZAlbum[] getAlbums() {
		Vector v= new Vector();
		Enumeration _albums= albums.elements();
		while (_albums.hasMoreElements()) {
			ZAlbum album= (ZAlbum) _albums.nextElement();
			v.add(album);
		}
	
		return (ZAlbum[]) v.toArray(new ZAlbum[0]);		
	}	
	
	public int getNumerOfAlbums() {
		int size= 0;
		if (albums!= null) 
			size= albums.size();
	
		return size;
	}		
	
	public void addAlbum(ZAlbum album) {
		if (album== null)
			return;
		
		// Listeners are told before the album is in the table, tree or config, so a getAlbum call
		// from albumAdded returns null or an older album of that name.
		albumEventHandler.notifyAlbumAdded(album);
		
		String name= album.getName();
		albums.put(name, album);
		treeMgr.addAlbum(album);
		configMapper.addAlbum(album);
		
		// The per-album XML mapper lives in the album's directory and is attached only if creating
		// it succeeds. On any exception, including a null file, the trace is printed and the album
		// stays registered without a mapper.
		try {
			String albumDir= album.getFile().getCanonicalPath();
			AlbumXMLMapper albumMapper= new AlbumXMLMapper(albumDir);
			albumMapper.createAlbumMap(album.getName());
			album.setAlbumMapper(albumMapper);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * Returns true only when the user picks OK and the name is registered. The dialog appears even
	 * for an unknown name, which then returns false.
	 */
	public boolean deleteAlbum(String name) {
		boolean status= false;
		ZAlbum album= (ZAlbum) albums.get(name);
		
		Object[] buttons= {"OK", "Cancel"};
		String msg= "You are about to permanently delete " + name + "." + "\n" +
		 "Click Ok to continue deletion or Cancel to cancel deletion."; 
	
		// Closing the dialog returns -1, which counts as cancel.
		if (JOptionPane.showOptionDialog(VuZ.getInstance().getFrame(),
										 msg,
										 "Warning",
										 JOptionPane.DEFAULT_OPTION,
										 JOptionPane.WARNING_MESSAGE,
										 null,
										 buttons,
										 buttons[0]) == 0) {
											 											 	
			// Listeners are notified before the tree, config and table drop the album, so during
			// albumRemoved it can still be looked up by name.
			if (album != null) {
				//notify listeners
				albumEventHandler.notifyAlbumRemoved(album);
				
				treeMgr.deleteAlbumNode(album);
				configMapper.deleteAlbum(album);
				albums.remove(name);
				status= true;
			}
		}
		
		return status;										 										 	
	}


	public void removeMediasFromAlbum(String album, String[] mediaList) {
		if ((album == null) || (mediaList == null))
			return;
	
		// The names go into a list so each media's name can be tested with contains.
		ArrayList medias= new ArrayList();
		for (int i= 0; i < mediaList.length; i++) 
			medias.add(mediaList[i]);
	
		ZAlbum _album= (ZAlbum) albums.get(album);
		Object[] buttons= {"OK", "Cancel"};
		String msg= "You are about to permanently delete the selected images." + "\n" +
		 "Click Ok to continue deletion or Cancel to cancel deletion.";   
	
		int result= JOptionPane.showOptionDialog(VuZ.getInstance().getFrame(),
												 msg,
												 "Warning",
												 JOptionPane.DEFAULT_OPTION,
												 JOptionPane.WARNING_MESSAGE,
												 null,
												 buttons,
												 buttons[0]);
		if (result== 0){ //ok
			if (_album != null) {
				ZMedia[] medList= _album.getMediaAsArray();
				if ((medList!= null) && (medList.length > 0)) {				
					// The loop walks a position-ordered snapshot; ZAlbum.removeMedia renumbers the
					// album's live positions, but the snapshot stays fixed. Listeners get one
					// albumChanged after all removals, and none when the album is unknown or
					// empty.
					for (int i= 0; i < medList.length; i++) {
						ZMedia media= medList[i];
						if (medias.contains(media.getName())) {
							_album.removeMedia(media);
							treeMgr.deleteMediaNode(media);
						}
					}
					
					albumEventHandler.notifyAlbumChanged(_album);
				}				
			}
		}
	 	medias= null;														 										 	
	}
		
	/**
	 * Removes every media whose name equals the given name, after the OK dialog. An unknown album
	 * or no match still sends albumChanged if the album has media.
	 */
	public void removeMediaFromAlbum(String album, String name) {
		if ((album == null) || (name == null))
			return;
	
		ZAlbum _album= (ZAlbum) albums.get(album);
		Object[] buttons= {"OK", "Cancel"};
		String msg= "You are about to permanently delete " + name + "." + "\n" +
					 "All changes will be permanent.  Click OK to continue deletion or CANCEL to cancel deletion.";
	
		int result= JOptionPane.showOptionDialog(VuZ.getInstance().getFrame(),
												 msg,
												 "Warning",
												 JOptionPane.DEFAULT_OPTION,
												 JOptionPane.WARNING_MESSAGE,
												 null,
												 buttons,
												 buttons[0]);
	
		if (result== 0) { //ok										 											 	
			if (_album != null) {
				ZMedia[] medList= _album.getMediaAsArray();
				if (medList != null && medList.length > 0) {				
					for (int i= 0; i < medList.length; i++) {
						ZMedia media= medList[i];
						String imageName= media.getName();
						if (imageName.equals(name)) {
							_album.removeMedia(media);
							treeMgr.deleteMediaNode(media);
						}
					}
					//notify
					albumEventHandler.notifyAlbumChanged(_album);
				}     
			}	
		} 
	}
	
	/**
	 * Deletes media from album without asking permission.
	 */	
	public void forceRemoveMediaFromAlbum(String album, String name) {
		// The same removal as removeMediaFromAlbum without the dialog; moveMedia uses it to take
		// the media out of the source album.
		if ((album == null) || (name == null))
			return;
	
		ZAlbum _album= (ZAlbum) albums.get(album);
	
		if (_album != null) {
			ZMedia[] medList= _album.getMediaAsArray();
			if (medList != null && medList.length > 0) {				
				for (int i= 0; i < medList.length; i++) {
					ZMedia media= medList[i];
					String imageName= media.getName();
					if (imageName.equals(name)) {
						_album.removeMedia(media);
						treeMgr.deleteMediaNode(media);
					}
				}
				//notify listeners
				albumEventHandler.notifyAlbumChanged(_album);
			}     
			_album= null;
		}	
	}
	
	/**
	 * ZAlbum.addMedia appends to the list and writes through the album's mapper when one is set.
	 * The tree then gets the node, and listeners get albumChanged. An unknown album name does
	 * nothing.
	 */
	public void addMediaToAlbum(String album, ZMedia media) {
		if ((album == null) || (media == null))
			return;
	
		ZAlbum _album= (ZAlbum) albums.get(album);
		if (_album != null) {
			_album.addMedia(media);
			treeMgr.addMediaToAlbum(_album, media);
			//notify listeners			
			albumEventHandler.notifyAlbumChanged(_album);
		}				
	}
	
	public void addMediasToAlbum(String album, ZMedia[] media) {
		if ((album == null) || (media == null))
			return;
	
		ZAlbum _album= (ZAlbum) albums.get(album);
		// An unknown album or an empty array does nothing and sends no event. Null entries are
		// skipped, and the whole batch produces one albumChanged.
		if ((_album != null) && (media.length > 0)) {
			for (int i= 0; i < media.length; i++) {
				ZMedia image= media[i];
				if (image != null) {
					_album.addMedia(image);
					treeMgr.addMediaToAlbum(_album, image);
				}
			}
			
			albumEventHandler.notifyAlbumChanged(_album);			
		}				
	}
		
	/**
	 * Moves draggedImage to targetImage's position and shifts the media in between by one, writing
	 * each changed media through modifyMedia. Example: in positions 0 to 4, dragging 3 onto 1
	 * gives the dragged one 1, while the former 1 and 2 become 2 and 3. Dragging 1 onto 3 gives it
	 * 3, while the former 2 and 3 become 1 and 2.
	 */
	public void repositionMedia(ZMedia draggedImage, ZMedia targetImage) {
		if ((draggedImage == null) || (targetImage == null))
			return;
	
		int draggedPosition= draggedImage.getPosition();
		int targetPosition= targetImage.getPosition();
	
		if (draggedPosition == targetPosition)
			return;
		
		// draggedImage must be a ZImage for this cast; its album is found from its parent tree
		// node.
		ZAlbum _album= getAlbumForImage((ZImage)draggedImage);							
		if (_album ==  null)
			return;
	
		ZMedia[] medias= _album.getMediaAsArray();
		int len= medias.length;
		for (int i= 0; i < len; i++) {
			ZMedia image= medias[i];
			int tmpPosition= image.getPosition();
			// The dragged media's own old position equals draggedPosition, which both range tests
			// exclude, so it is not shifted after being set.
			if (image == draggedImage) {
				image.setPosition(targetPosition);
				modifyMedia(image);
			}
		
			if (draggedPosition > targetPosition) {
				if ((tmpPosition >= targetPosition) && 
					(tmpPosition < draggedPosition)) { 
										
					image.incPosition();
					modifyMedia(image);			
				}
			} else { // draggedPosition < targetPosition
				if ((tmpPosition <= targetPosition) &&
					(tmpPosition > draggedPosition)) { 
						
					image.decPosition();
					modifyMedia(image);
				}
			}
		}
		
		albumEventHandler.notifyAlbumChanged(_album);			
	}
	
	/**
	 * Resolves the album by the name of the image's parent tree node and returns null when the
	 * node has no parent or no album has that name.
	 */
	public ZAlbum getAlbumForImage(ZImage image) {
		ZAlbum album= null;
	
		if (image == null)
			return album;
	
		AlbumTreeNode parent= (AlbumTreeNode) image.getNode().getParent();
		if (parent== null)
			return album;
	
		String name= parent.getNodeName();
		album= getAlbum(name);
		return album;
	}

	/**
	 * Both albums and the media are checked before anything changes, so an unknown destination
	 * leaves the source untouched, and a move to the album the media is in changes nothing. The
	 * same ZMedia object is added to the destination and then removed from the source by name.
	 */
	public void moveMedia(String name, String sourceAlbum, String destAlbum) {
		ZAlbum _album= getAlbum(sourceAlbum);
		if (_album == null)
			return;
		
		ZMedia image= _album.getMedia(name);
		if (image == null)
			return;
			
		_album= getAlbum(destAlbum);
		if ((_album == null) || (_album == getAlbum(sourceAlbum)))
			return;
	
		addMediaToAlbum(destAlbum, image);
		forceRemoveMediaFromAlbum(sourceAlbum, name);
	}	
	
	/**
	 * The album comes from the media's tree parent name, so the node must be attached; the mapper
	 * of that album stores the change.
	 */
	public void modifyMedia(ZMedia image) {
		if (image== null)
			return;
		
		ZAlbum _album= (ZAlbum) albums.get(image.getAlbum());
		if (_album != null) 
			_album.modifyMedia(image);
	}
	
	/**
	 * Only PIC_NODE media get the extension: "beach" becomes "beach.JPG", while "beach.png" and
	 * movie names are left as given.
	 */
	public void renameMedia(ZMedia image, String name) {
		if ((image== null) || (name== null))
			return;
		
		// images without an extension get ".JPG"
		if ((image.getNode().getNodeType()== AlbumTreeNode.PIC_NODE) &&
			(name.indexOf(".") == -1)) 			
			name= name + ".JPG";			
		
		// The mapper renames while the media still carries its old name. initMedia then updates
		// the name, tree label, file and thumbnail, and does nothing if the name is unchanged.
		ZAlbum _album= (ZAlbum) albums.get(image.getAlbum());
		if (_album != null) 
			_album.renameMedia(image, name);

		image.initMedia(name);	
	}	
	
	/**
	 * Writes the website of the named album again with the parameters stored for it.
	 */
	public void generateHTML(String albumName) throws IOException {
		ZAlbum album= getAlbum(albumName);
		if (album == null)
			return;

		// An unknown album name does nothing; an IOException from writing is passed to the caller.
		new HtmlWriter(album.getWriterParams(), album).generateHtml();
	}

	/**
	 * Returns the tree manager typed as a Controller.
	 */
	public Controller getTreeMgr() {
		return treeMgr;
	}
	public Module getTreeModule() {
		return treeMgr.getModule();
	}

	
	private void debug(Object obj) {
		System.out.println("AlbumMgr>" + obj.toString());
	}

}
