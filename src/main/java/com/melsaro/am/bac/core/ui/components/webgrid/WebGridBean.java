/*
 * Carries a grid's sort state, a column name and a direction string, plus the paginator that
 * WebGridUtils reads when it sorts and slices rows.
 */
package com.melsaro.am.bac.core.ui.components.webgrid;

public class WebGridBean {

    /**
     * WebGridUtils.sort compares the direction with this value alone, so any other direction
     * string sorts descending.
     */
    public static final String SORT_DIRECTION_ASCENDING="asc";
    public static final String SORT_DIRECTION_DESCENDING="desc";
    private String sortedColumnName;
    private String sortDirection;
    private PaginatorBean paginatorBean;

    public WebGridBean(){paginatorBean = new PaginatorBean();};

    /**
     * Unlike the no-argument constructor, this leaves the paginator null, so setPaginatorBean must
     * be called before WebGridUtils.getPage uses it.
     */
    public WebGridBean(String sortedColumnName, String sortDirection) {
        this.sortedColumnName = sortedColumnName;
        this.sortDirection = sortDirection;
    }

    public String getSortedColumnName() {
        return sortedColumnName;
    }

    public void setSortedColumnName(String sortedColumnName) {
        this.sortedColumnName = sortedColumnName;
    }

    public String getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    public PaginatorBean getPaginatorBean() {
        return paginatorBean;
    }

    public void setPaginatorBean(PaginatorBean paginatorBean) {
        this.paginatorBean = paginatorBean;
    }
}
