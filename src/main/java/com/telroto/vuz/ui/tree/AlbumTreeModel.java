/*
 * DefaultTreeModel for the album tree that attaches a listener to itself at construction; the root
 * may start as null and be set later.
 */
package com.telroto.vuz.ui.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class AlbumTreeModel
    extends DefaultTreeModel
{

    public AlbumTreeModel(TreeNode root) {
        super(root);
        this.addTreeModelListener(new AlbumTreeModelListener());
    }

    private class AlbumTreeModelListener
        implements TreeModelListener
    {
      /**
       * Reads the first changed child under the event's parent node. A change reported on the root
       * carries null child indices, and the NullPointerException that follows is caught and
       * ignored.
       */
      public void treeNodesChanged(TreeModelEvent e){
        DefaultMutableTreeNode node;
        node = (DefaultMutableTreeNode)(e.getTreePath().getLastPathComponent());
        try{
          DefaultMutableTreeNode son = (DefaultMutableTreeNode)node.getChildAt(e.getChildIndices()[0]);
        }catch(NullPointerException exc){}
      }

      public void treeNodesInserted(TreeModelEvent e){
      }

      public void treeNodesRemoved(TreeModelEvent e){
      }

      public void treeStructureChanged(TreeModelEvent e){
      }
    }

    
    private void debug(Object obj) {
        System.out.println("AlbumTreeModel>" + obj.toString());
    }
}
