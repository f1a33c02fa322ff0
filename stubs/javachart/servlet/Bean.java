// Stand-in for the KavaChart servlet chart bean (not served): keeps the chart properties; draws a
// blank image of the asked size instead of a chart.
package javachart.servlet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public class Bean
{
    private final Hashtable properties = new Hashtable();

    public void setProperty(String name, String value)
    {
        properties.put(name, value);
    }

    public String getProperty(String name)
    {
        return (String) properties.get(name);
    }

    public Enumeration getParameterNames()
    {
        return properties.keys();
    }

    public String getParameter(String name)
    {
        return getProperty(name);
    }

    /**
     * @return an empty image map named after the "mapName" property
     */
    public String getLinkMap()
    {
        String mapName = getProperty("mapName");
        return "<map name=\"" + (mapName == null ? "" : mapName) + "\"></map>";
    }

    /**
     * @return PNG bytes of a blank image "width" by "height" pixels (400 by 300 when not set)
     */
    public byte[] getImageBytes() throws IOException
    {
        int width = intProperty("width", 400);
        int height = intProperty("height", 300);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private int intProperty(String name, int defaultValue)
    {
        try
        {
            return Integer.parseInt(getProperty(name).trim());
        }
        catch (RuntimeException e)
        {
            return defaultValue;
        }
    }
}
