/*
 * Runs an Apache FtpServer on a free local port with one user, then drives the album publisher
 * dialog. It connects, enters remote folders, publishes the trip album's generated website, and
 * checks the error messages. Only trip gets a website in setup, which leaves home for the
 * missing-website error. The connection light is caught by an observer into light, and dialog
 * titles are caught by an AWT listener into opened, so a test can tell that a short-lived progress
 * dialog both appeared and went away. After each test the dialog is disconnected if needed and
 * closed, so the next test starts from a fresh connection.
 */
package com.telroto.vuz;

import com.enterprisedt.net.ftp.FTPFile;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.ftp.VuZPublisherMgr;
import com.telroto.vuz.ftp.VuZPublisherUI;
import com.telroto.vuz.ui.tree.AlbumTreeNode;
import com.telroto.vuz.util.HtmlWriter;
import com.telroto.vuz.util.HtmlWriterParams;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PublishTest {

    /**
     * The FTP user's home directory; it is cleared before the class runs and refilled with
     * site/readme.txt, so the root listing starts as just "site".
     */
    private static final File HOME = new File("ftp-home").getAbsoluteFile();
    private static FtpServer ftp;
    private static int port;
    private static VuZPublisherUI ui;
    /**
     * Set by the publisher's observer and polled from the test thread, so volatile keeps the
     * latest value visible.
     */
    private static volatile Integer light;
    /**
     * Written from the AWT event thread and read by the test thread, which a copy-on-write list
     * permits without locking.
     */
    private static final List<String> opened = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startWithAWebsiteAndAnFtpServer() throws Exception {
        TestApp.makeAlbums("trip:3", "home:2");
        TestApp.delete(HOME);
        new File(HOME, "site").mkdirs();
        try (FileWriter writer = new FileWriter(new File(HOME, "site/readme.txt"))) {
            writer.write("remote");
        }
        // Port 0 lets the system pick a free port; the socket is closed right away so the FTP
        // server can bind to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ftp = ftpServer(port);
        ftp.start();

        TestApp.start();
        // Only the trip album gets generated HTML, which Publish needs; home is deliberately left
        // without it.
        new HtmlWriter(new HtmlWriterParams("trip", "Trip", "", "", Color.white, Color.black),
            AlbumMgr.getInstance().getAlbum("trip")).generateHtml();
        // The same publisher component is reused across tests and opened again through the Tools
        // menu each time.
        ui = (VuZPublisherUI) VuZPublisherMgr.getInstance().getContent();
        ui.addObserver((o, arg) -> light = (Integer) arg);
        // Every dialog that opens has its title recorded, so the publish test can tell the
        // progress dialog was shown even if it closed quickly.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof Dialog)
                opened.add(((Dialog) e.getSource()).getTitle());
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    @AfterClass
    public static void stopFtpServer() {
        if (ftp != null)
            ftp.stop();
    }

    @After
    public void disconnectAndClose() throws Exception {
        // Disconnecting here keeps connections from carrying over into the next test; the window
        // is then closed with the same event its close button sends.
        if (ui.isConnected()) {
            TestApp.click(TestApp.button(ui, "Disconnect"));
            TestApp.waitFor("disconnected", () -> !ui.isConnected());
        }
        SwingUtilities.invokeAndWait(() -> ui.dispatchEvent(new WindowEvent(ui, WindowEvent.WINDOW_CLOSING)));
    }

    /** J13: Tools > Publish Album... connects, enters a remote folder, uploads the album's website and pictures, disconnects. */
    @Test
    public void publishUploadsTheAlbumWebsite() throws Exception {
        openFor("trip");
        // Logs in as the user ftpServer registers, with the password it set.
        connect(String.valueOf(port), "secret");
        TestApp.waitFor("green light", () -> Integer.valueOf(VuZPublisherMgr.FTP_CONNECTED).equals(light));
        // The root listing shows only the site folder until a folder is entered.
        assertEquals(Arrays.asList("site"), remoteNames());

        JList<?> list = TestApp.first(ui, JList.class);
        // A synthetic MOUSE_CLICKED event with a click count of 2, inside the first cell, opens
        // that folder.
        SwingUtilities.invokeLater(() -> {
            Rectangle cell = list.getCellBounds(0, 0);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
        });
        TestApp.waitFor("remote folder site", () -> remoteNames().equals(Arrays.asList("readme.txt")));
        assertTrue(remoteDirectoryLabel().getText().endsWith("/site"));

        TestApp.click(TestApp.button(ui, "Publish"));
        // Both conditions are needed: the title must have been recorded and the dialog must no
        // longer be showing, so the wait cannot pass before the upload dialog has appeared.
        TestApp.waitFor("upload done", () -> opened.contains("Publishing Album")
            && !TestApp.dialogShowing("Publishing Album"));
        // The album lands under the entered folder as site/trip; after the named files are found,
        // every local file under albums/trip is compared byte for byte with its remote copy.
        File remote = new File(HOME, "site/trip");
        for (String name : new String[] {"index.html", "p0.html", "p2.html", "img/p0.jpg", "img/p2.jpg", "img/tn_p0.JPG"})
            assertTrue(name, new File(remote, name).isFile());
        for (File local : files(new File("albums/trip")))
            assertArrayEquals(local.getPath(), Files.readAllBytes(local.toPath()),
                Files.readAllBytes(new File(remote, local.getPath().substring("albums/trip/".length())).toPath()));

        TestApp.click(TestApp.button(ui, "Disconnect"));
        TestApp.waitFor("red light", () -> Integer.valueOf(VuZPublisherMgr.FTP_DISCONNECTED).equals(light));
    }

    /** J13: an empty remote folder is shown empty once entered, not with the entries of the one before. */
    @Test
    public void enteredEmptyFolderIsShownEmpty() throws Exception {
        // The empty folder is made before connecting and removed in finally, so the other tests'
        // root listing stays just "site".
        File empty = new File(HOME, "empty");
        empty.mkdirs();
        try {
            openFor("trip");
            connect(String.valueOf(port), "secret");
            TestApp.waitFor("connected", () -> remoteNames().contains("empty"));
            JList<?> list = TestApp.first(ui, JList.class);
            int row = remoteNames().indexOf("empty");
            SwingUtilities.invokeLater(() -> {
                Rectangle cell = list.getCellBounds(row, row);
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
            });
            TestApp.waitFor("remote folder empty", () -> remoteDirectoryLabel().getText().endsWith("/empty"));
            // The empty task lets the list refresh queued on the event thread finish before the
            // listing is read.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(Arrays.asList(), remoteNames());
        } finally {
            TestApp.delete(empty);
        }
    }

    /** J13: an album chosen in the box is still the one shown, which Publish uploads, when the dialog opens again. */
    @Test
    public void reopenedDialogShowsTheChosenAlbum() throws Exception {
        // Selecting the tree root opens the dialog without an album chosen in the tree, so only
        // the combo box decides.
        TestApp.select((AlbumTreeNode) TestApp.tree().getModel().getRoot());
        TestApp.click(TestApp.item(TestApp.menu("Tools"), "Publish Album..."));
        TestApp.dialog("myVuz Album Publisher");
        // The box is fetched once; the reopened dialog is the same ui, so the same box is checked
        // after reopening.
        JComboBox<?> albums = TestApp.first(ui, JComboBox.class);
        Object chosen = albums.getItemAt(1);
        SwingUtilities.invokeAndWait(() -> albums.setSelectedItem(chosen));
        SwingUtilities.invokeAndWait(() -> ui.dispatchEvent(new WindowEvent(ui, WindowEvent.WINDOW_CLOSING)));
        TestApp.waitFor("dialog closed", () -> !ui.isShowing());

        TestApp.click(TestApp.item(TestApp.menu("Tools"), "Publish Album..."));
        TestApp.dialog("myVuz Album Publisher");
        assertEquals(chosen, albums.getSelectedItem());
    }

    /** J13 errors: a bad port, an empty password and an album without website each give their message. */
    @Test
    public void badParametersAndAnAlbumWithoutWebsiteAreRefused() throws Exception {
        openFor("home");
        // A port that is not a number and then an empty password must each be refused before any
        // connection is made.
        connect("abc", "secret");
        answer("Invalid Parameter", "Selected port number is invalid.");
        connect(String.valueOf(port), "");
        answer("Missing Parameter", "Please enter a valid Server, Username and Password.");
        assertFalse(ui.isConnected());

        connect(String.valueOf(port), "secret");
        TestApp.waitFor("green light", () -> Integer.valueOf(VuZPublisherMgr.FTP_CONNECTED).equals(light));
        TestApp.click(TestApp.button(ui, "Publish"));
        // home has no generated HTML, so Publish refuses and no home folder appears on the server.
        answer("Upload Error", "Please generate HTML before trying to publish album.");
        assertFalse(new File(HOME, "home").exists());
    }

    private static FtpServer ftpServer(int port) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // Listens only on the loopback address at the chosen port.
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("vuz");
        user.setPassword("secret");
        user.setHomeDirectory(HOME.getPath());
        // WritePermission lets the user create folders and upload files under the home directory.
        user.setAuthorities(List.of(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        return factory.createServer();
    }

    private static void openFor(String album) throws Exception {
        TestApp.select(TestApp.album(album));
        TestApp.click(TestApp.item(TestApp.menu("Tools"), "Publish Album..."));
        TestApp.dialog("myVuz Album Publisher");
    }

    private static void connect(String port, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // In each row the field before the label takes the server or username and the field
            // after it the port or password.
            beside("Port", -1).setText("127.0.0.1");
            beside("Port", 1).setText(port);
            beside("Password", -1).setText("vuz");
            beside("Password", 1).setText(password);
        });
        TestApp.click(TestApp.button(ui, "Connect"));
    }

    /** Checks the message dialog with this title and closes it with OK. */
    private static void answer(String title, String message) throws Exception {
        JDialog dialog = TestApp.dialog(title);
        assertEquals(message, TestApp.first(dialog.getContentPane(), JOptionPane.class).getMessage());
        TestApp.click(TestApp.button(dialog, "OK"));
        TestApp.waitFor(title + " closed", () -> !TestApp.dialogShowing(title));
    }

    /** The text field just before or after the label with this text. */
    private static JTextComponent beside(String label, int offset) {
        for (JLabel l : TestApp.all(ui, JLabel.class))
            if (label.equals(l.getText())) {
                Container row = l.getParent();
                int at = Arrays.asList(row.getComponents()).indexOf(l);
                // Components are counted in the label's parent: an offset of -1 is the one just
                // before the label and +1 the one just after.
                return (JTextComponent) row.getComponent(at + offset);
            }
        throw new AssertionError("no label " + label);
    }

    private static List<String> remoteNames() {
        JList<?> list = TestApp.first(ui, JList.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++)
            names.add(((FTPFile) list.getModel().getElementAt(i)).getName());
        return names;
    }

    private static JLabel remoteDirectoryLabel() {
        for (JLabel l : TestApp.all(ui, JLabel.class))
            if (String.valueOf(l.getText()).startsWith("Remote Directory: "))
                return l;
        throw new AssertionError("no remote directory label");
    }

    private static List<File> files(File dir) {
        List<File> found = new ArrayList<>();
        // Recurses into subfolders, so files in the album's img folder are included.
        for (File f : dir.listFiles())
            if (f.isDirectory())
                found.addAll(files(f));
            else
                found.add(f);
        return found;
    }
}
