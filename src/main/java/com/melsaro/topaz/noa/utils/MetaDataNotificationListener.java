/*
 * Declares an empty class with no fields or methods.
 */
package com.melsaro.topaz.noa.utils;

public class MetaDataNotificationListener 
{
}
