/*
 * Builds the iText font mapper and the default Storm page format that the converter falls back on.
 */
package com.melsaro.dashboard.html2pdf;

import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.FontMapper;

import ice.storm.print.StormPageFormat;

public class PdfUtils {
    public static final String PAGE_SCALE_PROPERTY = "com.melsaro.html2pdf.page_scale";
    public static final String PAGE_SIZE_PROPERTY = "com.melsaro.html2pdf.page_size";
    public static final String SCALE_TO_FIT_PROPERTY = "com.melsaro.html2pdf.scale_to_fit";
    public static final String TEXT_WRAPPING_PROPERTY = "com.melsaro.html2pdf.text_wrapping";

    public static FontMapper getFontMapper(String[] fontDirectories) {
        DefaultFontMapper fontMapper = new DefaultFontMapper();
        // A null array gives a mapper with no added directories instead of failing.
        if (fontDirectories != null) {
            for (int i = 0; i < fontDirectories.length; i++) {
                fontMapper.insertDirectory(fontDirectories[i]);
            }
        }
        return fontMapper;
    }

    public static StormPageFormat getDefaultFormat() {
        StormPageFormat stormPageFormat = new StormPageFormat();
        // Scale to fit is off and the scale is 0.6, so adjustScale enlarges the page size and
        // margins by 1/0.6, about 1.67 times.
        stormPageFormat.setPageSize(0);
        stormPageFormat.setScaleToFitEnabled(false);
        stormPageFormat.setScale(0.6);
        stormPageFormat.setTextWrapping(false);
        stormPageFormat.setBackgroundVisible(true);
        stormPageFormat.setHtmlSmartPaging(true);
        return stormPageFormat;
    }
}
