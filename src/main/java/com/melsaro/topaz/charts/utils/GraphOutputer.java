/*
 * Renders a chart component to an image file and builds HTML image-map text for its series.
 * generateImage switches the graph to buffered, off-screen drawing, paints it through
 * ImageEncode.produceImage and passes the image to the Jimi encoder, writing to a file in the
 * given directory. getImageMap goes through the series of a GraphWrapper. For each series it
 * requests a map with optional drill-down links, then replaces the chart's alt tooltips with ones
 * built by ToolTipUtil.
 */
package com.melsaro.topaz.charts.utils;

import com.jinsight.jetchart.GenericGraph;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.charts.wrappers.GraphPoint;
import com.melsaro.topaz.charts.wrappers.GraphWrapper;
import com.melsaro.topaz.charts.wrappers.SerieWrapper;
import com.melsaro.topaz.webinfra.utils.ToolTipUtil;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class GraphOutputer {

    protected static Log LOG;
    static { LOG = LogFactory.getInstance().getEasyLog(loadClass("com.melsaro.topaz.charts.utils.GraphOutputer")); }

    /**
     * Generate web image from the graph
     * @param g graph as GenericGraph
     * @param imageType as ImageTypes
     * @param fileDir file directory
     * @param fileName file name
     */
    public static void generateImage(GenericGraph g, String imageType, String fileDir, String fileName) throws Exception
    {
        // Both flags are set before the component is painted below, and they are not reset
        // afterwards, so the graph stays in this mode.
        g.setBufferedImageEnabled(true, BufferedImage.TYPE_INT_ARGB);
        g.setOffScreenGraphEnabled(true);
        File f = new File(fileDir, fileName);
        BufferedOutputStream out = null;
        try
        {
            // FileOutputStream opens without append, so an existing file with this name is
            // overwritten. The finally block closes the stream even when encoding throws.
            out = new BufferedOutputStream(new FileOutputStream(f));
            ImageEncode.doJimi(ImageEncode.produceImage(g), imageType, out);
        }
        finally {
            if (out != null)
                out.close();
        }
    }

    public static String getImageMap(GraphWrapper gw, boolean withDrilldowns, String target)
    {
        StringBuffer buf = new StringBuffer(5000);
        SerieWrapper[] sers = gw.getSeries();
        for (int i = 0; i < sers.length; i++)
        {
            try {
                // A failing series is logged and its text dropped while the loop goes on, so the
                // result can hold fewer maps than there are series.
                buf.append(getSerieMap(sers[i], withDrilldowns, target));
                buf.append("\n");
            } catch (Exception ex) {
                LOG.error("failed creating image map for serie index: " + i, ex);
            }
        }
        return buf.toString();
    }

    public static String getSerieMap(SerieWrapper serWrapper, boolean withDrilldowns, String target)
    {
        GraphPoint[] points = serWrapper.getSeriePoints();
        String[] hrefs = null;
        // Without drill-downs, hrefs stays null and is passed to the chart unchanged.
        if (withDrilldowns)
            hrefs = buildDrilldowns(points);
        String map = serWrapper.getSerie().getSerieMap(hrefs, 0, target);
        map = mapTooltipTranslator(map, points);
        return map;
    }

    private static String[] buildDrilldowns(GraphPoint[] points)
    {
        // One href is produced per point, in point order. A null or empty href becomes
        // "javascript:void(0)", so points {"a.html", null, ""} give {"a.html",
        // "javascript:void(0)", "javascript:void(0)"}.
        String[] drillDowns = new String[points.length];
        for (int i = 0; i < points.length; i++)
        {
            String drillRef = points[i].getDrillHref();
            if (drillRef != null && drillRef.length() > 0)
                drillDowns[i] = drillRef;
            else
                drillDowns[i] = "javascript:void(0)";
        }
        return drillDowns;
    }

    /**
     * replace jetchart tooltip with our tooltip
     * @param map input map
     * @param points original points
     */
    private static String mapTooltipTranslator(String map, GraphPoint[] points)
    {
        String tmptooltip = "tmpToolTip";
        // The whole alt='...' attribute is replaced by the placeholder, not only its value, so the
        // inserted tooltip string stands where the attribute was.
        String newMap = map.replaceAll("alt='([^']*)'", tmptooltip);
        newMap = newMap.replaceAll("onMouseOut=\"([^\"]*)\"", "");
        newMap = newMap.replaceAll("onMouseOver=\"([^\"]*)\"", "");
        // A single tooltip component is reused for all points, and only its message changes per
        // point.
        ToolTipUtil.ToolTipComp tip = ToolTipUtil.getWrapToolTip("", "#000000", "#FFFFE1", "#000000", true, -1);
        StringBuffer buf = new StringBuffer(newMap);
        int tmpLen = tmptooltip.length();
        int start = 0;
        for ( int i = 0; i < points.length; i++ )
        {
            GraphPoint point = points[i];
            tip.setMsg( point.getTooltipText() );
            String tipStr = tip.getToolTipString();
            // Placeholders are filled in order, so the i-th alt in the map must belong to the i-th
            // point. start moves past the inserted text, so a tooltip that contains the
            // placeholder word is not matched again. For example, a placeholder found at 6 that is
            // replaced by a 40-character tip makes the next search begin at 46.
            start = buf.indexOf(tmptooltip, start);
            buf.replace(start, start + tmpLen, tipStr);
            start += tipStr.length();
        }
        return buf.toString();
    }

    /**
     * ImageEncode.doJimi prefixes these values with "image/" to build the MIME type, so PNG gives
     * "image/png".
     */
    public static class ImageTypes {
        public static final String PNG = "png";
        public static final String GIF = "gif";
        public static final String JPG = "jpg";
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the static initializer can call
     * this method.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
