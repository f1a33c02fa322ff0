/*
 * Loads a table from timezones.xml in the configuration directory that maps GMT offset values to
 * Java time zones, and serves it through a lazily created shared instance. The constructor reads
 * the document once and keeps, for each GMTOffset element, its first selected TimeZone child.
 * getTimeZone then looks up a whole-hour offset by its decimal string.
 */
package com.melsaro.am.platform.processing.alerts.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.util.DOMParser;
import com.melsaro.topaz.util.TopazConfiguration;

import java.util.HashMap;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TimeZoneHelper {
    private static final Log LOG = LogFactory.getEasyLog(TimeZoneHelper.class);
    private static final String TIMEZONE_FILENAME = "timezones.xml";
    private static final String GMT_OFFSET_TAG = "GMTOffset";
    private static final String TIMEZONE_TAG = "TimeZone";
    private static final String VALUE_ATTRIBUTE = "value";
    private static final String SELECTED_ATTRIBUTE = "selected";
    private static final String ID_ATTRIBUTE = "id";
    private static volatile TimeZoneHelper instance = null;
    private HashMap timezoneMap;
    private Document document;

    /**
     * Double-checked locking on the volatile field builds the instance once; if construction
     * fails, the error is logged, null is returned and the next call tries again.
     */
    public static TimeZoneHelper getInstance() {
        if (instance == null) {
            synchronized (TimeZoneHelper.class) {
                if (instance == null) {
                    try {
                        instance = new TimeZoneHelper();
                    }
                    catch (AlertEngineException ex) {
                        LOG.error(MessageRepository.getMessage("121007"), ex);
                        instance = null;
                    }
                }
            }
        }
        return instance;
    }

    protected TimeZoneHelper() throws AlertEngineException {
        try {
            this.timezoneMap = new HashMap();
            this.document = this.getTimeZoneDocument();
            NodeList timezoneNodes = this.document.getElementsByTagName("GMTOffset");
            for (int i = 0; i < timezoneNodes.getLength(); ++i) {
                Element element = (Element)timezoneNodes.item(i);
                String offset = element.getAttribute("value");
                // DOM getAttribute returns an empty string for a missing attribute, so offsets
                // without a value are skipped.
                if (offset == null || offset.equals("")) continue;
                NodeList nodeList = element.getElementsByTagName("TimeZone");
                for (int j = 0; j < nodeList.getLength(); ++j) {
                    Element timezoneElement = (Element)nodeList.item(j);
                    String selected = timezoneElement.getAttribute("selected");
                    if (selected == null || !selected.equals("true")) continue;
                    String timezoneId = timezoneElement.getAttribute("id");
                    if (timezoneId == null) continue;
                    // An unrecognized id yields the GMT zone from TimeZone.getTimeZone rather than
                    // null.
                    TimeZone timezone = TimeZone.getTimeZone(timezoneId);
                    if (timezone == null) continue;
                    // only the first selected time zone is kept for each offset
                    this.timezoneMap.put(offset, timezone);
                    break;
                }
            }
        }
        catch (Exception ex) {
            // Any failure reading or parsing the file surfaces as AlertEngineException, which
            // getInstance turns into a null result.
            throw new AlertEngineException("Failed to create instance of TimeZoneHelper", ex);
        }
    }

    protected Document getTimeZoneDocument() throws Exception {
        DOMParser parser = new DOMParser(false);
        Document timezoneDocument = parser.parse(TopazConfiguration.getTopazConfigurationDir() + "/" + "timezones.xml");
        return timezoneDocument;
    }

    public TimeZone getTimeZone(int hoursOffset) {
        // Keys are the attribute text exactly as written, so 2 matches value "2" but not "+2" or
        // "2.0"; a later GMTOffset element with the same value overwrites an earlier entry.
        return (TimeZone)this.timezoneMap.get(hoursOffset + "");
    }
}
