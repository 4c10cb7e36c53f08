package com.telroto.vuz.util;

import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.album.ZMedia;
import com.telroto.vuz.album.ZMovie;
import com.telroto.vuz.imageio.ImageUtil;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Inserts proper data into an HTML template file.
 * 
 */

public class HtmlIndexWriter {

	private HtmlWriterParams writerParams;
	private ZAlbum album;

	private String inputPath;
	private String outputPath;
	private File inputFile;
	private File outputFile;
	private Vector images;
	private List thumbNails;
	private Hashtable thumbNailLookup;

	//ctor
	public HtmlIndexWriter(HtmlWriterParams writerParams, ZAlbum album) {
		this.writerParams = writerParams;
		this.album = album;
		this.inputPath = Constants.TMPL_DIR + File.separator + Constants.HTML_INDEX_TMPL;
		// The index page is always index.html in the album directory, and any existing file is
		// overwritten.
		this.outputPath = this.album.getFile().getPath() + 
		File.separator +	"index.html";
		this.thumbNails = new Vector();
        this.thumbNailLookup = new Hashtable();
        // The thumbnail list keeps media order. If two media share a thumbnail name, the list
        // holds both entries but the lookup keeps only the later media.
        ZMedia[] medias = this.album.getMediaAsArray();
		if (medias != null) {
			for (int i=0; i<medias.length; i++) {
				//map each thumbnail name back to its media
				ZMedia media = medias[i];
				String thumbNail = ImageUtil.getThumbnail(media.getName());
				this.thumbNails.add(i, thumbNail);
				this.thumbNailLookup.put(thumbNail, media);
			}
		}
	}
	
	public synchronized void generate() throws FileNotFoundException, IOException {
		BufferedReader reader = new BufferedReader(new FileReader(this.inputPath));
		BufferedWriter writer = new BufferedWriter(new FileWriter(this.outputPath));
	
		//set style params for html (use non-alpha value)
		Color background = this.writerParams.backgroundColor;
		Color foreground = this.writerParams.textColor;
		// Here the full RGB part is kept: Color.white gives "FFFFFFFF", which becomes "#FFFFFF".
		String backgroundHex = Integer.toHexString(background.getRGB()).toUpperCase();
		String backgroundColor = "#" + backgroundHex.substring(2, backgroundHex.length());
		String foregroundHex = Integer.toHexString(foreground.getRGB()).toUpperCase();
		String foregroundColor = "#" + foregroundHex.substring(2, foregroundHex.length());
		String albumDescription = this.writerParams.albumDescription;
		// Only the description is defaulted. A null banner URL or album name would make replace
		// throw.
		if (albumDescription == null)
			albumDescription = "";

		//other params
		String bannerLink = this.writerParams.bannerURL;
		String albumName  = this.writerParams.albumDisplayName;
		String line = null;

		//read lines into writer and replace tokens
		try {
			// The values are put in as plain text, so a "$" or a backslash in them stays as it is.
			while ((line = reader.readLine()) != null) {
				line = line.replace("%BANNER_LINK%", bannerLink)
				.replace("%ALBUM_NAME%",albumName)
				.replace("%BACKGROUND_COLOR%",backgroundColor)
				.replace("%TEXT_COLOR%",foregroundColor)
				.replace("%ALBUM_DESCRIPTION%", albumDescription);

				// The table is rebuilt for every template line that holds the token.
				if (line.indexOf("%THUMBNAIL_TABLE%") != -1) {
					line = line.replace("%THUMBNAIL_TABLE%", this.buildTable());
				}
				// readLine strips the line break, so it is written back.
				writer.write(line);
				writer.newLine();
			}
		} finally {
			reader.close();
			writer.close();
		}
	}

	/*
	 * Builds a thumbnail table from the thumbnails list, four thumbnails per row.
	 * The table data cell tags always include the width param.
	 */
	private synchronized String buildTable() {

		StringBuffer html = new StringBuffer(); 

		// An album with no media still gets a single placeholder row.
		if (this.thumbNails != null && this.thumbNails.size() > 0) {
			int imageCount = this.thumbNails.size();

			// Up to four thumbnails go in one row as they are, with no check for duplicates.
			if (imageCount <= 4) { //simple case
				html.append(this.getBlock(this.thumbNails));
			} else {
				List block = new Vector();
				List blockList = new Vector();
				blockList.add(block);

				for (int i=0; i<imageCount; i++) {
					// Nine thumbnails make rows of 4, 4 and 1. Duplicates are dropped only within
					// the same row, so a row can end up with fewer than four cells.
					if (i % 4 == 0 && i != 0) {
						block = new Vector();
						blockList.add(block);
					}
					//we don't want to add duplicate images to the list.
					if (!block.contains(this.thumbNails.get(i)))
						block.add(this.thumbNails.get(i));
				}

				for (int i=0; i<blockList.size(); i++) {
					List imageBlock = (List)blockList.get(i);
					html.append(this.getBlock(imageBlock));
				}
			}
		} else {
			//no images.. yet.
			html.append("<tr><td width=\"100%\">No Thumbnails Found</td></tr>");
		}
		return html.toString();
	}

	/*
	 * Parses the image List into a table data block
	 */
	private synchronized String getBlock(List thumbNails) {
		StringBuffer statement = new StringBuffer();
		statement.append("<tr>"); //row start
		
		//populate the thumbnails
		int count = 0;   
		for (int j=0; j<thumbNails.size(); j++) {
			String tableCellStatement = 
				"<td width=\"25%\" bgcolor=\"#282828\" align=\"center\" height=\"105\" >" +  //cell start
				"<a href=\"%IMAGE_LINK%\"><img alt=\"%RAW_IMAGE_NAME%\" border=\"0\" src=\"img/%IMAGE_NAME%\"></a>" + 
				"</td>"; //cell end
			
        	String thumbNail = (String)thumbNails.get(j);
        	ZMedia zMedia = (ZMedia)this.thumbNailLookup.get(thumbNail);

			String linkName = null;
			// Movies have no picture page of their own, so the link points at the media file
			// itself.
			if (zMedia instanceof ZMovie) {
				//movies link directly to the media file
				linkName = "img/" + zMedia.getName(); 
			} else {
				//generate relative html names
				String linkRoot = thumbNail;
				int extensionPos = linkRoot.indexOf(".");
				if (extensionPos != -1) {
					// This assumes the thumbnail starts with the three-character prefix.
					// "tn_cat.jpg" becomes "cat" and then "cat.html", and "tn_cat.day.jpg" "cat"
					// too, like the picture's own page. With no dot, the name is used whole.
					linkRoot = linkRoot.substring(3, extensionPos); //remove the extension and the tn_
				}
				linkName = linkRoot + ".html"; //this one will give us the html file to open
			}
			
			//the substring call for the raw name removes the tn_ from the filename
    	    tableCellStatement = tableCellStatement.replace("%IMAGE_NAME%", thumbNail)
            					 				   .replace("%RAW_IMAGE_NAME%", thumbNail.substring(3, thumbNail.length()))
            					                   .replace("%IMAGE_LINK%", linkName);
    	    statement.append(tableCellStatement);
    	    count++;
        }
		
        //build out the rest of the row if the thumbnail table build needs it
        int remaining  = 4-count;
        if (remaining != 0) {
           for (int k=0; k<remaining; k++) {
               statement.append("<td width=\"25%\"></td>");
           }
       }
       statement.append("</tr>"); //row end
       return statement.toString();
	}

	//log
	private void debug(Object o) {
		System.out.println("HtmlIndexWriter>"+ o.toString());
	}
}
