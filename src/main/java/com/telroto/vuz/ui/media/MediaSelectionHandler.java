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

  public void addListener(MediaSelectionListener listener) {
    listeners.add(listener);
  }

  public void notifySelectionChanged(AlbumTreeNode node) {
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
