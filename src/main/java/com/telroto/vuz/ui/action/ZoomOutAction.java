/*
 * Asks the media viewer manager to zoom out right away. It extends ZAction rather than
 * ZImageAction, so no tool mode is set. Each time it fires, the single lazily built instance looks
 * up the manager by class name and calls zoomOut, ignoring the event when no manager is
 * registered.
 */
package com.telroto.vuz.ui.action;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.Controller;
import com.telroto.vuz.ui.media.MediaViewerMgr;

import java.awt.event.ActionEvent;

public class ZoomOutAction extends ZAction 
{
   private static ZoomOutAction instance;
//-----------------------------------------------------------------------------

   public static ZoomOutAction getInstance() 
   {
      // The first request creates the action, and every later call returns this same object.
      if (instance == null)
         instance = new ZoomOutAction();
      return instance;
   }

//-----------------------------------------------------------------------------
   private ZoomOutAction()
   {
      super();
   }

//-----------------------------------------------------------------------------
   public void actionPerformed(ActionEvent e) 
   {
     //get MediaViewerMgr
     Controller controller = VuZ.getInstance().getContext()
           .getController("com.telroto.vuz.ui.media.MediaViewerMgr");
     if (controller != null)
        ((MediaViewerMgr)controller).zoomOut();
  }

//-----------------------------------------------------------------------------
   private void debug(Object o) 
   {
      System.out.println("ZoomOutAction>" + o.toString());
   }
}
