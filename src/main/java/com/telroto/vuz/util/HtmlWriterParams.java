/*
 * Holds the values used to fill the HTML templates: raw and display album names, description,
 * banner link, and background and text colors. The constructor assigns every field, and the
 * setters replace single values later. The HTML writers read the public fields directly.
 */
package com.telroto.vuz.util;

import java.awt.Color;

/**
 * Holds the data required to generate a html file
 * from a template.
 * 
 */

public class HtmlWriterParams {

	/**
	 * Defaults apply only until the constructor runs, which assigns each field even when given
	 * null.
	 */
	public String albumName = "";
	public String albumDisplayName = "";
	public String albumDescription = "";
	public String bannerURL = "";
	public Color backgroundColor = Color.black;
	public Color textColor = Color.white;
	
	//ctor
	public HtmlWriterParams(String albumName, 
							String albumDisplayName, 
							String albumDescription,
							String bannerURL, 
							Color backgroundColor, 
							Color textColor) {
		
		this.albumName = albumName;
		// A null or empty display name falls back to albumName, so new HtmlWriterParams("trip",
		// "", ...) shows "trip". setDisplayName has no such fallback.
		if (albumDisplayName != null && albumDisplayName.length()>=1) {
			this.albumDisplayName = albumDisplayName;
		} else {
			this.albumDisplayName = this.albumName;  //default to the 'raw' name
		}
		this.albumDescription = albumDescription;
		this.bannerURL = bannerURL;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}

	public void setDisplayName(String name) { this.albumDisplayName = name; }
	public void setDescription(String desc) { this.albumDescription = desc; }
	public void setBannerURL(String url) { this.bannerURL = url; }
	public void setBackground(Color color) { this.backgroundColor = color; }
	public void setForeground(Color color) { this.textColor = color; }

	/**
	 * Both name lines are labelled "name": the first is albumName, the second albumDisplayName.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("\n############ HTML Writer Params ############\n");
		buf.append("name: " + this.albumName + "\n");
		buf.append("name: " + this.albumDisplayName + "\n");
		buf.append("banner url: " + this.bannerURL + "\n");
		buf.append("description: " + this.albumDescription + "\n");
		buf.append("background color: " + this.backgroundColor + "\n");
		buf.append("text color: " + this.textColor + "\n");
		buf.append("############ ################## ############\n");
		return buf.toString();
	}

	//log
	private void debug(Object o) {
		System.out.println("HtmlWriterParams>"+ o.toString());
	}
}
