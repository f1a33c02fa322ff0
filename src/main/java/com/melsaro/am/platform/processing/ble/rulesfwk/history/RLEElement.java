/*
 * Holds one run of run-length storage: a value and how many consecutive entries share it. The
 * count starts at 1 and changes through addReference and removeReference, each of which returns
 * the new count.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.history;

import java.io.Serializable;

public class RLEElement implements Serializable {

	static final long serialVersionUID = -9207436202157638348L;
	protected short _nNumAggregatedElms = 0;
    Comparable _value = null;    

    public RLEElement(Comparable value) {
        super();
        _value = value;
        _nNumAggregatedElms = 1;
    }

    public Comparable getValue() {
        return _value;
    }

    public void setValue(Comparable value){
        _value=value;
    }

    public int getnNumAggregatedElms() {
        return _nNumAggregatedElms;
    } 

    public void setnNumAggregatedElms(short nNumAggregatedElms) {
        _nNumAggregatedElms = nNumAggregatedElms;
    }

    public int addReference() {
        ++_nNumAggregatedElms;
        return _nNumAggregatedElms;
    }

    public int removeReference() {
        --_nNumAggregatedElms;
        return _nNumAggregatedElms;
    }

    /**
     * Compares values only and ignores counts; it overloads rather than overrides equals(Object),
     * and a null value in elm throws NullPointerException.
     */
    public boolean equals(RLEElement elm) {
        return elm.getValue().equals(getValue());
    }
}
