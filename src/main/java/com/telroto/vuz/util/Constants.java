/*
 * Gathers shared values: version and size numbers, folder and template names, display strings,
 * command labels and icon file names. The HTML writers build template paths from TMPL_DIR and the
 * template names, and IconLoader builds icon lookups from IMG_DIR and an icon name.
 */
package com.telroto.vuz.util;

import java.io.File;

/**
 * Constant strings used to identify various commands, etc
 */

public class Constants {
	
	public static final String VERSION = "3.14";
	public static final int MAX_THUMBNAIL_DIM = 120;
	public static final int IMAGE_MAX_DIM = 640;
	public static final int FTP_PING_DELAY = 3000000;
	
	/**
	 * IconLoader joins this with "/" for a classpath lookup. The generated pages spell "img/"
	 * literally, so renaming this does not move their image links.
	 */
	public static final String IMG_DIR="img";
	public static final String CONF_DIR = "config";	
	/**
	 * Uses the platform separator, e.g. config/templates on Unix. As a relative path, file readers
	 * resolve it against the working directory.
	 */
	public static final String TMPL_DIR = Constants.CONF_DIR + File.separator + "templates";
	public static final String ALBUM_DIR = "albums";
	
	/**
	 * HtmlImageWriter writes an image description that is exactly equal to this text as an empty
	 * string.
	 */
	public static final String NOT_AVAILABLE_STRING = "Not Available";
	public static final String NOT_DEFINED_STRING   = "Not Defined";
	
	public static final String PRODUCT_URL          = "http://www.product.example";	
	
	/**
	 * HtmlIndexWriter fills this template from TMPL_DIR and writes the result as index.html in the
	 * album folder.
	 */
	public static final String HTML_INDEX_TMPL = "index_tmpl.html";
	/**
	 * HtmlImageWriter fills this template once per image and writes a page named from the image
	 * name up to its first dot, e.g. cat.jpg gives cat.html.
	 */
	public static final String HTML_PIC_TMPL   = "pic_tmpl.html";
    /**
     * HtmlIndexWriter drops the first three characters of each thumbnail name to get the picture
     * name and link, so that count must match this prefix's length.
     */
    public static final String THUMBNAIL_PREFIX = "tn_";		
    
	public static final String MY_VUZ = "myVuz";
	public static final String CANCEL = "Cancel";
	public static final String ROOT = "Root";
	
	public static final String CREATE_WEBSITE = "Create Website";
	public static final String ALBUM_CHANGE   = "Album Change";
	public static final String CANCEL_CMD     = "Cancel Action";
	
    //icons (located in img)
	public static final String FTP_ICON        = "ftp.gif"; 	
	public static final String FILE_ICON       = "file.gif"; 
	public static final String SPLASHSCREEN_ICON = "splashscreen.gif";
	public static final String APP_ICON        = "binoculars.gif"; 
	public static final String CLOSED_DIR_ICON = "dir_closed.gif"; 
	public static final String CLOSED_ALBUM_ICON = "closedalbum.gif";	
	public static final String OPEN_ICON       = "open.gif"; 
	public static final String OPEN_ALBUM_ICON = "openalbum.gif";	
	public static final String IMAGE_LEAF_ICON = "imgicon.gif"; 
	public static final String MOVIE_LEAF_ICON = "cameraicon.gif"; 
	public static final String UP_ONE_DIR_ICON = "updir.gif"; 
	public static final String FLOPPY_ICON     = "floppy.gif"; 
	public static final String WEBSERVER_ICON = "webserver.gif";
	/**
	 * Picture pages show these as img/previous.png and img/next.png, wrapped in a link only when a
	 * neighbouring non-movie node exists.
	 */
	public static final String PREVIOUS_ICON    = "previous.png";
	public static final String NEXT_ICON    = "next.png";
	public static final String UP_ICON    = "up.png";
	public static final String IMG_REVERT_ICON = "revert.gif";
	public static final String IMG_BAL_LIGHTER_ICON = "balance.gif";	
	public static final String IMG_BAL_DARKER_ICON = "balance-darker.gif";	
	public static final String IMG_BLUR_ICON = "img-blur.gif";	
	public static final String IMG_SHARPEN_ICON = "img-sharpen.gif";	
	public static final String IMG_INVERT_ICON = "img-invert.gif";	
	public static final String IMG_CROP_ICON = "crop.gif";	
	public static final String IMG_RED_EYE_ICON = "red_eye.gif";	
	public static final String IMG_RESIZE_ICON = "resize.gif";	
	public static final String IMG_SEL_ARROW_ICON = "sel_arrow.gif";
	public static final String IMG_ZOOM_IN_ICON = "zoom_in.gif";	
	public static final String IMG_ZOOM_OUT_ICON = "zoom_out.gif";	
	public static final String IMG_PRINT_ICON = "printer.gif";	
	public static final String IMG_SAVE_ICON = "save.gif";
	public static final String IMG_ROTATE_ICON = "rotate.gif";
	public static final String VCR_PLAY_ICON = "play.gif";
	public static final String VCR_PAUSE_ICON = "pause.gif";
	public static final String VCR_STOP_ICON = "stop.gif";
	public static final String VCR_VOLUME_ICON = "volume.gif";
	public static final String VCR_VOLUME_MUTE_ICON = "volume-mute.gif";
	public static final String VCR_FORWARD_ICON = "vcr-fwd.gif";
	public static final String VCR_REWIND_ICON = "vcr-rev.gif";
	public static final String STILL_CAM_ICON = "stillcam.gif";
	public static final String SS_CLOSE_ICON = "ss-close.gif";
	public static final String SS_PREV_ICON = "ss-prev.gif";
	public static final String SS_NEXT_ICON = "ss-next.gif";	
	public static final String ADD_IMAGE_ICON = "move_right.gif";
	public static final String REMOVE_IMAGE_ICON = "move_left.gif";
}
