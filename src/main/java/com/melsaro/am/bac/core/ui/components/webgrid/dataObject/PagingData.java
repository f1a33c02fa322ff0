/*
 * Stores a paging window like PaginatorBean but keeps the last row and the first/last page flags
 * as fields, recomputed by update after every setter.
 */
package com.melsaro.am.bac.core.ui.components.webgrid.dataObject;

public class PagingData {

	// indicates the first row in the grid that will be displayed on the screen
	private int firstRow = 0;
	private int pageSize = 0;	
	private int numOfRows = 0;	
	private int lastRow = 0;	
	private boolean lastPage = false;
	private boolean firstPage = true;
	
	public PagingData() {
		
	}
	
	/**
	 * Each setter runs update with only the fields set so far; the last call is the one that sees
	 * all three values.
	 */
	public PagingData(int firstRow, int pageSize, int numOfRows) {
		setFirstRow(firstRow);
		setPageSize(pageSize);
		setNumOfRows(numOfRows);
	}
	public int getFirstRow() {
		return firstRow;
	}
	public int getPageSize() {
		return pageSize;
	}
	
	public int getNumOfRows() {
		return numOfRows;
	}

	public boolean isLastPage() {
		return lastPage;
	}
	
	public boolean isFirstPage() {
		return firstPage;
	}
	
	public void setFirstRow(int firstRow){				
		this.firstRow = firstRow;		
		update();
	}
	public void setPageSize(int pageSize){
		this.pageSize = pageSize;
		update();
	}
	public void setNumOfRows (int numOfRows) {
		this.numOfRows = numOfRows;
		update();
	}
	/**
	 * Example: firstRow 10, size 10 and 15 rows give lastRow 20, which reaches the row count, so
	 * lastPage becomes true and lastRow is clipped to 15.
	 */
	private void update () {
		firstPage = true;
		lastPage = false;
		lastRow = firstRow + pageSize;
		
		if (firstRow > 1) firstPage = false;
		if (getLastRow() >= numOfRows) {
			lastPage = true;
			lastRow = numOfRows;
		}
	}
	
	public int getLastRow(){
		return lastRow;
	}
}
