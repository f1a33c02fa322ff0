package com.melsaro.dashboard.html2pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;

import ice.storm.print.StormPageFormat;

import org.junit.Test;

/**
 * One engine turns several pages in turn into PDFs (as its main does with several arguments): each
 * page is rendered into the engine's one named viewport and each PDF holds its own page.
 */
public class HTMLToPDFHeadlessEngineTest {

    /**
     * Each page's own path must show up in its own PDF, so a PDF that still held the previous page
     * would fail.
     */
    @Test
    public void eachPageOfOneRunGivesItsOwnPdf() throws Exception {
        HTMLToPDFHeadlessEngine engine = new HTMLToPDFHeadlessEngine();
        String[] pages = {"pages/a.html", "pages/b.html"};
        for (int i = 0; i < pages.length; i++) {
            byte[] pdf = engine.html2pdf(pages[i], null);
            // The path appears as a PDF string "(...)" in page 1's content stream. ISO-8859-1 maps
            // each byte to one char, so no byte is lost in the conversion.
            assertTrue(pages[i], pdf.length > 0
                    && new String(new PdfReader(pdf).getPageContent(1), "ISO-8859-1").contains("(" + pages[i] + ")"));
        }
    }

    @Test
    public void onePageFormatGivesTheSamePageSizeOnEveryRun() throws Exception {
        HTMLToPDFHeadlessEngine engine = new HTMLToPDFHeadlessEngine();
        StormPageFormat format = PdfUtils.getDefaultFormat();
        for (int i = 0; i < 2; i++) {
            byte[] pdf = engine.html2pdf("pages/a.html", format);
            // 612 points is 8.5 inches. The tolerance of 0.5 allows for float rounding. The same
            // format object is used on both runs.
            assertEquals("run " + (i + 1), 612f, new PdfReader(pdf).getPageSize(1).getWidth(), 0.5f);
        }
    }
}
