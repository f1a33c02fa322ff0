package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

/**
 * The custom Udx field - used for both lookup and non-lookup fields; for lookup fields it restricts the lookup
 * to the task's custom name (like 'client' for LOOK001).
 * 
 * other NoaDef parameters ignored for this field.
 */

public class CustomerNameUDXField extends UDXField
{
    /**
     * For a lookup field the group-by joins come first, because the extra condition refers to the
     * LH<i> alias that step adds.
     */
    public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
    {
    	if ( fld. isLookup() )
    	{
    		
    		//take care of the group by 
    		LookupGroupByUDXField lgb = new LookupGroupByUDXField();
    		lgb.addToQuery( fld, metaDataView, task, queryBuffers );
    		
    		//add the join on custom name
		    String dstValue01 = fld.getFieldName(); //VALUE01
		    int i = metaDataView.findFieldArrayIdx( fld );
		    String customerName = task.getCustomerName();
		    //quotes are doubled to keep the name inside the SQL literal
		    String quotedName = customerName == null ? null : customerName.replace( "'", "''" );
		    queryBuffers.addAndConditionToWhereByBuffer( "LH" + i + "." + dstValue01 + "='" + quotedName + "'");  
			    	
    	}
    	else
    	{
    		// Non-lookup fields get only the plain numeric group-by; the customer name is not
    		// applied to them.
    		NumGroupByUDXField ngb = new NumGroupByUDXField();
    		ngb.addToQuery( fld, metaDataView, task, queryBuffers );
    	}
    	
    }

	
	
}
