/*
 * Shows albums and their pictures and movies as a Swing tree, and turns selections and mouse
 * clicks into AlbumTreeSelectionEvents whose command id depends on the node type. The constructor
 * installs three things: a renderer that picks icons by node type, an expansion listener that
 * collapses unrelated branches, and a selection listener that forwards events to the shared
 * AlbumTreeSelectionHandler. mouseClicked also sends events to that handler, opens a context menu
 * on right clicks and sends set-image commands on double clicks. Both the selection listener and
 * mouseClicked write selectedNode, so it holds whichever node was last selected or clicked.
 */
package com.telroto.vuz.ui.tree;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.NavModule;
import com.telroto.vuz.ui.menu.ZAlbumTreeMenu;
import com.telroto.vuz.util.IconLoader;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class AlbumTree extends JTree implements NavModule, MouseListener
{
  /**
   * Receives every event built in this class; it is created once in the constructor and handed to
   * callers through getSelectionHandler.
   */
  private AlbumTreeSelectionHandler selectionHandler;
  /**
   * Last node selected or clicked; it stays null until then and becomes null again when the
   * selection is cleared.
   */
  private AlbumTreeNode selectedNode=null;

  public AlbumTree() {
    super();
    setShowsRootHandles(true);
    setExpandsSelectedPaths(true);
    addMouseListener(this);

    // The renderer loads its icons when it is constructed, so the application context must already
    // hold an IconLoader when this tree is built.
    setCellRenderer(new AlbumTree.AlbumTreeRenderer(this));
    selectionHandler=new AlbumTreeSelectionHandler();

    // keep only the root, the node just expanded and the selected nodes expanded
    addTreeExpansionListener(new TreeExpansionListener() {
      public void treeExpanded(TreeExpansionEvent treeExpansionEvent) {
        TreePath[] selectedPaths=getSelectionPaths();
        TreePath expandedPath=treeExpansionEvent.getPath();

        TreePath tp;
        // After any expansion, every row is collapsed except row 0 (the root) and the rows on the
        // paths to the node just expanded and to each selected node, so an album opened by its
        // handle stays open and every selected picture keeps its album open (collapsing would
        // select the album in its place).
        // getRowCount() is read again on each pass because collapsing a row removes the rows under
        // it.
        rows:
        for (int i=0; i < getRowCount(); i++) {
          tp=getPathForRow(i);
          // When nothing is selected, getSelectionPaths returns null, so only the root and the
          // path just expanded are kept open.
          for (int j=0; (selectedPaths != null) && (j < selectedPaths.length); j++)
            if (tp.isDescendant(selectedPaths[j]))
              continue rows;
          if (tp.isDescendant(expandedPath))
            continue;
          if (i == 0)
            continue;
          // Collapsing row i removes its subtree's rows, so the next pass reads the first row
          // after that subtree and skips none.
          collapseRow(i);
        }
      }
      public void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {
      }
    }
    );
    addTreeSelectionListener(new TreeSelectionListener() {
      // Maps the lead node's type to a command: an album gives ALBUM_SUMMARY_CMD, a picture or
      // movie gives SELECT_IMAGE_CMD and the root gives ROOT_SUMMARY_CMD. Any other type sends
      // nothing. With several rows selected, only the last selected node is reported.
      public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        AlbumTreeNode treeNode=
          (AlbumTreeNode)getLastSelectedPathComponent();
        // Stored before the null check, so clearing the selection also clears selectedNode without
        // notifying the handler.
        selectedNode=treeNode;
        if (treeNode == null) {
          return;
        }
        // Notifies while holding the handler's monitor, so this cannot interleave with other code
        // that synchronizes on the same handler.
        synchronized (selectionHandler) {
          AlbumTreeSelectionEvent e=null;
          int nodeType=treeNode.getNodeType();
          if (nodeType == AlbumTreeNode.ALBUM_NODE) {
            e=new AlbumTreeSelectionEvent(treeNode, AlbumTreeSelectionEvent.ALBUM_SUMMARY_CMD);
          }
          else if (nodeType == AlbumTreeNode.PIC_NODE) {
            e=new AlbumTreeSelectionEvent(treeNode, AlbumTreeSelectionEvent.SELECT_IMAGE_CMD);
          }
          else if (nodeType == AlbumTreeNode.MOVIE_NODE) {
            e=new AlbumTreeSelectionEvent(treeNode, AlbumTreeSelectionEvent.SELECT_IMAGE_CMD);
          }
          else if (nodeType == AlbumTreeNode.ROOT_NODE) {
            e=new AlbumTreeSelectionEvent(treeNode, AlbumTreeSelectionEvent.ROOT_SUMMARY_CMD);
          }
          if (e != null) {
            selectionHandler.notifySelectionChanged(e);
          }
        }
      }
    }
    );

  }

  /**
   * Each call wraps the tree in a new scroll pane, and since a Swing component has only one
   * parent, the tree moves into the newest pane.
   */
  public Component getContent() {
    return new JScrollPane(this);
  }

  public AlbumTreeSelectionHandler getSelectionHandler() {
    return selectionHandler;
  }

  public AlbumTreeNode getSelectedNode() {
    return selectedNode;
  }

  /**
   * Selects the three-step path root, parent, node. This equals the node's real path only when the
   * parent is a direct child of the root, as with a picture or movie in an album.
   * setExpandsSelectedPaths(true) then opens that album, and the selection listener sends the
   * matching event. A null node leaves the selection unchanged.
   */
  public void setSelectedNode(AlbumTreeNode node) {
    if (node == null) {
      return;
    }
    TreeNode parentNode=node.getParent();
    Object[] nodeSpec=new Object[] {getModel().getRoot(), parentNode, node};
    TreePath tp=new TreePath(nodeSpec);
    this.setSelectionPath(tp);
  }

  //---MouseListener
  public void mouseClicked(MouseEvent e) {
    // Both lookups use the same point; a row of -1 means there is no row there, so path is
    // non-null inside the branch below.
    int row=getRowForLocation(e.getX(), e.getY());
    TreePath path=getPathForLocation(e.getX(), e.getY());
    if (row != -1) {
      AlbumTreeNode treeNode=(AlbumTreeNode)path.getLastPathComponent();
      // Right clicks also update selectedNode, even though the tree selection itself is not
      // changed here.
      selectedNode=treeNode;
      if (SwingUtilities.isRightMouseButton(e)) {
        ZAlbumTreeMenu treeMenu=new ZAlbumTreeMenu(treeNode);
        treeMenu.show(e.getComponent(), e.getX(), e.getY());
      }
      else { //mouse event is not right click
        AlbumTreeSelectionEvent ne=null;
        int nodeType=selectedNode.getNodeType();
        // Click counts above two send nothing, and a double click on an album or on the root sends
        // nothing either.
        int clickCount=e.getClickCount();
        if (clickCount == 1) { //mouse was clicked once
          if (nodeType == AlbumTreeNode.ALBUM_NODE) {
            // A single click anywhere on an album row opens it, not only a click on its handle;
            // the expansion fires the listener above, which collapses other albums.
            setExpandedState(path, true);
            ne=new AlbumTreeSelectionEvent(treeNode, AlbumTreeSelectionEvent.ALBUM_SUMMARY_CMD);
          }
          else if (nodeType == AlbumTreeNode.PIC_NODE) {
            ne=new AlbumTreeSelectionEvent(treeNode, AlbumTreeSelectionEvent.SELECT_IMAGE_CMD);
          }
          else if (nodeType == AlbumTreeNode.MOVIE_NODE) {
            ne=new AlbumTreeSelectionEvent(treeNode, AlbumTreeSelectionEvent.SELECT_IMAGE_CMD);
          }
          else if (nodeType == AlbumTreeNode.ROOT_NODE) {
            ne=new AlbumTreeSelectionEvent(treeNode, AlbumTreeSelectionEvent.ROOT_SUMMARY_CMD);
          }
        }
        else if (clickCount == 2) {
          if (nodeType == AlbumTreeNode.PIC_NODE) {
            ne=new AlbumTreeSelectionEvent(treeNode, AlbumTreeSelectionEvent.SET_IMAGE_CMD);
          }
          else if (nodeType == AlbumTreeNode.MOVIE_NODE) {
            ne=new AlbumTreeSelectionEvent(treeNode, AlbumTreeSelectionEvent.SET_IMAGE_CMD);
          }
        }
        if (ne != null) {
          selectionHandler.notifySelectionChanged(ne);
        }
      }
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  //---utils---
  private void debug(Object obj) {
    System.out.println("AlbumTree>" + obj.toString());
  }

  private static class AlbumTreeRenderer
    extends DefaultTreeCellRenderer
  {
    private IconLoader iconLoader;
    private Icon closedAlbumIcon, openAlbumIcon, imageIcon, movieIcon;
    private final AlbumTree albumTree;

    public AlbumTreeRenderer(AlbumTree albumTree) {
      super();
      this.albumTree=albumTree;
      // The icons are looked up once, from the IconLoader registered in the application context
      // under its class name.
      iconLoader=(IconLoader)VuZ.getInstance().getContext().getResource(IconLoader.class.getName());
      closedAlbumIcon=iconLoader.getIcon("closedalbum.gif");
      openAlbumIcon=iconLoader.getIcon("openalbum.gif");
      imageIcon=iconLoader.getIcon("imgicon.gif");
      movieIcon=iconLoader.getIcon("cameraicon.gif");
    }

    /**
     * The default renderer first sets the text, colours and its own icons, and this method then
     * replaces the icon by node type. The root keeps the default open or closed folder icon, and a
     * value that is not an AlbumTreeNode keeps the default icon. The same label is returned for
     * every cell.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      if (value instanceof AlbumTreeNode) {
        int type=((AlbumTreeNode)value).getNodeType();
        if (type == AlbumTreeNode.ROOT_NODE) {
          Icon icon=expanded ? getOpenIcon() : getClosedIcon();
          setIcon(icon);
        }
        else if (type == AlbumTreeNode.ALBUM_NODE) {
          Icon icon=expanded ? openAlbumIcon : closedAlbumIcon;
          setIcon(icon);
        }
        else if (type == AlbumTreeNode.PIC_NODE) {
          setIcon(imageIcon);
        }
        else if (type == AlbumTreeNode.MOVIE_NODE) {
          setIcon(movieIcon);
        }
      }
      return this;
    }
  }
}
