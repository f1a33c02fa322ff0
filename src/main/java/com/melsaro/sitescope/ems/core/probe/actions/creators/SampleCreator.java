package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.Variant;

/**
 * this class is responsible for creating samples as per the Topaz server's
 * requirements
 */
public abstract class SampleCreator
{

    private static String wrongFormatString = "wrong format for variable ";

    public SampleCreator()
	{
    }

    /**
     * verifies that a sample containes all required fields for the tier 1 server,
     * and adds the necessary ones it is missing.
     */
    public abstract sample_t[] decorate(sample_t sample) throws SampleFormatException;


    private void validateDouble(Variant v, String name) throws SampleFormatException{
        if (v.get_selector() != Variant.as_double_selected)
            throw new SampleFormatException( wrongFormatString + name + "should be double");
    }
    private void validateLong(Variant v, String name) throws SampleFormatException{
        if (v.get_selector() != Variant.as_hyper_selected)
            throw new SampleFormatException(wrongFormatString + name + "should be long");
    }

    /**
     * Maps both scales, 1 to 5 and 10 to 50, to the same names; 0 is unknown. Any other int, or a
     * non-int, throws.
     */
    protected Variant severityToSeverityName(Variant severity) throws SampleFormatException
    {
        Variant retval = new Variant();
        String severityName = "";

        if (! severity.is_as_int_set())
            throw new SampleFormatException("Invalid severity passed: expected int");
        switch (severity.get_as_int())
        {
            case 0:
                severityName = "unknown";
                break;
            case 1:
            case 10:
                severityName = "Informational";
                break;
            case 2:
            case 20:
                severityName = "Warning";
                break;
            case 3:
            case 30:
                severityName = "Minor";
                break;
            case 4:                
            case 40:
                severityName = "Major";
                break;
            case 5:
            case 50:
                severityName = "Critical";
                break;
            default:
                throw new SampleFormatException("Unknown severity: " + severity.get_as_int());
        }

        retval.set_as_string(severityName);
        return retval;
    }

    /*
     * get field name of the field that contains time for this sample type
     */
    public abstract String getTimeFieldName();
}
