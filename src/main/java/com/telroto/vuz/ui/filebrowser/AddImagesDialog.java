package com.telroto.vuz.ui.filebrowser;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.album.ZImage;
import com.telroto.vuz.album.ZMedia;
import com.telroto.vuz.imageio.ImageUtil;
import com.telroto.vuz.ui.util.ZProgress;

import java.awt.Frame;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Progress dialog that adds a list of files to an existing album on a background thread.
 */
public class AddImagesDialog extends ZProgress {
  private String albumName;
  private List files;


  public AddImagesDialog(Frame frame, String albumName, List files) {
    super(frame);
    setTitle("Adding Images");
    this.albumName = albumName;
    this.files = files;
  }

  public void startx() {}
  public void process() {
    if (albumName == null || files == null) return;

    Thread t = new Thread(new Runnable() {
      public void run() {
        // Every file is checked before any copying starts, so one unsupported type cancels the
        // whole batch.
        if (!ImageUtil.acceptFiles(files)) {
          setStatus("Error: Found Unsupported File Type.");
          cancelBtn.setEnabled(false);
          JOptionPane.showMessageDialog(owner,
					"You are trying to add a file type that is not supported by myVuz.",
					"Invalid File Type", JOptionPane.ERROR_MESSAGE);
          setStatus("Task canceled");
          continueTask = false;
          dispose();
          return;
        }

        AlbumMgr controller= (AlbumMgr) VuZ.getInstance().getContext().getController(AlbumMgr.class.getName());
        ZAlbum album = controller.getAlbum(albumName);
        if (album == null) return;

        // New images get positions after the images already in the album.
        int position = album.getNumberOfImages();
        File albumPath = album.getFile();
        int len = files.size();
        // Slots match indexes in files, so entries for non-image files stay null.
        ZMedia[] images = new ZMedia[len];

        File file;
        int cnt = 0;
        setMax(len);
        setTaskLength(max);
        startProcess();

        try {
          for (Iterator iter=files.iterator(); iter.hasNext(); ) {
            // Cancelling returns before any image is registered, because the whole batch is added
            // only after the loop.
            if (!doContinue()) return;

            file = (File) iter.next();
            setStatus("Adding Image " + file.getName());

            int type = ImageUtil.getFileType(file.getName());
            // 1 marks an image file
            if (type == 1) {


							File generatedFile;
              String tmpName = file.getName();
              // A file of a type that is not supported is written as JPEG, so its name is checked
              // as it will be written: "a.gif" becomes "a.JPG".
              if (!ImageUtil.isImageSupported(file.getName())) {
		int lastDot = tmpName.lastIndexOf('.');
		if (lastDot != -1) {
		  tmpName = tmpName.substring(0, lastDot);
		}
		tmpName += ".JPG";
              }
              // A name taken in the album, or by a file already in img (an earlier image of this
              // batch among them), gets "1" prefixed until it is unique: "a.jpg" becomes "1a.jpg",
              // then "11a.jpg".
              String imgPath = albumPath.getPath() + File.separator + "img" + File.separator;
              while (album.isDuplicate(tmpName) || new File(imgPath + tmpName).exists()) {
		tmpName = "1" + tmpName;
              }
              generatedFile = new File(imgPath + tmpName);

              if (ImageUtil.isImageSupported(file.getName())) { // file type is supported

		// copy image file to img directory
		ImageUtil.copy(file, generatedFile);
              } else { // file type is not supported

		// generate a new image containing the same image
		// but in JPEG
		ImageUtil.transcodeToJPEG(file, generatedFile);
              }
              // Every image is optimized here. There is no option to skip it.
              ImageUtil.optimizeForWeb(generatedFile);
              ZImage img = new ZImage(generatedFile.getName());
              img.setFile(generatedFile);
              img.setPosition(position++);
              ImageUtil.writeThumbNail(generatedFile);
              images[cnt] = img;
            }
            increment();
            cnt++;
          }
          // One call adds the whole batch, so an exception on any file leaves the album without
          // any of these images.
          controller.addMediasToAlbum(albumName, images);
        }
        catch (Exception e) {
          JOptionPane.showMessageDialog(owner,
					"Error adding images.\n"+
					"Please make sure that the file is of a valid format and is not corrupted.");
          exit();
        }
        exit();
      }
    });
    t.start();
  }

  private void debug(Object o) {
    System.out.println("AddImagesDialog>" + o.toString());
  }

}
