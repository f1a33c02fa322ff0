// Stand-in for the monitoring host's exception (host program, not served).
package COM.freshtech.SiteScopeException;

public class SiteScopeException extends Exception {

	public SiteScopeException(String message) {
		super(message);
	}

	public SiteScopeException(String message, Throwable cause) {
		super(message, cause);
	}

	public SiteScopeException(Throwable cause) {
		super(cause);
	}
}
