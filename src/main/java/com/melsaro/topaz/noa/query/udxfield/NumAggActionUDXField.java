package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

/**
  * Numeric field that is not a lookup (neither Source nor destination) then just using the aggregation function
  */
public class NumAggActionUDXField extends UDXField
{

	public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
	{
		// srcField may be null when the source field is missing; such a field is logged and
		// skipped before it is added to the query.
		DCField srcField = metaDataView.getSourceField( fld );
		//field to be inserted.
		String dstDBFieldName = fld.getFieldName();

		String functionStr = UDXField.getAggregationFunctionStr( fld );

		//this is the aggregation case for numeric non-lookup fields
		if ( functionStr == null )
		{
			m_logger.error( MessageRepository.getMessage("120421", new Object[]{"field ",dstDBFieldName," sample type ", metaDataView.getDestinationSampleType()} ));
			return;
		}

		if ( srcField == null )
		{
			m_logger.error( "Source field not found for field " + dstDBFieldName + " sample type " + metaDataView.getDestinationSampleType() );
			return;
		}

		//MUST add to UPDATE LIST
		queryBuffers.addFieldToInsertBuffer( dstDBFieldName);

		//replace the pattern with the source field
		functionStr = StringUtils.replaceOnce( functionStr, "#pattern#", "F" + "." + srcField.getFieldName() );
		
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToSelectBuffer( functionStr, dstDBFieldName);

	}

}
