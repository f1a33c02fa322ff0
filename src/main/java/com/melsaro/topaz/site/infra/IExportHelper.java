package com.melsaro.topaz.site.infra;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is a basic interface for all the set of export classes.
 * Each export class must implement criteria intended for exporting purpose
 */
public interface IExportHelper {

    /**
     * Type code for exportTo; EXCEL is the only value defined here, so implementations must say
     * how they treat any other type.
     */
    public static final int EXCEL = 1;

    public String exportTo(int type, HttpServletRequest request, HttpServletResponse response);

}
