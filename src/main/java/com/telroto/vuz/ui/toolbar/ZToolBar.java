package com.telroto.vuz.ui.toolbar;

import com.telroto.vuz.ui.tree.AlbumTreeSelectionEvent;
import com.telroto.vuz.ui.tree.AlbumTreeSelectionListener;

import java.util.Hashtable;

import javax.swing.JToolBar;

/**
 * Application tool bar; shows the controls of every added tool bar group.
 */
public class ZToolBar extends JToolBar implements AlbumTreeSelectionListener {

    /** lazy instantiation */
    public static ZToolBar getInstance() {
        // The first call creates the instance; there is no locking, so calls should come from one
        // thread, such as the event thread.
        if( instance == null ) {
            instance = new ZToolBar();
        }
        return instance;
    }

    /** Private - use getInstance() */
    private ZToolBar() {
        this.setRollover( true );	// use with a bunch separate buttons on bar
        this.groups = new Hashtable();
    }

    public void addGroup( ZToolBarGroup group ) {
        // A null group is ignored.
        if( group == null ) { return; }
        // The id must not be null because Hashtable rejects null keys; a repeated id replaces the
        // map entry, but its controls are still added to the bar.
        this.groups.put( group.getId(), group );

        java.util.List controls = group.getControls();
        int size = controls.size();
        for( int i = 0; i < size; i++ ) {
            add( (java.awt.Component) controls.get(i) );
        }
        // A separator follows every group, including the last one.
        this.addSeparator();
    }

    public void selectionChanged( AlbumTreeSelectionEvent evt ) {
    }

    private void debug( Object o ) {
        System.out.println( "ZToolBar>" + o.toString() );
    }


    //===================
    // V a r s
    //===================
    /** singleton */
    private static ZToolBar instance;

    /** contains all groups of tool bar buttons that are attached to toolbar */
    private Hashtable groups;

}
