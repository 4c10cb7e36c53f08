/*
 * Builds the image-editing group of tool bar controls: icon buttons wired to shared action
 * singletons or to new ImageEditorAction instances, a select/crop pair of toggles of which one is
 * always down, and a zoom percentage combo. All of the work happens during construction. The
 * superclass constructor creates the controls list, buildUI loads icons from an IconLoader held in
 * the VuZ context, builds each button at the print button's size, and appends twelve controls in
 * display order through addControl. ZToolBar.addGroup later reads that list front to back to place
 * the controls, enable switches every registered control at once, and reset puts the tool mode
 * back to select.
 */
package com.telroto.vuz.ui.toolbar;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.action.CropAction;
import com.telroto.vuz.ui.action.ImageEditorAction;
import com.telroto.vuz.ui.action.PrintAction;
import com.telroto.vuz.ui.action.ResizeImageAction;
import com.telroto.vuz.ui.action.RevertAction;
import com.telroto.vuz.ui.action.SaveAction;
import com.telroto.vuz.ui.action.SelectAction;
import com.telroto.vuz.ui.action.ZoomAction;
import com.telroto.vuz.ui.action.ZoomInAction;
import com.telroto.vuz.ui.action.ZoomOutAction;
import com.telroto.vuz.util.IconLoader;

import java.awt.BorderLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class ImageEditorToolBarGroup extends ZToolBarGroup {
    
    /** Creates new ImageEditorToolBarGroup */
    public ImageEditorToolBarGroup( String id ) {
        // The superclass constructor stores the group id and creates the empty controls Vector, so
        // buildUI can append to it right after.
        super( id );
        buildUI();
    }

    private void buildUI() {
        // The IconLoader is looked up in the application context under its class name and cast;
        // every icon below comes from it, so it must be registered before this group is built or
        // the first getIcon call fails.
        IconLoader imgLoader = (IconLoader) VuZ.getInstance().getContext().getResource( IconLoader.class.getName() );

        // Only the two toggle buttons join this group, further down.
        buttonGroup = new ButtonGroup();
        
        //================================
        // Construct print button
        //================================
        printBtn = new JButton( PrintAction.getInstance() );
        printBtn.setIcon( imgLoader.getIcon("printer.gif") );
        printBtn.setToolTipText( "Print Image" );
        // Margins are cleared before the preferred size is read on the next line, so the shared
        // size is the icon plus the button border.
        printBtn.setMargin( new java.awt.Insets(0, 0, 0, 0) );
        
        //  the other buttons reuse the print button's preferred size
        java.awt.Dimension prefSize = printBtn.getPreferredSize();

        //====================================
        //  Construct Save button
        //====================================
        saveBtn = new JButton( SaveAction.getInstance() );
        saveBtn.setIcon( imgLoader.getIcon("save.gif") );
        saveBtn.setToolTipText( "Save Image" );
        saveBtn.setMargin( new java.awt.Insets(0, 0, 0, 0) );
        // Forcing the print button's preferred size gives each button the same footprint, whatever
        // its own icon measures.
        saveBtn.setPreferredSize( prefSize );
        
        //====================================
        // Construct revert button
        //====================================
        revertBtn = new JButton( RevertAction.getInstance() );
        revertBtn.setIcon( imgLoader.getIcon("revert.gif") );
        revertBtn.setToolTipText( "Undo Editing" );
        revertBtn.setMargin( new java.awt.Insets(0,0,0,0) );
        revertBtn.setPreferredSize( prefSize );

        //====================================
        //  Construct Resize button
        //====================================
        resizeBtn = new JButton( ResizeImageAction.getInstance() );
        resizeBtn.setIcon( imgLoader.getIcon("resize.gif") );
        resizeBtn.setToolTipText( "Resize Image" );
        resizeBtn.setPreferredSize( prefSize );
        resizeBtn.setMargin( new java.awt.Insets(0, 0, 0, 0) );
        
        //====================================
        //  Construct Balance button
        //====================================
        balLiterBtn = new JButton( new ImageEditorAction(ImageEditorAction.LIGHTEN) );
        balLiterBtn.setIcon( imgLoader.getIcon("balance.gif") );
        balLiterBtn.setToolTipText( "Brighten Image" );
        balLiterBtn.setPreferredSize( prefSize );
        balLiterBtn.setMargin( new java.awt.Insets(0, 0, 0, 0) );
        
        //====================================
        //  Construct Balance button
        //====================================
        balDarkerBtn = new JButton( new ImageEditorAction(ImageEditorAction.DARKEN) );
        balDarkerBtn.setIcon( imgLoader.getIcon("balance-darker.gif") );
        balDarkerBtn.setToolTipText( "Darken Image" );
        balDarkerBtn.setPreferredSize( prefSize );
        balDarkerBtn.setMargin( new java.awt.Insets(0, 0, 0, 0) );
        
        //====================================
        //  Construct Rotate button
        //====================================
        rotateBtn = new JButton( new ImageEditorAction(ImageEditorAction.ROTATE) );
        rotateBtn.setIcon( imgLoader.getIcon("rotate.gif") );
        rotateBtn.setToolTipText( "Rotate Image" );
        rotateBtn.setPreferredSize( prefSize );
        rotateBtn.setMargin( new java.awt.Insets(0,0,0,0) );
        
        //====================================
        //  Construct Blur button
        //====================================
        blurBtn = new JButton( new ImageEditorAction(ImageEditorAction.BLUR) );
        blurBtn.setIcon( imgLoader.getIcon("img-blur.gif") );
        blurBtn.setToolTipText( "Blur Image" );
        blurBtn.setPreferredSize( prefSize );
        blurBtn.setMargin( new java.awt.Insets(0,0,0,0) );

        //====================================
        //  Construct Sharpen button
        //====================================
        sharpenBtn = new JButton( new ImageEditorAction(ImageEditorAction.SHARPEN) );
        sharpenBtn.setIcon( imgLoader.getIcon("img-sharpen.gif") );
        sharpenBtn.setToolTipText( "Sharpen Image" );
        sharpenBtn.setPreferredSize( prefSize );
        sharpenBtn.setMargin( new java.awt.Insets(0,0,0,0) );

        //=============================================
        //  Construct Select button
        //=============================================
        selBtn = new JToggleButton( SelectAction.getInstance() );
        // A JToggleButton keeps a pressed state, unlike the plain buttons, which lets it show the
        // current tool mode.
        selBtn.setIcon( imgLoader.getIcon("sel_arrow.gif") );
        selBtn.setToolTipText( "Select Tool" );
        selBtn.setPreferredSize( prefSize );
        selBtn.setMargin( new java.awt.Insets(0, 0, 0, 0) );


        //============================
        //  Construct Crop button
        //============================
        cropBtn = new JToggleButton( CropAction.getInstance() );
        cropBtn.setIcon( imgLoader.getIcon("crop.gif") );
        cropBtn.setToolTipText( "Crop Image" );
        cropBtn.setPreferredSize( prefSize );
        cropBtn.setMargin( new java.awt.Insets(0, 0, 0, 0) );

        //=================================
        //  Construct Zoom In button
        //=================================
        zoomInBtn = new JButton( ZoomInAction.getInstance() );
        zoomInBtn.setIcon( imgLoader.getIcon("zoom_in.gif") );
        zoomInBtn.setToolTipText( "Zoom In" );
        zoomInBtn.setPreferredSize( prefSize );
        zoomInBtn.setMargin( new java.awt.Insets(0, 0, 0, 0) );

        //=================================
        //  Construct Zoom Out button
        //=================================
        zoomOutBtn = new JButton( ZoomOutAction.getInstance() );
        zoomOutBtn.setIcon( imgLoader.getIcon("zoom_out.gif") );
        zoomOutBtn.setToolTipText( "Zoom Out" );
        zoomOutBtn.setPreferredSize( prefSize );
        zoomOutBtn.setMargin( new java.awt.Insets(0, 0, 0, 0) );

        //==========================================
        //  Construct Zoom combo panel
        //==========================================
        zoomBoxPanel = new ZoomBoxPanel( this );
        zoomBoxPanel.setOpaque( true );
        zoomBoxPanel.setBackground( java.awt.Color.red );
        

        //=========================
        // Add them all to the bar
        //=========================
        addControl( this.printBtn );

        // The order of these calls is the order on screen, because ZToolBar.addGroup adds the list
        // front to back and then appends one separator after the whole group.
        addControl( saveBtn );
        addControl( revertBtn );
        addControl( resizeBtn );
        addControl( balLiterBtn );
        addControl( balDarkerBtn );
        addControl( rotateBtn );

        // The select and crop toggles sit between the editing buttons and the zoom controls.
        addControl( selBtn );
        addControl( cropBtn );

        addControl( zoomInBtn );
        addControl( zoomOutBtn );

        // The zoom panel is a JComponent as well, so enable reaches it and runs its overriding
        // setEnabled.
        addControl( zoomBoxPanel );


        //========================================
        //  Add these to the button group
        // so only one can be selected (depressed)
        //========================================
        buttonGroup.add( this.selBtn );

        // Inside the ButtonGroup, selecting one toggle releases the other, and clicking the toggle
        // already down leaves it down, so after the initial selection exactly one stays pressed.
        buttonGroup.add( this.cropBtn );

        // now keep either select or crop depressed - normally select
        this.buttonGroup.setSelected( this.selBtn.getModel(), true );
    }

    public void reset() {
        // doClick fires SelectAction just as a user click would, and selecting the select toggle
        // releases crop through the group; if select is already down it stays down, but the action
        // still runs.
        this.selBtn.doClick();
    }
    
    /**
     * Applies the flag to each registered control in order; for example, enable(false) greys out
     * all eleven buttons and resets the zoom combo to 100% through ZoomBoxPanel.setEnabled.
     */
    public void enable( boolean flag ) {
        int size = controls.size();
        for( int i = 0; i < size; i++ ) {
            Object o = controls.get( i );
            // The instanceof check skips any registered Component that is not a JComponent, since
            // addControl accepts any Component.
            if( o instanceof JComponent ) {
                ((JComponent) o).setEnabled( flag );
            }
        }
    }

    private void debug(Object o) {
        // Debug output goes to standard output, prefixed with the class name.
        System.out.println("ImageEditorToolBarGroup>" + o.toString());
    }

    
    //============================
    //  V a r i a b l e s
    //============================
    /** Printer's button */
    private JButton printBtn;

    /** Revert button */
    private JButton revertBtn;

    /** Save button */
    private JButton saveBtn;

    /** Resize button */
    private JButton resizeBtn;

    /**
     * Runs ImageEditorAction with LIGHTEN; its tooltip calls this brightening.
     */
    private JButton balLiterBtn;

    /**
     * Runs ImageEditorAction with DARKEN.
     */
    private JButton balDarkerBtn;

    /**
     * Runs ImageEditorAction with ROTATE.
     */
    private JButton rotateBtn;

    /**
     * Built with an ImageEditorAction using BLUR.
     */
    private JButton blurBtn;

    /**
     * Built with an ImageEditorAction using SHARPEN.
     */
    private JButton sharpenBtn;

    /** Selection button - depressed at start */
    private JToggleButton selBtn;

    /** Cropping button - not depressed at start */
    private JToggleButton cropBtn;

    /**
     * Bound to the ZoomInAction singleton.
     */
    private JButton zoomInBtn;

    /**
     * Bound to the ZoomOutAction singleton.
     */
    private JButton zoomOutBtn;

    /** Zoom combo panel */
    private ZoomBoxPanel zoomBoxPanel;

    /** group the select and crop tools so only one "is down" at a time */
    private ButtonGroup buttonGroup;

    
    /**
     * A static nested panel has no outer instance, so the owning group is handed in through the
     * constructor.
     */
    private static class ZoomBoxPanel extends JPanel {
        public ZoomBoxPanel( ImageEditorToolBarGroup owner ) {
            this.owner = owner;
            this.setLayout( new BorderLayout() );

            // Positions in this array matter: index 3 is "100%", the entry chosen both here and in
            // setEnabled.
            Object[] items = { "10%", "25%", "50%", "100%", "200%", "400%", "800%" };
            combo = new JComboBox( items );
            // The initial choice is made before setAction runs below, so it happens before
            // ZoomAction is attached to the combo.
            combo.setSelectedIndex(3);
            combo.setEditable( false );

            JPanel p = new JPanel();
            zoomLbl = new JLabel( "Zoom (% of original)" );
            // The label starts greyed out and follows the flag passed to setEnabled afterwards.
            zoomLbl.setEnabled( false );
            p.add( zoomLbl );
            p.add( combo );

            this.add( p, BorderLayout.WEST );
            // Capping the maximum size at the inner panel's preferred size keeps the tool bar's
            // layout from stretching this panel into spare space.
            this.setMaximumSize( p.getPreferredSize() );

            // The ZoomAction singleton is attached last; from here on, changes of selection in the
            // combo reach it as action events.
            combo.setAction( ZoomAction.getInstance() );
        }

        /**
         * Overrides setEnabled so that enabling or disabling the group also puts the zoom back to
         * 100% and updates the combo and label together.
         */
        public void setEnabled( boolean flag ) {
            //  reset zoom to 100%
            combo.setSelectedIndex( 3 );
            combo.setEnabled( flag );
            zoomLbl.setEnabled( flag );
        }

        private JLabel zoomLbl;
        private JComboBox combo;
        private ImageEditorToolBarGroup owner;
    };
    
}
