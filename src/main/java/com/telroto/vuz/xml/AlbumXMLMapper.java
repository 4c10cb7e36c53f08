/*
 * Keeps one album's album.xml file in step with its media and HTML settings, holding the parsed
 * JDOM document in memory. parseConfig loads an existing file, or createAlbumMap builds a new
 * document with empty html-params and media-group sections; one of them must run first, since
 * every other method reads the document. getMedia and getWriterParams read from that document,
 * while the add, modify, rename, delete and update methods edit it and then call commitChanges,
 * which rewrites the whole file from the in-memory document.
 */
package com.telroto.vuz.xml;

import com.telroto.vuz.album.ZImage;
import com.telroto.vuz.album.ZMedia;
import com.telroto.vuz.album.ZMovie;
import com.telroto.vuz.ui.tree.AlbumTreeNode;
import com.telroto.vuz.util.Constants;
import com.telroto.vuz.util.HtmlWriterParams;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * This class provides the functionality needed to interact with 
 * each album's XML file.  It is a way to use XML as a persistent configuration scheme.
 *
 * @see ZAlbum
 * @see ConfigXMLMapper
 */
public class AlbumXMLMapper
{
	private static final String ALBUM = "album";
	
	// Album Info Section
	private static final String HTML_PARAMS = "html-params";
	private static final String BANNER_URL = "banner-url";
	private static final String DISPLAY_NAME = "display-name";
	private static final String ALBUM_DESC = "album-desc";
	private static final String BGCOLOR = "background-color";
	private static final String FGCOLOR = "foreground-color";

	// Media Section
	private static final String MEDIA_GROUP = "media-group";
	/**
	 * Each media entry is a child of media-group with id, position and type attributes and path
	 * and description child elements.
	 */
	private static final String MEDIA = "media";

	private static final String ID = "id";
	private static final String TYPE = "type";
	private static final String PATH = "path";
	private static final String DESC = "description";
	private static final String POSITION = "position";

	private static final String VERSION = "version";
	
	/**
	 * Shared by all methods; null until parseConfig or createAlbumMap has run.
	 */
	private Document doc = null;
	private String configPath;
	private Element root = null;

	/**
	 * Constructor that takes path to album directory.
	 *
	 * @param dir path to album directory
	 */
	public AlbumXMLMapper(String dir)
	{
		// The mapping file is album.xml directly inside the given directory, e.g. photos/trip
		// becomes photos/trip/album.xml where the separator is a slash.
		configPath = new StringBuffer()
				.append(dir)
				.append(File.separator)
				.append("album.xml").toString();
	}

	/**
	 * Initiates the parser.
	 *
	 * @see ConfigXMLMapper
	 */
	public void parseConfig() throws Exception
	{
		File f = new File(configPath);
		if (f == null) return;
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Replaces any document held before; a file that cannot be read or parsed makes build
		// throw, leaving the previous document in place.
		doc = builder.build(f);
	}	

	/**
	 * Returns an array of media objects associated with this album.
	 *
	 * @see ZMedia
	 * @see ZImage
	 * @see ZMovie
	 */	
	public ZMedia[] getMedia()
	{
		ZMedia[] media = null;
		Element e = doc.getRootElement();
		String album_name = e.getAttributeValue(ID);
		Element mediaGroup = e.getChild(MEDIA_GROUP);
		// An album without a media-group section yields null rather than an empty array, so
		// callers must check for null.
		if (mediaGroup == null) return media;
		List medias = mediaGroup.getChildren();
		if (medias == null) return media;
		int count = medias.size();
		media = new ZMedia[count];
		for (int i = 0; i < count; i++)
		{
			Element m_element = (Element) medias.get(i);
			String media_name = m_element.getAttributeValue(ID);
			// Position and type are parsed as decimal ints; a missing or non-numeric attribute
			// makes parseInt throw NumberFormatException and ends the whole read.
			int position = Integer.parseInt(m_element.getAttributeValue(POSITION));
			int type = Integer.parseInt(m_element.getAttributeValue(TYPE));
			ZMedia m = null;
			// The stored type must equal one of the two node codes that addMedia writes from the
			// media's node; only those create a media object.
			if (type == AlbumTreeNode.PIC_NODE)
			{
				m = new ZImage(media_name);
			}
			else if (type == AlbumTreeNode.MOVIE_NODE)
			{
				m = new ZMovie(media_name);
			}
			m.setPosition(position);
			Element p = m_element.getChild(PATH);
			// Path and description are read with surrounding whitespace trimmed; both child
			// elements must exist, as addMedia always writes them.
			File file = new File(p.getTextTrim());
			m.setFile(file);
			Element d = m_element.getChild(DESC);
			m.setDescription(d.getTextTrim());
			// The array keeps document order, so index i matches the i-th media element, not its
			// position attribute.
			media[i] = m;
		}
		return media;
	}
	
	/**
	 * Saves modified data to the XML file for this media file/object.
	 *
	 * @param media	media object
	 */
	public void modifyMedia(ZMedia media)
	{
		if (media == null) return;
		Element root = doc.getRootElement();
		Element mediaGroup = root.getChild(MEDIA_GROUP);
		if (mediaGroup == null) return;
		List children = mediaGroup.getChildren();
		if (children != null)
		{
			int length = children.size();
			for (int i = 0; i < length; i++)
			{
				Element e = (Element) children.get(i);
				Attribute nameAttr = e.getAttribute(ID);
				String name = nameAttr.getValue();
				String compName = media.getName();
				// Matching is by the id attribute against the media name, and every matching entry
				// is updated, not just the first.
				if (name.equals(compName))
				{
					String desc = media.getDescription();
					Element e2 = e.getChild(DESC);
					if (e2 != null) e2.setText(media.getDescription());
					// Position is stored as text, e.g. 3 becomes the attribute value "3"; the
					// position attribute must already exist.
					String pos = String.valueOf(media.getPosition());
					Attribute p = e.getAttribute(POSITION);
					p.setValue(pos);
				}
			}
		}
		// The file is rewritten even when no entry matched.
		commitChanges();
	}

	/**
	 * Changes the name of the specified media file.
	 *
	 * @param media	media object
	 * @param newName	new name for media file
	 */
	public void renameMedia(ZMedia media, String newName)
	{
		if ( (media == null) || (newName == null) ) return;
		Element root = doc.getRootElement();
		Element mediaGroup = root.getChild(MEDIA_GROUP);
		if (mediaGroup == null) return;
		List children = mediaGroup.getChildren();
		if (children != null)
		{
			int length = children.size();
			for (int i = 0; i < length; i++)
			{
				Element e = (Element) children.get(i);
				Attribute nameAttr = e.getAttribute(ID);
				String name = nameAttr.getValue();
				String compName = media.getName();
				// Only the id and path change; the description and position stay as they were.
				if (name.equals(compName))
				{
					nameAttr.setValue(newName);
					Element e2 = e.getChild(PATH);
					if (e2 != null)
					{
						// The new path keeps the media file's current parent directory, e.g.
						// parent /pics/trip and new name b.jpg give /pics/trip/b.jpg; the file on
						// disk is not renamed here.
						String parentPathName = media.getFile().getParent();
						e2.setText(parentPathName + File.separator + newName);
					}
				}
			}
		}
		commitChanges();
	}

	/**
	 * Adds the specified media to the album mapping file.
	 *
	 * @param media	media object
	 */
	public void addMedia(ZMedia media)
	{
		if (media == null) return;
		Element root = doc.getRootElement();
		Element mediaGroup = root.getChild(MEDIA_GROUP);
		if (mediaGroup == null) return;
		Element m = new Element(MEDIA);
		m.setAttribute( new Attribute(ID, media.getName()) );
		m.setAttribute( new Attribute(POSITION, String.valueOf(media.getPosition())) );

		int type = media.getNode().getNodeType();
		m.setAttribute( new Attribute(TYPE, String.valueOf(type)) );

		Element path = new Element(PATH);
		path.setText(media.getFile().getPath());
		m.addContent(path);
		Element desc = new Element(DESC);
		desc.setText(media.getDescription());
		m.addContent(desc);
		mediaGroup.addContent(m);
		commitChanges();
	}

	/**
	 * Deletes specified media from album mapping file.
	 *
	 * @param media  media object
	 */
	public void deleteMedia(ZMedia media)
	{
		if (media == null) return;
		Element root = doc.getRootElement();
		Element mediaGroup = root.getChild(MEDIA_GROUP);
		if (mediaGroup == null) return;
		List children = mediaGroup.getChildren();
		if (children != null)
		{
			// size is re-read each pass since removal shrinks the list
			for (int i = 0; i < children.size(); i++)
			{
				Element e = (Element) children.get(i);
				Attribute nameAttr = e.getAttribute(ID);
				String name = nameAttr.getValue();
				String compName = media.getName();
				if (name.equals(compName))
				{
					mediaGroup.removeContent(e);
					children = mediaGroup.getChildren();
					// The next entry has moved into place i, so it is read next.
					i--;
					// The media file is deleted from disk along with its entry; once it is gone,
					// later matches skip the delete because exists() is false.
					File file = media.getFile();
					if (file.exists()) file.delete();
				}
			}
		}
		commitChanges();
	}
	
	/**
	 * Updates the album html parameters based on the specified writer parameters.
	 *
	 * @param params html writer parameters
	 * @see HtmlWriterParams
	 */
	public void updateWriterParams(HtmlWriterParams params)
	{
		if (params == null) return;
		Element root = doc.getRootElement();
		Element htmlElement = root.getChild(HTML_PARAMS);
		// Without an html-params section nothing is changed, yet the file is still rewritten.
		if (htmlElement != null)
		{
			Element e = null;
			e = htmlElement.getChild(DISPLAY_NAME);
			e.setText(params.albumDisplayName);
			e = htmlElement.getChild(ALBUM_DESC);
			e.setText(params.albumDescription);
			e = htmlElement.getChild(BANNER_URL);
			e.setText(params.bannerURL);
			e = htmlElement.getChild(BGCOLOR);
			// Colors are stored as the decimal text of Color.getRGB, the packed int that
			// getWriterParams turns back into a Color.
			e.setText(String.valueOf(params.backgroundColor.getRGB()));
			e = htmlElement.getChild(FGCOLOR);
			e.setText(String.valueOf(params.textColor.getRGB()));
		}
		commitChanges();
	}
	
	/**
	 * Returns the html writer parameters stored for this album.
	 *
	 * @return html writer parameters, or null if none are stored
	 * @see HtmlWriterParams
	 */
	public HtmlWriterParams getWriterParams()
	{
		HtmlWriterParams params = null;
		Element root = doc.getRootElement();
		String albumId = root.getAttributeValue(ID);
		// Returns null when the album has no html-params section; otherwise all five child
		// elements must be present.
		Element htmlElement = root.getChild(HTML_PARAMS);
		if (htmlElement != null)
		{
			Element e = null;
			e = htmlElement.getChild(DISPLAY_NAME);
			String displayName = processValue(e.getTextTrim());
			e = htmlElement.getChild(ALBUM_DESC);
			String albumDesc = processValue(e.getTextTrim());
			e = htmlElement.getChild(BANNER_URL);
			String bannerUrl = processValue(e.getTextTrim());
			e = htmlElement.getChild(BGCOLOR);
			String sBgColor = processValue(e.getTextTrim());
			// Empty color text falls back to a white background and black text; otherwise the
			// stored int is rebuilt with new Color(int), which ignores the alpha byte.
			Color bgColor = (sBgColor.length() < 1) ? Color.white : new Color(Integer.parseInt(sBgColor));
			e = htmlElement.getChild(FGCOLOR);
			String sTxtColor = processValue(e.getTextTrim());
			Color txtColor = (sTxtColor.length() < 1) ? Color.black : new Color(Integer.parseInt(sTxtColor));
			params = new HtmlWriterParams(albumId,
								displayName,
								albumDesc,
								bannerUrl,
								bgColor,
								txtColor);
		}
		return params;
	}
	
	/**
	 * Maps null or empty text to the empty string, so callers can test length without a null
	 * check.
	 */
	private String processValue(String val)
	{
		if ( (val != null) && (val.length() >= 1) )
		{
			return val;
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Creates the XML config file for this album.
	 *
	 * @param id album name
	 */
	public void createAlbumMap(String id)
	{
		if (id == null) return;
		try
		{
			File configFile = new File(configPath);
			String comment = new StringBuffer()
				.append("DO NOT MODIFY.  ")
				.append("This file was generated by the application.  ")
				.append("Modifying it may cause the application to ")
				.append("function improperly.")
				.toString();
			Element root = new Element(ALBUM);
			root.setAttribute(new Attribute(ID, id));
			root.setAttribute(new Attribute(VERSION, Constants.VERSION));
			// Builds a fresh document that replaces any one already loaded, so a later call
			// overwrites the existing album.xml with no media.
			doc = new Document(root);
			// The comment is added at document level, after the root element, not inside it.
			doc.addContent(new Comment(comment));
			root.addContent(getAlbumParams());
			root.addContent(new Element(MEDIA_GROUP));
			commitChanges();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the html-params section with empty display name, description and banner URL, and
	 * background and foreground colors preset to fixed packed RGB ints.
	 */
	private Element getAlbumParams()
	{
		Element e = new Element(HTML_PARAMS);
		Element display_name = new Element(DISPLAY_NAME);
		Element album_desc = new Element(ALBUM_DESC);
		Element background_color = new Element(BGCOLOR);
		background_color.setText(String.valueOf(-13421773));
		Element foreground_color = new Element(FGCOLOR);
		foreground_color.setText(String.valueOf(-3355444));
		Element banner_url = new Element(BANNER_URL);
		e.addContent(display_name);
		e.addContent(album_desc);
		e.addContent(background_color);
		e.addContent(foreground_color);
		e.addContent(banner_url);
		return e;
	}

	/**
	 * Overwrites album.xml with the whole in-memory document; write errors are printed, not
	 * thrown, so callers cannot tell a failed save.
	 */
	private void commitChanges()
	{
		try
		{
			XMLOutputter outputter = new XMLOutputter();
			FileOutputStream fos = new FileOutputStream(new File(configPath));
			try
			{
				outputter.output(doc, fos);
				fos.flush();
			}
			finally
			{
				// Closing in finally releases the file even when output fails partway.
				fos.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void debug(Object o)
	{
		System.out.println("AlbumXMLMapper>" + o.toString());
	}

}
