/*
 * Tree node whose user object is its display name and whose integer type, root, album, picture or
 * movie, decides icons, selection commands and drop rules.
 */
package com.telroto.vuz.ui.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class AlbumTreeNode
    extends DefaultMutableTreeNode
{

  public static final int ROOT_NODE = 0;
  public static final int ALBUM_NODE = 1;
  public static final int PIC_NODE = 2;
  public static final int MOVIE_NODE = 3;


  /**
   * Expected to be one of the four constants above but not checked; any other value gets the
   * default icon and sends no events.
   */
  private int nodeType;

  public AlbumTreeNode(Object name, int nodeType) {
    super(name);
    this.nodeType = nodeType;
  }

  public void setNodeType(int nodeType) {
    this.nodeType = nodeType;
  }

  public int getNodeType() {
    return nodeType;
  }

  /**
   * Throws NullPointerException when the user object is null.
   */
  public String getNodeName() {
    return getUserObject().toString();
  }

  public TreeNode getParentNode(){
    return this.getParent();
  }

  private void debug(Object obj) {
    System.out.println("AlbumTreeNode>" + obj.toString());
  }

}
