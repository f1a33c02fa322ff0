// Stand-in for the monitoring host program (not served): a failed configuration commit
package COM.freshtech.ConfigurationManager;

public class CommitException extends Exception {
	public CommitException(String message) {
		super(message);
	}
}
