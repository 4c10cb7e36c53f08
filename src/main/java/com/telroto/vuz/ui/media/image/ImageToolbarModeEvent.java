package com.telroto.vuz.ui.media.image;

/**
 * Carries an image toolbar mode together with the object that raised it. Both are set once in the
 * constructor and never change afterwards.
 */
public class ImageToolbarModeEvent {

	public static final int VIEW_MODE      = 0;
	public static final int CROP_MODE      = 1;
	public static final int ZOOM_IN_MODE   = 2;
	public static final int ZOOM_OUT_MODE  = 3;
	public static final int BALANCE_MODE   = 4;
	public static final int RESIZE_MODE    = 5;
	public static final int RED_EYE_MODE   = 6;
	public static final int UNDEF_MODE     = 99;
	
	/**
	 * UNDEF_MODE is only the field default. The constructor always overwrites it with the given
	 * value, unchecked against the constants above.
	 */
	private int mode = UNDEF_MODE;
	private Object source;
	
	/**
	 * Constructor
	 * @param sourceobj
	 * @param toolmode
	 */
	public ImageToolbarModeEvent(Object sourceobj, int toolmode) {
		this.source = sourceobj;
		this.mode   = toolmode;
	}
	
	/**
	 * Provide the Source of event
	 * @return Object  
	 */
	public Object getSource() {
		return source;
	}

	/**
	 * Provide the event type
	 * @return int     
	 * 
	 * such as: VIEW_MODE,
	 * 			CROP_MODE,
	 * 			ZOOM_IN_MODE,
	 * 			ZOOM_OUT_MODE,
	 * 			BALANCE_MODE,  
	 * 			RESIZE_MODE,   
	 * 			RED_EYE_MODE
	 */
	public int getMode() {
		return mode;
	}

	
}
