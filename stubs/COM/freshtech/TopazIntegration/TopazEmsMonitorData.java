// Stand-in for the monitoring host's integration with the central server (host program, not served): a
// monitor reported to the server with its measurements.
package COM.freshtech.TopazIntegration;

import java.util.Vector;

public class TopazEmsMonitorData {

	private final String groupName;
	private final int monitorId;
	private final String monitorName;
	private final String monitorType;
	private final String target;
	private int quality;
	private Vector events = new Vector();
	private boolean reportConfigurationOnly;
	private String stateString;
	private long timeStamp;
	private boolean allowMultipleSamplesPerSecond;

	public TopazEmsMonitorData(String groupName, int monitorId, String monitorName, String monitorType, String target) {
		this.groupName = groupName;
		this.monitorId = monitorId;
		this.monitorName = monitorName;
		this.monitorType = monitorType;
		this.target = target;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getMonitorId() {
		return monitorId;
	}

	public String getMonitorName() {
		return monitorName;
	}

	public String getMonitorType() {
		return monitorType;
	}

	public String getTarget() {
		return target;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public Vector getEvents() {
		return events;
	}

	public void setEvents(Vector events) {
		this.events = events;
	}

	public boolean getIsReportCfgOnly() {
		return reportConfigurationOnly;
	}

	public void setIsReportCfgOnly(boolean reportConfigurationOnly) {
		this.reportConfigurationOnly = reportConfigurationOnly;
	}

	public String getStateString() {
		return stateString;
	}

	public void setStateString(String stateString) {
		this.stateString = stateString;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public boolean getAllowMultipleSamplesPerSecond() {
		return allowMultipleSamplesPerSecond;
	}

	public void setAllowMultipleSamplesPerSecond(boolean allowMultipleSamplesPerSecond) {
		this.allowMultipleSamplesPerSecond = allowMultipleSamplesPerSecond;
	}
}
