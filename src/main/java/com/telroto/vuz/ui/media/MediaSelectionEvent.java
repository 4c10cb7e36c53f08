package com.telroto.vuz.ui.media;

import com.telroto.vuz.ui.tree.AlbumTreeNode;

/**
 * Carries the tree node of the media chosen in the thumbnail index.
 */
public class MediaSelectionEvent {
  private AlbumTreeNode objectNode;

  public MediaSelectionEvent(AlbumTreeNode objectNode) {
    this.objectNode = objectNode;
  }

  public AlbumTreeNode getObjectNode() {
    return objectNode;
  }
}
