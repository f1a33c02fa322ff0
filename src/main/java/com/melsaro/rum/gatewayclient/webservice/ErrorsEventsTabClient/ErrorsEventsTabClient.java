/*
 * Carries the errors-and-events part of a session log query filter: an array of event ids and five
 * independent boolean flags. The bean stores values as given and enforces no relation between
 * them, so sessionNoEvents can be true alongside any contain flag.
 */
package com.melsaro.rum.gatewayclient.webservice.ErrorsEventsTabClient;

/**
 * Errors and events filter of a session log query.
 */
public class ErrorsEventsTabClient implements java.io.Serializable {
    /**
     * Stored by reference, as given to setEvents; null until set.
     */
    private Integer[] events;
    /**
     * Defaults to false, like every boolean field here.
     */
    private boolean sessionNoEvents;
    /**
     * The four contain flags start false on a new object, as Java initializes boolean fields.
     */
    private boolean containApplicationEvents;
    private boolean containHttpEvents;
    private boolean containInfoEvents;
    private boolean containPerformanceEvents;

    public ErrorsEventsTabClient() {
    }

    public Integer[] getEvents() {
        return events;
    }

    public void setEvents(Integer[] events) {
        this.events = events;
    }

    public boolean getSessionNoEvents() {
        return sessionNoEvents;
    }

    public void setSessionNoEvents(boolean sessionNoEvents) {
        this.sessionNoEvents = sessionNoEvents;
    }

    public boolean getContainApplicationEvents() {
        return containApplicationEvents;
    }

    public void setContainApplicationEvents(boolean containApplicationEvents) {
        this.containApplicationEvents = containApplicationEvents;
    }

    public boolean getContainHttpEvents() {
        return containHttpEvents;
    }

    public void setContainHttpEvents(boolean containHttpEvents) {
        this.containHttpEvents = containHttpEvents;
    }

    public boolean getContainInfoEvents() {
        return containInfoEvents;
    }

    public void setContainInfoEvents(boolean containInfoEvents) {
        this.containInfoEvents = containInfoEvents;
    }

    public boolean getContainPerformanceEvents() {
        return containPerformanceEvents;
    }

    public void setContainPerformanceEvents(boolean containPerformanceEvents) {
        this.containPerformanceEvents = containPerformanceEvents;
    }
}
