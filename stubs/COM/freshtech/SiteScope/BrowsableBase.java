// Stand-in for the monitoring host's browsable monitor base (host program, not served): the names of the
// counter properties a browsable monitor stores.
package COM.freshtech.SiteScope;

import COM.freshtech.Properties.StringProperty;

public class BrowsableBase {

	public static final String PROPERTY_NAME_COUNTER_NAME = "_browseName";
	public static final String PROPERTY_NAME_COUNTER_ID = "_browseNameid";
	public static final String PROPERTY_NAME_COUNTER_VALUE = "browsableValue";
	public static final String PROPERTY_NAME_COUNTERS_IN_ERROR = "countersInError";
	public static final int COUNTER_PROPERTY_INDEX = 1;

	public static final StringProperty pStateString = new StringProperty("stateString");
}
