/*
 * One row in the file browser: a white panel with a folder or file icon and the file's name, whose
 * text turns bold italic on setSelected(true). The type is fixed at construction from whether the
 * File is a directory or a plain file. Nodes sort case-insensitively by name, and getLabel gives
 * the name matched against selected entries, falling back to the full path for roots that have no
 * name.
 */
package com.telroto.vuz.ui.filebrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FileNode extends JPanel implements Comparable {
    public static final int DIR_TYPE = 0;
    public static final int FILE_TYPE = 1;
    
    private File nodeFile;
    private JLabel iconLbl;
    private JLabel textLbl;
    private FileTreeRenderer renderer;
    /**
     * Keeps its default 0, equal to DIR_TYPE, when the File is neither a directory nor a file,
     * e.g. a missing path, which then gets the folder icon.
     */
    private int nodeType;
    private Font normalFont;
    private Font boldFont;

    /**
     * Creates a new instance of FileNode
     */
    public FileNode(File nodeFile) {
        this.nodeFile = nodeFile;
        
        if (this.nodeFile.isDirectory()) {
            nodeType = DIR_TYPE;
        } else if (this.nodeFile.isFile()) {
            nodeType = FILE_TYPE;
        }
        
        // Must precede buildUI, which takes its icons from the renderer.
        renderer = new FileTreeRenderer(this);
        buildUI();
    }
    
    private void buildUI() {
        setLayout(new BorderLayout());
        setOpaque(true);
        setBackground(Color.white);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        
        Icon icon = (nodeType == DIR_TYPE) ? renderer.getClosedIcon() : renderer.getLeafIcon();
        
        String label = nodeFile.getName();
        // A root such as C:\ has an empty name, so its path is shown instead.
        if (label.trim().length() < 1) {
            label = nodeFile.getPath();
        }
        
        iconLbl = new JLabel(icon);
        textLbl = new JLabel("   " + label);
        normalFont = textLbl.getFont();
        // The selection style keeps family and size but adds bold and italic.
        boldFont = new Font(normalFont.getName(), Font.BOLD | Font.ITALIC, normalFont.getSize());
        
        add(iconLbl, BorderLayout.WEST);
        add(textLbl, BorderLayout.CENTER);
    }
    
    public String getLabel() {
        // Same rule as the shown text, without the leading spaces; empty only when nodeFile is
        // null.
        String label = "";
        if (nodeFile != null) {
            label = nodeFile.getName();
            if (label.trim().length() < 1) {
                label = nodeFile.getPath();
            }
        }
        return label;
    }
    
    public int getNodeType() {
        return nodeType;
    }
    
    public File getNodeFile() {
        return nodeFile;
    }
    
    public void setSelected(boolean isSelected) {
        textLbl.setFont(isSelected ? boldFont : normalFont);
    }

    ///////////////////////////// Comparable implementations
    
    public int compareTo(Object object) {
        int pos = 0;
        if (object instanceof FileNode) {
            // Case-insensitive by name, e.g. apple sorts before Banana; anything that isn't a
            // FileNode compares as equal.
            pos = nodeFile.getName().compareToIgnoreCase(((FileNode)object).getNodeFile().getName());
        }
        return pos;
    }
    
    public String toString() {
        // The plain name with no path fallback, so a root gives an empty string.
        return nodeFile.getName();
    }
    
    ///////////////////////////// helpers
    
    private static class FileTreeRenderer extends DefaultTreeCellRenderer {
        private final FileNode owner;
        
        private FileTreeRenderer(FileNode owner) {
            super();
            this.owner = owner;
        }
        
        /**
         * Ignores its arguments and returns itself; the node only borrows its closed and leaf
         * icons.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            
            return this;
        }
    }
    
    private void debug(Object obj) {
        System.out.println("FileNode>" + obj.toString());
    }
}
