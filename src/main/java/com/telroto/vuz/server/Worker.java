package com.telroto.vuz.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.JTextArea;

/**
 * Serves one HTTP/1.0 request per socket from the files under MediaServer.root. Between requests it
 * waits in the shared MediaServer.threads vector, unless that already holds MediaServer.workers
 * idle ones, in which case its thread ends.
 */
class Worker implements HttpConstants, Runnable {
	private Socket socket;
	private JTextArea logger;
	private boolean stopped;

	Worker() {
	}

	void setLogger(JTextArea logger) {
		this.logger = logger;
	}

	synchronized void setSocket(Socket socket) {
		this.socket = socket;
		notify();
	}

	/**
	 * Ends the worker's thread while it waits for a socket; MediaServer.stopService calls it.
	 */
	synchronized void stop() {
		stopped = true;
		notify();
	}

	public synchronized void run() {
		while (true) {
			while (socket == null) {
				if (stopped)
					return;
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
			try {
				handleClient();
			} catch (Exception e) {
				debug(e);
			}
			try {
				socket.close();
			} catch (IOException e) {}
			socket = null;
			synchronized (MediaServer.threads) {
				if (MediaServer.threads.size() >= MediaServer.workers)
					return;
				MediaServer.threads.addElement(this);
			}
		}
	}

	private void handleClient() throws IOException {
		socket.setSoTimeout(MediaServer.timeout);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
		OutputStream out = socket.getOutputStream();
		String request = in.readLine();
		if (request == null)
			return;
		MediaServer.log(socket.getInetAddress().getHostAddress() + " " + request);

		StringTokenizer tokens = new StringTokenizer(request);
		File root = MediaServer.root.getCanonicalFile();
		String path;
		File file;
		// Every request is served as a GET; a path that cannot be read is not there.
		try {
			tokens.nextToken();
			path = new URI(tokens.nextToken()).getPath();
			file = new File(root, path).getCanonicalFile();
		} catch (Exception e) {
			sendError(out, HTTP_NOT_FOUND, "Not Found");
			return;
		}
		// A path that leads out of the root is answered as if nothing were there.
		boolean inRoot = file.equals(root) || file.getPath().startsWith(root.getPath() + File.separator);
		if (inRoot && new File(file, "index.html").isFile())
			file = new File(file, "index.html");

		if (inRoot && file.isDirectory())
			send(out, HTTP_OK, "OK", "text/html", listing(file, path).getBytes("UTF-8"));
		else if (inRoot && file.isFile())
			send(out, HTTP_OK, "OK", contentType(file.getName()), Files.readAllBytes(file.toPath()));
		else
			sendError(out, HTTP_NOT_FOUND, "Not Found");
	}

	/**
	 * A plain page with a link to every entry of the folder.
	 */
	private String listing(File dir, String path) {
		if (!path.endsWith("/"))
			path = path + "/";
		StringBuffer html = new StringBuffer("<html><head><title>" + path + "</title></head><body>");
		html.append("<h1>" + path + "</h1>");
		String[] names = dir.list();
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			String name = new File(dir, names[i]).isDirectory() ? names[i] + "/" : names[i];
			html.append("<a href=\"" + path + name + "\">" + name + "</a><br>");
		}
		html.append("</body></html>");
		return html.toString();
	}

	private String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".html") || lower.endsWith(".htm"))
			return "text/html";
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
			return "image/jpeg";
		if (lower.endsWith(".png"))
			return "image/png";
		if (lower.endsWith(".gif"))
			return "image/gif";
		return "application/octet-stream";
	}

	private void sendError(OutputStream out, int code, String reason) throws IOException {
		byte[] body = ("<html><body><h1>" + code + " " + reason + "</h1></body></html>").getBytes("UTF-8");
		send(out, code, reason, "text/html", body);
	}

	private void send(OutputStream out, int code, String reason, String type, byte[] body) throws IOException {
		String header = "HTTP/1.0 " + code + " " + reason + "\r\n" +
			"Server: myVuz\r\n" +
			"Content-Type: " + type + "\r\n" +
			"Content-Length: " + body.length + "\r\n\r\n";
		out.write(header.getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	private void debug(Object o) {
		System.out.println("Worker>" + o.toString());
	}
}
