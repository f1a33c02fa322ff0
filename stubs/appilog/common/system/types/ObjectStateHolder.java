// Stand-in for the appilog configuration database client API (older client API of the
// configuration database, not served): the state of one object (its class, id and attributes) as the view system returns it.
package appilog.common.system.types;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectStateHolder implements Serializable {

    private final String objectClass;
    private final CmdbObjectID cmdbObjectId;
    private final Map attributes = new LinkedHashMap();

    public ObjectStateHolder(String objectClass, CmdbObjectID cmdbObjectId) {
        this.objectClass = objectClass;
        this.cmdbObjectId = cmdbObjectId;
    }

    public String getObjectClass() {
        return objectClass;
    }

    public CmdbObjectID getCmdbObjectId() {
        return cmdbObjectId;
    }

    public void setAttribute(AttributeStateHolder attribute) {
        attributes.put(attribute.getName(), attribute);
    }

    /**
     * The attribute of that name, or null when the object has none.
     */
    public AttributeStateHolder getAttribute(String name) {
        return (AttributeStateHolder) attributes.get(name);
    }
}
