/*
 * Turns two XML strings, raw chart data and a UI definition, into a TopazChart holding an image,
 * an image map or applet markup, using chart beans from the javachart servlet library. init builds
 * the resource paths and reads helpers.xml once, filling a table of property templates and a table
 * of helper objects keyed by chart name. getChart reads that state, so init must run first.
 * getChart parses both strings, picks the helper named by the UI root's chartName attribute and
 * lets it build a bean. It then copies optional UI attributes onto the bean and asks it for
 * whichever outputs the flags request, logging failures and returning an empty TopazChart instead
 * of throwing.
 */
package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.DOMParser;
import com.melsaro.topaz.util.I18NUtils;
import com.melsaro.topaz.util.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import javachart.servlet.Bean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class KavaChartGenerator extends ChartGenerator implements Serializable {

    /**
     * Maps template name to the Properties loaded from the resources directory; filled by
     * loadChartGeneratorHelpers and handed to every helper's getChartBean call.
     */
    private HashMap m_templates = null;
    /**
     * Maps chart name to a ChartGeneratorHelper instance, filled by loadChartGeneratorHelpers;
     * getChart looks helpers up here by the UI root's chartName attribute.
     */
    private HashMap m_chartGeneratorHelpers = null;
    /**
     * DTD path passed to parseRawData; getChart calls it with applyDTD false, so the document is
     * not validated against it.
     */
    private String m_kcgDtd = null;
    /**
     * Directory ending in "/resources/" from which helpers.xml and the template properties files
     * are read.
     */
    private String m_resourceDir = null;
    static Class kavaChartGeneratorClass;
    /**
     * Class-wide logger, resolved once when the class initializes; classForName turns a missing
     * class into NoClassDefFoundError, so a lookup failure surfaces as a class initialization
     * error.
     */
    protected static final Log LOG = LogFactory.getEasyLog(kavaChartGeneratorClass == null ? (kavaChartGeneratorClass = classForName("com.melsaro.topaz.chartgenerator.KavaChartGenerator")) : kavaChartGeneratorClass);

    /**
     * Derives both resource paths from the engine directory, then loads templates and helpers; the
     * paths must be set first because loadChartGeneratorHelpers reads m_resourceDir. Any load
     * failure propagates as ChartGeneratorException.
     */
    public void init(String chartEngineDirectoryPath)
        throws ChartGeneratorException
    {
        LOG.debug("KavaChartGenerator : Start of init");
        m_resourceDir = (new StringBuffer()).append(chartEngineDirectoryPath).append("/resources/").toString();
        m_kcgDtd = (new StringBuffer()).append(chartEngineDirectoryPath).append("resources").append(System.getProperty("file.separator")).append("analysisengine-ddl.dtd").toString();
        loadChartGeneratorHelpers();
        LOG.debug("KavaChartGenerator : End of init");
    }

    /**
     * Always returns a TopazChart. It is empty when rawData or ui is null, when no output flag is
     * set, when the chart name has no helper or the helper returns no bean, when the bean marks
     * itself empty, or when any exception occurs.
     */
    public TopazChart getChart(String rawData, String ui, int flags)
    {
        TopazChart topazChart = null;
        try
        {
            Document docRawData = null;
            Document docUIDef = null;
            Bean chart = null;
            topazChart = null;
            debug(0, "Start of KavaChartCenerator :: getChart");
            topazChart = new TopazChart();
            if(rawData == null)
            {
                debug(1, "Invalid raw data was received from the data engine");
                return topazChart;
            }
            if(ui == null)
            {
                debug(1, "Invalid ui defintion was received");
                return topazChart;
            }
            // At least one of the three output bits must be set; for example flags equal to 0
            // stops here with nothing rendered.
            if((flags & Consts.GET_IMAGE_BYTES_FLAG) == 0 && (flags & Consts.GET_IMAGE_MAP_FLAG) == 0 && (flags & Consts.GET_APPLET_PARAMS_FLAG) == 0)
            {
                debug(1, (new StringBuffer()).append("Invalid flags combination : ").append(flags).toString());
                return topazChart;
            }
            // applyDTD is false for both documents, so neither is validated against a DTD.
            docRawData = parseRawData(rawData, m_kcgDtd, false);
            docUIDef = parseUIDefinition(ui, "doesn't matter : we don't use dtd", false);
            String chartName = null;
            String mapName = null;
            // getAttribute returns an empty string for a missing attribute, which is why the later
            // checks test for "" as well as null.
            chartName = docUIDef.getDocumentElement().getAttribute("chartName");
            mapName = docUIDef.getDocumentElement().getAttribute("mapName");
            if(!m_chartGeneratorHelpers.containsKey(chartName))
            {
                debug(1, (new StringBuffer()).append("Failed get chart generator helper for ").append(chartName).toString());
                return topazChart;
            }
            ChartGeneratorHelper chartHelper = (ChartGeneratorHelper)m_chartGeneratorHelpers.get(chartName);
            if(chartHelper == null)
            {
                debug(1, (new StringBuffer()).append("Failed get chart generator helper for ").append(chartName).toString());
                return topazChart;
            }
            // The helper builds and configures the bean from the shared template table plus both
            // parsed documents; the UI overrides below are applied on top of what it set.
            chart = chartHelper.getChartBean(LOG, m_templates, docUIDef, docRawData);
            if(chart == null)
            {
                debug(1, (new StringBuffer()).append("Failed get chart null returned from getChartBean  ").append(chartName).toString());
                return topazChart;
            }
            if(mapName != null && !mapName.equalsIgnoreCase(""))
                chart.setProperty("mapName", mapName);
            String height = docUIDef.getDocumentElement().getAttribute("height");
            String width = docUIDef.getDocumentElement().getAttribute("width");
            String view3d = docUIDef.getDocumentElement().getAttribute("view3d");
            String xAxisTitleFont = docUIDef.getDocumentElement().getAttribute("xAxisTitleFont");
            String yAxisTitleFont = docUIDef.getDocumentElement().getAttribute("yAxisTitleFont");
            String xAxisLabelFont = docUIDef.getDocumentElement().getAttribute("xAxisLabelFont");
            String yAxisLabelFont = docUIDef.getDocumentElement().getAttribute("yAxisLabelFont");
            String yAxisStart = docUIDef.getDocumentElement().getAttribute("yAxisStart");
            String yAxisEnd = docUIDef.getDocumentElement().getAttribute("yAxisEnd");
            String fileName = docUIDef.getDocumentElement().getAttribute("fileName");
            String writeDir = docUIDef.getDocumentElement().getAttribute("writeDirectory");
            String isUseOnMouseOverToolTip = docUIDef.getDocumentElement().getAttribute("isUseOnMouseOverToolTip");
            // A helper can flag a bean as empty through its emptyBean property; a fresh empty
            // TopazChart is then returned before any UI attributes are applied.
            String emptybean = chart.getProperty("emptyBean");
            if(emptybean != null && emptybean.equals("true"))
                return new TopazChart();
            // When I18NUtils.isDBOS() is true, each of the four font strings is passed to
            // changeAndDecreaseFont with "verdana"; the x-axis label font gets 1 as the last
            // argument and the other three get 0.
            if(I18NUtils.isDBOS())
            {
                xAxisTitleFont = I18NUtils.changeAndDecreaseFont(xAxisTitleFont, "verdana", 0);
                yAxisTitleFont = I18NUtils.changeAndDecreaseFont(yAxisTitleFont, "verdana", 0);
                xAxisLabelFont = I18NUtils.changeAndDecreaseFont(xAxisLabelFont, "verdana", 1);
                yAxisLabelFont = I18NUtils.changeAndDecreaseFont(yAxisLabelFont, "verdana", 0);
            }
            // Each UI attribute is copied onto the bean only when non-empty, so blank attributes
            // leave whatever the helper or template set; view3d maps to the bean property "3D" and
            // isUseOnMouseOverToolTip to "dwellUseOnMouseOverToolTip".
            if(yAxisStart != null && !yAxisStart.equalsIgnoreCase(""))
                chart.setProperty("yAxisStart", yAxisStart);
            if(yAxisEnd != null && !yAxisEnd.equalsIgnoreCase(""))
                chart.setProperty("yAxisEnd", yAxisEnd);
            if(height != null && !height.equalsIgnoreCase(""))
                chart.setProperty("height", height);
            if(width != null && !width.equalsIgnoreCase(""))
                chart.setProperty("width", width);
            if(view3d != null && !view3d.equalsIgnoreCase(""))
                chart.setProperty("3D", view3d);
            if(xAxisTitleFont != null && !xAxisTitleFont.equalsIgnoreCase(""))
                chart.setProperty("xAxisTitleFont", xAxisTitleFont);
            if(yAxisTitleFont != null && !yAxisTitleFont.equalsIgnoreCase(""))
                chart.setProperty("yAxisTitleFont", yAxisTitleFont);
            if(xAxisLabelFont != null && !xAxisLabelFont.equalsIgnoreCase(""))
                chart.setProperty("xAxisLabelFont", xAxisLabelFont);
            if(yAxisLabelFont != null && !yAxisLabelFont.equalsIgnoreCase(""))
                chart.setProperty("yAxisLabelFont", yAxisLabelFont);
            if(fileName != null && fileName.length() > 0)
                chart.setProperty("fileName", fileName);
            if(isUseOnMouseOverToolTip != null && !isUseOnMouseOverToolTip.equalsIgnoreCase(""))
                chart.setProperty("dwellUseOnMouseOverToolTip", isUseOnMouseOverToolTip);
            // A non-empty writeDirectory sends the bean's output to that directory; otherwise
            // byteStream is set to true.
            if(writeDir != null && writeDir.length() > 0)
            {
                chart.setProperty("writeDirectory", writeDir);
                // the image goes to the directory, so its bytes are not returned
                flags &= Consts.GET_IMAGE_MAP_FLAG | Consts.GET_APPLET_PARAMS_FLAG;
                // Example of the mask above: flags holding the image-bytes and image-map bits keep
                // only the image-map bit, so the image-bytes block below is skipped. mkdir creates
                // only the last path element; a failure is logged and rendering continues.
                File dir = new File(writeDir);
                if(!dir.exists() && !dir.mkdir())
                    LOG.error((new StringBuffer()).append("failed to create directory:").append(writeDir).toString());
            } else
            {
                chart.setProperty("byteStream", "true");
            }
            // Caching is switched off on every bean configured here.
            chart.setProperty("useCache", "false");
            // Setting the system property kcg.debug to yes dumps every bean parameter at debug
            // level before rendering.
            if(System.getProperty("kcg.debug") != null && System.getProperty("kcg.debug").compareTo("yes") == 0)
            {
                Enumeration servletBeanParams = null;
                servletBeanParams = chart.getParameterNames();
                debug(0, "CHART PROPERTIES");
                while(servletBeanParams.hasMoreElements()) 
                {
                    String param = (String)servletBeanParams.nextElement();
                    debug(0, (new StringBuffer()).append(param).append("=").append(chart.getParameter(param)).toString());
                }
                debug(0, "END OF CHART PPROPERTIES");
            }
            long time = 0L;
            // Each requested output is fetched independently from the same bean; the image-map and
            // image-bytes fetches log their elapsed milliseconds when debug logging is on.
            if((flags & Consts.GET_IMAGE_MAP_FLAG) != 0)
            {
                time = System.currentTimeMillis();
                topazChart.setImageMap(chart.getLinkMap());
                if(LOG.isDebugEnabled())
                    LOG.debug((new StringBuffer()).append("get link:").append(System.currentTimeMillis() - time).toString());
                debug(0, "\nimage map set");
            }
            if((flags & Consts.GET_IMAGE_BYTES_FLAG) != 0)
            {
                time = System.currentTimeMillis();
                topazChart.setImage(chart.getImageBytes());
                if(LOG.isDebugEnabled())
                    LOG.debug((new StringBuffer()).append("get bytes:").append(System.currentTimeMillis() - time).toString());
            }
            // Applet markup is built from the bean's parameter set after all properties above have
            // been applied.
            if((flags & Consts.GET_APPLET_PARAMS_FLAG) != 0)
                topazChart.setAppletParams(getAppletParams(chart));
            debug(0, "End of KavaChartCenerator :: getChart");
            if(LOG.isDebugEnabled());
        }
        catch(Exception e)
        {
            // Any exception, including ChartGeneratorException from parsing, is logged and
            // replaced by an empty TopazChart, so callers never receive it.
            LOG.error("Error in getChart", e);
            return new TopazChart();
        }
        return topazChart;
    }

    /**
     * Level 0 logs at debug, any other level at error; without a logger the message goes to
     * standard output, and any exception while logging is swallowed.
     */
    private void debug(int levelNeeded, String msg)
    {
        try
        {
            if(LOG != null)
            {
                if(levelNeeded == 0)
                    LOG.debug(msg);
                else
                    LOG.error(msg);
            } else
            {
                System.out.println(msg);
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Builds an applet element as XML text: bean parameters whose names are HTML applet attributes
     * become attributes of the element, and the rest become param children. The code and archive
     * attributes are derived from the bean's toString text. Throws ChartGeneratorException for a
     * null bean, missing parameter names or values, or a toString value lacking ".servlet." or
     * "App".
     */
    private String getAppletParams(Bean servletBean)
        throws ChartGeneratorException
    {
        // Parameters with exactly these names (compareTo, so case-sensitive) are written as
        // attributes of the applet element rather than as param children.
        String htmlAppletAttributes[] = {
            "name", "width", "height", "codebase", "id"
        };
        String appletParams = null;
        Enumeration servletBeanParams = null;
        if(servletBean == null)
            throw new ChartGeneratorException(LOG, "Invalid servlet bean : null");
        servletBeanParams = servletBean.getParameterNames();
        if(servletBeanParams == null)
            throw new ChartGeneratorException(LOG, "Failed to get servlet bean parameter names");
        DOMParser appletParamsParser = null;
        appletParamsParser = new DOMParser(false);
        if(appletParamsParser == null)
            throw new ChartGeneratorException(LOG, "Failed to create dom parser");
        Reader appletParamsReader = null;
        // The document starts as an empty applet root that the rest of the method fills in.
        appletParamsReader = new StringReader("<applet></applet>");
        if(appletParamsReader == null)
            throw new ChartGeneratorException(LOG, "Failed to create StringReader");
        Document appletParamsDocument = null;
        try
        {
            appletParamsDocument = appletParamsParser.parse(appletParamsReader, "DTD is not provided", false);
        }
        catch(Exception e)
        {
            LOG.error("Error in parsing XML document in ChartGenerator", e);
        }
        String servletBeanName = servletBean.toString();
        int indexOfServlet = -1;
        indexOfServlet = servletBeanName.indexOf(".servlet.");
        if(indexOfServlet == -1)
            throw new ChartGeneratorException(LOG, (new StringBuffer()).append("Class name ").append(servletBeanName).append(" is not supported").toString());
        int indexOfApp = -1;
        indexOfApp = servletBeanName.indexOf("App");
        if(indexOfApp == -1)
            throw new ChartGeneratorException(LOG, (new StringBuffer()).append("Class name ").append(servletBeanName).append(" is not supported").toString());
        // applet class name is the part of the bean class name after ".servlet." up to and including "App"
        String appletClassName = "javachart.applet.";
        // Offset 9 is the length of ".servlet." and 3 the length of "App"; for a toString of
        // "javachart.servlet.lineApp@1f" this yields "lineApp", so code becomes
        // "javachart.applet.lineApp.class".
        appletClassName = (new StringBuffer()).append(appletClassName).append(servletBeanName.substring(indexOfServlet + 9, indexOfApp + 3)).toString();
        appletClassName = (new StringBuffer()).append(appletClassName).append(".class").toString();
        appletParamsDocument.getDocumentElement().setAttribute("code", appletClassName);
        // The archive attribute is the bean's archivePath property followed by the same class part
        // and ".jar"; for example archivePath "lib/" gives "lib/lineApp.jar".
        String appletArchive = servletBean.getProperty("archivePath");
        appletArchive = (new StringBuffer()).append(appletArchive).append(servletBeanName.substring(indexOfServlet + 9, indexOfApp + 3)).toString();
        appletArchive = (new StringBuffer()).append(appletArchive).append(".jar").toString();
        appletParamsDocument.getDocumentElement().setAttribute("archive", appletArchive);
        // Every parameter name must have a non-null value, else the whole call fails with
        // ChartGeneratorException.
        while(servletBeanParams.hasMoreElements()) 
        {
            String paramName = null;
            paramName = (String)servletBeanParams.nextElement();
            if(paramName == null)
                throw new ChartGeneratorException(LOG, "Failed to get param name");
            String paramValue = null;
            paramValue = servletBean.getParameter(paramName);
            if(paramValue == null)
                throw new ChartGeneratorException(LOG, (new StringBuffer()).append("Failed to get param ").append(paramName).append(" value").toString());
            boolean isAppletAttribute = false;
            for(int i = 0; i < htmlAppletAttributes.length; i++)
                if(paramName.compareTo(htmlAppletAttributes[i]) == 0)
                {
                    isAppletAttribute = true;
                    break;
                }

            if(isAppletAttribute)
            {
                appletParamsDocument.getDocumentElement().setAttribute(paramName, paramValue);
                continue;
            }
            Element paramElement = null;
            paramElement = appletParamsDocument.createElement("param");
            if(paramElement == null)
                throw new ChartGeneratorException(LOG, "Failed to get param element");
            paramElement.setAttribute("name", paramName);
            paramElement.setAttribute("value", paramValue);
            // Parameters whose names contain "Image" anywhere (case-sensitive) are left out of the
            // param children.
            if(paramName.indexOf("Image") == -1)
                appletParamsDocument.getDocumentElement().appendChild(paramElement);
        }
        Element paramElement = null;
        paramElement = appletParamsDocument.createElement("param");
        if(paramElement == null)
            throw new ChartGeneratorException(LOG, "Failed to get param element");
        paramElement.setAttribute("name", "CopyrightNotification");
        paramElement.setAttribute("value", "KavaChart is a copyrighted work, and subject to full legal protection");
        appletParamsDocument.getDocumentElement().appendChild(paramElement);
        XMLUtil xmlUtil = null;
        xmlUtil = new XMLUtil();
        XMLUtil util = xmlUtil;
        // Text up to and including the last "?>" is dropped, so any XML declaration is removed;
        // when none is found, xmlStart 0 keeps the whole string.
        String temp = XMLUtil.getXMLString(appletParamsDocument.getDocumentElement());
        int xmlStart = temp.lastIndexOf("?>");
        xmlStart = (xmlStart == -1) ? 0 : xmlStart + 2;
        appletParams = temp.substring(xmlStart);
        if(appletParams == null)
            throw new ChartGeneratorException(LOG, "Failed to transform document into string");
        else
            return appletParams;
    }

    /**
     * Parses the raw-data XML string into a DOM Document; a parse exception is logged and rethrown
     * as ChartGeneratorException carrying its message, and a null result also throws.
     */
    private Document parseRawData(String rawDataXML, String dtd, boolean applyDTD)
        throws ChartGeneratorException
    {
        Document rawDataDocument = null;
        Reader readerRawData = null;
        DOMParser parser = null;
        parser = new DOMParser(applyDTD);
        if(parser == null)
            throw new ChartGeneratorException(LOG, "Failed to create parser");
        readerRawData = new StringReader(rawDataXML);
        if(readerRawData == null)
            throw new ChartGeneratorException(LOG, "Failed to create string reader");
        try
        {
            rawDataDocument = parser.parse(readerRawData, dtd, applyDTD);
        }
        catch(Exception e)
        {
            LOG.error(e);
            throw new ChartGeneratorException(LOG, (new StringBuffer()).append("Failed to parse raw data due to exception ").append(e.getMessage()).toString());
        }
        if(rawDataDocument == null)
            throw new ChartGeneratorException(LOG, "Failed to parse raw data");
        else
            return rawDataDocument;
    }

    /**
     * Parses the UI-definition XML the same way parseRawData parses raw data, with the same
     * failure handling.
     */
    private Document parseUIDefinition(String uiDefinitionXML, String dtd, boolean applyDTD)
        throws ChartGeneratorException
    {
        Document uiDefinitionDocument = null;
        Reader readerUIDefinition = null;
        DOMParser parser = null;
        parser = new DOMParser(applyDTD);
        if(parser == null)
            throw new ChartGeneratorException(LOG, "Failed to create parser");
        readerUIDefinition = new StringReader(uiDefinitionXML);
        if(readerUIDefinition == null)
            throw new ChartGeneratorException(LOG, "Failed to create string reader");
        try
        {
            uiDefinitionDocument = parser.parse(readerUIDefinition, dtd, applyDTD);
        }
        catch(Exception e)
        {
            LOG.error(e);
            throw new ChartGeneratorException(LOG, (new StringBuffer()).append("Failed to parse raw data due to exception ").append(e.getMessage()).toString());
        }
        if(uiDefinitionDocument == null)
            throw new ChartGeneratorException(LOG, "Failed to parse raw data");
        else
            return uiDefinitionDocument;
    }

    /**
     * Reads helpers.xml from m_resourceDir and fills both lookup tables, replacing them with new
     * maps on each call. Every Template element loads one properties file under its name
     * attribute. Every Chart element inside a ChartGeneratorHelper element gets a new instance of
     * that element's class, initialized with the helper element and stored under the Chart's
     * chartName. Any exception is logged and rethrown as ChartGeneratorException.
     */
    private void loadChartGeneratorHelpers()
        throws ChartGeneratorException
    {
        String configurationFile = null;
        DOMParser domParser = null;
        Document document = null;
        String helpersFileName = null;
        helpersFileName = "/helpers.xml";
        configurationFile = (new StringBuffer()).append(m_resourceDir).append(helpersFileName).toString();
        domParser = new DOMParser(false);
        try
        {
            document = domParser.parse(configurationFile);
            NodeList templateNodeList = null;
            templateNodeList = document.getElementsByTagName("Template");
            if(templateNodeList == null)
                throw new ChartGeneratorException(LOG, "Failed to obtain \"Template\" section ");
            m_templates = new HashMap();
            for(int i = 0; i < templateNodeList.getLength(); i++)
            {
                String fileName = null;
                String key = null;
                Element templateElement = (Element)templateNodeList.item(i);
                String localeLanguage = Locale.getDefault().getLanguage();
                // prefer the properties file for the default locale's language, fall back to the plain one
                fileName = (new StringBuffer()).append(m_resourceDir).append(templateElement.getAttribute("file")).append("_").append(localeLanguage).append(".properties").toString();
                LOG.debug((new StringBuffer()).append("Trying to get properties file: ").append(fileName).toString());
                // Example: file "bar" with default language "en" first tries bar_en.properties in
                // the resources directory and, if that does not exist, bar.properties; if that one
                // is missing too, FileInputStream throws and the whole load fails.
                File testFile = new File(fileName);
                if(testFile == null || !testFile.exists())
                {
                    fileName = (new StringBuffer()).append(m_resourceDir).append(templateElement.getAttribute("file")).append(".properties").toString();
                    LOG.debug((new StringBuffer()).append("Trying to get default properties file: ").append(fileName).toString());
                }
                key = templateElement.getAttribute("name");
                Properties props = new Properties();
                FileInputStream fin = new FileInputStream(fileName);
                props.load(fin);
                // A later Template with the same name replaces the earlier entry in the map.
                m_templates.put(key, props);
            }

            NodeList helperNodeList = null;
            helperNodeList = document.getElementsByTagName("ChartGeneratorHelper");
            if(helperNodeList == null)
                throw new ChartGeneratorException(LOG, "Failed to obtain \"ChartGeneratorHelper\" section ");
            m_chartGeneratorHelpers = new HashMap();
            for(int i = 0; i < helperNodeList.getLength(); i++)
            {
                Element helperElement = null;
                String className = null;
                helperElement = (Element)helperNodeList.item(i);
                className = helperElement.getAttribute("class");
                NodeList reportNodeList = null;
                reportNodeList = helperElement.getElementsByTagName("Chart");
                if(reportNodeList == null)
                    throw new ChartGeneratorException(LOG, "Failed to obtain Chart section ");
                for(int j = 0; j < reportNodeList.getLength(); j++)
                {
                    Element reportElement = (Element)reportNodeList.item(j);
                    // A fresh helper is created and initialized per Chart entry, so charts under
                    // one helper element do not share an instance; a repeated chartName keeps the
                    // last helper put.
                    ChartGeneratorHelper chartGeneratorHelper = (ChartGeneratorHelper)Class.forName(className).newInstance();
                    chartGeneratorHelper.init(helperElement);
                    m_chartGeneratorHelpers.put(reportElement.getAttribute("chartName"), chartGeneratorHelper);
                }

            }

        }
        catch(Exception e)
        {
            LOG.error("Error in loadChartGeneratorHelpers.", e);
            throw new ChartGeneratorException(LOG, "Error in loadChartGeneratorHelpers.");
        }
    }

    /**
     * Loads a class by name and converts ClassNotFoundException into the unchecked
     * NoClassDefFoundError, which lets it be called from the static logger initializer.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
