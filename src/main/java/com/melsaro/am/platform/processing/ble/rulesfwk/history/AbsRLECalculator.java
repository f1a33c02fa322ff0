/*
 * Base for calculators that update one statistic incrementally each time an RLEAdapter gains a
 * value, reading the adapter's last added and last removed values. Subclasses keep a fill counter
 * through updateFull and isCalculatorFull, so removals count only once the window has taken in its
 * maximum number of values, and they map results to ResultStatus through getStatus(double).
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.history;

import com.melsaro.am.platform.act.common.ResultStatus;
import com.melsaro.am.platform.processing.ble.rulesfwk.RuleLogFactory;
import com.melsaro.infra.utils.logger.Log;

import java.io.Serializable;

public abstract class AbsRLECalculator implements Serializable {

    public static Log log = null;

    protected short _maxNumOfElms = 0;

    protected short _numOfElementsFromStart = 0;


    /**
     * Subclass constructors run this first, so the shared static log is set before they use it.
     */
    public AbsRLECalculator() {

        if (log == null) {
            log = RuleLogFactory.getLog(AbsRLECalculator.class);
        }


    }

    public abstract void calculate(RLEAdapter rleAdapter);

    public abstract Integer getStatus();

    public abstract Double getValue();

    protected boolean isCalculatorFull() {
        return _numOfElementsFromStart == _maxNumOfElms;
    }

    protected void updateFull() {

        if (!isCalculatorFull()) {
            ++_numOfElementsFromStart;
        }

    }

    protected boolean isRelevantValue(final double value) {
        return value >= 0;
    }

    /**
     * The bands are 20 informational, above 12.5 warning, 7.5 to 12.5 minor, above 0 major and 0
     * critical; e.g. 10 gives minor, while 25 or -1 is logged and returns null.
     */
    protected Integer getStatus(final double value) {
        if (value == 20) {
            return ResultStatus.STATUS_INFORMATIONAL;
        } else if (value < 20 && value > 12.5) {
            return ResultStatus.STATUS_WARNING;
        } else if (value <= 12.5 && value >= 7.5) {
            return ResultStatus.STATUS_MINOR;
        } else if (value < 7.5 && value > 0){
            return ResultStatus.STATUS_MAJOR;
        } else if (value == 0) {
            return ResultStatus.STATUS_CRITICAL;

        } else {
            log.warn(new StringBuffer().append("getStatus:: status [")
                    .append(value).append("] is not a valid status (0-20)")
                    .toString());

            return null;
        }
    }

    public int getMaxSize() {
        return _maxNumOfElms;
    }

}
