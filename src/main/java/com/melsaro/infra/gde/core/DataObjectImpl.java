package com.melsaro.infra.gde.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder of the data and status an external data source returns.
 */
public class DataObjectImpl implements DataObject {

    /**
     * Starts as an empty list, so getData is not null until setData(null) is called.
     */
    private List data = new ArrayList();
    /**
     * Defaults to 0, which reads as success until a status is set.
     */
    private int status;

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
