/*
 * Drives the running application through its menus, tool bar and dialogs to check the image
 * editor: Image FX effects, undo, resize, crop, zoom, save, save as and printing. The class setup
 * writes the albums, repaints two trip pictures as two-tone JPEGs and starts the application once,
 * so every test shares one application and one set of album files on disk. Each test opens a
 * picture with open(), which waits for the editor and its display area to settle. The tests then
 * act through helpers such as apply, menu and close, which click a component and poll until the
 * expected change shows.
 */
package com.telroto.vuz;

import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.album.ZImage;
import com.telroto.vuz.album.ZMedia;
import com.telroto.vuz.ui.action.CropAction;
import com.telroto.vuz.ui.action.ZoomInAction;
import com.telroto.vuz.ui.action.ZoomOutAction;
import com.telroto.vuz.ui.media.MediaIndexPanel;
import com.telroto.vuz.ui.media.MediaViewerMgr;
import com.telroto.vuz.ui.media.image.DisplayArea;
import com.telroto.vuz.ui.media.image.ImageEditor;
import com.telroto.vuz.ui.toolbar.ZToolBar;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.function.IntUnaryOperator;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class EditorTest {

    /**
     * Grey levels of the dark and light halves twoTone paints; pixel checks against them allow 4
     * either way because JPEG compression shifts the stored values slightly.
     */
    private static final int DARK = 40;
    private static final int LIGHT = 200;

    @BeforeClass
    public static void startWithTwoAlbums() throws Exception {
        // The fail album is kept apart so the save-error test can swap its picture's file for a
        // directory without disturbing pictures other tests open.
        TestApp.makeAlbums("trip:4", "home:2", "fail:1");
        // Only trip's p0 and p1 are repainted two-tone; the other pictures keep what makeAlbums
        // wrote, and the colour and size expectations in the zoom and save tests rest on that.
        for (int i = 0; i < 2; i++)
            twoTone(new File("albums/trip/img/p" + i + ".jpg"));
        // Started only after the files are written, so the application loads the two-tone
        // pictures.
        TestApp.start();
    }

    /** J8: each Edit > Image FX item changes the shown picture as its name says; Undo Editing reloads the file. */
    @Test
    public void imageFxItemsChangeThePictureAndUndoReloadsIt() throws Exception {
        DisplayArea area = open("trip", "p0.jpg");
        BufferedImage opened = area.getImage();
        // Each effect works on the picture the previous one left, so the checks stack: Blur is
        // compared with the sharpened picture, Brighten with the blurred one, and so on down the
        // list.
        BufferedImage sharpened = apply(area, "Sharpen");
        assertTrue(edge(sharpened) > edge(opened));
        assertTrue(edge(apply(area, "Blur")) < edge(sharpened));
        // The expected mapping is applied to every channel of the previous picture, within 1; for
        // example Brighten takes 200 to 232 and 240 to 255, where the clamp stops it.
        assertEachValue(area, "Brighten", v -> Math.min(255, v + 32));
        assertEachValue(area, "Darken", v -> Math.max(0, v - 32));
        assertEachValue(area, "Invert", v -> 255 - v);
        // Posterize keeps the top two bits of each channel: 200 becomes 192 and 40 becomes 0.
        assertEachValue(area, "Posterize", v -> v & 0xC0);
        // For example, Rescale Up takes 100 to 125 and clamps 220 (275) at 255; Rescale Down takes
        // 125 back to 100.
        assertEachValue(area, "Rescale Up", v -> Math.min(255, Math.round(v * 1.25f)));
        assertEachValue(area, "Rescale Down", v -> Math.round(v * 0.8f));
        // Rotate swaps the 40x20 size to 20x40, so the two halves now lie one above the other, and
        // rows 5 and 35 of column 10 must still differ sharply after all the earlier effects.
        BufferedImage turned = apply(area, "Rotate");
        assertEquals(new Dimension(20, 40), new Dimension(turned.getWidth(), turned.getHeight()));
        assertTrue(Math.abs(red(turned, 10, 5) - red(turned, 10, 35)) > 100);

        // The editor is fetched first because Undo Editing shows a new display area; the wait
        // needs both a different area and its converted TYPE_INT_RGB picture, the same sign open()
        // waits for.
        ImageEditor editor = editor();
        TestApp.click(menu("Edit", "Undo Editing"));
        TestApp.waitFor("reloaded picture", () -> shown(editor) != area
            && shown(editor).getImage().getType() == BufferedImage.TYPE_INT_RGB);
        BufferedImage reloaded = shown(editor).getImage();
        // A width of 40 and the original dark and light levels show that every effect, the
        // rotation included, was dropped and the file read again.
        assertEquals(40, reloaded.getWidth());
        assertEquals(DARK, red(reloaded, 4, 10), 4);
        assertEquals(LIGHT, red(reloaded, 30, 10), 4);
    }

    /** J8: Resize... gives the size typed, and the crop tool keeps the rectangle dragged and double-clicked. */
    @Test
    public void resizeAndCropChangeThePictureSize() throws Exception {
        DisplayArea area = open("trip", "p1.jpg");
        TestApp.click(menu("Edit", "Image FX", "Resize..."));
        JDialog dialog = TestApp.dialog("Resize Image");
        // typeSize fills the dialog's first text field with the width and its second with the
        // height.
        typeSize(dialog, "20", "10");
        TestApp.click(TestApp.button(dialog, "Ok"));
        TestApp.waitFor("resized picture", () -> area.getImage().getWidth() == 20);
        assertEquals(10, area.getImage().getHeight());
        // A valid size closes the dialog; the refusal test checks the opposite case.
        assertFalse(dialog.isShowing());

        BufferedImage resized = area.getImage();
        // The wait on isSelected makes sure the crop tool is active before any mouse events reach
        // the area.
        TestApp.click(tool(CropAction.getInstance()));
        TestApp.waitFor("crop tool", () -> tool(CropAction.getInstance()).isSelected());
        // The drag runs from (4,4) to (14,9) in picture pixels and gives 10x5. Resized pixel (4,4)
        // lands at (0,0) and (13,8) at (9,4), so the drag's right and bottom ends are left out.
        dragAndDoubleClick(area, new Point(4, 4), new Point(14, 9));
        TestApp.waitFor("cropped picture", () -> area.getImage() != resized);
        BufferedImage cropped = area.getImage();
        assertEquals(new Dimension(10, 5), new Dimension(cropped.getWidth(), cropped.getHeight()));
        assertEquals(resized.getRGB(4, 4), cropped.getRGB(0, 0));
        assertEquals(resized.getRGB(13, 8), cropped.getRGB(9, 4));
    }

    /** J8: the zoom box sets the shown size to its percentage; Zoom In adds 10% to it and Zoom Out takes 10% off. */
    @Test
    public void zoomChangesTheShownSize() throws Exception {
        DisplayArea area = open("home", "p0.jpg");
        // 200% of the 40x20 picture is 80x40. Zoom In makes it 210%, which is 84x42, and Zoom Out
        // returns to 200%. Clicking through invokeAndWait means each size is read after the action
        // ran on the event thread.
        zoomBox("200%");
        assertEquals(new Dimension(80, 40), area.getPreferredSize());
        SwingUtilities.invokeAndWait(tool(ZoomInAction.getInstance())::doClick);
        assertEquals("after Zoom In", new Dimension(84, 42), area.getPreferredSize());
        SwingUtilities.invokeAndWait(tool(ZoomOutAction.getInstance())::doClick);
        assertEquals("after Zoom Out", new Dimension(80, 40), area.getPreferredSize());
    }

    /** J8: zooming sizes the picture as edited, not as opened: a rotated 20x40 picture at 200% is 40x80. */
    @Test
    public void zoomSizesTheEditedPicture() throws Exception {
        DisplayArea area = open("home", "p0.jpg");
        // The rotation comes before the zoom, so 200% must be applied to the edited 20x40 picture
        // rather than to the 40x20 file.
        apply(area, "Rotate");
        zoomBox("200%");
        assertEquals(new Dimension(40, 80), area.getPreferredSize());
    }

    /** J8: Resize... answers a size that is not a positive whole number with "Invalid Size" and stays open. */
    @Test
    public void resizeRefusesSizesThatAreNotPositiveWholeNumbers() throws Exception {
        DisplayArea area = open("home", "p1.jpg");
        TestApp.click(menu("Edit", "Image FX", "Resize..."));
        JDialog dialog = TestApp.dialog("Resize Image");
        // Each pair fails in one way: a zero width, text, a negative height and a fraction.
        for (String[] size : new String[][] {{"0", "10"}, {"ten", "10"}, {"20", "-3"}, {"20", "2.5"}}) {
            typeSize(dialog, size[0], size[1]);
            TestApp.click(TestApp.button(dialog, "Ok"));
            JDialog message = TestApp.dialog("Invalid Size");
            TestApp.click(TestApp.button(message, "OK"));
            TestApp.waitFor("message closed", () -> !message.isShowing());
            // The resize dialog must stay up after every refusal, because the next pair is typed
            // into the same fields.
            assertTrue(dialog.isShowing());
        }
        TestApp.click(TestApp.button(dialog, "Cancel"));
        TestApp.waitFor("dialog closed", () -> !dialog.isShowing());
        // Cancel after the refusals leaves the picture at its opened width of 40.
        assertEquals(40, area.getImage().getWidth());
    }

    /** J9: File > Save writes the edited picture and thumbnail under the new name, the description and the pages. */
    @Test
    public void saveWritesPictureNameDescriptionAndPages() throws Exception {
        DisplayArea area = open("trip", "p2.jpg");
        apply(area, "Invert");
        ImageEditor editor = editor();
        SwingUtilities.invokeAndWait(() -> {
            // The editor's first text field holds the picture's name and its first text area the
            // description, as the checks on the saved files below confirm.
            TestApp.first(editor, JTextField.class).setText("beach");
            TestApp.first(editor, JTextArea.class).setText("Sunset at the beach");
        });
        JMenuItem save = menu("File", "Save");
        assertTrue(save.isEnabled());
        // Clicking inside invokeAndWait means the file checks below run only after the click's
        // handling on the event thread has returned.
        SwingUtilities.invokeAndWait(save::doClick);

        File img = new File("albums/trip/img");
        // Saving under the new name removes the old picture and thumbnail; the new files end in
        // .JPG. The expected colour is the inverse of the picture's centre colour, checked within
        // 12 per channel.
        assertFalse(new File(img, "p2.jpg").exists());
        assertFalse(new File(img, "tn_p2.JPG").exists());
        Color inverted = new Color(255 - 160, 255 - 100, 255 - 120);
        assertColor(inverted, ImageIO.read(new File(img, "beach.JPG")));
        assertColor(inverted, ImageIO.read(new File(img, "tn_beach.JPG")));

        // stored reads album.xml, so these checks look at what was written to disk rather than
        // what the application holds in memory.
        ZMedia stored = stored("trip", "beach.JPG");
        assertEquals("Sunset at the beach", stored.getDescription());
        assertEquals(new File(img, "beach.JPG"), stored.getFile());
        assertNull(stored("trip", "p2.jpg"));
        String index = TestApp.read("albums/trip/index.html");
        assertTrue(index.contains("tn_beach.JPG"));
        assertFalse(index.contains("tn_p2.JPG"));
        assertTrue(TestApp.read("albums/trip/beach.html").contains("Sunset at the beach"));
    }

    /** J9: when the picture cannot be written, File > Save says so. */
    @Test
    public void saveTellsWhenThePictureCannotBeWritten() throws Exception {
        apply(open("fail", "p0.jpg"), "Invert");
        // Once the picture's file is deleted, a directory with a child is made at the same path,
        // so writing the picture there must fail.
        File file = new File("albums/fail/img/p0.jpg");
        assertTrue(file.delete());
        assertTrue(new File(file, "in-the-way").mkdirs());
        TestApp.click(menu("File", "Save"));
        JDialog dialog = TestApp.dialog("Save Error");
        String text = String.valueOf(TestApp.first(dialog, JOptionPane.class).getMessage());
        assertTrue(text, text.startsWith("The image could not be saved."));
        close(dialog, "OK");
    }

    /** J10: Save As... to an album adds the edited picture and its thumbnail after the album's others; the editor stays open. */
    @Test
    public void saveAsAddsThePictureToAnAlbum() throws Exception {
        DisplayArea area = open("trip", "p3.jpg");
        apply(area, "Invert");
        ZAlbum home = AlbumMgr.getInstance().getAlbum("home");
        // The count is taken before saving, so the copy is expected as the album's last item, at
        // position count.
        int count = home.getNumberOfImages();
        JDialog dialog = saveAs();
        SwingUtilities.invokeAndWait(() -> {
            TestApp.first(dialog, JTextField.class).setText("copy");
            TestApp.first(dialog, JComboBox.class).setSelectedItem("home");
        });
        TestApp.click(TestApp.button(dialog, "Apply"));
        AlbumTreeNode homeNode = home.getNode();
        TestApp.waitFor("copy in the tree", () -> homeNode.getChildCount() == count + 1);
        close(dialog, "Ok");
        // The empty task runs after the events queued by closing the dialog, so the content check
        // sees the viewer once it has settled.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(MediaViewerMgr.getInstance().getContent() instanceof ImageEditor);
        // The editor still shows the picture that was opened, not the copy.
        assertEquals("p3.jpg", editor().getImage().getName());

        // The copy keeps the .jpg typed into the album tree, while its thumbnail ends in .JPG.
        assertEquals("copy.jpg", ((AlbumTreeNode) homeNode.getLastChild()).getNodeName());
        assertEquals(count, stored("home", "copy.jpg").getPosition());
        Color inverted = new Color(255 - 220, 255 - 100, 255 - 80);
        assertColor(inverted, ImageIO.read(new File("albums/home/img/copy.jpg")));
        assertColor(inverted, ImageIO.read(new File("albums/home/img/tn_copy.JPG")));

        JTree tree = (JTree) AlbumTreeMgr.getInstance().getModule();
        // Selecting the album node shows its thumbnail index, which must hold count + 1 panels
        // with the copy at index count.
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(homeNode.getPath())));
        TestApp.waitFor("copy last in the index", () -> {
            List<MediaIndexPanel.ImagePanel> thumbs = TestApp.all(
                (Container) MediaViewerMgr.getInstance().getContent(), MediaIndexPanel.ImagePanel.class);
            return thumbs.size() == count + 1
                && thumbs.get(count).getMedia().getName().equals("copy.jpg");
        });
    }

    /** J10: Save As... to a file writes the edited picture to the file chosen with Browse.... */
    @Test
    public void saveAsWritesTheChosenFile() throws Exception {
        apply(open("home", "p0.jpg"), "Invert");
        // The target's folder is deleted and made again, so readable only succeeds once this save
        // has written the file.
        File target = new File("saved/out.jpg").getAbsoluteFile();
        TestApp.delete(target.getParentFile());
        target.getParentFile().mkdirs();
        JDialog dialog = saveAs();
        // Save to file switches the destination; Browse... opens a file chooser, which chooser()
        // finds among the open windows.
        TestApp.click(TestApp.button(dialog, "Save to file"));
        TestApp.click(TestApp.button(dialog, "Browse..."));
        JFileChooser chooser = chooser();
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(target);
            chooser.approveSelection();
        });
        TestApp.click(TestApp.button(dialog, "Apply"));
        TestApp.waitFor("saved file", () -> readable(target));
        close(dialog, "Ok");

        BufferedImage saved = ImageIO.read(target);
        // The saved file keeps the 40x20 size and holds the inverted centre colour.
        assertEquals(new Dimension(40, 20), new Dimension(saved.getWidth(), saved.getHeight()));
        assertColor(new Color(255 - 40, 255 - 100, 255 - 200), saved);
    }

    /** J10: Save As... refuses an empty name and a name its album already holds, adding nothing. */
    @Test
    public void saveAsRefusesAnEmptyOrUsedName() throws Exception {
        open("home", "p1.jpg");
        ZAlbum home = AlbumMgr.getInstance().getAlbum("home");
        int count = home.getNumberOfImages();
        JDialog dialog = saveAs();
        // Apply with no name gives the message, and Ok stays disabled because nothing was applied.
        TestApp.click(TestApp.button(dialog, "Apply"));
        assertEquals("Please enter a valid name for the image.", message());
        assertFalse(TestApp.button(dialog, "Ok").isEnabled());

        // p0 is already in home; the name is typed without an extension.
        SwingUtilities.invokeAndWait(() -> TestApp.first(dialog, JTextField.class).setText("p0"));
        TestApp.click(TestApp.button(dialog, "Apply"));
        assertTrue(message().startsWith("An image with the same name already exists."));
        close(dialog, "Cancel");
        // The refused attempts leave the album's image count as it was.
        assertEquals(count, home.getNumberOfImages());
    }

    /** J11: Print Setup... shows the page dialog; Print... prints the shown picture on page 0 and no page 1. */
    @Test
    public void printSetupAndPrintPutThePictureOnOnePage() throws Exception {
        open("trip", "p0.jpg");
        // Each dialog is closed only once its button is enabled; page 0 is then drawn into
        // TestPrinter.page.
        TestApp.click(menu("File", "Print Setup..."));
        close(TestApp.dialog("Page Setup"), "OK");
        TestApp.click(menu("File", "Print..."));
        close(TestApp.dialog("Print"), "Print");
        TestApp.waitFor("page printed", () -> TestPrinter.page != null);
        PageFormat format = TestPrinter.pageable.getPageFormat(0);
        // Pixels are read relative to the imageable origin: the dark column at x=4 and the light
        // one at x=30 match the picture drawn at that origin at its own pixel size.
        int x = (int) format.getImageableX();
        int y = (int) format.getImageableY();
        assertEquals(DARK, red(TestPrinter.page, x + 4, y + 10), 4);
        assertEquals(LIGHT, red(TestPrinter.page, x + 30, y + 10), 4);
        Graphics2D g = TestPrinter.page.createGraphics();
        // Asking the printable for page 1 must give NO_SUCH_PAGE, so the picture fills a single
        // page.
        assertEquals(Printable.NO_SUCH_PAGE, TestPrinter.pageable.getPrintable(1).print(g, format, 1));
    }

    /** Opens the picture as its thumbnail's double click does and returns the area showing it. */
    private static DisplayArea open(String album, String name) throws Exception {
        ZImage image = (ZImage) AlbumMgr.getInstance().getAlbum(album).getMedia(name);
        // The threads running before showMedia are noted; any new thread with the default
        // "Thread-" name is joined for up to 15 seconds each, so loading work started by showing
        // the picture has ended before the editor is checked.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        MediaViewerMgr.getInstance().showMedia(image);
        // the editor is built, and the menus and tool bar set for it, on the event thread
        SwingUtilities.invokeAndWait(() -> { });
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (!running.contains(thread) && thread.getName().startsWith("Thread-"))
                thread.join(15000);
        ImageEditor editor = editor();
        assertSame(image, editor.getImage());
        assertTrue(editor.isShowing());
        DisplayArea area = shown(editor);
        // the area converts the picture read from the file on a thread of its own too
        TestApp.waitFor("picture of " + name, () -> area.getImage().getType() == BufferedImage.TYPE_INT_RGB);
        return area;
    }

    private static ImageEditor editor() {
        return (ImageEditor) MediaViewerMgr.getInstance().getContent();
    }

    private static DisplayArea shown(ImageEditor editor) {
        return TestApp.first(editor, DisplayArea.class);
    }

    /** Clicks the Image FX item and waits for the effect's thread to replace the shown picture. */
    private static BufferedImage apply(DisplayArea area, String item) throws Exception {
        BufferedImage before = area.getImage();
        TestApp.click(menu("Edit", "Image FX", item));
        // An effect is noticed only when the area holds a different image object, and the new
        // object is returned for further checks.
        TestApp.waitFor(item, () -> area.getImage() != before);
        return area.getImage();
    }

    private static void assertEachValue(DisplayArea area, String item, IntUnaryOperator expected)
            throws Exception {
        BufferedImage before = area.getImage();
        BufferedImage after = apply(area, item);
        // The loops follow the previous picture's size, so this check suits only effects that keep
        // the size.
        for (int y = 0; y < before.getHeight(); y++)
            for (int x = 0; x < before.getWidth(); x++)
                for (int shift = 0; shift <= 16; shift += 8) {
                    int was = (before.getRGB(x, y) >> shift) & 255;
                    int is = (after.getRGB(x, y) >> shift) & 255;
                    assertEquals(item + " of " + was + " at " + x + "," + y, expected.applyAsInt(was), is, 1);
                }
    }

    /** The step between the dark and the light part of a two-tone picture. */
    private static int edge(BufferedImage image) {
        // Columns 15 and 16 sit on either side of the boundary at x=16 on row 10; on the untouched
        // picture this gives 200 - 40 = 160.
        return Math.abs(red(image, 16, 10) - red(image, 15, 10));
    }

    private static int red(BufferedImage image, int x, int y) {
        return (image.getRGB(x, y) >> 16) & 255;
    }

    private static void assertColor(Color expected, BufferedImage image) {
        // Only the centre pixel is sampled, and each channel may be off by up to 12, which allows
        // for JPEG rewrites and thumbnail scaling.
        Color actual = new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
        assertTrue("expected " + expected + " but was " + actual,
            Math.abs(expected.getRed() - actual.getRed()) <= 12
            && Math.abs(expected.getGreen() - actual.getGreen()) <= 12
            && Math.abs(expected.getBlue() - actual.getBlue()) <= 12);
    }

    /** A 40x20 picture, dark left of x=16 and light from there (16 keeps the edge on a JPEG block border). */
    private static void twoTone(File file) throws Exception {
        // The fills cover columns 0 to 15 in the dark grey and 16 to 39 in the light grey, over
        // all 20 rows.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(DARK, DARK, DARK));
        g.fillRect(0, 0, 16, 20);
        g.setColor(new Color(LIGHT, LIGHT, LIGHT));
        g.fillRect(16, 0, 24, 20);
        g.dispose();
        ImageIO.write(image, "jpg", file);
    }

    /** A menu item reached through the menu bar's menus and sub-menus by their texts. */
    private static JMenuItem menu(String... path) {
        Component[] items = VuZ.getInstance().getFrame().getJMenuBar().getComponents();
        JMenuItem found = null;
        // Each text is searched at the current level, starting with the menu bar's components. A
        // match that is a JMenu moves the search into its items; if two items share a text, the
        // last one wins.
        for (String text : path) {
            found = null;
            for (Component c : items)
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                    found = (JMenuItem) c;
            // A missing text fails at once with its name, rather than with a null later.
            if (found == null)
                throw new AssertionError("no menu item " + text);
            if (found instanceof JMenu)
                items = ((JMenu) found).getMenuComponents();
        }
        return found;
    }

    private static AbstractButton tool(Action action) {
        // Buttons are matched by the identity of their action, so the singleton action instance
        // must be the one set on the button.
        for (AbstractButton b : TestApp.all(ZToolBar.getInstance(), AbstractButton.class))
            if (b.getAction() == action)
                return b;
        throw new AssertionError("no tool bar button for " + action);
    }

    private static void zoomBox(String factor) throws Exception {
        // The first combo box on the tool bar is taken as the zoom box; the item is set on the
        // event thread.
        JComboBox<?> box = TestApp.first(ZToolBar.getInstance(), JComboBox.class);
        SwingUtilities.invokeAndWait(() -> box.setSelectedItem(factor));
    }

    private static void typeSize(JDialog dialog, String width, String height) throws Exception {
        // The fields are taken in the dialog's component order, first width then height.
        List<JTextField> fields = TestApp.all(dialog, JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText(width);
            fields.get(1).setText(height);
        });
    }

    /** Drags from one pixel of the shown picture to another with the mouse, then double-clicks. */
    private static void dragAndDoubleClick(DisplayArea area, Point from, Point to) throws Exception {
        Point origin = new Point();
        SwingUtilities.invokeAndWait(() -> {
            origin.setLocation(area.getLocationOnScreen());
            // The picture is centred in the area, so its top-left corner on screen is the area's
            // position plus half the free space each way; for example, an area 100 wide with a
            // 20-wide picture gives an offset of 40.
            origin.translate((area.getWidth() - area.getImage().getWidth()) / 2,
                             (area.getHeight() - area.getImage().getHeight()) / 2);
        });
        Robot robot = new Robot();
        robot.setAutoDelay(10);
        robot.mouseMove(origin.x + from.x, origin.y + from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // The move through the midpoint makes sure drag events arrive between the press and the
        // release.
        robot.mouseMove(origin.x + (from.x + to.x) / 2, origin.y + (from.y + to.y) / 2);
        robot.mouseMove(origin.x + to.x, origin.y + to.y);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        // The two press and release pairs, 10 ms apart through setAutoDelay, arrive as one double
        // click.
        for (int i = 0; i < 2; i++) {
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        robot.waitForIdle();
    }

    private static JDialog saveAs() throws Exception {
        JMenuItem item = menu("File", "Save As...");
        // Save As... must be enabled for the opened picture before it is clicked.
        assertTrue(item.isEnabled());
        TestApp.click(item);
        return TestApp.dialog("Save Image");
    }

    private static void close(JDialog dialog, String button) throws Exception {
        // Some buttons, such as Ok after Apply, become enabled only later, so the click waits for
        // that.
        TestApp.waitFor(button + " enabled", () -> TestApp.button(dialog, button).isEnabled());
        TestApp.click(TestApp.button(dialog, button));
        TestApp.waitFor("dialog closed", () -> !dialog.isShowing());
    }

    /** The text of the message dialog that shows next, which is then closed. */
    private static String message() throws Exception {
        JDialog dialog = TestApp.dialog("Message");
        String text = String.valueOf(TestApp.first(dialog, JOptionPane.class).getMessage());
        TestApp.click(TestApp.button(dialog, "OK"));
        TestApp.waitFor("message closed", () -> !dialog.isShowing());
        return text;
    }

    private static JFileChooser chooser() throws Exception {
        // The array holds the result because the lambda can only capture an effectively final
        // variable; every showing window is searched on each poll.
        JFileChooser[] found = new JFileChooser[1];
        TestApp.waitFor("file chooser", () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Container && !TestApp.all((Container) w, JFileChooser.class).isEmpty())
                    found[0] = TestApp.first((Container) w, JFileChooser.class);
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean readable(File file) {
        try {
            // The file may be half written while it is polled, so any read failure counts as not
            // yet readable.
            return file.isFile() && ImageIO.read(file) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The media of the album as album.xml holds it, or null. */
    private static ZMedia stored(String album, String name) throws Exception {
        for (ZMedia media : TestApp.albumXml(album).getMedia())
            if (media.getName().equals(name))
                return media;
        return null;
    }
}
