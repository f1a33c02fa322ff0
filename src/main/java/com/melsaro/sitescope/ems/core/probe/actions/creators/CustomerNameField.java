/*
 * A string field whose value is rewritten with EmsReportTraits' customer name on every getValue
 * call.
 */
package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.monitors.EmsReportTraits;

class CustomerNameField extends StringField
{
    public CustomerNameField(){
        super(FieldNames.customer_name);
    }

    /*
     * gets value for the field
     */
    public Variant getValue() {
        // The same Variant is returned each time, so earlier holders see the new name.
        value.set_as_string(EmsReportTraits.getCustomerName());
        return value;
    }

}
