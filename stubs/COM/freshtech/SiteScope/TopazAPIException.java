// Stand-in for the monitoring host program (not served): a failed call to the central server
package COM.freshtech.SiteScope;

public class TopazAPIException extends Exception {
	public TopazAPIException(String message) {
		super(message);
	}
}
