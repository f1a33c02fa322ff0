package com.melsaro.topaz.tmc.versioncounter;

/**
 * This class is used to build different kind of responses according to the user's request
 */
public interface VersionCounterBuilder {

    /**
     * Each element is opened here, filled through the add methods and closed with
     * endVersionElement before the next one starts.
     */
    void startVersionElement(int elementID);
    void addProfile(int counterValue);
    void addAlert(int counterValue);
    void addMonitor(int counterValue);
    void addDailyMail(int counterValue);
    void addNmmt(int counterValue);
    void addRcadb(int counterValue);
    void addGlbTimePeriods(int counterValue);
    void addProfileContent(int counterValue);
    void addProfileState(int counterValue);
    void endVersionElement();

    Object getResult();
    Class  getResultType(); // indication of the result type
}
