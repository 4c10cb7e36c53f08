/*
 * Keeps a list of album listeners and sends each album added, removed or changed notice to all of
 * them as a new AlbumEvent. Null listeners and null albums are ignored. A listener that is already
 * registered is not added twice, so it receives each event once.
 */
package com.telroto.vuz.album;

import java.util.List;
import java.util.Vector;

public class AlbumEventHandler {
	private List listeners= new Vector();
	
	/**
	 * The contains check keeps duplicates out: registering the same listener twice leaves one
	 * entry.
	 */
	public void addListener(AlbumEventListener listener) {	
		if (listener== null)
			return;
		
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	
	/**
	 * An unregistered or null listener is ignored.
	 */
	public void removeListener(AlbumEventListener listener) {
		if (listener== null)
			return;

		if (listeners.contains(listener))
			listeners.remove(listener);
	}
	
	public void notifyAlbumChanged(ZAlbum album) {
		if (album == null)
			return;
		
		AlbumEvent event= new AlbumEvent(album);
		
		// The listeners are copied once, so a listener added or removed while events are being
		// delivered changes only the next notification.
		Object[] copy= listeners.toArray();
		for (int i= 0; i < copy.length; i++) 
			((AlbumEventListener) copy[i]).albumChanged(event);
	}
	
	/**
	 * Like notifyAlbumChanged, this walks a snapshot of the listeners, so registering or removing
	 * one during delivery takes effect on the next notice.
	 */
	public void notifyAlbumAdded(ZAlbum album) {
		if (album == null)
			return;
		
		AlbumEvent event= new AlbumEvent(album);	
		Object[] copy= listeners.toArray();
		for (int i= 0; i < copy.length; i++) 
			((AlbumEventListener) copy[i]).albumAdded(event);
	}

	public void notifyAlbumRemoved(ZAlbum album) {
		if (album == null)
			return;
		
		AlbumEvent event= new AlbumEvent(album);
		Object[] copy= listeners.toArray();
		for (int i= 0; i < copy.length; i++) 
			((AlbumEventListener) copy[i]).albumRemoved(event);
		
	}

	private void debug(Object obj) {
		System.out.println("AlbumEventHandler>" + obj.toString());
	}
}
