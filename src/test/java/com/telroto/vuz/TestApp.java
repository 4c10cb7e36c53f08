package com.telroto.vuz;

import com.telroto.vuz.album.ZImage;
import com.telroto.vuz.album.ZMedia;
import com.telroto.vuz.imageio.ImageUtil;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;
import com.telroto.vuz.xml.AlbumXMLMapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the program in the test's working directory (target/test-run, with its own copy of
 * config/) and finds its windows and controls the way a user sees them.
 */
public class TestApp {

    /**
     * Writes config/vuz.xml naming the given albums and makes each album's folder with its
     * pictures and album.xml. An album is given as "name:pictures", e.g. "trip:3".
     */
    public static void makeAlbums(String... albums) throws Exception {
        delete(new File("albums"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<vuz version=\"3.14\"><albums id=\"Albums\" location=\"albums\">");
        for (String spec : albums) {
            String name = spec.split(":")[0];
            int count = Integer.parseInt(spec.split(":")[1]);
            File img = new File("albums/" + name + "/img");
            img.mkdirs();
            AlbumXMLMapper mapper = new AlbumXMLMapper("albums/" + name);
            mapper.createAlbumMap(name);
            for (int i = 0; i < count; i++) {
                File file = new File(img, "p" + i + ".jpg");
                picture(file, 40, 20, new Color((40 + 60 * i) % 256, 100, Math.floorMod(200 - 40 * i, 256)));
                ImageUtil.writeThumbNail(file);
                ZImage image = new ZImage(file.getName());
                image.setFile(file);
                image.setPosition(i);
                mapper.addMedia(image);
            }
            xml.append("<album id=\"" + name + "\"><album-path>albums/" + name + "</album-path></album>");
        }
        xml.append("</albums></vuz>");
        try (FileWriter writer = new FileWriter("config/vuz.xml")) {
            writer.write(xml.toString());
        }
    }

    /** The album's album.xml as it is on disk now. */
    public static AlbumXMLMapper albumXml(String album) throws Exception {
        AlbumXMLMapper mapper = new AlbumXMLMapper("albums/" + album);
        mapper.parseConfig();
        return mapper;
    }

    /** Gives each picture of the album the description "picture N", as album.xml stores it. */
    public static void describe(String album) throws Exception {
        AlbumXMLMapper mapper = albumXml(album);
        for (ZMedia media : mapper.getMedia()) {
            media.setDescription("picture " + media.getPosition());
            mapper.modifyMedia(media);
        }
    }

    /** Writes a picture of one colour, in the format its name ends with. */
    public static File picture(File file, int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        String name = file.getName();
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1).toLowerCase(), file);
        return file;
    }

    /** Starts the program as MainApp does and waits until its window shows. */
    public static VuZ start() throws Exception {
        new MainApp();
        waitFor("main window", () -> VuZ.getInstance().getFrame().isShowing());
        return VuZ.getInstance();
    }

    public static JTree tree() {
        return (JTree) AlbumTreeMgr.getInstance().getModule();
    }

    /** The tree node of the album with this name, or null. */
    public static AlbumTreeNode album(String name) {
        AlbumTreeNode root = (AlbumTreeNode) tree().getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++)
            if (name.equals(((AlbumTreeNode) root.getChildAt(i)).getNodeName()))
                return (AlbumTreeNode) root.getChildAt(i);
        return null;
    }

    /** Selects the node in the tree, which sends the same events as a click on it. */
    public static void select(AlbumTreeNode node) throws Exception {
        SwingUtilities.invokeAndWait(() -> tree().setSelectionPath(new TreePath(node.getPath())));
    }

    public static JMenu menu(String text) {
        return (JMenu) button(VuZ.getInstance().getFrame().getJMenuBar(), text);
    }

    /** Opens the menu as a click on it does, so its listeners run. */
    public static JMenu open(JMenu menu) throws Exception {
        SwingUtilities.invokeAndWait(() -> menu.doClick(0));
        return menu;
    }

    public static JMenuItem item(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                return (JMenuItem) c;
        throw new AssertionError("no menu item " + text);
    }

    /** Closes the open menus and clicks the item without waiting, as a modal dialog may open. */
    public static void choose(JMenuItem item) {
        SwingUtilities.invokeLater(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick(0);
        });
    }

    /** Chooses File > Delete on the selection and answers the warning with this button. */
    public static void deleteAndAnswer(String answer) throws Exception {
        AbstractButton delete = item(menu("File"), "Delete");
        assertTrue("Delete enabled", delete.isEnabled());
        click(delete);
        JDialog warning = dialog("Warning");
        click(button(warning, answer));
        waitFor("warning closed", () -> !warning.isShowing());
    }

    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
        // lets queued repaints and events settle
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The showing dialog with this title, once it appears. */
    public static JDialog dialog(String title) throws Exception {
        JDialog[] found = new JDialog[1];
        waitFor("dialog " + title, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    found[0] = (JDialog) w;
            return found[0] != null;
        });
        return found[0];
    }

    public static boolean dialogShowing(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                return true;
        return false;
    }

    /** Clicks on the event thread without waiting, as a modal dialog may open from it. */
    public static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    public static AbstractButton button(Container in, String text) {
        for (AbstractButton b : all(in, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }

    public static <T> T first(Container in, Class<T> type) {
        List<T> found = all(in, type);
        if (found.isEmpty())
            throw new AssertionError("no " + type.getSimpleName());
        return found.get(0);
    }

    public static <T> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(all((Container) c, type));
        }
        return found;
    }

    public static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }
}
