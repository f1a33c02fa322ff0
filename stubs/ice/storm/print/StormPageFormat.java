// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.storm.print;

import ice.util.unit.Unit;

/**
 * Page layout for printing: page size and margins in points (margin sides 1 top, 2 left,
 * 3 bottom, 4 right), scale and print options. Page size 0 is US Letter, 1 is A4.
 */
public class StormPageFormat {

    private static final double[][] PAGE_SIZES = {{612, 792}, {595, 842}};
    private static final double DEFAULT_MARGIN = 36;

    private double pageWidth = PAGE_SIZES[0][0];
    private double pageHeight = PAGE_SIZES[0][1];
    private final double[] margins = {0, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN};
    private double scale = 1.0;
    private boolean scaleToFitEnabled;
    private boolean textWrapping = true;
    private boolean backgroundVisible;
    private boolean htmlSmartPaging;
    private boolean imageableAreaChanged;
    private int framePrintFormat = 3;

    public void setPageSize(int size) {
        pageWidth = PAGE_SIZES[size][0];
        pageHeight = PAGE_SIZES[size][1];
    }

    public void setPageSize(Unit width, Unit height) {
        pageWidth = width.getPoints();
        pageHeight = height.getPoints();
    }

    public double getPageWidth() {
        return pageWidth;
    }

    public double getPageHeight() {
        return pageHeight;
    }

    public double getMargin(int side) {
        return margins[side];
    }

    public void setMargin(Unit margin, int side) {
        margins[side] = margin.getPoints();
    }

    public double getImageableWidth() {
        return pageWidth - margins[2] - margins[4];
    }

    public double getImageableHeight() {
        return pageHeight - margins[1] - margins[3];
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public boolean isScaleToFitEnabled() {
        return scaleToFitEnabled;
    }

    public void setScaleToFitEnabled(boolean scaleToFitEnabled) {
        this.scaleToFitEnabled = scaleToFitEnabled;
    }

    public void setTextWrapping(boolean textWrapping) {
        this.textWrapping = textWrapping;
    }

    public void setBackgroundVisible(boolean backgroundVisible) {
        this.backgroundVisible = backgroundVisible;
    }

    public void setHtmlSmartPaging(boolean htmlSmartPaging) {
        this.htmlSmartPaging = htmlSmartPaging;
    }

    public void setImageableAreaChangedFlag(boolean changed) {
        this.imageableAreaChanged = changed;
    }

    /** How a frameset prints: 1 each frame on its own, 3 as laid out on screen. */
    public int getFramePrintFormat() {
        return framePrintFormat;
    }
}
