/*
 * Wraps one jetchart series together with the points that feed it. setSeriePoints stores the
 * points and binds them right away, pushing each new array into the series. Subclasses override
 * bindSerie for other point shapes. A shared color pool, filled once from TopazColorPalette,
 * serves pickColor.
 */
package com.melsaro.topaz.charts.wrappers;

import com.jinsight.jetchart.AbstractSerie;
import com.melsaro.topaz.webinfra.utils.TopazColorPalette;

import java.awt.Color;
import java.util.Random;

public class SerieWrapper {

    private AbstractSerie m_serie;
    private GraphPoint[] m_seriePoints;

    private static Color[] m_colorPool;
    private static Random m_colorRand = new Random();

    static {
        prepareColors();
    }

    public SerieWrapper(AbstractSerie serie) {
        m_serie = serie;
    }

    public GraphPoint[] getSeriePoints() {
        return m_seriePoints;
    }

    private static void prepareColors() {
        TopazColorPalette palette = new TopazColorPalette();
        int numOfColors = palette.size();
        m_colorPool = new Color[numOfColors];
        for (int i = 0; i < numOfColors; i++) {
            // Each palette entry is parsed as a hexadecimal RGB string, e.g. "FF0000" gives
            // 0xFF0000. A non-hex entry throws NumberFormatException during class initialization.
            int color = Integer.parseInt((String) palette.get(i), 16);
            m_colorPool[i] = new Color(color);
        }
    }

    public void setSeriePoints(GraphPoint[] seriePoints) throws Exception {
        // The points are stored before binding, so the new array stays set even if bindSerie
        // throws.
        m_seriePoints = seriePoints;
        bindSerie();
    }

    public AbstractSerie getSerie() {
        return m_serie;
    }

    /**
     * The base binding takes one y value per point, in order. An empty array gives empty values,
     * and a null array throws.
     */
    public void bindSerie() throws Exception {
        if (m_seriePoints == null)
            throw new Exception("Cannot bind serie to empty graph point set");
        double[] data = new double[m_seriePoints.length];
        GraphPoint[] points = getSeriePoints();
        for (int i = 0; i < points.length; i++) {
                data[i] = points[i].getYvalue();
        }

        m_serie.setValues(data);
    }

    public static Color pickColor(int index) {
        // Indexes inside the palette give fixed colors. Beyond it, each call draws a new random
        // color with channels from 0 to 254, so the same index can return different colors.
        if (index < m_colorPool.length)
            return m_colorPool[index];
        else
            return new Color(m_colorRand.nextInt(255), m_colorRand.nextInt(255), m_colorRand.nextInt(255));
    }

}
