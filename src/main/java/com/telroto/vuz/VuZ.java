/*
 * Builds and runs the main photo-album window: a frame whose centre is a split pane with
 * navigation on the left and the active module on the right, plus a menu bar, toolbar and status
 * bar. Construction registers menu items, bars, the icon loader, managers and modules in a shared
 * AppContext, then wires selection and album event listeners between the managers. The instance
 * and frame live in static fields for other code to reach; startApp must follow construction to
 * show the window, and closing it runs shutdown.
 */
package com.telroto.vuz;

import com.telroto.vuz.album.AlbumEventHandler;
import com.telroto.vuz.album.AlbumEventListener;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.ftp.VuZPublisherMgr;
import com.telroto.vuz.server.MediaServerMgr;
import com.telroto.vuz.ui.Module;
import com.telroto.vuz.ui.media.MediaViewerMgr;
import com.telroto.vuz.ui.menu.AddImagesItem;
import com.telroto.vuz.ui.menu.DeleteMenuItem;
import com.telroto.vuz.ui.menu.ExitMenuItem;
import com.telroto.vuz.ui.menu.GenerateHtmlMenuItem;
import com.telroto.vuz.ui.menu.NewMenuItem;
import com.telroto.vuz.ui.menu.PublishAlbumMenuItem;
import com.telroto.vuz.ui.menu.ZMenuBar;
import com.telroto.vuz.ui.status.ZStatusBar;
import com.telroto.vuz.ui.toolbar.ZToolBar;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class VuZ {
    /**
     * Static, so all VuZ instances share one frame and each construction replaces it.
     */
    private static JFrame frame;
    private JSplitPane splitPane;
    private ZMenuBar menuBar;
    private ZToolBar toolBar;
    private ZStatusBar statusBar;
    private static VuZ instance;
    private AppContext context;
    private VuZPublisherMgr ftpMgr;
    private MediaServerMgr serverMgr;

    /**
     * getOS only ever returns WINDOWS or UNDEF; LINUX and MACOS are never produced by it.
     */
    public static int WINDOWS = 0;
    public static int LINUX = 1;
    public static int MACOS = 2;
    public static int UNDEF = 99;


    public VuZ() {
        // Assigned first, so getInstance called during the steps below returns this object instead
        // of constructing another.
        instance = this;
        this.context = new AppContext();
        // Order matters: buildUI creates the frame that initResources sets the icon on and the
        // menu bar that initModules registers as a listener.
        buildUI();
        initResources();
        initModules();
    }

    private void buildUI() {

        frame = new JFrame();

        VuzAdapter adapter = new VuzAdapter(this);

        frame.setTitle("myVuz");
        frame.setSize(800, 600);
        frame.addWindowListener(adapter);
    
        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());

        this.splitPane = new JSplitPane();

        this.splitPane.setOneTouchExpandable(true);
        this.splitPane.setDividerLocation(0.25);

        contentPane.add(this.splitPane);

        //menu bar
        this.initMenus();
        frame.setJMenuBar(this.menuBar);

        this.initToolBar();
        contentPane.add(this.toolBar, BorderLayout.NORTH);

        this.initStatusBar();
        contentPane.add(this.statusBar, BorderLayout.SOUTH);

        // Fills the right pane with an empty JPanel until initModules supplies the media viewer.
        this.setAppModule(null);

    }

    public static String getCurrentDir() {
       return System.getProperty("user.dir");
   }

    public static int getOS() {
        int os = UNDEF;
        if(System.getProperty("os.name").toLowerCase().startsWith("win"))
            os = WINDOWS;
        return os;
    }
    

    private void initMenus() {
        NewMenuItem newMi = new NewMenuItem("New Album...");
        DeleteMenuItem deleteMi = new DeleteMenuItem("Delete");
        AddImagesItem addMi = new AddImagesItem("Add Images...");
        ExitMenuItem exitMi = new ExitMenuItem("Exit");
        GenerateHtmlMenuItem genHtmlMi = new GenerateHtmlMenuItem("Create Website");
        PublishAlbumMenuItem publishMi = new PublishAlbumMenuItem("Publish Album...");

        context.addMenuItem(newMi);
        context.addMenuItem(deleteMi);
        context.addMenuItem(addMi);
        context.addMenuItem(exitMi);
        context.addMenuItem(genHtmlMi);
        context.addMenuItem(publishMi);

       
        this.menuBar = new ZMenuBar();
        // Items and bars are registered by class name, so each class holds one entry, fetched with
        // getMenuItem or getResource.
        context.addResource(menuBar);
    }

    private void initStatusBar() {
        this.statusBar = new ZStatusBar();
        context.addResource(statusBar);

    }

    private void initToolBar() {
        //Create the toolbar instance
        this.toolBar = ZToolBar.getInstance();
        context.addResource(toolBar);
        
    }

    private void initResources() {
        IconLoader loader = new IconLoader();
        context.addResource(loader);
        frame.setIconImage(loader.getIcon("binoculars.gif").getImage());
    }


    private void initModules() {
        //album tree
        AlbumMgr albumMgr = AlbumMgr.getInstance();
        AlbumEventHandler albumEvtHandler = albumMgr.getAlbumEventHandler();

        Module albumTree = albumMgr.getTreeModule();
        context.addModule(albumTree);
        context.addController(albumMgr.getTreeMgr());
        ((AlbumTreeMgr) albumMgr.getTreeMgr()).getSelectionHandler().addListener(menuBar);
        context.addController(albumMgr);

        //media viewer
        MediaViewerMgr mediaMgr = MediaViewerMgr.getInstance();
        mediaMgr.getMediaSelectionHandler().addListener((AlbumTreeMgr) albumMgr.getTreeMgr());
        context.addController(mediaMgr);


        // Album events from the album manager's handler go to three listeners: the tree manager,
        // the media summary module and the media viewer manager.
        albumEvtHandler.addListener((AlbumEventListener)albumMgr.getTreeMgr());//AlbumTreeMgr
        albumEvtHandler.addListener(mediaMgr.getSummaryModule());
        albumEvtHandler.addListener(mediaMgr);

        //FTP
        ftpMgr = VuZPublisherMgr.getInstance();
        context.addModule(ftpMgr);

        serverMgr = MediaServerMgr.getInstance();
        context.addModule(serverMgr);

        // Replaces the placeholder from buildUI with the media viewer and puts the album tree in
        // the left pane.
        setAppModule(mediaMgr.getContent());
        setNavModule(albumTree.getContent());
    }

    public AppContext getContext() {
        return this.context;
    }

    public void setAppModule(Component comp) {
        synchronized (this.splitPane) {
            // The divider position is saved and restored so swapping the right component does not
            // move it.
            int oldLocation = this.splitPane.getDividerLocation();
            if (comp == null)
                comp = new JPanel();
            this.splitPane.setRightComponent(comp);
            this.splitPane.setDividerLocation(oldLocation);
        }
    }

    public void setNavModule(Component comp) {
        this.splitPane.setLeftComponent(comp);
    }

    public void startApp() {
        
            
        frame.setLocationRelativeTo(null);
        
        frame.setSize(800, 600);
        frame.setVisible(true);

        // Set again once the frame is visible, because a proportional location only takes effect
        // on a split pane that is realized on screen.
        splitPane.setDividerLocation(0.25);
    }

    public void shutdownApp() {
         
        // Exits directly, without the publisher and media server shutdown that shutdown performs.
        frame.dispose();
        System.exit(0);

    }

    public JFrame getFrame() {
        return frame;
    }

   public static VuZ getInstance() {
        // Lazily builds the whole application on first call; once a constructor has run it returns
        // that instance.
        if(instance == null)
            instance = new VuZ();

        return instance;
    }

    private void debug(Object msg) {
        System.out.println("VuZ: "+msg.toString());
    }

    public void shutdown() {
        debug("shutting down...");
        // Both managers are assigned in initModules, so a non-null serverMgr means ftpMgr is set
        // too; the publisher stops before the media server.
        if(this.serverMgr != null) {
            debug("shutting down publisher");
            this.ftpMgr.shutdown();
            debug("shutting down media server");
            this.serverMgr.shutdown();
        }    
        debug("shutdown complete - bye!");
        System.exit(0);
    }



    private static class VuzAdapter extends WindowAdapter {
        private final VuZ vuz;

        private VuzAdapter(VuZ vuz) {
            this.vuz = vuz;
        }

        /**
         * Closing the main window runs the full shutdown sequence, which ends the process.
         */
        public void windowClosing(WindowEvent e) {
            vuz.shutdown();
        }

    }
}
