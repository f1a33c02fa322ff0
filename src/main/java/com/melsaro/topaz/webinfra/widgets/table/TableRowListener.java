/*
 * Callback that receives each data row and the header row once they are built.
 */
package com.melsaro.topaz.webinfra.widgets.table;

public interface TableRowListener {
    
    public void rowCreated(TableRow row);

    public void headerCreated(TableRow row);
    
}
