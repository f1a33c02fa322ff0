/*
 * A Filter ties a probe to an inner entity whose kind is chosen by type: 2 is an IP range and 3 is
 * an NMMT event type. It has no id of its own; a row is identified by probe, type and inner entity
 * id, and its patterns carry those three values. fromNode creates or reuses the inner entity to
 * match the type and lets it parse the same element, and putAttrsToElement writes the type plus
 * the inner entity's attributes onto one element. Saving requires a non-clear filter, and updating
 * is refused.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.filters;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityImpl;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.UpdateEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.eventypes.NmmtEventType;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.iprange.IPRange;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.NmmtShcemaHolder;

import java.text.ParseException;

import org.w3c.dom.Element;

public class Filter extends EntityImpl {

    public Filter() {
    }

    public Filter(int probeId) {
        this.probeId = probeId;
        type = -1;
        innerEntity = null;
    }

    public Filter(int probeId, int etId, Entity innerEntity) {
        this.probeId = probeId;
        this.type = etId;
        this.innerEntity = innerEntity;
    }

    public void setProbeId(int probeId) {
        this.probeId = probeId;
    }

    /**
     * hasSequence, getId and the no-op setId together reflect that filters have no generated id.
     */
    public boolean hasSequence() {
        return false;
    }

    public int getId() {
        return -1;
    }

    public void setId(int id) {
    }

    public int getInnerId() {
        // Parsed as (type is neither 3 nor 2) OR (inner is null), giving -1 in either case.
        // Example: type 2 with an IP range of id 10 gives 10; type 5, or a null inner entity,
        // gives -1.
        return 3 != type && 2 != type || null == innerEntity ? -1 : innerEntity.getId();
    }

    public String getElementName() {
        return FILTER_TAG_NAME;
    }

    public void putAttrsToElement(Element element) {
        // Nothing is written while the type is unset.
        if (null != element && -1 != type) {
            element.setAttribute(FILTER_TYPE_ATTR, Integer.toString(type));
            if (null != innerEntity) //innerEntity might be null
            {
                innerEntity.putAttrsToElement(element);
            }
            //probeId isn't written to the element
        }
    }

    /**
     * Initializes this object using the node taken from the XML doc.
     */
    public void fromNode(Element element) throws java.text.ParseException {
        // Both fields are reset first, so a null element leaves type and probeId at -1 while
        // innerEntity keeps its old value.
        type = -1;
        probeId = -1;
        if (null != element) {
            String filterType = element.getAttribute(FILTER_TYPE_ATTR);
            // An absent type attribute keeps -1, which then reaches the default branch and throws.
            type = null != filterType && !("").equals(filterType) ? Integer.parseInt(filterType) : type;
            String probeIdStr = element.getAttribute(PROBE_ID_ATTR);
            probeId = null != probeIdStr && !("").equals(probeIdStr) ? Integer.parseInt(probeIdStr) : -1;
            //depending of filter type we need to create its entity
            switch (type) {
                case 2:
                    // An existing inner entity of the right class is reused, so its fields are
                    // overwritten in place; any other value is replaced.
                    if (!(innerEntity instanceof IPRange)) {
                        innerEntity = new IPRange();
                    }
                    break;

                case 3:
                    if (!(innerEntity instanceof NmmtEventType)) {
                        innerEntity = new NmmtEventType();
                    }
                    break;
                default:
                    // ParseException's second argument is the error offset, filled here with the
                    // bad type value.
                    throw new ParseException("Illegall filter type", type);
            }

            // The inner entity reads its own attributes from the same element as the filter.
            innerEntity.fromNode(element);
        }
    }

    /** Used when delete or lookup.
     */
    public LookupEntityPattern getLookupPattern() {
        // Built from the current fields; any that are unset (-1 or null) add no criterion.
        LookupFilterPattern fp = new LookupFilterPattern(probeId,
                type,
                innerEntity);
        return fp;
    }

    /**
     *  Creates and returns the save pattern for this object,
     *  pattern is used to insert the object to the DB.
     */
    public SaveEntityPattern getSavePattern() {
        // Throws only when probeId, type and inner entity are all unset.
        if (isClear()) {
            throw new IllegalStateException(
                    "Unable to create save pattern." +
                    " One of probeId/entity type/entity id isn't initialiazed");
        }
        SaveFilterPattern fp = new SaveFilterPattern(probeId, type, innerEntity);
        return fp;
    }

    /**
     *  Creates and returns the update pattern for this object.
     */
    public UpdateEntityPattern getUpdatePattern() {
        throw new UnsupportedOperationException("Update for filters isn't supported");
    }

    public int typeId() {
        return type;
    }

    public int probeId() {
        return probeId;
    }

    public Entity getInnerEntity() {
        return innerEntity;
    }

    protected boolean isClear() {
        return -1 == probeId && -1 == type && null == innerEntity;
    }

    private int type = -1; //filter type ID (FK in NMMT_probe_filters table)
    private int probeId = -1; //Entity ID of the probe being filtered
    private Entity innerEntity = null;
    public static final String FILTER_TAG_NAME = NmmtShcemaHolder.NMMT_FILTER_TAG;
    public static final String FILTER_TYPE_ATTR = (String) NmmtShcemaHolder.nmmtSchemaMap.get("NPF_ENTITY_TYPE_ID");
    public static final String PROBE_ID_ATTR = (String) NmmtShcemaHolder.nmmtSchemaMap.get("NPF_PROBE_ID");

}
