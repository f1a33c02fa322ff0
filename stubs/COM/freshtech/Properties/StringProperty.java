// Stand-in for the monitoring host's property classes (host program, not served): a named, typed
// setting of a monitor with its display text and form options.
package COM.freshtech.Properties;

public class StringProperty {

	protected final String name;
	protected String defaultValue;
	protected String label;
	protected String description;
	protected boolean editable = true;
	protected boolean optional = true;
	protected int order;
	protected boolean advanced;
	protected boolean isThreshold = false;
	protected int stateOptions = 0;
	public boolean isPassword = false;
	public boolean isMultiLine = false;

	public StringProperty(String name) {
		this(name, "");
	}

	public StringProperty(String name, String defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getDefault() {
		return defaultValue;
	}

	public void setDisplayText(String label, String description) {
		this.label = label;
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public void setParameterOptions(boolean editable, boolean optional, int order, boolean advanced) {
		this.editable = editable;
		this.optional = optional;
		this.order = order;
		this.advanced = advanced;
	}

	/** Marks the property as one that status rules (thresholds) may test. */
	public void setIsThreshold(boolean isThreshold) {
		this.isThreshold = isThreshold;
	}

	public boolean isThreshold() {
		return isThreshold;
	}

	/** Sets how the property is shown in the monitor state (host display flags). */
	public void setStateOptions(int stateOptions) {
		this.stateOptions = stateOptions;
	}

	public int getStateOptions() {
		return stateOptions;
	}

	public boolean isEditable() {
		return editable;
	}

	public int getOrder() {
		return order;
	}

	/** @return the value as it is stored, for the text typed in a form */
	public String verify(String value) {
		return value;
	}

	public String toString() {
		return name;
	}
}
