/*
 * Remembers identifying columns of one chosen event row and turns them into conditions that find
 * that event again. updateFilter must run first. addGDECondition then matches the exact time_stamp
 * and TUID for the details report, or for other reports the row's data source, subject, instance
 * and any non-null event id, monitor group and object; getLabelString names the event from the
 * same fields.
 */
package com.melsaro.topaz.site.events.filters;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.topaz.site.events.EventsGDEAdapter;
import com.melsaro.topaz.site.events.enums.ReportType;

public class DetailsFilterContainer {
    private String _eventID;
    private double _time;
    private String _dataSource;
    private String _monitorGroup;
    private String _object;
    private String _subject;
    private String _instance;
    private String _tuid;

    public void updateFilter(DataObject data, int rowNum){
        // The Double cast unboxes into a primitive, so a row without a time_stamp value throws
        // here.
        _time = (Double)data.getObjectAt(rowNum, "time_stamp");
        _dataSource = (String)data.getObjectAt(rowNum, EventsGDEAdapter.DATA_SOURCE_FIELD);
        _eventID = (String)data.getObjectAt(rowNum, EventsGDEAdapter.EVENT_ID_FIELD);
        _monitorGroup = (String)data.getObjectAt(rowNum, EventsGDEAdapter.MONITOR_GOUP_FIELD);
        _object = (String)data.getObjectAt(rowNum, EventsGDEAdapter.OBJECT_FIELD);
        _subject = (String)data.getObjectAt(rowNum, EventsGDEAdapter.SUBJECT_FIELD);
        _instance = (String)data.getObjectAt(rowNum, EventsGDEAdapter.INSTANCE_FIELD);
        // TUID is selected by the log and history query, so the row should come from a result of
        // that query.
        _tuid =  (String)data.getObjectAt(rowNum, "TUID");
    }
    
    public void addGDECondition(OAPIConditionNode cond, ReportType reportType) {
        // ReportType has no equals override, so this is an identity check against the DETAILS
        // constant.
        if (reportType.equals(ReportType.DETAILS)){
            // Exact equality on the stored double and TUID picks out the chosen row.
            cond.addCondition(new OAPIConditionLeaf("time_stamp", OAPICondition.EQUAL, new double[]{_time}));
            cond.addCondition(new OAPIConditionLeaf("TUID", OAPICondition.EQUAL, new String[] {_tuid}));
        }
        else {
            cond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.DATA_SOURCE_FIELD, OAPICondition.EQUAL, new String[]{_dataSource}));
            // event_id, monitor_group and object are optional and a null value adds no leaf, while
            // subject and instance are always compared, even when null.
            if (_eventID != null){
                cond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.EVENT_ID_FIELD, OAPICondition.EQUAL, new String[]{_eventID }));
            }
            if (_monitorGroup != null){
                cond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.MONITOR_GOUP_FIELD, OAPICondition.EQUAL, new String[]{_monitorGroup}));
            }
            if (_object != null){
                cond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.OBJECT_FIELD, OAPICondition.EQUAL, new String[]{_object}));
            }
            cond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.SUBJECT_FIELD, OAPICondition.EQUAL, new String[]{_subject}));
            cond.addCondition(new OAPIConditionLeaf(EventsGDEAdapter.INSTANCE_FIELD, OAPICondition.EQUAL, new String[]{_instance}));
        }
    }    

    public String getLabelString() {
        StringBuffer label = new StringBuffer();
        if (_monitorGroup != null){
            label.append(_monitorGroup).append(":");
        }
        if (_object != null){
            label.append(_object).append(":");
        }
        label.append(_subject).append(":");
        label.append(_instance);
        if (_eventID != null){
            label.append(":").append(_eventID);
        }

        return label.toString();
    }
}
