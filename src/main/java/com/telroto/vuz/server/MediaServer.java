/*
 * Runs a pooled socket server that logs to a Swing text area. initServer must come first, since it
 * stores the text area used by log and passed to each Worker. startService binds the port and
 * starts the worker threads. It then accepts connections on the calling thread, handing each
 * socket to the first idle Worker, until stopService clears the running flag, stops the pooled
 * workers and closes the socket. The pool, logger and settings are static and shared by all
 * instances.
 */
package com.telroto.vuz.server;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

import javax.swing.JTextArea;

public class MediaServer implements HttpConstants {
	private ServerSocket serverSocket;
	private volatile boolean serviceRunning=false;
	static JTextArea logger;
	/**
	 * Idle workers; reads and changes synchronize on the vector.
	 */
	static Vector threads = new Vector();

	static int timeout = 0; // default to no timeout
	static int workers = 5; // default number of Workers to spawn
	static int port = 8080;
	static File root;
	
	public MediaServer(){
	}
	
	public void initServer(JTextArea logger) throws IOException{
		this.logger = logger;
		loadProps();
		printProps();
	}
	
	public void stopService(){
		synchronized (threads) {
			int len = threads.size();
			for (int i = 0; i < len; i++) {
				Worker w = (Worker)threads.get(i);
				w.stop();
			}
			threads.clear();
		}
		if (serverSocket != null) {
			// Cleared before the close so the SocketException that the close raises in a blocked
			// accept is not rethrown.
			serviceRunning=false;
			synchronized (serverSocket) {
				try {
					serverSocket.close();
				} catch (IOException e) {}
			}
		}
	}
	
    /**
     * Blocks the caller in the accept loop until stopService runs.
     */
    public void startService(int port1) throws IOException{
    	if (port != port1){
    		port = port1;
    	}

		Worker w;

		serviceRunning=true;
		
    	// The port is bound first, so a port in use starts no workers.
		serverSocket = new ServerSocket(port);

    	// create worker threads
		for (int i = 0; i < workers; ++i) {
			w = new Worker();
			w.setLogger(logger);
			(new Thread(w, "worker #" + i)).start();
			threads.addElement(w);
		}

    	// start accepting connections
		while (serviceRunning){
			if(serverSocket==null){
				return;
			}
			Socket socket = null;
			try{
				socket = serverSocket.accept();
			}catch (SocketException e){
				if(serviceRunning){
					throw e;
				}
			}
			w = null;
			synchronized (threads) {
				// With no idle worker, a one-off worker takes the socket and never joins the pool.
				if (threads.isEmpty()) {
					Worker pw = new Worker();
					pw.setSocket(socket);
					new Thread(pw, "additional worker").start();
				} else {
					// The oldest idle worker leaves the pool while it holds this socket.
					w = (Worker)threads.elementAt(0);
					threads.removeElementAt(0);
					w.setSocket(socket);
				}
			}
		}

    }
    

    /**
     * Sets the server root directory, the timeout and the number of workers.
     *
     * @exception IOException if an error occurs
     */
    static void loadProps() throws IOException {

    	root = new File("albums");
    	timeout = 0;
		workers = 5;
		
		
    }

    static void printProps() {
		log("root: " + root);
		log("timeout: " + timeout);
		log("workers: " + workers);
    }

    static void log(String s) {
		logger.append(s + "\n");
    }

    protected static void debug(String s) {
		System.out.println("MediaServer>" + s);
    }
    
    protected void debug(Object o){
		System.out.println("MediaServer>" + o.toString());
    }

}
