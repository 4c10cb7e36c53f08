package com.telroto.vuz.ui.status;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.border.SoftBevelBorder;

/**
 * Status bar with a separator on top, a stretching west area under a lowered bevel, and a
 * right-aligned east area.
 */
public class ZStatusBar extends JPanel {

    /** Creates new ZStatusBar */
    public ZStatusBar() {
        buildUI();

        // set the default height of the status bar
        java.awt.Dimension prefSize = this.getPreferredSize();
        java.awt.Dimension size = this.getSize();

        // This must run after buildUI so the width comes from the built layout; only the height is
        // fixed, at 30 pixels.
        this.setPreferredSize( new java.awt.Dimension((int)prefSize.getWidth(), 30) );
    }

    private void buildUI() {
        this.setLayout( new BorderLayout(0, 1) );

        westP = new JPanel( new FlowLayout(FlowLayout.LEFT, 2, 1) );
        westP.setBorder( new SoftBevelBorder(SoftBevelBorder.LOWERED) );
        eastP = new JPanel( new FlowLayout(FlowLayout.RIGHT, 2, 1) );

        this.add( new JSeparator(), BorderLayout.NORTH );
        this.add( westP, BorderLayout.CENTER );
        this.add( eastP, BorderLayout.EAST );
    }

    public void addToWest( JComponent c ) {
        westP.add( c );
    }

    public void addToEast( JComponent c ) {
        // Each east component gets its own lowered bevel, replacing any border it had; west
        // components share the bevel of the west panel.
        c.setBorder( new SoftBevelBorder(SoftBevelBorder.LOWERED) );
        eastP.add( c );
    }

    /**
     * This bar is built of a west and an east panel, with no split pane to place.
     */
    public void init() {
        if ( masterSplit != null )
            masterSplit.setDividerLocation( 0.75 );
    }

    private JPanel getNoticePanel() {
        JPanel p = new JPanel( new BorderLayout() );
        noticeLbl = new JLabel( "VuZ" );
        // masterSplit must be set before this runs; the panel gets half its preferred width, e.g.
        // 400 gives 200, by 20 high.
        int w = (int) (this.masterSplit.getPreferredSize().width * .50);
        p.setPreferredSize( new Dimension(w, 20) );
        // Minimum equals preferred so a splitter cannot shrink the panel below that size.
        p.setMinimumSize( p.getPreferredSize() );
        return p;
    }

    private JPanel getProgress1Panel() {
        return new JPanel( new BorderLayout() );
    }

    private JPanel getProgress2Panel() {
        return new JPanel( new BorderLayout() );
    }

    private void debug( Object o ) {
        System.out.println( "ZStatusBar>" + o.toString() );
    }

    //=============
    // V a r s
    //=============
    /** Splitter that is the parent of both notice label and progress panel. */
    private JSplitPane masterSplit;
    
    /** Splitter that is parent of progress panels. */
    private JSplitPane progressSplit;

    private JLabel noticeLbl;

    JPanel westP;
    JPanel eastP;
};
