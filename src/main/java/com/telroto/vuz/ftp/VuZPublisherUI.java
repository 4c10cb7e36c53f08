/*
 * Provides a Swing dialog that logs into an FTP server, lets the user browse remote folders and
 * uploads a chosen local album folder into the current remote folder. ConnectionInfoPanel collects
 * host, port, user and password and runs connect() or disconnect() on new threads;
 * TransferInfoPanel shows the album choice, the remote listing and the Publish button. The outer
 * class owns the one FTPClient, the current remote path and the listing fdirs, which the panels
 * and the row renderer read directly. A Swing Timer sends pwd() keep-alives between operations and
 * is stopped while a remote command sequence runs. Connection changes are broadcast to registered
 * observers, and uploads are handed to an UploadProgressDialog that reports back through update().
 */
package com.telroto.vuz.ftp;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.FTPMessageCollector;
import com.enterprisedt.net.ftp.FTPProgressMonitor;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.ui.util.CursorUtil;
import com.telroto.vuz.ui.util.ZDialog;
import com.telroto.vuz.util.Constants;
import com.telroto.vuz.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;

/**
 * The dialog registers itself as the client's progress monitor and as an observer of each upload
 * dialog it opens, so both callbacks land here.
 */
public class VuZPublisherUI extends ZDialog implements FTPProgressMonitor, Observer {

    private JButton okBtn;
    private JButton cancelBtn;
    private ConnectionInfoPanel connP;
    private TransferInfoPanel   txferP;

    /**
     * Looked up from the application context by class name; supplies the album list and name
     * lookups.
     */
    private AlbumMgr albumMgr;

    private ZAlbum[] albums;
    /**
     * Package visible so the album combo box listener can write it directly; publish() uploads
     * this album's folder.
     */
    ZAlbum selectedAlbum;

    /**
     * Set by connect() before any check runs and cleared on every failure path and by
     * disconnect().
     */
    private boolean isConnected;

    /**
     * Null until the first successful connect; each startTimer() call builds a new Timer into this
     * field.
     */
    private Timer timer = null;

    private FTPClient client = null;
    /**
     * Latest remote listing, in the same order as the rows of the directory list; it is written
     * only through TransferInfoPanel.setDirs.
     */
    FTPFile[] fdirs = null;
    /**
     * Absolute remote path from the last pwd(); null until a connect succeeds, and publish()
     * refuses to run while it is null.
     */
    private String currentDir = null;
    private IconLoader iconLoader;
    private ImageIcon fileIcon;
    private ImageIcon closedDirIcon;
    private ImageIcon openDirIcon;
    private ImageIcon upDirIcon;

    /**
     * Carries CONNECTED and DISCONNECTED notices to outside observers; this dialog itself is
     * notified by upload dialogs, not by this object.
     */
    private ServerObserverable observable;

    //-------------------------------------------------------
    public VuZPublisherUI(Frame frame) {
        super(frame);
        setTitle("myVuz Album Publisher");
        albumMgr = (AlbumMgr)VuZ.getInstance()
                                        .getContext()
                                        .getController(AlbumMgr.class.getName());

        observable = new ServerObserverable(this);
        // Icons must be loaded before buildGUI(), because TransferInfoPanel reads openDirIcon in
        // its constructor and the row renderer reads the other icons.
        initIcons();
        buildGUI();
    }

    //-------------------------------------------------------
    public void setAlbum(String aname) {
        // An unknown name leaves selectedAlbum null and the combo box untouched, so publish()
        // reports that no album was found until another album is picked.
        selectedAlbum = albumMgr.getAlbum(aname);
        if (selectedAlbum!=null)
            txferP.setAlbum(selectedAlbum);
    }

    //-------------------------------------------------------
    void stopService() {
        // Package-level shutdown hook; it ends the session through the same path as the Disconnect
        // button.
        disconnect();
    }

    //-------------------------------------------------------
    private void initIcons() {
        iconLoader = (IconLoader)VuZ.getInstance()
                                                    .getContext()
                                                    .getResource(IconLoader.class.getName());
        fileIcon = iconLoader.getIcon("file.gif");
        closedDirIcon = iconLoader.getIcon("dir_closed.gif");
        openDirIcon = iconLoader.getIcon("open.gif");
        upDirIcon= iconLoader.getIcon("updir.gif");
    }

    //-------------------------------------------------------
    public void addObserver(Observer obs) {
        // Outside code registers here to hear about connection changes; the notice argument is an
        // Integer holding CONNECTED or DISCONNECTED.
        observable.addObserver(obs);
    }

    //-------------------------------------------------------
    public void bytesTransferred(long total) {

    }

    //-------------------------------------------------------
    public void update(Observable observable, Object arg) {
        // publish() registers this dialog with each UploadProgressDialog; when that dialog
        // notifies with itself as the argument, it is closed here. Other notices are ignored.
        if (arg instanceof UploadProgressDialog)
            ((UploadProgressDialog)arg).dispose();
    }

    //-------------------------------------------------------
    private void startTimer() {

        // keep-alive: periodically ping the server so the connection is not dropped
        ActionListener listen = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Runs on the event dispatch thread once per timer delay; it sends nothing when no
                // client exists.
                if (client != null) {
                    try {
                        debug("pinging");
                        client.pwd();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        // A failed ping only stops further pings; isConnected stays as it is, and
                        // the next command that fails will report the problem and disconnect.
                        stopTimer();
                    }
                }
            }
        };
        // Keep-alive interval: one pwd() every 50 minutes while idle.
        timer = new Timer(Constants.FTP_PING_DELAY, listen);
        timer.start();
    }

    //-------------------------------------------------------
    private void stopTimer() {
        if (timer!=null)
            timer.stop();
    }

    //-------------------------------------------------------
    final boolean connect() {

        // Setting the flag before validation makes a second call during this one, for example from
        // another click on Connect, return false at once.
        if (isConnected)
            return false;

        isConnected = true;

        String host = connP.getHost();
        String user = connP.getUser();
        String pass = connP.getPassword();

        // The port text must parse as an int: "21" gives 21, while "" or "ftp" jumps to the error
        // dialog and the flag is reset.
        int port = 0;
        try {
            port = Integer.parseInt(connP.getPort());
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
                                          "Selected port number is invalid.",
                                          "Invalid Parameter",
                                           JOptionPane.ERROR_MESSAGE);
            isConnected = false;
            return false;
        }

        // isString accepts any non-null, non-empty text, so a value made only of spaces passes
        // this check.
        if (!isString(host) || !isString(user) || !isString(pass)) {
            JOptionPane.showMessageDialog(this,
                                          "Please enter a valid Server, Username and Password.",
                                          "Missing Parameter",
                                          JOptionPane.ERROR_MESSAGE);
            isConnected = false;
            return false;
        }

        // Wait cursor from here until success or failure; both paths restore the default cursor.
        setCursor(CursorUtil.getWaitCursor());

        try
        {
            client = new FTPClient(host, port);

            // Transfer progress reaches bytesTransferred on this dialog.
            client.setProgressMonitor(this);

            FTPMessageCollector listener = new FTPMessageCollector();
            client.setMessageListener(listener);

            // Login comes first, then passive mode, binary type and a 60 000 ms timeout, all set
            // before the first listing.
            client.login(user, pass);
            client.setConnectMode(FTPConnectMode.PASV);
            // Binary type sends album files such as images byte for byte, with no line-ending
            // conversion.
            client.setType(FTPTransferType.BINARY);
            client.setTimeout(60*1000); //1 min


            //Set dirs to valid FTP folders and get pwd
            txferP.setDirs(client.dirDetails("."));

            // The first listing is of ".", the login folder, and pwd() then gives its absolute
            // path for the label and for later uploads.
            currentDir = client.pwd();
            txferP.setPWD(currentDir);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            // A client whose login or first listing failed still holds its control connection.
            try {
                if (client != null)
                    client.quit();
            } catch (Exception qex) {}
            setCursor(CursorUtil.getDefaultCursor());
            JOptionPane.showMessageDialog(this,
                                          "Could not connect to "+host,
                                          "Connection Error",
                                           JOptionPane.ERROR_MESSAGE);
            isConnected = false;
            // The timer is not running here yet; this call only stops any timer left from an
            // earlier session.
            stopTimer();
            return false;
        }

        // Connection fields lock and the transfer controls unlock together;
        // ConnectionInfoPanel.setEnabled also flips the Disconnect button on.
        connP.setEnabled(false);
        txferP.setEnabled(true);
        isConnected = true;
        setCursor(CursorUtil.getDefaultCursor());
        // The flag is already true when observers are told, so an observer calling isConnected()
        // sees true.
        observable.broadcast(ServerObserverable.CONNECTED);
        // Keep-alives begin only after a successful login and listing.
        startTimer();
        return true;
    }

    //-------------------------------------------------------
    final boolean disconnect() {
        // Errors from quit() are only printed; the UI and flag are reset regardless, so the dialog
        // can always return to the unconnected state.
        try {
            if (client != null)
                client.quit();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
        connP.setEnabled(true);
        txferP.setEnabled(false);
        // Clears only the visible rows; fdirs keeps the last listing until the next setDirs call.
        txferP.clearDir();
        isConnected = false;
        observable.broadcast(ServerObserverable.DISCONNECTED);
        stopTimer();
        // Always false at this point.
        return isConnected;
    }

    //-------------------------------------------------------
    public boolean isConnected() {
        return isConnected;
    }

    //-------------------------------------------------------
    final void publish() {
        // Both client and currentDir are set by a successful connect, so these checks catch a
        // dialog that never connected.
        if (client==null || currentDir == null) {
            JOptionPane.showMessageDialog(this,
                                          "Could not find connection to server. ",
                                          "Upload Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        if ( selectedAlbum==null ) {
            JOptionPane.showMessageDialog(this,
                                          "Could not find an album to upload.",
                                          "Upload Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // No keep-alive should run during the upload; each path below either restarts the timer or
        // disconnects, which stops it.
        stopTimer();

        File afile = selectedAlbum.getFile();

        //Validate album, ex. does it have any html

        File[] files = afile.listFiles();
        boolean found = false;
        // Looks only at the top level of the album folder for a file named exactly index.html
        // after trimming, as proof that HTML was generated.
        for (int i=0; i<files.length; i++) {
            File f = files[i];
            if (f.getName().trim().equals("index.html")) {
                found = true;
                break;
            }
        }

        if (!found) {
            JOptionPane.showMessageDialog(this,
                                        "Please generate HTML before trying to publish album.",
                                        "Upload Error",
                                         JOptionPane.ERROR_MESSAGE);
            startTimer();
            return;
        }

        // The upload dialog gets the open client, the cached listing and currentDir as the remote
        // destination for the album folder.
        UploadProgressDialog upd = new UploadProgressDialog(owner,
                                                                                             client,
                                                                                             fdirs,
                                                                                             afile,
                                                                                             currentDir);
        // Lets update() dispose this upload dialog when it reports back.
        upd.addObserver(this);

        //set location of the progress dialog relative to the parent and size it
        upd.pack();
        Dimension fSize = owner.getSize();
        Dimension pSize = upd.getSize();
        // Centres the dialog on the owner: with the owner at x=100 and 800 wide and the dialog 300
        // wide, x = 100 + 400 - 150 = 350; y is worked out the same way.
        upd.setLocation(owner.getX() + fSize.width/2 - pSize.width/2,
                                 owner.getY() + fSize.height/2 - pSize.height/2);
        upd.setVisible(true);

        try {
            // The upload runs on the calling thread and is finished or failed when this returns.
            upd.process();
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
                                        "Error communicating with server. Please reconnect and try again.",
                                        "Upload Error",
                                         JOptionPane.ERROR_MESSAGE);
            // Any upload failure drops the whole session, and the user must reconnect.
            disconnect();
            return;
        }

        startTimer();
        System.gc();
    }

    //-------------------------------------------------------
    public void changeDir(String dname, boolean create) {
        // Blank names or calls made before any connect are ignored without a message.
        if (!isString(dname) || client==null)
            return;

        // Stopped so no keep-alive pwd() is sent while the directory commands below run; every
        // exit path restarts it or disconnects.
        stopTimer();

        try
        {

            // Existence is checked against the cached listing fdirs, not the server, and only
            // directory entries count, so a file with the same name does not block mkdir.
            if (!dirExists(dname) && create) {
                client.mkdir(dname);
                try {
                    String[] args = {"755", dname};
                    // Sends a raw chmod with mode 755 for the new folder; any error is swallowed
                    // so servers that reject the command still go on to chdir.
                    client.quote("chmod", args);
                }catch (Exception ex) {}//fail silently
            }

            setCursor(CursorUtil.getWaitCursor());
            // After chdir, pwd() gives the absolute path, and that path is listed so fdirs, the
            // rows and the label all match the new folder.
            client.chdir(dname);
            currentDir = client.pwd();
            txferP.setDirs(client.dirDetails(currentDir));
            txferP.setPWD(currentDir);
            setCursor(CursorUtil.getDefaultCursor());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            setCursor(CursorUtil.getDefaultCursor());
            JOptionPane.showMessageDialog(this,
                                        "Could not change directory. Please reconnect and try again.",
                                        "FTP Error",
                                         JOptionPane.ERROR_MESSAGE);
            // Any failure in mkdir, chdir or listing ends the session instead of leaving the view
            // out of step with the server.
            disconnect();
            return;
        }

        startTimer();
    }

    //-------------------------------------------------------
    private boolean dirExists(String dname){
        // Scans every cached entry in order and returns on the first directory whose name matches
        // exactly, case included.
        for (int i=0; i<fdirs.length; i++) {
            FTPFile f = fdirs[i];
            if (f.isDir() && f.getName().equals(dname))
                return true;
        }
        return false;
    }

    //-------------------------------------------------------
    public void doOk() {
        // OK has no settings to apply; it goes through exit(), which closes the session and the
        // dialog.
        exit();
    }

    //-------------------------------------------------------
    public void doCancel() {
        // Quits the FTP session first, when one is open, so closing through Cancel never leaves a
        // live connection behind.
        if (isConnected()) {
            disconnect();
        }
        dispose();
    }

    //-------------------------------------------------------
    public void doApply() {}

    //-------------------------------------------------------
    private void exit() {
        // Runs doCancel() and then disposes the dialog.
        doCancel();
        dispose();
    }

    //-------------------------------------------------------
    private boolean isString(String txt) {
        // Non-null and at least one character; whitespace is not trimmed.
        return txt != null && txt.length() > 0;
    }

    //-------------------------------------------------------
    private void buildGUI() {
        //Remove all listeners
        WindowListener[] wls = getWindowListeners();
        // Clears every window listener the dialog already has, so the only closing behaviour is
        // CusAdapter's.
        for (int i=0; i<wls.length; i++) {
            removeWindowListener(wls[i]);
        }
        // Closing the window hides the dialog through setVisible(false); the FTP session is left
        // as it is.
        addWindowListener(new CusAdapter(this));

        JPanel p2 = new JPanel(new BorderLayout());

        //Build Connection UI
        connP = new ConnectionInfoPanel(this);

        //Build Transfer UI
        txferP = new TransferInfoPanel(this);

        // Connection controls sit on top and the transfer area fills the rest.
        p2.add(connP, BorderLayout.NORTH);
        p2.add(txferP, BorderLayout.CENTER);

        setContent(p2);
    }

    //-------------------------------------------------------
    public void setVisible(boolean show){
        if (show) {
            // Each time the dialog is shown, the album list is rebuilt so albums added since the
            // last showing appear.
            txferP.refreshAlbums();
        }
        super.setVisible(show);
    }

    //-------------------------------------------------------
    private void debug(Object obj) {
        // Prints the tagged message to standard output; the keep-alive uses it before each ping.
        System.out.println("VuZPublisherUI>" + obj.toString());
    }

    //-------------------------------------------------------
    static class ConnectionInfoPanel extends JPanel {
        /**
         * Back reference used by the button handlers to call connect() and disconnect().
         */
        final VuZPublisherUI ui;

        JButton connB;
        JButton dconnB;

        JTextField hostFld;
        JTextField portFld;
        JTextField userFld;
        JPasswordField pwordFld;

        //-------------------------------------------------------
        public ConnectionInfoPanel(VuZPublisherUI ui) {
            this.ui = ui;
            setLayout(new BorderLayout());

            hostFld = new JTextField(20);
            // Defaults to 21, the standard FTP control port.
            portFld = new JTextField("21", 3);
            userFld = new JTextField(10);
            pwordFld = new JPasswordField(10);

            connB = new JButton("Connect");
            connB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // connect() does network calls, so it runs on a new thread to keep the event
                    // dispatch thread free while it waits on the server.
                    new Thread(new Runnable() {
                        public void run() {
                            ui.connect();
                        }
                    }).start();
                }
            });
            dconnB = new JButton("Disconnect");
            dconnB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    //disconnect
                    new Thread(new Runnable() {
                        public void run() {
                            ui.disconnect();
                        }
                    }).start();
                }
            });
            // Starts disabled to match the enabled connection fields; setEnabled keeps the two
            // buttons opposite from then on.
            dconnB.setEnabled(false);

            setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(4,4,4,4),
                BorderFactory.createTitledBorder("Connection Info")));

            buildCUI();
        }

        //-------------------------------------------------------
        private void buildCUI() {
            // Labels sit in a left column; the host and port row and the user and password row sit
            // to their right; the two buttons sit in a strip below.
            JPanel p1 = new JPanel(new BorderLayout());
            p1.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
            JPanel p1a = new JPanel(new BorderLayout());
            JPanel p2 = new JPanel(new BorderLayout());

            JPanel p3 = new JPanel(new BorderLayout());

            JPanel p4 = new JPanel(new GridLayout(0, 1));
            p4.add(new JLabel("Server"));
            p4.add(new JLabel("Username"));
            p3.add(p4, BorderLayout.WEST);

            JPanel p5 = new JPanel(new BorderLayout());
            p5.setBorder(BorderFactory.createEmptyBorder(0,4,0,4));

            JPanel p6 = new JPanel(new GridLayout(0, 1));

            JPanel p7 = new JPanel();
            p7.add(hostFld);
            p7.add(new JLabel("Port"));
            p7.add(portFld);

            JPanel p8 = new JPanel();
            p8.add(userFld);
            p8.add(new JLabel("Password"));
            p8.add(pwordFld);

            p6.add(p7);
            p6.add(p8);

            p5.add(p6, BorderLayout.WEST);

            p2.add(p3, BorderLayout.WEST);
            p2.add(p5, BorderLayout.CENTER);

            p1a.add(p2, BorderLayout.NORTH);

            p1.add(p1a, BorderLayout.WEST);

            JPanel p9 = new JPanel();
            p9.add(connB);
            p9.add(dconnB);

            add(p1, BorderLayout.CENTER);
            add(p9, BorderLayout.SOUTH);
        }

        //-------------------------------------------------------
        public void setEnabled(boolean enable) {
            hostFld.setEnabled(enable);
            portFld.setEnabled(enable);
            userFld.setEnabled(enable);
            pwordFld.setEnabled(enable);
            connB.setEnabled(enable);
            // Exactly one of Connect and Disconnect is usable at any time, tracking whether the
            // fields are editable.
            dconnB.setEnabled(!enable);
        }

        //-------------------------------------------------------
        public String getHost(){
            return hostFld.getText();
        }

        //-------------------------------------------------------
        public String getPort(){
            return portFld.getText();
        }

        //-------------------------------------------------------
        public String getUser(){
            return userFld.getText();
        }

        //-------------------------------------------------------
        public String getPassword(){
            // The password field returns a char array, which is turned into a String for the login
            // call.
            char[] p = pwordFld.getPassword();
            return new String(p);
        }
    }

    //-------------------------------------------------------
    static class TransferInfoPanel extends JPanel {
        /**
         * Back reference used to reach the album manager, selectedAlbum, fdirs, publish() and
         * changeDir().
         */
        final VuZPublisherUI ui;

        JButton uploadB;
        JComboBox albumC;
        JLabel pwdLbl;
        JList dirList;

        //-------------------------------------------------------
        public TransferInfoPanel(VuZPublisherUI ui) {
            this.ui = ui;
            setLayout(new BorderLayout());

            // The label shows the open-folder icon; setPWD later replaces only its text.
            pwdLbl = new JLabel("Remote Directory: ", ui.openDirIcon, JLabel.LEFT);

            uploadB = new JButton("Publish");
            uploadB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt){
                    ui.publish();
                }
            });
            // The combo box is filled once here from the album manager; refreshAlbums swaps in a
            // fresh model whenever the dialog is shown.
            albumC = new JComboBox(ui.albumMgr.getAlbums());
            albumC.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt){
                    // Keeps selectedAlbum equal to whatever the box shows after each selection.
                    ui.selectedAlbum = (ZAlbum)albumC.getSelectedItem();
                }
            });
            dirList = new JList();
            dirList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            MouseAdapter mouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Only double clicks navigate; a single click just selects a row.
                    if (e.getClickCount()==2) {
                        int index = dirList.locationToIndex(e.getPoint());
                        // Ignores clicks that locationToIndex cannot place on a row and clicks
                        // made before any listing is held.
                        if (index <0 || ui.fdirs==null || ui.fdirs.length<index)
                            return;

                        FTPFile f = ui.fdirs[index];

                        // Only directory rows, including "..", navigate; create is false, so no
                        // folder is ever made from a click.
                        if (f.isDir()) {
                            ui.changeDir(f.getName(), false);
                        }
                    }
                }
            };
            dirList.addMouseListener(mouseListener);
            DirListRenderer renderer = new DirListRenderer(ui);
            // Rows are drawn with icons from the outer dialog through DirListRenderer.
            dirList.setCellRenderer(renderer);

            setBorder(BorderFactory.createCompoundBorder(
                 BorderFactory.createEmptyBorder(4,4,4,4),
                 BorderFactory.createTitledBorder("Transfer Info")));

            buildTUI();

            // The panel stays disabled until connect() succeeds.
            setEnabled(false);
        }

        //-------------------------------------------------------
        public void setAlbum(ZAlbum album) {
            // Shows the album in the combo box; setAlbum in the outer class calls this only after
            // a successful lookup.
            albumC.setSelectedItem(album);
        }

        //-------------------------------------------------------
        public void clearDir() {
            // An empty array clears the visible rows.
            dirList.setListData(new Object[0]);
        }

        //-------------------------------------------------------
        public void setDirs(FTPFile[] fdirs) {
            // A null listing counts as an empty folder. fdirs and the list are replaced together,
            // keeping list rows and fdirs indexes aligned for the double-click lookup.
            if (fdirs == null)
                fdirs = new FTPFile[0];

            ui.fdirs = fdirs;
            dirList.setListData(fdirs);
            return;
        }

        //-------------------------------------------------------
        private void buildTUI() {
            // The album chooser sits on top, the path label and scrollable listing fill the
            // middle, and Publish sits at the bottom.
            JPanel p1 = new JPanel(new BorderLayout());
            p1.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

            JPanel p1a = new JPanel(new BorderLayout());

            JPanel p2 = new JPanel(new BorderLayout());

            JPanel p3 = new JPanel();

            p3.add(new JLabel("Album"));
            p3.add(albumC);

            p2.add(p3, BorderLayout.WEST);

            JPanel p4 = new JPanel(new BorderLayout());

            JPanel p5 = new JPanel(new BorderLayout());
            p5.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

            p5.add(pwdLbl, BorderLayout.WEST);

            JPanel p6 = new JPanel(new BorderLayout());
            p6.setBorder(BorderFactory.createEmptyBorder(0,4,4,4));

            p6.add(new JScrollPane(dirList), BorderLayout.CENTER);

            p4.add(p5, BorderLayout.NORTH);
            p4.add(p6, BorderLayout.CENTER);

            p1a.add(p2, BorderLayout.NORTH);

            p1a.add(p4, BorderLayout.CENTER);

            JPanel p7 = new JPanel();
            p7.add(uploadB);

            p1.add(p1a, BorderLayout.CENTER);
            p1.add(p7, BorderLayout.SOUTH);

            add(p1, BorderLayout.CENTER);
        }

        //-------------------------------------------------------
        public void setPWD(String pwd) {
            // Text only; the icon set in the constructor stays.
            pwdLbl.setText("Remote Directory: " + pwd);
        }

        //-------------------------------------------------------
        public void setEnabled(boolean enable) {
            // The album box, path label and listing are enabled or disabled together with Publish,
            // so none can be used before a connect.
            uploadB.setEnabled(enable);
            pwdLbl.setEnabled(enable);
            uploadB.setEnabled(enable);
            albumC.setEnabled(enable);
            dirList.setEnabled(enable);
        }

        //-------------------------------------------------------
        public void refreshAlbums() {
            // A new model is built on each call, so the box always matches the manager's current
            // albums.
            ZAlbum[] alist = ui.albumMgr.getAlbums();
            DefaultComboBoxModel model = new DefaultComboBoxModel(alist);
            albumC.setModel(model);
            // With no albums the whole transfer panel is disabled; otherwise the first album
            // becomes the default only if none is chosen yet. The box shows the chosen album,
            // and the album publish() uploads is the one the box shows.
            if (alist==null || alist .length<1)
                setEnabled(false);
            else {
                if (ui.selectedAlbum==null)
                    ui.selectedAlbum = alist[0];
                albumC.setSelectedItem(ui.selectedAlbum);
                ui.selectedAlbum = (ZAlbum)albumC.getSelectedItem();
            }
        }
    }

    //-------------------------------------------------------
    private static class DirListRenderer extends JLabel implements ListCellRenderer{
        /**
         * One label is reused to draw every row, which is why each call resets the colours, icon
         * and text.
         */
        final VuZPublisherUI ui;

        //-------------------------------------------------------
        public DirListRenderer(VuZPublisherUI ui){
            this.ui = ui;
            // Opaque so the selection background is actually painted.
            setOpaque(true);
            setHorizontalTextPosition(RIGHT);
            setHorizontalAlignment(LEFT);
            setVerticalAlignment(CENTER);
        }
        
        //-------------------------------------------------------
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index,boolean isSelected, boolean cellHasFocus) {
        
            // Anything other than an FTPFile is drawn with empty text.
            if (!(value instanceof FTPFile)) {
                setText("");
                return this;
            }
            
            FTPFile f = (FTPFile)value;

            // Selected rows take the list's selection colours; other rows return to its normal
            // colours.
            if(isSelected){
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else{
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
                
            // The ".." entry, which changeDir turns into a move up one level, shows as "Parent
            // Directory" with the up icon.
            if (f.getName().equals("..")) {
                setIcon(ui.upDirIcon);
                setText("Parent Directory");

            }
            else {
                // Directories get the closed-folder icon and other entries the file icon, each
                // labelled with its plain name.
                setIcon(f.isDir() ? ui.closedDirIcon : ui.fileIcon);
                setText(f.getName());
            }

            return this;
        }
    }

    //-------------------------------------------------------
    private static class ServerObserverable extends Observable {

        /**
         * Status codes passed to observers as Integer arguments.
         */
        public static final int CONNECTED = 0;
        public static final int DISCONNECTED = 1;

        private final VuZPublisherUI ui;

        //-------------------------------------------------------
        private ServerObserverable(VuZPublisherUI ui) {
            this.ui = ui;
        }

        //-------------------------------------------------------
        public void broadcast(int status) {
            // java.util.Observable delivers nothing unless setChanged() is called first, so every
            // broadcast sets the flag before notifying.
            setChanged();
            notifyObservers(new Integer(status));
        }

    }

    //-------------------------------------------------------
    private static class CusAdapter extends WindowAdapter {
        private final VuZPublisherUI ui;

        //-------------------------------------------------------
        private CusAdapter(VuZPublisherUI ui) {
            // Holds the dialog so a window close can be turned into hiding it.
            this.ui = ui;
        }

        //-------------------------------------------------------
        public void windowClosing(WindowEvent e){
            // Hides instead of disposing, so the dialog and any open connection stay in place for
            // the next showing.
            ui.setVisible(false);
        }
    }
}
