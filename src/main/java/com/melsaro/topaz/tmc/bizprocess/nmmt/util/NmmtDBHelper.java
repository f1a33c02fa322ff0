/*
 * Builds NMMT XML from the database. getNmmtTasks creates an action element under the given
 * parent, sets the agent host id on it, and runs a session query filtered by that id, with a
 * session builder filling in each session row. getNmmtCommonInfo appends lists of NMMT types and
 * event types to an element, and the two getNmmtProfileById forms hand a single session to a new
 * session builder. getNmmtTasks detaches its element and returns null on a caught exception;
 * getNmmtCommonInfo returns null. The per-agent query is built per instance, the type queries once
 * per class.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.util;

import com.melsaro.topaz.tmc.bizprocess.nmmt.NmmtImpl;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NmmtDBHelper {

  /**
   * No condition is added here: the XML builder adds the host id condition for each call and puts
   * the where clause back afterwards, so this query can be reused.
   */
  public NmmtDBHelper() {
    // setup this select SessionId from SESSION_NMMT_PROBES where SNP_NMMT_AGENT_HOST_ID=?
    getAgentNmmtProfilesSQL.addField("SESSION_ID");
    getAgentNmmtProfilesSQL.addTable("SESSION_NMMT_PROBES");
  }

  public Element getNmmtTasks(int agentId, Node parent) {
    Element agentTasks = null;
    try {
      // A null result name makes the session rows go straight under agentTasks, each named with
      // the session tag.
      NmmtDBXMLBuilder agentSessions = new NmmtDBXMLBuilder(getAgentNmmtProfilesSQL, NmmtShcemaHolder.nmmtSchemaMap,
                                                    null, NmmtShcemaHolder.NMMT_SESSION_TAG);
      // The session builder runs once per session row, with that row element as its parent.
      agentSessions.setChildBuilder(new NmmtSessionBuilder());
      Document doc = NmmtXMLHelper.getDocumentByNode(parent);
      agentTasks = doc.createElement(NmmtShcemaHolder.NMMT_GET_ACTION_TAG);
      parent.appendChild(agentTasks);
      agentTasks.setAttribute(NmmtShcemaHolder.NMMT_AGENT_HOST_ID_ATTR,
                              Integer.toString(agentId));
      // The row builder reads the host id attribute back from agentTasks and uses it as the lookup
      // value, compared with Condition.EQ.
      agentSessions.buildXML(agentTasks, new Field("SNP_NMMT_AGENT_HOST_ID",
                             new Table("SESSION_NMMT_PROBES"),
                             "SNP_NMMT_AGENT_HOST_ID"), Condition.EQ);
    }
    catch(Exception ex) {
      // The builder handles its own query errors, so this catch sees failures around it; removing
      // the element leaves the parent as it was.
      if(null != agentTasks && null != parent) {
        parent.removeChild(agentTasks);
      }
      agentTasks = null;
    }
    return agentTasks;
  }

  public Element getNmmtProfileById(Element sessionElement) {
    // Both overloads make a fresh session builder per call, so no builder state carries over
    // between calls.
    NmmtSessionBuilder sessionBuilder = new NmmtSessionBuilder();
    return (Element)sessionBuilder.buildXML(sessionElement);
  }

  public Element getNmmtProfileById(int profileId, Node parent) {
    NmmtSessionBuilder sessionBuilder = new NmmtSessionBuilder();
    return (Element)sessionBuilder.biuldXML(profileId, parent);
  }

  // add common information:
  public Element getNmmtCommonInfo(Element element) {
    // A null element returns null before any query runs.
    if(null == element) {
      return null;
    }
    try {
      // list of all types:
      NmmtDBXMLBuilder nmmtTypes = new NmmtDBXMLBuilder(getNmmtTypesSQL, NmmtShcemaHolder.nmmtSchemaMap, NmmtShcemaHolder.NMMT_TYPES_TAG, NmmtShcemaHolder.NMMT_TYPE_TAG);
      // Each list is wrapped in its own result tag; types are appended before event types.
      nmmtTypes.buildXML(element);

      // list of all event types
      NmmtDBXMLBuilder eventTypes = new NmmtDBXMLBuilder(getNmmtEventTypesSQL, NmmtShcemaHolder.nmmtSchemaMap, NmmtShcemaHolder.NMMT_EVENT_TYPES_TAG, NmmtShcemaHolder.NMMT_EVENT_TYPE_TAG);
      eventTypes.buildXML(element);
    }
    catch(Exception ex) {
      element = null;
    }
    return element;
  }

  // set profile
  public Element setProfile(String profileSoapStr) {
    throw new UnsupportedOperationException("Not implemented yet");
  }

  /**
   * Instance field, because the builder adds a lookup condition to it during each getNmmtTasks
   * call.
   */
  private final SelectQuery getAgentNmmtProfilesSQL = (SelectQuery)DatabaseQueryFactory.create(1);

  /**
   * Only type ids greater than this are listed; this id itself is left out.
   */
  private static final int mercuryTopazProbeTypeId = 1;
  private static Category logCat = Log4jCategoryFactory.getInstance(NmmtImpl.class);

  /**
   * These shared queries get no lookup: a fresh builder has no lookup field, so buildXML(Element)
   * runs them unfiltered and never changes their where clause.
   */
  private static final SelectQuery getNmmtTypesSQL = (SelectQuery)DatabaseQueryFactory.create(1);
  private static final SelectQuery getNmmtEventTypesSQL = (SelectQuery)DatabaseQueryFactory.create(1);
  static {
    getNmmtEventTypesSQL.addField("NET_EVENT_TYPE_ID");
    getNmmtEventTypesSQL.addField("NET_NMMT_ID");
    getNmmtEventTypesSQL.addField("NMMT_EVENT_TYPE_NAME");
    getNmmtEventTypesSQL.addField("NET_NMMT_EVENT_TYPE_DESC");
    getNmmtEventTypesSQL.addTable("NMMT_EVENT_TYPES");

    getNmmtTypesSQL.addField("NM_NMMT_ID");
    getNmmtTypesSQL.addField("NM_NMMT_NAME");
    getNmmtTypesSQL.addField("NM_NMMT_DESC");
    getNmmtTypesSQL.addTable("NMMTS");
    // What types will be received from the DB to the schema: all except Mercury Topaz types
    // 1 is for Mercury Topaz
    getNmmtTypesSQL.addCondition(new Field("NM_NMMT_ID", new Table("NMMTS")), Condition.GT, mercuryTopazProbeTypeId);
  }
}
