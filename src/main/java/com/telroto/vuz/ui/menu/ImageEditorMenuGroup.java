/*
 * Builds ten image-editing menu items and keeps their enabled state in step with the album-tree
 * selection. Each item is bound to an action: resize to the shared ResizeImageAction instance, and
 * the rest to a new ImageEditorAction with its own operation constant. Every item starts disabled
 * and is stored in one vector, which getControls and enable both walk. The group registers with
 * the tree controller's selection handler, so each later selection event switches all ten items on
 * or off together.
 */
package com.telroto.vuz.ui.menu;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.action.ImageEditorAction;
import com.telroto.vuz.ui.action.ResizeImageAction;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeSelectionEvent;
import com.telroto.vuz.ui.tree.AlbumTreeSelectionListener;
import com.telroto.vuz.util.IconLoader;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class ImageEditorMenuGroup implements AlbumTreeSelectionListener {
	
	private JMenuItem resizeMenu;
	
	private JMenuItem balLiteMenu;
	private JMenuItem balDarkMenu;
	
	private JMenuItem blurMenu;
	private JMenuItem sharpenMenu;	
	private JMenuItem posterizeMenu;
	private JMenuItem invertMenu;
	
	private JMenuItem rescaleDMenu;
	private JMenuItem rescaleUMenu;
	
	private JMenuItem rotateMenu;
	
	/**
	 * Holds all ten items in display order; getControls returns them in this same order.
	 */
	private Vector menus = new Vector();
	
	/**
	 * Constructor
	 */
	public ImageEditorMenuGroup() {	
		
		// resources
	    IconLoader icons = (IconLoader) 
	    		VuZ.getInstance().getContext().getResource(IconLoader.class.getName());
		
		// menu items, each bound to its editor action
		resizeMenu = new JMenuItem(ResizeImageAction.getInstance());
		// Text and icon are set explicitly right after each item is bound to its action.
		resizeMenu.setText("Resize...");
		resizeMenu.setIcon(icons.getIcon("resize.gif"));		
		// Every item starts disabled and stays that way until a selection event or enable(true)
		// arrives.
		resizeMenu.setEnabled(false);

		balLiteMenu = new JMenuItem(
				  new ImageEditorAction(ImageEditorAction.LIGHTEN));
		balLiteMenu.setText("Brighten");
		balLiteMenu.setIcon(icons.getIcon("balance.gif"));
		balLiteMenu.setEnabled(false);
		
		balDarkMenu = new JMenuItem(
				  new ImageEditorAction(ImageEditorAction.DARKEN));
		balDarkMenu.setText("Darken");
		balDarkMenu.setIcon(icons.getIcon("balance-darker.gif"));		
		balDarkMenu.setEnabled(false);
		
		blurMenu = new JMenuItem(
				  new ImageEditorAction(ImageEditorAction.BLUR));
		blurMenu.setText("Blur");
		blurMenu.setIcon(icons.getIcon("img-blur.gif"));		
		blurMenu.setEnabled(false);
		
		sharpenMenu = new JMenuItem(
				  new ImageEditorAction(ImageEditorAction.SHARPEN));
		sharpenMenu.setText("Sharpen");
		sharpenMenu.setIcon(icons.getIcon("img-sharpen.gif"));		
		sharpenMenu.setEnabled(false);
		
		posterizeMenu = new JMenuItem(
				  new ImageEditorAction(ImageEditorAction.POSTERIZE));
		posterizeMenu.setText("Posterize");
		// The posterize and the two rescale items get no icon.
		posterizeMenu.setEnabled(false);
		
		invertMenu = new JMenuItem(
				  new ImageEditorAction(ImageEditorAction.INVERT));
		invertMenu.setText("Invert");
		invertMenu.setIcon(icons.getIcon("img-invert.gif"));		
		invertMenu.setEnabled(false);
		
		rescaleDMenu = new JMenuItem(
				  new ImageEditorAction(ImageEditorAction.RESCALE_DOWN));
		rescaleDMenu.setText("Rescale Down");
		rescaleDMenu.setEnabled(false);
		
		rescaleUMenu = new JMenuItem(
				  new ImageEditorAction(ImageEditorAction.RESCALE_UP));
		rescaleUMenu.setText("Rescale Up");
		rescaleUMenu.setEnabled(false);
		
		rotateMenu = new JMenuItem(
				  new ImageEditorAction(ImageEditorAction.ROTATE));
		rotateMenu.setText("Rotate");
		rotateMenu.setIcon(icons.getIcon("rotate.gif"));
		rotateMenu.setEnabled(false);
		
		// The order of these adds is the order in which the items appear to whoever places
		// getControls' result.
		menus.add(resizeMenu);	
		menus.add(balLiteMenu);
		menus.add(balDarkMenu);	
		menus.add(blurMenu);
		menus.add(sharpenMenu);		
		menus.add(posterizeMenu);
		menus.add(invertMenu);
		menus.add(rescaleDMenu);
		menus.add(rescaleUMenu);
		menus.add(rotateMenu);
		
		AlbumTreeMgr treeMgr = 
		   (AlbumTreeMgr) VuZ.getInstance().getContext().
		   	              getController("com.telroto.vuz.ui.tree.AlbumTreeMgr");
		// Without a registered tree controller no selection events arrive, so the items change
		// state only through enable.
		if(treeMgr!=null) {
			treeMgr.getSelectionHandler().addListener(this);
		}		
	}		

	/** 
	 * Provides the menu items of this group
	 */
	public Component[] getControls() {	
		// Passing a zero-length Component array makes toArray return a Component[] sized to the
		// vector, which the cast relies on.
		return (Component[]) menus.toArray(new Component[0]);
	}	
	
	// items are only enabled while a media item (selection id 2) is selected
	public void selectionChanged(AlbumTreeSelectionEvent te) {
		// A null event is ignored and leaves every item's state unchanged.
		if (te==null) return;
		
		int selection = te.getID();
		
		// Each item is enabled exactly when the event id is SET_IMAGE_CMD; every other id disables
		// it, including for album nodes.
		resizeMenu.setEnabled(selection==AlbumTreeSelectionEvent.SET_IMAGE_CMD);
		
		balLiteMenu.setEnabled(selection==AlbumTreeSelectionEvent.SET_IMAGE_CMD);
		balDarkMenu.setEnabled(selection==AlbumTreeSelectionEvent.SET_IMAGE_CMD);
		
		blurMenu.setEnabled(selection==AlbumTreeSelectionEvent.SET_IMAGE_CMD);
		sharpenMenu.setEnabled(selection==AlbumTreeSelectionEvent.SET_IMAGE_CMD);
		posterizeMenu.setEnabled(selection==AlbumTreeSelectionEvent.SET_IMAGE_CMD);
		invertMenu.setEnabled(selection==AlbumTreeSelectionEvent.SET_IMAGE_CMD);
		
		rescaleDMenu.setEnabled(selection==AlbumTreeSelectionEvent.SET_IMAGE_CMD);
		rescaleUMenu.setEnabled(selection==AlbumTreeSelectionEvent.SET_IMAGE_CMD);
		
		rotateMenu.setEnabled(selection==AlbumTreeSelectionEvent.SET_IMAGE_CMD);		
	}
	
	/**
	 * Sets all items at once regardless of the current selection; the next selection event
	 * overrides this.
	 */
	public void enable(boolean isenabled) {
		Object item;
		int size = menus.size();
		for(int i=0;i<size;i++) {
			item = menus.get(i);
			// Every stored item is a JMenuItem and so a JComponent, so every item passes this
			// check.
			if(item instanceof JComponent) {
				((JComponent)item).setEnabled(isenabled);
			}
		}		
	}
	
    private void debug(Object obj) {
        System.out.println("ImageEditorMenuGroup>"+obj.toString());
    }
}
