package com.telroto.vuz.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens addresses in the system's web browser.
 */
public class BrowserControl {

	/**
	 * A failure, such as a system without a browser, is only printed.
	 */
	public static void displayURL(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
