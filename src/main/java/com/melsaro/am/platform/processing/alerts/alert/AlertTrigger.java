package com.melsaro.am.platform.processing.alerts.alert;

import com.melsaro.am.platform.act.common.ResultStatus;
import com.melsaro.am.platform.processing.alerts.condition.Condition;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Date;
import java.util.HashMap;

/**
 * This is implemented by alert triggers, which decide on a status change whether to fire and then
 * send.
 */
public interface AlertTrigger
{

    /**
     * Returns the id that identifies the alert trigger
     *
     * @return The id.
     */
    public CmdbObjectID getId();


    /**
     * Returns the condition object
     *
     * @return The condition object.
     */
    public Condition getCondition();

    /**
     * Checks if the alert should be triggerred
     *
     * @param prevStatus The status calculated before this calculation
     * @param status     The status which caused this calculation
     * @return True if the alert should be triggered, False otherwise
     */
    public boolean triggered(ResultStatus prevStatus,
                             ResultStatus status);

    /**
     * Sends the alerts
     *
     * @param customerID The customer id
     * @param triggered  The trigger time
     * @param properties A HashMap which contains any number of properties.
     * @return True if the alert was sent, False otherwise
     */
    public boolean send(int customerID,
                        Date triggered,
                        HashMap properties);

    /**
     * Returns a printable string containing details about the alert trigger
     *
     * @return The details string.
     */
    public String getDetails();

    /**
     * Returns the parameters that are output when the alert trigger is logged
     *
     * @return The logged parameters.
     */
    public Object[] getLogParameters();

}
