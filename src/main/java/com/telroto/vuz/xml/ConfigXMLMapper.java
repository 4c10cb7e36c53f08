package com.telroto.vuz.xml;

import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * This class maps the general app config stuff in to a single XML file.
 *
 * @see AlbumXMLMapper
 */
public class ConfigXMLMapper
{
	/**
	 * root is set only by getAlbumRootNode and getVersion. getRootLocation, setRootLocation and
	 * getNodeByName read it, so one of those two must run first.
	 */
	private Document doc = null;
	private String configPath;
	private Element root = null;

	/**
	 * Constructor.
	 */
	public ConfigXMLMapper()
	{
		parseConfig();
	}

	private void parseConfig()
	{
		// This relative path, "config/vuz.xml", resolves against the working directory.
		configPath = new StringBuffer().append("config")
				.append(File.separator)
				.append("vuz.xml").toString();
		File f = new File(configPath);
		if (f == null)	return;
		try
		{
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// On a parse failure the error is printed and doc stays null. The getters that check
			// doc then return null.
			doc = builder.build(f);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns a tree node for the root "albums" element in the XML file.
	 */
	public AlbumTreeNode getAlbumRootNode()
	{
		if (doc == null) return null;
		root = doc.getRootElement();
		// The albums element and its id attribute are required here.
		Element albums = root.getChild("albums");
		Attribute a = albums.getAttribute("id");
		return new AlbumTreeNode(a.getValue(), AlbumTreeNode.ROOT_NODE);
	}

	/**
	 * Returns the version attribute of the XML file.
	 */
	public String getVersion()
	{
		if (doc == null) return null;
		root = doc.getRootElement();
		Attribute a = root.getAttribute("version");
		return a.getValue();
	}

	/**
	 * Gets location of saved albums.
	 *
	 * @return root directory of all albums
	 */
	public String getRootLocation()
	{
		Attribute a = root.getChild("albums").getAttribute("location");
		return a.getValue();
	}

	/**
	 * Sets location of saved albums.  This is where all VuZ albums are stored.
	 * location will be stored in the XML config file.
	 *
	 * @param path	root directory of all albums
	 */
	public void setRootLocation(String path)
	{
		if (path == null) return;
		Attribute a = root.getChild("albums").getAttribute("location");
		a.setValue(path);
		commitChanges();
	}

	/**
	 * Parses the XML config file to obtain the album definitions.
	 *
	 * @return array of albums
	 */
	public ZAlbum[] getAlbums()
	{
		if (doc == null) return null;
		Element e = doc.getRootElement();
		Element albums = e.getChild("albums");
		if (albums == null) return null;
		List l = albums.getChildren("album");
		if (l == null) return null;
		int length = l.size();
		Vector vec = new Vector();
		ZAlbum album = null;
		for (int i = 0; i < length; i++)
		{
			try
			{
				Element child = (Element) l.get(i);
				Attribute id_attr = child.getAttribute("id");
				album = new ZAlbum(id_attr.getValue());
				Element albumPath = child.getChild("album-path");
				// One album without an album-path makes the whole method return null, dropping
				// albums already gathered.
				if (albumPath == null) return null;
				String albumPathString = albumPath.getTextTrim();
				File dir = new File(albumPathString);
				album.setFile(dir);
				// Each call re-reads every album's album.xml from disk. getAlbum and getAlbumNames
				// pay this cost too.
				AlbumXMLMapper mapper = new AlbumXMLMapper(albumPathString);
				mapper.parseConfig();
				album.setAlbumMapper(mapper);
				album.initializeMedia();
				vec.add(album);
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}
		return (ZAlbum[]) vec.toArray(new ZAlbum[0]);
	}
	
	/**
	 * Returns the album associated with the album name passed in.
	 *
	 * @param name	name of album
	 * @return album object
	 */
	public ZAlbum getAlbum(String name)
	{
		if (name == null)	return null;
		ZAlbum al = null;
		ZAlbum[] albums = getAlbums();
		if (albums == null) return null;
		int length = albums.length;
		for (int i = 0; i < length; i++)
		{
			// If names repeat, the last match wins.
			if (albums[i].getName().equals(name)) al = albums[i];
		}
		return al;
	}

	/**
	 * Returns an array of all album names parsed from the XML config file.
	 *
	 * @return array of album names
	 */
	public String[] getAlbumNames()
	{
		ZAlbum[] albums = getAlbums();
		if (albums == null) return null;
		int length = albums.length;
		String[] names = new String[length];
		for (int i = 0; i < length; i++)
		{
			names[i] = albums[i].getName();
		}
		return names;
	}

	/**
	 * Adds a new album to the XML configuration file.
	 * @param album  album object
	 */
	public void addAlbum(ZAlbum album)
	{
		// Without a parsed config file there is nothing to add to, as in the getters.
		if (album == null || doc == null) return;
		Element rootAlbumsElement = doc.getRootElement().getChild("albums");
		if (rootAlbumsElement != null)
		{
			Element a = new Element("album");
			a.setAttribute(new Attribute("id", album.getName()));
			Element albumPath = new Element("album-path");
			String path = "";
			try
			{
				path = album.getFile().getPath();
			}
			catch (Exception e)
			{
				// Stored as the path when the album's file can't be read.
				path = "Not Available";
			}
			albumPath.setText(path);
			a.addContent(albumPath);
			rootAlbumsElement.addContent(a);
			commitChanges();
		}
	}

	/**
	 * Removes the album from the XML configuration file and deletes its directory.
	 *
	 * @param album  album object
	 */
	public void deleteAlbum(ZAlbum album)
	{
		if (album == null || doc == null) return;
		Element rootAlbumsElement = doc.getRootElement().getChild("albums");
		if (rootAlbumsElement != null)
		{
			// Reads all children of albums, not only those named album. Each must have an id
			// attribute.
			List albums = rootAlbumsElement.getChildren();
			if (albums != null)
			{
				// size is re-read each pass since removal shrinks the list
				for (int i = 0; i < albums.size(); i++)
				{
					Element e = (Element) albums.get(i);
					Attribute nameAttr = e.getAttribute("id");
					String name = nameAttr.getValue();
					String compName = album.getName();
					if (name.equals(compName))
					{
						rootAlbumsElement.removeContent(e);
						albums = rootAlbumsElement.getChildren();
						// The next entry has moved into place i, so it is read next.
						i--;
						File dir = album.getFile();
						try
						{
							// The canonical form resolves ".." and symbolic links before anything
							// is deleted. A missing path or a non-directory is skipped.
							dir = dir.getCanonicalFile();
							if ( (!dir.exists()) || (!dir.isDirectory()) ) continue;
							recursiveDelete(dir);
						}
						catch (Exception ee)
						{
							ee.printStackTrace();
						}
					}
				}
			}
			commitChanges();
		}
	}
	
	/**
	 * Deletes depth-first and stops at the first failure, returning false. Anything already
	 * removed stays gone.
	 */
	private boolean recursiveDelete(File d)
	{
		if (d == null) return false;
		if (d.isDirectory())
		{
			File[] f_array = d.listFiles();
			for (int i = 0; i < f_array.length; i++)
			{
				if (recursiveDelete(f_array[i]) == false) return false;
			}
		}
		return d.delete();
	}
	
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
				fos.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Looks only at direct children of root named album. If ids repeat, the last match wins.
	 */
	private Element getNodeByName(String name)
	{
		Element e = null;
		List children = root.getChildren("album");
		if (children == null) return e;
		int length = children.size();
		for (int i = 0; i < length; i++)
		{
			Element child = (Element) children.get(i);
			if (child.getAttribute("id").getValue().equals(name))
				e = child;
		}
		return e;
	}

	private void debug(Object o)
	{
		System.out.println("ConfigXMLMapper>" + o.toString());
	}

}
