package com.melsaro.topaz.webinfra.widgets.table;

import com.melsaro.infra.openapi.utils.DataObject;

/**
 * Defines the interface though which DataGrid accesses column
 * metadata to render itself
 */

public interface ColumnMetadata
{
   /**
    * @return String the title of the column
    */
   public abstract String getTitle();

   /**
    * @return String the data field that the column maps to 
    */
   public abstract String getDataField();

   /**
    * Creates a cell for this column. 
    * @param value the cell value
    * @param dataObject the dataobject
    * @param row the current row
    * @param col the column index of this cell in the row.
    * @return the cell object
    */
   TableCell createCell(Object value, DataObject dataObject, int row,
         int col);
   
   /**
    * Creates a header cell for this column.
    * @param value the cell value 
    * @return the cell object
    */
   TableCell createHeaderCell(Object value);

   /**
    * Creates a footer cell for this column.
    * @param dataObject the dataobject
    * @param col the column index of this cell in the row.
    * @return the cell object
    */
   TableCell createFooterCell(DataObject dataObject, int col);
}
