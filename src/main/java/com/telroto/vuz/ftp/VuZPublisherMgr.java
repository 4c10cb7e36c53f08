/*
 * Provides one shared publisher module that owns the publishing window and, when a status bar is
 * available, puts a small FTP indicator on its east side. The indicator observes the publishing
 * window: integer state updates turn its dot green or red, and a double-click on it opens the
 * window centred on the main frame. The manager is built lazily through getInstance, and its
 * constructor needs the application frame and context to exist.
 */
package com.telroto.vuz.ftp;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.AppModule;
import com.telroto.vuz.ui.status.ZStatusBar;
import com.telroto.vuz.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VuZPublisherMgr
    implements AppModule
{
    private static VuZPublisherMgr instance = null;
    private VuZPublisherUI publisherUI = null;
    private ServerStatusPanel statusPanel = null;
    public static final int FTP_CONNECTED = 0;
    public static final int FTP_DISCONNECTED = 1;

    /**
     * Created on first call; later calls return the same object, so the window and indicator are
     * built once.
     */
    public static VuZPublisherMgr getInstance()
    {
        if(instance == null)
            instance = new VuZPublisherMgr();
        return instance;
    }

    private VuZPublisherMgr()
    {
        publisherUI = new VuZPublisherUI(VuZ.getInstance().getFrame());
        // The status bar is looked up by class name in the application context; without it no
        // indicator is created and the window can only be reached through getContent.
        ZStatusBar statusBar = (ZStatusBar)VuZ.getInstance().getContext().getResource("com.telroto.vuz.ui.status.ZStatusBar");
        if(statusBar != null)
        {
            statusPanel = new ServerStatusPanel(this);
            // Registering as an observer here is what lets connection changes in the publishing
            // window recolour the dot.
            publisherUI.addObserver(statusPanel);
            statusBar.addToEast(statusPanel);
        }
    }

    public void setAlbum(String s)
    {
        publisherUI.setAlbum(s);
    }

    public void shutdown()
    {
        if(publisherUI != null)
            publisherUI.stopService();
    }

    public Component getContent()
    {
        return publisherUI;
    }

    private void debug(Object obj)
    {
        System.out.println("VuZPublisherMgr>" + obj.toString());
    }


    static class ServerStatusPanel extends JPanel
        implements Observer, MouseListener
    {

        /**
         * Written from update and read while painting, so it is volatile to make the latest colour
         * visible to the painting code.
         */
        volatile Color statusColor;
        private JPanel master;
        private final VuZPublisherMgr owner;

        /**
         * Only Integer arguments matter; FTP_CONNECTED gives green, FTP_DISCONNECTED red, and any
         * other integer keeps the current colour but still triggers a repaint.
         */
        public void update(Observable observable, Object obj)
        {
            Integer state = null;
            if(obj instanceof Integer)
            {
                state = (Integer)obj;
                synchronized(this)
                {
                    if(state.intValue() == FTP_CONNECTED)
                        statusColor = Color.green;
                    else
                    if(state.intValue() == FTP_DISCONNECTED)
                        statusColor = Color.red;
                }
                repaint();
                // The whole frame is repainted as well as this panel so the status bar shows the
                // new colour at once.
                VuZ.getInstance().getFrame().repaint();
            }
        }

        public void mouseClicked(MouseEvent mouseevent)
        {
            // A double-click centres the packed window on the frame, and only if it is not already
            // showing. For example, an 800x600 frame at (0, 0) and a 400x300 window give (200,
            // 150).
            if(mouseevent.getClickCount() == 2 && !owner.publisherUI.isShowing())
            {
                owner.publisherUI.pack();
                Frame frame = VuZ.getInstance().getFrame();
                Dimension frameSize = frame.getSize();
                Dimension uiSize = owner.publisherUI.getSize();
                int x = frame.getX() + frameSize.width / 2 - uiSize.width / 2;
                int y = frame.getY() + frameSize.height / 2 - uiSize.height / 2;
                owner.publisherUI.setLocation(x, y);
                owner.publisherUI.setVisible(true);
                owner.publisherUI.pack();
            }
        }

        public void mouseEntered(MouseEvent mouseevent)
        {
        }

        public void mouseExited(MouseEvent mouseevent)
        {
        }

        public void mousePressed(MouseEvent mouseevent)
        {
        }

        public void mouseReleased(MouseEvent mouseevent)
        {
        }

        public ServerStatusPanel(VuZPublisherMgr owner)
        {
            super();
            this.owner = owner;
            statusColor = Color.red;
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
            buildUI();
            // The listener sits on both the inner panel and the icon label, so a double-click on
            // either opens the window.
            master.addMouseListener(this);
        }

        private void buildUI()
        {
            setLayout(new BorderLayout());
            IconLoader iconLoader = (IconLoader)VuZ.getInstance().getContext().getResource(IconLoader.class.getName());
            master = new JPanel();
            JLabel ftpLbl = new JLabel(iconLoader.getIcon("ftp.gif"));
            ftpLbl.addMouseListener(this);
            ftpLbl.setToolTipText("publisher status");
            master.add(ftpLbl);
            // small dot showing the connection state colour
            JPanel statusDot = new JPanel() {

                // Paints a 10 by 10 circle in the current status colour at the top-left of the dot
                // panel.
                public void paintComponent(Graphics g)
                {
                    g.setColor(ServerStatusPanel.this.statusColor);
                    g.fillOval(0, 0, 10, 10);
                }

            };
            master.add(statusDot);
            add(master, "Center");
        }
    }

}
