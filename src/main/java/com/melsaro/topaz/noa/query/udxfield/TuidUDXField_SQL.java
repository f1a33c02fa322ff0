/*
 * SQL Server counterpart of the Oracle identifier field: it selects newid() into the destination
 * column, truncated to the field's precision when that is below 36.
 */
package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;

public class TuidUDXField_SQL
    extends UDXField {


  public void addToQuery(DCField fld, MetaDataNOAView metaDataView,
                         NOATask task, UDXQueryBuffers queryBuffers) {
    
    String dstDBFieldName= fld.getFieldName();

    queryBuffers.addFieldToInsertBuffer(dstDBFieldName);

    int fieldSize = fld.getPrecision();
    // A non-positive precision is replaced by 25 and logged, so the substring length is never zero
    // or negative.
    if (fieldSize <= 0)
    {
        fieldSize = 25;
        m_logger.warn("metedata DCField  getPrecision() is not positive. using default value " + fieldSize + " for tuid casting");
    }

    // Precision 36 or above takes newid() whole; precision 10 yields "substring (cast (newid() as
    // varchar (36)), 1, 10) ".
    if (fieldSize >= 36)
    {
        queryBuffers.addFieldToSelectBuffer
            (
                "newid()"
                , dstDBFieldName
            );

    }
    else
    {
        queryBuffers.addFieldToSelectBuffer
            (
                new StringBuffer()
                    .append("substring (cast (newid() as varchar (36)), 1, ")
                    .append(fieldSize)
                    .append(") ")
                    .toString()
                , dstDBFieldName
            );

    }

  }

}
