package com.telroto.vuz.ui.toolbar;

import java.util.Vector;

/**
 * Named set of tool bar controls; subclasses register controls in display order and define what
 * enable does.
 */
public abstract class ZToolBarGroup {

    /** Creates new ZToolBarGroup */
    public ZToolBarGroup( String id ) {
        this.id = id;
        this.controls = new Vector();
    }

    /** Get the group type id */
    public String getId() { return id; }

    /** Add this control to the group */
    public void addControl( java.awt.Component c ) {
        // Duplicates are kept, so adding a control twice lists it twice.
        controls.add( c );
    }

    /** Returns all components */
    public Vector getControls() { return controls; }

    /**
     * Implementations should apply the flag to the controls in this group.
     */
    public abstract void enable( boolean flag );

    private void debug( Object o ) {
        System.out.println( "ZToolBarGroup>" + o.toString() );
    }

    //======================
    // V a r s
    //======================
    /** identifies the type of group */
    protected String id;

    /** contains Controls mgt by this buttonGroup */
    protected Vector controls;

}
