package com.melsaro.topaz.site.events;

import com.melsaro.infra.openapi.oapi_data;
import com.melsaro.infra.openapi.oapi_header;
import com.melsaro.infra.openapi.oapi_header_list;
import com.melsaro.infra.openapi.oapi_variant_list;
import com.melsaro.infra.openapi.oapi_variant_matrix;
import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.OAPIDataFactory;
import com.melsaro.infra.openapi.utils.SortableDataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.site.events.filters.ActiveFiltersContainer;
import com.melsaro.topaz.site.prism.SupportsCSV;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Class implements the SortableDataObject interface for Events package.
 * This class wraps prism_report oapi_data and adds more functionality used by events package.
 * It adds a hierarchy column that is generated from the monitor_group, object, subject and instance columns
 */
public class EventsDataObject implements SortableDataObject,SupportsCSV {
	private static Log _log = LogFactory.getEasyLog(EventsDataObject.class);

	public static final String HIERARCHY_COLUMN = "Hierarchy";
	public static final String SEVERITY_ID_COLUMN = "SeverityId";
    public static final String ACTIONS_COLUMN = "Actions";
    public static final String ROW_NUMBER_COLUMN = "RowNumber";
    public static final String HIERARCHY_DELIM = ":";

	private OAPIData _oapiData;
	private String _reportName;
	private List _columnNames;
	private boolean _moreDataExist;
    private TimeZone _userTimeZone;

	/**
	 * Create EventsDataObject according to oapi_data
	 * Also it use reportName to determine which report is behind this data object
	 * 
	 * @param oapidata oapi_data
	 * @param reportName report name
	 * @param  userTimeZone the user's time zone, used for the CSV output
	 */
	public EventsDataObject(oapi_data oapidata,String reportName, TimeZone userTimeZone){
        // Exactly one row, the one at index max, is removed, so the size drops by one. For
        // example, with the default max of 1000, a 1001-row result is trimmed to 1000 and
        // _moreDataExist is set. The extra row serves only as the signal that more data exists.
        if (oapidata.is_data_set() && oapidata.get_data().size() > EventsApplication.getMaxNumberOfDataRows()) {
            oapidata.get_data().remove(EventsApplication.getMaxNumberOfDataRows());
            _moreDataExist = true;
        } else {
            _moreDataExist = false;
        }
        // Severity ids are appended before wrapping, so the SeverityId header and cells are part
        // of the wrapped data and appear among its column names.
        if (oapidata.is_data_set()){
            translateSeverties(oapidata);
        }
		_oapiData = OAPIDataFactory.createOAPIData(oapidata);
		_reportName = reportName;
		// Column order is RowNumber, then the data columns (SeverityId last when present), then
		// Hierarchy, then Actions for event_log only. RowNumber, Hierarchy and Actions are
		// synthesized in getObjectAt and are not stored in the data.
		_columnNames = new ArrayList();
        _columnNames.add(ROW_NUMBER_COLUMN);
        _columnNames.addAll(_oapiData.getColumnNames());

		_columnNames.add(HIERARCHY_COLUMN);
		// Under current system design "Action" is always last column
		if(_reportName.equals("event_log")){
			_columnNames.add(ACTIONS_COLUMN);
		}
        _userTimeZone = userTimeZone;
	}

    /**
     * Indicates if there are more data than the maximum number of fetched rows
     *
     * @return True in case there are data over the maximum number of fetched rows
     */
    public boolean isExistMoreData() {
        return (_moreDataExist);
    }

    /**
     * If the report contains a 'severity_name' column, a 'SeverityId' column is added
     *
     * @param oapiData The data object
     */
    private void translateSeverties(oapi_data oapiData) {
        oapi_header_list columnNames = oapiData.get_headers();
        int severityIdx = -1;

        int colNumber = columnNames.size();
        // The loop stops at the first "severity_name" column; any later duplicates are ignored.
        for (int i = 0; severityIdx == -1 && i < colNumber; i++) {
            if (columnNames.get(i).get_name().equals("severity_name")) {
                severityIdx = i;
            }
        }

        if (severityIdx != -1) {
            // The header and each row's cell are both appended at the end, which keeps every row
            // the same length as the header list.
            columnNames.add(new oapi_header(SEVERITY_ID_COLUMN, 3));
            oapi_variant_matrix data = oapiData.get_data();
            int rowNums = data.size();
            for (int i = 0; i < rowNums; i++) {
                oapi_variant_list curRow = data.get(i);
                Variant currentSeverityName = curRow.get(severityIdx);
                Variant currentSeverityId = new Variant();
                currentSeverityId.set_as_int(ActiveFiltersContainer.getSeverityID(currentSeverityName.get_as_string()));
                curRow.add(currentSeverityId);
            }
        }
    }

    /**
	 * Sort the data for the column name supplied.
	 *
	 * @param columnName the column name on which the data is to be sorted.
	 * @param order the sort order.
	 */
	public void sort(String columnName, int order) {
		_oapiData.sort(columnName, order);
	}
	
    /**
	 * Returns the object at a given row and column
	 *
	 * @param row the row number of the table
	 * @param columnName the column name of the table
	 * @return the object at a given position
	 */
	public Object getObjectAt(int row, String columnName) {
		Object data = null;
		if (columnName.equals(HIERARCHY_COLUMN)){
			data=getHierarchyColumnAt(row);
		}
        else if (columnName.equals(ROW_NUMBER_COLUMN)) {
			// The passed row index is returned unchanged. It is not a stored value, so it does not
			// follow the data's sort order.
			return new Integer(row);
		}
        else if (columnName.equals(ACTIONS_COLUMN)) {
            // Actions has no data behind it; its cell is always null.
            return null;
        }
        else{
			// Any other name, including unknown ones, is delegated to the wrapped data.
			data = _oapiData.getObjectAt(row, columnName);
		}
		return data;
	}

	/**
	 * Return a formatted string represents hierarchy
	 *
	 * @param row the row number of the table
	 * @return the hierarchy field at a given position
	 */
	private Object getHierarchyColumnAt(int row) {
		Object monitorGroupName = _oapiData.getObjectAt(row, "monitor_group");
		Object objectName = _oapiData.getObjectAt(row, "object");
		Object subjectName = _oapiData.getObjectAt(row, "subject");
		Object instanceName = _oapiData.getObjectAt(row, "instance");
		
		StringBuffer hierarchy = new StringBuffer();
		if (monitorGroupName != null){
			hierarchy.append(monitorGroupName).append(HIERARCHY_DELIM);
		}
		if (objectName != null){
			hierarchy.append(objectName).append(HIERARCHY_DELIM);
		}
		hierarchy.append(subjectName).append(HIERARCHY_DELIM);
		hierarchy.append(instanceName);
		
		return hierarchy.toString();
	}

	/**
	 * Returns the number of rows in the data 
	 *
	 * @return the table's row count 
	 */
	public long getNumOfRows() {
		return _oapiData.getNumOfRows();
	}

	/**
	 * Returns a list of column names
	 *
	 * @return the table's column name
	 */
	public List getColumnNames() {
		return _columnNames;
	}

    /**
     * Dumps the data object into a PrintStream in CSV (comma separated values) format
     *
     * @param printStream The PrintStream
     */
    public void toCSV(PrintStream printStream) {
        // Only the wrapped data columns are written, so RowNumber, Hierarchy and Actions are not
        // part of the CSV. The time_stamp column is formatted in the user's time zone.
        printStream.print(_oapiData.toCSV("time_stamp", null, _userTimeZone));
    }
}
