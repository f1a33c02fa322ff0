/*
 * Keeps a running average of the non-negative Integer values in a fixed-size window without
 * rescanning it. Each calculate call rebuilds the sum from the stored average and count, subtracts
 * the value the adapter reports as leaving the window, adds the newest value and divides again. It
 * must run exactly once after each add on the adapter, because a repeated call would apply the
 * same added value twice.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.history;

public class AverageCalculator extends AbsRLECalculator {

	static final long serialVersionUID = 7419807840791846039L;

	double _average = 0.0f;

    /**
     * Counts only non-negative values, so it can be lower than the base class fill counter.
     */
    short _actualNumOfElms = 0;

    
    public AverageCalculator(final short maxNumOfElements) {

        if (log.isInfoEnabled()) {
            log.info(new StringBuffer()
                    .append("AverageCalculator:: maxNumOfElements = [")
                    .append(maxNumOfElements).append("]").toString());
        }

        _maxNumOfElms = maxNumOfElements;
        _actualNumOfElms = 0;
        _average = 0.0f;
        _numOfElementsFromStart = 0;
    }

    /**
     * Values above Short.MAX_VALUE wrap when cast to short.
     */
    public AverageCalculator(final int maxNumOfElements) {
        this((short) maxNumOfElements);
    }

    public void calculate(final RLEAdapter rleAdapter) {

        // The sum is rounded so that floating point errors in the stored
        // average do not accumulate into the recovered sum.
        long dSumOfAvergae = Math.round(_actualNumOfElms * _average);

        // The cast requires the adapter to hold Integer values; any other type fails here with
        // ClassCastException.
        Integer removedValue = (Integer) rleAdapter
                .getLastRemoved(_maxNumOfElms);

        Integer addedValue = (Integer) rleAdapter.getLastAdded();

        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer()
                    .append("AverageCalculator calculate:: prev average = [")
                    .append(_average).append("] , ")
                    .append("numOfElements = [").append(_actualNumOfElms)
                    .append("] , addedValue = [").append(addedValue)
                    .append("] , removedValue = [").append(removedValue)
                    .append("]").toString());
        }

        // If we remove and add same value to the rle, we do not need to
        // calculate since the average will remain the same.
        if (removedValue != null && removedValue.equals(addedValue)
                && isCalculatorFull()) {
            return;
        }

        // Nothing leaves the average until the window is full, and negative values were never
        // added, so they are not subtracted. Example: average 10 over 3 values in a window of 3,
        // removing 4 and adding 10, gives (30 - 4 + 10) / 3 = 12.
        if (removedValue != null && isCalculatorFull()
                && isRelevantValue(removedValue.doubleValue())) {

            dSumOfAvergae -= (long) removedValue.doubleValue();
            --_actualNumOfElms;

        }

        if (addedValue != null) {

            // The fill counter advances for every non-null added value, even a negative one that
            // the average skips.
            updateFull();

            if (isRelevantValue(addedValue.doubleValue())) {

                dSumOfAvergae += (long) addedValue.doubleValue();
                ++_actualNumOfElms;
            }
        }

        if (_actualNumOfElms != 0) {
            _average = (double) dSumOfAvergae / _actualNumOfElms;

            if (log.isInfoEnabled()) {
                log.info(new StringBuffer()
                        .append("AverageCalculator calculate:: new average = [")
                        .append(_average).append("]").toString());

            }

        } else {

            // With no counted values the average resets to zero, and getStatus and getValue return
            // null.
            _average = 0.0f;

            if (log.isDebugEnabled()) {
                log.debug("actualNumOfElmsOnThisCalculation is 0. cannot calculate");
            }
        }
    }

    public Integer getStatus() {

        if (_actualNumOfElms == 0) {
            return null;
        }

        return getStatus(_average);
    }

    public Double getValue() {

        if (_actualNumOfElms == 0) {
            return null;
        }

        return new Double(_average);
    }

    /**
     * @return the average
     */
    public double getAverage() {
        return _average;
    }

    /**
     * @param average
     *            the average to set
     */
    public void setAverage(double average) {
        _average = average;
    }

}
