// Stand-in for the monitoring host program (not served): the host's top group; no internal server runs here
package COM.freshtech.SiteScope;

public class SiteScopeGroup {
	private static final SiteScopeGroup CURRENT = new SiteScopeGroup();

	public static SiteScopeGroup currentSiteScope() {
		return CURRENT;
	}

	public boolean internalServerActive() {
		return false;
	}

	/** The host's static pages are not kept here, so there is nothing to regenerate. */
	public static void updateStaticPages() {
	}
}
