package com.telroto.vuz.ui.help;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.util.ZDialog;
import com.telroto.vuz.util.BrowserControl;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Displays information about myVuz:
 * version, author, contact.
 */
public class AboutDialog extends ZDialog {
    /**
     * Constructor.
     * @param  frame  Frame in which to center this dialog.
     */
    public AboutDialog(Frame frame) {
        // The dialog's parent frame is passed on so the dialog can be centred in it.
        super(frame);
        setTitle("About myVuz");
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getInfoPanel(), BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.CENTER);
        addControl(ZDialog.OK_BTN);
    }


    /**
     * Constructs the display panel for the dialog.
     * @return The properly setup JPanel instance.
     */
    private JComponent getInfoPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        JEditorPane editor = new JEditorPane();
        editor.addHyperlinkListener(new Hyperactive());
        editor.setBorder(BorderFactory.createEmptyBorder(8, 10, 0, 10));
        // The content type must be set before setText, or the HTML below would be shown as raw
        // markup.
        editor.setContentType("text/html");
        // A JEditorPane fires hyperlink events only while it is not editable, so the link in the
        // text depends on this line.
        editor.setEditable(false);
        editor.setText(getHtml());
        new JScrollPane(editor);
        JScrollPane scroller = new JScrollPane(editor);

        panel.add(scroller, BorderLayout.CENTER);
        return panel;
    }


    /**
     * Defines the HTML text to display.
     * On Windows the text links to the website.
     * @return  The HTML text.
     */
    private String getHtml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append("<head>");
        buffer.append("<title>myVuz About</title>");
        buffer.append("</head>");
        buffer.append("<body>");
        buffer.append("<br>");
        buffer.append("<b><font face=\"Verdana\">myVuz " +
		"version 3.14</font></b>");
        buffer.append("<br>");
        buffer.append("<font face=\"Verdana\" size=\"2\" color=\"black\">" +
            "<b>by Alex Sample</b></font>");
        buffer.append("<br><br>");
        buffer.append("<font face=\"Verdana\" size=\"2\" color=\"black\">" +
            "<b>email</b> - <b>info@photoalbum.example</b></font>");
        buffer.append("<br>");
        // Only on Windows is the site written as an anchor. Elsewhere it is plain text, so
        // Hyperactive never receives a click from this dialog.
        if (VuZ.getInstance().getOS() == VuZ.WINDOWS) {
            buffer.append("<b><a href=\"http://www.photoalbum.example\">" +
                "<font color=\"black\" face=\"Verdana\" size=\"2\">" +
                "www.photoalbum.example</font></a></b>");
        } else {
            buffer.append("<b><font color=\"black\" face=\"Verdana\" " +
                "size=\"2\">www.photoalbum.example</font></b>");
        }
        buffer.append("</body>");
        buffer.append("</html>");
        return buffer.toString();
    }

    /**
     * Implements abstract method doOk() of ZDialog.
     */
    protected void doOk() {
        // Only OK closes the dialog, because doCancel and doApply do nothing.
        dispose();
    }

    /**
     * Implements abstract method doCancel() of ZDialog.
     */
    protected void doCancel() {
    }

    /**
     * Implements abstract method doApply() of ZDialog.
     */
    protected void doApply() {
    }

    /**
     * Launch the default browser when a link is selected.
     */
    private class Hyperactive implements HyperlinkListener {
        /**
         * Method implementation for the HyperlinkListener interface,
         * @param e HyperlinkEvent associated with this selection.
         */
        public void hyperlinkUpdate(HyperlinkEvent e) {
            // Hover events (ENTERED, EXITED) are ignored, so the browser opens only on a click.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                URL url = e.getURL();
                // getURL is null when the href could not be turned into a URL. Such a link is then
                // ignored rather than passed to the browser.
                if (url != null) {
                    BrowserControl.displayURL(url.toString());
                }
            }
        }
    }

    /**
     * Conventional debugging aid.
     * @param o  Message to display.
     */
    private void debug(Object o) {
        System.out.println("AboutDialog>" + o.toString());
    }
}
