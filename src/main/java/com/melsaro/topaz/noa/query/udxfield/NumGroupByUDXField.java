/*
 * Copies a source column unchanged into its destination column and groups by it, so each distinct
 * source value gets its own aggregated row.
 */
package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

/**
 * The fields that are used for the aggregation base
 */

public class NumGroupByUDXField extends UDXField
{

	public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
	{
		DCField srcField = metaDataView.getSourceField( fld );
		//field to be inserted.
		String dstDBFieldName = fld.getFieldName();
		
		// Returns before touching the buffers, so a field without a source adds no insert column,
		// group-by or select entry.
		if ( srcField == null )
		{
			m_logger.error( MessageRepository.getMessage("120422", new Object[]{"field ",dstDBFieldName," sample type ", metaDataView.getDestinationSampleType()} ));
			return;
		}
		String srcDBFieldName = srcField.getFieldName();
		
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToInsertBuffer( dstDBFieldName);
		// Selecting and grouping by the same F.<column> expression keeps this non-aggregated
		// column valid in the grouped select.
		queryBuffers.addFieldToGroupByBuffer( "F"  + "." + srcDBFieldName);
		
		queryBuffers.addFieldToSelectBuffer( "F"  + "." + srcDBFieldName, dstDBFieldName);
	}

}
