// Stand-in for the data engine service (a separate server product, not in the tree): the bean
// behind DataEngineHome answers every report-data request as a data source holding no data.
package com.melsaro.topaz.dataengine;

import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean of the data engine (home DataEngineHome, remote DataEngineRemote).
 */
public class DataEngineBean implements SessionBean {

    /** Report data with no rows: the Root element with no FlatView. */
    public static final String EMPTY_REPORT_DATA = "<Root/>";

    public void ejbCreate() {
    }

    public String GetDataByName_UseInputData(UserTBP user, String reportDefinitionName, String inputData) {
        return EMPTY_REPORT_DATA;
    }

    public void setSessionContext(SessionContext context) {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
