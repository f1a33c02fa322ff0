/*
 * Extends the basic measurement node with monitor, connection and target-server details. addFields
 * builds the wider select: it adds the base columns, the extra monitor, connection and target
 * columns, and three left outer joins. The ResultSet constructor then reads those same columns by
 * name, so the two must be kept in step. GroupNode._readChilds uses this pair when a detailed read
 * is requested. toXMLElement adds the extra values as attributes on the base "msmt" element.
 */
package com.melsaro.topaz.tmc.bizobjects.aims.groups;

import com.melsaro.topaz.tmc.bizobjects.tree.Node;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Element;

public class MeasurementNode extends MeasurementBaseNode {
	public static final String ATTRIB_MON_ID 			    = "mon_id";
	public static final String ATTRIB_MON_NAME              = "mon_name";
	public static final String ATTRIB_MON_LOGICAL_NAME      = "mon_logical_name";
	public static final String ATTRIB_CONN_NAME 		    = "conn_name";
	public static final String ATTRIB_CONN_INTERNAL_NAME 	= "conn_internal_name";
	public static final String ATTRIB_SERVER_ID 		    = "server_id";
	public static final String ATTRIB_SERVER_NAME 	        = "server_name";
	public static final String ATTRIB_SERVER_NICK_NAME      = "server_nick_name";

	private int 	_monitorID;
	private String  _monitorLogicalName;
	private String  _monitorName;

	private String 	_connLogicalName;
	private String 	_connInternalName;

	private int 	_serverID;
	private String  _serverName;
	private String 	_serverNickName;

	
	/**
	 * Constructors that do not take a ResultSet leave the monitor, connection and server fields at
	 * 0 or null until the setters are called.
	 */
	public MeasurementNode(int id, String name) {
		super(id, name);
	}

	public MeasurementNode(ResultSet rs) throws SQLException {
		this(rs, null);
	}
	
	/**
	 * super reads ID, name and description first. When a left outer join finds no match, its
	 * columns are SQL NULL, so getInt returns 0 and getString returns null for those fields.
	 */
	public MeasurementNode(ResultSet rs, Node parent) throws SQLException {
		super(rs, parent);
		
		_monitorID = 	         rs.getInt("MONITOR_ID");
		_monitorName = 	         rs.getString("MONITOR_NAME");
		_monitorLogicalName =	 rs.getString("MONITOR_LOGICAL_NAME");

		_connLogicalName =	     rs.getString("MTM_CONNECTION_LOGICAL_NAME");
		_connInternalName =	     rs.getString("MTM_CONNECTION_NAME");

		_serverID =	    	     rs.getInt("TARGET_ID");
		_serverName = 	         rs.getString("TARGET_HOST_NAME");
		_serverNickName = 	     rs.getString("TARGET_NICKNAME");
	}
	
    public MeasurementNode(int id, String name, Node parent) {
        super(id, name, parent);
    }

    public MeasurementNode(int id, String name, String description) {
        super(id, name, description);
    }

    public MeasurementNode(int id, String name, String description, Node parent) {
        super(id, name, description, parent);
    }

	/**
	 * Holds MONITOR_ID from the measurement row, or 0 when that column is NULL or the node was
	 * built without a ResultSet.
	 */
	public int getMontiorID() {
	    
		return _monitorID;
	}

    public String getMonitorName() {
        
        return _monitorName;
    }

    /**
     * Updates only the ID and name; the monitor logical name keeps its previous value.
     */
    public void setMonitor(int id, String name) {
		_monitorID = id;
		_monitorName = name;
	}
	
	public String getMonitorLogicalName() {
        return _monitorLogicalName;
    }

	public String getConnLogicalName() {
		return _connLogicalName;
	}

	public void setConnLogicalName(String name) {
		_connLogicalName = name;
	}

	public String getConnInternalName() {
		return _connInternalName;
	}

    public void setConnInternalName(String name) {
        _connInternalName = name;
    }

	public int getServerID() {
		return _serverID;
	}

	public String getServerName() {
		return _serverName;
	}

    public String getServerNickName() {
        return _serverNickName;
    }

	/**
	 * Updates only the ID and name; the server nickname is not touched.
	 */
	public void setServer(int id, String name) {
		_serverID = id;
		_serverName = name;
	}

    public static SelectQuery addFields(SelectQuery select) {
    	// Base columns go in first, so the select always covers everything MeasurementBaseNode's
    	// ResultSet constructor reads.
    	MeasurementBaseNode.addFields(select);
    	
    	select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID);
    	select.addField(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID);
    	select.addField(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_NAME);
        select.addField(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_LOGICAL_NAME);

        select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_LOGICAL_NAME);
        select.addField(DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_NAME);
        
    	select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME);
    	select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_NICKNAME);

		// Matches monitors by session and monitor ID. The outer join keeps a measurement that has
		// no monitor row, with null monitor names.
		Join measurementsMonitorOuterJoin = new Join(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID, Join.LEFT_OUTER_JOIN); 
		measurementsMonitorOuterJoin.addConstraint(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID, DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID);
		select.addJoin(measurementsMonitorOuterJoin);

		// Matches the target by TARGET_ID within the same session. A measurement with no target
		// row still appears, with a null host name and nickname.
		Join measurementsTargetJoin = new Join(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID, Join.LEFT_OUTER_JOIN); 
		measurementsTargetJoin.addConstraint(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID);
		select.addJoin(measurementsTargetJoin);

		// Links the measurement's DM_CONNECTION_ID to the target-monitor mapping in the same
		// session. MTM_CONNECTION_NAME feeds _connInternalName and MTM_CONNECTION_LOGICAL_NAME
		// feeds _connLogicalName.
		Join measurementsTargetMonitorJoin = new Join(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID, Join.LEFT_OUTER_JOIN); 
		measurementsTargetMonitorJoin.addConstraint(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID);
		select.addJoin(measurementsTargetMonitorJoin);
		
		return select;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.tmc.bizobjects.aims.groups.MeasurementBaseNode#toXMLElement(org.w3c.dom.Element)
	 */
	public Element toXMLElement(Element parentElement) {
		Element rslt = super.toXMLElement(parentElement);
		
		rslt.setAttribute(ATTRIB_MON_ID, String.valueOf(_monitorID));

		// Connection names pass through String.valueOf, so a null becomes the text "null". The
		// monitor and server names below are passed as they are.
		rslt.setAttribute(ATTRIB_CONN_NAME, String.valueOf(_connLogicalName));
		rslt.setAttribute(ATTRIB_CONN_INTERNAL_NAME, String.valueOf(_connInternalName));
		
		rslt.setAttribute(ATTRIB_MON_NAME, _monitorName);
		rslt.setAttribute(ATTRIB_MON_LOGICAL_NAME, _monitorLogicalName);
		
		// A server ID of 0 is written when the TARGET_ID column was NULL or never set.
		rslt.setAttribute(ATTRIB_SERVER_ID, String.valueOf(_serverID));
		rslt.setAttribute(ATTRIB_SERVER_NAME, _serverName);

		rslt.setAttribute(ATTRIB_SERVER_NICK_NAME, _serverNickName);

		return rslt;
	}
}
