/*
 * Declares the class Compare2Schema, which has no fields, methods or constructors.
 */
package com.melsaro.topaz.setmanagementdb.dbimplementation;

public class Compare2Schema
{
}
