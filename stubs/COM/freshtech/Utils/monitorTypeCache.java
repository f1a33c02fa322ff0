// Stand-in for the monitoring host program (not served): the cache of monitor types
package COM.freshtech.Utils;

public class monitorTypeCache {
	private static final java.util.Map<String, Object> cache = new java.util.HashMap<String, Object>();

	public static synchronized void burnCache() {
		cache.clear();
	}
}
