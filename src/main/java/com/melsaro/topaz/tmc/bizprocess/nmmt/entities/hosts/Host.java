/*
 * Holds one host record in which -1 for an int field and null for a reference field mean "not
 * set", and turns the set fields into query patterns for the HOSTS table. getLookupPattern,
 * getUpdatePattern and getSavePattern each walk the same sixteen fields and add only the set ones,
 * so unset fields never reach a condition or a new value. The type field is a bit set: addType ORs
 * bits in, and the is* methods each test one mask. Reading from or writing to an XML element is
 * not supported, and both of those methods throw.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.hosts;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityImpl;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.UpdateEntityPattern;
import com.melsaro.topaz.tmc.datastore.sql.Condition;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * A host in NMMT context
 */
public class Host extends EntityImpl{
	public Host(){
		super();
	}

	/**
	 * Only the id is assigned here, so every other field keeps its unset value and
	 * getLookupPattern on such a host matches on ID alone.
	 */
	public Host(int id){
		this.id = id;
	}

	public String getElementName(){
		return HOST_TAG_NAME;
	}

	/**
	 * Any call throws UnsupportedOperationException, so a host can't be written into a DOM element
	 * through this class.
	 */
	public void putAttrsToElement(Element elem){
		throw new UnsupportedOperationException("Method fromNode() not yet implemented.");
	}

	/**
	 * Any call throws UnsupportedOperationException, so a host can't be built from a DOM element
	 * through this class.
	 */
	public void fromNode(Element element) throws ParseException{
		throw new UnsupportedOperationException("Method fromNode() not yet implemented.");
	}

	/**
	 * With a known id the lookup matches on ID alone and ignores every other field; otherwise each
	 * set field adds one more condition, all with Condition.EQ.
	 */
	public LookupEntityPattern getLookupPattern(){
		LookupHostPattern hp = new LookupHostPattern();
		// This is called before any condition is added, the same order
		// HostPersistor.findEntitiById uses.
		hp.addAllProperties();
		if (-1!=id) {
			hp.putLookupProperty(HostPattern.ID,Condition.EQ,new Integer(id));
		}else{
			if(-1!=locId)
				hp.putLookupProperty(HostPattern.LOCATION_ID,Condition.EQ,new Integer(locId));

			if(-1!=type)
				hp.putLookupProperty(HostPattern.TYPE,Condition.EQ,new Integer(type));

			if(null!=name)
				hp.putLookupProperty(HostPattern.NAME,Condition.EQ,name);

			if(null!=lpTime)
				hp.putLookupProperty(HostPattern.LAST_PING_TIME,Condition.EQ,lpTime);

			if(-1!=lastStatus)
				hp.putLookupProperty(HostPattern.LAST_STATUS,Condition.EQ,new Integer(lastStatus));

			if(null!=ver)
				hp.putLookupProperty(HostPattern.VERSION,Condition.EQ,ver);

			if(null!=lError)
				hp.putLookupProperty(HostPattern.LAST_ERROR,Condition.EQ,lError);

			if(null!=leTime)
				hp.putLookupProperty(HostPattern.LAST_ERROR_TIME,Condition.EQ,leTime);

			if(-1!=interval)
				hp.putLookupProperty(HostPattern.INTERVAL,Condition.EQ,new Integer(interval));

			if(-1!=protocolId)
				hp.putLookupProperty(HostPattern.PROTOCOL_ID,Condition.EQ,new Integer(protocolId));

			if(null!=ip)
				hp.putLookupProperty(HostPattern.IP,Condition.EQ,ip);

			if(-1!=port)
				hp.putLookupProperty(HostPattern.PORT,Condition.EQ,new Integer(port));

			if(null!=physicalLocation)
				hp.putLookupProperty(HostPattern.PHYSICAL_LOCATION,Condition.EQ,physicalLocation);

			if(-1!=timeDiff)
				hp.putLookupProperty(HostPattern.TIME_DIFF,Condition.EQ,new Integer(timeDiff));

			if(null!=remark)
				hp.putLookupProperty(HostPattern.REMARK,Condition.EQ,remark);
		}
		return hp;
	}



	/**
	 * The ID condition is always added, even when id is still -1. Only fields that differ from -1
	 * or null become new values, so a field can't be set to -1 or cleared to null through this
	 * pattern. For example, setTimeDiff(-1) on a loaded host leaves the stored H_TIME_DIFF
	 * untouched.
	 */
	public UpdateEntityPattern getUpdatePattern(){
		UpdateHostPattern hp = new UpdateHostPattern();

		hp.putLookupProperty(HostPattern.ID,Condition.EQ,new Integer(id));

		if(-1!=locId)
			hp.putNewPropertyValue(HostPattern.LOCATION_ID,new Integer(locId));

		if(-1!=type)
			hp.putNewPropertyValue(HostPattern.TYPE,new Integer(type));

		if(null!=name)
			hp.putNewPropertyValue(HostPattern.NAME,name);

		if(null!=lpTime)
			hp.putNewPropertyValue(HostPattern.LAST_PING_TIME,lpTime);

		if(-1!=lastStatus)
			hp.putNewPropertyValue(HostPattern.LAST_STATUS,new Integer(lastStatus));

		if(null!=ver)
			hp.putNewPropertyValue(HostPattern.VERSION,ver);

		if(null!=lError)
			hp.putNewPropertyValue(HostPattern.LAST_ERROR,lError);

		if(null!=leTime)
			hp.putNewPropertyValue(HostPattern.LAST_ERROR_TIME,leTime);
		
		if(-1!=interval)
			hp.putNewPropertyValue(HostPattern.INTERVAL,new Integer(interval));
		
		if(-1!=protocolId)
			hp.putNewPropertyValue(HostPattern.PROTOCOL_ID,new Integer(protocolId));
		
		if(null!=ip)
			hp.putNewPropertyValue(HostPattern.IP,ip);
		
		if(-1!=port)
			hp.putNewPropertyValue(HostPattern.PORT,new Integer(port));
		
		if(null!=physicalLocation)
			hp.putNewPropertyValue(HostPattern.PHYSICAL_LOCATION,physicalLocation);
		
		if(-1!=timeDiff)
			hp.putNewPropertyValue(HostPattern.TIME_DIFF,new Integer(timeDiff));
		
		if(null!=remark)
			hp.putNewPropertyValue(HostPattern.REMARK,remark);
		
		
		return hp;
	}

	/**
	 * This works the same way as getUpdatePattern but without any ID condition or ID value, so
	 * only the set non-key fields are written.
	 */
	public SaveEntityPattern getSavePattern(){
		SaveHostPattern hp = new SaveHostPattern();

		if(-1!=locId)
			hp.putNewPropertyValue(HostPattern.LOCATION_ID,new Integer(locId));

		if(-1!=type)
			hp.putNewPropertyValue(HostPattern.TYPE,new Integer(type));

		if(null!=name)
			hp.putNewPropertyValue(HostPattern.NAME,name);

		if(null!=lpTime)
			hp.putNewPropertyValue(HostPattern.LAST_PING_TIME,lpTime);

		if(-1!=lastStatus)
			hp.putNewPropertyValue(HostPattern.LAST_STATUS,new Integer(lastStatus));

		if(null!=ver)
			hp.putNewPropertyValue(HostPattern.VERSION,ver);

		if(null!=lError)
			hp.putNewPropertyValue(HostPattern.LAST_ERROR,lError);

		if(null!=leTime)
			hp.putNewPropertyValue(HostPattern.LAST_ERROR_TIME,leTime);
		
		if(-1!=interval)
			hp.putNewPropertyValue(HostPattern.INTERVAL,new Integer(interval));
		
		if(-1!=protocolId)
			hp.putNewPropertyValue(HostPattern.PROTOCOL_ID,new Integer(protocolId));
		
		if(null!=ip)
			hp.putNewPropertyValue(HostPattern.IP,ip);
		
		if(-1!=port)
			hp.putNewPropertyValue(HostPattern.PORT,new Integer(port));
		
		if(null!=physicalLocation)
			hp.putNewPropertyValue(HostPattern.PHYSICAL_LOCATION,physicalLocation);
		
		if(-1!=timeDiff)
			hp.putNewPropertyValue(HostPattern.TIME_DIFF,new Integer(timeDiff));
		
		if(null!=remark)
			hp.putNewPropertyValue(HostPattern.REMARK,remark);

		return hp;
	}


	public int getId(){
		return this.id;
	}


	public int getLocationId(){
		return locId;
	}

	public int getType(){
		return type;
	}

	public String getName(){
		return name;
	}

	public Date getLastPingTime(){
		return lpTime;
	}

	public int getLastPingStatus(){
		return lastStatus;
	}

	public String getVersion(){
		return ver;
	}

	public String getLastError(){
		return lError;
	}

	public Date getLastErrorTime(){
		return leTime;
	}

	public int getInterval(){
		return interval;
	}
	
	public int getProtocol(){
		return protocolId;
	}
	
	public String getIP(){
		return ip;
	}

	public int getPort(){
		return port;
	}
	
	public String getPhysLocation(){
		return physicalLocation;
	}

	public int getTimeDiff(){
		return timeDiff;
	}

	public String getRemark(){
		return remark;
	}

	/**
	 * The -1 guard is needed because -1 has every bit set, so without it an unset type would make
	 * every is* method return true. For example, type 0x2001 gives isAgent and isNmmt true and
	 * isCBDServer false.
	 */
	public boolean isAgent(){
		return -1==type ? false:0!=( type  &  1 );
	}

	public boolean isCBDServer(){
		return -1==type ? false:0!=( type  &  2 );
	}

	public boolean isConsole(){
		return -1==type ? false:0!=( type  &  4 );
	}

	public boolean isObserver(){
		return -1==type ? false:0!=( type  &  8 );
	}

	/**
	 * Mask 9 is 1|8, so this returns true when either the agent bit or the observer bit is set,
	 * not only when both are.
	 */
	public boolean isAgentObserver(){
		return -1==type ? false:0!=( type  &  9 );
	}

	public boolean isAgentServer(){
		return -1==type ? false:0!=( type  &  0x10 );
	}

	public boolean isAdminServer(){
		return -1==type ? false:0!=( type  &  0x20 );
	}

	public boolean isGraphServer(){
		return -1==type ? false:0!=( type  &  0x40 );
	}

	public boolean isAlarmServer(){
		return -1==type ? false:0!=( type  &  0x80 );
	}
	
	public boolean isWatchDog(){
		return -1==type ? false:0!=( type  &  0x100 );
	}
	
	public boolean isDBServer(){
		return -1==type ? false:0!=( type  &  0x200 );
	}
	
	public boolean isAggregationServer(){
		return -1==type ? false:0!=( type  &  0x400 );
	}
	
	public boolean isDailyMailServer(){
		return -1==type ? false:0!=( type  &  0x800 );
	}

	public boolean isDeltaAgentHost(){
		return -1==type ? false:0!=( type  &  0x1000 );
	}

	/**
	 * This tests 0x2000, which is the value 8192 that HostResolver.registerNmmtHost adds.
	 */
	public boolean isNmmt(){
		return -1==type ? false:0!=( type  &  0x2000 );
	}
	
	public void setLocationId(int lid){
		this.locId = lid;
	}
	
	/**
	 * The first real call replaces -1 instead of ORing, because -1 | t would stay -1. For example,
	 * starting unset, addType(1) gives 1 and then addType(0x2000) gives 0x2001. addType(-1) on an
	 * unset host leaves it unset.
	 */
	public void addType(int t){
		this.type = -1 == type ? t : type | t;
	}
	
	public void setName(String name){
		this.name = name;
	}

	public void setLastPingTime(Date d){
		this.lpTime = d;
	}

	public void setLastPingStatus(int s){
		this.lastStatus = s;
	}

	public void setVersion(String ver){
		this.ver = ver;
	}

	public void setLastError(String error){
		this.lError = error;
	}

	public void setLastErrorTime(Date d){
		this.leTime = d;
	}

	public void setInterval(int i){
		this.interval = i;
	}
	
	public void setProtocol(int p){
		this.protocolId = p;
	}
	
	public void setIP(String ip){
		this.ip = ip;
	} 
	
	public void setPort(int port){
		this.port = port;
	}
	
	public void setPhysLocation(String physLocation){
		this.physicalLocation = physLocation;
	}
	
	public void setTimeDiff(int diff){
		this.timeDiff = diff;
	}
	
	public void setRemark(String remark){
		this.remark = remark;
	}
	
	/**
	 * This returns true only when every field, the inherited id included, is still at its unset
	 * value of -1 or null.
	 */
	public boolean isClear(){
		return ( id==-1 && locId==-1 && type==-1 && name==null && lpTime==null
			 && lastStatus==-1 && ver==null && lError==null && leTime==null
			 && interval==-1 && protocolId==-1 && ip==null && port==-1 && physicalLocation==null
			 && timeDiff==-1 && remark==null );
	}
	
	/**
	 * These initial values are the unset markers that the three pattern builders and isClear test
	 * against.
	 */
	private int locId = -1;
	private int type = -1;
	private String name = null;
	private Date lpTime = null;
	private int lastStatus = -1;
	private String ver = null;
	private String lError = null;
	private Date leTime = null;
	private int interval = -1;
	private int protocolId = -1;
	private String ip = null;
	private int port = -1;
	private String physicalLocation = null;
	private int timeDiff = -1;
	private String remark = null;
	
	/**
	 * getElementName returns this value.
	 */
	public static final String HOST_TAG_NAME = "Host";
}
