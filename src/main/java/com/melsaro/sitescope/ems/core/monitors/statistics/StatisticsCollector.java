package com.melsaro.sitescope.ems.core.monitors.statistics;

import java.util.Observer;

/* The observer that listens for events and collects some statistics about them. */  
abstract public class StatisticsCollector implements Observer {

}
