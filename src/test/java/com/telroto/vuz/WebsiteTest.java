/*
 * Drives the running program's website generator and About box through TestApp helpers, working on
 * albums that the class setup writes to disk before starting the app. The tests share that app and
 * those files, so they run in name order: the About, write, failure and dialog-choice tests come
 * first, and the test that deletes both albums sorts last. Helper methods open the Create HTML
 * Pages dialog, set colours through the colour chooser, check the colour attributes of a generated
 * page and list its href values in order.
 */
package com.telroto.vuz;

import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.ui.html.HtmlWriterMainPanel;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Name order runs the tests as about, create, failed, whole, without; "wh" sorts before "wi", so
 * the deleting test runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebsiteTest {

    /**
     * 0x10, 0x20, 0x30 is written out as bgcolor "#102030" in assertColours, and TEXT as
     * "#C0B0A0".
     */
    private static final Color BACKGROUND = new Color(0x10, 0x20, 0x30);
    private static final Color TEXT = new Color(0xC0, 0xB0, 0xA0);

    @BeforeClass
    public static void startWithTwoAlbums() throws Exception {
        TestApp.makeAlbums("trip:3", "home:5");
        TestApp.describe("trip");
        // a name with two dots: its page is named up to the first one
        File img = new File("albums/home/img");
        // Both the picture and its upper-case .JPG thumbnail are renamed, and the album file is
        // rewritten to name the new file, so the app loads p4.b.jpg; the results of renameTo are
        // not checked here.
        new File(img, "p4.jpg").renameTo(new File(img, "p4.b.jpg"));
        new File(img, "tn_p4.JPG").renameTo(new File(img, "tn_p4.b.JPG"));
        Files.write(Paths.get("albums/home/album.xml"),
            TestApp.read("albums/home/album.xml").replace("p4.jpg", "p4.b.jpg").getBytes("UTF-8"));
        // Started only after the files are in place, so the app loads the renamed picture.
        TestApp.start();
    }

    /** J16: Help > About myVuz shows the program and its version; Ok closes it. */
    @Test
    public void aboutShowsTheVersion() throws Exception {
        TestApp.choose(TestApp.item(TestApp.open(TestApp.menu("Help")), "About myVuz"));
        JDialog about = TestApp.dialog("About myVuz");
        Document text = TestApp.first(about, JEditorPane.class).getDocument();
        assertTrue(text.getText(0, text.getLength()).contains("myVuz version 3.14"));
        TestApp.click(TestApp.button(about, "Ok"));
        TestApp.waitFor("About closed", () -> !about.isShowing());
    }

    /** J12: Tools > Create Website on an album writes its index and a linked page per picture, texts as typed; reopening shows the values. */
    @Test
    public void createWebsiteWritesTheAlbumPages() throws Exception {
        TestApp.select(TestApp.album("trip"));
        JDialog dialog = openWebsiteDialog();
        // The fields are filled on the event thread, and invokeAndWait makes sure the texts are
        // set before the colour steps run.
        SwingUtilities.invokeAndWait(() -> {
            // A dollar group reference and a backslash are the characters Java regex replacement
            // strings treat specially; the assertions below expect both written out literally.
            TestApp.first(dialog, JTextField.class).setText("Summer $1 Trip");
            TestApp.first(dialog, JTextArea.class).setText("Three days by the sea \\o/");
        });
        // The first Select... button found opens the background chooser and the second the text
        // chooser, as the dialog titles passed to pickColour require.
        List<AbstractButton> selects = new ArrayList<>();
        for (AbstractButton b : TestApp.all(dialog, AbstractButton.class))
            if ("Select...".equals(b.getText()))
                selects.add(b);
        pickColour(selects.get(0), "Choose Background Color", BACKGROUND);
        pickColour(selects.get(1), "Choose Text Color", TEXT);
        AbstractButton ok = TestApp.button(dialog, "Ok");
        // Ok stays off until Apply has written the pages; waiting for it to turn on marks that the
        // files are done.
        assertFalse(ok.isEnabled());
        TestApp.click(TestApp.button(dialog, "Apply"));
        TestApp.waitFor("pages written", ok::isEnabled);

        String index = TestApp.read("albums/trip/index.html");
        assertTrue(index.contains("<h1>Summer $1 Trip</h1>"));
        assertTrue(index.contains("<p>Three days by the sea \\o/</p>"));
        assertColours(index);
        // Each thumbnail must start after the one before it, so p0, p1, p2 appear in order;
        // starting at -1 lets a match at offset 0 pass.
        int last = -1;
        for (int i = 0; i < 3; i++) {
            // Matches a link to pN.html wrapping an img whose alt is pN.JPG and whose src is the
            // thumbnail; [^>]* allows other attributes between them but keeps the match inside the
            // one tag.
            Matcher cell = Pattern.compile("<a href=\"p" + i + "\\.html\"><img alt=\"p" + i
                + "\\.JPG\"[^>]*src=\"img/tn_p" + i + "\\.JPG\"").matcher(index);
            assertTrue("thumbnail " + i, cell.find());
            assertTrue("thumbnail order", cell.start() > last);
            last = cell.start();
        }
        // The expected hrefs per page in document order: the first page links to the index and the
        // next page, the middle one to previous, index and next, the last to previous and index;
        // since the lists are compared exactly, no other href may appear.
        String[][] links = {{"index.html", "p1.html"}, {"p0.html", "index.html", "p2.html"},
            {"p1.html", "index.html"}};
        for (int i = 0; i < 3; i++) {
            String page = TestApp.read("albums/trip/p" + i + ".html");
            assertTrue(page.contains("src=\"img/p" + i + ".jpg\""));
            assertTrue(page.contains("picture " + i));
            assertTrue(page.contains("<h1>Summer $1 Trip</h1>"));
            assertColours(page);
            assertEquals(Arrays.asList(links[i]), links(page));
        }

        // Ok stores the values, which are then checked in the album file and in a reopened dialog.
        TestApp.click(ok);
        TestApp.waitFor("dialog closed", () -> !dialog.isShowing());
        assertEquals("Summer $1 Trip", TestApp.albumXml("trip").getWriterParams().albumDisplayName);
        JDialog again = openWebsiteDialog();
        HtmlWriterMainPanel shown = TestApp.first(again, HtmlWriterMainPanel.class);
        assertEquals("Summer $1 Trip", shown.getDisplayName());
        assertEquals("Three days by the sea \\o/", shown.getDescription());
        assertEquals(BACKGROUND, shown.getBackgroundColor());
        assertEquals(TEXT, shown.getForegroundColor());
        TestApp.click(TestApp.button(again, "Cancel"));
        TestApp.waitFor("dialog closed", () -> !again.isShowing());
    }

    /** J12: when the pages cannot be written (picture template missing) the dialog says so and Ok stays off. */
    @Test
    public void failedGenerationIsReported() throws Exception {
        TestApp.select(TestApp.album("trip"));
        File template = new File("config/templates/pic_tmpl.html");
        File away = new File("config/templates/pic_tmpl.away");
        // Moving the picture template aside makes generation fail; finally moves it back even when
        // an assertion fails, so the later tests can still write pages.
        assertTrue(template.renameTo(away));
        try {
            JDialog dialog = openWebsiteDialog();
            TestApp.click(TestApp.button(dialog, "Apply"));
            JDialog message = TestApp.dialog("Cannot Generate HTML");
            TestApp.click(TestApp.button(message, "OK"));
            TestApp.waitFor("message closed", () -> !message.isShowing());
            assertFalse(TestApp.button(dialog, "Ok").isEnabled());
            // No close button is pressed: a WINDOW_CLOSING event is sent on the event thread, as a
            // window's close box would send it.
            SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(
                new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            TestApp.waitFor("dialog closed", () -> !dialog.isShowing());
        } finally {
            away.renameTo(template);
        }
    }

    /** J12: with the root selected the album is chosen in the dialog; five pictures fill two rows of four cells, each linked to its page. */
    @Test
    public void wholeCollectionWritesTheAlbumChosenInTheDialog() throws Exception {
        // Row 0 is the tree's root, so no album is selected when the dialog opens.
        SwingUtilities.invokeAndWait(() -> TestApp.tree().setSelectionRow(0));
        JDialog dialog = openWebsiteDialog();
        JComboBox<?> albums = TestApp.first(dialog, JComboBox.class);
        assertEquals(2, albums.getItemCount());
        // The album object comes from AlbumMgr, and the name field then shows "home".
        SwingUtilities.invokeAndWait(() -> albums.setSelectedItem(AlbumMgr.getInstance().getAlbum("home")));
        assertEquals("home", TestApp.first(dialog, JTextField.class).getText());
        AbstractButton ok = TestApp.button(dialog, "Ok");
        TestApp.click(TestApp.button(dialog, "Apply"));
        TestApp.waitFor("pages written", ok::isEnabled);

        String index = TestApp.read("albums/home/index.html");
        // Splitting on "<tr>" leaves the text before the first row plus one piece per row, so 3
        // pieces means 2 rows: p0 to p3 in the first, and p4 with empty cells in the second.
        String[] rows = index.split("<tr>");
        assertEquals(3, rows.length);
        assertTrue(rows[1].contains("tn_p3.JPG"));
        assertTrue(rows[2].contains("tn_p4.b.JPG"));
        assertTrue(rows[2].contains("href=\"p4.html\""));
        // With limit -1, trailing empty strings are kept, so pieces minus one counts the empty
        // cells even when one ends the row: 3 empty cells give 4 pieces.
        assertEquals(3, rows[2].split("<td width=\"25%\"></td>", -1).length - 1);
        assertTrue(new File("albums/home/p4.html").exists());
        TestApp.click(ok);
        TestApp.waitFor("dialog closed", () -> !dialog.isShowing());
    }

    /** J12: with every album deleted, Tools > Create Website is off and opens nothing (runs last: it deletes the albums). */
    @Test
    public void withoutAlbumsCreateWebsiteOpensNothing() throws Exception {
        // Each album is deleted through File > Delete after confirming the warning, and the loop
        // waits until AlbumMgr no longer has it.
        for (String name : new String[] {"trip", "home"}) {
            TestApp.select(TestApp.album(name));
            TestApp.choose(TestApp.item(TestApp.open(TestApp.menu("File")), "Delete"));
            JDialog warning = TestApp.dialog("Warning");
            TestApp.click(TestApp.button(warning, "OK"));
            TestApp.waitFor(name + " deleted", () -> AlbumMgr.getInstance().getAlbum(name) == null);
        }
        JMenuItem create = TestApp.item(TestApp.open(TestApp.menu("Tools")), "Create Website");
        assertFalse(create.isEnabled());
        TestApp.choose(create);
        // Runs an empty task on the event thread and waits for it, so events already queued by
        // choosing the item are handled before the dialog check.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(TestApp.dialogShowing("Create HTML Pages"));
    }

    private static JDialog openWebsiteDialog() throws Exception {
        TestApp.choose(TestApp.item(TestApp.open(TestApp.menu("Tools")), "Create Website"));
        return TestApp.dialog("Create HTML Pages");
    }

    private static void pickColour(AbstractButton select, String title, Color colour) throws Exception {
        TestApp.click(select);
        JDialog chooser = TestApp.dialog(title);
        SwingUtilities.invokeAndWait(() -> TestApp.first(chooser, JColorChooser.class).setColor(colour));
        TestApp.click(TestApp.button(chooser, "OK"));
        TestApp.waitFor(title + " closed", () -> !chooser.isShowing());
    }

    private static void assertColours(String page) {
        // The page is passed as the message, so a failure prints the whole page.
        assertTrue(page, page.contains("bgcolor=\"#102030\""));
        assertTrue(page, page.contains("text=\"#C0B0A0\""));
    }

    /**
     * Collects every double-quoted href value in document order, duplicates included.
     */
    private static List<String> links(String page) {
        List<String> found = new ArrayList<>();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        while (link.find())
            found.add(link.group(1));
        return found;
    }
}
