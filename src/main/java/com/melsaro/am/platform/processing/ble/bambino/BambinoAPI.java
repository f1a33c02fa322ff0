package com.melsaro.am.platform.processing.ble.bambino;

import com.melsaro.am.platform.processing.ble.TrinityContextID;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * What the offline aggregator (NOA) asks of the offline business logic engine: SLA details and
 * sizes, the choice of SLAs to calculate and reaggregation runs.
 */
public interface BambinoAPI {

    /**
     * Calculates the given period again; customersToSlas maps each customer ID (Integer) to a List
     * of SlaToCalculate.
     */
    public boolean runReaggregation(Date from, Date to, Map customersToSlas);

    /**
     * Takes and returns raw lists.
     */
    public List chooseSlasToCalculate(List slas);

    /**
     * Works on the given array for one customer; the boolean reports the outcome.
     */
    public boolean fillSlaLightDetailes(int customerid, SlaToCalculate[] slas);

    public boolean fillSlaDetailesWithSize(int customerid, SlaToCalculate[] slas);

    /**
     * The includeIntermediate flag is passed on with the cut-off date.
     */
    public boolean fillLastExistingState(int customerid, SlaToCalculate[] slas, Date before, boolean includeIntermediate);

    public boolean initRunningSlasMap(List customers) throws Exception;

    /**
     * Declares Exception, so callers must catch it broadly.
     */
    public List getMissingSlas(List slas, List customers) throws Exception;

    public boolean isValidSla(SlaToCalculate sla) throws Exception;

    /**
     * One context per customer ID.
     */
    public TrinityContextID getContextID(int customerid);

    public void refreshSlaSizes(List slas);
}
