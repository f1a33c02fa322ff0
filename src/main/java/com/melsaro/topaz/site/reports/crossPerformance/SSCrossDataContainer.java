package com.melsaro.topaz.site.reports.crossPerformance;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a wrapper for SSCrossData list - title + data list
 */
public class SSCrossDataContainer {

    /**
     * Holds the title of the tab
     */
    private String _title;

    /**
     * Holds a list of SSCrossData objects
     */
    private List _data;

    public SSCrossDataContainer(String title) {
        _title = title;
        // Starts empty so addData can be called at once.
        _data = new ArrayList();
    }

    public void addData(SSCrossData data) {
        _data.add(data);
    }

    public String getTitle() {
        return _title;
    }

    public List getData() {
        // Returns the live list, so changes by callers affect this container.
        return _data;
    }
}
