/*
 * Makes selection the active image tool: the shared instance uses ZImageAction's handler to pass
 * itself to the media viewer manager, which can then read SELECT_MODE from getMode.
 */
package com.telroto.vuz.ui.action;

public class SelectAction extends ZImageAction
{
   private static SelectAction instance;
//-----------------------------------------------------------------------------

   public static SelectAction getInstance() 
   {
      if (instance == null)
         instance = new SelectAction();
      return instance;
   }

//-----------------------------------------------------------------------------
   private SelectAction()
   {
      super();
   }

//-----------------------------------------------------------------------------
   public int getMode()
   {
      // This is the same value that ZImageAction stores in mode at construction.
      return SELECT_MODE;
   }

//-----------------------------------------------------------------------------
   private void debug(Object o) 
   {
      System.out.println("SelectAction>" + o.toString());
   }
}
