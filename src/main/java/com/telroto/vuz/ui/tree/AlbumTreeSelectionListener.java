/*
 * Callback that receives the command events built by the album tree.
 */
package com.telroto.vuz.ui.tree;

public interface AlbumTreeSelectionListener
{
  public void selectionChanged(AlbumTreeSelectionEvent e);

}
