package com.telroto.vuz.ui.menu;

import com.telroto.vuz.AppContext;
import com.telroto.vuz.VuZ;
import com.telroto.vuz.ui.action.SlideShowAction;
import com.telroto.vuz.ui.tree.AlbumTreeMgr;
import com.telroto.vuz.ui.tree.AlbumTreeNode;
import com.telroto.vuz.ui.tree.AlbumTreeSelectionEvent;
import com.telroto.vuz.ui.tree.AlbumTreeSelectionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** 
 * Wrapper class around tree context menu
 */
public class ZAlbumTreeMenu extends JPopupMenu 
    implements AlbumTreeSelectionListener
{
    private AlbumTreeNode node;
    private ZMenuItem newItem;  
    private ZMenuItem deleteItem;
    private ZMenuItem addImagesItem;
    private ZMenuItem htmlItem;
    private ZMenuItem publishItem;
    private JMenuItem slideShowItem;
    private AlbumTreeMgr treeMgr;

    /**
     * Only the new item depends on the clicked node's type. Every other item takes its enabled
     * state from the tree manager's current selection.
     */
    public ZAlbumTreeMenu(AlbumTreeNode nd) 
    {
        AppContext context = VuZ.getInstance().getContext();
        treeMgr = 
            (AlbumTreeMgr)context.getController("com.telroto.vuz.ui.tree.AlbumTreeMgr");
        newItem = context.getMenuItem("com.telroto.vuz.ui.menu.NewMenuItem");        
        deleteItem = context.getMenuItem("com.telroto.vuz.ui.menu.DeleteMenuItem");
        addImagesItem = context.getMenuItem("com.telroto.vuz.ui.menu.AddImagesItem");
        htmlItem = context.getMenuItem("com.telroto.vuz.ui.menu.GenerateHtmlMenuItem");
        publishItem = context.getMenuItem("com.telroto.vuz.ui.menu.PublishAlbumMenuItem");
        slideShowItem = new JMenuItem(SlideShowAction.getInstance());
        slideShowItem.setText("Slide Show...");

        // nd must not be null. Its type is read next, and its name becomes the slide show command
        // when the popup is shown.
        node = nd;
        int nodeType = node.getNodeType();

        //only enable 'new album' when right clicking on a node of type 0.
        newItem.setEnabled(nodeType == AlbumTreeNode.ROOT_NODE);
        deleteItem.setEnabled(enableDelete());
        addImagesItem.setEnabled(enableItem());
        htmlItem.setEnabled(enableItem());
        publishItem.setEnabled(enableItem());
        slideShowItem.setEnabled(enableItem());
    }

    /**
     * Recomputes enabled states from the current selection and records the event's node for the
     * slide show command. A null event changes nothing, and the new item is never updated here.
     */
    public void selectionChanged(AlbumTreeSelectionEvent event) 
    {
        if (event != null) {
            AlbumTreeNode nd = event.getNodeObject();
            int nodeType = nd.getNodeType();
            String name = nd.getNodeName();
            
            deleteItem.setEnabled(enableDelete());
            addImagesItem.setEnabled(enableItem());
            htmlItem.setEnabled(enableItem());
            publishItem.setEnabled(enableItem());
            slideShowItem.setEnabled(enableItem());
            node = nd;
        }
    }

    /**
     * True only when exactly one node is selected and it is of type 1. A null, empty or multiple
     * selection gives false.
     */
    private boolean enableItem()
    {
        boolean enable = false;
        AlbumTreeNode[] selNodes = treeMgr.getSelectedNodes();
        if ((selNodes == null) || (selNodes.length < 1))
            return enable;

        //only enable for a single selected node of type 1
        if (selNodes.length == 1) {
            enable = (selNodes[0].getNodeType() == AlbumTreeNode.ALBUM_NODE);
        } 
        return enable;
    }

    /**
     * A single node of type 1, 2 or 3 can be deleted. A multiple selection needs every node to
     * share the first node's type, and that type must not be 1. For example, two type-2 nodes give
     * true, while a type-2 and a type-3 node give false.
     */
    private boolean enableDelete() 
    {
        boolean enable = false;

        //check selection of nodes
        AlbumTreeNode[] selNodes = treeMgr.getSelectedNodes();
        if ((selNodes == null) || (selNodes.length < 1))
            return enable;

        //a single node can be deleted when it is of type 1, 2 or 3
        if (selNodes.length == 1) {
            int type = selNodes[0].getNodeType();
            enable = ((type == AlbumTreeNode.ALBUM_NODE) ||
                      (type == AlbumTreeNode.PIC_NODE) ||
                      (type == AlbumTreeNode.MOVIE_NODE));
        } else {
            boolean sameType = true;
    
            //all must be the same type, and type 1 cannot be multi-selected
            int type = selNodes[0].getNodeType();
            for (int i = 0; i < selNodes.length; i++) {
                int t = selNodes[i].getNodeType();
                sameType &= (t == type);
                // This matches only when the first node is type 1, so it returns on the first
                // pass.
                if ((t == type) && (t == 1)) 
                    return false;
            }
            return sameType;
        }
        return enable;
    }

    /**
     * Items are added each time the popup opens and removed when it closes, so no item is ever
     * added twice to this popup. While it is open the popup is registered for selection changes,
     * so the enabled states keep following the selection; a closed popup no longer reacts.
     */
    protected void firePopupMenuWillBecomeVisible() 
    {
        treeMgr.getSelectionHandler().addListener(this);
        add(newItem);
        add(deleteItem);
        add(addImagesItem);
        addSeparator();
        add(htmlItem);
        add(publishItem);

        // The slide show action receives the stored node's name as its command.
        slideShowItem.setActionCommand(node.getNodeName());
        add(slideShowItem);
    }

    protected void firePopupMenuWillBecomeInvisible() 
    {
        remove(newItem);
        remove(deleteItem);
        remove(addImagesItem);
        remove(htmlItem);
        remove(publishItem);
        remove(slideShowItem);
        // the separator is all that is left
        removeAll();
        treeMgr.getSelectionHandler().removeListener(this);
    }

    private void debug(Object msg) 
    {
        System.out.println("ZAlbumTreeMenu>"+msg.toString());
    }
}
