package com.telroto.vuz.ui.menu;

import com.telroto.vuz.ui.filebrowser.AddAlbumDialog;
import com.telroto.vuz.ui.util.CursorUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

/**
 * "New" menu item
 */
public class NewMenuItem extends ZMenuItem {

    public NewMenuItem(String label) {
        super(label);
    }

    public void doAction(ActionEvent e) {
        // The modal dialog's setVisible blocks this thread until the dialog closes, so the cursor
        // is reset only after that.
        new Thread(new Runnable() {
                public void run() {
                    frame.setCursor(CursorUtil.getWaitCursor());

                    AddAlbumDialog dlg = new AddAlbumDialog(frame);
                    dlg.setModal(true);

                    Dimension frameSize = frame.getSize();
                    Dimension dlgSize = dlg.getSize();

                    // Frame 800x600 and dialog 200x100 give (300, 250).
                    int dlgPosX = (frameSize.width / 2) - (dlgSize.width / 2);
                    int dlgPosY = (frameSize.height / 2) - (dlgSize.height / 2);
                    dlg.setLocation(dlgPosX, dlgPosY);
                    dlg.pack();
                    dlg.setVisible(true);

                    frame.setCursor(CursorUtil.getDefaultCursor());
                }
            }).start();
    }

    private void debug(Object obj) {
        System.out.println("NewMenuItem>" + obj.toString());
    }
}
