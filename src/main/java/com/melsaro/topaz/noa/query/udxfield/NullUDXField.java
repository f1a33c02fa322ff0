/*
 * Field handler that adds nothing to the generated aggregation query: no insert column, select
 * expression, table, condition or group-by.
 */
package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

public class NullUDXField extends UDXField
{

    public void addToQuery( DCField fld, MetaDataNOAView metaDataView, NOATask task, UDXQueryBuffers queryBuffers )
    {
       //adds nothing to the query
    }

	
	
}
