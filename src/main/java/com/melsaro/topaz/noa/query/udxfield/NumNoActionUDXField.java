package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

/**
  * This field is considered as 'no source', 'no group by' field. For example for lookup fields, in case if source lookup is
  * absent or derrived lookup is absent.
  */
public class NumNoActionUDXField extends UDXField
{


	/**
	 * Inserts NULL, not the column default, since the column is always listed.
	 */
	public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
	{

		//field to be inserted.
		String dstDBFieldName = fld.getFieldName();

		//MUST add to UPDATE LIST
		queryBuffers.addFieldToInsertBuffer( dstDBFieldName );
		
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToSelectBuffer( "NULL ", dstDBFieldName);
	}



}
