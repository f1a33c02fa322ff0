package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCJoin;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

/**
 * Oracle variant: the sample type lookup key is taken from a subselect in the FROM clause.
 */

public class SampletypeUDXField_ORA extends UDXField
{

	public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
	{
        DCJoin dcJoins[] = fld.getJoins();
        String dstLOOK00X =  dcJoins[0].getFieldName(); //LOOK00X field is actually used in the sample type table
        String dstLOOKUPTABLEX =  dcJoins[0].getLookupTableName(); //lookup table of the field
        String dstKey01 = dcJoins[0].getLookupFieldName(); //Key01 field would be inserted
        String dstValue01 = fld.getFieldName();
        
        // A fixed alias; a second field of this kind in the same query would reuse "x".
        String alias="x";
		
		//MUST add to UPDATE LIST
		queryBuffers.addFieldToInsertBuffer( dstLOOK00X );
		

		queryBuffers.addFieldToSelectBuffer( alias +"." + dstKey01, dstLOOK00X);
		// max() turns the lookup into a single row, so the cross join in FROM does not multiply
		// the fact rows even if the lookup has duplicates.
		queryBuffers.addTableToFromBuffer( "(select max(" + dstKey01 + ") " + dstKey01 + " from " + dstLOOKUPTABLEX + 
				" where " + dstValue01 + " = '" + metaDataView.getDestinationSampleType() + "' and VALUE02 = '" + metaDataView.getDestinationSampleType() + "')",alias);
		
		// Grouping by x.<key> is required because that column is selected without an aggregate.
		queryBuffers.addFieldToGroupByBuffer( alias + "." + dstKey01);
	}
	
	

}
