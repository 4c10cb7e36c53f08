package com.telroto.vuz.ui.html;

import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.util.HtmlWriterParams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Shows the parameters, both user defined and computed, for
 * generating the HTML pages.
 * <p>
 * The MainPanel instantiates all needed data prior to generation
 * and provides returns for each.
 * <p>
 * The class is built as a JPanel.
 * <p>
 * User selects a particular album that is to be
 * HTML-ized. This action resets the UI and redefines the
 * necessary characteristics.
 */
public class HtmlWriterMainPanel extends JPanel {
    /** Defines the current album selected for action. */
    private ZAlbum album;

    /** From which to choose a set of image albums for HTML */
    private ZAlbum[] albums;

    /** Shows the available collections and allows selection for HTML */
    private JComboBox albumCombo;

    /** Shows and lets the user define the album name */
    private JTextField albumNameFld;

    /** Show and lets the user change the banner link address. */
    private JTextField bannerLinkFld;

    /** Shows the current album description, or promotion. */
    private JTextArea descArea;

    /** Shows the current background color in use; setable */
    private JPanel backgroundDisp;

    /** Shows the current foreground (text) color in use; setable */
    private JPanel textDisp;

    /** The album desired name for the website. */
    private String albumDisplayName;

    /** The URL associated with the banner image. */
    private String bannerLink;

    /** A promotional description for the album. */
    private String albumDesc;

    /** Refresh each time the button is pressed! */
    private Color backGroundColor;

    /** Refresh each time the button is pressed! */
    private Color textColor;

    /** Four-pixel empty border. */
    private Border emptyB4;

    /** Eight-pixel empty border. */
    private Border emptyB8;

    /** Panel boundary; */
    private Border bevelB;

    /** Etched border for the titled areas. */
    private Border etchedB;

    /** Column width of typical user input fields.*/
    private static final int MAX_WIDTH = 30;

    /**
     * Now that we know about ZAlbum, get them all!
     * @param albums Albums for which we'll be generating HTML.
     */
    public HtmlWriterMainPanel(ZAlbum[] albums) {
        this.albums = albums;
        // The albums array must be set before buildUI, because the combo box is filled from it.
        buildUI();
    }

    /**
     * Client reset of sorts.
     * @param album Currently selected album.
     */
    public void setAlbum(ZAlbum album) {
        this.album = album;
        // Selecting the item fires the combo's action listener, which reloads the fields through
        // updateParams.
        albumCombo.setSelectedItem(this.album);
    }


    /**
     * Who accesses the current album?
     * @return album on <code>this</code>
     */
    public ZAlbum getAlbum() {
        return album;
    }

    /**
     * Accessor.
     * @return description from the JTextArea.
     */
    public String getDescription() {
        return descArea.getText();
    }

    /**
     * Banner links are not used.
     * @return Always an empty string.
     */
    public String getBannerLink() {
        return "";
    }

    /**
     * Accessor.
     * @return The intended display name of the album (title).
     */
    public String getDisplayName() {
        return albumNameFld.getText();
    }

    /**
     * Accessor.
     * @return Color data member.
     */
    public Color getBackgroundColor() {
        return backGroundColor;
    }

    /**
     * Accessor.
     * @return Fg color data member.
     */
    public Color getForegroundColor() {
        return textColor;
    }

    /**
     * Applies the writer parameters of the album chosen in the selector.
     */
    private void updateParams(ZAlbum album) {
        // With no selection in the combo there is nothing to load, and the current fields are
        // kept.
        if (album == null)
            return;
        this.album = album;
        HtmlWriterParams params = album.getWriterParams();
        albumNameFld.setText(params.albumDisplayName);
        descArea.setText(params.albumDescription);
        // The colour setters require a non-null colour, so the album's params must hold both
        // colours.
        updateBGDisplay(params.backgroundColor);
        updateFGDisplay(params.textColor);
    }

    /**
     * User interface assembly.
     */
    private void buildUI() {
        emptyB4 = BorderFactory.createEmptyBorder(4,4,4,4);
        emptyB8 = BorderFactory.createEmptyBorder(8,8,8,8);
        bevelB = BorderFactory.createRaisedBevelBorder();
        etchedB = BorderFactory.createEtchedBorder();
        setLayout(new BorderLayout());
        setBorder(emptyB4);
        add(getAlbumSelector(), BorderLayout.NORTH);
        add(getOptionSelector(), BorderLayout.CENTER);
        Dimension dim = getPreferredSize();
        // The preferred width is grown by half while the height is kept. For example, 400 x 300
        // becomes 600 x 300.
        dim = new Dimension(dim.width + dim.width / 2, dim.height);
        setPreferredSize(dim);

        // Select the active album for html generation.
        updateParams((ZAlbum)albumCombo.getSelectedItem());
    }


    /**
     * Selects the album for HTML pages.
     */
    private JPanel getAlbumSelector() {
        // Put one etch around name/title pairs.
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.setBorder(emptyB4);

        JPanel panel1a = new JPanel(new BorderLayout());
        panel1a.setBorder(BorderFactory.
	    createTitledBorder(etchedB, "Select Album"));

        // Labels on the left.
        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

        JPanel combo1Panel = new JPanel(new BorderLayout());
        combo1Panel.add(new JLabel("Album"), BorderLayout.WEST);

        JPanel combo2Panel = new JPanel(new BorderLayout());
        combo2Panel.add(new JLabel("Album Display Name"), BorderLayout.WEST);

        labelPanel.add(combo1Panel, BorderLayout.NORTH);
        labelPanel.add(combo2Panel, BorderLayout.CENTER);

        // Input selector
        JPanel valuePanel = new JPanel(new BorderLayout());
        valuePanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

        JPanel combo1Panel2 = new JPanel(new BorderLayout());
        albumCombo = new JComboBox(albums);
        albumCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                JComboBox cb = (JComboBox)ae.getSource();
                ZAlbum album = (ZAlbum)cb.getSelectedItem();
                updateParams(album);
            }
        });

        // The prototype fixes the combo width at 20 characters, whatever the album names are.
        albumCombo.setPrototypeDisplayValue("12345678901234567890");
        albumCombo.setEditable(false);
        albumCombo.setActionCommand("Album Change");
        combo1Panel2.add(albumCombo, BorderLayout.WEST);

        JPanel combo2Panel2 = new JPanel(new BorderLayout());
        albumNameFld = new JTextField(15);
        ZAlbum selected = (ZAlbum)albumCombo.getSelectedItem();
        // The name field first shows the album's own name, and stays empty with no album. The call
        // at the end of buildUI then overwrites it.
        if (selected != null)
            albumNameFld.setText(selected.getName());
        combo2Panel2.add(albumNameFld, BorderLayout.WEST);

        valuePanel.add(combo1Panel2, BorderLayout.NORTH);
        valuePanel.add(combo2Panel2, BorderLayout.CENTER);

        panel1a.add(labelPanel, BorderLayout.WEST);
        panel1a.add(valuePanel, BorderLayout.CENTER);
        panel1.add(panel1a, BorderLayout.CENTER);

        return panel1;
    }


    /**
     * Options panel: colors and description.
     */
    private JPanel getOptionSelector() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(emptyB4, bevelB));

        JPanel panel1 = new JPanel(new BorderLayout());
        TitledBorder tb =
            BorderFactory.createTitledBorder(etchedB, "Options");
        panel1.setBorder(BorderFactory.createCompoundBorder(emptyB4, tb));

        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(getColorPanel(), BorderLayout.CENTER);
        panel2.add(getDescriptionPanel(), BorderLayout.SOUTH);

        panel1.add(panel2, BorderLayout.NORTH);
        panel.add(panel1, BorderLayout.CENTER);

        return panel;
    }


    /**
     * The panel in which to put the banner hyperlink.
     * NOTE: Not used.
     * @return JPanel playcard for insertion.
     */
    private JPanel getBannerLinkPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        // lets the user change the banner for this album
        bannerLinkFld = new JTextField(MAX_WIDTH);

        // Default banner link.
        String defaultUrl = "http://www.photoalbum.example";
        bannerLinkFld.setText(defaultUrl);

        JPanel bPanel = new JPanel();
        bPanel.add(new JLabel("Banner Link"));
        bPanel.add(bannerLinkFld);
        panel.add(bPanel, BorderLayout.WEST);
        return panel;
    }

    /**
     * Shows current color passed.
     * @param color color to apply to background display panel.
     */
    public void updateBGDisplay(Color color) {
        // The stored colour is what getBackgroundColor returns. It is also the initial choice
        // offered by the Select button.
        backGroundColor = color.getRGB() == -1 ? Color.white : color;
        backgroundDisp.setBackground(backGroundColor);
        backgroundDisp.invalidate();
        backgroundDisp.repaint();
    }

    /**
     * Shows current color passed.
     * @param color color to apply to text color display panel.
     */
    public void updateFGDisplay(Color color) {
        textColor = color.getRGB() == -1 ? Color.white : color;
        textDisp.setBackground(textColor);
        textDisp.invalidate();
        textDisp.repaint();
    }

    /**
     * Background and foreground color selectors,
     * each with a label, a color sample and a select button.
     */
    private JPanel getColorPanel() {
        JPanel panel1 = new JPanel(new BorderLayout());
        // Zero rows with one column gives one row per added panel, each of equal height.
        JPanel panelBox = new JPanel(new GridLayout(0, 1));

        // Background color: Default is #333333 Gray 20
        backGroundColor = new Color(51, 51, 51);
        JPanel bg1Panel = new JPanel(new BorderLayout());
        bg1Panel.setBorder(emptyB4);
        JLabel lbl = new JLabel("Background Color");
        JPanel cPanel = new JPanel(new BorderLayout());
        cPanel.setBorder(BorderFactory.createEmptyBorder(2, 14, 2, 14));
        backgroundDisp = new JPanel();
        backgroundDisp.setBorder(BorderFactory.createLineBorder(Color.black));
        backgroundDisp.setOpaque(true);
        backgroundDisp.setBackground(backGroundColor);
        cPanel.add(backgroundDisp, BorderLayout.CENTER);

        JButton btn = new JButton("Select...");
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // showDialog returns null when the user cancels, so the previous colour is kept.
                Color newColor = JColorChooser.showDialog(HtmlWriterMainPanel.this,
	            "Choose Background Color", backGroundColor);
                if (newColor != null)
                    updateBGDisplay(newColor);
            }
        });

        bg1Panel.add(lbl, BorderLayout.WEST);
        bg1Panel.add(cPanel, BorderLayout.CENTER);
        bg1Panel.add(btn, BorderLayout.EAST);

        // Text color: Default is CCCCCC Gray 80
        textColor = new Color(204, 204, 204);
        JPanel fg1Panel = new JPanel(new BorderLayout());
        fg1Panel.setBorder(emptyB4);
        lbl = new JLabel("Foreground Color");
        JPanel cfPanel = new JPanel(new BorderLayout());
        cfPanel.setBorder(BorderFactory.createEmptyBorder(2, 14, 2, 14));
        textDisp = new JPanel();
        textDisp.setBorder(BorderFactory.createLineBorder(Color.black));
        textDisp.setOpaque(true);
        textDisp.setBackground(textColor);
        cfPanel.add(textDisp, BorderLayout.CENTER);

        btn = new JButton("Select...");
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                Color newColor = JColorChooser.showDialog( HtmlWriterMainPanel.this,
	            "Choose Text Color", textColor);
                if (newColor != null)
                    updateFGDisplay(newColor);
            }
        });

        fg1Panel.add(lbl, BorderLayout.WEST);
        fg1Panel.add(cfPanel, BorderLayout.CENTER);
        fg1Panel.add(btn, BorderLayout.EAST);

        panelBox.add(bg1Panel);
        panelBox.add(fg1Panel);

        panel1.add(panelBox, BorderLayout.CENTER);

        return panel1;
    }

    /**
     * Puts heading and text area together.
     */
    private JPanel getDescriptionPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel panel1 = new JPanel(new BorderLayout());

        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        headerPanel.add(new JLabel("Album Description"), BorderLayout.WEST);

        // Four rows of MAX_WIDTH columns set the preferred size. The scroll pane handles longer
        // descriptions.
        descArea = new JTextArea(4, MAX_WIDTH);
        panel1.add(headerPanel, BorderLayout.NORTH);
        panel1.add(new JScrollPane(descArea), BorderLayout.CENTER);

        panel.add(panel1, BorderLayout.CENTER);
        return panel;
    }


    /**
     * Debug aid.
     */
    private void debug(Object o) {
        System.out.println("HtmlWriterMainPanel>" + o.toString());
    }
}
