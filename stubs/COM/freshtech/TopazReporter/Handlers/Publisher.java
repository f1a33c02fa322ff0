// Stand-in for the monitoring host's bus publisher (host program, not served): samples are kept in a
// bounded in-memory queue; no bus is connected in this stand-in.
package COM.freshtech.TopazReporter.Handlers;

import com.melsaro.infra.drvtools.sample_t;

import java.util.LinkedList;

public class Publisher {

	private static final int MAX_QUEUED = 10000;
	private static final LinkedList<sample_t> QUEUE = new LinkedList<sample_t>();

	public static void reportBus(sample_t sample) {
		synchronized (QUEUE) {
			if (QUEUE.size() >= MAX_QUEUED) {
				QUEUE.removeFirst();
			}
			QUEUE.addLast(sample);
		}
	}

	/** @return the oldest sample not yet taken, or null */
	public static sample_t takeReported() {
		synchronized (QUEUE) {
			return QUEUE.isEmpty() ? null : QUEUE.removeFirst();
		}
	}
}
