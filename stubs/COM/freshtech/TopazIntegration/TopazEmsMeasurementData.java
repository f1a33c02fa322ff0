// Stand-in for the monitoring host's integration with the central server (host program, not served): one
// measurement of a reported monitor.
package COM.freshtech.TopazIntegration;

public class TopazEmsMeasurementData {

	private final String measurementName;
	private double value;

	public TopazEmsMeasurementData(String measurementName) {
		this.measurementName = measurementName;
	}

	public String getMeasurementName() {
		return measurementName;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
