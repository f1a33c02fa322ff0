/*
 * Renders a table column whose cells hold HTML action buttons. Every row gets a details button.
 * Unless the column is set to details only, a history button is added, enabled only when the cell
 * value's string is in the configured set. All setters are meant to run before cells are created,
 * because createCell reads every field directly.
 */
package com.melsaro.topaz.site.events.uiutils;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.topaz.webinfra.widgets.table.TableCell;
import com.melsaro.topaz.webinfra.widgets.table.TextBoundColumn;

import java.util.Set;

public class ActionColumn extends TextBoundColumn {
	private boolean _onlyDetailsAction;
	private String _detailsTip;
	private String _historyTip;
	private Set _historyAvailableValues;

	/**
	 * Takes the cell built by the parent and replaces its value with button markup. Each button's
	 * click handler receives rowIdx, so row 3 yields btnDetails_click(3) and btnHistory_click(3).
	 */
	public TableCell createCell(Object value, DataObject dataObject, int rowIdx, int colIdx) {
		TableCell cell = super.createCell(value, dataObject, rowIdx, colIdx);

		StringBuffer cellValue = new StringBuffer();
		cellValue.append("<button class=\"bu_event_details\"  onClick=\"btnDetails_click(")
					.append(rowIdx)
					.append(")\" title=\"")
					.append(_detailsTip)
					.append("\" ></button>&nbsp;");

		if (!_onlyDetailsAction) {
			// Membership is tested on value.toString(), so the set must hold strings, and both
			// value and the set must be non-null here. An absent value gets a disabled history
			// button that has the same tip but no click handler.
			if (!_historyAvailableValues.contains(value.toString())) {
				cellValue.append("<button class=\"bu_event_history_dis\" disabled=\"disabled\" title=\"")
					.append(_historyTip)
					.append("\" ></button>");
			} else {
				cellValue.append("<button class=\"bu_event_history\" onClick=\"btnHistory_click(")
					.append(rowIdx)
					.append(")\" title=\"")
					.append(_historyTip)
					.append("\" ></button>");
			}
		}
		cell.setCellValue(cellValue.toString());

		return cell;
	}


	/**
	 * @param onlyDetailsAction The onlyDetailsAction to _set.
	 */
	public void setOnlyDetailsAction(boolean onlyDetailsAction) {
		_onlyDetailsAction = onlyDetailsAction;
	}
	/**
	 * @param detailsTip The detailsTip to _set.
	 */
	public void setDetailsTip(String detailsTip) {
		_detailsTip = detailsTip;
	}
	/**
	 * @param historyTip The historyTip to _set.
	 */
	public void setHistoryTip(String historyTip) {
		_historyTip = historyTip;
	}
	/**
	 * @param historyAvailableValues The historyAvailableValues to _set.
	 */
	public void setHistoryAvailableValues(Set historyAvailableValues) {
		_historyAvailableValues = historyAvailableValues;
	}
}
