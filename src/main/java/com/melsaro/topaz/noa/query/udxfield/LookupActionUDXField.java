package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCJoin;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

/**
 * Joins the source lookup table to the destination lookup table so that the destination lookup
 * value matches the source lookup value. Both the field and its source field must be lookups.
 * 
 * other NoaDef parameters ignored for this field.
 */

public class LookupActionUDXField extends UDXField
{

	public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
	{
		DCField srcField = metaDataView.getSourceField( fld );
		// Both sides must be lookups; otherwise the error is logged and nothing at all is added to
		// the buffers.
		if( !( fld. isLookup() && srcField !=null && srcField.isLookup() ) )
		{
			m_logger.error( MessageRepository.getMessage("120418", new Object[]{"DCField", fld.getName(),"MetaDataNOAView", metaDataView.getDestinationSampleType()}));
			return;
		}
		

		int i = metaDataView.findFieldArrayIdx( fld );
		DCJoin dcJoins[] = fld.getJoins();
		// Only the first join of each field is used; a field with no joins throws
		// ArrayIndexOutOfBoundsException.
		String dstLOOK00X = dcJoins[0].getLookupTableName(); //destination lookup
		
		dcJoins = srcField.getJoins();
		String srcLOOK00X = dcJoins[0].getLookupTableName(); //Source (method call) lookup lookup
		String srcKey01 = dcJoins[0].getLookupFieldName(); //source Key01
	
		//match the source lookup value against the corresponding destination lookup value
		String dstValue01 = fld.getFieldName(); //VALUE01
		String srcValue01 = srcField.getFieldName(); //VALUE01

		// The source lookup key column in the fact table F, used to join L<i> back to it.
		String srcLOOK00X_field = dcJoins[0].getFieldName(); //LOOKUP00X
		
		//form  the source (method call) lookup table
		queryBuffers.addTableToFromBuffer( srcLOOK00X, "L" + i );

		//form  the destination (derrived parent) lookup table
		queryBuffers.addTableToFromBuffer( dstLOOK00X, "LH" + i );
		
		// Each field gets its own aliases L<i>/LH<i> by array index, so several lookup fields can
		// be joined in one query without clashing.
		queryBuffers.addAndConditionToWhereByBuffer( "LH" + i + ".VALUE02 = '" + metaDataView.getDestinationSampleType() + "'" );// ensure derived parent is used
		
		// A mandatory field uses plain equality; an optional one also matches when both values are
		// NULL, since NULL=NULL is not true in SQL.
		if( fld.isMandatory() )
			queryBuffers.addAndConditionToWhereByBuffer( "L" + i + "." + srcValue01 + "=" + "LH" + i +"." + dstValue01); //get the correct lookup table value
		else
			/**
			 *  hint - sql support Y = X or ( null=null )
			 *  that is checkfor null as well
			 */
			queryBuffers.addAndConditionToWhereByBuffer( "(" + "(L" + i + "." + srcValue01 + " is null " + " and " + "LH" + i + "." + dstValue01 +" is null ) " +" or " 
														+ "L" + i + "." + srcValue01 + "=" 	+ "LH" + i +"." + dstValue01  + ")" ); //get the correct lookup table value
		
		queryBuffers.addAndConditionToWhereByBuffer( "L" + i + ".VALUE02 = '" + metaDataView.getSourceSampleType() + "'" );	// ensure parent virtual (already existing) is used
		
		queryBuffers.addAndConditionToWhereByBuffer( "L" + i + "." + srcKey01 + "=" + "F" + "." + srcLOOK00X_field ); //get the correct lookup table key
		
	}

}
