/*
 * Event sent to selection listeners; its source is the tree node, and its AWT id holds one of the
 * command constants below.
 */
package com.telroto.vuz.ui.tree;

import java.awt.AWTEvent;

public class AlbumTreeSelectionEvent
    extends AWTEvent
{
    public static final int ROOT_SUMMARY_CMD=0;
    public static final int ALBUM_SUMMARY_CMD=1;
    public static final int SET_IMAGE_CMD=2;
    public static final int SELECT_IMAGE_CMD=3;
    public static final int UNDEF_CMD=999;

    public AlbumTreeSelectionEvent(Object source, int id) {
        super(source, id);
    }

    /**
     * Throws ClassCastException when the source is not an AlbumTreeNode.
     */
    public AlbumTreeNode getNodeObject(){
      return (AlbumTreeNode)getSource();
    }
}
