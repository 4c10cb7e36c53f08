/*
 * Drives the album web server through its Swing dialog and checks it over real sockets. Class
 * setup writes one album of two pictures plus an index.html, starts the program, and stores each
 * value the server panel passes to its observers in the shared field light, which the start and
 * stop waits poll. Each test opens the dialog, applies a port through Edit and Apply, presses the
 * play toggle, then talks to the server with HttpURLConnection or a raw socket. After every test
 * the stop toggle is pressed and the test waits until no thread is inside
 * MediaServer.startService, so the next start can bind again. One test runs main in a child JVM to
 * check that File > Exit ends the process.
 */
package com.telroto.vuz;

import com.telroto.vuz.server.MediaServerMgr;
import com.telroto.vuz.server.MediaServerUI;

import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServerTest {

    /**
     * The server panel, taken from MediaServerMgr once the program shows; static so the static
     * setup, helpers and main share it.
     */
    private static MediaServerUI ui;
    /**
     * Last status the panel notified, compared with SERVER_STARTED and SERVER_STOPPED; volatile so
     * the polling thread sees values written by whichever thread notifies.
     */
    private static volatile Integer light;

    @BeforeClass
    public static void startWithAnAlbumWebsite() throws Exception {
        TestApp.makeAlbums("trip:2");
        // Written after makeAlbums, which deletes and rebuilds albums/; the page check later
        // compares the served bytes with this file.
        try (FileWriter writer = new FileWriter("albums/trip/index.html")) {
            writer.write("<html><body><h1>trip</h1></body></html>");
        }
        TestApp.start();
        ui = (MediaServerUI) MediaServerMgr.getInstance().getContent();
        // Every notification overwrites light, so a wait sees only the latest status.
        ui.addObserver((o, arg) -> light = (Integer) arg);
    }

    @After
    public void stopAndClose() throws Exception {
        // A selected stop toggle means the server is already stopped; otherwise stop is clicked on
        // the event thread and awaited.
        JToggleButton stop = toggle("stop.gif");
        if (!stop.isSelected())
            SwingUtilities.invokeAndWait(stop::doClick);
        // Ensures the old accept loop has gone before the next test binds a port.
        waitForAcceptLoopToEnd();
        // Hiding the dialog lets the next test reopen it from the Tools menu and find it showing
        // again.
        SwingUtilities.invokeAndWait(() -> ui.setVisible(false));
    }

    /** J15: Tools > myVuz Server... serves ./albums (list, page, picture, 404), logs, stops and starts again. */
    @Test
    public void serverServesTheAlbumsUntilStopped() throws Exception {
        // The port was free when probed and closed again, so another process could still take it
        // before start binds.
        int port = freePort();
        start(port);
        // The URL shown is built from the panel's IP and the chosen port.
        assertEquals("http://" + ui.getIP() + ":" + port, ui.getURL());

        Response list = get(port, "/");
        assertEquals(200, list.code);
        // The root listing names album folders, so "trip/" appears for the trip album.
        assertTrue(list.text(), list.text().contains("trip/"));
        Response page = get(port, "/trip/index.html");
        assertEquals(200, page.code);
        assertEquals("text/html", page.type);
        assertArrayEquals(Files.readAllBytes(new File("albums/trip/index.html").toPath()), page.body);
        Response picture = get(port, "/trip/img/p0.jpg");
        assertEquals(200, picture.code);
        assertEquals("image/jpeg", picture.type);
        assertArrayEquals(Files.readAllBytes(new File("albums/trip/img/p0.jpg").toPath()), picture.body);
        // get reads the error stream for codes of 400 and above, so a 404 body does not throw.
        assertEquals(404, get(port, "/nothing").code);

        // The log text area exists only after Show Log, hence the wait for any JTextArea.
        TestApp.click(TestApp.button(ui, "Show Log >>"));
        TestApp.waitFor("log shown", () -> !TestApp.all(ui, JTextArea.class).isEmpty());
        JTextArea log = TestApp.first(ui, JTextArea.class);
        assertTrue(log.isShowing());
        assertTrue(log.getText(), log.getText().contains("127.0.0.1 GET /trip/img/p0.jpg"));

        TestApp.click(toggle("stop.gif"));
        TestApp.waitFor("red light", () -> Integer.valueOf(MediaServerMgr.SERVER_STOPPED).equals(light));
        // The refused connection shows the listening socket was closed by stop, not just the light
        // changed.
        assertFalse(accepts(port));
        // Waiting for the old loop before play keeps two accept loops from running at once.
        waitForAcceptLoopToEnd();

        TestApp.click(toggle("play.gif"));
        // Start is asynchronous, so the port is polled until it accepts.
        TestApp.waitFor("serving again", () -> accepts(port));
        assertEquals(200, get(port, "/trip/index.html").code);
    }

    /** J15: Start on a port already in use, or on a typed port that is no number and was not applied, shows a message and turns the light red again. */
    @Test
    public void startOnABadPortShowsAMessage() throws Exception {
        // The held socket keeps the port busy; because the port is applied, the number parses and
        // only binding fails.
        try (ServerSocket held = new ServerSocket(0)) {
            openAndSetPort(held.getLocalPort());
            TestApp.click(toggle("play.gif"));
            assertStoppedWithMessage("The port number you have selected is already in use.");
        }

        // The dialog is still open from the first case; Edit enables the field, and play is
        // pressed while the typed text is still unapplied.
        TestApp.click(TestApp.button(ui, "Edit"));
        JTextField field = fieldAfter(ui, "Port");
        TestApp.waitFor("port editable", field::isEnabled);
        SwingUtilities.invokeAndWait(() -> field.setText("80a"));
        TestApp.click(toggle("play.gif"));
        assertStoppedWithMessage("Port values must be a valid Integer.");
    }

    /** J15 rules of the Worker: a path out of the root is 404, a folder without index.html lists its files. */
    @Test
    public void workerKeepsToTheRootAndListsFolders() throws Exception {
        int port = freePort();
        start(port);
        // The file must exist so that a 404 proves the path was refused for leaving the root, not
        // because it is missing.
        assertTrue(new File("config/vuz.xml").isFile());
        // Sent on a raw socket so the request line reaches the server exactly as written, dots
        // included.
        assertTrue(raw(port, "GET /../config/vuz.xml HTTP/1.0").startsWith("HTTP/1.0 404"));
        // trip/img has no index.html, so the server answers with a listing whose links are
        // absolute paths.
        String folder = raw(port, "GET /trip/img HTTP/1.0");
        assertTrue(folder, folder.startsWith("HTTP/1.0 200"));
        assertTrue(folder, folder.contains("<a href=\"/trip/img/p0.jpg\">p0.jpg</a>"));
        assertTrue(folder, folder.contains("<a href=\"/trip/img/p1.jpg\">p1.jpg</a>"));
    }

    /** J17: File > Exit, with the server running, ends the program (a child JVM) with status 0 and closes the port. */
    @Test
    public void exitEndsTheProgramAndItsServer() throws Exception {
        // The child works in its own folder, so its albums and config never touch this JVM's
        // files.
        File dir = new File("exit");
        TestApp.delete(dir);
        dir.mkdirs();
        try (Stream<Path> config = Files.walk(Paths.get("config"))) {
            // Files.walk yields each directory before its contents, so copying a directory first
            // creates the empty folder the later file copies need; resolve keeps the config/
            // prefix.
            for (Path path : (Iterable<Path>) config::iterator)
                Files.copy(path, dir.toPath().resolve(path));
        }
        int port = freePort();
        // The child uses this JVM's java binary and class path, with ServerTest as its main class
        // and the port as its argument.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            ServerTest.class.getName(), String.valueOf(port)).directory(dir).redirectErrorStream(true)
            .redirectOutput(new File(dir, "output.txt")).start();
        try {
            assertTrue("program ended", child.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, child.exitValue());
            // A refused connection after exit shows the server's port was closed with the process.
            assertFalse(accepts(port));
        } finally {
            // Kills the child if it is still alive after the wait or a failed assertion; after a
            // normal exit there is nothing left to kill.
            child.destroyForcibly();
        }
    }

    /** The program of exitEndsTheProgramAndItsServer: starts it and its server on the given port, then File > Exit. */
    public static void main(String[] args) throws Exception {
        startWithAnAlbumWebsite();
        start(Integer.parseInt(args[0]));
        // choose posts the click with invokeLater, so main returns while the event thread runs
        // Exit.
        TestApp.choose(TestApp.item(TestApp.menu("File"), "Exit"));
    }

    /**
     * Both the green light and an accepted connection are awaited, so callers can send requests
     * right away.
     */
    private static void start(int port) throws Exception {
        openAndSetPort(port);
        TestApp.click(toggle("play.gif"));
        TestApp.waitFor("green light", () -> Integer.valueOf(MediaServerMgr.SERVER_STARTED).equals(light));
        TestApp.waitFor("server on port " + port, () -> accepts(port));
    }

    private static void openAndSetPort(int port) throws Exception {
        // The dialog is opened from the Tools menu each time; TestApp.dialog waits until it shows.
        TestApp.click(TestApp.item(TestApp.menu("Tools"), "myVuz Server..."));
        TestApp.dialog("myVuz Server");
        // Edit enables the port field and Apply disables it again, so the field's enabled state
        // marks each step.
        TestApp.click(TestApp.button(ui, "Edit"));
        JTextField field = fieldAfter(ui, "Port");
        TestApp.waitFor("port editable", field::isEnabled);
        // Text is set on the event thread and awaited, so Apply reads the new value.
        SwingUtilities.invokeAndWait(() -> field.setText(String.valueOf(port)));
        TestApp.click(TestApp.button(ui, "Apply"));
        TestApp.waitFor("port applied", () -> !field.isEnabled());
    }

    /** Checks the message that Start showed, the red light and the selected stop button, then closes the message. */
    private static void assertStoppedWithMessage(String text) throws Exception {
        JDialog message = TestApp.dialog("Message");
        // The option pane's message is turned into text with String.valueOf, so any message object
        // can be matched.
        assertTrue(String.valueOf(TestApp.first(message.getContentPane(), JOptionPane.class).getMessage())
            .contains(text));
        assertEquals(Integer.valueOf(MediaServerMgr.SERVER_STOPPED), light);
        assertTrue(toggle("stop.gif").isSelected());
        TestApp.click(TestApp.button(message, "OK"));
        TestApp.waitFor("message closed", () -> !TestApp.dialogShowing("Message"));
    }

    /**
     * Finds the labelled field as the component right after the label in the label's parent; fails
     * with ClassCastException if that component is not a JTextField.
     */
    private static JTextField fieldAfter(Container in, String label) {
        for (JLabel l : TestApp.all(in, JLabel.class))
            if (label.equals(l.getText())) {
                Container row = l.getParent();
                return (JTextField) row.getComponent(Arrays.asList(row.getComponents()).indexOf(l) + 1);
            }
        throw new AssertionError("no field " + label);
    }

    /**
     * Toggles are told apart by their icon's description ending in the image file name;
     * String.valueOf turns a null description into "null" instead of throwing.
     */
    private static JToggleButton toggle(String icon) {
        for (JToggleButton b : TestApp.all(ui, JToggleButton.class)) {
            Icon i = b.getIcon();
            if (i instanceof ImageIcon && String.valueOf(((ImageIcon) i).getDescription()).endsWith(icon))
                return b;
        }
        throw new AssertionError("no toggle " + icon);
    }

    /** Waits until the thread that ran MediaServer.startService has left it. */
    private static void waitForAcceptLoopToEnd() throws Exception {
        // Scans every live thread's stack frames; the wait ends once no frame belongs to
        // MediaServer.startService.
        TestApp.waitFor("accept loop ended", () -> Thread.getAllStackTraces().values().stream()
            .flatMap(Arrays::stream)
            .noneMatch(f -> f.getClassName().equals("com.telroto.vuz.server.MediaServer")
                && f.getMethodName().equals("startService")));
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system pick a free port; the socket closes before the number is used.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Any IOException, refusal or the 2000 ms connect timeout, counts as not accepting.
     */
    private static boolean accepts(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 2000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Sends one request line on a plain socket and returns the whole answer. */
    private static String raw(int port, String request) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            // A 10 s read timeout keeps a hung server from blocking forever.
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            // The empty line after the request line ends the headers.
            out.write((request + "\r\n\r\n").getBytes("ISO-8859-1"));
            out.flush();
            // readAllBytes returns only when the server closes the connection, so the whole answer
            // is collected.
            return new String(socket.getInputStream().readAllBytes(), "ISO-8859-1");
        }
    }

    private static Response get(int port, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path)
            .openConnection(Proxy.NO_PROXY);
        c.setReadTimeout(10000);
        Response r = new Response();
        r.code = c.getResponseCode();
        r.type = c.getContentType();
        try (InputStream in = r.code < 400 ? c.getInputStream() : c.getErrorStream()) {
            r.body = in.readAllBytes();
        }
        return r;
    }

    /**
     * One HTTP answer: status code, Content-Type header and body bytes.
     */
    private static class Response {
        int code;
        String type;
        byte[] body;

        String text() {
            // Decoded with the platform's default charset; used only to search the listing text.
            return new String(body);
        }
    }
}
