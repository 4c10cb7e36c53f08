package com.telroto.vuz.ui.media;

import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.util.List;
import java.util.Vector;

/**
 * Keeps the thumbnail index's selection listeners in registration order and delivers each
 * selection to all of them in that order.
 */
public class MediaSelectionHandler {
  private List listeners = new Vector();

  /**
   * A null listener is ignored, and a listener registered twice still gets one call per event.
   */
  public void addListener(MediaSelectionListener listener) {
    if (listener == null) {
      return;
    }
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * A null node sends no event at all.
   */
  public void notifySelectionChanged(AlbumTreeNode node) {
    if (node == null) {
      return;
    }
    MediaSelectionEvent event = new MediaSelectionEvent(node);
    int size = listeners.size();
    for (int i = 0; i < size; i++) {
      ((MediaSelectionListener)listeners.get(i)).selectionChanged(event);
    }
  }

  private void debug(Object msg) {
    System.out.println("MediaSelectionHandler>" + msg.toString());
  }
}
