package com.telroto.vuz.ui.menu;

import com.telroto.vuz.ui.filebrowser.AddAlbumDialog;
import com.telroto.vuz.ui.util.CursorUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * "New" menu item
 */
public class NewMenuItem extends ZMenuItem {

    public NewMenuItem(String label) {
        super(label);
    }

    public void doAction(ActionEvent e) {
        // Queued on the event thread, where Swing builds and shows the dialog. Its modal setVisible
        // returns only once the dialog closes, so the cursor is reset only after that.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    frame.setCursor(CursorUtil.getWaitCursor());

                    AddAlbumDialog dlg = new AddAlbumDialog(frame);
                    dlg.setModal(true);

                    dlg.pack();
                    Dimension frameSize = frame.getSize();
                    Dimension dlgSize = dlg.getSize();

                    // Frame 800x600 at (0, 0) and dialog 200x100 give (300, 250).
                    int dlgPosX = frame.getX() + (frameSize.width / 2) - (dlgSize.width / 2);
                    int dlgPosY = frame.getY() + (frameSize.height / 2) - (dlgSize.height / 2);
                    dlg.setLocation(dlgPosX, dlgPosY);
                    dlg.setVisible(true);

                    frame.setCursor(CursorUtil.getDefaultCursor());
                }
            });
    }

    private void debug(Object obj) {
        System.out.println("NewMenuItem>" + obj.toString());
    }
}
