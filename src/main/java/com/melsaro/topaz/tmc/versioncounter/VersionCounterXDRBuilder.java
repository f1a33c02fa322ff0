/*
 * Implements the builder by turning each start, add and end sequence into one version_element and
 * appending it to a vector. The elements are then XDR-encoded as a version_array inside a
 * TMCByteArrayResponse. The calls must follow that order: an add or end call without a preceding
 * start hits a null current element.
 */
package com.melsaro.topaz.tmc.versioncounter;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;

import java.util.Vector;

public class VersionCounterXDRBuilder implements VersionCounterBuilder {
    public Vector _versionElements = new Vector();

    version_element _currVersionElement = null;

    public VersionCounterXDRBuilder() {
    }

    /**
     * Replaces any element that was started but not ended, discarding it.
     */
    public void startVersionElement(int elementID) {
        _currVersionElement = new version_element();
        _currVersionElement.set_element_id(elementID);
    }

    public void addProfile(int counterValue) {
        _currVersionElement.set_profile(counterValue);
    }

    public void addAlert(int counterValue) {
        _currVersionElement.set_alert(counterValue);
    }

    public void addMonitor(int counterValue) {
        _currVersionElement.set_monitor(counterValue);
    }

    public void addDailyMail(int counterValue) {
        _currVersionElement.set_daily_mail(counterValue);
    }

    public void addNmmt(int counterValue) {
        _currVersionElement.set_nmmt(counterValue);
    }

    public void addRcadb(int counterValue) {
        _currVersionElement.set_rcadb(counterValue);
    }

    public void addGlbTimePeriods(int counterValue) {
        _currVersionElement.set_glb_time_periods(counterValue);
    }

    public void addProfileContent(int counterValue) {
         _currVersionElement.set_profile_content(counterValue);
    }

    public void addProfileState(int counterValue) {
        _currVersionElement.set_profile_state(counterValue);
    }

    /**
     * Clearing the current element forces a new start before the next add call.
     */
    public void endVersionElement() {
        _versionElements.add(_currVersionElement);
        _currVersionElement = null;
    }

    public Object getResult() {
        return getByteArrayResult();
    }

    public Class  getResultType() {
        return null;
    }

    /**
     * Encodes the elements in insertion order. An XDRException is not rethrown; it becomes an
     * error response carrying the exception and a message.
     */
    public TMCByteArrayResponse getByteArrayResult() {
        try {
            return new TMCByteArrayResponse(
                    new version_array((version_element[])_versionElements.toArray(new version_element[0])).encode()
            );
        }
        catch(XDRException e) {
            return new TMCByteArrayResponse(e, "failed to create an XDR response");
        }
    }
}
