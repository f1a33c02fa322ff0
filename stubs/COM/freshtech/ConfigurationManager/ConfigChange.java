// Stand-in for the monitoring host's configuration manager (host program, not served): one change of a
// configured object, with the object before and after it.
package COM.freshtech.ConfigurationManager;

public class ConfigChange {

	private final Object oldObject;
	private final Object changedObject;

	public ConfigChange(Object oldObject, Object changedObject) {
		this.oldObject = oldObject;
		this.changedObject = changedObject;
	}

	public Object getOldObject() {
		return oldObject;
	}

	public Object getChangedObject() {
		return changedObject;
	}
}
