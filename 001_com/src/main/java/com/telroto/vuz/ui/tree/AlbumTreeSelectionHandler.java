package com.telroto.vuz.ui.tree;

import java.util.List;
import java.util.Vector;

/**
 * Keeps the album tree's selection listeners in registration order and delivers each event to all
 * of them in that order.
 */
public class AlbumTreeSelectionHandler
{
  private List listeners = new Vector();

  public void addListener(AlbumTreeSelectionListener listener) {
    listeners.add(listener);
  }

  public void notifySelectionChanged(AlbumTreeSelectionEvent e) {
    // The size is read once, so a listener added while the event is delivered, as a context menu
    // does, is first called on the next event.
    int size = listeners.size();
    for (int i = 0; i < size; i++) {
      ((AlbumTreeSelectionListener)listeners.get(i)).selectionChanged(e);
    }
  }

  private void debug(Object obj) {
    System.out.println("AlbumTreeSelectionHandler>" + obj.toString());
  }
}
