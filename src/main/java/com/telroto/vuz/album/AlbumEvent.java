/*
 * Carries the album that an added, removed or changed notice concerns.
 */
package com.telroto.vuz.album;

public class AlbumEvent {
	private ZAlbum album;
	
	public AlbumEvent(ZAlbum album) {
		this.album= album;
	}
	public ZAlbum getAlbum() {
		return album;
	}
}
