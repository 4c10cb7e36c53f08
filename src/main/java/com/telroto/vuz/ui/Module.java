package com.telroto.vuz.ui;

import java.awt.Component;

/**
   <code>Module</code> is the base interface for classes that 
   represent user interface elements that can be displayed as
   a result of interaction with the user.
 */
public interface Module {

    /**
       Get the contents of the module for display to the user.

       @return component representing the contents of this module
     */
    public Component getContent();
}
