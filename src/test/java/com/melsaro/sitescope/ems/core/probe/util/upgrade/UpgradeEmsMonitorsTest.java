/*
 * Runs UpgradeEmsMonitors against a temporary installation tree and checks how it rewrites
 * monitors. In @BeforeClass the class is loaded and initialised while user.dir points three levels
 * below the tree's root, so the tool finds the temporary groups directory, and every test relies
 * on that. main rewrites each .mg file in place and keeps the original in a backup folder; the
 * other tests call the per-monitor methods on single maps.
 */
package com.melsaro.sitescope.ems.core.probe.util.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import COM.freshtech.ConfigurationManager.mg.MGFrameFile;

import java.io.File;
import java.io.FileOutputStream;

import jgl.Array;
import jgl.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class UpgradeEmsMonitorsTest {

    /**
     * Set once in class setup; each test that needs files writes its .mg file here.
     */
    private static File groups;

    /** The tool finds the groups directory three levels above the working directory it starts in. */
    @BeforeClass
    public static void startInATemporaryInstallation() throws Exception {
        File root = File.createTempFile("upgrade", "");
        // createTempFile only reserves a unique name; deleting the file frees that path to become
        // a directory.
        root.delete();
        groups = new File(root, "groups");
        File working = new File(root, "a" + File.separator + "b" + File.separator + "c");
        groups.mkdirs();
        working.mkdirs();
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", working.getPath());
        try {
            // Passing true forces static initialisation now, while user.dir is still the temporary
            // working directory; finally restores user.dir for everything else.
            Class.forName(UpgradeEmsMonitors.class.getName(), true, UpgradeEmsMonitorsTest.class.getClassLoader());
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    public void mainUpgradesTheGroupFilesAndKeepsABackup() throws Exception {
        File group = new File(groups, "web.mg");
        FileOutputStream out = new FileOutputStream(group);
        // Sections are separated by #: section 0 is the group, and section 1 is a LogMonitor with
        // EMS on and a config file path.
        out.write(("_name=web\n#\n_name=log\n_class=LogMonitor\n_emsEnabled=on\n_configFile=c:\\ems.cfg\n#\n").getBytes("UTF-8"));
        out.close();

        UpgradeEmsMonitors.main(new String[0]);

        Array sections = MGFrameFile.readFromFile(group.getPath());
        HashMap monitor = (HashMap) sections.at(1);
        // The class becomes its EMS variant, and _configFile is copied to _emsConfigFilePath.
        assertEquals("EMSLogMonitor", monitor.get("_class"));
        assertEquals("c:\\ems.cfg", monitor.get("_emsConfigFilePath"));
        // The backup keeps the monitor's original class.
        Array backup = MGFrameFile.readFromFile(new File(groups, "EMS Upgrade Backup" + File.separator + "web.mg").getPath());
        assertEquals("LogMonitor", ((HashMap) backup.at(1)).get("_class"));
    }

    @Test
    public void tivoliBrowseIdsAreRenamedOnlyForTivoliDmMonitors() {
        HashMap tivoli = new HashMap();
        tivoli.put("_class", "TivoliDmPassiveMonitor");
        tivoli.put("_browseId3", "counter");
        // For this class, _browseId3 is moved to _browseNameid3 with the same value, and true
        // reports the change.
        assertTrue(UpgradeEmsMonitors.fixTivoliProperty(tivoli));
        assertEquals("counter", tivoli.get("_browseNameid3"));
        assertNull(tivoli.get("_browseId3"));

        HashMap other = new HashMap();
        other.put("_class", "TivoliAlertMonitor");
        other.put("_browseId3", "counter");
        // Another class gets false and keeps its key.
        assertFalse(UpgradeEmsMonitors.fixTivoliProperty(other));
        assertEquals("counter", other.get("_browseId3"));
    }

    @Test
    public void configFileIsCopiedOnlyForEmsMonitorClasses() {
        HashMap plain = new HashMap();
        plain.put("_class", "LogMonitor");
        plain.put("_configFile", "x.cfg");
        // LogMonitor is not an EMS class, so no _emsConfigFilePath is added.
        UpgradeEmsMonitors.fixEmsConfigFileProperties(plain);
        assertNull(plain.get("_emsConfigFilePath"));
    }
}
