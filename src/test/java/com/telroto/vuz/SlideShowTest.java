/*
 * Opens slide shows of generated albums from the Tools menu and from the album tree's popup, and
 * checks what each show paints by rendering its centre component into an image. Setup makes three
 * albums: trip of three pictures described "picture N", empty with none, and wide whose one
 * picture is replaced by a 4000×100 red image. assertShows waits for both the description label
 * and the painted centre colour, so steps made by buttons, by Robot key presses and by the show's
 * own timer are all checked the same way. After each test the open menus are cleared and every
 * SlideShow window is disposed.
 */
package com.telroto.vuz;

import com.telroto.vuz.ui.menu.ZAlbumTreeMenu;
import com.telroto.vuz.ui.slideshow.SlideShow;
import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SlideShowTest {

    @BeforeClass
    public static void startWithAnAlbumAndAnEmptyOne() throws Exception {
        TestApp.makeAlbums("trip:3", "empty:0", "wide:1");
        // The descriptions are the labels assertShows expects.
        TestApp.describe("trip");
        // Overwrites the picture makeAlbums made, so album.xml still lists p0.jpg but the file is
        // now 4000×100 red.
        TestApp.picture(new File("albums/wide/img/p0.jpg"), 4000, 100, Color.red);
        TestApp.start();
    }

    @After
    public void endSlideShows() throws Exception {
        // Runs on the event thread so menus and windows are changed where Swing expects.
        SwingUtilities.invokeAndWait(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            for (Window w : Window.getWindows())
                if (w instanceof SlideShow)
                    w.dispose();
        });
    }

    /** J14: Tools > Slide Show > trip opens on the first picture; next/Right go on and wrap, previous/Left go back, Escape ends it. */
    @Test
    public void toolsSlideShowStepsThroughTheAlbum() throws Exception {
        // The Tools menu and its Slide Show submenu are opened so their listeners run before the
        // album item is looked up.
        JMenu shows = (JMenu) TestApp.item(TestApp.open(TestApp.menu("Tools")), "Slide Show");
        TestApp.choose(TestApp.item(TestApp.open(shows), "trip"));
        SlideShow show = slideShow();
        assertShows(show, 0);
        // Steps traced: Next 0→1, Right 1→2, Next wraps 2→0, Previous wraps 0→2, Left 2→1.
        TestApp.click(control(show, "Next Image"));
        assertShows(show, 1);
        press(show, KeyEvent.VK_RIGHT);
        assertShows(show, 2);
        TestApp.click(control(show, "Next Image"));
        assertShows(show, 0);
        TestApp.click(control(show, "Previous Image"));
        assertShows(show, 2);
        press(show, KeyEvent.VK_LEFT);
        assertShows(show, 1);
        press(show, KeyEvent.VK_ESCAPE);
        // After dispose the window is no longer displayable, which marks the show as closed.
        TestApp.waitFor("slide show closed", () -> !show.isDisplayable());
    }

    /** J14: right-click album > Slide Show... opens on the first picture, moves on by itself after about 7 s; the close button ends it. */
    @Test
    public void albumMenuSlideShowAdvancesByItself() throws Exception {
        TestApp.choose((JMenuItem) TestApp.button(rightClick(TestApp.album("trip")), "Slide Show..."));
        SlideShow show = slideShow();
        assertShows(show, 0);
        TestApp.click(control(show, "Next Image"));
        assertShows(show, 1);
        // After a manual step to picture 1, the time until picture 2 appears by itself is
        // measured; over 4000 ms shows it came from the timer, and waitFor's 15 s limit bounds it
        // from above.
        long stepped = System.currentTimeMillis();
        assertShows(show, 2);
        long waited = System.currentTimeMillis() - stepped;
        assertTrue("advanced after " + waited + " ms", waited > 4000);
        TestApp.click(control(show, "Exit SlideShow"));
        TestApp.waitFor("slide show closed", () -> !show.isDisplayable());
    }

    /** J14: a picture wider than the screen is shrunk to its width, keeping its proportions. */
    @Test
    public void widePictureFitsTheScreen() throws Exception {
        JMenu shows = (JMenu) TestApp.item(TestApp.open(TestApp.menu("Tools")), "Slide Show");
        TestApp.choose(TestApp.item(TestApp.open(shows), "wide"));
        SlideShow show = slideShow();
        // The wait ensures the picture has loaded before the edges are sampled.
        TestApp.waitFor("picture painted", () -> near(centre(show), Color.red));
        BufferedImage painted = painted(show);
        int w = painted.getWidth();
        int h = painted.getHeight();
        // Height of the painted band: the picture is scaled by w/4000, so e.g. a 1600 px area
        // gives 100*1600/4000 = 40 px.
        int band = 100 * w / 4000;
        // Red 2 px inside each side shows the picture spans the full width.
        assertTrue(near(new Color(painted.getRGB(2, h / 2)), Color.red));
        assertTrue(near(new Color(painted.getRGB(w - 3, h / 2)), Color.red));
        // Black 3 px beyond the band's edges shows the height was scaled by the same factor,
        // keeping proportions.
        assertTrue(near(new Color(painted.getRGB(w / 2, h / 2 - band / 2 - 3)), Color.black));
        assertTrue(near(new Color(painted.getRGB(w / 2, h / 2 + band / 2 + 3)), Color.black));
    }

    /** J14: only albums with pictures can be shown: an empty album is listed disabled, and a picture's menu has Slide Show... off. */
    @Test
    public void onlyAlbumsWithPicturesCanBeShown() throws Exception {
        JMenu shows = TestApp.open((JMenu) TestApp.item(TestApp.open(TestApp.menu("Tools")), "Slide Show"));
        assertTrue(TestApp.item(shows, "trip").isEnabled());
        assertFalse(TestApp.item(shows, "empty").isEnabled());
        // Closes the Tools menus before the mouse is used on the tree.
        SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());

        // The first child of the trip node is a picture, not an album.
        JPopupMenu popup = rightClick((AlbumTreeNode) TestApp.album("trip").getChildAt(0));
        assertFalse(TestApp.button(popup, "Slide Show...").isEnabled());
    }

    /** The colour TestApp.makeAlbums gives picture i. */
    private static Color colour(int i) {
        // Same formula as makeAlbums' colours, without its modulo, which leaves the values
        // unchanged for pictures 0 to 2; e.g. i=2 gives (160, 100, 120).
        return new Color(40 + 60 * i, 100, 200 - 40 * i);
    }

    /**
     * Selects the node as a user does (its parent first, opened) and right-clicks it with the
     * mouse; returns the menu that opens.
     */
    private static JPopupMenu rightClick(AlbumTreeNode node) throws Exception {
        // The point is computed on the event thread, then converted to screen coordinates because
        // Robot moves the real pointer.
        Point at = new Point();
        SwingUtilities.invokeAndWait(() -> {
            TreePath path = new TreePath(node.getPath());
            TestApp.tree().setSelectionPath(path.getParentPath());
            TestApp.tree().expandPath(path.getParentPath());
            TestApp.tree().setSelectionPath(path);
            TestApp.tree().scrollPathToVisible(path);
            Rectangle row = TestApp.tree().getPathBounds(path);
            at.setLocation(row.x + row.width / 2, row.y + row.height / 2);
            SwingUtilities.convertPointToScreen(at, TestApp.tree());
        });
        // Robot runs off the event thread so the event thread stays free to deliver the press.
        Robot robot = new Robot();
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        JPopupMenu[] popup = new JPopupMenu[1];
        TestApp.waitFor("album menu", () -> {
            MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
            // The open popup is found as the first element of the selected menu path when it is a
            // ZAlbumTreeMenu.
            if (open.length > 0 && open[0] instanceof ZAlbumTreeMenu)
                popup[0] = (JPopupMenu) open[0];
            return popup[0] != null && popup[0].isShowing();
        });
        return popup[0];
    }

    private static SlideShow slideShow() throws Exception {
        // Waits for a showing SlideShow window; if several show, the last one listed is returned.
        SlideShow[] found = new SlideShow[1];
        TestApp.waitFor("slide show", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof SlideShow && w.isShowing())
                    found[0] = (SlideShow) w;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The show's controls are found by their tooltip text.
     */
    private static AbstractButton control(SlideShow show, String tip) {
        for (AbstractButton b : TestApp.all(show.getContentPane(), AbstractButton.class))
            if (tip.equals(b.getToolTipText()))
                return b;
        throw new AssertionError("no button " + tip);
    }

    /**
     * The picture area is the CENTER child of the content pane's BorderLayout; the cast fails if
     * the layout is another kind.
     */
    private static Component canvas(SlideShow show) {
        return ((BorderLayout) show.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    /** Presses the key with the keyboard, once the picture has the focus. */
    private static void press(SlideShow show, int key) throws Exception {
        // Robot key presses go to the focus owner, so the picture area must hold the focus first.
        TestApp.waitFor("focus on the picture", canvas(show)::isFocusOwner);
        Robot robot = new Robot();
        robot.keyPress(key);
        robot.keyRelease(key);
    }

    /** Waits until the show has picture i painted at its centre, with its description. */
    private static void assertShows(SlideShow show, int i) throws Exception {
        // The description is read from the first JLabel in the content pane.
        TestApp.waitFor("picture " + i, () -> ("picture " + i).equals(
            TestApp.first(show.getContentPane(), JLabel.class).getText()) && near(centre(show), colour(i)));
    }

    private static Color centre(SlideShow show) {
        BufferedImage image = painted(show);
        return new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
    }

    /** The picture area as it paints now. */
    private static BufferedImage painted(SlideShow show) {
        // Painting happens on the event thread into an offscreen RGB image of the component's
        // size; checked exceptions are wrapped so the method can be used inside waitFor
        // conditions.
        BufferedImage[] image = new BufferedImage[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                Component canvas = canvas(show);
                image[0] = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics g = image[0].createGraphics();
                canvas.paint(g);
                g.dispose();
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return image[0];
    }

    /**
     * Each channel may differ by less than 12, which allows for shifts from JPEG compression and
     * scaling.
     */
    private static boolean near(Color a, Color b) {
        return Math.abs(a.getRed() - b.getRed()) < 12 && Math.abs(a.getGreen() - b.getGreen()) < 12
            && Math.abs(a.getBlue() - b.getBlue()) < 12;
    }
}
