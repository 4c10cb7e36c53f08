/*
 * Dialog that controls a MediaServer: a toolbar with stop and start toggles and a status label, an
 * info panel whose read-only URL is built from IP and port fields changed through Edit, Apply and
 * Default, and a log that can be shown or hidden. Start runs MediaServer.startService on a new
 * thread because that call blocks while accepting connections, and stop calls stopService
 * directly. Each status change is broadcast as a MediaServerMgr state code to registered
 * observers, such as the status-bar indicator.
 */
package com.telroto.vuz.server;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class MediaServerUI extends JDialog{

	private JPanel masterP;
	
	private JLabel statusLbl;
	private JToggleButton startBtn;
	private JToggleButton stopBtn;
	
	private JTextField urlFld;
	private JTextField ipFld;
	private JTextField portFld;
	private JButton editBtn;
	private JButton applyBtn;
	private JButton defaultBtn;
	
	private JToggleButton toggleLogBtn;
	private JPanel logP;
	private JTextArea logArea;
	
	private static final String SERVER_RUNNING = "server is running";
	private static final String SERVER_STOPPED = "server is not running";
	/**
	 * Default port; getFormattedUrl leaves it out of the URL.
	 */
	private static final int DEF_PORT = 80;
	private static final String URL_PREFIX = "http://";
	
	private MediaServer server;
	private IconLoader iconLoader = (IconLoader)VuZ.getInstance().getContext().getResource(IconLoader.class.getName());
	
	/**
	 * Field initializers run before the constructor body, so this exists when buildUI triggers the
	 * first broadcast.
	 */
	private ServerObserverable observable = new ServerObserverable(this);
	
	
	/**
	 * buildUI must run before init, which fills the fields it creates, and before initServer,
	 * which needs logArea; if initServer throws, server stays null and start and stop only change
	 * the controls.
	 */
	public MediaServerUI(Frame frame) {
		super(frame);
		buildUI();
		init();
		server = new MediaServer();
		try{
			server.initServer(logArea);
		}catch(IOException ioe){
			log("ERROR - could not create service.");
			server = null;
		}
	}
	
	public void addObserver(Observer o){
		observable.addObserver(o);
	}
	
	public void init(){
		InetAddress localHost = null;
		String ipAddress = null;
		try{
			localHost = InetAddress.getLocalHost();
			ipAddress = localHost.getCanonicalHostName();
		}catch(UnknownHostException uhe){
			uhe.printStackTrace();
			// the local host could not be resolved, fall back to its generic name
			ipAddress = (localHost != null) ? localHost.toString() : "localhost";
		}
		ipFld.setText(ipAddress);
		portFld.setText(String.valueOf(DEF_PORT));
		urlFld.setText(getFormattedUrl());
	}

	private void initLogPanel(){
		logArea = new JTextArea(10, 40);
		logP = new JPanel(new BorderLayout());
		logP.setBorder(BorderFactory.createEmptyBorder(4, 4, 10, 4));
		logP.add(new JScrollPane(logArea), BorderLayout.CENTER);
	}

	/**
	 * Shares its text area with MediaServer and is also called from the start thread.
	 */
	void log(String message){
		logArea.append(message + "\n");
	}
	
	/**
	 * The controls are locked and the status set to running at once, before the background thread
	 * binds the port; a failure there clicks Stop, which runs stopService and restores the
	 * controls.
	 */
	void startService(){
		log("starting service...");
		if(server!=null){
			new Thread(new Runnable(){
				public void run(){
					try{
						server.startService(getPort());
						log("service successfully started.");
					}catch(IOException ioe){
						log("Unable to start server on port " + getPort());
						// doClick selects the stop toggle in its group and fires its listener,
						// resetting the status to stopped.
						stopBtn.doClick();
						JOptionPane.showMessageDialog(MediaServerUI.this, "The port number you have selected is already in use.\n Please select a different port and try again.");
					}catch(NumberFormatException nfe){
						// A port typed after Edit but never applied is not a number.
						stopBtn.doClick();
						JOptionPane.showMessageDialog(MediaServerUI.this, "Port values must be a valid Integer.");
					}
				}
			}
			).start();
		}
		editBtn.setEnabled(false);
		defaultBtn.setEnabled(false);
		ipFld.setEnabled(false);
		portFld.setEnabled(false);
		setServerStatus(true);
	}
	
	/**
	 * The IP and port fields stay disabled; Edit enables them again.
	 */
	void stopService(){
		log("stopping service...");
		if(server!=null){
			server.stopService();
		}
		log("service successfully stopped.");
		editBtn.setEnabled(true);
		defaultBtn.setEnabled(true);
		setServerStatus(false);
	}
	
	private String getFormattedUrl(){
		String url = ipFld.getText();
		String port = portFld.getText();
		if(!url.startsWith(URL_PREFIX)){
			url = URL_PREFIX + url;
		}
		if(!port.equals(String.valueOf(DEF_PORT))){
			url = url + ":" + port;
		}
		return url;	
	}
	
	private void edit(){
		ipFld.setEnabled(true);
		portFld.setEnabled(true);
		editBtn.setEnabled(false);
		applyBtn.setEnabled(true);
	}
	
	/**
	 * On a failed check the fields stay editable and Apply stays enabled; parsing is the only
	 * check on the port, and iPort is used for nothing else.
	 */
	private void apply(){
		String ipAddress = ipFld.getText();
		String port = portFld.getText();
		int iPort;
		if(!isString(ipAddress) || !isString(port)){
			JOptionPane.showMessageDialog(this, "IP Address and Port values cannot be empty.");
			return;
		}
		try{
			iPort = Integer.parseInt(port);
		}catch(NumberFormatException nfe){
			JOptionPane.showMessageDialog(this, "Port values must be a valid Integer.");
			return;
		}
		urlFld.setText(getFormattedUrl());
		ipFld.setEnabled(false);
		portFld.setEnabled(false);
		applyBtn.setEnabled(false);
		editBtn.setEnabled(true);
	}
	
	public String getURL(){
		return urlFld.getText();		
	}
	private void setURL(String url){
		urlFld.setText(url);
	}
	
	public String getIP(){
		return ipFld.getText();		
	}
	private void setIP(String ip){
		ipFld.setText(ip);
	}
	
	/**
	 * Parses the field on every call and throws NumberFormatException on non-numeric text.
	 */
	public int getPort(){
		return Integer.parseInt(portFld.getText());
	}
	private void setPort(String port){
		portFld.setText(port);
	}

	/**
	 * Adds or removes the log panel at the bottom, then revalidates and packs so the dialog grows
	 * or shrinks to fit.
	 */
	private void toggleLog(){
		if(toggleLogBtn.isSelected()){
			toggleLogBtn.setText("<< Hide Log");
			masterP.add(logP, BorderLayout.SOUTH);
		}else{
			toggleLogBtn.setText("Show Log >>");
			masterP.remove(logP);
		}
		masterP.invalidate();
		masterP.validate();
		repaint();
		pack();
	}

	private boolean isString(String s){
		return (s!=null && s.length()>0)?true:false;
	}

	/**
	 * Sets the label colour and text and broadcasts SERVER_STARTED or SERVER_STOPPED to observers.
	 */
	private void setServerStatus(boolean started){
		int state = MediaServerMgr.SERVER_STOPPED;
		Color c = Color.red;
		String message = "";
		if(started){
			c = new Color(0, 190, 0);
			message = SERVER_RUNNING;
			state = MediaServerMgr.SERVER_STARTED;
		}else{
			c = new Color(220,0,0);
			message = SERVER_STOPPED;
		}
		statusLbl.setForeground(c);
		statusLbl.setText(message);
		observable.broadcast(state);
	}
	

	/**
	 * The log panel is built here but only added by toggleLog.
	 */
	private void buildUI(){
		setTitle("myVuz Server");
		addWindowListener(new CusAdapter(this));
		initLogPanel();
		getContentPane().setLayout(new BorderLayout());
		masterP = new JPanel(new BorderLayout());

		masterP.add(getToolBar(), BorderLayout.NORTH);
		masterP.add(getInfoPanel(), BorderLayout.CENTER);
		getContentPane().add(masterP, BorderLayout.NORTH);
	}

	private JPanel getToolBar(){
		CompoundBorder cb = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4,4,4,4), BorderFactory.createEtchedBorder());
		JPanel toolbar = new JPanel(new BorderLayout());
		toolbar.setBorder(cb);
		JPanel statusP = new JPanel();
		JLabel serverLbl = new JLabel("Status:");
		statusLbl = new JLabel();
		statusP.add(serverLbl);
		statusP.add(statusLbl);
		// Needs statusLbl from just above; no observer is registered yet, so this broadcast
		// reaches none.
		setServerStatus(false);
		JPanel buttons = new JPanel();
		ButtonGroup bg = new ButtonGroup();
		// Stop starts selected, and the button group keeps only one of the two selected.
		stopBtn = new JToggleButton(iconLoader.getIcon("stop.gif"), true);
		stopBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				stopService();
			}
		});
		startBtn = new JToggleButton(iconLoader.getIcon("play.gif"));
		startBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				startService();
			}
		});
		bg.add(stopBtn);
		bg.add(startBtn);
		buttons.add(stopBtn);
		buttons.add(startBtn);
		toolbar.add(statusP, BorderLayout.WEST);
		toolbar.add(buttons, BorderLayout.EAST);
		return toolbar;
	}
		
	private JPanel getInfoPanel(){
		TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(4,4,4,4), BorderFactory.createEtchedBorder()), "Server Info");

		// Zero rows and one column: each added panel becomes a new row, three here.
		JPanel infoP = new JPanel(new GridLayout(0,1,4,4));
		infoP.setBorder(tb);
		JPanel topP = new JPanel(new BorderLayout());
		JPanel urlP = new JPanel();
		JLabel urlLabel = new JLabel("URL");
		urlFld = new JTextField(40);
		// Replaced by init right after buildUI in the constructor.
		urlFld.setText("http://www.someserver.com/albums");
		urlFld.setEditable(false);
		urlP.add(urlLabel);
		urlP.add(urlFld);
		topP.add(urlP, BorderLayout.WEST);
		
		JPanel ipP = new JPanel(new BorderLayout());
		JPanel centerP = new JPanel();
		ipFld = new JTextField(20);
		// Disabled until Edit.
		ipFld.setEnabled(false);
		portFld = new JTextField(6);
		portFld.setEnabled(false);
		centerP.add(new JLabel("IP Address"));
		centerP.add(ipFld);
		centerP.add(new JLabel("Port"));
		centerP.add(portFld);
		ipP.add(centerP, BorderLayout.WEST);
		
		JPanel bottomP = new JPanel();
		editBtn = new JButton("Edit");
		editBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				edit();
			}
		});
		applyBtn = new JButton("Apply");
		applyBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				apply();
			}
		});
		applyBtn.setEnabled(false);
		defaultBtn = new JButton("Default");
		defaultBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				init();
			}
		});
		toggleLogBtn = new JToggleButton("Show Log >>");
		toggleLogBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				toggleLog();
			}
		});
		bottomP.add(editBtn);
		bottomP.add(applyBtn);
		bottomP.add(defaultBtn);
		bottomP.add(toggleLogBtn);
		
		infoP.add(topP);
		infoP.add(ipP);
		infoP.add(bottomP);
		return infoP;
	}
	
	private void debug(Object o){
		System.out.println("MediaServerUI>" + o.toString());
	}

    /**
     * Observable notifies no one unless setChanged is called first, so broadcast sets it on every
     * call and boxes the code as an Integer.
     */
    private static class ServerObserverable extends Observable{
    	
    	private final MediaServerUI ui;
    
    	private ServerObserverable(MediaServerUI ui){
    		this.ui = ui;
    	}
    	
    	public void broadcast(int message){
    		this.setChanged();
    		this.notifyObservers(new Integer(message));
    	}
    } 
    
    private static class CusAdapter extends WindowAdapter{
    	private final MediaServerUI ui;
    
    	private CusAdapter(MediaServerUI ui){
    		this.ui = ui;
    	}
    
    	/**
    	 * Hides rather than disposes, so the server keeps running and the indicator can show the
    	 * dialog again.
    	 */
    	public void windowClosing(WindowEvent e){
    		ui.setVisible(false);
    	}
    }
	
}
