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

  public void removeListener(AlbumTreeSelectionListener listener) {
    listeners.remove(listener);
  }

  public void notifySelectionChanged(AlbumTreeSelectionEvent e) {
    // The listeners are copied once, so a listener added or removed while the event is
    // delivered, as a context menu does, changes only the next event.
    Object[] copy = listeners.toArray();
    for (int i = 0; i < copy.length; i++) {
      ((AlbumTreeSelectionListener)copy[i]).selectionChanged(e);
    }
  }

  private void debug(Object obj) {
    System.out.println("AlbumTreeSelectionHandler>" + obj.toString());
  }
}
