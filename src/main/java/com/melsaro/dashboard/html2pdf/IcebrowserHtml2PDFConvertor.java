package com.melsaro.dashboard.html2pdf;

import ice.storm.print.StormPageFormat;

import org.apache.log4j.Logger;

public class IcebrowserHtml2PDFConvertor {
    private static Logger logger = Logger.getLogger(IcebrowserHtml2PDFConvertor.class);
    private String[] fontDirectories;

    public IcebrowserHtml2PDFConvertor() {
        this(new String[0]);
    }

    public IcebrowserHtml2PDFConvertor(String[] fontDirectories) {
        this.fontDirectories = fontDirectories;
    }

    /**
     * converts Html to PDF using the Icesoft headless engine and the iText pdf engine
     * @param url - location of the page to convert
     * @return - generated pdf
     */
    public byte[] convert(String url) {
        // The cast selects the StormPageFormat overload. A null format makes the engine use
        // PdfUtils.getDefaultFormat().
        return convert(url, (StormPageFormat) null);
    }

    public byte[] convert(String url, boolean scaleToFitPage) {
        // Starts from the default format, so its scale and other settings are kept; only
        // scale-to-fit changes.
        StormPageFormat format = PdfUtils.getDefaultFormat();
        format.setScaleToFitEnabled(scaleToFitPage);
        return convert(url, format);
    }

    public byte[] convert(String url, StormPageFormat pageFormat) {
        logger.debug("Started Html2PDF conversion URL: " + url);
        // Each conversion builds a new engine and with it a new StormBase.
        HTMLToPDFHeadlessEngine app = new HTMLToPDFHeadlessEngine(fontDirectories);
        byte[] bytes = app.html2pdf(url, pageFormat);
        logger.debug("Finished Html2PDF conversion URL: " + url);
        return bytes;
    }
}
