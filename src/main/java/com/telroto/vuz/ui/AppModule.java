package com.telroto.vuz.ui;

/**
   <code>AppModule</code> represents a generic, visual user interface
   element of the application.
 */
public interface AppModule extends Module {
}
