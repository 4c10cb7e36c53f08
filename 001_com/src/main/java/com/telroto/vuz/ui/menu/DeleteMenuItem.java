package com.telroto.vuz.ui.menu;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;

import java.awt.event.ActionEvent;

public class DeleteMenuItem extends ZMenuItem {
	    
	private AlbumTreeMgr treeMgr;
	static Class albumMgrClass;
    private AlbumMgr albumMgr;
    private AlbumTreeNode node;
    
	public DeleteMenuItem(String name) {
		super(name);
	}
	
	/**
	 * Deletes the selected tree nodes and does nothing on a null or empty selection. One node may
	 * be an album or a media item; several nodes take the multi-item path.
	 */
	public void doAction(ActionEvent e) {
	    // lookup the album manager controller
	    String albumkey = (albumMgrClass == null) ? 
		            (albumMgrClass = loadClass("com.telroto.vuz.album.AlbumMgr")).getName() :
		    		    albumMgrClass.getName();
		    		    
        albumMgr = (AlbumMgr) VuZ.getInstance().getContext().getController(albumkey);

        // lookup tree 
	    treeMgr  = (AlbumTreeMgr) 
	    			VuZ.getInstance().getContext().
	    			getController("com.telroto.vuz.ui.tree.AlbumTreeMgr");
	    	
		// The tree controller is looked up by a literal class name, while the album manager uses
		// the cached class.
		AlbumTreeNode[] nodes = treeMgr.getSelectedNodes();
		
		if(nodes==null || nodes.length<1) return;
		
		if (nodes.length==1) {
			deleteSingleNode(nodes[0]);
		}
		else {
			deleteMultipleNodes(nodes);
		}
	
	
	}
	
	// delete one item in the tree
	// (node types: 1 = album, 2 and 3 = media in an album)
	private void deleteSingleNode(AlbumTreeNode node) {
		if(node==null) return;
			
		int nodetype = node.getNodeType();
		if(nodetype==1) {
			albumMgr.deleteAlbum(node.getNodeName());
		}
		
		else if(nodetype==2 || 
		        nodetype==3) {
			// A media node's parent is its album, whose name says where to remove the item from.
			String albname = 
					((AlbumTreeNode) node.getParent()).getNodeName();				
			String itemname = node.getNodeName();
			albumMgr.removeMediaFromAlbum(albname, itemname);
		}
		
	}
	
	// delete multiple items in a single action
	private void deleteMultipleNodes(AlbumTreeNode[] nodes) {
		if(nodes==null || nodes.length<1) return;
		
	    // The album is taken from the first node's parent only, and every selected name is removed
	    // from that one album.
	    String albname = ((AlbumTreeNode) nodes[0].getParent()).getNodeName();
		String[] names = new String[nodes.length];
		
		AlbumTreeNode node;
		for(int i=0; i<nodes.length; i++) {
			node = nodes[i];
			// A null entry abandons the whole call before anything is removed.
			if(node==null) return;
			names[i] = node.getNodeName();
		}
		
		albumMgr.removeMediasFromAlbum(albname, names);
		
	}	
	
    private void debug(Object obj) {
        System.out.println("DeleteMenuItem>"+obj.toString());
    }
    
    /**
     * Turns the checked exception into an unchecked error so it can be used inside an expression.
     */
    static Class loadClass(String name) {
    	try {
    		return Class.forName(name);
    	}catch(ClassNotFoundException e){
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
    
    
}
