package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

import java.util.Date;

/**
 * This Default Udx field - used by STM as a default for the timestamp field for Oracle database.
 * 
 * other NoaDef parameters ignored for this field.
 */

public class TimeStampUDXField_ORA extends UDXField
{

	public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
	{
		
		Date from = task.getStartOfPeriod();
		Date to = task.getEndOfPeriod();
		
		String dstDBFieldName = fld.getFieldName();
		//the source column is always the one of time_stamp
		String srcDBFieldName = metaDataView.getSourceDBColumnNameByFieldName( "time_stamp" );
		
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToInsertBuffer( dstDBFieldName );
		
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToSelectBuffer( " " + from.getTime()/(long)1000, dstDBFieldName );
			
		//bounds are whole seconds, without a decimal point
		queryBuffers.addAndConditionToWhereByBuffer( "F." + srcDBFieldName + " >= " + from.getTime()/(long)1000);
		// The period is half-open, [start, end), so a row exactly at the end falls into the next
		// period.
		queryBuffers.addAndConditionToWhereByBuffer( "F." + srcDBFieldName + " < " + to.getTime()/(long)1000);
		
	}



}
