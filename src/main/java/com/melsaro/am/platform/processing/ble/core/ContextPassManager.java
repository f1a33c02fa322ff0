/*
 * Paired start and done calls for seven phases: matching, calculation, configuration, reading,
 * repository update, settings refresh and configuration from matcher, plus a status string and a
 * context setter.
 */
package com.melsaro.am.platform.processing.ble.core;

public interface ContextPassManager
{
    void startMatching();
    void matchingDone();

    void startCalculation();
    void calculationDone();

    void startConfiguration();
    void configurationDone();

    void startReading();
    void readingDone();

    void startRepositoryUpdate();
    void repositoryUpdateDone();

    void startSettingsRefresh();
    void settingsRefreshDone();
    
    void startConfFromMatcher();
    void confFromMatcherDone();

    String getStatus();

    void setContext(BLECustomerContext context);
}
