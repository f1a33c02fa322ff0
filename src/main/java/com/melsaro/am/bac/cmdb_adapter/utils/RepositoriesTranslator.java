/*
 * Maps a rule parameter name, matched case-insensitively, to the objective names it stands for
 * under a rule algorithm id; null means the parameter has no counterpart. The checks run in order,
 * so the bound and timeout names are mapped even for the ids rejected further down.
 */
package com.melsaro.am.bac.cmdb_adapter.utils;

public class RepositoriesTranslator {
	public static String [] translateRuleParameterName(int ruleAlgorithmId, String parameterName) {

		if ("LowerBound".equalsIgnoreCase(parameterName)) {
			// Algorithm 5 swaps the bounds: LowerBound gives major/minor and UpperBound gives
			// informational/warning, the reverse of every other id.
			if (ruleAlgorithmId == 5) {
				String [] retParams = {"major", "minor"};
				return retParams;
			}
			else {
				String [] retParams = {"informational", "warning"};
				return retParams;
			}
		}
		if ("UpperBound".equalsIgnoreCase(parameterName)) {
			if (ruleAlgorithmId == 5) {
				String [] retParams = {"informational", "warning"};
				return retParams;
			}
			else {
				String [] retParams = {"major", "minor"};
				return retParams;
			}
		}
		if ("szDecayTimeOut".equalsIgnoreCase(parameterName)) {
			String [] retParams = {"No data timeout"};
			return retParams;
		}
		if ("must".equalsIgnoreCase(parameterName) || "weight".equalsIgnoreCase(parameterName) || "granularity".equalsIgnoreCase(parameterName)) {
			return null;
		}
		// For these ids, any parameter not matched above yields null.
		if (ruleAlgorithmId == 15  || ruleAlgorithmId == 16 ||
			ruleAlgorithmId == 21  || ruleAlgorithmId == 25 ||
			ruleAlgorithmId == 26  || ruleAlgorithmId == 27 ||
			ruleAlgorithmId == 28  || ruleAlgorithmId == 50) {
			return null;
		}
		if ("NumberOfStatuses".equalsIgnoreCase(parameterName) || "strip1".equalsIgnoreCase(parameterName) ||
			"strip2".equalsIgnoreCase(parameterName) || "strip3".equalsIgnoreCase(parameterName)) {
			return null;
		}
		if ("DollarImpactThreshold".equalsIgnoreCase(parameterName)) {
			String [] retParams = {"major", "minor", "warning", "informational"};
			return retParams;
		}
		// Otherwise the name passes through unchanged, e.g. "Threshold" with id 3 gives
		// {"Threshold"}.
		String [] retParams = {parameterName};
		return retParams;
	}

}
