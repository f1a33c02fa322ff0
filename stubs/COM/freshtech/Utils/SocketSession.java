// Stand-in for the monitoring host program (not served): the connection state kept between requests of a monitor
package COM.freshtech.Utils;

public class SocketSession {
	private final Object owner;

	private SocketSession(Object owner) {
		this.owner = owner;
	}

	public static SocketSession getSession(Object owner) {
		return new SocketSession(owner);
	}
}
