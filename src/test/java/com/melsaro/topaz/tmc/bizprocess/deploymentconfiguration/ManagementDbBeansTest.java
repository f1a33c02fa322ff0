/*
 * Exercises two beans against the management database: the User bean made by createSuperUser, and
 * the licence figures from DeploymentConfiguration and LicenseInfoHelper. A class-level check asks
 * for the management DbContext first, and if that throws, every case is skipped instead of failed.
 * The User bean is removed in a finally block after its id and login are checked.
 */
package com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.response.FailureInfo;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Beans of the container over the installation's management database (skipped where the installation names
 * none): the stateful User keeps its user, and with no licence installed the licence figures answer the
 * licence's failure.
 */
public class ManagementDbBeansTest {

    @BeforeClass
    public static void needsTheManagementDatabase() {
        // Catching Throwable covers errors such as a class that fails to initialise, not only
        // exceptions, and assumeNoException turns either one into a skip.
        try {
            TMCUtil.getManagementDbContext();
        } catch (Throwable noDatabase) {
            assumeNoException(noDatabase);
        }
    }

    @Test
    public void theUserBeanAnswersForTheUserItWasCreatedFor() throws Exception {
        UserTBP user = UserFactory.createSuperUser();
        try {
            assertEquals(Long.valueOf(1), user.getUserID().getRetVal());
            assertEquals("admin", user.getUserLogin().getRetVal());
        } finally {
            BizProcessUtils.removeEJBObject(user);
        }
    }

    @Test
    public void withNoLicenceInstalledTheLicenseInfoIsTheLicencesFailure() throws Exception {
        TMCResponse answer = DeploymentConfigurationFactory.create().getLicenseInfo(new int[0]);

        assertTrue(answer.isFailure());
        assertEquals("The days left key ('SamDaysLeft')  is not found in the database",
            ((FailureInfo) answer.getRetVal()).getDescription());

        Vector keys = new Vector();
        Vector values = new Vector();
        // The helper is given two empty vectors, and after its failure both must still be empty.
        assertTrue(LicenseInfoHelper.getServerMonitorsLicenseInfo(keys, values).isFailure());
        assertTrue(keys.isEmpty() && values.isEmpty());
    }
}
