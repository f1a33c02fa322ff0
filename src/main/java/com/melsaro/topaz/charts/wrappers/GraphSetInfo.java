/*
 * Holds the inputs for one chart data set: a DataObject, a series type, a data column name, legend
 * column names with a separator, and tooltip and drill-down objects. The constructor sets every
 * field. All fields except the separator also have setters, and no method checks or copies the
 * values it stores.
 */
package com.melsaro.topaz.charts.wrappers;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.webinfra.widgets.tooltip.Drilldown;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

public class GraphSetInfo {
    private DataObject _data;
    private SerieFactory.SerieTypeEnum _serieType;
    private String _dataColName;
    /**
     * The array is stored and returned by reference, so a caller's later changes to it show
     * through getLegendColNames.
     */
    private String[] _legendColNames;
    private Tooltip _tooltipBin;
    private Drilldown _drillDownBin;
    private String _legendSeparator;

    public GraphSetInfo(DataObject data, SerieFactory.SerieTypeEnum serieType,
                        String dataColName, String[] legendColNames, String legendSeprator, Tooltip tooltipBin,
                        Drilldown drillDownBin) {
        _data = data;
        _serieType = serieType;
        _dataColName = dataColName;
        _legendColNames = legendColNames;
        // The separator can only be set here, because it has no setter.
        _legendSeparator = legendSeprator;
        _tooltipBin = tooltipBin;
        _drillDownBin = drillDownBin;
    }

    public DataObject getData() {
        return _data;
    }

    public void setData(DataObject data) {
        this._data = data;
    }

    public SerieFactory.SerieTypeEnum getSerieType() {
        return _serieType;
    }

    public void setSerieType(SerieFactory.SerieTypeEnum serieType) {
        this._serieType = serieType;
    }

    public String getDataColName() {
        return _dataColName;
    }

    /**
     * setSataColName writes the same field that getDataColName returns.
     */
    public void setSataColName(String dataColName) {
        this._dataColName = dataColName;
    }

    public String getLegendSeparator() {
        return _legendSeparator;
    }

    public Tooltip getTooltipBin() {
        return _tooltipBin;
    }

    public void setTooltipBin(Tooltip tooltipBin) {
        this._tooltipBin = tooltipBin;
    }

    public Drilldown getDrillDownBin() {
        return _drillDownBin;
    }

    public void setDrillDownBin(Drilldown drillDownBin) {
        this._drillDownBin = drillDownBin;
    }

    public String[] getLegendColNames() {
        return _legendColNames;
    }

    public void setLegendColName(String[] legendColNames) {
        this._legendColNames = legendColNames;
    }
}
