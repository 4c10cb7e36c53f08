package com.telroto.vuz.ui;

/**
   <code>NavModule</code> represents a visual user interface
   element used for navigation.
 */
public interface NavModule extends Module {
    
}
