// Stand-in for the monitoring host program (not served): platform queries; only the local machine's disks are known here
package COM.freshtech.SiteScope;

import java.io.File;
import java.util.Vector;

public class Platform {
	/** The disk roots of the local machine (an empty machine name); remote machines are not reachable here. */
	public static Vector getDisks(String machineName) throws Exception {
		if (machineName != null && machineName.length() > 0)
			throw new Exception("remote machine " + machineName + " cannot be reached");
		Vector disks = new Vector();
		for (File root : File.listRoots())
			disks.add(root.getPath());
		return disks;
	}
}
