// Stand-in for the monitoring host's property classes (host program, not served): a numeric setting.
package COM.freshtech.Properties;

public class NumericProperty extends StringProperty {

	public NumericProperty(String name) {
		super(name, "0");
	}

	public NumericProperty(String name, String defaultValue) {
		super(name, defaultValue);
	}
}
