/*
 * Empty class with no fields or methods.
 */
package com.melsaro.sitescope.ems.core.monitors.db.util;

public class EventsCollection {

}
