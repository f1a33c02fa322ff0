package com.melsaro.topaz.site.htmlhelpers;

/**
 * Declares an empty class with no fields or methods.
 */
public class DrillDownHelper {}
