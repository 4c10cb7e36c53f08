/*
 * Starts a slideshow of the album named by the menu item that fired the action. The shared
 * instance gets the album manager from the context once, in its constructor. On each event it
 * reads the menu item's action command as an album name, looks it up through the album manager,
 * and passes the result to the slideshow manager singleton.
 */
package com.telroto.vuz.ui.action;

import com.telroto.vuz.VuZ;
import com.telroto.vuz.album.AlbumMgr;
import com.telroto.vuz.album.ZAlbum;
import com.telroto.vuz.ui.Controller;
import com.telroto.vuz.ui.slideshow.SlideShowMgr;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class SlideShowAction extends ZAction 
{
   private static SlideShowAction instance;
   private AlbumMgr albumMgr;
//-----------------------------------------------------------------------------

   public static SlideShowAction getInstance() 
   {
      if (instance == null)
         instance = new SlideShowAction();
      return instance;
   }
//-----------------------------------------------------------------------------

   private SlideShowAction()
   {
      //get AlbumMgr from the context
      Controller controller = VuZ.getInstance().getContext()
            .getController("com.telroto.vuz.album.AlbumMgr");
      // The lookup runs only once, so if the album manager is not registered at the first
      // getInstance call, albumMgr stays null and every later event is ignored.
      if (controller != null)
         albumMgr = (AlbumMgr)controller;
   }
//-----------------------------------------------------------------------------

   public void actionPerformed(ActionEvent event) 
   {
      ZAlbum album = null;
        
      //get album name from the event source
      Object srcObj = event.getSource();
      if (srcObj instanceof JMenuItem) {
         String albumName = ((JMenuItem)srcObj).getActionCommand();

         //get ZAlbum corresponding to the album name
         if (albumMgr != null) {
            album = albumMgr.getAlbum(albumName);
            //start the slideshow
            SlideShowMgr mgr = SlideShowMgr.getInstance();
            mgr.startSlideShow(album);
         }
      }
   }
//-----------------------------------------------------------------------------
   private void debug(Object o) 
   {
      System.out.println("SlideShowAction>" + o.toString());
   }
}
