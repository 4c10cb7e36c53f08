package com.telroto.vuz.ui.media;

/**
 * Receives the media chosen in the album's thumbnail index.
 */
public interface MediaSelectionListener {
  public void selectionChanged(MediaSelectionEvent e);
}
