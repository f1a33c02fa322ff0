// Stand-in for the monitoring host program (not served): the host's monitor of a server's last ping time
package COM.freshtech.StandardMonitor;

import COM.freshtech.SiteScope.Monitor;

public class TopazHostLastPingTimeMonitor extends Monitor {
}
