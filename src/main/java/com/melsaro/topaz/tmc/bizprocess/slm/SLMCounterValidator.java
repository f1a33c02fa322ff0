package com.melsaro.topaz.tmc.bizprocess.slm;

import com.melsaro.topaz.tmc.datastore.sql.VersionCounterValidator;

/**
 * The SLMCounterValidator class is used to validate all definition
 * data related to the SLA facility.
 */
public class SLMCounterValidator extends VersionCounterValidator
{

  /**
   * Constructor for the SLMCounterValidator class given the id for the
   * ProfileManager access.
   *
   * @param iProfileID The id for the profile to get the ProfileManager for.
   */
  public SLMCounterValidator(int iProfileID)
  {
    // This class passes its own counter name to the base class, unlike the named counters used by
    // the Server Monitor and Daily Mail validators.
    super("", iProfileID);
  }

}
