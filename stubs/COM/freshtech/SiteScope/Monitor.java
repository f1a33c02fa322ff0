// Stand-in for the monitoring host's monitor base (host program, not served): a monitor keeps its
// settings as named properties; classes register their properties and class settings.
package COM.freshtech.SiteScope;

import COM.freshtech.Properties.StringProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Monitor {

	public static final int kURLok = 200;
	public static final int kURLContentMatchError = -999;

	public static final StringProperty pUniqueInternalId = new StringProperty("_uniqueInternalId");

	private static final Map<String, List<StringProperty>> classProperties = new HashMap<String, List<StringProperty>>();
	private static final Map<String, Map<String, Object>> classSettings = new HashMap<String, Map<String, Object>>();

	private final Map<String, String> values = new HashMap<String, String>();

	protected static synchronized void addProperties(String className, StringProperty[] properties) {
		List<StringProperty> list = classProperties.get(className);
		if (list == null) {
			list = new ArrayList<StringProperty>();
			classProperties.put(className, list);
		}
		for (StringProperty property : properties) {
			list.add(property);
		}
	}

	public static synchronized void setClassProperty(String className, String name, Object value) {
		Map<String, Object> settings = classSettings.get(className);
		if (settings == null) {
			settings = new HashMap<String, Object>();
			classSettings.put(className, settings);
		}
		settings.put(name, value);
	}

	/** @return the class setting of the nearest class (this class or a superclass) that has it */
	public Object getClassProperty(String name) {
		synchronized (Monitor.class) {
			for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
				Map<String, Object> settings = classSettings.get(type.getName());
				if (settings != null && settings.containsKey(name)) {
					return settings.get(name);
				}
			}
		}
		return null;
	}

	/** @return the registered property of this monitor's classes with the name, or null */
	public StringProperty getPropertyObject(String name) {
		synchronized (Monitor.class) {
			for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
				List<StringProperty> list = classProperties.get(type.getName());
				if (list != null) {
					for (StringProperty property : list) {
						if (property.getName().equals(name)) {
							return property;
						}
					}
				}
			}
		}
		return null;
	}

	/** @return the value of the property, its default when unset, or "" */
	public String getProperty(String name) {
		synchronized (values) {
			String value = values.get(name);
			if (value != null) {
				return value;
			}
		}
		StringProperty property = getPropertyObject(name);
		return property != null && property.getDefault() != null ? property.getDefault() : "";
	}

	public String getProperty(StringProperty property) {
		return getProperty(property.getName());
	}

	public void setProperty(String name, String value) {
		synchronized (values) {
			values.put(name, value);
		}
	}

	public void setProperty(StringProperty property, String value) {
		setProperty(property.getName(), value);
	}

	/** @return the properties written to the monitor log: those registered for its classes */
	public List<StringProperty> getLogProperties() {
		List<StringProperty> result = new ArrayList<StringProperty>();
		synchronized (Monitor.class) {
			for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
				List<StringProperty> list = classProperties.get(type.getName());
				if (list != null) {
					result.addAll(list);
				}
			}
		}
		return result;
	}
}
