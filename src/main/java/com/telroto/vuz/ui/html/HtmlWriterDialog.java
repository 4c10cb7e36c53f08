package com.telroto.vuz.ui.html;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.ui.util.CursorUtil;
import com.telroto.vuz.ui.util.ZDialog;
import com.telroto.vuz.util.BrowserControl;
import com.telroto.vuz.util.HtmlWriter;
import com.telroto.vuz.util.HtmlWriterParams;
import com.telroto.vuz.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

/**
 * Presents the main dialog for the HTML Page Generator.
 * All input from the user occurs through this display.
 * When the user selects a command (apply,
 * OK, cancel) this dialog instance
 * directs the interactions.
 * <p>
 * The constructor takes the reference to the parent
 * frame so that it may be used as the owner
 * of all transient subwindows.
 * <p>
 * After generating the HTML pages, the user
 * may find them as <code>index.html</code> in the
 * album's directory.
 */
public class HtmlWriterDialog extends ZDialog {
    /**
     * Remember the album manager access to the collection.
     */
    private AlbumMgr albumMgr;
    /**
     * The parameters and procedures used to build HTML.
     */
    private HtmlWriter writer;

    /**
     * Displays the names of the album to choose as
     * the target for this website.
     */
    private HtmlWriterMainPanel mainPanel;

    /** Parent of the currently visible window. */
    private Frame owner;

    /**
     * Informs the user if the browser will be launched
     * on dialog completion.
     */
    private JCheckBox launchBox;

    /**
     * Indicates where the album files were written.
     */
    private JLabel locLbl;

    /**
     * Tells the user how its going.
     */
    private JLabel statusLbl;

    /**
     * Continuous measure of generation.
     */
    private JProgressBar progressBar;

    /**
     * Icon loader taken from the application context.
     */
    private IconLoader iconLoader;

    /** Remember the chosen album for generation. */
    private ZAlbum album;

    /**
     * Constructor.
     * @param frame     Parent of this dialog window.
     */
    public HtmlWriterDialog(Frame frame) {
        super(frame);
        owner = frame;
        setTitle("Create HTML Pages");

        iconLoader = (IconLoader)VuZ.getInstance().getContext()
            .getResource(IconLoader.class.getName());
        albumMgr = (AlbumMgr)VuZ.getInstance().getContext()
            .getController(AlbumMgr.class.getName());

        // the main panel is the predominant data-entry area here
        mainPanel = new HtmlWriterMainPanel(albumMgr.getAlbums());
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(mainPanel, BorderLayout.CENTER);
        panel.add(getStatusPanel(), BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        addControl(ZDialog.OK_BTN);
        addControl(ZDialog.APPLY_BTN);
        addControl(ZDialog.CANCEL_BTN);
        // OK stays disabled until an Apply has generated the pages without an exception, as
        // enabled near the end of doApply.
        okBtn.setEnabled(false);
        album = mainPanel.getAlbum();
    }


    /**
     * Constructor for album.
     * @param frame     Parent of this dialog window.
     * @param albumName Name of the album targeted (register).
     */
    public HtmlWriterDialog(Frame frame, String albumName) {
        this(frame);
        // The named album replaces the one chosen at construction. Only a non-null result is
        // pushed into the panel; otherwise the panel keeps the selection made there.
        album = albumMgr.getAlbum(albumName);
        if (album != null) {
            mainPanel.setAlbum(album);
        }
    }


    /**
     * The apply button generates the HTML pages on a
     * background thread and sets up data for the user.
     */
    protected void doApply() {
        // Cancel and Apply are disabled while generation runs on the thread below, and enabled
        // again once it has ended.
        cancelBtn.setEnabled(false);
        applyBtn.setEnabled(false);
        setCursor(CursorUtil.getWaitCursor());
        new Thread(new Runnable() {
	    public void run(){
            // This local album is read fresh from the panel, so the album field is not used for
            // generation.
            ZAlbum album = mainPanel.getAlbum();
            HtmlWriterParams params = album.getWriterParams();
            params.setDisplayName(mainPanel.getDisplayName());
            params.setDescription(mainPanel.getDescription());
            params.setBannerURL(mainPanel.getBannerLink());
            // getRGB() of -1 is 0xFFFFFFFF, opaque white, which is replaced by the Color.white
            // constant. Any other colour is used as chosen.
            Color bgColor = (mainPanel.getBackgroundColor()).getRGB() == -1 ?
                Color.white : mainPanel.getBackgroundColor();
            Color fgColor = (mainPanel.getForegroundColor()).getRGB() == -1 ?
                Color.white : mainPanel.getForegroundColor();
            params.setBackground(bgColor);
            params.setForeground(fgColor);
            // The edited params are written back to the album, so reselecting it later shows these
            // values again.
            album.updateWriterParams(params);

            writer = new HtmlWriter(params, album);
            try {
                writer.generateHtml();
            } catch (Exception e) {
                // The cursor is restored before the error dialog. The return skips enabling OK, so
                // a failed run leaves OK disabled, and Cancel closes the dialog.
                setCursor(CursorUtil.getDefaultCursor());
                cancelBtn.setEnabled(true);
                applyBtn.setEnabled(true);
                JOptionPane.showMessageDialog(owner,
                    "The website for " + params.albumName + " could not be " +
                    "created." + "\n" +
                    "Please check your media and try again.",
                    "Cannot Generate HTML",
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            okBtn.setEnabled(true);
            cancelBtn.setEnabled(true);
            applyBtn.setEnabled(true);
            // The status label exists only off Windows (see getStatusPanel). This check keeps
            // locLbl from being used when it was never created.
            if (VuZ.getInstance().getOS() != VuZ.WINDOWS) {
                try {
                    HtmlWriterDialog.this.album = mainPanel.getAlbum();
                    // The path is the album directory followed by index.html. For example,
                    // /albums/trip becomes /albums/trip/index.html.
                    String defaultFile = HtmlWriterDialog.this.album.getFile().getCanonicalPath() +
                        File.separator + "index.html";
                    locLbl.setText("Album Location: " + defaultFile);
                } catch(Exception ioe){
                    ioe.printStackTrace();
                    setCursor(CursorUtil.getDefaultCursor());
                }
            }
            setCursor(CursorUtil.getDefaultCursor());
	    }
	    public void showSuccess() {
            SuccessDialog d = new SuccessDialog(HtmlWriterDialog.this,
                owner);
            d.setLocationRelativeTo(HtmlWriterDialog.this);
            d.setModal(true);
            d.setResizable(false);
            d.pack();
            d.setVisible(true);
	    }
        }).start();
    }



    /**
     * On OK, the owner starts the browser, if
     * the option is selected and we're on WIN32.
     */
    protected void doOk() {
        // launchBox is created only on Windows. The OS test comes first, so isSelected is never
        // called on a missing box.
        if (VuZ.getInstance().getOS() == VuZ.WINDOWS &&  launchBox.isSelected()) {
            try {
                album = mainPanel.getAlbum();
                String defaultFile = album.getFile().getCanonicalPath();
                BrowserControl.displayURL("file://" + defaultFile + File.separator +
                    "index.html");
            } catch (Exception e) {
                e.printStackTrace();
                doCancel();
            }
        }
        // The dialog closes whether or not the browser was launched.
        doCancel();
    }

    /**
     * To CANCEL from this dialog level, simply
     * hide it.
     */
    protected void doCancel() {
        dispose();
    }

    /**
     * Does nothing here.
     */
    protected void enableUI(boolean b) {
        }



    /**
     * On Windows shows the launch-on-exit option,
     * elsewhere a label with the album location.
     */
    protected JPanel getStatusPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 8, 4, 4));

	// Exactly one of launchBox and locLbl is created, depending on the OS. Code elsewhere relies
	// on that split.
	if (VuZ.getInstance().getOS() == VuZ.WINDOWS) {
            launchBox = new JCheckBox("launch on exit", true);
            panel.add(launchBox, BorderLayout.WEST);
	} else {
	    locLbl = new JLabel("Album Location:");
	    panel.add(locLbl, BorderLayout.WEST);
	}
        return panel;
    }

    /**
     * Populates the status panel.
     * @param status status.
     */
    private void setStatus(String status) {
        statusLbl.setText(status);
    }

    /**
     * Updates the progress bar.
     */
    private void setProgress(int pctDone) {
        progressBar.setValue(pctDone);
    }

    public static void main(String argv[]) {
        try {
            // The look and feel is set before the dialog is built, so its components pick it up.
            // If loading fails, only a message is printed and the default is kept.
            UIManager.setLookAndFeel(
                "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch(Exception e) {
            System.err.println("Error loading L&F: " + e);
        }
        new HtmlWriterDialog(null);
    }


    /**
     * Internal status and errors.
     */
    private void debug(Object o) {
        System.out.println("HtmlWriterDialog>" + o.toString());
    }

    /**
     * Provides feedback after HTML generation.
     */
    private static class SuccessDialog extends ZDialog {
        /** Set the OK action. */
        private JCheckBox launchBox;

        /** Remember the file name for the link. */
        private String indexPath;

        /** Remember owner for ok. */
        private final HtmlWriterDialog htmlDialog;

        /**
         * Constructor.
         * @param htmlDialog Use dialog for OK action.
         * @param owner Window should be centered in this window.
         */
        public SuccessDialog(HtmlWriterDialog htmlDialog,
            Frame owner) {
            super(owner);
            this.htmlDialog = htmlDialog;
            // indexPath starts empty, so the message still builds if the canonical path cannot be
            // read.
            indexPath = "";
            setTitle("Website Created");
            try {
                // This reads the outer dialog's album field, not the album used by the generation
                // thread.
                indexPath = htmlDialog.album.getFile().getCanonicalPath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Message panel.
            JPanel p1 = new JPanel(new BorderLayout());
            p1.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            StringBuffer sb = new StringBuffer();
            sb.append("The website for ").append(htmlDialog.album.getName());
            sb.append(" was successfully created in:");
            sb.append("\n").append(indexPath);
            p1.add(new JLabel(sb.toString()), BorderLayout.CENTER);

            // Check for launch after dialog.
            JPanel p2 = new JPanel(new BorderLayout());
            p2.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            launchBox = new JCheckBox("Launch on exit.", true);
            p2.add(launchBox, BorderLayout.WEST);

            JPanel p = new JPanel(new BorderLayout());
            p.add(p1, BorderLayout.CENTER);
            p.add(p2, BorderLayout.SOUTH);
            getContentPane().add(p, BorderLayout.CENTER);
            addControl(ZDialog.OK_BTN);
        }

        // Launches the browser if selected, then closes.
        protected void doOk() {
            if (launchBox.isSelected()) {
                // The directory is turned into a file URL ending in index.html, the same form the
                // outer dialog uses on Windows.
                indexPath = "file://"+indexPath+File.separator+"index.html";
                BrowserControl.displayURL(this.indexPath);
            }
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
    }
}
