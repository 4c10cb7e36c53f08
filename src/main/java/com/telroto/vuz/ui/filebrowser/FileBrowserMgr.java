/*
 * Builds a Swing file picker: a clickable list of folders above a Selector whose left list holds
 * the accepted media files of the current directory and whose right list holds the user's picks.
 * The constructor lists the file system roots. Double-clicking a node calls changeDir, which
 * rebuilds the folder panel, refills the Selector's left list and enables the up button, while
 * moveToParent walks back toward the roots. The Selector is only created in getSelectorPanel,
 * reached through getContent, so getContent must run before any directory change or setEnabled
 * call. getImages reads the right list back as the result.
 */
package com.telroto.vuz.ui.filebrowser;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.util.IconLoader;
import com.telroto.vuz.util.MediaFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Registers itself as mouse listener on every FileNode it adds; the field root holds the current
 * directory, and is null while the roots are listed.
 */
public class FileBrowserMgr implements MouseListener {
    /**
     * The single-clicked node shown in bold; it is un-bolded when another node is clicked.
     */
    private FileNode currentSelected;
    private JPanel content;
    private IconLoader iconLoader;
    private MediaFileFilter fileFilter;
    private FileNode root;
    private JPanel master;
    private JButton upBtn;
    private JLabel curDirLbl;
    /**
     * Created anew each time getSelectorPanel runs, and null until then.
     */
    private Selector chooser;
    /**
     * Used only for the look-and-feel's default folder icon on the current-directory label.
     */
    private FileTreeRenderer renderer = new FileTreeRenderer(this);
    
    /** Creates a new instance of FileBrowserMgr */
    public FileBrowserMgr() {
        VuZ vuz = VuZ.getInstance();
        // The IconLoader is looked up in the application context under its class name.
        iconLoader = (IconLoader)vuz.getContext().getResource(IconLoader.class.getName());
        fileFilter = MediaFileFilter.getInstance();
        
        // The UI must exist before listRoots, which fills content.
        buildUI();
        listRoots();
    }
    
    private void buildUI() {
        // One column and any number of rows, so each added node gets its own full-width row.
        content = new JPanel(new GridLayout(0, 1));
        content.setOpaque(true);
        content.setBackground(Color.white);
        
        curDirLbl = new JLabel();
        curDirLbl.setIcon(renderer.getOpenIcon());
        
        ImageIcon icon = iconLoader.getIcon("updir.gif");
        upBtn = new JButton(icon);
        upBtn.setToolTipText("Move up one directory");
        // Disabled while the roots are listed, since there is no parent to move to.
        upBtn.setEnabled(false);
        upBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveToParent();
            }
        });
        
        setCurDirLbl("Root");
    }
    
    /**
     * Touches chooser, so it can only run after getContent or getSelectorPanel.
     */
    public void setEnabled(boolean isEnabled) {
        upBtn.setEnabled(isEnabled);
        chooser.setEnabled(isEnabled);
    }
    
    private void listRoots() {
        // A null root marks the roots view; the loop's local variable of the same name shadows
        // this field.
        root = null;
        content.removeAll();
        content.setLayout(new GridLayout(0, 1));
        File[] roots = File.listRoots();
        File root = null;
        for (int loop = 0; loop < roots.length; loop++) {
            root = roots[loop];
            // Roots whose path equals this exact string are left out of the list.
            if (!root.getPath().equals("A:\\")) {
                addNode(new FileNode(root));
            }
        }
    }
    
    private void moveToParent() {
        // Does nothing while the roots are listed; for a drive root getParentFile returns null, so
        // changeDir(null) brings back the roots list.
        if (root != null && !isSystemRoot(root)) {
            changeDir(root.getNodeFile().getParentFile());
        }
    }
    
    /**
     * A null dir shows the roots; a directory replaces the panel with its subfolders and fills the
     * Selector's left list with its accepted files; any other non-null File, such as a
     * double-clicked file, only enables the up button.
     */
    private void changeDir(File dir) {
        upBtn.setEnabled(dir != null);
        
        if (dir != null) {
            Vector dirNodes = new Vector();
            Vector fileNodes = new Vector();
            
            if (dir.isDirectory()) {
                root = new FileNode(dir);
                content.removeAll();
                setCurDirLbl(root.getLabel());
                // listFiles returns null if the directory can't be read; the panel then stays
                // empty and the Selector keeps its old left data.
                File[] files = dir.listFiles();
                if (files != null) {
                    File file = null;
                    for (int loop = 0; loop < files.length; loop++) {
                        file = files[loop];
                        if (isValid(file)) {
                            if (file.isDirectory()) {
                                dirNodes.add(new FileNode(file));
                            } else {
                                fileNodes.add(new FileNode(file));
                            }
                        }
                    }
                    
                    // add directories
                    Collections.sort(dirNodes);
                    // dirNodes was sorted by FileNode.compareTo, case-insensitive by name, so
                    // folders appear alphabetically.
                    int size = dirNodes.size();
                    for (int loop = 0; loop < size; loop++) {
                        addNode((FileNode)dirNodes.get(loop));
                    }
                    
                    // add files
                    Vector selectedNameList = chooser.getSelectedNameList();
                    // Files whose label is already in the selected list are left out, so a pick
                    // never shows on both sides; e.g. with a.jpg selected and a.jpg, b.jpg
                    // present, only b.jpg is offered. Matching is by name alone, so a same-named
                    // file in another folder is hidden too.
                    Vector unselectedNodes = new Vector();
                    for (int loop = 0; loop < fileNodes.size(); loop++) {
                        if (!selectedNameList.contains(((FileNode)fileNodes.get(loop)).getLabel())) {
                            unselectedNodes.add(fileNodes.get(loop));
                        }
                    }
                    
                    Collections.sort(unselectedNodes);
                    size = unselectedNodes.size();
                    Object[] nodeArray = new Object[size];
                    nodeArray = unselectedNodes.toArray(nodeArray);
                    // Files go only to the Selector; they are never added to content.
                    chooser.setLeftData(nodeArray);
                }
            }
        } else {
            setCurDirLbl("Root");
            listRoots();
        }
        // The panel's children may have been replaced, so it is laid out and painted again.
        content.revalidate();
        content.repaint();
    }
    
    /**
     * Returns images selected by the user
     */
    public List getImages() {
        // Copies the Selector's right-list elements in their order, or returns an empty list when
        // it gives null; chooser must already exist.
        Vector selectedImages = new Vector();
        
        Enumeration en = chooser.getRightData();
        if (en != null) {
            while (en.hasMoreElements()) {
                selectedImages.add(en.nextElement());
            }
        }
        return selectedImages;
    }
    
    private void addNode(FileNode node) {
        if (node == null) return;
        
        // This listener is what makes the node respond to single and double clicks.
        node.addMouseListener(this);
        content.add(node);
    }
    
    private void setCurDirLbl(String text) {
        // The leading spaces leave a gap after the folder icon.
        curDirLbl.setText("   " + text);
    }
    
    public Component getContent() {
        // Rebuilds only if the UI was never built; the constructor normally has done it.
        if (content == null) {
            buildUI();
        }
        
        // Each call builds a fresh panel tree and, through getSelectorPanel, a fresh Selector that
        // replaces the previous one, so earlier picks are no longer read by getImages.
        master = new JPanel(new BorderLayout());
        JPanel p1 = new JPanel(new BorderLayout());
        p1.setOpaque(true);
        p1.setBackground(Color.white);
        
        JPanel p2 = new JPanel(new BorderLayout());
        p2.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        p2.add(curDirLbl, BorderLayout.WEST);
        p2.add(upBtn, BorderLayout.EAST);
        
        JPanel p3 = new JPanel(new BorderLayout());
        p3.setOpaque(true);
        p3.setBackground(Color.white);
        // NORTH keeps the node grid at its preferred height at the top instead of stretching rows
        // over the viewport.
        p3.add(content, BorderLayout.NORTH);
        
        JScrollPane sPane = new JScrollPane(p3);
        Dimension size = p3.getPreferredSize();
        // Width follows the content at build time, height is fixed at 100; e.g. a 180-pixel-wide
        // list gives a 180x100 scroll area.
        sPane.setPreferredSize(new Dimension(size.width, 100));
        sPane.setMinimumSize(new Dimension(size.width, 100));
        
        p1.add(p2, BorderLayout.NORTH);
        p1.add(sPane, BorderLayout.CENTER);
        
        master.add(p1, BorderLayout.CENTER);
        master.add(getSelectorPanel(), BorderLayout.SOUTH);
        return master;
    }
    
    public Component getSelectorPanel() {
        JPanel master = new JPanel(new BorderLayout());

        // The two strings are the titles of the left and right lists.
        chooser = new Selector(true, "Images", "Selected Images");
        master.add(chooser, BorderLayout.CENTER);
        JPanel empty = new JPanel();
        master.add(empty, BorderLayout.SOUTH);

        return master;
    }
    
    /**
     * Determines whether a given node is a system root
     */
    private boolean isSystemRoot(FileNode node) {
        boolean isRoot = false;
        
        File[] roots = File.listRoots();
        for (int loop = 0; loop < roots.length; loop++) {
            if (roots[loop] == node.getNodeFile()) {
                isRoot = true;
            }
        }
        return isRoot;
    }
    
    private boolean isValid(File file) {
        if (file == null) return false;
        
        boolean valid = false;
        if (file.isDirectory()) {
            valid = true;
        } else if (fileFilter.accept(file)) {
            valid = true;
        }
        return valid;
    }
    
    public void mouseClicked(MouseEvent event) {
        Object source = event.getSource();
        // The first click of a double click also arrives with count 1, so a node is highlighted
        // before it is opened.
        if (event.getClickCount() == 1) {
            if (source instanceof FileNode) {
                if (currentSelected != null) {
                    // this will restore font
                    currentSelected.setSelected(false);
                }
                
                currentSelected = (FileNode)source;
                currentSelected.setSelected(true);
            }
        } else if (event.getClickCount() == 2) {
            if (source instanceof FileNode) {
                // Plain files reach changeDir too, where only the up button changes.
                changeDir(((FileNode)source).getNodeFile());
            }
        }
    }
    public void mouseEntered(MouseEvent event) {}
    public void mouseExited(MouseEvent event) {}
    public void mousePressed(MouseEvent event) {}
    public void mouseReleased(MouseEvent event) {}
    
    /**
     * Returns itself without configuring anything; only its inherited icons are used.
     */
    private static class FileTreeRenderer extends DefaultTreeCellRenderer {
        private final FileBrowserMgr owner;
        
        private FileTreeRenderer(FileBrowserMgr owner) {
            super();
            this.owner = owner;
        }
        
        public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            
            return this;
        }
    }
    
    private void debug(Object obj) {
        System.out.println("FileBrowserMgr>" + obj.toString());
    }
    
}
