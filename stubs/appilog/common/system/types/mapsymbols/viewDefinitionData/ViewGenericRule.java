// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): a rule of a view definition: which objects become nodes and which links make the hierarchy.
package appilog.common.system.types.mapsymbols.viewDefinitionData;

import java.io.Serializable;

public class ViewGenericRule implements Serializable {

    private final String sourceClass;
    private final String targetClass;
    private final String linkClass;
    private final String direction;

    public ViewGenericRule(String sourceClass, String targetClass, String linkClass, String direction) {
        this.sourceClass = sourceClass;
        this.targetClass = targetClass;
        this.linkClass = linkClass;
        this.direction = direction;
    }

    public String getSourceClass() {
        return sourceClass;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public String getLinkClass() {
        return linkClass;
    }

    /** "father": the link's first end is the parent of its second end in the view's tree. */
    public String getDirection() {
        return direction;
    }

    public String toString() {
        return sourceClass + "-" + linkClass + "(" + direction + ")->" + targetClass;
    }
}
