/*
 * Deletes whatever is selected in the album tree when the menu action fires. doAction fetches the
 * album and tree controllers from the application context into fields that the helpers then use,
 * and dispatches on the selection size: nothing for none, deleteSingleNode for one,
 * deleteMultipleNodes for several. An album node is deleted by name, and a picture or movie node
 * is removed from its parent album.
 */
package com.telroto.vuz.ui.menu;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;
import com.telroto.vuz.ui.util.CursorUtil;

import java.awt.event.ActionEvent;

/**
 * "Delete" menu item.
 */
public class DeleteMenuItem extends ZMenuItem {
    private AlbumTreeNode node;

    /**
     * Filled by doAction on every action; the helpers read these fields, so they must run after
     * that lookup.
     */
    private AlbumMgr albumMgr;
    private AlbumTreeMgr treeMgr;


    public DeleteMenuItem(String label) {
        super(label);
    }

    public void doAction(ActionEvent e) {
        albumMgr = (AlbumMgr) VuZ.getInstance().getContext()
            .getController(AlbumMgr.class.getName());
        treeMgr = (AlbumTreeMgr) VuZ.getInstance().getContext()
            .getController(AlbumTreeMgr.class.getName());
        AlbumTreeNode[] selNodes = treeMgr.getSelectedNodes();

        if (selNodes == null || selNodes.length < 1) {
            return;
        } else if (selNodes.length == 1) {
            deleteSingleNode(selNodes[0]);
        } else {
            deleteMultipleNodes(selNodes);
        }
    }

    /**
     * Node types other than album, picture or movie fall through both branches and are left alone.
     */
    private void deleteSingleNode(AlbumTreeNode node) {
        if (node == null) {
            return;
        }

        // node type 1 is an album, 2 and 3 are media entries inside an album
        int nodeType = node.getNodeType();
        if (nodeType == AlbumTreeNode.ALBUM_NODE) {
            String albumName = node.getNodeName();
            albumMgr.deleteAlbum(albumName);
        } else if ((nodeType == AlbumTreeNode.PIC_NODE)
                || (nodeType == AlbumTreeNode.MOVIE_NODE)) {
            // A media node's parent is its album node, whose node name identifies the album to the
            // manager.
            AlbumTreeNode parent = (AlbumTreeNode) node.getParent();
            String albumName = parent.getNodeName();
            String mediaName = node.getNodeName();
            albumMgr.removeMediaFromAlbum(albumName, mediaName);
        }
    }

    private void deleteMultipleNodes(AlbumTreeNode[] selNodes) {
        if (selNodes == null || selNodes.length < 1) {
            return;
        }
        frame.setCursor(CursorUtil.getWaitCursor());

        // Media that share the first node's album are removed from it in one batch.
        AlbumTreeNode parent = (AlbumTreeNode) selNodes[0].getParent();
        String albumName = parent.getNodeName();
        // Indexed like selNodes, so every slot is filled by the time the batch call is reached.
        String[] medias = new String[selNodes.length];

        // A null node ends the method before removeMediasFromAlbum, so nothing is removed. Albums,
        // and media of more than one album, go one node at a time through deleteSingleNode, each
        // with its own warning.
        for (int i = 0; i < selNodes.length; i++) {
            AlbumTreeNode node = selNodes[i];
            if (node == null) {
                return;
            }
            // Parents are compared by reference. For pictures p1, p2 and album A, p1's name is
            // stored, then A triggers the per-node path, which deletes p1, p2 and A one at a time.
            if ((node.getNodeType() == AlbumTreeNode.ALBUM_NODE) || (node.getParent() != parent)) {
                for (int j = 0; j < selNodes.length; j++) {
                    deleteSingleNode(selNodes[j]);
                }
                frame.setCursor(CursorUtil.getDefaultCursor());
                return;
            }
            medias[i] = node.getNodeName();
        }

        albumMgr.removeMediasFromAlbum(albumName, medias);
        frame.setCursor(CursorUtil.getDefaultCursor());
    }

    /**
     * Batch-removes the nodes from the first node's album without checking node types or parents,
     * so every node is assumed to be a media entry of that album.
     */
    private class DeleteNodesTask implements Runnable {
        private final AlbumTreeNode[] selNodes;

        DeleteNodesTask(AlbumTreeNode[] selNodes) {
            this.selNodes = selNodes;
        }

        public void run() {
            frame.setCursor(CursorUtil.getWaitCursor());

            AlbumTreeNode parent = (AlbumTreeNode) selNodes[0].getParent();
            String albumName = parent.getNodeName();
            String[] medias = new String[selNodes.length];

            for (int i = 0; i < selNodes.length; i++) {
                AlbumTreeNode node = selNodes[i];
                if (node == null) {
                    return;
                }
                medias[i] = node.getNodeName();
            }

            albumMgr.removeMediasFromAlbum(albumName, medias);

            frame.setCursor(CursorUtil.getDefaultCursor());
        }
    }

    /**
     * Prints to standard output, prefixed with the class name.
     */
    private void debug(Object obj) {
        System.out.println("DeleteMenuItem>" + obj.toString());
    }
}
