package com.telroto.vuz.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ChabiDar {
	private String encodedChabi = null;
	
	private static ChabiDar instance = null;
	
	public static ChabiDar getInstance() {
		if(instance == null) {
			instance = new ChabiDar();
		}
		
		return instance;
	}
	
	/**
	 * Computes the value once. If SHA-1 is unavailable the stack trace is printed and getChabi
	 * returns null.
	 */
	private ChabiDar() {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			
			// return a byte array 20 bytes long
			byte[] pang = "KHULJA_TWISTER_3.14".getBytes();
			byte[] encoded = md.digest(pang);
			
			// convert the array to hex string
			encodedChabi = hexEncode(encoded);
			
			// keep the first 15 characters
			if(encodedChabi.length() > 15) {
				// SHA-1 gives 20 bytes, i.e. 40 hex characters; only the first 15 are kept.
				encodedChabi = encodedChabi.substring(0, 15);
			}
		} catch(NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		}
	}
	
	private static String hexEncode(byte []inb) {
		StringBuffer buf = new StringBuffer();
		char []hexchar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		
		// Masking before the shift stops a negative byte from giving a negative index: 0xA7 gives
		// 'a' then '7'.
		for(int i = 0; i < inb.length; i++) {
			byte b = inb[i];
			// break down the byte into its higher
			// and lower 4 bits and append the
			// matching hex character for each
			// get upper 4 bits
			int x = (b & 0xf0) >> 4;
			//append the high order hex character
			buf.append(hexchar[x]);
			// get last 4 bits
			x = b & 0xf;
			//append the low order hex character
			buf.append(hexchar[x]);
		}
		
		return buf.toString();
	}

	public String getChabi() {
		return encodedChabi;
	}
	
	private void debug(Object o) {
		System.out.println("ChabiDar>" + o.toString());
	}
}
