package com.telroto.vuz.imageio;

/**
 * AddAlbumDialog makes one before it adds its pictures; the thumbnails themselves are written by
 * ImageUtil.writeThumbNail.
 */
public class ThumbNailer {

	public ThumbNailer() {
	}
}
