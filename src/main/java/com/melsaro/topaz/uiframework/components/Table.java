/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.melsaro.topaz.uiframework.components;

public class Table {
   
}
