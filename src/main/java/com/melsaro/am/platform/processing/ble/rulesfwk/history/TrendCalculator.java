/*
 * Compares a long-window average with a short-window average computed over the same RLEAdapter.
 * Each AverageCalculator tracks its own window size through getLastRemoved, and calculate feeds
 * both from one adapter state, so it must run once per add.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.history;

import com.melsaro.am.platform.processing.ble.rulesfwk.RuleLogFactory;
import com.melsaro.infra.utils.logger.Log;

public class TrendCalculator {

	public static Log log = null;
	private AverageCalculator _fullCalc;
	private AverageCalculator _trendCalc;

	public TrendCalculator(int fullSize, int trendSize) {

        if (log == null) {
            log = RuleLogFactory.getLog(TrendCalculator.class);
        }

		_fullCalc = new AverageCalculator(fullSize);
		_trendCalc = new AverageCalculator(trendSize);
        if (log.isInfoEnabled()) {
            log.info(new StringBuffer()
                    .append("TrendCalculator:: fullSize = [")
                    .append(fullSize).append("] , trendSize = [").append(trendSize).append("]").toString());
        }

	}

	public void calculate(RLEAdapter rleAdapter){
		_fullCalc.calculate(rleAdapter); 
		_trendCalc.calculate(rleAdapter);
	}


	public Integer getStatus() {
		return null;
	}

	public Double getValue() {
		return null;
	}

	/**
	 * Returns the sign of the short-window average compared with the full one: 12 against 10 gives
	 * a positive result and equal averages give zero. It returns null while either window has no
	 * non-negative values.
	 */
	public Integer getTrend() {

		Double fullAverageValue = _fullCalc.getValue();
		Double trendAverageValue = _trendCalc.getValue();

		if (fullAverageValue != null && trendAverageValue != null) {

			return new Integer(trendAverageValue.compareTo(fullAverageValue));

		} else {
			return null;
		}
	}
	public int getTrendSize() {
		return _trendCalc.getMaxSize();
	}

    public int getMaxSize() {
        return _fullCalc.getMaxSize();
    }

}
