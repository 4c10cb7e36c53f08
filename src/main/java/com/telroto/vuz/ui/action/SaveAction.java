/*
 * Saves the image in the media viewer. One shared instance is made on the first getInstance call.
 * On each event it looks up the viewer manager by class name and calls saveImage; if no manager is
 * registered, the event is dropped.
 */
package com.telroto.vuz.ui.action;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.Controller;
import com.telroto.vuz.ui.media.MediaViewerMgr;

import java.awt.event.ActionEvent;

public class SaveAction extends ZAction 
{
   private static SaveAction instance;
//-----------------------------------------------------------------------------
   public static SaveAction getInstance() 
   {
      if (instance == null)
         instance = new SaveAction();
      return instance;
   }
//-----------------------------------------------------------------------------

   private SaveAction()
   {
   }
//-----------------------------------------------------------------------------

   public void actionPerformed(ActionEvent event) 
   {
      //get MediaViewerMgr
      Controller controller = VuZ.getInstance().getContext()
            .getController("com.telroto.vuz.ui.media.MediaViewerMgr");
      // Because the lookup happens per event and not in the constructor, the action still works if
      // it was built before the manager registered.
      if (controller != null)
         ((MediaViewerMgr)controller).saveImage();
  }
//-----------------------------------------------------------------------------

   private void debug(Object o) 
   {
      System.out.println("SaveAction>" + o.toString());
   }
}
