/*
 * Starts the application: main chooses the Swing look and feel, then the constructor shows a
 * splash image while the main window is built and started, and disposes the splash once that work
 * returns.
 */
package com.telroto.vuz;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.UIManager;

public class MainApp {
    public MainApp() {
       
        URL splash = ClassLoader.getSystemResource("img/splashscreen.gif");
        JLabel label = new JLabel(new ImageIcon(splash));

        JWindow splashWindow = new JWindow();
        splashWindow.getContentPane().setLayout(new BorderLayout());
        splashWindow.getContentPane().add(label, BorderLayout.CENTER);
        Dimension screenSize =
            Toolkit.getDefaultToolkit().getScreenSize();
        Dimension labelSize = label.getPreferredSize();
        // Centres the splash from the label's preferred size, e.g. a 1920-pixel-wide screen and a
        // 400-pixel-wide label give x = 960 - 200 = 760.
        splashWindow.setLocation(screenSize.width / 2 - labelSize.width / 2,
                                 screenSize.height / 2 - labelSize.height /
                                 2);
        splashWindow.setVisible(true);
        splashWindow.pack();

        // Building and starting VuZ runs on this same thread, so the splash stays visible for the
        // whole of that work.
        VuZ vuz = new VuZ();
        vuz.startApp();

        if (splashWindow != null)
            splashWindow.dispose();

    }

    public static void main(String[] args) {
        String os = System.getProperty("os.name");
        try {
            // Matches any os.name beginning with "win" regardless of case; every other system gets
            // the cross-platform look and feel.
            if(os.toLowerCase().startsWith("win"))
                javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            else
                javax.swing.UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch(Exception e) {
            System.err.println("Error loading L&F: " + e);
            // A look-and-feel failure ends the process before any window is created, with exit
            // status 0.
            System.exit(0);
        }

         new MainApp();
    }

    private void debug(Object obj)
    {
        System.out.println("MainApp: "+obj.toString());
    }
}
