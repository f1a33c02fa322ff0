/*
 * Adds a seconds-since-epoch timestamp column to the aggregated insert built in UDXQueryBuffers:
 * the destination column is listed for insert, the task's period start is selected into it as a
 * constant, and two where conditions keep only source rows stamped inside the task period.
 */
package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

import java.util.Date;

public class TimeStampUDXField_SQL
    extends UDXField {

  public void addToQuery(DCField fld, MetaDataNOAView metaDataView,
                         NOATask task, UDXQueryBuffers queryBuffers) {
	  
    // getTime()/1000 truncates milliseconds, so a start of 1700000999 ms becomes 1700000 in both
    // the selected value and the lower bound.
    Date from= task.getStartOfPeriod();
    Date to= task.getEndOfPeriod();


    String dstDBFieldName= fld.getFieldName();
    // The source column is looked up by the fixed field name time_stamp, whatever the destination
    // field is called, and is qualified with F, matching UDXField.SRC_ALIAS.
    String srcDBFieldName= metaDataView.getSourceDBColumnNameByFieldName(
        "time_stamp");

    queryBuffers.addFieldToInsertBuffer(dstDBFieldName);
    queryBuffers.addFieldToSelectBuffer(
        new StringBuffer()
                .append(" ")
                .append(from.getTime()/1000)
                .toString()
        , dstDBFieldName
    );

    queryBuffers.addAndConditionToWhereByBuffer(
        new StringBuffer()
                .append("F.")
                .append(srcDBFieldName)
                .append(" >= cast(")
                .append(from.getTime()/1000)
                .append(" as numeric(24,6))")
                .toString()
    );

    // The upper bound is strict, so the period is half-open: a row stamped exactly at the end
    // second falls into the next period.
    queryBuffers.addAndConditionToWhereByBuffer(
        new StringBuffer()
                .append("F.")
                .append(srcDBFieldName)
                .append(" < cast(")
                .append(to.getTime()/1000)
                .append(" as numeric(24,6))")
                .toString()
    );

  }

}
