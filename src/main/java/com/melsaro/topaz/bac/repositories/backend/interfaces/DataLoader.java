package com.melsaro.topaz.bac.repositories.backend.interfaces;

import com.melsaro.topaz.tmc.bizprocess.bac.BacTBP;

/**
 * 
 *
 * This interface is able to load data of the repositories form:
 *                  DB (when connected to bac - all the relevant functionality should be moved to this class)
 *                  local directory (when not connected to BAC)
 */
public interface DataLoader
{

  /**
   * @return BacTBP needed to call all the relevant methods of the repositories (clone, load, save)
   */
  public BacTBP getTBP();
}
