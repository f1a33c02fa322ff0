/*
 * String keys and the literal "true" shared by property handlers. The single method,
 * handleProperty, is given the SAX Attributes of an element and a Vector to act on.
 */
package com.melsaro.sitescope.ems.core.facades.xml.handlers;

import java.util.Vector;

import org.xml.sax.Attributes;

public interface PropertyHandler
{
    public static final String DEF_VALUE="value";
    public static final String NAME="name";
    public static final String LABEL="label";
    public static final String DESCRIPTION="description";
    public static final String IS_ADVANCED="isAdvanced";
    public static final String IS_EDITABLE="isEditable";
    public static final String IS_THRESHOLD="isThreshold";
    public static final String STATE_OPTIONS="stateOptions";
    public static final String TRUE="true";
    
    
    public abstract void handleProperty( Attributes ats , Vector v );
}
