/*
 * Static helpers that find the largest value in a DataObject column or a double array.
 * calcScaleFactor turns a column maximum into a power-of-ten scale factor by chaining the private
 * getMax and getNormFactor.
 */
package com.melsaro.topaz.reportsExt.gde;

import com.melsaro.infra.openapi.utils.DataObject;

public class DataUtils {

    public static float calcScaleFactor(DataObject data, String dataColIdx, double initialMax) {
        float maxValue = (float) getMax(data, dataColIdx, initialMax);
        float factor = getNormFactor(maxValue);
        return factor;
    }

    /**
     * Null cells are skipped, and each non-null cell must be a Number or the cast throws; with no
     * rows, initialMax is returned.
     */
    private static double getMax(DataObject data, String dataColIdx, double initialMax) {
        long numRows = data.getNumOfRows();
        double max = initialMax;
        for (int i = 0; i < numRows; i++) {
            Number val = (Number) data.getObjectAt(i, dataColIdx);
            if (val != null) {
                max = Math.max(val.doubleValue(), max);
            }
        }

        return max;
    }

    public static double getMax(double[] arr) {
        // A null or empty array returns -Double.MAX_VALUE.
        double max = - Double.MAX_VALUE;
        if( arr != null ) {
            for( int i=0; i<arr.length; i++ ) {
                max = Math.max(arr[i], max);
            }
        }

        return max;
    }

    private static float getNormFactor(float maxVal){
        // Math.log(0) is negative infinity, so zero is answered before the logarithm is taken.
        if (maxVal == 0) {
            // default result
            return 1;
        }

        // make sure max is positive
        if (maxVal < 0) {
            maxVal = -maxVal;
        }
        // Example: 523 gives log10 of about 2.72, ceil 3, so exp is 1 and the factor is 10; 0.5
        // gives ceil(-0.30) = 0, so exp is -2 and the factor is 0.01.
        int exp = ((int)Math.ceil(Math.log(maxVal)/Math.log((float)10))) - 2;

        // reverse power
        float fac = (float) Math.pow(10,  exp);
        return fac ;
    }

}
