// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): the definition of a view: its name, the query (TQL) it is built from, its owner and rules.
package appilog.common.system.types.mapsymbols.viewDefinitionData;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewDefinitionData implements Serializable {

    private String viewName;
    private String tqlName;
    private final String owner;
    private boolean persistent = true;
    private CmdbObjectID viewId;
    private final List genericRules = new ArrayList();

    public ViewDefinitionData(String viewName, String tqlName, String owner) {
        this.viewName = viewName;
        this.tqlName = tqlName;
        this.owner = owner;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getTqlName() {
        return tqlName;
    }

    public void setTqlName(String tqlName) {
        this.tqlName = tqlName;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void addGenericRule(ViewGenericRule rule) {
        genericRules.add(rule);
    }

    /** The rules; a view without rules shows its objects side by side, with no hierarchy. */
    public List getGenericRules() {
        return genericRules;
    }

    public String getOwner() {
        return owner;
    }

    /** The id the view system gave the view; null until it is created. */
    public CmdbObjectID getViewId() {
        return viewId;
    }

    public void setViewId(CmdbObjectID viewId) {
        this.viewId = viewId;
    }
}
