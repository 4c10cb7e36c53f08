/*
 * Uploads a locally generated album folder to an FTP server on a background thread, driving the
 * progress display inherited from ZProgress. process() counts the local files, sizes the progress
 * range, then walks into the album folder and its "img" subfolder on the server, creating either
 * one when missing. Each put is preceded by a doContinue() check, so a cancel stops between files.
 * changeDir keeps fdirs in step with the server's current folder, and dirExists reads that
 * listing. The outcome reaches observers through observable: the dialog itself on success,
 * PROCESS_FAILED on cancel or error.
 */
package com.telroto.vuz.ftp;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPFile;
import com.telroto.vuz.ui.util.ZProgress;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

public class UploadProgressDialog extends ZProgress
{
    private FTPClient client = null;
    /**
     * Listing of the server's current working folder; dirExists reads it and changeDir replaces it
     * after every chdir.
     */
    private FTPFile[] fdirs = null;
    private File albumF = null;
    private String rootDir = null;
    /**
     * Status codes sent to observers; PROCESS_FAILED is sent from doCancel, while success sends
     * the dialog object instead.
     */
    public static final Integer PROCESS_SUCCESS = new Integer(0);
    public static final Integer PROCESS_FAILED = new Integer(1);

    /**
     * The dirs listing should describe the server folder the client is in, since it decides
     * whether the album folder must be created.
     */
    public UploadProgressDialog(Frame frame, FTPClient fclient, FTPFile[] dirs, File albumDir, String rootdir)
    {
        super(frame);
        this.setTitle("Publishing Album");
        client = fclient;
        fdirs = dirs;
        albumF = albumDir;
        rootDir = rootdir;
    }

    public void process()
    {
        // Does nothing unless a client and an album folder are set; an empty or missing server
        // listing only means that the album folder is made.
        if(client != null && albumF != null)
        {
            String albumPath = albumF.getAbsolutePath();
            File imgDir = new File(albumPath + File.separator + "img");
            File htmlFiles[] = albumF.listFiles();
            File imgFiles[] = imgDir.listFiles();
            // The progress total counts every entry, folders included: an album with 5 entries,
            // one being "img", plus 12 images gives 17 steps, and the "img" entry advances the bar
            // without being uploaded.
            int i = htmlFiles.length + imgFiles.length;
            setMax(i);
            setTaskLength(i);
            startProcess();
            (new Thread(new Runnable() {
                public void run()
                {
                    try
                    {
                        // The album folder must be entered first so the later "img" check and
                        // upload happen inside it on the server.
                        changeDir(albumF.getName(), true);
                        for(int j = 0; j < htmlFiles.length; j++)
                        {
                            // On cancel the client goes back to rootDir, so later operations start
                            // from the same folder as before.
                            if(!doContinue())
                            {
                                changeDir(rootDir, false);
                                return;
                            }
                            File file = htmlFiles[j];
                            increment();
                            // Subfolders are skipped; only files at this level are sent, each
                            // under its plain name into the current server folder.
                            if(!file.isDirectory())
                            {
                                setStatus("Uploading " + file.getName());
                                client.put(file.getAbsolutePath(), file.getName());
                            }
                        }

                        // dirExists tests against the listing fetched when the album folder was
                        // entered, so "img" is looked up inside the album.
                        changeDir(imgDir.getName(), true);
                        for(int j = 0; j < imgFiles.length; j++)
                        {
                            if(!doContinue())
                            {
                                changeDir(rootDir, false);
                                return;
                            }
                            File file = imgFiles[j];
                            increment();
                            if(!file.isDirectory())
                            {
                                setStatus("Uploading " + file.getName());
                                client.put(file.getAbsolutePath(), file.getName());
                            }
                        }

                        // Returning to rootDir without creating it leaves the client where later
                        // publishes expect to begin.
                        changeDir(rootDir, false);
                        observable.notifyProgessObservers(UploadProgressDialog.this);
                    }
                    catch(Exception exception)
                    {
                        // Any failure cancels the task, which also reports PROCESS_FAILED, before
                        // the error message is shown.
                        doCancel();
                        exception.printStackTrace();
                        JOptionPane.showMessageDialog(UploadProgressDialog.this, "Error communicating with server. Please reconnect and try again.", "Upload Error", JOptionPane.ERROR_MESSAGE);
                        exit();
                        return;
                    }
                    exit();
                }

            })).start();
        }
    }

    /**
     * Moves into folder s on the server, making it first when create is set and the current
     * listing has no folder of that name, then refreshes fdirs with the new folder's contents.
     * Null or empty names do nothing.
     */
    private void changeDir(String s, boolean create)
        throws Exception
    {
        if(isString(s) && client != null)
        {
            if(!dirExists(s) && create)
            {
                client.mkdir(s);
                // permission change is best effort; not every server supports it
                try
                {
                    String chmodArgs[] = {
                        "755", s
                    };
                    client.quote("chmod", chmodArgs);
                }
                catch(Exception exception) { }
            }
            client.chdir(s);
            // Refreshing here keeps dirExists correct for the next changeDir call, which relies on
            // the listing of the folder just entered.
            fdirs = client.dirDetails(client.pwd());
        }
    }

    private boolean dirExists(String s)
    {
        // With no listing yet every folder is treated as missing, so changeDir with create set
        // will try to make it.
        if(fdirs == null)
            return false;
        for(int i = 0; i < fdirs.length; i++)
        {
            FTPFile ftpfile = fdirs[i];
            if(ftpfile.isDir() && ftpfile.getName().equals(s))
                return true;
        }

        return false;
    }

    private boolean isString(String s)
    {
        return s != null && s.length() > 0;
    }

    protected void doCancel()
    {
        setStatus("Task canceled");
        stopProcess();
        observable.notifyProgessObservers(PROCESS_FAILED);
    }

    public void startx()
    {
    }

    private void debug(Object obj)
    {
        System.out.println("UploadProgressDialog>" + obj.toString());
    }


}
