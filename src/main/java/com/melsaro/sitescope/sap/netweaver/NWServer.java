package com.melsaro.sitescope.sap.netweaver;

import com.melsaro.sitescope.sap.common.LocalizedException;
import com.sap.jmx.ObjectNameFactory;

import java.io.IOException;
import java.util.Properties;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * This class representing a NetWeaver server and its description returned from JMX 
 */
public class NWServer {

	/**
	 * Fields are filled either from JMX or by the two-argument constructor, which sets only the
	 * type and cluster ID.
	 */
	private String mType; //The type of the server as configured in the system.
	private Long mProcessId; //The process ID for this particular server node.
	private String mInstanceName; //Name of the J2EE instance.
	private String mInfo; //Some information about the server.
	private String mSystemProperties; //Operating system and Java VM properties of the server.
	private String mClusterID; //The cluster node ID of this server.
	private String mSystemName;
	private String mMyName;
	
	public NWServer(String type, String cluster_ID) {
		super();
		mType = type;
		mClusterID = cluster_ID;
	}
	
	/**
	 * Reads every field from the given MBean at construction; any JMX failure is raised as
	 * LocalizedException.
	 */
	public NWServer(ObjectName ms, MBeanServerConnection mbsc) throws LocalizedException {
		super();
		initProperties(mbsc, ms);
	}
	
	/**
	 * Init server properties of this server using the JMX bean toolkit.
	 * @param mbsc
	 * @param ms
	 */
	@SuppressWarnings("deprecation")
	private void initProperties(MBeanServerConnection mbsc, ObjectName ms) throws LocalizedException {
		//get cluster_id
		mClusterID = ObjectNameFactory.getClusterNode(ms);
		
		try {
			mType = (String)mbsc.getAttribute(ms, "Type");
			mInstanceName =  (String)mbsc.getAttribute(ms, "InstanceName"); ;
			// Assumes the "Info" and "SystemProperties" attributes are Properties; other types
			// throw ClassCastException, which is not converted.
			Properties prop =  (Properties)mbsc.getAttribute(ms, "Info"); 
			mInfo = prop.toString();
			mProcessId =  (Long)mbsc.getAttribute(ms, "ProcessId");;
			prop = (Properties)mbsc.getAttribute(ms, "SystemProperties");
			// These values are taken from the server's system properties and may be null if
			// absent.
			mSystemName = prop.getProperty("SAPSYSTEMNAME");
			mMyName = prop.getProperty("SAPMYNAME");
			mSystemProperties = prop.toString();
		} catch (InstanceNotFoundException e) {
			throw new LocalizedException("Improper Data returned from server", e);
		} catch (MBeanException e) {
			throw new LocalizedException("Improper Data returned from server", e);
		} catch (ReflectionException e) {
			throw new LocalizedException("Improper Data returned from server", e);
		} catch (IOException e) {
			throw new LocalizedException("Improper Data returned from server", e);
		} catch (AttributeNotFoundException e) {
			throw new LocalizedException("Improper Data returned from server", e);
		}
	}
	
	
	//Build the key in the server table representing this server
	public String getServerDisplayName() {
		// Key format is type/clusterID, e.g. "dispatcher/12"; a null field appears as "null".
		return mType + "/" + mClusterID;
	}
	
	
	public String getClusterID() {
		return mClusterID;
	}
	
	public void setClusterID(String name) {
		mClusterID = name;
	}

	public String getSystemProperties() {
		return mSystemProperties;
	}
	
	public void setSystemProperties(String prop) {
		mSystemProperties = prop;
	}
	
	public String getType() {
		return mType;
	}
	
	public void setType(String mType) {
		this.mType = mType;
	}
	
	public Long getProcessId() {
		return mProcessId;
	}
	
	public void setProcessId(Long mProcessId) {
		this.mProcessId = mProcessId;
	}
	
	public String getInstanceName() {
		return mInstanceName;
	}
	
	public void setInstanceName(String mInstanceName) {
		this.mInstanceName = mInstanceName;
	}
	
	public String getInfo() {
		return mInfo;
	}
	
	public void setInfo(String mInfo) {
		this.mInfo = mInfo;
	}

	public String getSystemName() {
		return mSystemName;
	}

	public String getmMyName() {
		return mMyName;
	}
	
	
}
