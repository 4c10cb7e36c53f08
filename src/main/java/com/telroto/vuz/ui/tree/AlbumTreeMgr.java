/*
 * Keeps one AlbumTree and its AlbumTreeModel in step with albums and their media, and lets files
 * be dropped onto album nodes to add them. Album and media objects supply their own tree nodes,
 * which are inserted into or removed from the model so the tree's listeners are notified. Media
 * selection events from elsewhere become tree selections, and album change events rebuild that
 * album's children. The model starts without a root, so setRootNode must run before addAlbum has
 * any effect.
 */
package com.telroto.vuz.ui.tree;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumEvent;
import com.telroto.vuz.album.AlbumEventListener;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.album.ZMedia;
import com.telroto.vuz.ui.Controller;
import com.telroto.vuz.ui.Module;
import com.telroto.vuz.ui.filebrowser.AddImagesDialog;
import com.telroto.vuz.ui.media.MediaSelectionEvent;
import com.telroto.vuz.ui.media.MediaSelectionListener;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AlbumTreeMgr
  implements Controller, MediaSelectionListener, AlbumEventListener,
  ActionListener,
  DropTargetListener,
  DragGestureListener,
  DragSourceListener
{

  /**
   * Created by the first getInstance call and returned by every later call.
   */
  private static AlbumTreeMgr instance;

  private AlbumTree tree;
  private AlbumTreeModel model;
  private DragSource dragSource;


  public static AlbumTreeMgr getInstance(){
    if (instance == null){
      instance = new AlbumTreeMgr();
    }
    return instance;
  }

  private AlbumTreeMgr(){
    super();
    instance = this;
    VuZ.getInstance().getContext();
    tree = new AlbumTree();
    // Several unrelated rows can be selected at once; getSelectedNodes reports them all, and the
    // tree's expansion listener keeps each one's album open.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    model = new AlbumTreeModel(null);
    // The DropTarget created next registers this object as the tree's drop listener for copy or
    // move actions, so drop and dragOver below handle anything dragged onto the tree.
    tree.setModel(model);

    //allow drop
    DropTarget dropTarget = new DropTarget(tree, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY_OR_MOVE, this);

  }

  public void albumAdded(AlbumEvent ev){
    ZAlbum album = ev.getAlbum();
  }


  public void albumRemoved(AlbumEvent ev){
    ZAlbum album = ev.getAlbum();
  }


  public void albumChanged(AlbumEvent ev){
    refreshAlbumNodes(ev.getAlbum());
  }

  /**
   * Moves the tree selection to the event's node; setSelectedNode ignores a null node, and the
   * tree's selection listener then notifies the selection handler.
   */
  public void selectionChanged(MediaSelectionEvent e){
    if (e == null){
      return;
    }
    AlbumTreeNode selectedNode = e.getObjectNode();
    System.gc();
    tree.setSelectedNode(selectedNode);
  }


  public void addAlbums(ZAlbum[] album){
    if (album != null){
      for (int i=0; i < album.length; i++){
        addAlbum(album[i]);
      }
    }
  }


  public void addAlbum(ZAlbum album){
    // A null root makes this a no-op, so albums added before setRootNode are not shown.
    AlbumTreeNode root = (AlbumTreeNode)model.getRoot();
    if ((album != null) && (root != null)){
      // Index getChildCount() appends the album after the existing ones; the album's media are
      // then appended in array order.
      model.insertNodeInto(album.getNode(), root, root.getChildCount());
      tree.scrollPathToVisible(new TreePath(album.getNode().getPath()));
      addMediaToAlbum(album, album.getMediaAsArray());
    }
  }


  /**
   * removeAllChildren acts on the node directly and fires no model events. After the album's
   * current media are re-inserted, reload makes the view rebuild the subtree; without it the view
   * would keep rows for the removed children.
   */
  public void refreshAlbumNodes(ZAlbum album){
    if (album == null){
      return;
    }
    AlbumTreeNode albumNode = album.getNode();
    albumNode.removeAllChildren();
    addMediaToAlbum(album, album.getMediaAsArray());
    model.reload(albumNode);
  }



  /**
   * Appends the media node as the album's last child, then scrolls to the album's row rather than
   * to the new media row.
   */
  public void addMediaToAlbum(ZAlbum album, ZMedia media){
    if ((album == null) || (media == null)){
      return;
    }
    AlbumTreeNode mediaNode = media.getNode();
    model.insertNodeInto(mediaNode, album.getNode(), album.getNode().getChildCount());
    tree.scrollPathToVisible(new TreePath(album.getNode().getPath()));
  }


  /**
   * Each element must be non-null, because a null element throws NullPointerException part way
   * through the loop. The scroll repeats after every insert.
   */
  public void addMediaToAlbum(ZAlbum album, ZMedia[] media){
    if ((album == null) || (media == null)){
      return;
    }
    for (int i=0; i < media.length; i++){
      AlbumTreeNode mediaNode = media[i].getNode();
      model.insertNodeInto(mediaNode, album.getNode(), album.getNode().getChildCount());
      tree.scrollPathToVisible(new TreePath(album.getNode().getPath()));
    }
  }


  /**
   * Returns true for any non-null album; removeNodeFromParent throws IllegalArgumentException when
   * the node has no parent.
   */
  public boolean deleteAlbumNode(ZAlbum album){
    boolean deleted = false;
    if (album != null){
      AlbumTreeNode albumNode = album.getNode();
      model.removeNodeFromParent(albumNode);
      deleted = true;
    }
    return deleted;
  }


  /**
   * Same rule as deleteAlbumNode: true for any non-null media, and an exception if the node has no
   * parent.
   */
  public boolean deleteMediaNode(ZMedia media){
    boolean deleted = false;
    if (media != null){
      AlbumTreeNode mediaNode = media.getNode();
      model.removeNodeFromParent(mediaNode);
      deleted = true;
    }
    return deleted;
  }


  /**
   * setRoot fires a structure change, so the tree redraws from the new root, which may be null.
   */
  public void setRootNode(AlbumTreeNode rootNode){
    model.setRoot(rootNode);
  }


  /**
   * Returns null when nothing is selected; otherwise one node per selected path, in the order
   * getSelectionPaths gives.
   */
  public AlbumTreeNode[] getSelectedNodes(){
    TreePath[] paths = tree.getSelectionPaths();
    if (paths == null){
      return null;
    }
    AlbumTreeNode[] nodes = new AlbumTreeNode[paths.length];
    for (int i=0; i < paths.length; i++){
      nodes[i] = (AlbumTreeNode)paths[i].getLastPathComponent();
    }
    return nodes;
  }


  /**
   * Returns the tree's last selected or right-clicked node, which can differ from what
   * getSelectedNodes reports.
   */
  public AlbumTreeNode getSelectedNode(){
    return tree.getSelectedNode();
  }



  public AlbumTreeSelectionHandler getSelectionHandler(){
    return tree.getSelectionHandler();
  }


  public void commitAlbum(ZAlbum album){
  }


  public Module getModule(){
    return tree;
  }

  public void dragGestureRecognized(DragGestureEvent e){
  }

  /**
   * Accepts a drop only onto an album node and only as a Java file list. An empty spot, another
   * node type or another flavour is rejected. The album's name and the dropped files then go to
   * AddImagesDialog.
   */
  public void drop(DropTargetDropEvent e){
    Transferable transferable = e.getTransferable();
    Point p = e.getLocation();
    TreePath path = tree.getPathForLocation(p.x, p.y);
    if (path == null){
      e.rejectDrop();
      return;
    }
    Object nodeObject = path.getLastPathComponent();
    if ((nodeObject != null) && (nodeObject instanceof AlbumTreeNode)){
      AlbumTreeNode node = (AlbumTreeNode)nodeObject;
      int type = node.getNodeType();
      if (type != AlbumTreeNode.ALBUM_NODE){
        e.rejectDrop();
        return;
      }
      // The album node's user object must be a String, otherwise this cast throws
      // ClassCastException.
      String albumName = (String)node.getUserObject();
      if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)){
        List list = null;
        try{
          // The drop is accepted as a copy before the data is read, so a failure while reading
          // must end it with dropComplete(false).
          e.acceptDrop(DnDConstants.ACTION_COPY);
          list = (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
        } catch (Exception ex){
          ex.printStackTrace();
          e.dropComplete(false);
          JOptionPane.showMessageDialog(VuZ.getInstance().getFrame(),
                                        "This operation is not supported.");
          return;
        }

        // Only a non-null name and a non-null file list open the dialog.
        if ((albumName != null) && (list != null)){
          Frame frame = VuZ.getInstance().getFrame();
          AddImagesDialog dlg = new AddImagesDialog(frame, albumName, list);
          //center dialog
          dlg.pack();
          Dimension frameSize = frame.getSize();
          Dimension dlgSize = dlg.getSize();
          // Centres the packed dialog on the frame. For example, an 800x600 frame at (0, 0) and a
          // 300x200 dialog give (250, 200).
          dlg.setLocation(frame.getX() + frameSize.width / 2 - dlgSize.width / 2,
                          frame.getY() + frameSize.height / 2 - dlgSize.height / 2);
          dlg.setVisible(true);
          // process runs only after setVisible returns.
          dlg.process();
          dlg = null;
          System.gc();
          e.dropComplete(true);
          return;
        }
      }else{
        e.rejectDrop();
      }
    }
  }



  /**
   * Gives drag-under feedback that matches drop. The source's actions are accepted over an album
   * node, and everything else, including empty space, is rejected.
   */
  public void dragOver(DropTargetDragEvent e){
    Point p = e.getLocation();
    TreePath path = tree.getPathForLocation(p.x, p.y);
    if (path != null){
      Object nodeObject = path.getLastPathComponent();
      if ((nodeObject != null) && (nodeObject instanceof AlbumTreeNode)){
        AlbumTreeNode node = (AlbumTreeNode)nodeObject;
        int type = node.getNodeType();
        if (type != AlbumTreeNode.ALBUM_NODE){
          e.rejectDrag();
          return;
        }
        e.acceptDrag(e.getSourceActions());
        return;
      }
    }
    e.rejectDrag();
  }

  public void dragEnter(DropTargetDragEvent e){
  }

  public void dragExit(DropTargetEvent e){
  }


  public void dropActionChanged(DropTargetDragEvent e){
  }

  public void dragDropEnd(DragSourceDropEvent e){
  }


  public void dragEnter(DragSourceDragEvent e){
  }

  public void dragExit(DragSourceEvent e){
  }

  public void dragOver(DragSourceDragEvent e){
  }

  public void dropActionChanged(DragSourceDragEvent e){
  }

  public void actionPerformed(ActionEvent e){
    Object srcObject = e.getSource();
  }

  private void debug(Object obj){
    System.out.println("AlbumTreeMgr>" + obj.toString());
  }

}
