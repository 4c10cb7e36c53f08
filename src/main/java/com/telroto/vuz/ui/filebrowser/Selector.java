package com.telroto.vuz.ui.filebrowser;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Selection control with two lists (left and right ) and two buttons (add and remove).
*/
public class Selector extends JPanel implements ActionListener 
{
	 /** Action command of the button moving items from the left list to the right list. */
	public static final String FORWARD 	= ">>";
	/** Action command of the button moving items from the right list to the left list. */
	public static final String BACKWARD = "<<";

    //-----------------------------------------------------------------------
    //  Private/Protected Data
    //-----------------------------------------------------------------------
    /**  Indicates whether or not a user can select multiple items when choosing 
     *   items in the selector. */
    private boolean allowMultiSelect = true;
    /**  Displays items from the which the user may choose. */
    protected JList leftList;
    /**  Default Data Model for the left list. */
    protected DefaultListModel leftData = new DefaultListModel();
    /**  Title of the left list.  */
    protected String leftTitle = null;
    /**  Displays items which the user has chosen. */
    protected JList rightList;
    /** Default Data Model for the Right List.  */
    protected DefaultListModel rightData = new DefaultListModel();
    /** Title of the right list. */
    protected String rightTitle = null;
    /** Maximum number of left items List allows (-1 is unlimited, 0 is none).
     *  -1 is default.
     */
    protected int leftMax = -1;
    /** Maximum number of right items List allows (-1 is unlimited, 0 is none).
     *  -1 is default.
     */
    protected int rightMax = -1;
    /** Button triggering adding of items from the left list to the right list. */
    protected JButton addBtn;
    /** Button triggering removing of items from the right list. */
    protected JButton removeBtn;
    /** List of registered ActionListeners. */
    private Vector actionListeners;
    /** Standard GridBagLayout. */
    protected GridBagLayout gridbag = new GridBagLayout();
    /** Constraints for the GridBagLayout. */
    protected GridBagConstraints c = new GridBagConstraints();
    
    /** Determines if when a button is clicked to add a row to the right hand list, 
     *  the row is also removed from the left hand list (default = true).  */
    protected boolean removeFromLeftPaneOnAdd = true;

    private IconLoader iconLoader;
    
    
    /**
     * Constructor for the Selector component. Defaults the left & right column
     * titles to the values passed in and allows the user to select multiple items.
     * @param leftTitle - Text label for the left column.
     * @param rightTitle - Text label for the right column.
     */
    public Selector(String leftTitle, String rightTitle) {
        this(true, leftTitle, rightTitle);
    }

    /** Convenience constructor; no titles and multi-selection is on by default.
     */
    public Selector() {
        this(true);
    }
    
    /** Create a selector control. User can decide whether or not they can select
     *  multiple items at once.
     *  @param allowMultiSelect - true indicates the user can select multiple 
     *         items at once.
     */
    public Selector(boolean allowMultiSelect) {
        this(allowMultiSelect, null, null);
    }
    
    /** Create a selector control.
     * @param allowMultiSelect  Are multi-selects allowed?
     * @param leftTitle         Optional. Title of 'left' column.
     * @param rightTitle        Optional. Title of 'right' column.
     */
    public Selector(boolean allowMultiSelect, String leftTitle, String rightTitle) {
        this.allowMultiSelect = allowMultiSelect;
        this.leftTitle  = leftTitle;
        this.rightTitle = rightTitle;
        // The icon loader must be fetched before buildGui, which uses it for the button icons. The
        // renderer is installed after buildGui because the lists only exist from then on.
        iconLoader = (IconLoader)VuZ.getInstance().getContext().getResource(IconLoader.class.getName());
        buildGui();
        setCellRenderer(new Renderer ());
    }
    
    public void setEnabled(boolean onOff){
    	addBtn.setEnabled(onOff);
    	removeBtn.setEnabled(onOff);
    	rightList.setEnabled(onOff);
    	leftList.setEnabled(onOff);
    }

    /**
     * Both list views are pointed at the new models so that the data fields and the displayed
     * lists stay the same objects.
     */
    protected void setModel(DefaultListModel leftData, DefaultListModel rightData) {
        this.leftData = leftData;
        this.leftList.setModel(leftData);
        this.rightData = rightData;
        this.rightList.setModel(rightData);
    }
    
    /** Set data of the left list.
     * @param data  List data.
     */
    public void setLeftData(Object data[]) {
        leftData.clear();
        // A null or empty array leaves the left list empty. The add button is then disabled by
        // updateButtons.
        if ((data != null) && (data.length > 0)) {
            for (int x=0; x<data.length; x++) {
                leftData.addElement(data[x]);
            }
        }
        // Scrolls back to the top after the data is replaced. With an empty list this does
        // nothing.
        leftList.ensureIndexIsVisible(0);
        updateButtons();
    }

    /** Set the data for the right list.
     * @param  data - Data to load the List with.
     */
    public void setRightData(Object data[]) {
        rightData.clear();
        if (data != null) {
            for (int x=0; x<data.length; x++) {
                rightData.addElement(data[x]);
            }
        }
        rightList.ensureIndexIsVisible(0);
        updateButtons();
    }

    /** Return the left list wrapped in a scroll pane.
     * @return The left list component.
     */
    protected JComponent getLeftComponent() {
        return new JScrollPane(leftList);
    }

    /** Return the right list wrapped in a scroll pane.
     * @return The right list component.
     */
    protected JComponent getRightComponent() {
        return new JScrollPane(rightList);
    }

    /** Return the list data in the left list.
     * @return - Enumeration of items in the list.
     */
    public Enumeration getLeftData() {
        // Enumerates the live model, so it reflects the contents at the time it is iterated.
        return leftData.elements();
    }

    /** Return the list data in the right list.
     * @return - Enumeration of items in the list.
     */
    public Enumeration getRightData() {
        return rightData.elements();
    }
    
    /** Return the list of basic filenames selected in the right pane.
     *  @return list of basic filenames.
     */
    public Vector getSelectedNameList () {
        Vector tmpSelected = new Vector ();
        Enumeration e = getRightData();
        while (e.hasMoreElements()) {
            // Every item in the right list must be a FileNode, or this cast throws
            // ClassCastException.
            FileNode node = (FileNode)e.nextElement();
            tmpSelected.add(node.getLabel());
        }
        return tmpSelected;
    }
    
    /** Return the number of items in the left list.
     * @return Count.
     */
    public int getLeftSize() {
        return leftData.size();
    }

    /** Return the number of items in the right list.
     * @return Count.
     */
    public int getRightSize() {
        return rightData.size();
    }

    /** Set Prototype values for both lists.
     * @param value Prototype object value.
     */
    public void setPrototypeCellValue(Object value) {
        rightList.setPrototypeCellValue(value);
        leftList.setPrototypeCellValue(value);
    }

    void setCellRenderer(ListCellRenderer renderer) {
        rightList.setCellRenderer(renderer);
        leftList.setCellRenderer(renderer);
    }
    
    private class Renderer extends DefaultListCellRenderer {
        private IconLoader iconLoader;
        private Icon imgIcon;
        /** Standard renderer */
        public Renderer () {
            iconLoader = (IconLoader)VuZ.getInstance().getContext().getResource(IconLoader.class.getName());
            imgIcon = iconLoader.getIcon("imgicon.gif");
            
        }
        /** overridden method */
        public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
        {
            // The superclass call sets colours, and for a non-Icon value it also clears the icon
            // and sets the text from toString. A reused renderer therefore never carries the image
            // icon over from a previous file cell.
            super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);
                
                if (value instanceof FileNode){
	                FileNode fileNode = (FileNode)value;
	                //Only file nodes get the image icon and their label.
	                if(fileNode.getNodeType() == FileNode.FILE_TYPE){
	                	setIcon(imgIcon);
	                	setText(fileNode.getLabel());
	                }
                }

            return this;
        }
    }
    //--------------------------------------------------------------------------------
    // PRIVATE METHODS
    //--------------------------------------------------------------------------------

    /** Create the GUI for this control. */
    private void buildGui() {
        String tmpString = "abcdefghijklmnopqrstuvwxyz";
        setLayout(new BorderLayout());
        
        //Build the selector controls
        Box selector = Box.createHorizontalBox();
        
        //Build the Left List
        leftList = new JList(leftData);
        //default prototype
        leftList.setPrototypeCellValue(tmpString);
        if (allowMultiSelect) {
            leftList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }
        else {
            leftList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        selector.add(createListComponent(leftTitle, leftList));
        //Build the add & remove Btns
        ImageIcon moveRight = iconLoader.getIcon("move_right.gif");
        addBtn = new JButton(moveRight);
        addBtn.setToolTipText("Add selected");
        addBtn.setActionCommand(FORWARD);
        addBtn.addActionListener(this);
        // Centres the button horizontally in the vertical button box.
        addBtn.setAlignmentX(0.5f);
        ImageIcon moveLeft = iconLoader.getIcon("move_left.gif");
        removeBtn = new JButton(BACKWARD);
        removeBtn = new JButton(moveLeft);
        removeBtn.setToolTipText("Remove selected");
        removeBtn.setActionCommand(BACKWARD);
        removeBtn.addActionListener(this);
        removeBtn.setAlignmentX(0.5f);
        Box btns = Box.createVerticalBox();
        // Glue above and below centres the two buttons vertically between the lists.
        btns.add(Box.createVerticalGlue());
        btns.add(addBtn);
        btns.add(Box.createVerticalStrut(5));
        btns.add(removeBtn);
        btns.add(Box.createVerticalGlue());
        selector.add(btns);
        //Build the right list.
        rightList = new JList(rightData);
        //default prototype
        rightList.setPrototypeCellValue(tmpString);
        if (allowMultiSelect) {
            rightList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }
        else {
            rightList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        selector.add(createListComponent(rightTitle, rightList));
        
        //Add mouse listeners for double-click interaction.
        leftList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    if (e.getSource() instanceof JList) {
                        JList list = (JList)e.getSource();
                        // The double-clicked cell replaces any multi-selection, so only that one
                        // item moves. Clicking below the last cell selects the closest cell.
                        list.setSelectedIndex(list.locationToIndex(e.getPoint()));
                        doAddAction();
                    }
                }
            }
        });
        
        rightList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    if (e.getSource() instanceof JList) {
                        JList list = (JList)e.getSource();
                        list.setSelectedIndex(list.locationToIndex(e.getPoint()));
                        doRemoveAction();
                    }
                }
            }
        });
        
        add(selector, BorderLayout.CENTER);
    }
    
    
    
    private Component createListComponent(String title, JList list) {
        Component view = null;
        if (title == null) {
            view = new JScrollPane(list);
        }
        else {
            JLabel titleLbl = new JLabel(title);
            titleLbl.setHorizontalAlignment(SwingConstants.CENTER);
            titleLbl.setAlignmentX(0.5f);
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(titleLbl);
            panel.add(Box.createVerticalStrut(5));
            panel.add(new JScrollPane(list));
            view = panel;
        }
        return view;
    }

    /** Set the maximum number of items the left list can hold.
     *  A value of 0 indicates no items allowed. -1 means no limit.
     * @param leftMax Max left.
     */
    public void setLeftMax(int leftMax) {
        // The new limit only affects the buttons at the next updateButtons call, for example after
        // setLeftData or a move.
        this.leftMax = leftMax;
    }

    /** Set the maximum number of items the right list can hold.
     *  A value of 0 indicates no itmes allowed. -1 means no limit.
     * @param rightMax  Max right.
     */
    public void setRightMax(int rightMax) {
        // Takes effect at the next updateButtons call, not immediately.
        this.rightMax = rightMax;
    }

    /** Disables or enables the buttons based on whether they should be 
     *  enabled.
     */
    protected void updateButtons() {
        int lsize = leftData.getSize();
        int rsize = rightData.getSize();
        // The add button is limited by the right list's capacity, because adding grows the right
        // list. -1 skips the limit; 0 always disables the button.
        if ((rsize >= rightMax) && (rightMax != -1)) {
            addBtn.setEnabled(false);
        }
        else {
            addBtn.setEnabled(true);
        }
        // The remove button is limited by the left list's capacity, because removing can grow the
        // left list.
        if ((lsize >= leftMax) && (leftMax != -1)) {
            removeBtn.setEnabled(false);
        }
        else {
            removeBtn.setEnabled(true);
        }
        //Extra cases
        if (rsize == 0) {
            removeBtn.setEnabled(false);
        }
        if (lsize == 0) {
            addBtn.setEnabled(false);
        }
    }


    /** Add an action listener to this component.
     * It is notified of the add and remove button actions.
     * @param listener  ActionListener.
     */
    public void addActionListener(ActionListener listener) {
        if (listener != null) {
            if (actionListeners == null) {
                actionListeners = new Vector();
            }
            // Null listeners are ignored. The same listener may be added twice and is then
            // notified twice.
            actionListeners.addElement(listener);
        }
    }

    /** Removes the action listener to this component.
     * @param listener ActionListner
     */
    public void removeActionListener(ActionListener listener) {
        if ((actionListeners != null) && (listener != null)) {
            // Removes only the first occurrence of a listener that was added more than once.
            actionListeners.removeElement(listener);
        }
    }

    /** Report the event. */
    private void notifyActionListeners(ActionEvent event) {
        if ((actionListeners != null) && (!actionListeners.isEmpty())) {
            Enumeration listenerEnum = actionListeners.elements();
            while (listenerEnum.hasMoreElements()) {
                ActionListener receiver = (ActionListener)listenerEnum.nextElement();
                receiver.actionPerformed(event);
            }
        }
    }

    /** Called by add and remove button presses.
     * @param event Event
     */
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if (cmd.equals(FORWARD)) {
            doAddAction();
        }
        else if (cmd.equals(BACKWARD)) {
            doRemoveAction();
        }
        // Listeners are notified after the move, so they see the updated list data. They are
        // notified for any command, including ones that moved nothing.
        notifyActionListeners(event);
    }

    /** Perform the add action, take the items in the left pane and move them to the right
     *  pane.  Items that already appear in the right pane are not added.  Also, if the
     *  removeFromLeftPaneOnAdd property is true, then the items are removed from the left
     *  pane.
     */
    protected void doAddAction() {
        int indices[] = leftList.getSelectedIndices();
        if (indices.length < 1)
            return;
        // Walk the selected indices from highest to lowest so that removing an item from the left
        // model never shifts the position of a selected item still to be read. Because of this
        // order, items are appended to the right list in the reverse of their left-list order. The
        // move stops once the right list holds rightMax items.
        for (int i = indices.length - 1; i >= 0; i--) {
            if ((rightData.getSize() >= rightMax) && (rightMax != -1))
                break;
            int index = indices[i];
            Object obj = leftData.getElementAt(index);
            if (removeFromLeftPaneOnAdd)
                leftData.remove(index);
            // The duplicate check uses equals, so an item already on the right is dropped from the
            // left (when removal is on) but not added twice.
            if (!rightData.contains(obj))
                rightData.addElement(obj);
        }
        updateButtons();
    }

    /** Does the remove action.  Items in the right hand pane are removed.  Items are returned 
     *  to the left hand pane if they are not currently present.
     */
    protected void doRemoveAction() {
        int indices[] = rightList.getSelectedIndices();
        if (indices.length < 1)
            return;
        // Descending order keeps each remaining selected index valid after the previous removal.
        // Returned items are appended to the end of the left list in reverse selection order, not
        // at their former positions.
        for (int i = indices.length - 1; i >= 0; i--) {
            Object obj = rightData.getElementAt(indices[i]);
            rightData.remove(indices[i]);
            if (!leftData.contains(obj))
                leftData.addElement(obj);
        }
        updateButtons();
    }
    
    /** Whether adding an item to the right hand pane also removes it from the
     *  left hand pane.
     */
    public boolean getRemoveFromLeftPaneOnAdd() {
        return removeFromLeftPaneOnAdd;
    }
    
    public void setRemoveFromLeftPaneOnAdd(boolean removeFromLeftPaneOnAdd) {
        this.removeFromLeftPaneOnAdd = removeFromLeftPaneOnAdd;
    }

    /** Clears the left-hand selector pane
     */
    public void clearLeftPane(){
    	// The buttons are not re-evaluated here. Their state changes at the next updateButtons
    	// call.
    	leftData.clear();
    }
    
    /** Clears the right-hand selector pane
    */
    public void clearRightPane(){
    	rightData.clear();
    }
}
