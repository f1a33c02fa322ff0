// Stand-in for the monitoring host program (not served): a scheduled action of the host
package COM.freshtech.SiteScope;

public abstract class Action {
	protected int runType = 0;

	public abstract boolean execute();
}
