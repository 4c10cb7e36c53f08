package com.telroto.vuz.ui.media;

import com.telroto.vuz.AppContext;
import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumEvent;
import com.telroto.vuz.album.AlbumEventListener;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.album.ZImage;
import com.telroto.vuz.album.ZMedia;
import com.telroto.vuz.album.ZMovie;
import com.telroto.vuz.ui.Controller;
import com.telroto.vuz.ui.SummaryModule;
import com.telroto.vuz.ui.action.PrintAction;
import com.telroto.vuz.ui.action.PrintSetupAction;
import com.telroto.vuz.ui.action.SaveAction;
import com.telroto.vuz.ui.action.SaveAsAction;
import com.telroto.vuz.ui.action.ZImageAction;
import com.telroto.vuz.ui.filebrowser.AddImagesDialog;
import com.telroto.vuz.ui.media.image.ImageEditor;
import com.telroto.vuz.ui.menu.ImageEditorMenuGroup;
import com.telroto.vuz.ui.menu.ZMenuBar;
import com.telroto.vuz.ui.toolbar.ImageEditorToolBarGroup;
import com.telroto.vuz.ui.toolbar.ZToolBar;
import com.telroto.vuz.ui.toolbar.ZToolBarGroup;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;
import com.telroto.vuz.ui.tree.AlbumTreeSelectionEvent;
import com.telroto.vuz.ui.tree.AlbumTreeSelectionListener;
import com.telroto.vuz.ui.util.CursorUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * Singleton controller for the center view. It switches between the summary module, the album
 * index held in master, and the image editor. It also serves as both drag source and drop target
 * on the index panel, for reordering thumbnails and for importing dropped files.
 */
public class MediaViewerMgr implements Controller, AlbumTreeSelectionListener,
                                       AlbumEventListener, DragSourceListener,
                                       DropTargetListener,
                                       DragGestureListener 
{
  /**
   * Created on the first call to getInstance() and never replaced afterwards.
   */
  private static MediaViewerMgr instance;  
  private AlbumTreeNode selectedNode; // selected node on the album tree
  private MediaIndexPanel indexPanel;
  private SummaryModule summaryMod;
  private ImageEditorMenuGroup menuGroup;
  private JMenuItem revertMenuItem;
  private Component[] printMenuItems, saveMenuItems;
  private ZToolBarGroup imageToolbarGroup;
  
  private ImageEditor imageEditor;  

  // the menu bar
  private ZMenuBar  menuBar;
  // the application tool bar
  private ZToolBar toolbar;  
  // the component that serves as the top level container of 
  // album node UI listing related media items
  private JPanel master;
  
  private AlbumMgr          albumMgr;
  private AlbumTreeMgr      treeMgr;
  private VuZ               app;
  // the current module displayed in the center viewing area
  private Component          currentModule;  
  public static final String IMAGE_TOOLBAR_MENUS = "IMAGE_TOOLBAR_MENUS";
  /**
   * Set when a thumbnail drag starts and cleared after a reorder drop. While non-null, a drop that
   * is not a file list is handled as a reorder.
   */
  private MediaIndexPanel.ImagePanel dragSourcePanel = null;  
  
  public static MediaViewerMgr getInstance() {
    if (instance == null) {
      instance = new MediaViewerMgr();
    }
    return instance;
  }  

  /**
   * instance is assigned before any other setup, so a getInstance() call made while this
   * constructor runs returns this object instead of building a second one.
   */
  private MediaViewerMgr() {
    // for initial setup
    instance = this;
    this.app = VuZ.getInstance();
        
    master  = new JPanel(new BorderLayout());
    indexPanel = new MediaIndexPanel();
    
    // Constructing the DropTarget attaches it to indexPanel, so drops there reach drop() and
    // dragOver() below.
    DropTarget dropTarget = new DropTarget(indexPanel, DnDConstants.ACTION_COPY_OR_MOVE, this);
    
    // get access of other mgrs via AppContext registry    
    AppContext context = VuZ.getInstance().getContext();
    albumMgr = (AlbumMgr) context.getController("com.telroto.vuz.album.AlbumMgr");    
    // treeMgr is used on the next line, so it must already be registered when the first
    // getInstance() runs.
    treeMgr  = (AlbumTreeMgr) context.getController("com.telroto.vuz.ui.tree.AlbumTreeMgr");
    // register the mediaViewerMgr as an AlbumTreeSelection listener
    treeMgr.getSelectionHandler().addListener(this);
    
    // set the SummaryModule as the initial view pane component
    summaryMod = SummaryModule.getInstance();    
    context.addModule(summaryMod);
    // Other code compares currentModule by identity against summaryMod, master and imageEditor to
    // decide what to update.
    currentModule = summaryMod;    
    
    // init menus
    initMenuItems();
    // init tool bars
    initToolBarMenus();
    // init editors toolbar and menus
    initEditors();
  } 
  
  private void initMenuItems() {    
    menuBar = (ZMenuBar) app.getContext().getResource("com.telroto.vuz.ui.menu.ZMenuBar");
    
    // init the image editor menu items
    menuGroup = new ImageEditorMenuGroup();
    // Image editing controls start disabled. setAppModule() enables them only while the image
    // editor is the current module.
    menuGroup.enable(false);
    
    // add the menu items to the app
    menuBar.addMenuItems(ZMenuBar.EDIT_MENU, menuGroup.getControls());
    // add the save UI objects to the File menu
    saveMenuItems = new Component[2];
    JMenuItem item = new JMenuItem(SaveAction.getInstance());
    item.setText("Save");
    item.setEnabled(false);
    
    JMenuItem item2 = new JMenuItem(SaveAsAction.getInstance());
    item2.setText("Save As...");
    item2.setEnabled(false);
        
    saveMenuItems[0] = item;
    saveMenuItems[1] = item2;
    menuBar.addFileMenuItems(saveMenuItems);
    
    // add the print menu items
    printMenuItems = new Component[3];
    JMenuItem psItem = new JMenuItem(PrintSetupAction.getInstance());
    JMenuItem pItem = new JMenuItem(PrintAction.getInstance());
    psItem.setText("Print Setup...");
    pItem.setText("Print...");
    psItem.setEnabled(false);
    pItem.setEnabled(false);
    
    // The separator is part of the array, so setAppModule() toggles it along with the two print
    // items.
    printMenuItems[0] = new JSeparator();
    printMenuItems[1] = psItem;
    printMenuItems[2] = pItem;
    menuBar.addFileMenuItems(printMenuItems);
    
    // add the revert menu item to the Edit menu
    revertMenuItem = new JMenuItem("Undo Editing");
    // The listener delegates to revertImage(), which does nothing when no editor exists.
    revertMenuItem.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae)
      {        
        revertImage();
      }
    });
    revertMenuItem.setEnabled(false);
    Component[] m = new Component[1];
    m[0] = revertMenuItem;
    menuBar.addEditMenuItems(m);
  }
  
  private void initToolBarMenus() {
    // get the application toolbar
    toolbar = (ZToolBar) app.getContext().getResource("com.telroto.vuz.ui.toolbar.ZToolBar");
    imageToolbarGroup = new ImageEditorToolBarGroup(IMAGE_TOOLBAR_MENUS);
    imageToolbarGroup.enable(false);
    // add the image editor group to the toolbar
    toolbar.addGroup(imageToolbarGroup);
  }
  
  private void initEditors() {
  }  
  
  /**
   * Return the summary module used by this MediaViewerMgr
   */
  public SummaryModule getSummaryModule() {
    return summaryMod;
  }
  
  /**
   * Return the MediaSelectionHandler that would listen to the media index UI
   */
  public MediaSelectionHandler getMediaSelectionHandler() {
    return indexPanel.getSelectionHandler();
  }
  
  /**
   * AlbumEvent ADD notification
   */
  public void albumAdded(AlbumEvent ae) {
    // nothing to do here
  }
  
  /**
   * AlbumEvent REMOVE notification
   */
  public void albumRemoved(AlbumEvent ae) {
    ZAlbum album = ae.getAlbum();
    
    // if the album to be removed is currently displayed as "master", then original
    // default module will be set as the app module
    if (currentModule == master) {
      if (album == indexPanel.getAlbum()) {
        setAppModule(summaryMod);
      }
    // if the album to be removed is the holder for the image currently in ImageEditor,
    // then default module will be set as the app module
    } else if (currentModule == imageEditor) {
      // The album is looked up from the editor's image, so the editor closes only when its own
      // album is removed.
      if (album == albumMgr.getAlbumForImage(imageEditor.getImage())) {
        setAppModule(summaryMod);        
      }
    }
  }
  
  /**
   * AlbumEvent UPDATE notification
   */
  public void albumChanged(AlbumEvent ae) {
    ZAlbum album = ae.getAlbum(); 
    
    // if the changed album is currently displayed as "master", then its
    // summary is redisplayed
    if (currentModule == master) {
      if (album == indexPanel.getAlbum()) {
        setAlbumSummary(album.getNode().getNodeName());
      }
    // if ImageEditor is showing, the summary of the changed album is displayed when it is the
    // album of the edited image; a change to another album leaves the editor open
    } else if (currentModule == imageEditor) {
      if (album == albumMgr.getAlbumForImage(imageEditor.getImage())) {
        setAlbumSummary(album.getNode().getNodeName());
      }
    }
  } 
  
  /**
   * SelectionEvent notification from the album tree
   */  
  public void selectionChanged(AlbumTreeSelectionEvent ae) {
    // Codes not matched below are ignored. selectedNode is dereferenced at once, so the event must
    // carry a node.
    if (ae == null) {
      return;
    }      
    selectedNode = ae.getNodeObject();
    
    int action = ae.getID();
    int type = selectedNode.getNodeType();
    String nodeName = selectedNode.getNodeName();

    if (type == AlbumTreeNode.ALBUM_NODE) {
      // let the album node properties display as the summary module
      if (action == AlbumTreeSelectionEvent.ALBUM_SUMMARY_CMD) {
        setAlbumSummary(nodeName);
      }
    } else if (type == AlbumTreeNode.PIC_NODE) {
      if (action == AlbumTreeSelectionEvent.SELECT_IMAGE_CMD) {
        indexPanel.updateSelected(nodeName);
        
      } else if (action == AlbumTreeSelectionEvent.SET_IMAGE_CMD) {
        showImage(getImageByNode(selectedNode));
      }  
    } else if (type == AlbumTreeNode.ROOT_NODE) {
      // the default pane will be set as appModule
      setAppModule(summaryMod);
    }
  }
  
  /**
   * Same lookup as getImageByNode(), but over the album's movies.
   */
  private ZMovie getMovieByNode(AlbumTreeNode aNode) {
    ZMovie selectedMovie = null;    
    if (aNode == null) {
      return selectedMovie;
    }
    String nodeName = aNode.getNodeName();
    AlbumTreeNode albumNode = (AlbumTreeNode) aNode.getParent();
    if (albumNode == null) {
      return selectedMovie;
    }
    ZAlbum album = albumMgr.getAlbum(albumNode.getNodeName());
    ZMovie[] movies = album.getMoviesAsArray();
    if (movies == null) {
      return selectedMovie;
    }
    for (int i=0; i<movies.length; i++) {
      ZMovie movie = movies[i];
      if (movie.getName().equals(nodeName)) {
        selectedMovie = movie;
      }
    }
    return selectedMovie;    
  }
  
  private ZImage getImageByNode(AlbumTreeNode aNode) {
    ZImage selectedImage = null;    
    if (aNode == null) {
      return selectedImage;
    }
    // The picture whose name is the node's name, so "beach.jpg" never finds "beach2.jpg".
    String nodeName = aNode.getNodeName();
    // The parent node's name is used as the album key.
    AlbumTreeNode albumNode = (AlbumTreeNode) aNode.getParent();
    if (albumNode == null) {
      return selectedImage;
    }
    ZAlbum album = albumMgr.getAlbum(albumNode.getNodeName());
    ZImage[] images = album.getImagesAsArray();
    if (images == null) {
      return selectedImage;
    }
    for (int i=0; i<images.length; i++) {
      ZImage image = images[i];
      if (image.getName().equals(nodeName)) {
        selectedImage = image;
      }
    }
    return selectedImage;
  }
    
  /**
   * Display the given media object in the corresponding media viewer.
   * Only images are handled.
   */  
  public void showMedia(final ZMedia media) {
    if (media == null) {
      return;
    }
    // Media with any other type code is ignored. The cast relies on type 2 media being ZImage
    // instances.
    if (media.getType() == AlbumTreeNode.PIC_NODE) {
      showImage((ZImage)media);
    }
  }
  
  /**
   * Show the image specified in the ZImage object
   */
  private void showImage(final ZImage img) {
    if (img == null) {
      return;
    }    
        
    // Each call builds a new ImageEditor on the event thread, replacing any previous one, so calls
    // in quick succession show their editors in turn and the last one stays.
    SwingUtilities.invokeLater(new Runnable(){
      public void run() {
        VuZ.getInstance().getFrame().setCursor(CursorUtil.getWaitCursor());
        // hook up the image editor     
        imageEditor = new ImageEditor();    
        imageEditor.setImage(img);    
        setAppModule(imageEditor);
        VuZ.getInstance().getFrame().setCursor(CursorUtil.getDefaultCursor());
      }    
    });       
  }
    
  /**
   * Synchronized so overlapping calls do not interleave their removeAll() and add() on master.
   */
  private synchronized void setAlbumSummary(String albumName) {
    if (albumName == null || albumMgr == null) {
      return;
    }
    Frame frame = VuZ.getInstance().getFrame();
    frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    ZAlbum album = albumMgr.getAlbum(albumName);
    indexPanel.setAlbum(album);
    // master is cleared first so it only ever holds one scroll pane around indexPanel.
    master.removeAll();
    master.add(new JScrollPane(indexPanel));
    master.invalidate();
    master.revalidate();  
    // Selection is cleared whenever an album is (re)shown.
    indexPanel.updateSelected(null);
    
    // Skipped when master is already current, so the toolbar group is not reset needlessly.
    if (currentModule != master) {
      setAppModule(master);
    }
    frame.setCursor(Cursor.getDefaultCursor());  
  }

  /**
   * Set the content of the app module.
   */  
  private void setAppModule(Component newMod)
  {
    // currentModule is updated even for null. In that case the app module and controls stay as
    // they were.
    currentModule = newMod;
    if (newMod == null) {
      return;
    }    
    synchronized(app) {
      app.setAppModule(newMod);
      
      // This cast always holds, since initToolBarMenus() assigns an ImageEditorToolBarGroup.
      ImageEditorToolBarGroup imGroup = (ImageEditorToolBarGroup) 
                                              imageToolbarGroup;
      imGroup.reset();
      // Every editor control follows one rule: enabled only while the current image editor is the
      // module.
      imageToolbarGroup.enable(newMod == imageEditor);
      
      // enable and disable the corresponding menu items
      menuGroup.enable(newMod == imageEditor);      
      revertMenuItem.setEnabled(newMod == imageEditor);      
      for (int i=0; i<printMenuItems.length; i++) {
        printMenuItems[i].setEnabled(newMod == imageEditor);
      }      
      for (int i=0; i<saveMenuItems.length; i++) {
        saveMenuItems[i].setEnabled(newMod == imageEditor);
      }    
      
    }
  }
  
  /**
   * Return the component that is displayed as the current 
   * module in the app desktop
   */
  public Component getContent() {
    return currentModule;
  }
  
  /**
   * Set up the transformation of the image object 
   * to be displayed in ImageEditor
   * @param transformType the transformation type code.
   */
  public void transformImage(int transformType) {
    if (imageEditor!= null) {
      imageEditor.transformImage(transformType);      
    }
  }
  
  /**
   * Show the resize dialog for the image in ImageEditor
   */
  public void showResizeDialog() {
    if (imageEditor!= null) {
      imageEditor.showResizeDialog();      
    }
  }
  
  /**
   * Printing support for the image object currently in ImageEditor
   */
  public void printSetup() {  
    if (imageEditor!= null) {
      try{
        imageEditor.printSetup();
      } catch(PrinterException pe) {
        JOptionPane.showMessageDialog(VuZ.getInstance().getFrame(), 
                                      "Printing Error - " + pe.getMessage());
        return;
      }     
    }
  }
  
  /**
   * Printing support for the image object currently in ImageEditor
   */
  public void printImage() {  
    if (imageEditor!= null) {
      try{
        imageEditor.printImage();
      } catch(PrinterException pe) {
        JOptionPane.showMessageDialog(VuZ.getInstance().getFrame(), 
                                      "Printing Error - " + pe.getMessage());
        return;
      }      
    }
  }
  
  /**
   * Sets the image action of ImageEditor
   */
  public void setImageAction(ZImageAction action) {
    if (imageEditor != null) {
      imageEditor.setImageAction(action);
    }
  }
  
//ImageEditor Toolbar actions  
  /**
   * Zoom in on ImageEditor screen
   */
  public void zoomIn() {   
    if (imageEditor!= null) {
      imageEditor.zoomIn();      
    }
  }
  
  /**
   * Zoom out on ImageEditor screen
   */
  public void zoomOut() {  
    if (imageEditor!= null) {
      imageEditor.zoomOut();      
    }
  }
  
  /**
   * Revert all the viewable changes and re-display the image 
   * currently in ImageEditor
   */
  public void revertImage() {
    if (imageEditor != null) {
      imageEditor.revert();
    }
  }
  
  /**
   * Save the image currently in ImageEditor
   */
  public void saveImage() {
    if (imageEditor != null) {
      imageEditor.save();
    }
  }
  
  /**
   * Save the image currently in ImageEditor under a new name
   */
  public void saveImageAs() {
    if (imageEditor != null) {
      imageEditor.saveAs();
    }
  }
  
  public void drop(DropTargetDropEvent dtde) {
    // Drops are ignored unless an album is shown in the index.
    ZAlbum album = indexPanel.getAlbum();
    if (album == null) {
      return;
    }
    album.getFile();
    String albumName = album.getName();
    List filenames = null;
    
    Transferable transferable = dtde.getTransferable();
    Frame frame = VuZ.getInstance().getFrame();
    
    // if we're importing new files
    if(dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
      try {
        dtde.acceptDrop(DnDConstants.ACTION_COPY);      
        filenames = (List)transferable.getTransferData(DataFlavor.javaFileListFlavor); 
      }
      catch (Exception e) {
        e.printStackTrace();
        dtde.dropComplete(false);
        JOptionPane.showMessageDialog(frame, "This operation is not supported.");
        return;
      }
      
      if(albumName==null || filenames==null) return;
      
      AddImagesDialog addDlg = new AddImagesDialog(frame, albumName, filenames);
      addDlg.pack();
      Dimension dim1 = frame.getSize();
      Dimension dim2 = addDlg.getSize();
      // Centers the packed dialog on the frame.
      addDlg.setLocation(frame.getX()+dim1.width/2-dim2.width/2,
                         frame.getY()+dim1.height/2-dim2.height/2);
      addDlg.setVisible(true);
      addDlg.process();
      filenames = null;
      System.gc();
      
      dtde.dropComplete(true);
    }
    else if(dragSourcePanel != null) {
      Point point = dtde.getLocation();
      Component flowComponent = indexPanel.getComponentAt(point);
      if(flowComponent == null) {
        dtde.rejectDrop();
        return;
      }
      
      Component component = flowComponent.getComponentAt(point);
      if(component==null || !(component instanceof MediaIndexPanel.ImagePanel)) {
        dtde.rejectDrop();
        return;
      }
      
      // Moves the dragged item's media relative to the media under the drop point.
      dtde.acceptDrop(DnDConstants.ACTION_MOVE);
      albumMgr.repositionMedia(dragSourcePanel.getMedia(), 
                               ((MediaIndexPanel.ImagePanel) component).getMedia());
      dragSourcePanel = null;
      dtde.dropComplete(true);
    } else {
      dtde.rejectDrop();
    }
  }
  
  public void dragEnter(DropTargetDragEvent dtde) {
    
  }
  
  public void dragOver(DropTargetDragEvent dtde) {
    // if we're importing new files
    if(dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
    }
    else {
      Point point = dtde.getLocation();
      DropTargetContext dropContext = dtde.getDropTargetContext();
      Component gridFlowComponent = dropContext.getComponent();
      // Same two-level lookup as drop(); anything other than an ImagePanel under the cursor is
      // refused.
      Component flowComponent = gridFlowComponent.getComponentAt(point);
      if(flowComponent==null) {
        dtde.rejectDrag();
        return;
      }
          
      Component component = flowComponent.getComponentAt(point);
      if(component==null || !(component instanceof MediaIndexPanel.ImagePanel)) {
        dtde.rejectDrag();
        return;
      }
      // Dropping a thumbnail onto itself is refused.
      if(component != dragSourcePanel) {
        dtde.acceptDrag(dtde.getSourceActions());
      }
      else
        dtde.rejectDrag();
    }
  }
  
  public void dragExit(DropTargetEvent dte) {
    
  }
  
  public void dropActionChanged(DropTargetDragEvent dtde) {
    
  }
  
  public void dragGestureRecognized(DragGestureEvent dge) {
    Component component = dge.getComponent();
    // Only thumbnails start a drag. The source is recorded before startDrag so drop events see it.
    if(component instanceof MediaIndexPanel.ImagePanel) {
      dragSourcePanel = (MediaIndexPanel.ImagePanel) component;
      // The string payload lacks javaFileListFlavor, which routes the drop to the reorder branch.
      dge.startDrag(DragSource.DefaultMoveDrop,
                    new StringSelection("ImageReorder"), this);
    }
  }
  
  /**
   * The drag is over, dropped or not, so a later drop is not taken for this thumbnail's.
   */
  public void dragDropEnd(DragSourceDropEvent dsde) {
    dragSourcePanel = null;
  }
  
  public void dragEnter(DragSourceDragEvent dsde) {
    DragSourceContext dsc = dsde.getDragSourceContext();
    Component component = dsc.getComponent();
    // Shows the move cursor while over a target and the no-drop cursor after leaving it.
    dsc.setCursor(DragSource.DefaultMoveDrop);
  }
  
  public void dragExit(DragSourceEvent dse) {
    DragSourceContext dsc = dse.getDragSourceContext();
    Component component = dsc.getComponent();
    dsc.setCursor(DragSource.DefaultMoveNoDrop);
  }
  
  public void dragOver(DragSourceDragEvent dsde) {
    
  }
  
  public void dropActionChanged(DragSourceDragEvent dsde) {
    
  }
  
  private void debug(Object msg) {
    System.out.println("MediaViewerMgr>" + msg.toString());
  }
}
