package com.melsaro.topaz.tmc.bizprocess.slm;

import java.io.Serializable;

/**
 * The ObjectiveRs Class is the Recordset for holding a list of
 * SLA Objectives.
 */
public class ObjectiveRs extends SlmRsEntity implements Serializable
{
    //No constants to stand in for field names when using HashMap

}
