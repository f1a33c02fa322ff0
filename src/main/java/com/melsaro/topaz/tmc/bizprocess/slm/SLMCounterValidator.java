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
    // SLA event changes raise the time periods counter (SLMImpl.getComponentsMask), which
    // SLM_DEF_COUNTER names.
    super(SLM_DEF_COUNTER, iProfileID);
  }

}
