/*
 * Opens print setup for the media viewer. One shared instance is made on the first getInstance
 * call. Each time it fires, it looks up the viewer manager by class name and calls printSetup; if
 * no manager is registered, the event is ignored.
 */
package com.telroto.vuz.ui.action;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.Controller;
import com.telroto.vuz.ui.media.MediaViewerMgr;

import java.awt.event.ActionEvent;

public class PrintSetupAction extends ZAction 
{
   private static PrintSetupAction instance;
//-----------------------------------------------------------------------------
   public static PrintSetupAction getInstance() 
   {
      if (instance == null)
         instance = new PrintSetupAction();
      return instance;
   }
//-----------------------------------------------------------------------------

   private PrintSetupAction()
   {
   }
//-----------------------------------------------------------------------------

   public void actionPerformed(ActionEvent event) 
   {
      //get MediaViewerMgr
      Controller controller = VuZ.getInstance().getContext()
            .getController("com.telroto.vuz.ui.media.MediaViewerMgr");
      // The manager is fetched on each event rather than cached, so a manager registered after
      // this action was built is still found.
      if (controller != null)
         ((MediaViewerMgr)controller).printSetup();
  }
//-----------------------------------------------------------------------------

   private void debug(Object o) 
   {
      System.out.println("PrintSetupAction>" + o.toString());
   }
}
