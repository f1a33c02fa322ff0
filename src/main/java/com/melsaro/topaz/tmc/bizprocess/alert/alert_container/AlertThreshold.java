/*
 * Holds a threshold value, a percentage and a one-character direction sign as strings, and
 * converts them to and from one string. toString writes THRESHOLD_DELIMITER, threshold,
 * THRESHOLD_DELIMITER, direction, percentage and the --percent-- end marker. updateThresholdProps
 * parses that layout back, but only while at least one of the three fields is still empty.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

import java.io.Serializable;

public class AlertThreshold implements Serializable {
    private static final String END_OF_THRESHOLD_DELIMITER = "--percent--";
    protected String _threshold = "";
    protected String _threshold_percentage = "";
    protected String _threshold_percentage_direction = "";

    public AlertThreshold() {
    }

    public String get_threshold_percentage() {
        return _threshold_percentage;
    }

    public void set_threshold_percentage(String p_threshold_percentage) {
        _threshold_percentage = p_threshold_percentage;
    }

    public String get_threshold_percentage_direction() {
        return _threshold_percentage_direction;
    }

    public void set_threshold_percentage_direction(String p_threshold_percentage_direction) {
        _threshold_percentage_direction = p_threshold_percentage_direction;
    }

    public String get_threshold() {
        return _threshold;
    }

    public void set_threshold(String p_threshold) {
        _threshold = p_threshold;
    }

    /*
     * threshold string format: delimiter, threshold, delimiter, direction sign, percentage, end of threshold delimiter
     */
  public String toString() {
    StringBuffer measurement_value = new StringBuffer();

       measurement_value.append(EngineAlertConstants.current.THRESHOLD_DELIMITER);
       measurement_value.append(_threshold);
       measurement_value.append(EngineAlertConstants.current.THRESHOLD_DELIMITER);
       measurement_value.append(_threshold_percentage_direction);
       measurement_value.append(_threshold_percentage);
       measurement_value.append(END_OF_THRESHOLD_DELIMITER);

        return measurement_value.toString();
    }

    public boolean updateThresholdProps(String threshold_str) {
        // Once all three fields are set, the input is not parsed and true is returned, so later
        // strings never overwrite a filled object. When parsing does happen, all three fields are
        // replaced.
        if ( (_threshold.length() == 0) || (_threshold_percentage_direction.length() == 0) || (_threshold_percentage.length() == 0)) {
            if (threshold_str.length() == 0) {
                return false;
            }

            int end_delimiter_pos;
            int pos = 0;

            pos = threshold_str.indexOf(EngineAlertConstants.current.THRESHOLD_DELIMITER);
            // The string must begin with the delimiter; a delimiter found anywhere later is
            // rejected.
            if (pos != 0) {
                return false;
            }

            pos = threshold_str.indexOf(EngineAlertConstants.current.THRESHOLD_DELIMITER, pos + 1);
            if (pos == -1) {
                return false;
            }
            int threshold_end_pos = pos;

            pos += EngineAlertConstants.current.THRESHOLD_DELIMITER.length();

            // A missing end marker gives -1 here, and the string is then rejected.
            end_delimiter_pos = threshold_str.indexOf(END_OF_THRESHOLD_DELIMITER, pos + 1);
            if (end_delimiter_pos == -1) {
                return false;
            }
            // With a one-character delimiter D and sign s, D5Ds10--percent-- gives threshold 5,
            // direction s and percentage 10. The end-marker search starts one past the direction
            // character, so the marker must follow at least the sign.
            _threshold = threshold_str.substring(EngineAlertConstants.current.THRESHOLD_DELIMITER.length(), threshold_end_pos);

            // The direction is exactly one character, and any further sign characters become part
            // of the percentage.
            _threshold_percentage_direction = threshold_str.substring(pos, pos + 1);
            // _threshold_percentage_direction is set the character in the pos place
            pos++;

            // now get the percentage value - from pos till the end_delimiter_pos character
            _threshold_percentage = threshold_str.substring(pos, end_delimiter_pos);
        }

        return true;

    }

}
