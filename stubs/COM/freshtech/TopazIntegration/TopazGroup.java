// Stand-in for the monitoring host's integration with the central server (host program, not served): a
// group of monitors as the server knows it.
package COM.freshtech.TopazIntegration;

public class TopazGroup {

	private final String id;
	private final String name;
	private final TopazGroup parent;

	public TopazGroup(String id, String name, TopazGroup parent) {
		this.id = id;
		this.name = name;
		this.parent = parent;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public TopazGroup getParent() {
		return parent;
	}
}
