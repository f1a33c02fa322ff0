/*
 * Tracks the lowest non-negative value in a window, where lower means a worse status, by counting
 * values in bands of five instead of keeping them sorted. Each calculate call decrements the band
 * of the value leaving the window once the window is full and increments the band of the added
 * value. It rescans the bands from 0 upward only when the worst band may have emptied or a lower
 * value has arrived. It must run exactly once after each add on the adapter.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.history;

public class WorstCalculator extends AbsRLECalculator {

	static final long serialVersionUID = 7036476361103925372L;

	public static final int HIGHEST_STATUS = 20;

    public static final int STATUS_INCREMENT = 5;

    public static final int NUM_OF_STATUSES = 5;

    /**
     * After a rescan this holds the lower bound of the lowest non-empty band (0, 5, 10, 15 or 20),
     * not the raw value that filled it.
     */
    Integer _currentWorst;

    // short[0] - number of 0 - 4 statuses etc
    short[] _statusesCounter;

    
    public WorstCalculator(final short maxNumOfElements) {

        if (log.isInfoEnabled()) {
            log.info(new StringBuffer()
                    .append("WorstCalculator:: maxNumOfElements = [")
                    .append(maxNumOfElements).append("]").toString());
        }

        _maxNumOfElms = maxNumOfElements;
        _currentWorst = null;
        // Values of 25 or more fall outside the five bands and throw
        // ArrayIndexOutOfBoundsException, which is caught and logged below.
        _statusesCounter = new short[NUM_OF_STATUSES];
    }

    public WorstCalculator(final int maxNumOfElements) {
        this((short) maxNumOfElements);
    }

    public void calculate(RLEAdapter rleAdapter) {

        boolean isNeedToFindNewWorst = false;

        Integer removedValue = (Integer) rleAdapter
                .getLastRemoved(_maxNumOfElms);
        Integer addedValue = (Integer) rleAdapter.getLastAdded();

        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer()
                    .append("calculate:: removedValue = [")
                    .append(removedValue).append(" ] , addedValue")
                    .append(" = [").append(addedValue)
                    .append("] , _currentWorst = [").append(_currentWorst)
                    .append("]").toString());
        }

        if (removedValue != null && removedValue.equals(addedValue)
                && isCalculatorFull()) {
        	
            return;
        }

        try {

            if (removedValue != null
                    && isRelevantValue(removedValue.doubleValue())
                    && isCalculatorFull()) {

                decreaseStatusCounter(removedValue);

                // A rescan is needed only if the removed value shared the worst band and that band
                // is now empty. E.g. with worst 5 and only 7 counted there, removing 7 empties
                // band 1, and the scan moves to the next non-empty band or leaves null.
                if (_currentWorst != null
                        && removedValue.intValue() / STATUS_INCREMENT == _currentWorst.intValue() / STATUS_INCREMENT
                        && getStatusCounterValue(_currentWorst) <= 0) {

                    isNeedToFindNewWorst = true;
                }
            }

        } catch (IndexOutOfBoundsException ioobe) {

            log.warn(new StringBuffer()
                    .append("Caught IndexOutOfBoundsException for: [")
                    .append(removedValue)
                    .append("] , _statusesCounter array size is ").append(
                            NUM_OF_STATUSES).toString());

        }

        try {

            if (addedValue != null) {

                // updateFull runs before the counter update, so an out-of-range value still counts
                // toward filling the window even though no band is incremented.
                updateFull();

                if (isRelevantValue(addedValue.doubleValue())) {

                    increaseStatusCounter(addedValue);

                    if (_currentWorst == null) {

                        isNeedToFindNewWorst = true;

                    } else {
                        // The raw added value is compared with the band floor. With worst 5,
                        // adding 6 triggers no rescan because it shares the band, while adding 3
                        // rescans and yields 0.
                        if (isNewStatusWorst(addedValue)) {

                            isNeedToFindNewWorst = true;

                        }
                    }

                }
            }

        } catch (IndexOutOfBoundsException ioobe) {

            log.warn(new StringBuffer()
                    .append("Caught IndexOutOfBoundsException for: [")
                    .append(addedValue)
                    .append("] , _statusesCounter array size is ").append(
                            NUM_OF_STATUSES).toString());
        }

        if (isNeedToFindNewWorst) {
            findCurrentWorst();

            if (log.isInfoEnabled()) {
                log.info(new StringBuffer()
                        .append("calculate:: new worst status found: [")
                        .append(_currentWorst).append("]").toString());
            }
        }

    }

    private void findCurrentWorst() {

        _currentWorst = null;
        // The loop stops at the first non-empty band from 0 to 20 in steps of five; if all bands
        // are empty, the worst stays null.
        for (int i = 0; _currentWorst == null && i <= HIGHEST_STATUS; i = getNextStatus(i)) {

            if (getStatusCounterValue(i) > 0) {
                _currentWorst = new Integer(i);
            }
        }
    }

    public Integer getStatus() {
        if (_currentWorst == null) {
            return null;
        }

        return getStatus(_currentWorst.doubleValue());
    }

    public Double getValue() {
    	
        if (_currentWorst == null) {
            return null;
        }
        
        return new Double(_currentWorst.doubleValue());
    }

    private boolean isNewStatusWorst(Integer status) {
        return status.compareTo(_currentWorst) == -1 ? true : false;
    }

    private short getStatusCounterValue(final int status) {
        return _statusesCounter[status / STATUS_INCREMENT];
    }

    private void decreaseStatusCounter(final int status) {
        --_statusesCounter[status / STATUS_INCREMENT];
    }

    private void increaseStatusCounter(final int status) {
        ++_statusesCounter[status / STATUS_INCREMENT];

    }

    private int getNextStatus(final int currentStatus) {
        return currentStatus + STATUS_INCREMENT;
    }

}
