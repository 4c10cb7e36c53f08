/*
 * Saves one image either into an album picked from a combo box or to a JPG file on disk. The
 * constructor builds a name panel and a mode panel; Apply calls doApply, which reads the name and
 * hands off to saveToAlbum or saveToFile. Each of those starts its own thread, shows the wait
 * cursor, and reports problems in message dialogs. The worker threads read state that the Swing
 * controls write: the name field, the combo's selection and the file chosen with Browse. OK and
 * Cancel both just dispose the dialog.
 */
package com.telroto.vuz.ui.filebrowser;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.album.ZImage;
import com.telroto.vuz.imageio.ImageUtil;
import com.telroto.vuz.ui.Controller;
import com.telroto.vuz.ui.util.CursorUtil;
import com.telroto.vuz.ui.util.ZDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class SaveAsDialog extends ZDialog {
    private AlbumMgr albumMgr;
    /**
     * The pixels written by both save paths. Inside saveToAlbum a local ZImage is also named
     * image, so the worker reaches this field as SaveAsDialog.this.image.
     */
    private Image image;
    /**
     * Used only to preselect the combo. It must be non-null, because getSelectorPanel calls
     * toString on it.
     */
    private ZAlbum album;

    /**
     * doApply copies the raw field text here. saveToAlbum may then replace it with the ".jpg"
     * form, and that form is used for the duplicate check and for the file path.
     */
    private String imgName;
    private String albumName;
    private JButton browseBtn;
    private JRadioButton albumBtn;
    private JRadioButton fileBtn;
    private JComboBox albumCombo;
    private JTextField nameFld;
    /**
     * Stays null until a Browse dialog is approved, and saveToFile does nothing while it is null.
     */
    private File selectedFile;

    /**
     * Creates a new instance of SaveAsDialog
     */
    public SaveAsDialog(Frame parent, Image currentImg, ZAlbum album) {
        super(parent);
        setTitle("Save Image");
        
        // obtain album mgr
        VuZ vuz = VuZ.getInstance();
        // The album manager is looked up by class name. If no controller is registered under that
        // name, albumMgr stays null.
        Controller c = vuz.getContext().getController("com.telroto.vuz.album.AlbumMgr");
        if (c != null) {
            albumMgr = (AlbumMgr)c;
        }

        image = currentImg;
        this.album = album;
        JPanel master = new JPanel(new BorderLayout());
        // getNamePanel creates nameFld, and getSelectorPanel creates the radio buttons, the combo
        // and the Browse button. doApply and both save paths depend on these fields.
        master.add(getNamePanel(), BorderLayout.NORTH);
        master.add(getSelectorPanel(), BorderLayout.CENTER);
        getContentPane().add(master, BorderLayout.NORTH);
        
        // OK starts disabled and is only enabled by doApply, so the dialog can be closed with OK
        // only after a save has been started.
        addControl(OK_BTN);
        addControl(APPLY_BTN);
        addControl(CANCEL_BTN);
        okBtn.setEnabled(false);
    }
    
    private void saveToAlbum() {
        if (image == null) return;
        
        // A new thread is started on every Apply, so two quick clicks can run two saves at once.
        new Thread(new Runnable() {
            public void run() {
                SaveAsDialog.this.setCursor(CursorUtil.getWaitCursor());
                
                // validate name
                String imgNameTxt = nameFld.getText();
                if (imgNameTxt != null && imgNameTxt.length() > 0) {
                    // imgName was already set from the field by doApply; this only adds ".jpg"
                    // when the typed name lacks it, in any letter case.
                    if (!imgNameTxt.toLowerCase().endsWith(".jpg")) {
                        imgNameTxt += ".jpg";
                    }
                    imgName = imgNameTxt;
                }
                
                // retrieve selected album
                ZAlbum album = albumMgr.getAlbum((String)albumCombo.getSelectedItem());
                if (album == null) {
                    SaveAsDialog.this.setCursor(CursorUtil.getDefaultCursor());
                    JOptionPane.showMessageDialog(SaveAsDialog.this, "Please select an album for the image.");
                    return;
                }
                
                // check for duplicates
                if (album.isDuplicate(imgName)) {
                    SaveAsDialog.this.setCursor(CursorUtil.getDefaultCursor());
                    JOptionPane.showMessageDialog(SaveAsDialog.this, "An image with the same name already exists. Please delete the old image or use a different name.");
                    return;
                }
                
                // save the image
                String path = album.getFile().getPath() + File.separator + "img" + File.separator + imgName;
                File imgFile = new File(path);
                ZImage image = new ZImage(imgName);
                image.setFile(imgFile);
                image.setPosition(album.getNumberOfImages());
                try {
                    // The full image is written first, then the thumbnail is made from the written
                    // file, and only then is the image registered with the album. An exception in
                    // any step skips the steps after it.
                    ImageUtil.writeImage(SaveAsDialog.this.image, imgFile, false);
                    ImageUtil.writeThumbNail(imgFile);
                    albumMgr.addMediaToAlbum(album.getName(), image);
                } catch (Exception e) {
                    e.printStackTrace();
                    SaveAsDialog.this.setCursor(CursorUtil.getDefaultCursor());
                    JOptionPane.showMessageDialog(SaveAsDialog.this, "Could not save image. No more information available at this time :(");
                    return;
                }

                SaveAsDialog.this.setCursor(CursorUtil.getDefaultCursor());
            }
        }).start();
    }
    
    private void saveToFile() {
        // Nothing is written until Browse has been approved at least once, even though the name
        // field then decides the target.
        if (selectedFile == null || image == null) {
            return;
        }
        
        new Thread(new Runnable() {
            public void run() {
                SaveAsDialog.this.setCursor(CursorUtil.getWaitCursor());
                
                // The name field takes precedence over the browsed file. Example: "sunset" becomes
                // the file sunset.jpg, resolved against the working directory when the name is
                // relative; "a.JPG" is kept as it is, because the check ignores case.
                try {
                    // validate name
                    String fNameTxt = nameFld.getText();
                    // The same ".jpg" rule as in saveToAlbum applies here. An empty field leaves
                    // selectedFile as it was chosen in Browse.
                    if (fNameTxt != null && fNameTxt.length() > 0) {
                        if (!fNameTxt.toLowerCase().endsWith(".jpg")) {
                            fNameTxt += ".jpg";
                        }
                        selectedFile = new File(fNameTxt);
                    }
                    ImageUtil.writeImage(image, selectedFile, false);
                } catch (Exception e) {
                    SaveAsDialog.this.setCursor(CursorUtil.getDefaultCursor());
                    JOptionPane.showMessageDialog(SaveAsDialog.this, "Could not save image. No more information available at this time :(");
                    return;
                }
                SaveAsDialog.this.setCursor(CursorUtil.getDefaultCursor());
            }
        }).start();
    }
    
    ///////////////////////////// ZDialog event generators
    
    protected void doApply() {
        // An empty name stops here, before either save path runs.
        imgName = nameFld.getText();
        // The field text is checked here, before the ".jpg" suffix is added.
        if (imgName == null || imgName.length() < 1) {
            JOptionPane.showMessageDialog(this, "Please enter a valid name for the image.");
            return;
        }

        // Album mode is selected at construction and the button group lets only one mode be on, so
        // one of the two branches normally runs.
        if (albumBtn.isSelected()) {
            saveToAlbum();
        } else if (fileBtn.isSelected()) {
            saveToFile();
        }

        // OK is enabled once a save has been handed off, before the worker thread has finished or
        // reported an error. It is also enabled when saveToFile returns at once because no file
        // was browsed.
        okBtn.setEnabled(true);
    }
    
    /**
     * Saving happens in doApply; OK only closes the dialog.
     */
    protected void doOk() {
        // Both OK and Cancel end in dispose, so neither of them saves anything.
        doCancel();
    }
    
    protected void doCancel() {
        dispose();
    }
    
    ///////////////////////////// UI helpers
    
    /**
     * Returns the image name panel
     */
    private JPanel getNamePanel() {
        Border emptyBdr = BorderFactory.createEmptyBorder(4, 4, 4, 4);
        Border etchedBdr = BorderFactory.createEtchedBorder();
        // The result is a 4-pixel gap outside an etched line. The second compound border below
        // adds 4 pixels of padding inside the line.
        CompoundBorder master = BorderFactory.createCompoundBorder(emptyBdr, etchedBdr);
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createCompoundBorder(master, emptyBdr));
        
        JPanel tMask = new JPanel(new BorderLayout());
        nameFld = new JTextField(20);
        // imgName is still null when the constructor reaches this point, so the field starts
        // empty.
        nameFld.setText(imgName);
        tMask.add(nameFld, BorderLayout.CENTER);
        
        panel.add(new JLabel("Image Name"), BorderLayout.WEST);
        panel.add(tMask, BorderLayout.CENTER);
                
        return panel;
    }
    
    /**
     * Returns selector panel
     */
    private JPanel getSelectorPanel() {
        Border ebdr = BorderFactory.createEmptyBorder(4, 4, 4, 4);
        Border rbdr = BorderFactory.createRaisedBevelBorder();
        CompoundBorder master = BorderFactory.createCompoundBorder(ebdr, rbdr);
        Border etchedBdr = BorderFactory.createCompoundBorder(ebdr, BorderFactory.createEtchedBorder());
        // The panel's border is empty, then a raised bevel, then empty again. etchedBdr is used
        // separately for the titled border of the inner grid.
        master = BorderFactory.createCompoundBorder(master, ebdr);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(master);

        // A single column holds one row per save mode, with 8 pixels between the rows.
        JPanel selictor = new JPanel(new GridLayout(0, 1, 5, 8));
        selictor.setBorder(BorderFactory.createTitledBorder(etchedBdr, "Save Image"));

        JPanel albumRowContainer = new JPanel(new BorderLayout());

        albumBtn = new JRadioButton("Add to album");
        albumBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                albumCombo.setEnabled(true);
                browseBtn.setEnabled(false);
            }
        });
        // Album mode is the default, which is why browseBtn starts disabled further down.
        albumBtn.setSelected(true);

        JPanel cMask = new JPanel(new BorderLayout());
        cMask.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 12));
        String[] albumNames = null;
        // With no album manager, albumNames stays null.
        if (albumMgr != null) {
            ZAlbum[] albums = albumMgr.getAlbums();
            albumNames = new String[albums.length];
            for (int loop = 0; loop < albums.length; loop++) {
                albumNames[loop] = albums[loop].getName();
            }
        }

        albumCombo = new JComboBox(albumNames);
        // The combo is not editable, so if no album name equals this string, the selection stays
        // at the combo's first item.
        albumCombo.setSelectedItem(album.toString());
        cMask.add(albumCombo);

        albumRowContainer.add(albumBtn, BorderLayout.WEST);
        albumRowContainer.add(cMask, BorderLayout.CENTER);


        JPanel fileRowContainer = new JPanel(new BorderLayout());
        
        fileBtn = new JRadioButton("Save to file");
        fileBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                albumCombo.setEnabled(false);
                browseBtn.setEnabled(true);
            }
        });

        JPanel tMask = new JPanel(new BorderLayout());
        tMask.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 12));
        browseBtn = new JButton("Browse...");
        browseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new chooser is made on each click, so it does not remember the folder of the
                // previous browse.
                JFileChooser jFc = new JFileChooser();

                // A typed name is offered to the chooser as its starting file.
                String fNameTxt = nameFld.getText();
                if (fNameTxt != null && fNameTxt.length() > 0) {
                    jFc.setSelectedFile(new File(fNameTxt));
                }

                if (jFc.showSaveDialog(SaveAsDialog.this) == JFileChooser.APPROVE_OPTION) {
                    // The approved file is stored even if the user later switches back to album
                    // mode. It is only used when file mode is active at Apply.
                    selectedFile = jFc.getSelectedFile();
                    if (selectedFile != null) {
                        try {
                            // After approval, the field holds the full canonical path, and
                            // saveToFile later rebuilds the target from this text.
                            nameFld.setText(selectedFile.getCanonicalPath());
                        } catch(Exception e2) {
                            // do nothing
                        }
                    }
                }
            }
        });
        browseBtn.setEnabled(false);
        tMask.add(browseBtn);

        fileRowContainer.add(fileBtn, BorderLayout.WEST);
        fileRowContainer.add(tMask, BorderLayout.CENTER);

        // The group makes the two modes exclusive; the listeners switch which control is enabled.
        ButtonGroup bGroup = new ButtonGroup();
        // Both buttons must be in the same group. Otherwise selecting one mode would not turn off
        // the other, and doApply's branch choice would be ambiguous.
        bGroup.add(albumBtn);
        bGroup.add(fileBtn);

        selictor.add(albumRowContainer);
        selictor.add(fileRowContainer);

        panel.add(selictor, BorderLayout.CENTER);
        
        return panel;
    }
    
    private void debug(Object obj) {
        System.out.println("SaveAsDialog>" + obj.toString());
    }
}
