package com.telroto.vuz.util;

import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.album.ZImage;
import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Inserts proper data into an HTML template file.
 * 
 */

public class HtmlImageWriter {
	
	private HtmlWriterParams writerParams;
	private ZAlbum album;

	private String inputPath;
	private String outputPath;
	private File inputFile;
	private File outputFile;
	private ZImage[] images;
	private List    thumbNails;

	//ctor
	public HtmlImageWriter(HtmlWriterParams writerParams, ZAlbum album) {
		// The image array is fetched once here, so generate() writes pages only for the images the
		// album held at construction.
		this.writerParams = writerParams;	
		this.album = album;
		this.images = this.album.getImagesAsArray();
		this.inputPath = Constants.TMPL_DIR + File.separator + Constants.HTML_PIC_TMPL;
	}

	//generate output
	public synchronized void generate() throws FileNotFoundException, IOException {

		// A null array writes no pages at all, and the call returns without any error.
		if (this.images == null)
			return; //something bad has happened

		int imgCount = this.images.length;		
		for (int i=0; i<imgCount; i++) {
			ZImage zImg = this.images[i];
			String pictureName = zImg.getName();
			String displayName = this.normalizeName(zImg.getName());
			// The display name has already been cut at its first dot, so the second normalizeName
			// has no effect: "beach.day.jpg" gives "beach" and then "beach.html". Prev and next
			// links use normalizeName too, so they match these file names.
			String imageLink = this.normalizeName(displayName) + ".html";
			String imageDesc = zImg.getDescription();
			// The description must not be null, because equals is called on it.
			if (imageDesc.equals(Constants.NOT_AVAILABLE_STRING)) 
				imageDesc = "";

			//get input/output filenames
			this.outputPath = this.album.getFile().getPath() + File.separator + imageLink;
			// The template is reopened for every image, and each page overwrites any earlier file
			// with the same name.
			BufferedReader reader = new BufferedReader(new FileReader(this.inputPath));
			BufferedWriter writer = new BufferedWriter(new FileWriter(this.outputPath));

			//set style params for html (use non-alpha value)
			Color background = this.writerParams.backgroundColor;
			Color foreground = this.writerParams.textColor;
			//remove the initial two hex letters (the alpha of Alpha-RGB)
			String backgroundHex = Integer.toHexString(background.getRGB()).toUpperCase();
			String foregroundHex = Integer.toHexString(foreground.getRGB()).toUpperCase();
			String backgroundColor = "#" + backgroundHex.substring(2, backgroundHex.length());
			String foregroundColor = "#" + foregroundHex.substring(2, foregroundHex.length());

			//other params
			String bannerLink = this.writerParams.bannerURL;
			String albumName  = this.writerParams.albumDisplayName;
			String line = null;

			//read lines into writer and replace tokens
			try {
				while ((line = reader.readLine()) != null) {
					// The values are put in as plain text, so a "$" or a backslash in them stays
					// as it is. readLine strips line breaks, and each line is written back with
					// one.
					writer.write(line.replace("%PREVIOUS_IMAGE%", this.getPrevLink(zImg))
									 .replace("%NEXT_IMAGE%", this.getNextLink(zImg))
									 .replace("%BANNER_LINK%", bannerLink)
									 .replace("%BACKGROUND_COLOR%",backgroundColor)
									 .replace("%TEXT_COLOR%",foregroundColor)
									 .replace("%ALBUM_NAME%",albumName)
									 .replace("%IMAGE_NAME%", displayName)
									 .replace("%RAW_IMAGE_NAME%", pictureName)
									 .replace("%IMAGE_DESCRIPTION%", imageDesc));
					writer.newLine();
				}
			} finally {
				reader.close();
				writer.close();
			}
		}
	}

	/*
	 * removes the image extension from the name to get the "next" and 
	 * "previous" picture.
	 */
	private String normalizeName(String imgName) {
		if (imgName == null)
			return "";
		
		String str = imgName;
		// Cuts at the first dot, so "a.b.jpg" gives "a".
		int extensionPos = str.indexOf(".");
		if (extensionPos != -1) 
			str = str.substring(0,extensionPos);
		
		return str; 
	}

	/**
	 * With no usable previous sibling, the arrow is returned without a link. Siblings of node type
	 * 3 are skipped, and every sibling must be an AlbumTreeNode for the cast to work.
	 */
	private String getPrevLink(ZImage image) {
		String link = "<img src=img/" + Constants.PREVIOUS_ICON + " alt=\"Go to Previous Picture\" border=0 vspace=2>";
		AlbumTreeNode n = (AlbumTreeNode)image.getNode().getPreviousSibling();

		//skip nodes of type 3
		while (n != null && n.getNodeType() == AlbumTreeNode.MOVIE_NODE)
			n = (AlbumTreeNode)n.getPreviousSibling();

		if (n != null) {
			String prevImageName = this.normalizeName(n.getNodeName()) + ".html";
			String linkText = "<a href=\"" + prevImageName + "\">";
			link = linkText + link + "</a>";
		}
		return link;
	}

	/**
	 * This mirrors getPrevLink but walks forward through the siblings.
	 */
	private String getNextLink(ZImage image) {
		String link = "<img src=img/" + Constants.NEXT_ICON + " alt=\"Go to Next Picture\" border=0 vspace=2>";
		AlbumTreeNode n = (AlbumTreeNode)image.getNode().getNextSibling();

		//skip nodes of type 3
		while (n != null && n.getNodeType() == AlbumTreeNode.MOVIE_NODE)
			n = (AlbumTreeNode)n.getNextSibling();

		if (n != null) {
			String nextImageName = this.normalizeName(n.getNodeName()) + ".html";
			String linkText = "<a href=\"" + nextImageName + "\">";
			link = linkText + link + "</a>";
		}
		return link;
	}

	//log
	private void debug(Object o) {
		System.out.println("HtmlImageWriter>"+ o.toString());
	}
}
