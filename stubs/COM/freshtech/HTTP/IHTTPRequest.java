// Stand-in for the monitoring host's HTTP request (host program, not served): the parameters of a form
// request.
package COM.freshtech.HTTP;

public interface IHTTPRequest {

	String getValue(String name);
}
