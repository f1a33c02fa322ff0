package com.melsaro.topaz.tmc.bizprocess.nmmt.util;

import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a dynamic xml for a given NMMT profile id reflecting all probes.
 */
public class NmmtSessionBuilder extends NmmtDBXMLBuilder
{

    //This is IP range filters builder
    NmmtDBXMLBuilder ipFilters;
    //This is general filter buider 
    NmmtDBXMLBuilder probeFilters;

    /**
     * Arranged SQL to access IP Filter definition.
     */
    private SelectQuery getIPRangeFiltersSQL;

    /**
     * IP Range builder.
     */
    private class NmmtIpRangeXMLBuilder extends NmmtDBXMLBuilder
    {
        /**
         * Runs prepareGetIPRangeFiltersSQL inside the super call, so the IP range query is built
         * for each builder instance and never read from the outer getIPRangeFiltersSQL field.
         */
        public NmmtIpRangeXMLBuilder()
        {
            super(prepareGetIPRangeFiltersSQL(),
                  NmmtShcemaHolder.nmmtSchemaMap,
                  null,
                  NmmtShcemaHolder.NMMT_IP_RANGE_TAG);
        }

        /**
         * If parameter contains attribute "ENTITY_TYPE_ID" and this attribute has value 2,
         * the IP range tag will be composed.
         * If the attribute has other value a tag will not be added to DOM and none child tags will do.
         * 
         * @param parent
         *            parent element
         * @return result of the base builder if the filter is an IP range filter,
         *        otherwise null.
         */
        public Node buildXML(Element parent)
        {
            // Compares against the string "2" because DOM attributes are strings; a missing
            // attribute gives an empty string, so the child is skipped rather than failing.
            if (Integer.toString(2).equals(parent.getAttribute(NmmtShcemaHolder.NMMT_FILTER_ETID_ATTR)))
                return super.buildXML(parent);
            else
                return null;
        }

    }//IPRange builder class implementation

    /**
     * Arranges SQL to access probe filters.
     */
    private SelectQuery getProbeFiltersSQL = prepareGetProbeFilterDef();

    /**
     * Builds a three-level tree: probe rows from SESSION_NMMT_PROBES, their filters from
     * NMMT_PROBE_FILTERS, and IP range rows under filters whose entity type is 2.
     */
    public NmmtSessionBuilder()
    {
        super(prepareGetProfileSQL(), NmmtShcemaHolder.nmmtSchemaMap, null, NmmtShcemaHolder.NMMT_PROBE_TAG);

        // Each level is linked to its parent by a lookup field; the same 3 is passed at every
        // level and to the buildXML call below.
        setLookup(new Field("SESSION_ID", new Table("SESSION_NMMT_PROBES"), "SESSION_ID"), Condition.EQ);

        ipFilters = new NmmtIpRangeXMLBuilder();

        probeFilters = new NmmtDBXMLBuilder(getProbeFiltersSQL, NmmtShcemaHolder.nmmtSchemaMap, null, NmmtShcemaHolder.NMMT_FILTER_TAG);

        probeFilters.setLookup(new Field("NPF_PROBE_ID", new Table("NMMT_PROBE_FILTERS"), "NPF_PROBE_ID"), Condition.EQ);
        // IR_IP_RANGE_ID and NPF_FILTER_ENTITY_ID share the attribute name FID in the schema map,
        // which is what lets a filter's entity id select its IP range.
        ipFilters.setLookup(new Field("IR_IP_RANGE_ID", new Table("IP_RANGES"), "IR_IP_RANGE_ID"), Condition.EQ);
        // The wiring order matters: ipFilters must hang under probeFilters before probeFilters
        // hangs under this builder, so each parent holds its complete subtree.
        probeFilters.setChildBuilder(ipFilters);
        setChildBuilder(probeFilters);
    }

    /**
     * Appends an NmmtProfile element with a SID attribute to parent and fills it with probes;
     * returns null and logs if parent is null or has no owning document.
     */
    public Node biuldXML(int profileId, Node parent)
    {
        Element profileElem = null;
        try
        {
            Document doc = NmmtXMLHelper.getDocumentByNode(parent);

            profileElem = doc.createElement(NmmtShcemaHolder.NMMT_SESSION_TAG);
            parent.appendChild(profileElem);
            profileElem.setAttribute(NmmtShcemaHolder.NMMT_SID_ATTR, Integer.toString(profileId));
            buildXML(profileElem);
        }
        catch ( NullPointerException npe )
        {
            // The element may already be attached to parent at this point; clearing the reference
            // only changes what is returned, not the DOM.
            profileElem = null;
            logCat.error("Unable to build NMMT session XML", npe);
        }

        return profileElem;
    }

    public Node buildXML(Element parent)
    {
        try
        {
            // Any failure from the base builder is swallowed, so the caller still gets parent
            // back, possibly with only some of its children built.
            super.buildXML(parent, new Field("SESSION_ID", new Table("SESSION_NMMT_PROBES"), "SESSION_ID"), Condition.EQ);
        }
        catch ( Exception ex)
        {
        }
        return parent;
    }

    private static SelectQuery prepareGetProfileSQL()
    {
        // Each probe row is joined to HOSTS on SNP_NMMT_HOST_ID = H_ID, so probes with no matching
        // host row may not be listed.
        SelectQuery query = (SelectQuery)DatabaseQueryFactory.create(1);
        Table snpTbl = new Table("SESSION_NMMT_PROBES");
        Table hostsTbl = new Table("HOSTS");
        query.addTable(snpTbl);
        query.addJoin(new Join(snpTbl,
                        hostsTbl,
                        new Field("SNP_NMMT_HOST_ID",snpTbl),
                        new Field("H_ID",hostsTbl)));

        // Each selected column becomes an attribute named through nmmtSchemaMap; a column added
        // here needs an entry in that map too.
        query.addField("SNP_PROBE_ID");
        query.addField("SNP_NMMT_ID");
        query.addField("SNP_NMMT_HOST_ID");
        query.addField("SNP_CONN_STR");
        query.addField("SNP_CONN_UID");
        query.addField("SNP_CONN_PWD");
        query.addField("SNP_NMMT_AGENT_HOST_ID");
        query.addField("H_NAME");
        query.addField("H_IP");

        return query;
    }

    private static SelectQuery prepareGetProbeFilterDef()
    {
        SelectQuery query = (SelectQuery)DatabaseQueryFactory.create(1);
        query.addTable("NMMT_PROBE_FILTERS");
        query.addField("NPF_ENTITY_TYPE_ID");
        query.addField("NPF_FILTER_ENTITY_ID");

        return query;
    }

    private static SelectQuery prepareGetIPRangeFiltersSQL()
    {
        SelectQuery query = (SelectQuery)DatabaseQueryFactory.create(1);
        query.addTable("IP_RANGES");
        query.addField("IR_IP_FROM");
        query.addField("IR_IP_TO");
        query.addField("IR_IP_RANGE_NAME");
        query.addField("IR_IP_RANGE_DESC");

        return query;
    }

}//NmmtSessionBuilder class implementation
