// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.util.unit;

/**
 * A length in points (1/72 inch).
 */
public class PointUnit extends Unit {

    private final double points;

    public PointUnit(double points) {
        this.points = points;
    }

    public double getPoints() {
        return points;
    }
}
