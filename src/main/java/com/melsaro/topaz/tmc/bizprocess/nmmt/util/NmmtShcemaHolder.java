/*
 * Maps database table and column names, such as the SESSION_NMMT_PROBES table and the SNP_ columns
 * that NmmtSessionBuilder queries, to the XML tag and attribute names used in NMMT documents, and
 * exposes those names as String constants. The static block fills nmmtSchemaMap first. Every
 * constant below it is then read from the map with get(...).toString(), which works only because
 * Java runs static initializers in textual order. A key that a constant reads but that was never
 * put makes get return null and fails class initialization with a NullPointerException. Some keys
 * copy another key's entry, so related columns get the same attribute name.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.util;

import java.util.HashMap;

/**
 * Holds only static members; the map and the constants are built once, when the class is first
 * initialized.
 */
public class NmmtShcemaHolder
{

    /**
     * Private, so no instance is created; all access goes through the static members.
     */
    private NmmtShcemaHolder()
    {
    }


    /**
     * Maps a table or column name to an XML name. The map is public and mutable, but the String
     * constants are computed once during class initialization, so later puts change only what
     * direct readers of the map see, not those constants.
     */
    public static final HashMap nmmtSchemaMap = new HashMap();

    /**
     * Entries must be put before any line that copies them. A copy line reads its source key with
     * get, and if that key were not yet present it would store null.
     */
    static
    {
        nmmtSchemaMap.put("SESSIONS", "Profiles");
        nmmtSchemaMap.put("SESSION_ACTION", "Status");
        nmmtSchemaMap.put("SESSION_NAME", "Name");
        nmmtSchemaMap.put("SESSION_NMMT_SESSIONS_ROW", "NmmtProfile");
        nmmtSchemaMap.put("NMMT_DEF_COUNTER", "VC");
        nmmtSchemaMap.put("H_NAME", "NmmtHostName");
        nmmtSchemaMap.put("H_IP", "NmmtHostIP");
        nmmtSchemaMap.put("NMMTS", "NmmtTypes");
        nmmtSchemaMap.put("NMMTS_ROW", "NmmtType");
        nmmtSchemaMap.put("NM_NMMT_ID", "NID");
        nmmtSchemaMap.put("NM_NMMT_NAME", "NmmtName");
        nmmtSchemaMap.put("NM_NMMT_DESC", "NmmtDesc");
        // A bare table key gives the list tag and its _ROW key gives the tag for one row, e.g.
        // SESSION_NMMT_PROBES maps to NmmtProbeList and SESSION_NMMT_PROBES_ROW maps to NmmtProbe.
        nmmtSchemaMap.put("SESSION_NMMT_PROBES", "NmmtProbeList");
        nmmtSchemaMap.put("SESSION_NMMT_PROBES_ROW", "NmmtProbe");
        nmmtSchemaMap.put("SESSION_ID", "SID");
        nmmtSchemaMap.put("SNP_PROBE_ID", "PID");
        // Copies the value of NM_NMMT_ID, so SNP_NMMT_ID also becomes NID. This relies on the
        // NM_NMMT_ID entry above already being present.
        nmmtSchemaMap.put("SNP_NMMT_ID", nmmtSchemaMap.get("NM_NMMT_ID"));
        nmmtSchemaMap.put("SNP_NMMT_HOST_ID", "PH_ID");
        nmmtSchemaMap.put("SNP_NMMT_AGENT_HOST_ID", "AH_ID");
        nmmtSchemaMap.put("SNP_CONN_STR","CONN_STR");
        nmmtSchemaMap.put("SNP_CONN_UID", "CONN_UID");
        nmmtSchemaMap.put("SNP_CONN_PWD", "CONN_PWD");
        nmmtSchemaMap.put("NMMT_PROBE_FILTERS", "NmmtFilterList");
        nmmtSchemaMap.put("NMMT_PROBE_FILTERS_ROW", "NmmtFilter");
        // NPF_PROBE_ID takes PID from SNP_PROBE_ID, so a filter row uses the same attribute name
        // as its probe's id; NmmtSessionBuilder looks up filters by this column.
        nmmtSchemaMap.put("NPF_PROBE_ID", nmmtSchemaMap.get("SNP_PROBE_ID"));
        nmmtSchemaMap.put("NPF_FILTER_ENTITY_ID", "FID");
        nmmtSchemaMap.put("NPF_ENTITY_TYPE_ID", "ENTITY_TYPE_ID");
        nmmtSchemaMap.put("IP_RANGES", "IPRangeList");
        nmmtSchemaMap.put("IP_RANGES_ROW", "IPRange");
        // IR_IP_RANGE_ID resolves to FID, the same as NPF_FILTER_ENTITY_ID, so an IP range row and
        // the filter that refers to it share one attribute name.
        nmmtSchemaMap.put("IR_IP_RANGE_ID", nmmtSchemaMap.get("NPF_FILTER_ENTITY_ID"));
        // FROM and TO are also the values for ERM_FROM_STRVAL and ERM_TO_STRVAL below. Distinct
        // keys may share a value, so reversing the map does not lead back to a single column.
        nmmtSchemaMap.put("IR_IP_FROM", "FROM");
        nmmtSchemaMap.put("IR_IP_TO", "TO");
        nmmtSchemaMap.put("IR_IP_RANGE_NAME", "NAME");
        nmmtSchemaMap.put("IR_IP_RANGE_DESC", "DESC");
        nmmtSchemaMap.put("NMMT_EVENT_TYPES", "EventTypes");
        nmmtSchemaMap.put("NMMT_EVENT_TYPES_ROW", "EventType");
        // NET_EVENT_TYPE_ID also resolves to FID, and NET_NMMT_ID to NID, through the entries
        // above.
        nmmtSchemaMap.put("NET_EVENT_TYPE_ID", nmmtSchemaMap.get("NPF_FILTER_ENTITY_ID"));
        nmmtSchemaMap.put("NET_NMMT_ID", nmmtSchemaMap.get("NM_NMMT_ID"));
        nmmtSchemaMap.put("NMMT_EVENT_TYPE_NAME", "EventName");
        nmmtSchemaMap.put("NET_NMMT_EVENT_TYPE_DESC", "EventDesc");
        // Agent Action
        nmmtSchemaMap.put("NMMT_GET_AGENT_ACTION", "GetNmmtAction");

        // NmmtEntityMap
        nmmtSchemaMap.put("NMMT_ENTITES", "NmmtEntityMap");
        nmmtSchemaMap.put("EN_NMMT_ENTITY_ID","NmmtEntityId");
        nmmtSchemaMap.put("EN_NMMT_ENTITY_NAME","NmmtEntityName");
        nmmtSchemaMap.put("EN_DATATYPE_ID","NmmtEntityDataTypeId");
        nmmtSchemaMap.put("NMMT_ENTITY_RANK_MAPPER", "RankMapper");
        nmmtSchemaMap.put("NMMT_ENTITY_RANK_MAPPER_ENTRY", "NmmtRkMap");
        // ERM_NMMT_ID and ERM_NMMT_ENTITY_ID copy NID and NmmtEntityId from the entries above.
        nmmtSchemaMap.put("ERM_NMMT_ID",nmmtSchemaMap.get("NM_NMMT_ID"));
        nmmtSchemaMap.put("ERM_NMMT_ENTITY_ID",nmmtSchemaMap.get("EN_NMMT_ENTITY_ID"));
        nmmtSchemaMap.put("ERM_FROM_STRVAL","FROM");
        nmmtSchemaMap.put("ERM_TO_STRVAL","TO");
        nmmtSchemaMap.put("ERM_FROM_DATATYPE_ID","FromDataTypeId");

    }//static class NmmtShcemaHolder initializer

    /**
     * Each constant below is get(key).toString() on the filled map. A misspelled key here fails
     * class initialization with a NullPointerException instead of yielding null.
     */
    public static final String NMMT_GET_ACTION_TAG  = nmmtSchemaMap.get("NMMT_GET_AGENT_ACTION").toString();

    public static final String NMMT_SESSION_TAG             = nmmtSchemaMap.get("SESSION_NMMT_SESSIONS_ROW").toString();
    public static final String NMMT_SESSION_NMMT_VC_ATTR    = nmmtSchemaMap.get("NMMT_DEF_COUNTER").toString();
    public static final String NMMT_SESSION_STATUS_ATTR     = nmmtSchemaMap.get("SESSION_ACTION").toString();
    public static final String NMMT_SESSION_NAME_ATTR       = nmmtSchemaMap.get("SESSION_NAME").toString();

/**
 * Alias of NMMT_SESSION_NMMT_VC_ATTR, so the agent and session counters use the same attribute
 * name, VC.
 */
public static final String NMMT_AGENT_VC_ATTR = NMMT_SESSION_NMMT_VC_ATTR;

    public static final String NMMT_PROBES_TAG              = nmmtSchemaMap.get("SESSION_NMMT_PROBES").toString();
    public static final String NMMT_PROBE_TAG               = nmmtSchemaMap.get("SESSION_NMMT_PROBES_ROW").toString();
    public static final String NMMT_SID_ATTR                = nmmtSchemaMap.get("SESSION_ID").toString();
    public static final String NMMT_PROBE_ID_ATTR           = nmmtSchemaMap.get("SNP_PROBE_ID").toString();
    /**
     * Yields NID through the copied entry, the same string as NMMT_NM_ID_ATTR.
     */
    public static final String NMMT_PROBE_NMMT_ID_ATTR      = nmmtSchemaMap.get("SNP_NMMT_ID").toString();
    public static final String NMMT_PROBE_CONN_STR_ATTR     = nmmtSchemaMap.get("SNP_CONN_STR").toString();
    public static final String NMMT_PROBE_CONN_UID_ATTR     = nmmtSchemaMap.get("SNP_CONN_UID").toString();
    public static final String NMMT_PROBE_CONN_PWD_ATTR     = nmmtSchemaMap.get("SNP_CONN_PWD").toString();
    public static final String NMMT_FILTERS_TAG             = nmmtSchemaMap.get("NMMT_PROBE_FILTERS").toString();
    public static final String NMMT_FILTER_TAG              = nmmtSchemaMap.get("NMMT_PROBE_FILTERS_ROW").toString();
    public static final String NMMT_FILTER_EID_ATTR         = nmmtSchemaMap.get("NPF_FILTER_ENTITY_ID").toString();
    /**
     * NmmtSessionBuilder's IP range builder compares this attribute against the string "2" before
     * it builds an IPRange child.
     */
    public static final String NMMT_FILTER_ETID_ATTR         = nmmtSchemaMap.get("NPF_ENTITY_TYPE_ID").toString();
    public static final String NMMT_IP_RANGES_TAG           = nmmtSchemaMap.get("IP_RANGES").toString();
    public static final String NMMT_IP_RANGE_TAG            = nmmtSchemaMap.get("IP_RANGES_ROW").toString();
    /**
     * Has no map entry; the value is a literal.
     */
    public static final String NMMT_CONF_INFO_TAG = "NmmtConfig";

    public static final String NMMT_TYPES_TAG               = nmmtSchemaMap.get("NMMTS").toString();
    public static final String NMMT_TYPE_TAG                = nmmtSchemaMap.get("NMMTS_ROW").toString();
    public static final String NMMT_NM_ID_ATTR              = nmmtSchemaMap.get("NM_NMMT_ID").toString();
    public static final String NMMT_NM_NAME_ATTR            = nmmtSchemaMap.get("NM_NMMT_NAME").toString();
    public static final String NMMT_NM_DESC_ATTR            = nmmtSchemaMap.get("NM_NMMT_DESC").toString();

    public static final String NMMT_EVENT_TYPES_TAG        = nmmtSchemaMap.get("NMMT_EVENT_TYPES").toString();
    public static final String NMMT_EVENT_TYPE_TAG         = nmmtSchemaMap.get("NMMT_EVENT_TYPES_ROW").toString();
    public static final String NMMT_EVENT_TYPE_ID_TAG      = nmmtSchemaMap.get("NET_EVENT_TYPE_ID").toString();
    public static final String NMMT_EVENT_TYPE_NMMT_ID_ATTR= nmmtSchemaMap.get("NET_NMMT_ID").toString();
    public static final String NMMT_EVENT_TYPE_NAME_TAG    = nmmtSchemaMap.get("NMMT_EVENT_TYPE_NAME").toString();
    public static final String NMMT_EVENT_TYPE_DESC_TAG    = nmmtSchemaMap.get("NET_NMMT_EVENT_TYPE_DESC").toString();

    public static final String NMMT_HOST_ID_ATTR            = nmmtSchemaMap.get("SNP_NMMT_HOST_ID").toString();
    public static final String NMMT_AGENT_HOST_ID_ATTR      = nmmtSchemaMap.get("SNP_NMMT_AGENT_HOST_ID").toString();
    public static final String NMMT_PROBE_HOST_NAME_ATTR    = nmmtSchemaMap.get("H_NAME").toString();

    // NmmtEntity Section
    public static final String NMMT_ENTITY_TAG = nmmtSchemaMap.get("NMMT_ENTITES").toString();
    public static final String NMMT_ENTITY_ID_ATTR = nmmtSchemaMap.get("EN_NMMT_ENTITY_ID").toString();
    public static final String NMMT_ENTITY_NAME_ATTR = nmmtSchemaMap.get("EN_NMMT_ENTITY_NAME").toString();
    public static final String NMMT_ENTITY_DT_ID_ATTR = nmmtSchemaMap.get("EN_DATATYPE_ID").toString();

    /**
     * This constant and NMMT_ENTITY_RANK_MAPPER_TAG below both read NMMT_ENTITY_RANK_MAPPER, so
     * both are RankMapper.
     */
    public static final String NMMT_RANKMAP_TAG = nmmtSchemaMap.get("NMMT_ENTITY_RANK_MAPPER").toString();

    public static final String NMMT_ENTITY_NMMTID_ATTR = nmmtSchemaMap.get("ERM_NMMT_ID").toString() ;
    public static final String NMMT_ENTITY_RANK_MAPPER_TAG = nmmtSchemaMap.get("NMMT_ENTITY_RANK_MAPPER").toString();
    public static final String NMMT_ENTITY_RANK_MAPPER_ENTRY_TAG = nmmtSchemaMap.get("NMMT_ENTITY_RANK_MAPPER_ENTRY").toString();

    /**
     * One declaration holds five constants. The first two are literals, and the last three come
     * from the ERM_ entries, so the FROM and TO attributes equal those used for IP ranges.
     */
    public static final String NMMT_ENTITIES_MAP_TAG = "NmmtEntitiesMap",
                        NMMT_ENTITY_MAP_ENTRY_TAG = "MapEntry",
                        NMMT_ENTITY_MAP_FROM_ATTR = nmmtSchemaMap.get("ERM_FROM_STRVAL").toString(),
                        NMMT_ENTITY_MAP_TO_ATTR = nmmtSchemaMap.get("ERM_TO_STRVAL").toString(),
                        NMMT_ENTITY_MAP_FROM_DT_ATTR = nmmtSchemaMap.get("ERM_FROM_DATATYPE_ID").toString();
}//public class NmmtShcemaHolder
