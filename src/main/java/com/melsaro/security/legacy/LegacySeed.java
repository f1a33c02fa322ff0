package com.melsaro.security.legacy;

/* Mutable seed state shared across successive LegacyCrypt.randomizeChar calls.
 */
class LegacySeed {

  int value = 0;

  /**
   * Each encrypt or decrypt call builds its own seed, since every randomizeChar call advances it.
   */
  LegacySeed (int seedValue) {
    value = seedValue;
  }

}
