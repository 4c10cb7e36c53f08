package com.telroto.vuz.ui.action;

import javax.swing.AbstractAction;
import javax.swing.Icon;

// abstract class used to associate actions to the ui 
public abstract class ZAction extends AbstractAction 
{
     
   /**
    * These constructors only forward to AbstractAction, which keeps the name and icon.
    */
   protected ZAction() 
   {
      super();
   }

   protected ZAction(String name) 
   {
      super(name);
   }

   protected ZAction(String name, Icon icon) 
   {
      super(name, icon);
   }
}
