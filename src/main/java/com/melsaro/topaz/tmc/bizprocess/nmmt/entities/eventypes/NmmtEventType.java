/*
 * Holds one NMMT event type (id, owning NMMT id, name, description) that is read from and written
 * to XML elements and looked up in the database, but never saved or updated. In the int fields -1
 * means unset, and in the strings null means unset; isClear and getLookupPattern rely on these
 * markers. Attribute names come from the shared schema map, keyed by the same column names the
 * lookup pattern uses, so each XML attribute pairs with a table column.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.eventypes;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityImpl;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.UpdateEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.NmmtShcemaHolder;
import com.melsaro.topaz.tmc.datastore.sql.Condition;

import java.text.ParseException;

import org.w3c.dom.Element;

public class NmmtEventType extends EntityImpl {

    public NmmtEventType() {

    }

    /**
     * Builds a key-only instance; its lookup pattern then filters on ID alone.
     */
    public NmmtEventType(int id) {
        this.id = id;
        nmmtId = -1;
        name = null;
        desc = null;
    }

    public NmmtEventType(int id, int nmmtId, String name, String descr) {
        this.id = id;
        this.nmmtId = nmmtId;
        this.name = name;
        this.desc = descr;
    }

    public void putAttrsToElement(Element element) {
        // Writes nothing for a clear instance. Otherwise id and nmmtId are always written, so an
        // unset nmmtId appears as "-1", while name and description are written only when non-null.
        if (null != element && !isClear()) {
            element.setAttribute(EVENT_TYPE_ID_ATTR, Integer.toString(id));
            element.setAttribute(NMMT_ID_ATTR, Integer.toString(nmmtId));
            if (null != name) {
                element.setAttribute(NAME_ATTR, name);
            }
            if (null != desc) {
                element.setAttribute(DESC_ATTR, desc);
            }

        }
    }

    /**
     * Initializes this object from the node taken from the XML doc.
     */
    public void fromNode(Element element) throws ParseException {
        // A null element leaves the object unchanged.
        if (null != element) {
            // A missing or non-numeric id attribute makes Integer.parseInt throw
            // NumberFormatException rather than ParseException, because DOM getAttribute returns
            // an empty string for absent attributes.
            id = Integer.parseInt(element.getAttribute(EVENT_TYPE_ID_ATTR));
            String nmmtIdStr = element.getAttribute(NMMT_ID_ATTR);
            //nmmtId might be absent in XML
            nmmtId = null != nmmtIdStr && !("").equals(nmmtIdStr) ? Integer.parseInt(nmmtIdStr) : -1;
            // Because DOM getAttribute returns an empty string for absent attributes, name and
            // desc end up as "" rather than null, so the object no longer counts as clear.
            name = element.getAttribute(NAME_ATTR);
            desc = element.getAttribute(DESC_ATTR);
        }
    }

    /**
     *  Creates and returns the save pattern for this object.
     */
    public SaveEntityPattern getSavePattern() {
        throw new UnsupportedOperationException("Save for NmmtEventType isn't supported");
    }

    /**
     *  Creates and returns the update pattern for this object.
     */
    public UpdateEntityPattern getUpdatePattern() {
        throw new UnsupportedOperationException("Update for NmmtEventType isn't supported");
    }

    /**
     *  Creates and returns the lookup pattern for this object.
     */
    public LookupEntityPattern getLookupPattern() {
        // Criteria follow a priority: a set id wins alone, and name is used only together with
        // nmmtId. Example: id=5 gives ID=5 whatever else is set; id=-1, nmmtId=7, name="x" gives
        // NMMTID=7 AND NAME='x'.
        LookupNmmtEventTypePattern ep = new LookupNmmtEventTypePattern();

        //add lookup property if set
        if (-1 != id) {
            ep.putLookupProperty(LookupNmmtEventTypePattern.ID,
                    Condition.EQ,
                    new Integer(id));
        } else if (-1 != nmmtId) {
            ep.putLookupProperty(LookupNmmtEventTypePattern.NMMTID,
                    Condition.EQ,
                    new Integer(nmmtId));
            if (null != name) {
                ep.putLookupProperty(LookupNmmtEventTypePattern.NAME,
                        Condition.EQ,
                        name);
            }
        }

        // Every column is requested so the persistor gets all four fields back; when nothing is
        // set, the pattern carries no lookup criterion at all.
        ep.addAllProperties();
        return ep;
    }

    /**
     *  Checks if none of the fields is set.
     */
    public boolean isClear() {
        // desc is not checked, so an instance with only a description set still counts as clear.
        return -1 == id && -1 == nmmtId && null == name;
    }

    /**
     * Gets the name of the element that should be used in
     * the XML doc for this object.
     */
    public String getElementName() {
        return EVENT_TYPE_TAG;
    }

    /**
     * -1 and null are the unset markers tested by isClear and getLookupPattern.
     */
    private int nmmtId = -1;
    private String name = null;
    private String desc = null;

    public static final String EVENT_TYPE_TAG = NmmtShcemaHolder.NMMT_EVENT_TYPE_TAG;
    /**
     * Attribute names are resolved once at class load from the schema map, keyed by the same
     * column names the lookup pattern maps to.
     */
    public static final String EVENT_TYPE_ID_ATTR = (String) NmmtShcemaHolder.nmmtSchemaMap.get("NET_EVENT_TYPE_ID");
    public static final String NMMT_ID_ATTR = (String) NmmtShcemaHolder.nmmtSchemaMap.get("NET_NMMT_ID");
    public static final String NAME_ATTR = (String) NmmtShcemaHolder.nmmtSchemaMap.get("NMMT_EVENT_TYPE_NAME");
    public static final String DESC_ATTR = (String) NmmtShcemaHolder.nmmtSchemaMap.get("NET_NMMT_EVENT_TYPE_DESC");

}
