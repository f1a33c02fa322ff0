/*
 * Shared helpers for the cockpit Struts actions. They check login state through the session proxy
 * and load j2ee.properties, keeping one copy per HTTP session. Tree paths are arrays of node
 * names; they are encoded as strings of decimal character codes so they can travel in request
 * parameters, and decoded back. The helpers also build breadcrumb lists of TreeCaptionEntity and
 * write "link_enabled" values onto tree nodes from the visibility of their descendants.
 */
package com.melsaro.topaz.j2ee.cockpit.actions;

import com.melsaro.topaz.j2ee.aggregator.Node;
import com.melsaro.topaz.j2ee.cockpit.model.TreeCaptionEntity;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CockpitActionUtils {
    
    static boolean validateLogin(HttpServletRequest request) 
    {
	TSSessionProxy proxy = new TSSessionProxy(request);
	return proxy.getLoginState();  	
    }


    /**
     * Returns the session copy when present; otherwise it loads the file once and stores it under
     * "j2ee.properties". Every caller gets that same object, so changes to it last for the
     * session.
     */
    public static Properties initProperties(HttpServletRequest request)
	throws Exception {
	HttpSession session = request.getSession();

	Properties props = 
	    (Properties)session.getAttribute("j2ee.properties");

	if(props == null) {
	    props = initProperties();
	    session.setAttribute("j2ee.properties", props);
	}
	
	return props;
    }


    /**
     * Reads <configuration dir>/j2ee/j2ee.properties; a missing or unreadable file throws to the
     * caller.
     */
    public static Properties initProperties()
	throws Exception {
	
	
	String separator = File.separator;
	

	String j2eeConfPath = TopazConfiguration.getTopazConfigurationDir();
	
	j2eeConfPath =j2eeConfPath + separator + "j2ee" + separator ;
	
	String j2eePropFile = j2eeConfPath + "j2ee.properties";
	
	Properties props = new Properties();
	props.load(new FileInputStream(j2eePropFile));
	
	return props;
    }

    /**
     * Decodes the format that pathToString builds: ";" separates names and "," separates character
     * codes. Example: ";72,105,;" gives the token "72,105,", which gives the chars 'H','i', so the
     * result is {"Hi"}. StringTokenizer skips empty tokens, so ";" (the root) gives an empty
     * array. A non-numeric code throws NumberFormatException.
     */
    public static String[] stringToPath(String strPath) {
	StringTokenizer stBig = new StringTokenizer(strPath, ";");
	String[] path = new String[stBig.countTokens()];
	for(int i=0; i < path.length; i++) {
	    StringTokenizer stSmall = new StringTokenizer(stBig.nextToken(), ",");
	    char[] arr = new char[stSmall.countTokens()];

	    for(int j=0; stSmall.hasMoreElements(); j++) {
		arr[j] = (char)Integer.parseInt(stSmall.nextToken());
	    }
	    path[i] = String.valueOf(arr);
	    
	}

	return path;
    }
    
    /**
     * Each character becomes its decimal code followed by a comma, so "Hi" gives "72,105," and an
     * empty name gives "".
     */
    public static String pathEntityToString(String entity) {
	char[] arr = entity.toCharArray();
	StringBuffer tempSb = new StringBuffer();
	    
	for(int j=0; j < arr.length; j++) {
	    tempSb.append((int)arr[j]);
	    tempSb.append(",");
	}
	return tempSb.toString();
    }

    /**
     * Starts with ";" and adds each encoded name followed by ";". {"Hi","A"} gives ";72,105,;65,;"
     * and an empty path gives ";". An empty name adds an empty segment, which stringToPath drops.
     */
    public static String pathToString(String[] path) {
	StringBuffer resultSb = new StringBuffer(";");
	for(int i=0; i < path.length; i++) {
	    char[] arr = path[i].toCharArray();
	    StringBuffer tempSb = new StringBuffer();
	    
	    for(int j=0; j < arr.length; j++) {
		tempSb.append((int)arr[j]);
		tempSb.append(",");
	    }
	    resultSb.append(tempSb);
	    resultSb.append(";");
	}
	return resultSb.toString();
    }

    /**
     * Two root entries, both linked to the empty path ";": the home caption first, then the tree's
     * own caption.
     */
    public static ArrayList makeRootTreeCaption(String caption,
						String homeCaption) {

	ArrayList res = new ArrayList();
	res.add(new  TreeCaptionEntity(pathToString(new String[] {}), homeCaption)); 
	res.add(new  TreeCaptionEntity(pathToString(new String[] {}), caption)); 
	return res;
    }
 
    /**
     * Each entry links to the cumulative path up to its name. It has no leading ";", so {"A","B"}
     * gives "65,;" and then "65,;66,;". stringToPath decodes this form the same way as
     * pathToString output.
     */
    public static ArrayList makeTreeCaption(String[] path) {
	String pathStr = "";
	ArrayList nodeCaption = new ArrayList();
	for(int i=0; i < path.length; i++) {
	    pathStr = pathStr + pathEntityToString(path[i]) + ";";
	    TreeCaptionEntity entity =
		new TreeCaptionEntity(pathStr, path[i]);
	    nodeCaption.add(entity);
	}
	return nodeCaption;
    }
    
    public static void checkForLinksEnebled(Node node) {
	checkForLinksEnebledLevel_0(node);
    }

    /**
     * Level 0 is the given node itself. Its own values are never changed; it only walks down into
     * each child.
     */
    private static void checkForLinksEnebledLevel_0(Node subNodeLevel_0) {
	Iterator it = subNodeLevel_0.getSubNodeNames().iterator();

	while(it.hasNext()) {
	    checkForLinksEnebledLevel_1(subNodeLevel_0, 
					subNodeLevel_0.getSubNode((String)it.next()));
	}
    }

    private static void checkForLinksEnebledLevel_1(Node subNodeLevel_0,
						    Node subNodeLevel_1) {
	Iterator it = subNodeLevel_1.getSubNodeNames().iterator();

	while(it.hasNext()) {
	    checkForLinksEnebledLevel_2(subNodeLevel_0, 
					subNodeLevel_1, 
					subNodeLevel_1.getSubNode((String)it.next()));
	}
    }

    /**
     * Both parents are reset to 0 and raised to 1 when any level-3 child is visible; a missing
     * "visible" value counts as visible. The level-1 node is reset again for each level-2 sibling,
     * so its final value follows the last level-2 child visited. A level-2 node with no children
     * stays 0.
     */
    private static void checkForLinksEnebledLevel_2(Node subNodeLevel_0,
						    Node subNodeLevel_1,
						    Node subNodeLevel_2) { 
	Iterator it = subNodeLevel_2.getSubNodeNames().iterator();
	Node subNodeLevel_3;
	Boolean _visible; 
	boolean visible;

	subNodeLevel_2.setValue("link_enabled", new Integer(0));
	subNodeLevel_1.setValue("link_enabled", new Integer(0));

	
	while(it.hasNext()) {
	    subNodeLevel_3 = subNodeLevel_2.getSubNode((String)it.next());
	    _visible = (Boolean)subNodeLevel_3.getValue("visible");
	    visible = (_visible == null) ? true : _visible.booleanValue();  
	    
	    if(visible) {
		//if value is 0 -> doesn't have active links 
		//if value is 1  -> contain view_details link 
		//if value is -1 -> contain details link 
		
		subNodeLevel_2.setValue("link_enabled", new Integer(1));
		subNodeLevel_1.setValue("link_enabled", new Integer(1));

		checkForLinksEnebledLevel_3(subNodeLevel_0,
					    subNodeLevel_1, 
					    subNodeLevel_2,
					    subNodeLevel_3);
	    }
	}


    }

    /**
     * Sets the level-2 node to -1, then back to 1 as soon as one level-4 child is visible. The
     * level-2 node therefore ends as 1 or -1 according to the last visible level-3 child that was
     * checked.
     */
    private static void checkForLinksEnebledLevel_3(Node subNodeLevel_0,
						    Node subNodeLevel_1,
						    Node subNodeLevel_2,
						    Node subNodeLevel_3) {
	
	Iterator it = subNodeLevel_3.getSubNodeNames().iterator();
	Node subNodeLevel_4;
	Boolean _visible; 
	boolean visible;
	
	subNodeLevel_2.setValue("link_enabled", new Integer(-1));
	
	while(it.hasNext()) {
	    subNodeLevel_4 = subNodeLevel_3.getSubNode((String)it.next());
	    _visible = (Boolean)subNodeLevel_4.getValue("visible");
	    visible = (_visible == null) ? true : _visible.booleanValue();  
	    if(visible) {
		subNodeLevel_2.setValue("link_enabled", new Integer(1));
		break;
	    }
	}
    }
}
