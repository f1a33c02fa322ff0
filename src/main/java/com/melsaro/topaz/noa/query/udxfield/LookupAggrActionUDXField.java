package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCJoin;
import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

/**
 * Lookup field that joins the lookup tables like LookupActionUDXField and writes the
 * aggregated destination lookup key, without grouping by it.
 * 
 * other NoaDef parameters ignored for this field.
 */

public class LookupAggrActionUDXField extends LookupActionUDXField
{

	/**
	 * Depends on super adding the L<i>/LH<i> aliases; when super logs an error and adds
	 * nothing, the field is left out here too.
	 */
	public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
	{
		//first, utilize the LoopUpActionView
		super.addToQuery( fld, metaDataView, task, queryBuffers );
		DCField srcField = metaDataView.getSourceField( fld );
		if( !( fld.isLookup() && srcField != null && srcField.isLookup() ) )
			return;
	
		/**
		 * Next step: add Aggregation Action component and NO GROUP BY,
		 * 
		 * Take a reference to the same lookup table from the super method.
		 */
		
		String functionStr = UDXField.getAggregationFunctionStr( fld );

		// A null aggregation function is logged and the field is left out of the insert, even
		// though the joins were already added.
		if ( functionStr == null )
		{
			m_logger.error( MessageRepository.getMessage("120420", new Object[]{"DCField", fld.getName(),"MetaDataNOAView", metaDataView.getDestinationSampleType()} ));
			return;
		}
		

		DCJoin dcJoins[] = fld.getJoins();
		String dstKey01 = dcJoins[0].getLookupFieldName(); //Key01 
		String dstLOOK00X =  dcJoins[0].getFieldName(); //LOOK00X 
		
		int i = metaDataView.findFieldArrayIdx( fld );
	
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToInsertBuffer( dstLOOK00X );
		
		//replace the pattern with the destination lookup key
		functionStr = StringUtils.replaceOnce( functionStr, "#pattern#", "LH" + i + "." + dstKey01 );
		
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToSelectBuffer( functionStr, dstLOOK00X );
	}

}
