package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCJoin;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

/**
  * This query represents the No Operation for lookup fields. No source fields are used no matter if they actually exist;
  * the lookup field of the sample type is always written as NULL.
  */
public class LookupNoActionUDXField extends UDXField
{

	/**
	 * Uses only the destination column and never reads the source, so the column is inserted as
	 * NULL for every row.
	 */
	public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
	{
		
		DCJoin dcJoins[] = fld.getJoins();
		String dstLOOK00X =  dcJoins[0].getFieldName(); //LOOK00X field is actually used in the sample type table
	
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToInsertBuffer( dstLOOK00X );
		
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToSelectBuffer( "NULL ", dstLOOK00X);
		  
	}



}
