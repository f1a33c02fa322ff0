package com.melsaro.am.platform.processing.ble.bambino;

/**
 * One expression handed to the validator: its CMDB id and XML text, and the status code and
 * detail the validator writes back (0 not checked, 1 valid, negative values name the fault).
 */
public interface ExpressionContainer {

    public String getCmdbId();

    public String getXmlExpr();

    public String getAddInfo();

    /**
     * Detail text the validator writes to go with the status.
     */
    public void setAddInfo(String addInfo);

    public int getStatus();

    /**
     * Written by the validator; see the class comment for the codes.
     */
    public void setStatus(int status);
}
