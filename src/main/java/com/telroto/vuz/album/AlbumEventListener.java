/*
 * Callbacks that AlbumEventHandler calls when an album is added, removed or changed.
 */
package com.telroto.vuz.album;

public interface AlbumEventListener {
	public void albumAdded(AlbumEvent event);
	public void albumRemoved(AlbumEvent event);
	public void albumChanged(AlbumEvent event);
}
