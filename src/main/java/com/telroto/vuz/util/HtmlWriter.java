package com.telroto.vuz.util;

import com.telroto.vuz.album.ZAlbum;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Inserts proper data into an HTML template file.
 * 
 */

public class HtmlWriter {

	private HtmlWriterParams writerParams;
	private ZAlbum album;

	//ctor
	public HtmlWriter(HtmlWriterParams writerParams, ZAlbum album) {
		this.writerParams = writerParams;
		this.album = album;
	}

	public void setParams(HtmlWriterParams writerParams, ZAlbum album) {
		this.writerParams = writerParams;
		this.album = album;
	}

	//generate output
	public void generateHtml() throws FileNotFoundException, IOException {
		// With no album, nothing is written.
		if (this.album == null) {
			return;  //something bad has happened
		}
		//main page
		HtmlIndexWriter indexWriter = new HtmlIndexWriter(this.writerParams, this.album);
		indexWriter.generate();

		//image pages
		HtmlImageWriter imageWriter = new HtmlImageWriter(this.writerParams, this.album);
		imageWriter.generate();
	}

	//log
	private void debug(Object o) {
		System.out.println("HtmlWriter>" + o.toString());
	}
}
