/*
 * Owns the single server dialog and, when the application context has a status bar, a small
 * indicator added to its east side. The indicator observes the dialog: each state broadcast turns
 * its dot green for started or red for stopped, and a double click on it opens the dialog centred
 * over the main frame. shutdown stops the service through the dialog.
 */
package com.telroto.vuz.server;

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

public class MediaServerMgr implements AppModule{

	private static MediaServerMgr instance;
	private MediaServerUI serverUI;
	private ServerStatusPanel statusPanel;
	/**
	 * State codes that MediaServerUI broadcasts and ServerStatusPanel.update matches.
	 */
	public static final int SERVER_STARTED = 0;
	public static final int SERVER_STOPPED = 1;

	/**
	 * Built lazily on the first call, which needs the application frame and context to exist
	 * already.
	 */
	public static MediaServerMgr getInstance(){
		if (instance == null)
			instance = new MediaServerMgr();
		return instance;
	}

	private MediaServerMgr() {
		serverUI = new MediaServerUI(VuZ.getInstance().getFrame());
		ZStatusBar statusBar = (ZStatusBar)VuZ.getInstance().getContext().getResource(ZStatusBar.class.getName());
		// Without a status bar no indicator exists, and the dialog is reachable only through
		// getContent.
		if(statusBar!=null){
			this.statusPanel = new ServerStatusPanel(this);
			this.serverUI.addObserver(statusPanel);
			statusBar.addToEast(statusPanel);
		}
	}
	
	public void shutdown(){
		if(serverUI!=null){
			serverUI.stopService();
		}
	}
	
	public Component getContent() {
		return serverUI;
	}

	static class ServerStatusPanel extends JPanel implements Observer, MouseListener{
		/**
		 * Set in update and read when the dot is painted.
		 */
		volatile Color statusColor;
		private JPanel master;
		private final MediaServerMgr mgr;
		
		public ServerStatusPanel(MediaServerMgr mgr) {
			this.mgr = mgr;
			statusColor = Color.red;
			setBorder(BorderFactory.createEmptyBorder(0,0,0,4));
			buildUI();
			master.addMouseListener(this);
		}
		
		private void buildUI(){
			setLayout(new BorderLayout());
			
			IconLoader iconLoader = (IconLoader)VuZ.getInstance().getContext().getResource(IconLoader.class.getName());
			master = new JPanel();
			JLabel serverLbl = new JLabel(iconLoader.getIcon("webserver.gif"));
			serverLbl.addMouseListener(this);
			serverLbl.setToolTipText("server status");
			master.add(serverLbl);
			// Draws a 10 by 10 dot in the current status colour.
			JPanel view = new JPanel(){
				public void paintComponent(Graphics g){
					g.setColor(statusColor);
					g.fillOval(0,0,10,10);
				}
			};
			master.add(view);
			add(master, BorderLayout.CENTER);
		}

		public void update(Observable o, Object arg){
			// Arguments that are not Integer are ignored; an unknown code keeps the colour but
			// still repaints.
			if(arg instanceof Integer){
				int serverState = ((Integer)arg).intValue();
				synchronized(this){
					if(serverState==SERVER_STARTED){
						statusColor = Color.green;
					}else if(serverState==SERVER_STOPPED){
						statusColor = Color.red;
					}
				}
				repaint();
				VuZ.getInstance().getFrame().repaint();
			}
		}
		
		public void mouseClicked(MouseEvent e){
			
			// Only a double click opens the dialog, and only when it is not already showing; it is
			// packed first so its size is known for centring.
			if(e.getClickCount()==2){
				if(!mgr.serverUI.isShowing()){
					mgr.serverUI.pack();
					Frame frame = VuZ.getInstance().getFrame();
					Dimension d = frame.getSize();
					Dimension pd = mgr.serverUI.getSize();
					// Centred on the packed dialog and the frame: an 800x600 frame at (0, 0) and a
					// 400x300 dialog give (200, 150).
					int xStart = frame.getX()+(d.width/2)-(pd.width/2);
					int yStart = frame.getY()+(d.height/2)-(pd.height/2);
					mgr.serverUI.setLocation(xStart, yStart);
					mgr.serverUI.setVisible(true);
					mgr.serverUI.pack();
				}
			}
		}
		public void mouseEntered(MouseEvent e){}
		public void mouseExited(MouseEvent e){}
		public void mousePressed(MouseEvent e){}
		public void mouseReleased(MouseEvent e){}
	}

	private void debug(Object o){
		System.out.println("MediaServerMgr>" + o.toString());
	}
}
