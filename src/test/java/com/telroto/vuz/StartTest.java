/*
 * Starts the program with two generated albums of three and two pictures, then checks the frame
 * title, the album tree built from config/vuz.xml, and the totals shown in the summary panel.
 */
package com.telroto.vuz;

import com.telroto.vuz.ui.SummaryModule;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @BeforeClass
    public static void startWithTwoAlbums() throws Exception {
        TestApp.makeAlbums("trip:3", "home:2");
        TestApp.start();
    }

    /** J1: the tree holds the albums of config/vuz.xml with their pictures; the summary counts them. */
    @Test
    public void startShowsTheAlbumsOfTheSettings() throws Exception {
        assertEquals("myVuz", VuZ.getInstance().getFrame().getTitle());
        JTree tree = (JTree) AlbumTreeMgr.getInstance().getModule();
        AlbumTreeNode root = (AlbumTreeNode) tree.getModel().getRoot();
        assertEquals("Albums", root.getNodeName());
        // Albums appear in config order, so trip is the first child.
        assertEquals(2, root.getChildCount());
        assertEquals("trip", ((AlbumTreeNode) root.getChildAt(0)).getNodeName());
        assertEquals(3, root.getChildAt(0).getChildCount());
        assertEquals("p0.jpg", ((AlbumTreeNode) root.getChildAt(0).getChildAt(0)).getNodeName());
        assertEquals(2, root.getChildAt(1).getChildCount());

        SummaryModule summary = SummaryModule.getInstance();
        assertTrue(summary.isShowing());
        assertEquals("2", value(summary, "Total Number of Albums"));
        // Total images is 3 + 2 = 5 across both albums.
        assertEquals("5", value(summary, "Total Number of Images"));
    }

    /** The value beside a heading of the summary: both sit at the same row of their columns. */
    static String value(Container in, String heading) {
        for (JLabel label : TestApp.all(in, JLabel.class)) {
            if (heading.equals(label.getText())) {
                // The headings sit in one column container; the heading's index there is the row.
                Container headings = label.getParent();
                int row = java.util.Arrays.asList(headings.getComponents()).indexOf(label);
                // The values column is taken as the second child of the container that holds both
                // columns.
                Container values = (Container) headings.getParent().getComponent(1);
                return ((JLabel) values.getComponent(row)).getText();
            }
        }
        throw new AssertionError("no heading " + heading);
    }
}
