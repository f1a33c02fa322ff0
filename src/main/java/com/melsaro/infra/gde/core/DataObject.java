package com.melsaro.infra.gde.core;

import java.util.List;

/**
 * Data an external data source returns to the engine: the rows (each row a list of column
 * value lists) and a status (0 success).
 */
public interface DataObject {

    List getData();

    void setData(List data);

    /**
     * Any value other than 0 means the source did not succeed.
     */
    int getStatus();

    void setStatus(int status);
}
