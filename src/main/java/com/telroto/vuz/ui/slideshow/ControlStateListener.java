/*
 * Reacts to an action by refreshing the slide through the manager; when images are set, Previous
 * is enabled only past the first index and Next only before the last.
 */
package com.telroto.vuz.ui.slideshow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlStateListener implements ActionListener {
	
	private final SlideShowMgr mgr;
	
	ControlStateListener(final SlideShowMgr pMgr) {
		mgr = pMgr;
	}

	public void actionPerformed(final ActionEvent pE) {
		SlideShowMgr.refreshSlide(mgr);
		if(SlideShowMgr.getImages(mgr) != null) {
			SlideShowMgr.getPrevButton(mgr).setEnabled(SlideShowMgr.getIndex(mgr) > 0);
			SlideShowMgr.getNextButton(mgr).setEnabled(SlideShowMgr.getIndex(mgr) < SlideShowMgr.getImages(mgr).length - 1);
		}
	}
	
}
