package com.melsaro.topaz.dataengine.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Turns data engine XML (Root, FlatView, Header and Row elements holding LValue cells) into CSV.
 */
public class FormatXMLOutput {

    public static final String EMPTY_RESULTS = "EMPTY RESULTS";

    /**
     * Column whose values are times in seconds since 1970, written with the date format.
     */
    static final String TIME_COLUMN = "Time";

    private FormatXMLOutput() {
    }

    /**
     * One CSV table per FlatView, its header line first, tables separated by an empty line;
     * EMPTY_RESULTS when there is no table with a header.
     * @throws IllegalArgumentException when the text is not an XML document
     */
    public static String xmlToSingleCSV(String xml, SimpleDateFormat dateFormat) {
        Document document;
        try {
            // The whole text is parsed in memory, and any parser or setup failure becomes the
            // IllegalArgumentException.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not an XML document: " + e.getMessage(), e);
        }
        // FlatViews are found at any depth, in document order.
        NodeList flatViews = document.getElementsByTagName("FlatView");
        StringBuffer csv = new StringBuffer();
        for (int i = 0; i < flatViews.getLength(); i++) {
            Element flatView = (Element) flatViews.item(i);
            // Only the first Header names the columns. A FlatView without a Header is skipped
            // together with its rows.
            NodeList headers = flatView.getElementsByTagName("Header");
            if (headers.getLength() == 0) {
                continue;
            }
            String[] columns = texts((Element) headers.item(0));
            // The previous table already ends with a newline, so this adds the empty separator
            // line.
            if (csv.length() > 0) {
                csv.append('\n');
            }
            // Written with no date format, so a "Time" title stays as text.
            appendLine(csv, columns, columns, null);
            NodeList rows = flatView.getElementsByTagName("Row");
            for (int j = 0; j < rows.getLength(); j++) {
                appendLine(csv, texts((Element) rows.item(j)), columns, dateFormat);
            }
        }
        // Also returned when FlatViews exist but none has a Header.
        return csv.length() == 0 ? EMPTY_RESULTS : csv.toString();
    }

    private static String[] texts(Element line) {
        NodeList values = line.getElementsByTagName("LValue");
        String[] texts = new String[values.getLength()];
        for (int i = 0; i < texts.length; i++) {
            Node value = values.item(i);
            // Trimmed, and a cell with no text becomes an empty string.
            texts[i] = value.getTextContent() == null ? "" : value.getTextContent().trim();
        }
        return texts;
    }

    private static void appendLine(StringBuffer csv, String[] values, String[] columns, SimpleDateFormat dateFormat) {
        // Rows are not padded or cut to the header width, so a row's cell count is its own.
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                csv.append(',');
            }
            String value = values[i];
            // The column title is matched ignoring case, and cells past the header have no title.
            if (dateFormat != null && i < columns.length && TIME_COLUMN.equalsIgnoreCase(columns[i])) {
                try {
                    // Seconds may be fractional: "1.5" becomes 1500 ms, formatted in the time zone
                    // of the given format.
                    value = dateFormat.format(new Date((long) (Double.parseDouble(value) * 1000)));
                } catch (NumberFormatException e) {
                    // not a number of seconds: written as it stands
                }
            }
            csv.append(quote(value));
        }
        csv.append('\n');
    }

    /**
     * Quotes a value holding a comma, quote or line break, doubling its quotes.
     */
    private static String quote(String value) {
        // Example: a"b is written as "a""b".
        if (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0) {
            return value;
        }
        StringBuffer quoted = new StringBuffer("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            quoted.append(c);
            if (c == '"') {
                quoted.append('"');
            }
        }
        return quoted.append('"').toString();
    }
}
