// Stand-in for the host IDE framework: prints the diagram of a JGo view.
package com.m7.wide.jstudio.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.SimpleDoc;
import javax.print.StreamPrintServiceFactory;

import com.m7.wide.LogMgr;
import com.nwoods.jgo.JGoView;

/**
 * Prints a view's diagram on one page, scaled down to fit. Without a display or a printer the
 * page goes to a PostScript file, whose path is printed.
 */
public class JGoViewPrinter {
	private JGoViewPrinter() {
	}

	public static void printJGoView(final JGoView view) {
		if (view == null) return;
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			Printable printable = new Printable() {
				public int print(Graphics g, PageFormat format, int page) {
					if (page > 0) return NO_SUCH_PAGE;
					Graphics2D g2 = (Graphics2D) g.create();
					try {
						Rectangle bounds = view.getDocument().computeBounds();
						int right = Math.max(1, bounds.x + bounds.width);
						int bottom = Math.max(1, bounds.y + bounds.height);
						double scale = Math.min(1.0, Math.min(format.getImageableWidth() / right,
							format.getImageableHeight() / bottom));
						g2.translate(format.getImageableX(), format.getImageableY());
						g2.scale(scale, scale);
						view.paintDocument(g2);
					}
					finally {
						g2.dispose();
					}
					return PAGE_EXISTS;
				}
			};
			if (GraphicsEnvironment.isHeadless() || job.getPrintService() == null) printToFile(printable);
			else {
				job.setPrintable(printable);
				if (job.printDialog()) job.print();
			}
		}
		catch (PrinterException | PrintException | IOException | RuntimeException e) {
			LogMgr.getUnhandledExceptionLogger().error("JGoViewPrinter.printJGoView", e);
		}
	}

	/** Writes the page to a PostScript file through the stream print service. */
	private static void printToFile(Printable page) throws IOException, PrintException {
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		File file = File.createTempFile("diagram", ".ps");
		try (OutputStream out = new FileOutputStream(file)) {
			StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, "application/postscript")[0]
				.getPrintService(out).createPrintJob().print(new SimpleDoc(page, flavor, null), null);
		}
		System.out.println("printed " + file);
	}
}
