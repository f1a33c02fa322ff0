// Stand-in for the monitoring host's status rules (host program, not served): a rule is a condition on a
// property and the status it gives, written "condition<TAB>status" (e.g. "pCollected > 4500\twarning").
package COM.freshtech.SiteScope;

public class Rule {

	private final String condition;
	private final String status;
	private final boolean isDefault;

	private Rule(String condition, String status, boolean isDefault) {
		this.condition = condition;
		this.status = status;
		this.isDefault = isDefault;
	}

	public static Rule stringToClassifier(String text, boolean isDefault) {
		int tab = text.lastIndexOf('\t');
		if (tab < 0) {
			throw new IllegalArgumentException("Rule '" + text + "' has no status");
		}
		return new Rule(text.substring(0, tab).trim(), text.substring(tab + 1).trim(), isDefault);
	}

	public String getCondition() {
		return condition;
	}

	public String getStatus() {
		return status;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public String toString() {
		return condition + "\t" + status;
	}
}
