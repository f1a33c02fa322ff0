// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.util.unit;

/**
 * A length, convertible to points.
 */
public abstract class Unit {

    public abstract double getPoints();
}
