/*
 * Wizard dialog opened on a given frame; its cancel, back, next and finish handlers are empty, so
 * they add no behavior beyond ZWizard's own.
 */
package com.telroto.vuz.album;

import com.telroto.vuz.ui.util.wizard.ZWizard;

import java.awt.Frame;

public class AlbumBuilder extends ZWizard {
	
	public AlbumBuilder(Frame frame) {
		super(frame);
	}	
	
	protected void cancelAction() {
	}
	
	protected void backAction() {
	}

	protected void nextAction() {
	}
	
	protected void finishAction() {
	}
	
	private void debug(Object obj) {
		System.out.println("AlbumBuilder>" + obj.toString());
	}	

}
