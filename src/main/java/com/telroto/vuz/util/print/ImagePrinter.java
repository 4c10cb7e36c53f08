/*
 * Prints one image through the Java print API: a single lazily created instance keeps a page
 * format and printer job, setup edits the format, and print hands an inner Printable the image,
 * each dialog on its own thread.
 */
package com.telroto.vuz.util.print;

import com.telroto.vuz.VuZ;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

public class ImagePrinter
{
	private static ImagePrinter instance;
	private PageFormat pageFormat;
	private PrinterJob printerJob;
	protected Image printImage;
	private Paper paper;
	
	/**
	 * Created on first call and reused after, so the page format chosen in setup carries over to
	 * later prints.
	 */
	public static ImagePrinter getInstance() throws PrinterException
	{
		if (instance == null)
		{
			instance = new ImagePrinter();
		}
		return instance;
	}
	
	private ImagePrinter() throws PrinterException
	{
		paper= new Paper();
		// Printable area in points: origin 72 across and 108 down, 468 wide by 576 tall.
		paper.setImageableArea(72,108,468,576);
		pageFormat= new PageFormat();
		pageFormat.setPaper(paper);
		printerJob= PrinterJob.getPrinterJob();
	}
	
	public void setup()
	{
		new Thread(
			new Runnable()
			{
				public void run()
				{
					// A cancelled dialog returns the format passed in, so the current settings are
					// kept.
					pageFormat= printerJob.pageDialog(pageFormat);
				}
			}).start();
	}
	
	public void print(Image image) throws PrinterException
	{
		// Stored in a field because the inner Printable reads it when the job renders.
		printImage= image;
		new Thread(
					new Runnable()
					{
						public void run()
						{
							printerJob.setPrintable(new ZPrintable(), pageFormat);
							if (!printerJob.printDialog()) return;
							try
							{
								printerJob.print();
							}
							catch (PrinterException pe)
							{
								JOptionPane.showMessageDialog(VuZ.getInstance().getFrame(), "Printing Error - " + pe.getMessage());
							}
						}
					}).start();
	}
	
	private void debug(Object o)
	{
		System.out.println("ImagePrinter>" + o.toString());
	}
	
	/***************************************************************
	 * inner class ZPrintable
	 */
	class ZPrintable implements Printable
	{
		public int print(Graphics g, PageFormat format, int index)
		{
			// Moves the origin to the printable area's corner so the image is drawn there; index 0
			// is the only page, so the job prints one page.
			g.translate((int) format.getImageableX(), (int) format.getImageableY());
			if (index == 0)
			{
				g.drawImage(printImage, 0, 0, null);
				return Printable.PAGE_EXISTS;
			}
			else
			{
				return Printable.NO_SUCH_PAGE;
			}
		}
	}
}
