/*
 * Collects an album name and a set of images picked in a file browser. On Apply it creates an
 * albums directory entry with an img subdirectory, registers the album with the album manager, and
 * copies or transcodes each selected image into it on a background thread. doApply checks the name
 * on the calling thread, then locks the inputs and hands the work to that thread, which reports
 * progress through the status label and progress bar built by getSouthPanel. OK stays disabled
 * until a run finishes or stops on an image error, and OK and Cancel both just dispose the dialog.
 */
package com.telroto.vuz.ui.filebrowser;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.album.ZImage;
import com.telroto.vuz.imageio.ImageUtil;
import com.telroto.vuz.imageio.ThumbNailer;
import com.telroto.vuz.ui.util.ZDialog;
import com.telroto.vuz.util.IconLoader;
import com.telroto.vuz.util.MediaFileFilter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class AddAlbumDialog extends ZDialog {

  private AlbumMgr albumMgr;
  private FileBrowserMgr fileMgr;
  private JTextField albumFld;
  private JCheckBox optimizeCheck;
  private JLabel statusLbl;
  private JProgressBar progressBar;
  private IconLoader iconLoader;

  /**
   * Codes returned by getFileType; the worker processes a file only when the code is IMAGE_TYPE.
   */
  private static final int UNDEF_TYPE = 0;
  private static final int IMAGE_TYPE = 1;
  private static final int MOVIE_TYPE = 2;

  public AddAlbumDialog(Frame frame) {
    super(frame);
    setTitle("Create New Album");
		// The context resources and controllers are keyed by the class name.
		iconLoader= (IconLoader) VuZ.getInstance().getContext().getResource(IconLoader.class.getName());
		albumMgr= (AlbumMgr) VuZ.getInstance().getContext().getController(AlbumMgr.class.getName());
    fileMgr= new FileBrowserMgr();

    JPanel p = new JPanel(new BorderLayout());
    p.add(getNorth(), BorderLayout.NORTH);
    p.add(getFilePanel(), BorderLayout.CENTER);
    p.add(getSouthPanel(), BorderLayout.SOUTH);

    getContentPane().add(p, BorderLayout.CENTER);
    addControl(ZDialog.OK_BTN);
    addControl(ZDialog.APPLY_BTN);
    addControl(ZDialog.CANCEL_BTN);

    // OK is enabled only by the worker thread, either when a run completes or after an image
    // fails.
    okBtn.setEnabled(false);

  }

  protected void doApply() {
    String name = getAlbumName();
    // getAlbumName trims the text and turns spaces into hyphens, so a name made only of spaces
    // comes out empty and is rejected here.
    if (name == null || name.length() < 1) {
      JOptionPane.showMessageDialog(VuZ.getInstance().getFrame(),
				"Please enter a valid album name",
				"Missing Album Name", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // The same ZAlbum is used for the existence check and later, in the worker, gets its directory
    // and is registered.
    ZAlbum a= new ZAlbum(name);

    if (albumMgr.albumExists(a)) {
      JOptionPane.showMessageDialog(VuZ.getInstance().getFrame(),
				"The album name " + name + " is already being used" +
				"\n" + "Please select a different album name.",
				"Invalid Album Name", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Locks the name field and file selection for the run, because the thread re-reads the album
    // name for every image it adds. Apply is disabled here, before a second click can start
    // another run.
    enableUI(false);
    applyBtn.setEnabled(false);

    // From here on the work runs on a separate thread, and doApply returns as soon as that thread
    // is started.
    Thread t = new Thread(new Runnable() {
      public void run() {

        // Cancel stays disabled for the whole run and is re-enabled only when the album directory
        // cannot be created.
        cancelBtn.setEnabled(false);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // The albums root is a path relative to the working directory, and each album becomes a
        // subdirectory of it.
        File f = new File("albums");
        if (!f.exists() || !f.isDirectory()) {
          f.mkdir();
        }

        // The directory name is derived the same way as getAlbumName, so "Summer Trip" becomes
        // albums/Summer-Trip.
        String s = albumFld.getText().trim().replace(' ', '-');
        File albumDir= new File(f.getPath() + File.separator + s);
        // If that directory already exists, creating it, the img directory and the icons is
        // skipped, and images go into the existing img directory.
        if (!albumDir.exists() || !albumDir.isDirectory()) {
          setStatus("Creating album " + albumDir.getPath() + "...");
          // If the directory cannot be created, the album is not registered and no images are
          // processed; the dialog is unlocked so that another name can be tried.
          if (!albumDir.mkdir()) {
            setStatus("Error creating album :(");
            applyBtn.setEnabled(true);
            cancelBtn.setEnabled(true);
            enableUI(true);
            setCursor(Cursor.getDefaultCursor());
            return;
          }

          // create img directory under the album
          File imgDir = new File(albumDir.getPath() + File.separator + "img");
          imgDir.mkdir();

          // copy the images to the album so it
          // can have its own images
          try {
            // The three navigation icons are written as PNGs into img. A failure here is only
            // printed, and the run goes on.
            Image next = iconLoader.getIcon("next.png").getImage();
            Image previous = iconLoader.getIcon("previous.png").getImage();
            Image up = iconLoader.getIcon("up.png").getImage();
            ImageUtil.writePng(next, new File(imgDir.getPath() + File.separator + "next.png"));
            ImageUtil.writePng(previous, new File(imgDir.getPath() + File.separator + "previous.png"));
            ImageUtil.writePng(up, new File(imgDir.getPath() + File.separator + "up.png"));
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }

        // The album is registered before any image is processed, so a later image failure leaves
        // it holding only the images added up to that point.
        a.setFile(albumDir);
        albumMgr.addAlbum(a);

        // If getImages returns null, no images are processed and the run goes straight to the
        // completion steps with an empty album.
        List nodes = fileMgr.getImages();
        if (nodes != null) {
          MediaFileFilter.getInstance();
          int len = nodes.size();
          // The maximum counts every selected node, including files that are missing or not
          // images. setProgress(i + 1) still advances for those, so the bar reaches its maximum.
          progressBar.setMaximum(len);
          new ThumbNailer();
          File file;

          FileNode node;
          // incr counts only the images actually added, so positions stay consecutive (0, 1, 2)
          // even when nodes in between are skipped.
          int incr = 0;
          String name;
          ZImage image;
          for (int i = 0; i < len; i++) {
            node = (FileNode) nodes.get(i);
            file = node.getNodeFile();
            if (file.exists()) {
              try {
                // The type comes only from the end of the name: "photo.bmp" gives IMAGE_TYPE,
                // while "clip.avi" gives UNDEF_TYPE and is passed over.
                int type = getFileType(file.getName());

                if (type == IMAGE_TYPE) {

									File generatedFile;
                  // JPG, JPEG and PNG files are copied unchanged under their own name. GIF and BMP
                  // take the transcoding branch.
                  if (isImageSupported(file.getName())) { // file type is supported

                    // copy image file to img directory
                    generatedFile = new File(albumDir.getPath() + File.separator + "img" + File.separator + file.getName());
                    setStatus("Copying Image " + generatedFile.getName() + "...");
                    ImageUtil.copy(file, generatedFile);
                  } else { // file type is not supported

                    // generate a new image containing the same image
                    // but in JPEG
                    name = albumDir.getPath() + File.separator + "img";
                    String fileNoExt = file.getName();
                    // Only the text after the last dot is removed, so "scan.v2.bmp" is written as
                    // "scan.v2.JPG". A name without a dot just gets ".JPG" appended.
                    int lastDot = fileNoExt.lastIndexOf('.');
                    if (lastDot != -1) {
                      fileNoExt = fileNoExt.substring(0, lastDot);
                    }
                    name += File.separator + fileNoExt + ".JPG";
                    generatedFile = new File(name);
                    setStatus("Transcoding Image " + generatedFile.getName() + "...");
                    ImageUtil.transcodeToJPEG(file, generatedFile);
                  }
                  // Optimizing always works on the copy in img, never on the source file.
                  if (optimizeCheck.isSelected()) { // optimize image for the web
                    setStatus("Optimizing Image " + generatedFile.getName() + "...");
                    ImageUtil.optimizeForWeb(generatedFile);
                  }
                  image = new ZImage(generatedFile.getName());
                  image.setFile(generatedFile);
                  image.setPosition(incr++);
                  albumMgr.addMediaToAlbum(getAlbumName(), image);

                  // writing thumbnail
                  ImageUtil.writeThumbNail(generatedFile);

                } // end IMAGE_TYPE
              }
              catch (Exception se) {
                se.printStackTrace();
                // Any exception on one file ends the whole run and leaves the rest of the files
                // unprocessed. OK is enabled and Apply stays disabled, and no album-changed
                // notification is sent.
                JOptionPane.showMessageDialog(owner, file.getName() +
									" could not be processed." + "\n" +
									"Please make sure that the file is of a valid format and is not corrupted.");
                setStatus("Error creating album :(");
                okBtn.setEnabled(true);
                applyBtn.setEnabled(false);
                enableUI(true);
                setCursor(Cursor.getDefaultCursor());
                return;
              }

            } // end if(file.exists())

            setProgress(i + 1);
          }// end for
        }
        // On success Apply stays disabled, so each opening of the dialog creates at most one
        // album.
        okBtn.setEnabled(true);
        try {
          // getCanonicalPath can throw an IOException, in which case the status keeps its previous
          // text.
          setStatus("Album created: " + albumDir.getCanonicalPath());
        }
        catch (Exception e) {
        }

        setCursor(Cursor.getDefaultCursor());
        // Listeners are notified once, after all images have been added.
        albumMgr.getAlbumEventHandler().notifyAlbumChanged(a);
      }
    });
    t.start();
  }

  /**
   * Determines file type
   * @param name String
   * @return int (IMAGE_TYPE, or UNDEF_TYPE if file type not handled)
   */
  private int getFileType(String name) {
    int type = UNDEF_TYPE;

    if (name == null) {
      return type;
    }

    String nameUC = name.toUpperCase();
    // The suffix is compared in upper case, so "Cat.Png" becomes "CAT.PNG" and counts as an image.
    if (nameUC.endsWith("JPG") || nameUC.endsWith("JPEG") ||
				nameUC.endsWith("GIF") || nameUC.endsWith("PNG") ||
				nameUC.endsWith("BMP")) {
      type = IMAGE_TYPE;
    }
    return type;
  }

  /**
   * Returns true if this file type is supported by the FileBrowser
   * @param name String
   * @return boolean
   */
  private boolean isImageSupported(String name) {
    if (name == null) {
      return false;
    }

    boolean isSupp = false;

    String nameUC = name.toUpperCase();
    // This is a subset of getFileType's list. GIF and BMP count as images but not as supported
    // ones, so they are transcoded to JPEG.
    if (nameUC.endsWith("JPG") || nameUC.endsWith("JPEG") ||
				nameUC.endsWith("PNG")) {
      isSupp = true;
    }

    return isSupp;
  }

  /**
   * Enables or disables the UI
   *
   * If false, disables changing the selection of the tree,
   * changing album name, selecting/unselecting images
   *
   * @param b boolean
   */
  protected boolean enableUI(boolean b) {
    // Only the inputs are toggled here. The Apply, OK and Cancel buttons are set by the callers.
    albumFld.setEditable(b);
    fileMgr.setEnabled(b);
    optimizeCheck.setEnabled(b);
    // Returns its argument unchanged, and the callers here ignore it.
    return b;
  }

  protected void doOk() {
    // OK does no work of its own, because the album was already created by Apply.
    doCancel();
  }

  protected void doCancel() {
    dispose();
  }

  private JPanel getNorth() {
    JPanel p = new JPanel(new BorderLayout());
    p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(
														 BorderFactory.createEmptyBorder(4, 4, 4, 4),
														 BorderFactory.createEtchedBorder()), "Create Album"));

    JPanel p1 = new JPanel(new BorderLayout());
    p1.setBorder(BorderFactory.createEmptyBorder(0, 4, 6, 0));

    albumFld = new JTextField(20);
    p1.add(new JLabel("Album Name  "), BorderLayout.WEST);
    p1.add(albumFld, BorderLayout.CENTER);

    p.add(p1, BorderLayout.WEST);
    return p;
  }

  private JPanel getFilePanel() {
    JPanel p = new JPanel(new BorderLayout());

    Border b1 = BorderFactory.createEmptyBorder(4, 4, 4, 4);
    p.setBorder(BorderFactory.createCompoundBorder(b1,
			BorderFactory.createRaisedBevelBorder()));

    JPanel p1 = new JPanel(new BorderLayout());
    p1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(b1,
			BorderFactory.createEtchedBorder()), "Select Images"));

    p1.add(fileMgr.getContent(), BorderLayout.CENTER);
    p.add(p1, BorderLayout.CENTER);

    return p;
  }

  private JPanel getSouthPanel() {
    JPanel p = new JPanel(new BorderLayout());

    JPanel optionPanel = new JPanel(new BorderLayout());
    optionPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    // Checked by default. The worker reads it for each image, so enableUI keeps it locked during a
    // run.
    optimizeCheck = new JCheckBox("Optimize Images For the Web", true);

    optionPanel.add(optimizeCheck, BorderLayout.WEST);

    JPanel p1 = new JPanel(new BorderLayout());
    p1.setBorder(BorderFactory.createEmptyBorder(6, 4, 4, 4));

    JPanel p2 = new JPanel(new BorderLayout());
    p2.setBorder(BorderFactory.createEmptyBorder(2, 4, 0, 4));
    statusLbl = new JLabel("  ");
    p2.add(statusLbl, BorderLayout.WEST);

    JPanel p3 = new JPanel(new BorderLayout());
    p3.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

    progressBar = new JProgressBar();
    // The maximum is set per run by the worker, from the number of selected nodes.
    progressBar.setMinimum(0);
    p3.add(progressBar, BorderLayout.CENTER);

    p1.add(p3, BorderLayout.NORTH);
    p1.add(p2, BorderLayout.CENTER);

    p.add(optionPanel, BorderLayout.NORTH);
    p.add(p1, BorderLayout.CENTER);

    return p;
  }

  private void setStatus(String s) {
    statusLbl.setText(s);
  }

  private void setProgress(int val) {
    progressBar.setValue(val);
  }

  public String getAlbumName() {
    // For example, "  Beach Days " becomes "Beach-Days". The worker uses this name for album
    // lookups, and the same derivation for the directory.
    return albumFld.getText().trim().replace(' ', '-');
  }

  /**
   * Tries the Windows look and feel first. If that fails, the error is printed and the default
   * look and feel stays, then the dialog is built with no owner frame.
   */
  public static void main(String args[]) {

    try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    }
    catch (Exception e) {
      System.err.println("Error loading L&F: " + e);
    }
    new AddAlbumDialog(null);

  }

  private void debug(Object o) {
    System.out.println("AddAlbumDialog>" + o.toString());
  }
}
