package com.telroto.vuz.ui;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumEvent;
import com.telroto.vuz.album.AlbumEventListener;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
   SummaryModule is a user interface element that displays aggregate
   information about the albums managed by the album manager.
 */
public class SummaryModule extends javax.swing.JPanel 
implements AppModule, AlbumEventListener {

    private static SummaryModule instance;

    private AlbumMgr albumMgr;

    private Vector albums;
    
    private JPanel albumContainer;

    private IconLoader iconLoader;

    /** Open folder icon */
    private Icon openIcon;

    /** album icon */
    private Icon albumIcon;

    /** Location icon */
    private Icon locIcon;

    /** Image Icon */
    private Icon imgIcon;

    /** Size Icon */
    private Icon sizeIcon;

    /** Bold font */
    private Font boldFont;

    /** Plain font */
    private Font plainFont;

    /** Album Total */
    private int albumTotal = 0;

    /** Image Total */
    private int imageTotal = 0;

    /** Size Total */
    private int sizeTotal = 0;

    // Size units
    private static final int KILOBYTE = 1024;

    private static final int MEGABYTE = KILOBYTE * KILOBYTE;

    /**
     * 1024 * 1024 * 1024 = 1073741824, which still fits in an int.
     */
    private static final int GIGABYTE = MEGABYTE * KILOBYTE;

    // OS Type
    private int OS;    

    // Summary Panel
    private AlbumSummaryPanel albumSummaryPanel;

    /**
       Create an instance and initialize it from the album manager's albums
     */
    private SummaryModule( ) {

        // Set before anything else is built, so a getInstance call made while this constructor is
        // still running returns this object instead of starting a second construction.
        instance = this;

        albums = new Vector( );

        // A throwaway label supplies the look-and-feel's default label font, so the bold and plain
        // fonts match its family and size.
        JLabel dummy = new JLabel( );
        Font labelFont = dummy.getFont( );
        boldFont = new Font( labelFont.getName( ), 
            Font.BOLD, labelFont.getSize( ) );
        plainFont = new Font( labelFont.getName( ), 
            Font.PLAIN, labelFont.getSize( ) );

        // The icon loader is looked up in the application context under its class name. The five
        // icons below are shared by every panel this module builds.
        iconLoader = (IconLoader) 
            VuZ.getInstance( ).getContext( ).getResource( 
                IconLoader.class.getName( ) );
        openIcon = iconLoader.getIcon( "open.gif" );                
        albumIcon = iconLoader.getIcon( "closedalbum.gif" );
        locIcon = iconLoader.getIcon( "dir_closed.gif" );
        imgIcon = iconLoader.getIcon( "imgicon.gif" );
        sizeIcon = iconLoader.getIcon( "floppy.gif" );
        OS = VuZ.getInstance( ).getOS( );

        // The album manager is fetched from the context by its fully qualified class name.
        albumMgr = (AlbumMgr) VuZ.getInstance( ).getContext( ).getController( 
            "com.telroto.vuz.album.AlbumMgr" );

        // Must run after albumMgr, the fonts and the icons are set, because the AlbumSummaryPanel
        // built here reads summaryModule.albumMgr, boldFont, plainFont and the icons in its
        // constructor.
        buildUI( );
        // Must follow buildUI, since update writes into albumContainer and albumSummaryPanel,
        // which only exist once buildUI has run.
        initialize( albumMgr.getAlbums( ) );
    }        

    /**
       Static method to access the single module instance of this class.

       @return the single instance of this class
     */
    public static SummaryModule getInstance( ) {

        // Created lazily on first request. Later calls return the same object.
        if ( instance == null ) {
            instance = new SummaryModule( );
        }

        return instance;
    }
    
    /**
       Initialize this module from an array of albums.
       
       @param albums array of {@link ZAlbum}
     */
    public void initialize( ZAlbum[] albums ) {

        if ( albums == null ) {
            return;
        }

        // add the albums to this module's internal list.
        for ( int i = 0; i < albums.length; i++ ) {
            // Inserts at index i rather than appending, so the albums of this array are placed
            // ahead of any already held, keeping their array order.
            this.albums.add( i, albums[i] );
        }

        // update the ui
        update( (ZAlbum[]) this.albums.toArray( 
            new ZAlbum[ this.albums.size( ) ] ) );
    }
    
    /**
       Update the contents of the module from the specified array
       of albums.

       @param albums array of root albums to render
     */
    public void update( ZAlbum[] albums ) {
        
        int numAlbums = 0;
        int numImages = 0;
        // Summed as a long so many large albums cannot overflow before normalizeSize scales the
        // total.
        long totalSize = 0;
        
        // Runs before the null check, so a null array leaves the album list empty while the
        // summary labels keep their previous text.
        albumContainer.removeAll( );
        
        if ( albums == null ) {
            return;
        }

        for ( int i = 0, length = albums.length; i < length; i++ ) {
            ZAlbum album = albums[i];
            albumContainer.add( new AlbumPanel( this, album ) );

            numAlbums++;
            numImages += album.getNumberOfImages( );
            totalSize += album.getAlbumSize( );
        }

        albumSummaryPanel.setNumAlbums( String.valueOf( numAlbums ) );
        albumSummaryPanel.setNumImages( String.valueOf( numImages ) );
        albumSummaryPanel.setTotalSize( normalizeSize( totalSize ) );

        // Both calls are needed after removeAll and add so the container lays out the new rows;
        // without them the old layout stays on screen.
        albumContainer.invalidate( );
        albumContainer.validate( );
    }        

    /** GUI builder called once at startup */
    private void buildUI( ) {

        setLayout( new BorderLayout( ) );
        // Leaves a 4-pixel margin around the whole module.
        setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );

        // Summary Panel
        albumSummaryPanel = (AlbumSummaryPanel) getSummaryPanel( );
        // The cast holds because getSummaryPanel always builds an AlbumSummaryPanel.
        add( albumSummaryPanel, BorderLayout.NORTH );

        // Album Panel
        add( new JScrollPane( getAlbumPanel( ) ), BorderLayout.CENTER );
    }

    /**
       Converts the size of an Album into a user friendly format.

       @param albumSize Size of an album
       @return albumSize in bytes, KB, MB, or GB
     */
    private String normalizeSize( long albumSize ) {

        // Integer division truncates, and each bound is inclusive. For example, 1024 gives "1024
        // B", 1536 gives "1 KB", 1048576 gives "1024 KB", and 3221225472 gives "3 GB". Zero and
        // negative sizes fall into the byte branch.
        String sizeStr = "";

        if ( albumSize <= KILOBYTE ) {
            sizeStr = String.valueOf( albumSize ) + " B";
        } else if ( ( albumSize > KILOBYTE ) && ( albumSize <= MEGABYTE ) ) {
            long kBytes = albumSize / KILOBYTE;
            sizeStr = String.valueOf( kBytes ) + " KB";
        } else if ( ( albumSize > MEGABYTE ) && ( albumSize <= GIGABYTE ) ) {
            long mBytes = albumSize / MEGABYTE;
            sizeStr = String.valueOf( mBytes ) + " MB";
        } else if ( ( albumSize > GIGABYTE ) ) {
            long gBytes = albumSize / GIGABYTE;
            sizeStr = String.valueOf( gBytes ) + " GB";
        }

        return sizeStr;
    }

    /** Returns a swing component that displays the albumMgr's summary. */
    private JPanel getSummaryPanel( ) {

        return new AlbumSummaryPanel( this );
    }

    /** Returns a swing component that lists all the top-level albums. */
    private JPanel getAlbumPanel( ) {

        Border border = BorderFactory.createEtchedBorder( );
        TitledBorder titledBorder = BorderFactory.createTitledBorder( border, 
            "Albums" );
        titledBorder.setTitleFont( boldFont );

        JPanel panel = new JPanel( new BorderLayout( ) );
        panel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );

        JPanel albumPanel = new JPanel( new BorderLayout( ) );
        albumPanel.setBorder( titledBorder );
        
        // Zero rows with one column lets any number of album panels stack vertically.
        albumContainer = new JPanel( 
            new GridLayout( 0, 1, 0, 0 ) );
                
        // Placed NORTH so the rows keep their preferred height instead of stretching to fill the
        // scroll pane.
        albumPanel.add( albumContainer, BorderLayout.NORTH );
        
        panel.add( albumPanel, BorderLayout.CENTER );

        return panel;
    }

    /**
       A visual pane that displays the base location for albums, 
       the number of albums, number of images, and roughly how much 
       space the albums take up on the disk.
     */
    static class AlbumSummaryPanel extends JPanel {

        /** Root directory location for creating and saving albums */
        private JTextField locFld;

        /** Current Base Directory */
        private File curDir;
        
        /** Root location of the albumMgr */
        private JLabel locValLbl;

        /** Reports the total number of albums within the albumMgr */
        private JLabel numAlbumValLbl;

        /** Reports the total number of images within the albumMgr */
        private JLabel numImageValLbl;

        /** Reports the approximate amount of space used by albumMgr */
        private JLabel totalSizeValLbl;

        // String values
        private String rootLocation;

        /**
         * The nested class is static and has no implicit outer instance, so every shared font,
         * icon and the album manager are reached through this reference.
         */
        private final SummaryModule summaryModule;
        
        /** 
           Creates a new instance of a summary panel.

           @param summaryModule SummaryModule containing this object
         */
        public AlbumSummaryPanel( final SummaryModule summaryModule ) {

            this.summaryModule = summaryModule;

            // Create Summary Panel
            Border border = BorderFactory.createEtchedBorder( );
            setLayout( new BorderLayout( ) );
            TitledBorder titledBorder = 
                BorderFactory.createTitledBorder( border, "Summary" );
            titledBorder.setTitleFont( this.summaryModule.boldFont );
            setBorder( titledBorder );
            
            JPanel holder = new JPanel( new BorderLayout( ) );

            // Create Alert and Data Panels
            JPanel inner = new JPanel( new BorderLayout( ) );
            JPanel alertPanel = new JPanel( new GridLayout( 0, 1, 0, 0 ) );
            alertPanel.setBorder( BorderFactory.createEmptyBorder( 4, 8, 4, 4 ) );        

            JLabel locAlert = 
                new JLabel( "Location of Albums", this.summaryModule.locIcon, 
                    SwingConstants.LEFT );
            JLabel numAlbumAlert = 
                new JLabel( "Total Number of Albums", 
                    this.summaryModule.albumIcon, SwingConstants.LEFT );
            JLabel numImageAlert = 
                new JLabel( "Total Number of Images", 
                    this.summaryModule.imgIcon, SwingConstants.LEFT );
            JLabel totalSizeAlert = 
                new JLabel( "Total Size", this.summaryModule.sizeIcon, 
                    SwingConstants.LEFT );

            locAlert.setFont( this.summaryModule.boldFont );
            numAlbumAlert.setFont( this.summaryModule.boldFont );
            numImageAlert.setFont( this.summaryModule.boldFont );
            totalSizeAlert.setFont( this.summaryModule.boldFont );

            alertPanel.add( locAlert );
            alertPanel.add( numAlbumAlert );
            alertPanel.add( numImageAlert );
            alertPanel.add( totalSizeAlert );

            // Create the Data Panel
            JPanel dataPanel = new JPanel( new GridLayout( 0, 1, 0, 0 ) );
            dataPanel.setBorder( BorderFactory.createEmptyBorder( 4, 8, 4, 4 ) );           

            locValLbl = new JLabel( );
            numAlbumValLbl = new JLabel( );
            numImageValLbl = new JLabel( );
            totalSizeValLbl = new JLabel( );

            locValLbl.setFont( this.summaryModule.plainFont );
            numAlbumValLbl.setFont( this.summaryModule.plainFont );
            numImageValLbl.setFont( this.summaryModule.plainFont );
            totalSizeValLbl.setFont( this.summaryModule.plainFont );

            dataPanel.add( locValLbl );
            dataPanel.add( numAlbumValLbl );
            dataPanel.add( numImageValLbl );
            dataPanel.add( totalSizeValLbl );

            // Add Label and Data Panels to the holder
            inner.add( alertPanel, BorderLayout.WEST );
            inner.add( dataPanel, BorderLayout.CENTER );
            holder.add( inner, BorderLayout.WEST );

            // Adds the holder to this panel
            add( holder, BorderLayout.CENTER );

            // Initialize Data Panel values using default albumMgr location
            String curDir = VuZ.getCurrentDir( );
            File currentDir = new File( curDir );
            // The album root from the manager is treated as relative to the application's current
            // directory.
            String albumRootDir = summaryModule.albumMgr.getAlbumRoot( );
            // File.toString yields the path, so a current directory of "/home/u" and an album root
            // of "albums" display as "/home/u/albums".
            setLocVal( currentDir + File.separator + albumRootDir );
            // Placeholder values until update supplies real ones. The size shows "0" here but "0
            // B" after the first update.
            setNumAlbums( "0" );
            setNumImages( "0" );
            setTotalSize( "0" );
        }

        /** Returns a swing component that will display the album location. */
        private JPanel getLocationPanel( ) {

            JPanel holder = new JPanel( new BorderLayout( ) );

            JPanel panel = new JPanel( new BorderLayout( ) );

            JPanel statusPanel = 
                new JPanel( new BorderLayout( ) );
            statusPanel.setBorder( BorderFactory.createEmptyBorder( 
                4, 8, 0, 0 ) );

            JLabel statusLbl = new JLabel( "Location of Albums" );

            statusLbl.setFont( summaryModule.boldFont );
            statusPanel.add( statusLbl, BorderLayout.WEST );

            JPanel rootLocationPanel = new JPanel( );

            locFld = new JTextField( 25 );

            locFld.setEditable( false );

            rootLocation = summaryModule.albumMgr.getAlbumRoot( );
            curDir = new File( rootLocation );

            // When the root directory does not exist, the field stays empty.
            if ( curDir.exists( ) ) {
                try {
                    locFld.setText( curDir.getCanonicalPath( ) );
                } catch ( Exception ex ) {
                    locFld.setText( "Directory Not Available" );
                }
            }

            JButton changeBtn = new JButton( "Change" );
            changeBtn.addActionListener( 
                new ActionListener( ) {
                    
                    public void actionPerformed( ActionEvent event ) {
                        changeLocation( );
                    }
                } );

            JButton applyBtn = new JButton( "Apply" );
            applyBtn.addActionListener( 
                new ActionListener( ) {
                    
                    public void actionPerformed( ActionEvent event ) {
                        applyChanges( );
                    }
                } );

            rootLocationPanel.add( locFld );
            rootLocationPanel.add( changeBtn );
            rootLocationPanel.add( applyBtn );

            panel.add( statusPanel, BorderLayout.NORTH );
            panel.add( rootLocationPanel, BorderLayout.CENTER );

            holder.add( panel, BorderLayout.WEST );

            return holder;
        }

        /** Opens up a file dialog to change the albumMgr location. */
        final void changeLocation( ) {

            // If curDir is still null, the chooser opens at its default directory.
            JFileChooser chooser = new JFileChooser( curDir );
            chooser.setDialogTitle( "Select Album Root" );
            chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );

            if ( chooser.showSaveDialog( summaryModule ) 
            == JFileChooser.APPROVE_OPTION ) {
                File selFile = chooser.getSelectedFile( );
                // Guards against a non-directory or empty selection even though the chooser is
                // limited to directories.
                if ( ( selFile != null ) && ( selFile.isDirectory( ) ) ) {
                    curDir = selFile;
                    // If getCanonicalPath throws, the field falls back to the text it already
                    // showed.
                    String albumRoot = locFld.getText( );
                    try {
                        albumRoot = curDir.getCanonicalPath( );
                    } catch ( Exception ex ) {}

                    locFld.setText( albumRoot );
                }
            }
        }

        /** Intended to apply changes; currently does nothing. */
        final void applyChanges( ) {
        }

        /** Displays the location of the albums*/
        public void setLocVal( String locVal ) {
            // A null argument leaves the label's current text unchanged. The other setters follow
            // the same rule.
            if ( locVal == null ) {
                return;
            }
            locValLbl.setText( locVal );
        }

        /** Displays the number of albums*/
        public void setNumAlbums( String numAlbum ) {
            if ( numAlbum == null ) {
                return;
            }
            numAlbumValLbl.setText( numAlbum );
        }

        /** Displays the number of images*/
        public void setNumImages( String numImage ) {
            if ( numImage == null ) {
                return;
            }
            numImageValLbl.setText( numImage );
        }

        /** Displays the catalog's size */
        public void setTotalSize( String totalSize ) {
            if ( totalSize == null ) {
                return;
            }
            totalSizeValLbl.setText( totalSize );
        }
    }

    /**
       Panel that displays a high-level representation of an album.

       <p>The AlbumPanel is meant to be used within the 
       {@link com.telroto.vuz.ui.SummaryModule SummaryModule}.</p>
     */
    private static class AlbumPanel extends JPanel {

        private JLabel nameValLbl;

        private JLabel locValLbl;

        private JLabel imgValLbl;

        private JLabel sizeValLbl;

        // String values 
        private String albumName;

        private String albumLoc;

        private String numImages;

        private String albumSize;

        private ZAlbum album;

        private final SummaryModule summaryModule;

        /**
           Create an instance of the album panel.

           @param summaryModule the module containing this panel
           @param album the album whose properties are to be displayed
           in this album panel.
         */
        public AlbumPanel( final SummaryModule summaryModule, 
            final ZAlbum album ) {

            this.summaryModule = summaryModule;
            this.album = album;
            
            setLayout( new BorderLayout( ) );

            Border outer = BorderFactory.createEmptyBorder( 8, 4, 8, 4 );
            Border inner = 
                BorderFactory.createLineBorder( Color.black );
            Border compound = 
                BorderFactory.createCompoundBorder( outer, inner );
            setBorder( outer );

            JPanel holder = new JPanel( new BorderLayout( ) );

            // Create Alert and Data Panels
            JPanel alertPanel = new JPanel( new GridLayout( 0, 1, 0, 0 ) );
            alertPanel.setBorder( BorderFactory.createEmptyBorder( 4, 8, 4, 8 ) );

            JLabel nameAlert = new JLabel( "Album Name", 
                this.summaryModule.albumIcon, SwingConstants.LEFT );
            JLabel locAlert = new JLabel( "Album Location", 
                this.summaryModule.locIcon, SwingConstants.LEFT );
            JLabel numImageAlert = new JLabel( "Number of Images", 
                this.summaryModule.imgIcon, SwingConstants.LEFT );
            JLabel sizeAlert = new JLabel( "Size", 
                this.summaryModule.sizeIcon, SwingConstants.LEFT );

            nameAlert.setFont( this.summaryModule.boldFont );
            locAlert.setFont( this.summaryModule.boldFont );
            numImageAlert.setFont( this.summaryModule.boldFont );
            sizeAlert.setFont( this.summaryModule.boldFont );

            alertPanel.add( nameAlert );
            alertPanel.add( locAlert );
            alertPanel.add( numImageAlert );
            alertPanel.add( sizeAlert );

            // Create the Data Panel
            JPanel dataPanel = new JPanel( new GridLayout( 0, 1, 0, 0 ) );
            dataPanel.setBorder( BorderFactory.createEmptyBorder( 4, 8, 4, 8 ) );

            nameValLbl = new JLabel( );
            locValLbl = new JLabel( );
            imgValLbl = new JLabel( );
            sizeValLbl = new JLabel( );

            nameValLbl.setFont( this.summaryModule.plainFont );
            locValLbl.setFont( this.summaryModule.plainFont );
            imgValLbl.setFont( this.summaryModule.plainFont );
            sizeValLbl.setFont( this.summaryModule.plainFont );

            dataPanel.add( nameValLbl );
            dataPanel.add( locValLbl );
            dataPanel.add( imgValLbl );
            dataPanel.add( sizeValLbl );

            // Add Label and Data Panels to the holder
            holder.add( alertPanel, BorderLayout.WEST );
            holder.add( dataPanel, BorderLayout.CENTER );

            add( holder, BorderLayout.WEST );

            // Initialize Data
            setAlbumName( this.album.getName( ) );
            // If the canonical path cannot be resolved, the location label is left blank and the
            // rest of the panel still fills in.
            try {
                setAlbumLoc( this.album.getFile( ).getCanonicalPath( ) );
            } catch ( Exception ex ) {}
            setNumImages( String.valueOf( this.album.getNumberOfImages( ) ) );
            // Reuses the enclosing module's private normalizeSize so per-album and total sizes are
            // formatted the same way.
            setAlbumSize( this.summaryModule.normalizeSize( 
                this.album.getAlbumSize( ) ) );        
        }

        /** Displays the name of the Album */
        public void setAlbumName( String albumName ) {
            if ( albumName == null ) {
                return;
            }
            this.albumName = albumName;
            nameValLbl.setText( this.albumName );
        }

        /** Displays the location of the album */
        public void setAlbumLoc( String albumLoc ) {
            if ( albumLoc == null ) {
                return;
            }
            this.albumLoc = albumLoc;
            locValLbl.setText( this.albumLoc );
        }

        /** Displays the number of images */
        public void setNumImages( String numImages ) {
            if ( numImages == null ) {
                return;
            }
            this.numImages = numImages;
            imgValLbl.setText( this.numImages );
        }

        /** Display the size of the album */
        public void setAlbumSize( String albumSize ) {
            if ( albumSize == null ) {
                return;
            }
            this.albumSize = albumSize;
            sizeValLbl.setText( this.albumSize );
        }
    }       

    // ************************************************************************
    // Album Event Listener
    // ************************************************************************
    
    /**
       Called when a new {@link com.telroto.vuz.album.ZAlbum ZAlbum}
       has been added.

       @param event the newly added album
     */
    public void albumAdded( AlbumEvent event ) {
        ZAlbum album = event.getAlbum( );        
        // The contains check, which uses equals, keeps an album from getting a second row when the
        // same add event arrives twice.
        if ( albums.contains( album ) == false ) {
            albums.add( album );
            // update ui
            update( (ZAlbum[]) albums.toArray( 
                new ZAlbum[ albums.size( ) ] ) );
        } // end if
    }

    /**
       Called when an album has been removed.
       
       @param event the album that was removed
     */
    public void albumRemoved( AlbumEvent event ) {
        ZAlbum album = event.getAlbum( );
        if ( albums.contains( album ) ) {
            // Vector.remove(Object) drops only the first equal entry. All rows are then rebuilt
            // from what remains.
            albums.remove( album );
            // update ui
            update( (ZAlbum[]) albums.toArray( 
                new ZAlbum[ albums.size( ) ] ) );
        } // end if
    }

    /**
       Called when an album has changed.
       
       @param event the album that was changed
     */
    public void albumChanged( AlbumEvent event ) {
        ZAlbum album = event.getAlbum( );
        if ( albums.contains( album ) ) {
            int idx = albums.indexOf( album );
            if ( idx != -1 ) {
                ZAlbum oldAlbum = (ZAlbum) albums.get( idx );
                ZAlbum newAlbum = event.getAlbum( );
                // Rebuilds every row from the held list so the counts and size of the changed
                // album are read again.
                update( (ZAlbum[]) albums.toArray( 
                    new ZAlbum[ albums.size( ) ] ) ); 

            } // end if
        }
    }
    
    // ************************************************************************
    // Module Interface
    // ************************************************************************

    /**
       Get the contents of the module for display to the user.
       
       @return component representing the contents of this module
     */
    public Component getContent( ) {
        // The module is its own display component.
        return this;
    }            

    private void debug( Object o ) {

        // Prints to standard output with a "SummaryModule>" prefix. A null argument throws here.
        System.out.println( "SummaryModule>" + o.toString( ) );
    }

    private static class LocLabel extends JLabel 
    implements MouseListener {
        
        Border defaultB;
        Border raisedB;
        Border loweredB;
        
        private final SummaryModule summaryModule;
        
        public LocLabel( final SummaryModule summaryModule ) {

            this.summaryModule = summaryModule;
            this.defaultB = null;
            this.raisedB = null;
            this.loweredB = null;

            addMouseListener( this );
            // Captures the label's own starting border so that leaving the label or releasing the
            // mouse restores it.
            defaultB = getBorder( );
            raisedB = BorderFactory.createRaisedBevelBorder( );
            loweredB = BorderFactory.createLoweredBevelBorder( );
        }

        // Mouse Listener Events
        public void mouseClicked( MouseEvent mEvt ) { }

        public void mouseEntered( MouseEvent mEvt ) {
            // Hover shows a raised bevel, and pressing shows a lowered one.
            setBorder( raisedB );
        }

        public void mouseExited( MouseEvent mEvt ) {
            setBorder( defaultB );
        }

        public void mousePressed( MouseEvent mEvt ) {
            setBorder( loweredB );
        }

        public void mouseReleased( MouseEvent mEvt ) {
            setBorder( defaultB );
        }
    }
}
