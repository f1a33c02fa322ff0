package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCJoin;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

/**
 * Lookup field that joins the lookup tables like LookupActionUDXField and groups by
 * the destination lookup key.
 * 
 * other NoaDef parameters ignored for this field.
 */

public class LookupGroupByUDXField extends LookupActionUDXField
{

	/**
	 * The destination key is both grouped by and selected, so each group carries exactly one
	 * lookup key.
	 */
	public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
	{
		//first, utilize the LoopUpActionView
		super.addToQuery( fld, metaDataView, task, queryBuffers );
		DCField srcField = metaDataView.getSourceField( fld );
		if( !( fld.isLookup() && srcField != null && srcField.isLookup() ) )
			return;
	
		/**
		 * Next step: add GROUP BY component and write to the same result table.
		*/	
	
		DCJoin dcJoins[] = fld.getJoins();
		String dstKey01 = dcJoins[0].getLookupFieldName(); //Key01 field would be inserted
		String dstLOOK00X =  dcJoins[0].getFieldName(); //LOOK00X field is actually used in the sample type table
		
		int i = metaDataView.findFieldArrayIdx( fld );
	
		//MUST add to GROUP BY
		queryBuffers.addFieldToGroupByBuffer( "LH" + i + "." + dstKey01);
		
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToInsertBuffer( dstLOOK00X );
		
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToSelectBuffer( "LH" + i + "." + dstKey01 , dstLOOK00X);
	}

}
