package com.enterprisedt.util.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the log to a disk file.
 *
 */
public class FileAppender implements Appender {
	
	/** id string */
    public static String cvsId = 
		"@(#)$Id: FileAppender.java,v 1.2 2004/08/16 21:08:08 devuser Exp $";

	/** the actual log writer */
	private PrintWriter log;

	/**
	 * Create a file appender
	 * 
	 * @param file name of log file
	 */
	public FileAppender(String file) throws IOException {
		// The file is opened in append mode, so earlier log content is kept. The writer has no
		// auto-flush, so lines may stay buffered until close.
		this.log = new PrintWriter(new FileWriter(file, true));
	}

	/**
	 * @see com.enterprisedt.util.debug.Appender#log(String)
	 */
	public void log(String message) {
		
		// write to file
		log.println(message);
		
	}

	/**
	 * @see com.enterprisedt.util.debug.Appender#log(Throwable)
	 */
	public void log(Throwable e) {
		
		// write to file
		e.printStackTrace(log);
		
	}

	/**
	 * @see com.enterprisedt.util.debug.Appender#close()
	 */
	public void close() {
		
		// close appender 
		log.flush();
		// After this, further log calls write to a closed writer and produce no output.
		log.close();
		
	}

}
