/*
 * Applies one fixed image filter or transform to whatever the media viewer shows. Each instance
 * keeps the filter code given to its constructor. Each time it fires, it looks up the viewer
 * manager by class name and passes that code to transformImage.
 */
package com.telroto.vuz.ui.action;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.media.MediaViewerMgr;

import java.awt.event.ActionEvent;

public class ImageEditorAction extends ZAction
{
   /**
    * These filter codes go to transformImage unchanged; the constructor does not check that a type
    * falls in this 0 to 8 range.
    */
   public static final int ROTATE = 0;
   public static final int LIGHTEN = 1;
   public static final int DARKEN = 2;
   public static final int BLUR = 3;
   public static final int SHARPEN = 4;
   public static final int POSTERIZE = 5;
   public static final int INVERT = 6;
   public static final int RESCALE_UP = 7;
   public static final int RESCALE_DOWN = 8;

   private int filterType;
//-----------------------------------------------------------------------------

   public ImageEditorAction(int type) 
   {
      filterType = type;
   }

//-----------------------------------------------------------------------------
  public void actionPerformed(ActionEvent e) 
  {
     //get MediaViewerMgr
     MediaViewerMgr mgr = (MediaViewerMgr)VuZ.getInstance().getContext()
           .getController("com.telroto.vuz.ui.media.MediaViewerMgr");
     if (mgr != null)
        mgr.transformImage(filterType);
  }

//-----------------------------------------------------------------------------
   private void debug(Object o) 
   {
      System.out.println("ImageEditorAction>" + o.toString());
   }
}
