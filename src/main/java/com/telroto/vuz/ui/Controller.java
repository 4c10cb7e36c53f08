package com.telroto.vuz.ui;

/**
   A <code>Controller</code> is a non-visual user interface element.
   Its function is responding to various user actions and user interface
   events to control the behavior of objects for a particular
   desired purpose.
 */
public interface Controller {
}
