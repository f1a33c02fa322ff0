// Stand-in for the monitoring host's property classes (host program, not served): an on/off setting.
package COM.freshtech.Properties;

public class BooleanProperty extends StringProperty {

	public BooleanProperty(String name) {
		super(name, "");
	}

	public BooleanProperty(String name, String defaultValue) {
		super(name, defaultValue);
	}
}
