/*
 * Turns a rendered Storm viewport into PDF bytes with iText, drawing each printer page through an
 * iText Graphics2D onto a document sized to the page format. save2PdfByteArray chooses which
 * viewports to print and opens and closes the document. save prints one viewport, rescaling the
 * shared format with adjustScale and restoring it afterwards. save relies on document and
 * pdfWriter, which are set only inside save2PdfByteArray.
 */
package com.melsaro.dashboard.html2pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import ice.debug.Debug;
import ice.ri.common.print.PrintUtilities;
import ice.storm.StormPrinter;
import ice.storm.Viewport;
import ice.storm.print.StormPageFormat;
import ice.util.unit.PointUnit;
import ice.util.unit.Unit;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PDFGenerator {
	private Viewport viewport;
	
	private StormPageFormat stormPageFormat;
	
	private boolean isFrameset;
  Document document;
  PdfWriter pdfWriter;
  private String[] fontDirectories;
	
  /**
   *
   * @param viewport
   * @param stormPageFormat
   * @param fontDirectories - directories to search for font files. Example:
   *
   * String[] fonts = new String[1];
   * fonts[0] = "C:/WINDOWS/fonts";
   *
   */
  public PDFGenerator(Viewport viewport, StormPageFormat stormPageFormat, String[] fontDirectories) {
		this.viewport = viewport;
		this.stormPageFormat = stormPageFormat;
    this.fontDirectories = fontDirectories;
	}
  
	public byte[] save2PdfByteArray() {
		try {
			// Sizes are truncated to whole points, and the same width and height size every PDF
			// page and its graphics.
			int w = (int) stormPageFormat.getPageWidth();
			int h = (int) stormPageFormat.getPageHeight();
			  
			Rectangle rect = new Rectangle(w, h);
			// step 1: creation of a document-object 
			document = new Document(rect, 0, 0, 0, 0);
		
			// step 2: we create a writer that listens to the document 
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			pdfWriter = PdfWriter.getInstance(document, byteOut);
			// step 3: we open the document 
			document.open();
			Vector viewports = new Vector(4, 2);
			viewport.getViewAndAllChildren(viewports);
			isFrameset = PrintUtilities.isFrameset(viewport);

			// For a frameset, format 3 prints the top viewport whole. Format 1 prints each
			// collected viewport except the first element of the list. Any other format prints no
			// page.
			if (isFrameset && stormPageFormat.getFramePrintFormat() != 3) {
				if (isFrameset && stormPageFormat.getFramePrintFormat() == 1) {
					int viewportCount = viewports.size();
					if (viewportCount > 1) {
						for (int j = 1; j < viewportCount; j++) {
							Viewport thisViewport = (Viewport) viewports.elementAt(j);
							save(thisViewport, w, h);
						}
					}
				}
			} else {
				save(viewport, w, h);
			}
			viewports.removeAllElements();
			// step 5: we close the document 
			document.close();
			Debug.trace("Finished generating PDF document!\nStart writing stream to file!");
			// Read only after document.close, which completes the PDF output into byteOut.
			byte[] bytes = byteOut.toByteArray();
			byteOut.close();
			return bytes;
		} catch (DocumentException de) {
			Debug.ex(de);
		} catch (IOException ioe) {
			Debug.ex(ioe);
		}
		// An iText or IO failure yields an empty array instead of an exception.
		return new byte[0];
	}
	
	private void save(Viewport viewport, 
						 int pageWidth, 
						 int pageHeight) {
    if (viewport == null)  {
        return;
    }
		StormPrinter currentPrinter = viewport.getPilot().createPrinter();

		// The scale comes from the printer's full content size. adjustScale also rewrites the
		// shared format's page size and margins before the printer receives it; the original
		// values are put back once this viewport is done.
		double origScale = stormPageFormat.getScale();
		double origWidth = stormPageFormat.getPageWidth();
		double origHeight = stormPageFormat.getPageHeight();
		// Slot 0 is left unused so the indexes match the margin numbers 1 to 4.
		double[] origMargins = new double[5];
		for (int i = 1; i <= 4; i++) {
			origMargins[i] = stormPageFormat.getMargin(i);
		}
		// Runs before the printer receives the format, so pages are laid out on the enlarged page.
		// The returned factor shrinks each page's drawing back down.
		double scale = adjustScale(stormPageFormat, currentPrinter.getDimension());
		currentPrinter.setStormPageFormat(stormPageFormat);
    FontMapper fontMapper = PdfUtils.getFontMapper(fontDirectories);

		int viewportPageCount = currentPrinter.getPageCount();
		Graphics2D g = null;
		PdfContentByte cb = null;
		try  {
			for (int page=0; page < viewportPageCount; page++) 
            {
                Debug.trace("Start generating PDF document page " + page);
				// step 4: we start a new page and draw on its content byte
				document.newPage();
                cb = pdfWriter.getDirectContent();
                // saveState here and restoreState in the finally bracket each page, so graphics
                // state does not carry into the next page.
                cb.saveState();

				g = cb.createGraphics(pageWidth, pageHeight, fontMapper);
				g.scale(scale, scale);
				try  {
					// A failure on one page is printed and the loop continues with the next page.
					currentPrinter.printPage(g, page);
				}
				catch (Exception e)  {
                    e.printStackTrace();
				}
				finally  {
                    g.dispose();
                    g = null;
                    cb.restoreState();
                    pdfWriter.flush();
				}
                Debug.trace("End generating PDF document page " + page);
			}
		} catch (Exception e) {
			Debug.ex(e);
		} finally {
			// Runs even when drawing throws, putting back the saved scale, size and margins for
			// the next viewport or caller.
			currentPrinter.dispose();
			stormPageFormat.setScale(origScale);
			stormPageFormat.setPageSize(new PointUnit(origWidth), new PointUnit(origHeight));
			for (int i = 1; i <= 4; i++) {
				stormPageFormat.setMargin(new PointUnit(origMargins[i]), i);
			}
			stormPageFormat.setImageableAreaChangedFlag(true);
		}
		
	}

	/**
	 * Returns the drawing scale and rewrites the format to scale 1, with page size and margins
	 * divided by that scale. With scale to fit, the scale is the smaller ratio of imageable size
	 * to content size: 500/1000 and 700/1000 give 0.5. Otherwise the format's own scale is used.
	 * At 0.5, a 595-point width becomes 1190, so content laid out on the larger page is drawn at
	 * half size.
	 */
	public static double adjustScale(StormPageFormat stormPageFormat, Dimension wholeThing) {
		double scale = stormPageFormat.getScale();
		
		if (stormPageFormat.isScaleToFitEnabled()) {
			double widthScale = stormPageFormat.getImageableWidth() / wholeThing.width;
			double heightScale = stormPageFormat.getImageableHeight() / wholeThing.height;
			scale = Math.min(widthScale, heightScale);
					
			stormPageFormat.setScale(scale);
					

		}
		// The format stays at scale 1, and the caller applies the returned factor to the
		// Graphics2D instead.
		stormPageFormat.setScale(1.0);

		
		double inverseScale = 1 / scale;
		//Scale the page size and the margins by the inverse of the scale
		Unit pageWidth = new PointUnit(inverseScale * stormPageFormat.getPageWidth());
		Unit pageHeight = new PointUnit(inverseScale * stormPageFormat.getPageHeight());
		stormPageFormat.setPageSize(pageWidth, pageHeight);
		
		Unit topMargin = new PointUnit(inverseScale * stormPageFormat.getMargin(1));
		stormPageFormat.setMargin(topMargin, 1);
		
		Unit bottomMargin = new PointUnit(inverseScale * stormPageFormat.getMargin(3));
		stormPageFormat.setMargin(bottomMargin, 3);
		
		Unit rightMargin = new PointUnit(inverseScale * stormPageFormat.getMargin(4));
		stormPageFormat.setMargin(rightMargin, 4);
		
		Unit leftMargin = new PointUnit(inverseScale * stormPageFormat.getMargin(2));
		stormPageFormat.setMargin(leftMargin, 2);
		stormPageFormat.setImageableAreaChangedFlag(true);
		return scale;
	}

	
}
