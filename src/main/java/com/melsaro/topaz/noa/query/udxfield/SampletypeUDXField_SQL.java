package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCJoin;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

/**
 * Selects the lookup key of the destination sample type through a subselect in the select list.
 * 
 * other NoaDef parameters ignored for this field.
 */

public class SampletypeUDXField_SQL extends UDXField
{

	public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
	{
        
        DCJoin dcJoins[] = fld.getJoins();
        String dstLOOK00X =  dcJoins[0].getFieldName(); //LOOK00X field is actually used in the sample type table
        String dstLOOKUPTABLEX =  dcJoins[0].getLookupTableName(); //lookup table of the field
        String dstKey01 = dcJoins[0].getLookupFieldName(); //Key01 field would be inserted
        String dstValue01 = fld.getFieldName();
		
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToInsertBuffer( dstLOOK00X );
		// A scalar subselect; if more than one lookup row matches, the query fails at run time.
		queryBuffers.addFieldToSelectBuffer(  "(select " + dstKey01 + " from " + dstLOOKUPTABLEX + 
											" where " + dstValue01 + " = '" + metaDataView.getDestinationSampleType() + "' and VALUE02 = '" + metaDataView.getDestinationSampleType() + "')", dstLOOK00X);
	}
	
	

}
