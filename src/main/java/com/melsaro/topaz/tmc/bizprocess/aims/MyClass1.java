/*
 * Drives the AIMs business-process layer by hand against a live database, printing each result to
 * standard error or through Debug. main only constructs the class, and the constructor does the
 * work. It builds a DbContext, prints the database GMT and local times from a ServerTBP, obtains a
 * profile and an AIMsTBP from their factories, and then runs one test method between two
 * timestamps. Each test method takes that AIMsTBP and profile, builds an entity object such as
 * Target, Measurement or Schedule for a version string, and feeds it XML made in place or by the
 * create...XML helpers. It then prints what comes back, and several tests end the process with
 * System.exit, so nothing after them runs.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileImpl;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.response.TMCDateResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds no fields. Most test methods get their AIMsTBP and profile as arguments, so one of them
 * can be called from the constructor in place of testLoadHostsXML without other changes.
 */
public class MyClass1 {

	public MyClass1() {
		Category _cat = Log4jCategoryFactory.getInstance("com.melsaro.topaz.datastore.sql.UsageExample");
		DbContext _dbCtx = new DbContext(100, "dbhost.example", "DB_USER", "DB_PASSWORD", "admin", "dbhost.example", "ORCL", "1521", _cat);
		ProfileTBP profile = null;
		try {
			// Server time is fetched in its own try block, so a failure there only prints the
			// message and the profile and AIMs setup below still runs.
			ServerTBP server = ServerFactory.create();
			TMCDateResponse resp = server.getDatabaseGMTTime();
			System.err.println(resp.getDate().toString());
			// The same response variable is reused, first for GMT and then for local database
			// time. Each is printed through Date.toString, which renders it in the JVM's default
			// time zone.
			resp = server.getDatabaseLocalTime();
			System.err.println(resp.getDate().toString());
		}
		catch (Exception e){
			System.err.println(e.getMessage());
		}
		AIMsTBP aims = null;
		// Profile 22 and the AIMs service are needed by every later step, so any failure here logs
		// the message and ends the process with status 0 instead of going on with nulls.
		try {
			profile = ProfileFactory.create(22);
			aims = AIMsFactory.create();
		}
		catch (Exception e){
			Debug.debugString(e.getMessage());
			System.exit(0);
		}
		try {
			Date time;
			
			// The counter sum for getProfileCounterSum(23, 2) is printed first. An SQLException
			// from it skips the timed test, because both share one try block.
			long i = VersionCounter.getProfileCounterSum(23, 2);
			System.err.println(i);
			// The two Date prints bracket testLoadHostsXML, so their difference gives its
			// wall-clock time to the second.
			time = new Date();
			System.err.println(time.toString());
			testLoadHostsXML(aims, profile);
			time = new Date();
			System.err.println(time.toString());
		}
		catch (AIMsIllegalProfileException ep){
			// An illegal-profile failure is only logged, and construction still completes.
			Debug.debugString(ep.getMessage());
		}
		catch (SQLException e){
			// Only the first SQL message is logged. getNextException reaches the next chained
			// error, if the driver chained one.
			Debug.debugString(e.getMessage());
			SQLException e2 = e.getNextException();
		}
	}

	// This test needs profileTBP
	public void testTranslateUpdateTargetXMLToTopaz3x (AIMsTBP aims , ProfileTBP profile) throws AIMsIllegalProfileException {
		// Uses version 3.0 and an old-style document with Add, Update and Remove sections. The
		// added target lists two MonitorID children, the updated one carries TargetID 17, and
		// Remove holds ids 5 and 45.
		Target target = new Target(profile , "3.0");
		
		 Element XML2Trans = XMLUtil.getXMLFromString(
		 	 "<Targets>" +
		 	 "<Add>" +
			 "<Target>" +
			 "<TargetName>dana</TargetName>" +
			 "<AgentName>agent-host.example</AgentName>" +
			 "<NickName>stam</NickName>" +
			 "<MonitorID>2</MonitorID>" +
			 "<MonitorID>3</MonitorID>" +
			 "</Target>" +
			 "</Add>" +
	    	 "<Update>" +
			 "<Target>" +
			 "<TargetName>dana2</TargetName>" +
			 "<TargetID>17</TargetID>" +
			 "<AgentName>agent-host.example</AgentName>" +
			 "<NickName>stam3</NickName>" +
			 "</Target>" +
			 "</Update>" +
			 "<Remove>" +
			 "<ID>5</ID><ID>45</ID>" +
			 "</Remove>" +
			 "</Targets>");

		Debug.debugXML(XML2Trans);
		// The translation is written into a fresh targets element of a new document, which the
		// caller supplies; the third argument is null here.
		Document doc = XMLUtil.newXMLDocument();
		Element root = XMLUtil.create_element(doc , "targets");
		Hashtable namesToIds = target.XML.translateUpdateXMLToTopaz35(XML2Trans , root , null);
		Debug.debugXML(root);
		

		// The returned Hashtable is printed whole with its toString, after the translated root.
		Debug.debugString(namesToIds.toString());
	}

	public void testTranslateUpdateThresholdsXMLToTopaz3x (AIMsTBP aims , ProfileTBP profile) throws AIMsIllegalProfileException {
		// Mirrors the target translation test for thresholds: same three sections, with the
		// updated threshold keyed by ThresholdID 17 and Val1 and Val2 given as child elements
		// instead of attributes.
		Threshold thresh = new Threshold(profile , "3.0");
		
		Element XML2Trans = XMLUtil.getXMLFromString(
		"<Thresholds>" +
		"<Add>"+
		"<Threshold>"+
		"<ThresholdName>dana12</ThresholdName>"+
				"<Val1>23</Val1>"+
		"<Val2>34</Val2>"+
		"</Threshold>"+
		"</Add>"+
		"<Update>"+
		"<Threshold>"+
		"<Val1>32</Val1>"+
		"<Val2>45</Val2>"+
		"<ThresholdName>dana2</ThresholdName>"+
		"<ThresholdID>17</ThresholdID>"+
		"</Threshold>"+
		"</Update>"+
		"<Remove>"+
		"<ID>5</ID><ID>45</ID>"+
		"</Remove>"+
		"</Thresholds>");

		Debug.debugXML(XML2Trans);
		Document doc = XMLUtil.newXMLDocument();
		Element root = XMLUtil.create_element(doc , "threshs");
		Hashtable namesToIds = thresh.XML.translateUpdateXMLToTopaz35(XML2Trans , root , null);
		Debug.debugXML(root);
		

		Debug.debugString(namesToIds.toString());
	}


	

	public void testUpdateTargetFromXML (AIMsTBP aims , ProfileTBP profile) throws AIMsIllegalProfileException {
		// Builds settings with an update section and a sibling remove section. Only update is
		// passed to updateFromXML, so the remove of id 1 is not part of this call.
		Target target = new Target(profile , "4.0");

		Document doc = XMLUtil.newXMLDocument();
		Element root = doc.createElement("settings");
		Element update = XMLHelper.addTagNode(root , "update");

		Element a , b , c , d , e , remove , id;
		a = XMLHelper.addTagNode(update , "target");
		// The target carries id, name, description and agent id as attributes, with props and
		// monitors as nested children. Each prop has name, val and type attributes.
		a.setAttribute("id" , "142");
		a.setAttribute("name" , "NewTarget555");
		a.setAttribute("desc" , "updated desc");
		a.setAttribute("agentid" , "77");

		b = XMLHelper.addTagNode(a , "props");
		c = XMLHelper.addTagNode(b , "prop");
		c.setAttribute("name" , "user");
		c.setAttribute("val" , "user");
		c.setAttribute("type" , "3");

		c = XMLHelper.addTagNode(b , "prop");
		c.setAttribute("name" , "user5");
		c.setAttribute("val" , "user4");
		c.setAttribute("type" , "6");

		d = XMLHelper.addTagNode(a , "monitors");
		e = XMLHelper.addTagNode(d , "mon");
		e.setAttribute("id" , "62");

		remove = XMLHelper.addTagNode(root , "remove");
		id = XMLHelper.addTagNode(remove , "id");
		id.setAttribute("id" , "1");

		Debug.debugXML(update);
		// "18" is the first argument of every updateFromXML and insertFromXML call in this class.
		Hashtable results = target.XML.updateFromXML("18" , update);
		Debug.debugString(results.toString());
	}


	public void testUpdateConnectionFromXML (AIMsTBP aims , ProfileTBP profile) throws AIMsIllegalProfileException {
		// Same shape as the target update, for connection 102 under target 142. The process exits
		// after the result is printed, so no later code runs.
		AIMsConnection conn = new AIMsConnection(profile , "4.0");
		
		Document doc = XMLUtil.newXMLDocument();
		Element root = doc.createElement("settings");
		Element update = XMLHelper.addTagNode(root , "update");

		Element a , b , c;
		a = XMLHelper.addTagNode(update , "conn");
		a.setAttribute("id" , "102");
		a.setAttribute("targetid" , "142");
		a.setAttribute("name" , "NewUpdatedConn115");
		a.setAttribute("desc" , "updated desc");
		a.setAttribute("agentid" , "77");

		b = XMLHelper.addTagNode(a , "props");
		c = XMLHelper.addTagNode(b , "prop");
		c.setAttribute("name" , "user");
		c.setAttribute("val" , "dana");
		c.setAttribute("type" , "3");

		c = XMLHelper.addTagNode(b , "prop");
		c.setAttribute("name" , "user9");
		c.setAttribute("val" , "dana9");
		c.setAttribute("type" , "6");

		Debug.debugXML(update);
		Hashtable results = conn.XML.updateFromXML("18" , update);
		Debug.debugString(results.toString());
		System.exit(0);
	}

	public void testUpdateMeasurementFromXML (AIMsTBP aims , ProfileTBP profile) throws AIMsIllegalProfileException {
		// Measurement 41 points at threshold -22. Its prop elements are nested under an element
		// named stam rather than props.
		Measurement meas = new Measurement(profile , "4.0");
		
		Document doc = XMLUtil.newXMLDocument();
		Element root = doc.createElement("settings");
		Element update = XMLHelper.addTagNode(root , "update");

		Element a , b , c;
		a = XMLHelper.addTagNode(update , "meas");
		a.setAttribute("id" , "41");
		a.setAttribute("threshid" , "-22");

		b = XMLHelper.addTagNode(a , "stam");
		c = XMLHelper.addTagNode(b , "prop");
		c.setAttribute("name" , "user");
		c.setAttribute("val" , "dana2");
		c.setAttribute("type" , "3");

		c = XMLHelper.addTagNode(b , "prop");
		c.setAttribute("name" , "user9");
		c.setAttribute("val" , "dana9");
		c.setAttribute("type" , "6");

		Debug.debugXML(update);
		Hashtable results = meas.XML.updateFromXML("18" , update);
		Debug.debugString(results.toString());
	}

	public void testUpdateScheduleFromXML (AIMsTBP aims , ProfileTBP profile) throws AIMsIllegalProfileException {
		// The schedule update carries only the id and secs attributes, both 24 here.
		Schedule sched = new Schedule(profile , "4.0");
		
		Document doc = XMLUtil.newXMLDocument();
		Element root = doc.createElement("settings");
		Element update = XMLHelper.addTagNode(root , "update");

		Element a;
		a = XMLHelper.addTagNode(update , "sched");
		a.setAttribute("id" , "24");
		a.setAttribute("secs" , "24");

		Debug.debugXML(update);
		Hashtable results = sched.XML.updateFromXML("18" , update);
		Debug.debugString(results.toString());
	
	}

	public void testUpdateThresholdFromXML (AIMsTBP aims , ProfileTBP profile) throws AIMsIllegalProfileException {
		// Threshold 9 for measurement 86 gets val1 778 and val2 4456 as attributes. The process
		// exits after printing.
		Threshold thresh = new Threshold(profile , "4.0");
		
		Document doc = XMLUtil.newXMLDocument();
		Element root = doc.createElement("settings");
		Element update = XMLHelper.addTagNode(root , "update");

		Element a;
		a = XMLHelper.addTagNode(update , "thresh");
		a.setAttribute("id" , "9");
		a.setAttribute("measid" , "86");
		a.setAttribute("val1" , "778");
		a.setAttribute("val2" , "4456");
		

		Debug.debugXML(update);
		Hashtable results = thresh.XML.updateFromXML("18" , update);
		Debug.debugString(results.toString());
		System.exit(0);
	}

	public void testRemoveById (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		// Any exception from removeEntity, checked or not, is caught and its message logged, so
		// this method returns normally.
		try {
			aims.removeEntity(profile , new Integer(36) , 77);
		}
		catch (Exception e){
			Debug.debugString(e.getMessage());
		}
	}

	public void testRemoveUnUsedCategories (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		// The QueryHolder is built from the entity it serves and recycled after the removal.
		// recycle is reached only when the removal returns without throwing.
		AIMsCategory cat = new AIMsCategory(profile , "4.0");
		QueryHolder queryHolder = new QueryHolder (cat);
		cat.removeUnUsedCategories(queryHolder);
		queryHolder.recycle();		
	}

	public void testRemoveUnUsedScheds (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		// Same holder lifecycle as the category test, applied to schedules.
		Schedule sched = new Schedule(profile , "4.0");
		QueryHolder queryHolder = new QueryHolder (sched);
		sched.removeUnUsedScheds(queryHolder);
		queryHolder.recycle();
	}

	public void testAlertWizardFuncs (AIMsTBP aims , ProfileTBP profile) throws
	SQLException , AIMsIllegalProfileException {
		Element root;
		// Reads target ids and names as one element and prints it; testGetTargetIdsAndNames makes
		// the same call.
		Target target = new Target(profile , "4.0");

		root = target.getTargetIdsAndNames();
		Debug.debugXML(root);

	}

	public void testTargetRemove (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		Target target =  new Target (profile , "4.0");
		// removeEntity on the Target reports its outcome as a boolean, printed as one of two
		// messages.
		boolean res = target.removeEntity(new Integer(39));
		Debug.debugString(res ? "success delete" : "failed to delete");
	}

	public void testTargetRemoveXML (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		Target target =  new Target (profile , "4.0.0.0");
		System.err.println(target.getClass().getName());
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("targets");
		Element add;
		
		// createTargetsXML appends add, update and remove, in that order, to the empty root. That
		// makes root.getFirstChild() the same add element it returned.
		add = createTargetsXML(root);
		add = (Element) root.getFirstChild();
		Element results = xmlDoc.createElement("results");
		// updateSettings gets the whole root with all three sections plus an empty results
		// element. The element it returns replaces results before printing.
		results = target.XML.updateSettings("18" , root , results);
		Debug.debugXML(results);


	}
	

	public void testLoadMonitorsXML (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		// Each load test builds an empty root in a new DocumentImpl, hands it to
		// getConfigurationXML, and prints that root afterwards.
		Monitor monitor = new Monitor(profile , "4.0");
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("monitors");
		
		monitor.XML.getConfigurationXML(root);
		Debug.debugXML(root);
	}

	public void testLoadSchedXML (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		Schedule sched = new Schedule(profile , "4.0");
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("scheds");
		sched.XML.getConfigurationXML(root);
		Debug.debugXML(root);
	}


	public void testLoadHostsXML (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		// Agent configuration is read into a root named targets. This is the test the constructor
		// times.
		Agent agent = new Agent(profile , "4.0");
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("targets");
		agent.XML.getConfigurationXML(root);
		Debug.debugXML(root);
	}

	public void testLoadTargetXML (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		Target target = new Target(profile , "4.0");
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("targets");
		target.XML.getConfigurationXML(root);
		Debug.debugXML(root);
	}

	public void testLoadThreshXML (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		Threshold thresh = new Threshold(profile , "4.0");
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("thresholds");
		Vector ids = new Vector();
		ids.add(new Integer(142));
		ids.add(new Integer(101));
		Vector conns = new Vector();
    	conns.add(new Integer(102));
		// getConfigurationXMLByParent receives 10 and the one-element conns vector holding 102.
		// The ids vector built above is not passed.
		thresh.XML.getConfigurationXMLByParent(root , 10 , conns );
		Debug.debugXML(root);
	}

	public void testLoadConnXML (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		AIMsConnection conn = new AIMsConnection(profile , "4.0");
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("conns");
		Vector ids = new Vector();
    	ids.add(new Integer(142));
    	ids.add(new Integer(101));
		// Connections are loaded by parent with 5 and the two ids 142 and 101.
		conn.XML.getConfigurationXMLByParent(root , 5 , ids);
		Debug.debugXML(root);
	}

	public void testLoadMeasXML (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		Measurement meas = new Measurement(profile , "4.0");
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("meass");
		Vector ids = new Vector();
		ids.add(new Integer(142));
		ids.add(new Integer(101));
		Vector conns = new Vector();
    	conns.add(new Integer(102));
		// Despite the id vectors built above, measurements are loaded with the plain
		// getConfigurationXML, which takes no ids.
		meas.XML.getConfigurationXML (root);
		Debug.debugXML(root);
	}

	public void testGetTargetIdsAndNames (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		Target target = new Target(profile , "4.0");
		Element elem  = target.getTargetIdsAndNames();
		Debug.debugXML(elem);

		
	}

	/**
	 * Copies the list element by element into a new Vector in the same order. Null yields null and
	 * an empty list yields an empty Vector; the elements themselves are shared, not copied.
	 */
	private Vector ArrayListToVector(ArrayList array) {
		if (array == null)	return null;
		Vector vect = new Vector();
		int arraySize = array.size();
		for (int i=0 ; i < arraySize ; i ++) {
			vect.add(array.get(i));
		}
		return vect;
	}
	// This test needs ProfileTBP
	public void testGetMeasNamesByTargetIds (AIMsTBP aims , ProfileTBP profile) throws SQLException , AIMsIllegalProfileException {
		// The numbered prints 1, 2 and 3 show how far the method got if a call throws.
		// getNamesByTargetIds gets the ids parsed from the SOAP-encoded int array of 142 and 200
		// and the value 2, not the three-id vector.
		Element names;
		Measurement meas = new Measurement(profile , "4.0");
		System.err.println("1");
		Vector ids = new Vector();
		ids.add(new Integer(142));
		ids.add(new Integer (200));
		ids.add(new Integer(225));
		
		Vector targetIds = new Vector(XMLUtil.getArrayFromXML("<array SOAP-ENC:arrayType=\"xsd:int[2]\"><item>142</item><item>200</item></array>"));
		
		System.err.println("2");
		names = meas.getNamesByTargetIds(targetIds , 2);
		System.err.println("3");
		Debug.debugXML(names);
	}
	
	
	
	
	
	
	public void testMeasCache(AIMsTBP aims, ProfileTBP profile) throws SQLException, AIMsIllegalProfileException{
	// The whole body sits in one try block, so any exception prints its stack trace and the method
	// returns without throwing.
	try{
		
		Measurement m = new Measurement (profile , "4.0");
		// Reads from the measurement cache: first the Vector from getIdMonitorCategory, then
		// descriptions for ids 1, 3, 14, 6 and 24.
		Vector d = m.Cache.getIdMonitorCategory();
		Debug.debugString(d.toString());
		Vector ids = new Vector();
		ids.add(new Integer(1));	
		ids.add(new Integer(3));
		ids.add(new Integer(14));
		ids.add(new Integer(6));
		ids.add(new Integer(24));
		d = m.Cache.getDescsByIds(ids);
		Debug.debugString(d.toString());
		
		TMCResponse resp = null;
		// On success the return value is cast to Vector. On failure it is printed after an err
		// marker.
		resp = aims.getActiveMeasuremnts(profile);		
		if(resp.isSuccess()){
				Vector meass = (Vector)resp.getRetVal();
		}
		else
		System.err.println ("------->err: "+resp.getRetVal().toString());	
		
		ids = new Vector();
		ids.add(new Integer(9569));	
		ids.add(new Integer(3));
		ids.add(new Integer(14));
				ids.add(new Integer(9568));
				ids.add(new Integer(9567));

		// Descriptions are then asked through the AIMs service for 9569, 9568 and 9567 alongside 3
		// and 14. The same success check applies, and the Vector is printed on success.
		resp = aims.getMeasurementDescription(profile,ids);		
		if(resp.isSuccess()){
				Vector desc = (Vector)resp.getRetVal();
				Debug.debugString("getDescsByIds:" + desc.toString());
				
		}
		else
		System.err.println (resp.getRetVal().toString());
		

	}
	catch (Exception e){
		e.printStackTrace()	;}
	}
	
	public void testMonCache(AIMsTBP aims, ProfileTBP profile) throws SQLException, AIMsIllegalProfileException{
	// The name list repeats Ariba, and it is passed unchanged to the Cahce lookup, so the
	// duplicate reaches getMonitorIdsByNames.
	Vector names = new Vector();
	names.add("Windows Resources");
	names.add("Ariba");
	names.add("SNMP");
	names.add("NT");
	names.add("Ariba");
	Vector ids=null ;
	Monitor mon = new Monitor(profile, "4.0");
	ids=mon.Cahce.getMonitorIdsByNames(names);
	Debug.debugString("getMonitorIdsFromNames:" + ids.toString());
	
	}
	
	public void testCatCache(AIMsTBP aims, ProfileTBP profile) throws SQLException, AIMsIllegalProfileException{
	// Category ids are looked up by three names through the category's Cahce member, and the
	// resulting Vector is printed.
	Vector names = new Vector();
	names.add("cat403");
	names.add("testCat1zzz");
	names.add("cat408");
	AIMsCategory cat = new AIMsCategory(profile, "4.0");
	Vector res = cat.Cahce.getCategoryIdsByNames(names);
	System.err.println(res.toString());
	}
	
	public void testMeasInsert (AIMsTBP aims , ProfileTBP profile) throws AIMsIllegalProfileException {
		Measurement meas = new Measurement(profile , "4.0.0.0");
		System.err.println(meas.getClass().getName());
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("meass");
		Element add;
		
		// createMeasXML adds a single add element to the empty root, so getFirstChild returns that
		// same element. Only the add section is handed to insertFromXML.
		add = createMeasXML(root);
		add = (Element) root.getFirstChild();
		// Raw epoch milliseconds and a formatted clock are both printed before and after
		// insertFromXML. The difference of the two getTime values is the insert time in
		// milliseconds.
		Date start = new Date();
		System.err.println( Long.toString(start.getTime()));
		// hh is the 12-hour clock and SS the millisecond field padded to at least two digits. For
		// example, 14:05:09.007 prints as 02:05:09:07 and 14:05:09.123 as 02:05:09:123.
		SimpleDateFormat  dateFormat = new SimpleDateFormat("hh:mm:ss:SS");
	
		System.err.println(dateFormat.format(start));
		Hashtable results = meas.XML.insertFromXML("18" , add);
		Date end = new Date();
		System.err.println(dateFormat.format(end));
		System.err.println(Long.toString(end.getTime()));

		System.err.println(results.toString());
	}

	public void testThresholdInsert (AIMsTBP aims , ProfileTBP profile) throws AIMsIllegalProfileException {
		
		Threshold thresh = new Threshold (profile , "4.0");
		System.err.println(thresh.getClass().getName());
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("thresholds");
		Element add;
		
		// The first threshold has id -22 and the second only a ref_id. insertFromXML receives both
		// in one add element.
		add = createThreshXML(root);
		add = (Element) root.getFirstChild();
		Hashtable results = thresh.XML.insertFromXML("18" , add);
		Debug.debugString(results.toString());
	
	}
	

	public void testSchedInsert (AIMsTBP aims , ProfileTBP profile)	throws  AIMsIllegalProfileException{
		Schedule sc = new Schedule(profile , "4.0");
		// Prints this test class's name, not the Schedule's. The process exits after the results
		// are printed.
		System.err.println(this.getClass().getName());
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("schedules");
		Element add;
		
		add = createSchedsXML(root);
		add = (Element) root.getFirstChild();
		Hashtable results = sc.XML.insertFromXML("18" , add);
		Debug.debugString(results.toString());
	System.exit(0);
	}

	public void testCatInsert (ProfileImpl profile , DbContext _dbCtx)	throws  AIMsIllegalProfileException{
		DocumentImpl xmlDoc = new DocumentImpl();
		
		Element root = xmlDoc.createElement("Settings");
		// Builds a category and prints an empty Settings root, then exits.
		AIMsCategory cat =  new AIMsCategory(profile , "4.0");
		Debug.debugXML(root);
		System.exit(0);

	}

	public void testConnectionInsert (AIMsTBP aims , ProfileTBP profile)	throws  AIMsIllegalProfileException{
		AIMsConnection conn = new AIMsConnection(profile , "4.0.0.0");
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("connections");
		Element add;
		
		// Inserts the single connection built by createConnsXML, then exits after printing the
		// result.
		add = createConnsXML(root);
		add = (Element) root.getFirstChild();
		Hashtable result = conn.XML.insertFromXML("18" , add);
		Debug.debugString(result.toString());
	System.exit(0);
	}

	public void testTargetInsert (AIMsTBP aims , ProfileTBP profile) throws AIMsIllegalProfileException {
		Target target = new Target (profile , "4.0.0.0");
		System.err.println(target.getClass().getName());
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("targets");
		Element add;
		
		// Only the add section from createTargetsXML is inserted. The update and remove siblings
		// that helper appends stay in root and are not passed.
		add = createTargetsXML(root);
		add = (Element) root.getFirstChild();
		Hashtable result = target.XML.insertFromXML("18" , add);
		System.err.println(result.toString());
	
	}
	
	public Element createUpdateSettingsXML () {
		
		// In these inline strings, new entities carry negative ids and other new entities point at
		// them by the same value, as the conn with targetid -1 does to the target with id -1.
		String a = "<settings><threshs><remove><id id=\"5\"/><id id=\"522\"/></remove><Update><thresh id=\"30\" val1=\"25\" val2=\"20.17\"/></Update><add><thresh id=\"-1\" val1=\"25\" val2=\"20.19\"/></add></threshs><scheds><Remove/><Update/><add><sched id=\"-1\" secs=\"122\"/></add></scheds><targets><Remove><id id=\"40\"/></Remove><Update/><add><target id=\"-1\" name=\"NewTarget229\" nickname=\"aa\" agentid=\"1\"><monitors><mon id=\"62\"/></monitors></target></add></targets>";
		String b = "<conns><remove><id id=\"81\"/><id id=\"876\"/></remove><Update/><add><conn id=\"-51\" name=\"NewConn115\" desc=\"a\" schedid=\"-1\" targetid=\"-1\" threshid=\"31\" monitorid=\"41\"><props><prop val=\"top secret\" name=\"ConnPassWord\" type=\"2\"/></props></conn></add></conns>"; 
		String c = "<meass><remove><id id=\"87\"/><id id=\"876\"/></remove><add><meas id=\"-61\" name=\"Meas2\" connid=\"-51\" schedid=\"-1\" targetid=\"-1\" threshid=\"-1\" monitorid=\"41\"><props><prop val=\"MSID of meas2\" name=\"MSID\" type=\"2\"/><prop val=\"user data of meas2\" name=\"UserData\" type=\"2\"/></props><reqprops><category val=\"Memory\" name=\"category\" type=\"2\"/></reqprops></meas><meas id=\"-3\" desc=\"Cache Bytes Peak measures the maximum number of bytes used by the system Cache.  The system Cache is used ive processes in the computer.\" name=\"Cache Bytes Peak16 (Memory)\"  schedid=\"24\" threshid=\"-1\" targetid=\"-1\" monitorid=\"62\"><props><prop val=\"Memory|Cache Bytes Peak|\" name=\"MSID\" type=\"2\"/><prop val=\"0\" name=\"ObjType\" type=\"3\"/></props></meas></add></meass>";
		String d = "<settings><threshs><remove/><update/><add/></threshs><scheds><remove/><update/><add/></scheds><targets><remove/><update/><add><target id = \"-2\" name = \"Agadir2\" agentid = \"61\"><monitors><mon id = \"62\"/></monitors></target><target id = \"-1\" name = \"new target\" agentid = \"21\"><monitors><mon id = \"62\"/></monitors></target></add></targets><conns><remove/><update/><add/></conns><meass><remove/><update/><add><meas id = \"-4\" desc = \"Processor Time \" name = \"% Processor Time (Processor 0)\" schedid = \"1\" targetid = \"-2\" monitorid = \"62\"><props><prop val = \"Processor|% Processor Time|0\" name = \"MSID\" type = \"2\"/><prop val = \"0\" name = \"ObjType\" type = \"3\"/><prop val = \"3\" name = \"OsType\" type = \"3\"/><prop val = \"a\" name = \"UserData\" type = \"2\"/></props><reqprops><category val = \"% Processor Time (Processor 0)\" type = \"2\"/></reqprops></meas><meas id = \"-3\" desc = \"Privileged Time is .\" name = \"% Privileged Time (Processor 0)\" schedid = \"1\" targetid = \"-2\" monitorid = \"62\"><props><prop val = \"Processor|% Privileged Time|0\" name = \"MSID\" type = \"2\"/><prop val = \"0\" name = \"ObjType\" type = \"3\"/><prop val = \"3\" name = \"OsType\" type = \"3\"/><prop val = \"a\" name = \"UserData\" type = \"2\"/></props><reqprops><category val = \"% Privileged Time (Processor 0)\" type =\"2\"/></reqprops></meas><meas id = \"-2\" desc = \"% Interrupt Time .\" name = \"% Interrupt Time (Processor 0)\" schedid = \"1\" targetid = \"-2\" monitorid = \"62\"><props><prop val = \"Processor|% Interrupt Time|0\" name = \"MSID\" type = \"2\"/><prop val = \"0\" name = \"ObjType\" type = \"3\"/><prop val = \"3\" name = \"OsType\" type = \"3\"/><prop val = \"a\" name = \"UserData\" type = \"2\"/></props><reqprops><category val = \"% Interrupt Time (Processor 0)\" type = \"2\"/></reqprops></meas><meas id = \"-1\" desc = \"% DPC Time .\" name = \"% DPC Time (Processor 0)\" schedid = \"1\" targetid = \"-2\" monitorid = \"62\"><props><prop val = \"Processor|% DPC Time|0\" name = \"MSID\" type = \"2\"/><prop val = \"0\" name = \"ObjType\" type = \"3\"/><prop val = \"3\" name = \"OsType\" type = \"3\"/><prop val = \"a\" name = \"UserData\" type = \"2\"/></props><reqprops><category val = \"% DPC Time (Processor 0)\" type = \"2\"/></reqprops></meas></add></meass></settings>";
		// Only d is printed, and none of these strings is parsed. The returned element comes from
		// the file read below.
		Debug.debugString(d);
		
		
		
		String as = "<connections><Remove><id id=\"51\"/></Remove><Update/><add><conn id=\"-1\" name=\"NewConn6\" desc=\"a\" schedid=\"-1\" targetid=\"-1\" threshid=\"31\" monid=\"2\"><props><prop val=\"top secret\" name=\"ConnPassWord\" type=\"2\"/></props></conn></add></connections><measurements><Remove/><Update><meas id=\"61\" name=\"Meas2\" connid=\"50\" schedid=\"-1\" targetid=\"41\" threshid=\"31\" monid=\"2\"><props><prop val=\"MSID of meas2\" name=\"MSID\" type=\"2\"/><prop val=\"user data of meas2\" name=\"UserData\" type=\"2\"/></props><reqprops><prop val=\"Memory\" name=\"category\" type=\"2\"/></reqprops></meas></Update><add><meas id=\"-3\" desc=\"Cache Bytes Peak measures the maximum number of bytes used by the system Cache.  The system Cache is used ive processes in the computer.\" name=\"Cache Bytes Peak (Memory)\" connid=\"50\" schedid=\"24\" targetid=\"41\" monitorid=\"2\"><props><prop val=\"Memory|Cache Bytes Peak|\" name=\"MSID\" type=\"2\"/><prop val=\"0\" name=\"ObjType\" type=\"3\"/><prop val=\"3\" name=\"OsType\" type=\"3\"/><prop name=\"UserData\" type=\"2\"/></props></meas></add></measurements></settings>"; 
		
		BufferedReader in =  null;
		String str = null;
		// Only the first line is read, so the whole document must sit on one line. If opening or
		// reading fails, the message is logged and str stays null when passed to getXMLFromString.
		try{
			in = new BufferedReader (new FileReader("F:\\Workspaces\\tp10TMC\\sccs\\projects\\tmcTest\\src\\com\\mercury\\topaz\\tmc\\bizprocess\\aims\\tests\\test_updateAllSettings.xml"));
			str = in.readLine();
		}
		catch (Exception e){
			Debug.debugString(e.getMessage());
		}
		Element root = XMLUtil.getXMLFromString(str);
		Debug.debugXML(root);
		return root;
	}
	
	public Element createSchedsXML(Element root) {
		// Three schedules are added: ids -2 and -1 with numeric secs, and a third with secs er and
		// a ref_id in place of an id.
		Element add = XMLHelper.addTagNode(root , "add");
		Element a , b , c;

		b = XMLHelper.addTagNode(add , "sched");
		b.setAttribute("secs" , "9669");
		b.setAttribute("id" , "-2");


		a = XMLHelper.addTagNode(add , "sched");
		a.setAttribute("secs" , "12566");
		a.setAttribute("id" , "-1");


		
		c = XMLHelper.addTagNode(add , "sched");
		c.setAttribute("secs" , "er");
		c.setAttribute("ref_id" , "sched3");

		Debug.debugXML(add);
		
		return add;
	}

	public Element createMeasXML (Element root ) {
		Element add , a , b , c , d , e;
		add = XMLHelper.addTagNode(root , "add");
		// The loop runs once, for i = 2519, giving id -2519, name meas32519 and props user2519 and
		// user32519. Raising the upper bound adds one meas per extra value.
		for (int i=2519 ; i < 2520 ; i++ ){
			a = XMLHelper.addTagNode(add , "meas");
			a.setAttribute("id" , "-".concat(Integer.toString(i)));
			a.setAttribute("targetid" , "142");
			a.setAttribute("monitorid" , "61");
			a.setAttribute("connid" , "242");
			a.setAttribute("schedid" , "24");
			// threshid -22 matches the id of the first threshold made by createThreshXML.
			a.setAttribute("threshid" , "-22");
			a.setAttribute("name" , "meas3".concat(Integer.toString(i)));
			a.setAttribute("desc" , "user remark 4");

			b = XMLHelper.addTagNode(a , "props");
			c = XMLHelper.addTagNode(b , "prop");
			c.setAttribute("name" , "user".concat(Integer.toString(i)));
			c.setAttribute("val" , "sdf");
			c.setAttribute("type" , "3");

			c = XMLHelper.addTagNode(b , "prop");
			c.setAttribute("name" , "user3".concat(Integer.toString(i)));
			c.setAttribute("val" , "sdffggg");
			c.setAttribute("type" , "6");

			// reqprops carries the category by value, here cat402.
			d = XMLHelper.addTagNode(a , "reqprops");
			e = XMLHelper.addTagNode(d , "category");
			e.setAttribute("val" , "cat402");
		}

		Debug.debugXML(add);
		return add;
	}

	
	public Element createThreshXML (Element root) {
		Element a , b , add;
		add = XMLHelper.addTagNode(root , "add");
		a = XMLHelper.addTagNode(add , "thresh");
		a.setAttribute("id" , "-22");
		a.setAttribute("func" , "RangeDown");
		a.setAttribute("val1" , "111");
		a.setAttribute("val2" , "222");

		// The second threshold is named by ref_id instead of id, with func RangeUp.
		b = XMLHelper.addTagNode(add , "thresh");
		b.setAttribute("ref_id" , "thresh2");
		b.setAttribute("func" , "RangeUp");
		b.setAttribute("val1" , "1624");
		b.setAttribute("val2" , "1");
		
		Debug.debugXML(add);
		return add;
	}

	public Element createConnsXML (Element root) {
		Element add , a , b , c;
		add = XMLHelper.addTagNode(root , "add");

		a = XMLHelper.addTagNode(add , "conn");
		a.setAttribute("id" , "-1");
		a.setAttribute("name" , "conn243");
		a.setAttribute("desc" , "testAlias24");
		a.setAttribute("targetid" , "-1");
		a.setAttribute("monitorid" , "61");

		b = XMLHelper.addTagNode(a , "props");
		c = XMLHelper.addTagNode(b , "prop");
		c.setAttribute("name" , "user24");
		c.setAttribute("val" , "sdf");
		c.setAttribute("type" , "3");

		c = XMLHelper.addTagNode(b , "prop");
		c.setAttribute("name" , "psw24");
		c.setAttribute("val" , "sdffggg");
		c.setAttribute("type" , "6");

		// Empty update and remove siblings follow add in root, so add stays root's first child,
		// which the connection insert test reads back.
		XMLHelper.addTagNode(root , "update");
		XMLHelper.addTagNode(root , "remove");

		Debug.debugXML(add);
		return add;
	}
	

	public Element createTargetsXML(Element root) {
		Element add , a , b , c  ,d ,e , remove , id;
		 add = XMLHelper.addTagNode(root , "add");

		a = XMLHelper.addTagNode(add , "target");
		a.setAttribute("id" , "-1");
		a.setAttribute("name" , "target1007");
		// The description contains a double quote. setAttribute stores it raw, and it is escaped
		// only when the document is serialized.
		a.setAttribute("desc" , "testAlias\"25");
		a.setAttribute("agentid" , "3");

		b = XMLHelper.addTagNode(a , "props");
		c = XMLHelper.addTagNode(b , "prop");
		c.setAttribute("name" , "prop1");
		c.setAttribute("val" , "prop1Val");
		c.setAttribute("type" , "3");

		c = XMLHelper.addTagNode(b , "prop");
		c.setAttribute("name" , "prop2");
		c.setAttribute("val" , "prop2Val");
		c.setAttribute("type" , "6");

		d = XMLHelper.addTagNode(a , "monitors2");
		e =XMLHelper.addTagNode(d , "mon");
		e.setAttribute("id" , "61");

		// An empty update and a remove of id 125 follow add. Add therefore stays the first child,
		// and updateSettings sees all three sections.
		XMLHelper.addTagNode(root , "update");
		remove = XMLHelper.addTagNode(root , "remove");
		id = XMLHelper.addTagNode(remove , "id");
		id.setAttribute("id" , "125");

		Debug.debugXML(add);
		return add;
	}

	public void testUpdateSessings (AIMsTBP aims , ProfileTBP profile) throws AIMsIllegalProfileException{
		// Runs updateAllSettings on the file-based settings from createUpdateSettingsXML, printing
		// the time before and after.
		XMLBuilder xml  = new XMLBuilder(profile , "4.0.0.0");
		System.err.println(xml.getClass().getName());
		Element root = createUpdateSettingsXML();
		Debug.debugXML(root);
		Date time = new Date();
		System.err.println(time.toString());
		Element results = xml.updateAllSettings("18" , root);
		
		Date endtime = new Date();
		System.err.println(endtime.toString());

		Debug.debugXML(results);
		 
	}

	public void testTasks(AIMsTBP aims, ProfileTBP profile) throws SQLException , AIMsIllegalProfileException{
		DocumentImpl xmlDoc = new DocumentImpl();
		Element elem = xmlDoc.createElement("entity");
        try{
            // A separate AIMsImpl gets its version set, as does the passed service; only the
            // passed one is queried.
            AIMsImpl  aims2 = new AIMsImpl();
            aims2.setVersion("4.0.0.0");
            aims.setVersion("4.0.0.0");
		  // On success getAllTasksAsXML(23) returns a String; on failure the return value is
		  // printed. The exit below runs whether or not the call succeeds, since it sits after the
		  // try block.
		  TMCResponse resp = aims.getAllTasksAsXML(23);
		  if(resp.isSuccess()){
						String results = (String)resp.getRetVal();
						Debug.debugString(results);
		  }
						else
						   System.err.println (resp.getRetVal().toString());
		}
        catch(Exception ex){
						   ex.printStackTrace();
               }
		System.exit(0);
	}
	public void testCache (AIMsTBP aims , ProfileTBP profile)  throws AIMsIllegalProfileException{
		DocumentImpl xmlDoc = new DocumentImpl();
		Element root = xmlDoc.createElement("Settings");
		Element res;

		// Times getConfigurationXML, prints the element and serializes it to a string. Only
		// SQLException is caught, so an AIMsIllegalProfileException leaves the method.
		XMLBuilder builder = new XMLBuilder(profile , "4.0");
	
		try{
					Date time = new Date();
					System.err.println(time.toString());
		    res =  builder.getConfigurationXML();
					time = new Date();
					System.err.println(time.toString());

			Debug.debugXML(res);
					String str_res = XMLHelper.getStringFromXML(res);

		}
		catch(SQLException e) {
			Debug.debugString(e.getMessage());
		}
	
	}



	public void test (){}

	public static void main(String[] args) {

	// All work happens in the constructor, and the instance is then discarded.
	new MyClass1();

	}
}
