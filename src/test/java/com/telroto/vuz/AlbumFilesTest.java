/*
 * Drives the running program through its menus, dialogs, file browser and album tree to check that
 * albums and images are created, added and deleted. Each test then compares the result with what
 * is on disk: the image folders, each album's album.xml and config/vuz.xml. One class setup builds
 * seven small albums, clears a scratch folder for source pictures and starts the program, so all
 * tests share one running instance. Tests take their counts and file contents at their own start
 * and compare against those rather than fixed totals. After each user action they poll with
 * TestApp.waitFor until the program's later work has landed.
 */
package com.telroto.vuz;

import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZMedia;
import com.telroto.vuz.ui.SummaryModule;
import com.telroto.vuz.ui.filebrowser.FileNode;
import com.telroto.vuz.ui.filebrowser.Selector;
import com.telroto.vuz.ui.tree.AlbumTreeNode;
import com.telroto.vuz.xml.ConfigXMLMapper;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AlbumFilesTest {

    /**
     * Kept absolute so enterFolder can walk getParentFile up to the file-system root and compare
     * against the browser's own File objects; a relative "pics" would stop its chain at "pics".
     */
    private static final File PICS = new File("pics").getAbsoluteFile();

    @BeforeClass
    public static void startWithAlbums() throws Exception {
        // Each "name:count" spec gives an album of that many images named from p0.jpg on, as the
        // assertions show: trip's three are p0.jpg to p2.jpg and bin's four are p0.jpg to p3.jpg.
        TestApp.makeAlbums("trip:3", "home:2", "gone:2", "bin:4", "keep:2", "left:2", "right:2");
        // Emptied first so pictures left by an earlier run cannot appear in the browser, whose
        // list the first test expects to hold exactly four files.
        TestApp.delete(PICS);
        PICS.mkdirs();
        // Started only after the albums exist, so the program loads them at start-up.
        TestApp.start();
    }

    /** J2: File > New Album... copies, transcodes, optimizes and thumbnails the chosen pictures into a new album. */
    @Test
    public void newAlbumMenuMakesAlbumOfChosenPictures() throws Exception {
        File folder = new File(PICS, "new");
        folder.mkdirs();
        // The sizes are picked to hit each rule, and the checks below show the result. The 800x400
        // JPEG shrinks to 640x320. The small PNG is kept byte for byte. The GIF and BMP are
        // written as c.JPG and d.JPG, and the 700x1400 BMP becomes 320x640, so the long side is
        // capped at 640.
        File big = TestApp.picture(new File(folder, "a.jpg"), 800, 400, Color.RED);
        File small = TestApp.picture(new File(folder, "b.png"), 100, 50, Color.GREEN);
        TestApp.picture(new File(folder, "c.gif"), 60, 30, Color.BLUE);
        TestApp.picture(new File(folder, "d.bmp"), 700, 1400, Color.YELLOW);
        SummaryModule summary = SummaryModule.getInstance();
        // Read before the dialog opens, so the final check expects one album and four images more
        // than this, whatever earlier tests left.
        int albums = Integer.parseInt(StartTest.value(summary, "Total Number of Albums"));
        int images = Integer.parseInt(StartTest.value(summary, "Total Number of Images"));

        JDialog dlg = openNewAlbumDialog();
        enterFolder(dlg, folder);
        Selector selector = TestApp.first(dlg, Selector.class);
        JList<?> left = TestApp.all(selector, JList.class).get(0);
        // The browser lists the folder after the double clicks, so the selection waits until all
        // four pictures appear in the Selector's left list.
        TestApp.waitFor("pictures listed", () -> left.getModel().getSize() == 4);
        // All four rows are selected, moved to the chosen side with the >> button, and the album
        // named, in one task on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            left.setSelectionInterval(0, 3);
            forwardButton(selector).doClick();
            TestApp.first(dlg, JTextField.class).setText("holiday");
        });
        TestApp.click(TestApp.button(dlg, "Apply"));
        // Ok becomes enabled only once the album has been made, so its enabling serves as the
        // signal that the work is done.
        TestApp.waitFor("album made", () -> TestApp.button(dlg, "Ok").isEnabled());
        TestApp.click(TestApp.button(dlg, "Ok"));
        TestApp.waitFor("dialog closed", () -> !dlg.isShowing());

        File img = new File("albums/holiday/img");
        // The 100x50 PNG must come through unchanged, so its bytes are compared with the source's.
        assertArrayEquals(Files.readAllBytes(small.toPath()), Files.readAllBytes(new File(img, "b.png").toPath()));
        assertSize(640, 320, new File(img, "a.jpg"));
        // The source picture itself must not be resized by the copy.
        assertSize(800, 400, big);
        // The GIF is stored under the upper-case .JPG extension, the same name form the thumbnails
        // use.
        assertSize(60, 30, new File(img, "c.JPG"));
        assertSize(320, 640, new File(img, "d.JPG"));
        // Each picture gets a tn_<name>.JPG thumbnail whose longer side is 120 pixels.
        for (String name : new String[] {"a", "b", "c", "d"}) {
            BufferedImage tn = ImageIO.read(new File(img, "tn_" + name + ".JPG"));
            assertEquals(120, Math.max(tn.getWidth(), tn.getHeight()));
        }
        for (String icon : new String[] {"next.png", "previous.png", "up.png"})
            assertTrue(icon, new File(img, icon).isFile());
        Map<String, Integer> positions = positions("holiday");
        assertEquals(Set.of("a.jpg", "b.png", "c.JPG", "d.JPG"), positions.keySet());
        // Positions are compared as a set: the four pictures must take 0 to 3 once each, in any
        // order.
        assertEquals(Set.of(0, 1, 2, 3), new HashSet<>(positions.values()));
        // The config entry must hold the album folder as the relative path "albums/holiday".
        assertEquals("albums/holiday", new ConfigXMLMapper().getAlbum("holiday").getFile().getPath());

        // The tree and the summary update later than the files, so both are polled together rather
        // than asserted at once.
        TestApp.waitFor("tree and summary show it", () -> TestApp.album("holiday") != null
            && TestApp.album("holiday").getChildCount() == 4
            && StartTest.value(summary, "Total Number of Albums").equals(String.valueOf(albums + 1))
            && StartTest.value(summary, "Total Number of Images").equals(String.valueOf(images + 4)));
    }

    /**
     * J2: Apply refuses an empty name ("Missing Album Name") and a name in use ("Invalid Album Name");
     * a name whose folder cannot be made leaves the dialog open for another.
     */
    @Test
    public void newAlbumRefusesEmptyOrUsedName() throws Exception {
        // The album count and both XML files are read first, so the end of the test can prove that
        // no refused name changed anything.
        int albums = AlbumMgr.getInstance().getNumerOfAlbums();
        String config = TestApp.read("config/vuz.xml");
        String albumXml = TestApp.read("albums/keep/album.xml");
        JDialog dlg = openNewAlbumDialog();
        JTextField name = TestApp.first(dlg, JTextField.class);

        // A name of only spaces counts as missing, and "keep" is refused because that album
        // already exists.
        String[][] cases = {{"   ", "Missing Album Name"}, {"keep", "Invalid Album Name"}};
        for (String[] c : cases) {
            SwingUtilities.invokeAndWait(() -> name.setText(c[0]));
            TestApp.click(TestApp.button(dlg, "Apply"));
            // Each refusal shows a message that must be dismissed before the dialog can be used
            // again. The name field must stay editable and Ok disabled after each one.
            JDialog message = TestApp.dialog(c[1]);
            TestApp.click(TestApp.button(message, "OK"));
            TestApp.waitFor("message closed", () -> !message.isShowing());
            assertTrue(name.isEditable());
            assertFalse(TestApp.button(dlg, "Ok").isEnabled());
        }
        // An empty regular file at albums/clash takes the path, so the album's folder cannot be
        // made there.
        File clash = new File("albums/clash");
        Files.write(clash.toPath(), new byte[0]);
        SwingUtilities.invokeAndWait(() -> name.setText("clash"));
        TestApp.click(TestApp.button(dlg, "Apply"));
        // An empty task queued after the click returns only when the event queue has worked
        // through what came before it, so the wait starts after Apply has been handled.
        SwingUtilities.invokeAndWait(() -> { });
        TestApp.waitFor("dialog open for another name", () -> TestApp.button(dlg, "Apply").isEnabled()
            && TestApp.button(dlg, "Cancel").isEnabled() && name.isEditable());
        assertFalse(TestApp.button(dlg, "Ok").isEnabled());
        // Removed again so no stray file is left under albums for the other tests.
        clash.delete();
        TestApp.click(TestApp.button(dlg, "Cancel"));
        TestApp.waitFor("dialog closed", () -> !dlg.isShowing());

        // Cancel must leave the count and both XML files exactly as read at the start.
        assertEquals(albums, AlbumMgr.getInstance().getNumerOfAlbums());
        assertEquals(config, TestApp.read("config/vuz.xml"));
        assertEquals(albumXml, TestApp.read("albums/keep/album.xml"));
    }

    /**
     * J3: Add Images... puts the chosen pictures after the album's own, renaming one whose name is
     * taken, also by a GIF written as JPEG beside a JPEG of the same batch.
     */
    @Test
    public void addImagesAppendsChosenPicturesToAlbum() throws Exception {
        // p0.jpg's bytes are kept to prove that the new picture of the same name does not
        // overwrite the album's own.
        File own = new File("albums/trip/img/p0.jpg");
        byte[] ownBytes = Files.readAllBytes(own.toPath());
        // The four picks test three things: a name the album already has, a wide PNG to be
        // resized, and a JPEG and a GIF that would both end up as x.JPG.
        File same = TestApp.picture(new File(PICS, "p0.jpg"), 30, 30, Color.RED);
        File png = TestApp.picture(new File(PICS, "new.png"), 900, 300, Color.GREEN);
        File jpeg = TestApp.picture(new File(PICS, "x.JPG"), 20, 20, Color.RED);
        File gif = TestApp.picture(new File(PICS, "x.gif"), 20, 20, Color.BLUE);

        TestApp.select(TestApp.album("trip"));
        chooseForAddImages(same, png, jpeg, gif);
        // The album held 3 images, so 7 means all four were added, and the "Adding Images"
        // progress dialog must also be gone.
        TestApp.waitFor("images added", () -> AlbumMgr.getInstance().getAlbum("trip").getNumberOfImages() == 7
            && !TestApp.dialogShowing("Adding Images"));

        // The clashing p0.jpg arrives as 1p0.jpg. The GIF, which would become x.JPG like the JPEG
        // before it in the batch, is renamed to 1x.JPG.
        assertEquals(Arrays.asList("p0.jpg", "p1.jpg", "p2.jpg", "1p0.jpg", "new.png", "x.JPG", "1x.JPG"),
            children(TestApp.album("trip")));
        Map<String, Integer> positions = positions("trip");
        assertEquals(Integer.valueOf(3), positions.get("1p0.jpg"));
        assertEquals(Integer.valueOf(4), positions.get("new.png"));
        assertArrayEquals(ownBytes, Files.readAllBytes(own.toPath()));
        // 900x300 scaled to width 640 gives a height of 300*640/900 = 213.3, kept as 213.
        assertSize(640, 213, new File("albums/trip/img/new.png"));
        assertTrue(new File("albums/trip/img/tn_1p0.JPG").isFile());
        assertTrue(new File("albums/trip/img/tn_new.JPG").isFile());
        // Position 6 is the last of seven, so the renamed GIF comes after everything else.
        assertEquals(Integer.valueOf(6), positions.get("1x.JPG"));
        // The red JPEG and the blue GIF are told apart by colour, proving which source kept x.JPG.
        // The 200 threshold allows for JPEG compression.
        assertTrue(new Color(ImageIO.read(new File("albums/trip/img/x.JPG")).getRGB(10, 10)).getRed() > 200);
        assertTrue(new Color(ImageIO.read(new File("albums/trip/img/1x.JPG")).getRGB(10, 10)).getBlue() > 200);
    }

    /** J3: a file that is no picture among the chosen ones shows "Invalid File Type" and adds nothing. */
    @Test
    public void addImagesRefusesNonPicture() throws Exception {
        // One valid picture and one text file are chosen together.
        File ok = TestApp.picture(new File(PICS, "fine.jpg"), 20, 20, Color.BLUE);
        File text = new File(PICS, "notes.txt");
        Files.write(text.toPath(), "not a picture".getBytes());

        TestApp.select(TestApp.album("home"));
        chooseForAddImages(ok, text);
        JDialog message = TestApp.dialog("Invalid File Type");
        TestApp.click(TestApp.button(message, "OK"));
        TestApp.waitFor("message closed", () -> !message.isShowing());

        // Manager, tree and album.xml must all still hold two images. The valid fine.jpg is not
        // copied either, so the whole batch is refused.
        assertEquals(2, AlbumMgr.getInstance().getAlbum("home").getNumberOfImages());
        assertEquals(2, TestApp.album("home").getChildCount());
        assertEquals(2, positions("home").size());
        assertFalse(new File("albums/home/img/fine.jpg").exists());
    }

    /** J6: File > Delete on an album removes it with its folder and its vuz.xml entry. */
    @Test
    public void deleteMenuRemovesAlbum() throws Exception {
        TestApp.select(TestApp.album("gone"));
        // Answers OK in the confirmation dialog that Delete opens.
        TestApp.deleteAndAnswer("OK");
        // The folder disappears only after the confirmation has been handled, so the test waits on
        // it before checking the rest.
        TestApp.waitFor("album folder deleted", () -> !new File("albums/gone").exists());

        assertNull(TestApp.album("gone"));
        assertNull(AlbumMgr.getInstance().getAlbum("gone"));
        // bin is checked too, to show that only gone's entry left vuz.xml.
        assertNull(new ConfigXMLMapper().getAlbum("gone"));
        assertNotNull(new ConfigXMLMapper().getAlbum("bin"));
    }

    /** J6: File > Delete removes one image, or several chosen together, with their files and album.xml entries. */
    @Test
    public void deleteMenuRemovesImages() throws Exception {
        File img = new File("albums/bin/img");
        selectImages("bin", "p1.jpg");
        TestApp.deleteAndAnswer("OK");
        TestApp.waitFor("image deleted", () -> !new File(img, "p1.jpg").exists());
        Map<String, Integer> positions = positions("bin");
        // Removing p1.jpg from 0..3 keeps the file order of the rest and renumbers their positions
        // to 0..2 without a gap.
        assertEquals(Arrays.asList("p0.jpg", "p2.jpg", "p3.jpg"), new ArrayList<>(positions.keySet()));
        assertEquals(Arrays.asList(0, 1, 2), new ArrayList<>(positions.values()));

        // Two images are selected together and removed with a single confirmation.
        selectImages("bin", "p0.jpg", "p3.jpg");
        TestApp.deleteAndAnswer("OK");
        TestApp.waitFor("images deleted", () -> !new File(img, "p0.jpg").exists() && !new File(img, "p3.jpg").exists());

        assertTrue(new File(img, "p2.jpg").isFile());
        // Only p2.jpg remains, and it is renumbered to position 0.
        assertEquals(Map.of("p2.jpg", 0), positions("bin"));
        assertEquals(Arrays.asList("p2.jpg"), children(TestApp.album("bin")));
        assertEquals(1, AlbumMgr.getInstance().getAlbum("bin").getNumberOfImages());
    }

    /** J6: images chosen together from two albums, the second opened by its handle, are each deleted from their own album. */
    @Test
    public void deleteMenuRemovesImagesOfTwoAlbums() throws Exception {
        // Both paths are built from the nodes before the tree changes, so they are ready for one
        // task on the event thread.
        TreePath left = new TreePath(image("left", "p0.jpg").getPath());
        TreePath right = new TreePath(image("right", "p1.jpg").getPath());
        // The left image is selected, the right album is opened only by expanding it, and its
        // image is added to the selection, so the selection spans two albums.
        SwingUtilities.invokeAndWait(() -> {
            TestApp.tree().setSelectionPath(left);
            TestApp.tree().expandPath(right.getParentPath());
            TestApp.tree().addSelectionPath(right);
        });
        TestApp.deleteAndAnswer("OK");
        // A second "Warning" dialog follows the first and must also be confirmed before either
        // file goes.
        JDialog second = TestApp.dialog("Warning");
        TestApp.click(TestApp.button(second, "OK"));
        TestApp.waitFor("images deleted", () -> !new File("albums/left/img/p0.jpg").exists()
            && !new File("albums/right/img/p1.jpg").exists());

        // Each album loses only its own selected image and keeps the other at position 0.
        assertEquals(Arrays.asList("p1.jpg"), children(TestApp.album("left")));
        assertEquals(Arrays.asList("p0.jpg"), children(TestApp.album("right")));
        assertEquals(Map.of("p1.jpg", 0), positions("left"));
        assertEquals(Map.of("p0.jpg", 0), positions("right"));
        assertTrue(new File("albums/left/img/p1.jpg").isFile());
        assertTrue(new File("albums/right/img/p0.jpg").isFile());
    }

    /** J6: Cancel in the warning keeps an album, one image and several images. */
    @Test
    public void cancelledDeleteKeepsEverything() throws Exception {
        String config = TestApp.read("config/vuz.xml");
        String albumXml = TestApp.read("albums/keep/album.xml");
        // An empty array stands for selecting the album itself; the others select one image or two
        // images.
        String[][] selections = {{}, {"p0.jpg"}, {"p0.jpg", "p1.jpg"}};
        for (String[] images : selections) {
            if (images.length == 0)
                TestApp.select(TestApp.album("keep"));
            else
                selectImages("keep", images);
            // Cancel is answered in the warning each time.
            TestApp.deleteAndAnswer("Cancel");
            // Lets the event queue work through the cancel before the next selection is made.
            SwingUtilities.invokeAndWait(() -> { });
        }

        // Both XML files must read exactly as before, and files, tree and manager must still hold
        // both images.
        assertEquals(config, TestApp.read("config/vuz.xml"));
        assertEquals(albumXml, TestApp.read("albums/keep/album.xml"));
        assertTrue(new File("albums/keep/img/p0.jpg").isFile());
        assertTrue(new File("albums/keep/img/p1.jpg").isFile());
        assertEquals(Arrays.asList("p0.jpg", "p1.jpg"), children(TestApp.album("keep")));
        assertEquals(2, AlbumMgr.getInstance().getAlbum("keep").getNumberOfImages());
    }

    /**
     * Opens File > New Album... and returns the dialog found by its title.
     */
    private static JDialog openNewAlbumDialog() throws Exception {
        TestApp.click(TestApp.item(TestApp.menu("File"), "New Album..."));
        return TestApp.dialog("Create New Album");
    }

    /** Double-clicks the folders from the file-system root down to dir, as a user does in the browser. */
    private static void enterFolder(JDialog dlg, File dir) throws Exception {
        // Each parent is put in front, so the chain runs from the root down. For example
        // /x/pics/new gives /, /x, /x/pics, /x/pics/new, matching the order in which the browser
        // opens folders.
        List<File> chain = new ArrayList<>();
        for (File f = dir; f != null; f = f.getParentFile())
            chain.add(0, f);
        for (File f : chain) {
            // A one-element array lets the lambda hand back the node it found.
            FileNode[] found = new FileNode[1];
            // Only a node that is showing and has a width is taken, so the click goes to the one
            // the browser currently lays out; the last such match wins.
            TestApp.waitFor("folder " + f + " shown", () -> {
                for (FileNode n : TestApp.all(dlg, FileNode.class))
                    if (n.getNodeFile().equals(f) && n.isShowing() && n.getWidth() > 0)
                        found[0] = n;
                return found[0] != null;
            });
            // A synthetic MOUSE_CLICKED event with a click count of 2 at (5,5) is dispatched
            // straight to the node, with no press or release before it.
            SwingUtilities.invokeAndWait(() -> found[0].dispatchEvent(new MouseEvent(found[0], MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 2, false)));
        }
    }

    /**
     * Finds the >> button by its Selector.FORWARD action command and fails the test if there is
     * none.
     */
    private static JButton forwardButton(Selector selector) {
        for (JButton b : TestApp.all(selector, JButton.class))
            if (Selector.FORWARD.equals(b.getActionCommand()))
                return b;
        throw new AssertionError("no >> button");
    }

    /** Runs Add Images... on the selected album and approves these files in its chooser. */
    private static void chooseForAddImages(File... files) throws Exception {
        // The menu item is looked up by its class-name key in the program's context, not by its
        // label.
        TestApp.click(VuZ.getInstance().getContext().getMenuItem("com.telroto.vuz.ui.menu.AddImagesItem"));
        JFileChooser[] found = new JFileChooser[1];
        // The chooser has no fixed title, so each showing JDialog is searched until one holds a
        // JFileChooser.
        TestApp.waitFor("file chooser", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !TestApp.all((JDialog) w, JFileChooser.class).isEmpty())
                    found[0] = TestApp.first((JDialog) w, JFileChooser.class);
            return found[0] != null;
        });
        // Setting the files and approving them on the event thread acts like pressing the
        // chooser's approve button.
        SwingUtilities.invokeAndWait(() -> {
            found[0].setSelectedFiles(files);
            found[0].approveSelection();
        });
    }

    /**
     * Finds an image node of the album by its name and fails the test if it is missing.
     */
    private static AlbumTreeNode image(String album, String name) {
        AlbumTreeNode albumNode = TestApp.album(album);
        for (int i = 0; i < albumNode.getChildCount(); i++)
            if (name.equals(((AlbumTreeNode) albumNode.getChildAt(i)).getNodeName()))
                return (AlbumTreeNode) albumNode.getChildAt(i);
        throw new AssertionError("no image " + name + " in " + album);
    }

    /**
     * Lists the album node's children by name in tree order.
     */
    private static List<String> children(AlbumTreeNode albumNode) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < albumNode.getChildCount(); i++)
            names.add(((AlbumTreeNode) albumNode.getChildAt(i)).getNodeName());
        return names;
    }

    /** Clicks the album open, as a user does before choosing its images, then selects them together. */
    private static void selectImages(String album, String... names) throws Exception {
        // The album is selected and expanded first so its image nodes are in the tree's view
        // before they are selected.
        TreePath albumPath = new TreePath(TestApp.album(album).getPath());
        SwingUtilities.invokeAndWait(() -> {
            TestApp.tree().setSelectionPath(albumPath);
            TestApp.tree().expandPath(albumPath);
        });
        // setSelectionPaths replaces the album's selection with just the images.
        TreePath[] paths = new TreePath[names.length];
        for (int i = 0; i < names.length; i++)
            paths[i] = new TreePath(image(album, names[i]).getPath());
        SwingUtilities.invokeAndWait(() -> TestApp.tree().setSelectionPaths(paths));
    }

    /** The media of the album's album.xml as read from disk, name to position, in file order. */
    private static Map<String, Integer> positions(String album) throws Exception {
        // A LinkedHashMap keeps album.xml's own order, which lets deleteMenuRemovesImages compare
        // the keys and values as ordered lists.
        Map<String, Integer> positions = new LinkedHashMap<>();
        for (ZMedia media : TestApp.albumXml(album).getMedia())
            positions.put(media.getName(), media.getPosition());
        return positions;
    }

    /**
     * The file is named in both messages, so a failure shows which picture had the wrong size.
     */
    private static void assertSize(int width, int height, File file) throws Exception {
        BufferedImage image = ImageIO.read(file);
        assertEquals(file + " width", width, image.getWidth());
        assertEquals(file + " height", height, image.getHeight());
    }

}
