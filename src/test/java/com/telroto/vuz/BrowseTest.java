/*
 * Drives the running program with real mouse input from java.awt.Robot, and with drop events built
 * by hand, to check that the album tree, the thumbnail index, the image editor and album.xml stay
 * in step. Setup builds seven albums, starts the program, keeps its tree and a Robot, and waits
 * until the frame sits at the screen's top-left corner. Each test opens an album with showAlbum
 * and then clicks, drags or drops. It then polls with TestApp.waitFor until the index shows the
 * expected thumbnails, and compares the tree and album.xml with them. The static lastPress is
 * shared by click and drag so that separate presses are spaced far enough apart not to merge into
 * one multi-click.
 */
package com.telroto.vuz;

import com.telroto.vuz.album.ZMedia;
import com.telroto.vuz.ui.SummaryModule;
import com.telroto.vuz.ui.media.MediaIndexPanel;
import com.telroto.vuz.ui.media.image.ImageEditor;
import com.telroto.vuz.ui.toolbar.ZToolBar;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BrowseTest {

    private static JTree tree;
    private static Robot robot;
    /**
     * Time in milliseconds of the last Robot press or release, read by click to work out how long
     * to wait.
     */
    private static long lastPress;

    @BeforeClass
    public static void startWithAlbums() throws Exception {
        // Each album is used by one test only, so a drag or delete in one test cannot change the
        // order another expects.
        TestApp.makeAlbums("trip:3", "home:3", "move:3", "order:3", "kept:3", "drop:1", "bad:1");
        TestApp.start();
        // The tree module from AlbumTreeMgr is used as a JTree for selecting, expanding and
        // finding row bounds.
        tree = (JTree) AlbumTreeMgr.getInstance().getModule();
        robot = new Robot();
        // Moving the frame is done on the event thread, and the window system may place it later,
        // so the test waits until it reads (0,0) on screen.
        SwingUtilities.invokeAndWait(() -> VuZ.getInstance().getFrame().setLocation(0, 0));
        TestApp.waitFor("window at the corner",
            () -> VuZ.getInstance().getFrame().getLocationOnScreen().equals(new Point(0, 0)));
        // Holds the pictures that the drop tests create.
        new File("in").mkdirs();
    }

    /** J4: root shows the summary, an album its thumbnails; a thumbnail and its node select each other; an album opened by its handle stays open. */
    @Test
    public void treeAndThumbnailsFollowEachOther() throws Exception {
        showAlbum("trip");
        assertEquals(Arrays.asList("p0.jpg", "p1.jpg", "p2.jpg"), names(thumbnails()));
        // A freshly shown album has no thumbnail marked with a LineBorder.
        assertTrue(marked().isEmpty());

        // A single click on the second thumbnail must select its tree node and mark it.
        click(thumbnails().get(1), 1);
        TestApp.waitFor("p1 node selected", () -> path("trip", "p1.jpg").equals(tree.getSelectionPath()));
        assertEquals(Arrays.asList("p1.jpg"), marked());

        // The other way round, selecting a node must mark its thumbnail.
        select(path("trip", "p2.jpg"));
        TestApp.waitFor("p2 marked", () -> marked().equals(Arrays.asList("p2.jpg")));

        // path() with no names is the root, which shows the summary module on the right.
        select(path());
        TestApp.waitFor("summary", () -> right() == SummaryModule.getInstance());
        // Expanding by the handle without selecting must leave the album open.
        SwingUtilities.invokeAndWait(() -> tree.expandPath(path("home")));
        assertTrue(tree.isExpanded(path("home")));
    }

    /** J5: dragging the last thumbnail onto the first puts it first in index, tree and album.xml. */
    @Test
    public void dragMovesThumbnail() throws Exception {
        showAlbum("move");
        // The third thumbnail is dropped on the centre of the first, so p2 goes first and the
        // other two shift one place on.
        drag(thumbnails().get(2), center(thumbnails().get(0)));
        assertOrder("move", "p2.jpg", "p0.jpg", "p1.jpg");
    }

    /** J5: dropping off the thumbnails changes nothing; moving forward shifts those between back. */
    @Test
    public void dragRules() throws Exception {
        showAlbum("order");
        // Screen rectangles are used because the Robot works in screen coordinates.
        Rectangle index = onScreen(index());
        Rectangle last = onScreen(thumbnails().get(2));
        // The drop point is the lower of two values: 10 pixels above the index's bottom and 60
        // pixels below the last thumbnail. With a bottom at 600 and a last thumbnail ending at 300
        // that is min(590, 360) = 360, below the thumbnails but still inside the index.
        int below = Math.min(index.y + index.height - 10, last.y + last.height + 60);
        // This drop must change nothing, which is proven only by the order after the next drag.
        drag(thumbnails().get(0), new Point(last.x + last.width / 2, below));
        drag(thumbnails().get(0), center(thumbnails().get(2)));
        // Moving p0 onto p2 shifts p1 and p2 back one place each.
        assertOrder("order", "p1.jpg", "p2.jpg", "p0.jpg");
    }

    /** J5 then J6: deleting a picture keeps the order the drag set in index, tree and album.xml. */
    @Test
    public void deleteKeepsDraggedOrder() throws Exception {
        showAlbum("kept");
        drag(thumbnails().get(2), center(thumbnails().get(0)));
        assertOrder("kept", "p2.jpg", "p0.jpg", "p1.jpg");
        // Deleting the middle image after the drag must not undo the dragged order.
        select(path("kept", "p0.jpg"));
        TestApp.deleteAndAnswer("OK");
        showAlbum("kept");
        assertOrder("kept", "p2.jpg", "p1.jpg");
    }

    /** J7: a double click on a thumbnail or on an image node opens that picture in the editor. */
    @Test
    public void doubleClickOpensEditor() throws Exception {
        showAlbum("home");
        // A double click on the first thumbnail must open it in the editor.
        click(thumbnails().get(0), 2);
        TestApp.waitFor("editor with p0", () -> editing("p0.jpg"));
        ImageEditor editor = (ImageEditor) right();
        assertEquals("p0.jpg", TestApp.first(editor, JTextField.class).getText());
        // The editor shows the picture's size as a label; the album's pictures are 40x20.
        assertTrue(labels(editor).contains("Width: 40 Height: 20"));
        // The editor controls are enabled by the program after the editor appears, so they are
        // polled.
        TestApp.waitFor("editor controls enabled", () -> menuItem("Save").isEnabled()
            && menuItem("Brighten").isEnabled() && saveTool().isEnabled());

        // rowCenter gives a point in the tree's own coordinates, so the tree's screen origin is
        // added for the Robot.
        Point at = onScreen(tree).getLocation();
        Point row = rowCenter(path("home", "p2.jpg"));
        click(new Point(at.x + row.x, at.y + row.y), 2);
        TestApp.waitFor("editor with p2", () -> editing("p2.jpg"));

        // Going back to the index must disable the editor controls again.
        showAlbum("home");
        TestApp.waitFor("editor controls disabled", () -> !menuItem("Save").isEnabled()
            && !saveTool().isEnabled());
    }

    /** J3: image files dropped on the shown index or on an album node are added to that album. */
    @Test
    public void dropAddsImages() throws Exception {
        showAlbum("drop");
        File a = TestApp.picture(new File("in/a.jpg"), 30, 30, Color.red);
        // The drop lands at (5,5) inside the index panel.
        FileDrop onIndex = new FileDrop(index(), new Point(5, 5), a);
        // Run on the event thread and waited for, as a real drop would be delivered.
        SwingUtilities.invokeAndWait(onIndex::dispatch);
        TestApp.waitFor("a in index", () -> names(thumbnails()).equals(Arrays.asList("p0.jpg", "a.jpg")));
        // accepted is set only by the acceptDrop override, so it shows that the index took the
        // drop.
        assertTrue(onIndex.accepted);

        File b = TestApp.picture(new File("in/b.png"), 30, 30, Color.green);
        // The second file is dropped on the album's row in the tree instead of on the index.
        SwingUtilities.invokeAndWait(new FileDrop(tree, rowCenter(path("drop")), b)::dispatch);
        List<String> all = Arrays.asList("p0.jpg", "a.jpg", "b.png");
        TestApp.waitFor("b in index", () -> names(thumbnails()).equals(all));
        assertEquals(all, treeNames("drop"));
        assertEquals(all, xmlNames("drop"));
        assertTrue(new File("albums/drop/img/a.jpg").isFile());
        assertTrue(new File("albums/drop/img/b.png").isFile());
    }

    /** J3: a dropped non-image gives "Invalid File Type" and adds nothing; picture nodes take no drop. */
    @Test
    public void dropRefusesNonImagesAndPictureNodes() throws Exception {
        showAlbum("bad");
        File c = TestApp.picture(new File("in/c.jpg"), 30, 30, Color.blue);
        File text = new File("in/notes.txt");
        text.createNewFile();
        // Queued with invokeLater so the test thread stays free to answer the "Invalid File Type"
        // dialog even if the drop handler shows it while still running.
        SwingUtilities.invokeLater(new FileDrop(tree, rowCenter(path("bad")), c, text)::dispatch);
        TestApp.click(TestApp.button(TestApp.dialog("Invalid File Type"), "OK"));
        // The progress dialog must close, and nothing may be added.
        TestApp.waitFor("progress closed", () -> !TestApp.dialogShowing("Adding Images"));
        assertEquals(Arrays.asList("p0.jpg"), treeNames("bad"));
        assertFalse(new File("albums/bad/img/c.jpg").exists());

        // A drop on a picture's row must not be accepted and must start no adding.
        FileDrop onPicture = new FileDrop(tree, rowCenter(path("bad", "p0.jpg")), c);
        SwingUtilities.invokeAndWait(onPicture::dispatch);
        assertFalse(onPicture.accepted);
        assertFalse(TestApp.dialogShowing("Adding Images"));
    }

    /** A drop of files as the desktop makes it, sent to the component's own DropTarget. */
    private static class FileDrop extends DropTargetDropEvent {
        /**
         * The component whose DropTarget receives the event; it must already have one, or the
         * constructor fails on getDropTarget() returning null.
         */
        private final Component target;
        private final List<File> files;
        /**
         * Set by acceptDrop; read by the tests to see whether the listener took the drop.
         */
        boolean accepted;

        /**
         * ACTION_COPY is given both as the drop action and as the source's allowed actions, as for
         * files dragged from the desktop.
         */
        FileDrop(Component target, Point at, File... files) {
            super(target.getDropTarget().getDropTargetContext(), at, DnDConstants.ACTION_COPY,
                DnDConstants.ACTION_COPY);
            this.target = target;
            this.files = Arrays.asList(files);
        }

        /**
         * Calls the DropTarget's drop directly, bypassing the platform's drag-and-drop, so callers
         * must run it on the event thread.
         */
        void dispatch() {
            target.getDropTarget().drop(this);
        }

        /**
         * Only the Java file-list flavor is offered.
         */
        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DataFlavor.javaFileListFlavor.equals(flavor);
        }

        @Override
        public Transferable getTransferable() {
            // getTransferData returns the file list whatever flavor is passed, so a listener must
            // ask for javaFileListFlavor to get a List as it expects.
            return new Transferable() {
                public DataFlavor[] getTransferDataFlavors() {
                    return new DataFlavor[] {DataFlavor.javaFileListFlavor};
                }

                public boolean isDataFlavorSupported(DataFlavor flavor) {
                    return FileDrop.this.isDataFlavorSupported(flavor);
                }

                public Object getTransferData(DataFlavor flavor) {
                    return files;
                }
            };
        }

        /**
         * Records the acceptance instead of passing it to a real drop context.
         */
        @Override
        public void acceptDrop(int action) {
            accepted = true;
        }

        /**
         * Left empty because no native drag exists to be told the drop finished.
         */
        @Override
        public void dropComplete(boolean success) {
        }
    }

    /**
     * Selects the album and waits until thumbnails exist, all belong to that album and are
     * showing, so any thumbnails of the previous album are not counted.
     */
    private static void showAlbum(String album) throws Exception {
        select(path(album));
        TestApp.waitFor("index of " + album, () -> !thumbnails().isEmpty() && thumbnails().stream()
            .allMatch(t -> t.isShowing() && album.equals(t.getMedia().getAlbum())));
        // Expanded afterwards so image paths for this album can be found and clicked in the tree.
        SwingUtilities.invokeAndWait(() -> tree.expandPath(path(album)));
        TestApp.waitFor("pictures of " + album, () -> tree.isExpanded(path(album)));
    }

    private static void select(TreePath path) throws Exception {
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(path));
    }

    /**
     * Walks the names down from the root; where a name has several matches the last one is taken.
     * A missing name leaves node null, which pathByAddingChild refuses with an exception.
     */
    private static TreePath path(String... names) {
        AlbumTreeNode node = (AlbumTreeNode) tree.getModel().getRoot();
        TreePath path = new TreePath(node);
        for (String name : names) {
            AlbumTreeNode parent = node;
            node = null;
            for (int i = 0; i < parent.getChildCount(); i++)
                if (name.equals(((AlbumTreeNode) parent.getChildAt(i)).getNodeName()))
                    node = (AlbumTreeNode) parent.getChildAt(i);
            path = path.pathByAddingChild(node);
        }
        return path;
    }

    /**
     * The component currently on the right of the first JSplitPane in the frame, which is the
     * index, the summary or the editor.
     */
    private static Component right() {
        Container content = VuZ.getInstance().getFrame().getContentPane();
        return TestApp.first(content, JSplitPane.class).getRightComponent();
    }

    /**
     * The cast means right() must be a Container at this point.
     */
    private static MediaIndexPanel index() {
        return TestApp.first((Container) right(), MediaIndexPanel.class);
    }

    /**
     * True only when the editor is on the right with an image loaded under that name.
     */
    private static boolean editing(String name) {
        return right() instanceof ImageEditor && ((ImageEditor) right()).getImage() != null
            && name.equals(((ImageEditor) right()).getImage().getName());
    }

    /** The thumbnails shown; none while the index is being rebuilt. */
    private static List<MediaIndexPanel.ImagePanel> thumbnails() {
        List<MediaIndexPanel.ImagePanel> found = new ArrayList<>();
        if (right() instanceof Container)
            for (MediaIndexPanel index : TestApp.all((Container) right(), MediaIndexPanel.class))
                found.addAll(TestApp.all(index, MediaIndexPanel.ImagePanel.class));
        return found;
    }

    private static List<String> names(List<MediaIndexPanel.ImagePanel> panels) {
        List<String> names = new ArrayList<>();
        for (MediaIndexPanel.ImagePanel panel : panels)
            names.add(panel.getMedia().getName());
        return names;
    }

    /**
     * A thumbnail counts as marked when its border is a LineBorder.
     */
    private static List<String> marked() {
        List<String> names = new ArrayList<>();
        for (MediaIndexPanel.ImagePanel panel : thumbnails())
            if (panel.getBorder() instanceof LineBorder)
                names.add(panel.getMedia().getName());
        return names;
    }

    /** Waits for the index to show the album's pictures in this order, then checks the tree and album.xml. */
    private static void assertOrder(String album, String... order) throws Exception {
        List<String> expected = Arrays.asList(order);
        TestApp.waitFor("order in index", () -> names(thumbnails()).equals(expected));
        assertEquals(expected, treeNames(album));
        assertEquals(expected, xmlNames(album));
    }

    private static List<String> treeNames(String album) {
        AlbumTreeNode node = (AlbumTreeNode) path(album).getLastPathComponent();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++)
            names.add(((AlbumTreeNode) node.getChildAt(i)).getNodeName());
        return names;
    }

    /**
     * Sorted by position rather than kept in file order, because a drag changes positions without
     * necessarily moving entries in the file.
     */
    private static List<String> xmlNames(String album) throws Exception {
        List<ZMedia> media = new ArrayList<>(Arrays.asList(TestApp.albumXml(album).getMedia()));
        media.sort(Comparator.comparingInt(ZMedia::getPosition));
        List<String> names = new ArrayList<>();
        for (ZMedia m : media)
            names.add(m.getName());
        return names;
    }

    private static List<String> labels(Component in) {
        List<String> texts = new ArrayList<>();
        for (JLabel label : TestApp.all((Container) in, JLabel.class))
            texts.add(label.getText());
        return texts;
    }

    /**
     * Searches breadth first: each JMenu's items are appended to the list being walked, so nested
     * menus are reached, and the first item with this text is returned.
     */
    private static AbstractButton menuItem(String text) {
        Container bar = VuZ.getInstance().getFrame().getJMenuBar();
        List<Component> items = new ArrayList<>(Arrays.asList(bar.getComponents()));
        for (int i = 0; i < items.size(); i++) {
            Component item = items.get(i);
            if (item instanceof JMenu)
                items.addAll(Arrays.asList(((JMenu) item).getMenuComponents()));
            else if (item instanceof AbstractButton && text.equals(((AbstractButton) item).getText()))
                return (AbstractButton) item;
        }
        throw new AssertionError("no menu item " + text);
    }

    /**
     * The toolbar's save button is found by its "Save Image" tooltip.
     */
    private static AbstractButton saveTool() {
        for (AbstractButton b : TestApp.all(ZToolBar.getInstance(), AbstractButton.class))
            if ("Save Image".equals(b.getToolTipText()))
                return b;
        throw new AssertionError("no Save Image button");
    }

    /** The middle of the part of the node's row that the tree's pane shows. */
    private static Point rowCenter(TreePath path) throws Exception {
        Rectangle[] row = new Rectangle[1];
        // Clipping to the visible rectangle keeps the point inside the pane even when the row is
        // wider than what is shown.
        SwingUtilities.invokeAndWait(
            () -> row[0] = tree.getPathBounds(path).intersection(tree.getVisibleRect()));
        return new Point(row[0].x + row[0].width / 2, row[0].y + row[0].height / 2);
    }

    /** Where c is once the layouts the program queues from its worker threads are done. */
    private static Rectangle onScreen(Component c) throws Exception {
        // c must be showing by then, since getLocationOnScreen throws for a component that is not.
        SwingUtilities.invokeAndWait(() -> { });
        Rectangle[] r = new Rectangle[1];
        SwingUtilities.invokeAndWait(() -> r[0] = new Rectangle(c.getLocationOnScreen(), c.getSize()));
        return r[0];
    }

    private static Point center(Component c) throws Exception {
        Rectangle r = onScreen(c);
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    private static void click(Component c, int count) throws Exception {
        click(center(c), count);
    }

    /** Presses count times at p, once the last press is too old to join them into one multi-click. */
    private static void click(Point p, int count) throws Exception {
        // Falls back to 500 ms if the desktop gives no interval, and adds 100 ms of margin. With a
        // 500 ms interval and a press 300 ms ago it sleeps 500 + 100 - 300 = 300 ms.
        Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
        long wait = lastPress + (interval instanceof Integer ? (Integer) interval : 500) + 100
            - System.currentTimeMillis();
        if (wait > 0)
            Thread.sleep(wait);
        robot.mouseMove(p.x, p.y);
        robot.waitForIdle();
        // The presses follow each other with no delay, so count 2 arrives as one double click.
        for (int i = 0; i < count; i++) {
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        // Stored after the presses so the next click waits out the multi-click interval from here.
        lastPress = System.currentTimeMillis();
        robot.waitForIdle();
    }

    /**
     * Moves from the middle of the component to the screen point to while the button is held.
     */
    private static void drag(Component from, Point to) throws Exception {
        Point a = center(from);
        robot.mouseMove(a.x, a.y);
        robot.waitForIdle();
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Thirty steps 20 ms apart spread the move over about 600 ms; integer division puts step i
        // at i/30 of the way, so from (100,100) to (100,400) step 10 is at (100,200).
        for (int i = 1; i <= 30; i++) {
            robot.mouseMove(a.x + (to.x - a.x) * i / 30, a.y + (to.y - a.y) * i / 30);
            robot.delay(20);
        }
        // A pause over the target before release, so the drop is made where the pointer has
        // settled.
        robot.delay(200);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Counts the release as a press, so a click right after a drag is not joined to it.
        lastPress = System.currentTimeMillis();
        robot.waitForIdle();
    }
}
