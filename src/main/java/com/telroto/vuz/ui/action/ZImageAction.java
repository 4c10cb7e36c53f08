/*
 * Base class for actions that choose an image tool mode instead of acting right away. When a
 * subclass fires, it passes itself to the media viewer manager's setImageAction. The manager can
 * later call getMode to learn which tool is active, and subclasses supply getMode.
 */
package com.telroto.vuz.ui.action;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.media.MediaViewerMgr;

import java.awt.event.ActionEvent;

public abstract class ZImageAction extends ZAction
{
   /**
    * Mode codes that subclasses return from getMode.
    */
   public static final int SELECT_MODE = 0;
   public static final int CROP_MODE = 1;
   public static final int ZOOM_IN_MODE = 2;
   public static final int ZOOM_OUT_MODE = 3;
   public static final int ZOOM_BY_FAC_MODE = 4;

   protected int mode;
//-----------------------------------------------------------------------------

   protected ZImageAction()
   {
      super();
      mode = SELECT_MODE;
   }
//-----------------------------------------------------------------------------

   abstract public int getMode();
   
//-----------------------------------------------------------------------------
   public void actionPerformed(ActionEvent e) 
   {
     //get MediaViewerMgr
     MediaViewerMgr mgr = (MediaViewerMgr)VuZ.getInstance().getContext()
           .getController("com.telroto.vuz.ui.media.MediaViewerMgr");
     if (mgr != null)
        mgr.setImageAction(this);
  }

}
