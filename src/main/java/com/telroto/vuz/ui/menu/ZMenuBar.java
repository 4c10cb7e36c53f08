package com.telroto.vuz.ui.menu;

import com.telroto.vuz.AppContext;
import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.ui.action.SlideShowAction;
import com.telroto.vuz.ui.tree.AlbumTreeNode;
import com.telroto.vuz.ui.tree.AlbumTreeSelectionEvent;
import com.telroto.vuz.ui.tree.AlbumTreeSelectionListener;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** 
 * Handles main application menu
 */
public class ZMenuBar extends JMenuBar 
    implements AlbumTreeSelectionListener, MenuListener
{
    private VuZ app;
    
    //File menu
    private JMenu    fileMenu;
    private ZMenuItem  newItem;
    private ZMenuItem  deleteItem;
    private ZMenuItem  exitItem;

    //Edit Menu
    private JMenu    editMenu;
    private JMenu    imageFXMenu;

    //Tool Menu
    private JMenu    toolMenu;
    private ZMenuItem  htmlItem;
    private ZMenuItem  publishItem;
    private JMenu    slideShowMenu;
    private ZMenuItem  serverItem;

    //Help Menu
    private JMenu    helpMenu;
    private ZMenuItem  aboutItem;

    private AppContext context = VuZ.getInstance().getContext();

    private AlbumTreeNode currentNode;

    /** menu identifiers */
    public final static int FILE_MENU = 0;
    public final static int EDIT_MENU = 1;
    public final static int TOOL_MENU = 2;
    public final static int HELP_MENU = 3;

    /**
     * Menus appear on the bar in call order: File, Edit, Tools, Help.
     */
    public ZMenuBar () 
    {
        initFileMenu();
        initEditMenu();
        initToolMenu();
        initHelpMenu();
    }

    /** responsible for creating the file menu */
    private void initFileMenu() 
    {
        // create default generic menu
        fileMenu = new JMenu("File");

        //create default controller items
        newItem = new NewMenuItem("New Album...");
        deleteItem = new DeleteMenuItem("Delete");
        exitItem = new ExitMenuItem("Exit");

        fileMenu.add(newItem);
        fileMenu.add(deleteItem);
        fileMenu.addSeparator();
        fileMenu.add(exitItem);

        // Delete stays disabled until selectionChanged sees a node of type 1 or 2.
        deleteItem.setEnabled(false);

        add(fileMenu);
    }

    /** create edit menu */
    private void initEditMenu() 
    {
        editMenu = new JMenu("Edit");

        //image processing menu
        imageFXMenu = new JMenu("Image FX");
        editMenu.add(imageFXMenu); 

        add(editMenu);
    }

    /** create tools menu */
    private void initToolMenu() 
    {
        toolMenu = new JMenu("Tools");
        
        // tool items are only enabled when at least one album exists
        toolMenu.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {}
            public void menuDeselected(MenuEvent e) {}
            // Runs every time Tools opens, so the enabled states match the album count at that
            // moment. With zero albums, Create Website, Publish and Slide Show are disabled, while
            // the server item is left alone.
            public void menuSelected(MenuEvent e) {
                AppContext c = VuZ.getInstance().getContext();
                AlbumMgr albMgr = 
                    (AlbumMgr)c.getController(AlbumMgr.class.getName());
                int numerOfAlb = albMgr.getNumerOfAlbums();
                htmlItem.setEnabled(numerOfAlb > 0);
                publishItem.setEnabled(numerOfAlb > 0);

                slideShowMenu.setEnabled(numerOfAlb > 0);
                c = null;
            }
        });

        htmlItem = new GenerateHtmlMenuItem("Create Website");
        toolMenu.add(htmlItem);

        publishItem = new PublishAlbumMenuItem("Publish Album...");
        toolMenu.add(publishItem);

        slideShowMenu = new JMenu("Slide Show");
        // menuSelected in this class rebuilds the submenu on each opening.
        slideShowMenu.addMenuListener(this);
        toolMenu.add(slideShowMenu);

        toolMenu.addSeparator();
        serverItem = new MediaServerMenuItem("myVuz Server...");
        toolMenu.add(serverItem); 

        add(toolMenu);
    }
    
    /** create help menu */
    private void initHelpMenu() 
    {
        helpMenu = new JMenu("Help");

        // create default controller items
        aboutItem = new AboutMenuItem("About myVuz");
        helpMenu.add(aboutItem);
        add(helpMenu);
    }
    
    /** add a new menu item
     * @param menuId id of menu to add item
     * @param item menu item
     */
    public void addMenuItem(int menuId, Component item) 
    {
        // A null item is ignored. HELP_MENU and unknown ids add nothing.
        if (item == null) return;

        if (menuId == FILE_MENU) {
            fileMenu.add(item);
        } else if (menuId == EDIT_MENU) {
            editMenu.add(item);
        } else if (menuId == TOOL_MENU) {
            toolMenu.add(item);
        }
    }
    
    /** add menu items to specified menu
     * @param menuId id of menu to add item
     * @param items array of menu items
     */
    public void addMenuItems(int menuId, Component[] items) 
    {
        // Unlike addMenuItem, EDIT_MENU targets the Image FX submenu here. HELP_MENU and unknown
        // ids are ignored.
        if (items == null) return;

        JMenu menu = null;
        if (menuId == FILE_MENU) {
            menu = fileMenu;
        } else if (menuId == EDIT_MENU) {
            menu = imageFXMenu;
        } else if (menuId == TOOL_MENU) {
            menu = toolMenu;
        }

        if (menu != null) {
            for (int i = 0; i < items.length; i++) {
                menu.add(items[i]);
            }
        }
    }
    
    /** add menu items to file menu, ahead of its last two entries
     * @param items array of menu items
     */
    public void addFileMenuItems(Component[] items) 
    {
        // Each item goes ahead of the last two entries, the separator and Exit. With the initial
        // four entries, the first item lands at index 2 and the next at 3. Re-reading the count
        // per item keeps the given order.
        for (int i = 0; i < items.length; i++) {
            int count = fileMenu.getItemCount();
            if (count > 0) 
                fileMenu.add(items[i], count-2);
        }
    }
    
    /** add menu items to edit menu
     * @param items array of menu items
     */
    public void addEditMenuItems(Component[] items) 
    {
        for (int i = 0; i < items.length; i++) {
            editMenu.add(items[i]);
        }
    }
    
    /** callback for handling tree selection events */
    public void selectionChanged(AlbumTreeSelectionEvent event) 
    {
        // event must not be null. currentNode is replaced only by type-1 nodes, so it keeps the
        // last type-1 node selected.
        AlbumTreeNode node = event.getNodeObject();
        if (node != null) {
            int nodeType = node.getNodeType();
            int id = event.getID();
            String name = node.getNodeName();

            deleteItem.setEnabled((nodeType == AlbumTreeNode.ALBUM_NODE) || 
                                  (nodeType == AlbumTreeNode.PIC_NODE));
            if (nodeType == AlbumTreeNode.ALBUM_NODE) {
                currentNode = node;
            }
        } 
    }

    /** menu listener interface callback */
    public void menuSelected(MenuEvent e) {
        Object source = e.getSource();

        // The submenu is cleared and refilled with one item per album on every opening, so added
        // or renamed albums appear without any other update. Albums with no images are listed but
        // disabled.
        if (source == slideShowMenu) {
            //regenerate slideshow list of all albums
            slideShowMenu.removeAll();
            AppContext c = VuZ.getInstance().getContext();
            AlbumMgr m = 
                (AlbumMgr)c.getController("com.telroto.vuz.album.AlbumMgr");
            if (m != null) {
                ZAlbum[] albums = m.getAlbums();
                if (albums != null) {
                    for (int i = 0; i < albums.length; i++) {
                        JMenuItem item = new JMenuItem(SlideShowAction.getInstance());
                        String albumName = albums[i].getName();
                        item.setEnabled(albums[i].getNumberOfImages() > 0);
                        item.setText(albums[i].getName());
                        // The album name is the command the shared slide show action receives.
                        item.setActionCommand(albumName);
                        ((JMenu)source).add(item);
                    }
                }
            }
        }
    }

    /** menu listener interface callback */
    public void menuCanceled(MenuEvent e) {}
    /** menu listener interface callback */
    public void menuDeselected(MenuEvent e) {}

    /** print debug statement */
    private void debug(Object msg) 
    {
        System.out.println("ZMenuBar>"+msg.toString());
    }
}
