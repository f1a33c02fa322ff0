/*
 * Holds a page window over a row list as a first row index, a page size and a total row count, and
 * derives the end row and the first/last page flags from them.
 */
package com.melsaro.am.bac.core.ui.components.webgrid;

public class PaginatorBean {

    private int firstRow=0,pageSize=0,rowCount=0;

    public PaginatorBean() {
    }

    public PaginatorBean(int firstRow, int pageSize, int rowCount) {
        this.firstRow = firstRow;
        this.pageSize = pageSize;
        this.rowCount = rowCount;
    }

    public int getFirstRow() {
        return firstRow;
    }

    /**
     * Exclusive end index clipped to the row count: first row 20, size 10 and 25 rows give 25.
     */
    public int getLastRow(){
        int lastRow = firstRow + pageSize;
        if (lastRow > rowCount) lastRow = rowCount;
        return lastRow;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getRowCount() {
        return rowCount;
    }


    /**
     * True once no full page remains after firstRow: with 25 rows and size 10, any firstRow of 15
     * or more counts as last.
     */
    public boolean isLastPage() {
        return firstRow>= rowCount - pageSize;
    }

    public boolean isFirstPage() {
        return firstRow==0;
    }
    public void setFirstRow(int firstRow) {
           this.firstRow = firstRow;
    }
    public void setPageSize(int pageSize) {
           this.pageSize = pageSize;
    }
    public void setRowCount(int rowCount) {
           this.rowCount = rowCount;
    }


}
