/*
 * Acts both as the PrintServiceLookup and as the only PrintService that lookup returns, so every
 * lookup, default or filtered, yields this same object. A job from createPrintJob takes the Doc's
 * data as a Pageable, renders its page 0 onto a white image sized to that page's format, and then
 * publishes the Pageable and the image in two static fields for tests to read after printing.
 * Every attribute query answers with an empty set, null or false, and listeners are accepted but
 * never called.
 */
package com.telroto.vuz;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.Arrays;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * A stand-in print service for the tests, as CI has no printer. It is registered for
 * PrintServiceLookup through META-INF/services, so PrinterJob finds it as the default service. A
 * job spooled to it draws page 0 of the program's Pageable into a BufferedImage, and that is all
 * it does: it supports no attributes.
 */
public class TestPrinter extends PrintServiceLookup implements PrintService {

    /** The Pageable of the last job and its page 0 as drawn, one point to a pixel. */
    static volatile Pageable pageable;
    /**
     * Written in print only after pageable, so a test that reads page and sees a new image also
     * sees that job's pageable; both keep their old values when a job fails, and stay null until
     * the first job succeeds.
     */
    static volatile BufferedImage page;

    /**
     * Flavor and attributes are ignored: this one service comes back even for a flavor that
     * isDocFlavorSupported rejects.
     */
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        return new PrintService[] {this};
    }

    public PrintService[] getPrintServices() {
        return new PrintService[] {this};
    }

    /**
     * An empty array rather than null, so callers can loop over the result.
     */
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return this;
    }

    public String getName() {
        return "Test Printer";
    }

    /**
     * Each call builds a new job object with no state of its own; its only output is the two
     * static fields.
     */
    public DocPrintJob createPrintJob() {
        return new DocPrintJob() {
            public PrintService getPrintService() {
                return TestPrinter.this;
            }

            // A fresh empty set on every call, so anything a caller adds to it is lost.
            public PrintJobAttributeSet getAttributes() {
                return new HashPrintJobAttributeSet();
            }

            // Listeners are dropped, so no job events are ever reported.
            public void addPrintJobListener(PrintJobListener listener) {
            }

            public void removePrintJobListener(PrintJobListener listener) {
            }

            public void addPrintJobAttributeListener(PrintJobAttributeListener listener,
                    PrintJobAttributeSet attributes) {
            }

            public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
            }

            // The request attributes are not read.
            public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
                try {
                    // A Doc whose data is not a Pageable fails this cast, and the catch below
                    // turns that into a PrintException.
                    Pageable job = (Pageable) doc.getPrintData();
                    PageFormat format = job.getPageFormat(0);
                    // Page sizes in points are truncated to whole pixels, for example 612 by 792
                    // points gives a 612 by 792 image, and 595.28 by 841.89 gives 595 by 841; a
                    // size under one point gives a zero dimension, which the image constructor
                    // rejects.
                    BufferedImage image = new BufferedImage((int) format.getWidth(),
                        (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    // A TYPE_INT_RGB image starts out black, so painting it white makes any area
                    // the page leaves undrawn read as paper.
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, image.getWidth(), image.getHeight());
                    // Only page 0 is drawn, and the value returned by print is not checked.
                    job.getPrintable(0).print(g, format, 0);
                    g.dispose();
                    pageable = job;
                    page = image;
                } catch (Exception e) {
                    // Cast, layout and drawing failures are all reported to the caller the same
                    // way.
                    throw new PrintException(e);
                }
            }
        };
    }

    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public PrintServiceAttributeSet getAttributes() {
        return new HashPrintServiceAttributeSet();
    }

    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return null;
    }

    public DocFlavor[] getSupportedDocFlavors() {
        return new DocFlavor[] {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};
    }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
        return Arrays.asList(getSupportedDocFlavors()).contains(flavor);
    }

    public Class<?>[] getSupportedAttributeCategories() {
        return new Class<?>[0];
    }

    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        return false;
    }

    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        return null;
    }

    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
            AttributeSet attributes) {
        return null;
    }

    public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
        return false;
    }

    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        // In the PrintService API a null result means no attribute was found unsupported.
        return null;
    }

    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }
}
