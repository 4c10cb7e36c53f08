/*
 * Turns on a zoom-by-factor tool from a combo box. Each time it fires, it parses the chosen
 * percentage into zoomFactor. The inherited handler then registers this action with the media
 * viewer manager, which can read the factor through getZoomFactor.
 */
package com.telroto.vuz.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

public class ZoomAction extends ZImageAction
{
   private static ZoomAction instance;  
   private int zoomFactor = 100; 
//-----------------------------------------------------------------------------

   public static ZoomAction getInstance() 
   {
      if (instance == null)
         instance = new ZoomAction();
      return instance;
   }

//-----------------------------------------------------------------------------
   private ZoomAction()
   {
      super();
   }

//-----------------------------------------------------------------------------
   public int getMode()
   {
      return ZOOM_BY_FAC_MODE;
   }

//-----------------------------------------------------------------------------
   public int getZoomFactor()
   {
      return zoomFactor;
   }

//-----------------------------------------------------------------------------
   public void actionPerformed(ActionEvent e) 
   {  
      //set zoom factor
      JComboBox cb = (JComboBox)e.getSource();
      String factor = (String)cb.getSelectedItem();
      // For "150%", last is 3 and the parsed factor is 150. An item with no percent sign keeps the
      // previous factor, and a non-numeric prefix such as "abc%" makes parseInt throw before the
      // manager is told.
      int last = factor.lastIndexOf("%");
      if (last != -1) {
         zoomFactor = Integer.parseInt(factor.substring(0, last));
     }

      //call super and set action
      super.actionPerformed(e);
  }
//-----------------------------------------------------------------------------
   private void debug(Object o) 
   {
      System.out.println("ZoomAction>" + o.toString());
   }
}
