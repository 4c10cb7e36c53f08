/*
 * Makes crop the active image tool: when fired, the shared instance uses ZImageAction's handler to
 * pass itself to the media viewer manager, which can then read the crop code from getMode.
 */
package com.telroto.vuz.ui.action;

public class CropAction extends ZImageAction
{
   private static CropAction instance;
//-----------------------------------------------------------------------------

   public static CropAction getInstance() 
   {
      // The first call creates the action, and every later call returns that same object.
      if (instance == null)
         instance = new CropAction();
      return instance;
   }

//-----------------------------------------------------------------------------
   private CropAction()
   {
      super();
   }

//-----------------------------------------------------------------------------
   public int getMode()
   {
      return CROP_MODE;
   }

//-----------------------------------------------------------------------------
   private void debug(Object o) 
   {
      System.out.println("CropAction>" + o.toString());
   }
}
