package com.telroto.vuz.ui.media;

import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.album.ZMedia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Thumbnail index of one album. The thumbnails sit in a single inner panel placed at (0,0), so a
 * point of this panel finds its thumbnail with two getComponentAt calls.
 */
public class MediaIndexPanel extends JPanel {
  private ZAlbum album;
  private JPanel thumbnails;
  private MediaSelectionHandler selectionHandler;

  public MediaIndexPanel() {
    super(new BorderLayout());
    selectionHandler = new MediaSelectionHandler();
    thumbnails = new JPanel(new GridLayout(0, 4, 4, 4));
    add(thumbnails, BorderLayout.NORTH);
  }

  /**
   * Shows one thumbnail per media of the album, in position order. A null album shows none.
   */
  public void setAlbum(ZAlbum album) {
    this.album = album;
    thumbnails.removeAll();
    if (album != null) {
      ZMedia[] medias = album.getMediaAsArray();
      for (int i=0; i<medias.length; i++) {
        thumbnails.add(new ImagePanel(medias[i]));
      }
    }
    thumbnails.revalidate();
    repaint();
  }

  public ZAlbum getAlbum() {
    return album;
  }

  /**
   * Marks the thumbnail of the media with this name and unmarks the others; null unmarks all.
   */
  public void updateSelected(String name) {
    int count = thumbnails.getComponentCount();
    for (int i=0; i<count; i++) {
      ImagePanel panel = (ImagePanel) thumbnails.getComponent(i);
      panel.setSelected(panel.getMedia().getName().equals(name));
    }
  }

  public MediaSelectionHandler getSelectionHandler() {
    return selectionHandler;
  }

  private void debug(Object msg) {
    System.out.println("MediaIndexPanel>" + msg.toString());
  }

  /**
   * One thumbnail with the media's name under it. A click selects it, a double click opens the
   * media, and a drag starts MediaViewerMgr's reorder.
   */
  public class ImagePanel extends JPanel {
    private ZMedia media;

    ImagePanel(ZMedia media) {
      super(new BorderLayout());
      this.media = media;
      // The thumbnail is read afresh each time, since saving an image rewrites it under the same
      // name.
      File thumbnail = new File(media.getFile().getParent(), media.getThumbnail());
      ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(thumbnail.getPath()));
      add(new JLabel(icon), BorderLayout.CENTER);
      add(new JLabel(media.getName(), JLabel.CENTER), BorderLayout.SOUTH);
      setSelected(false);

      addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          // A double click also delivers a single click first, so the thumbnail is marked before
          // the media opens.
          if (e.getClickCount() == 2) {
            MediaViewerMgr.getInstance().showMedia(ImagePanel.this.media);
          } else {
            updateSelected(ImagePanel.this.media.getName());
            selectionHandler.notifySelectionChanged(ImagePanel.this.media.getNode());
          }
        }
      });
      DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
        this, DnDConstants.ACTION_MOVE, MediaViewerMgr.getInstance());
    }

    public ZMedia getMedia() {
      return media;
    }

    void setSelected(boolean selected) {
      setBorder(selected ? BorderFactory.createLineBorder(Color.blue, 2)
                         : BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
  }
}
