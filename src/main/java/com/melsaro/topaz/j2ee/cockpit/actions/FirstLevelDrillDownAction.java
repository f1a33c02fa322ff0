/*
 * Handles a drill-down click in one of the two cockpit trees. After the login check it reads
 * string-cutter lengths and an optional refresh rate, then picks the aggregator and the fixed
 * caption list named by the form's aggregator id. It extends the decoded current path by up to two
 * names, fetches that node and marks its link flags. Node, breadcrumb, encoded new path and page
 * selector go out as request attributes for the second-level screen. It relies on session entries
 * stored by InitialAction; failures add an HtmlError and go to the error page.
 */
package com.melsaro.topaz.j2ee.cockpit.actions;

import com.melsaro.topaz.j2ee.aggregator.Node;
import com.melsaro.topaz.j2ee.aggregator.TopazAggregator;
import com.melsaro.topaz.j2ee.cockpit.forms.FirstLevelDrillDownForm;
import com.melsaro.topaz.j2ee.cockpit.model.HtmlError;
import com.melsaro.topaz.j2ee.cockpit.model.StringCutter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FirstLevelDrillDownAction extends Action {

   public ActionForward execute(ActionMapping mapping,
			 ActionForm form,
			 HttpServletRequest request,
			 HttpServletResponse response)
    throws IOException, ServletException {


	if(!(CockpitActionUtils.validateLogin(request))) { 
	    return (mapping.findForward("j2ee.logout"));
	} 

	ArrayList errorList = new ArrayList();
	// Registered before any work, so errors added in the catch block reach the error page.
	request.setAttribute("html_errors", errorList);

	try {	    
	    
	    FirstLevelDrillDownForm mForm = (FirstLevelDrillDownForm)form;
	    // Read straight from the session rather than through initProperties, so if it is absent
	    // the first getProperty call throws and the catch sends the user to the error page.
	    Properties props = 
 		(Properties)request.getSession().
		getAttribute("j2ee.properties");



	    request.setAttribute("scrollPosition", mForm.getScrollPosition());
		
	    
	    // Obtain a maximum allowed string length from the properties file
	 
	    String cutterLengthStr = props.getProperty("j2ee.cockpit.jsp.max_string_length.long");
	    String treeCaptionCutterLengthStr = props.getProperty("j2ee.cockpit.jsp.tree_caption_max_string_length");
	    // Defaults used when a property is missing or not numeric: parseInt throws and the empty
	    // catch keeps the default.
	    int cutterLength = 30;
	    int treeCaptionCutterLength = 20;

	    try { cutterLength = Integer.parseInt(cutterLengthStr); } catch(Exception ex) { }
	    try { treeCaptionCutterLength = Integer.parseInt(treeCaptionCutterLengthStr); } catch(Exception ex) { }

	    StringCutter cutter = new StringCutter(cutterLength);
	    StringCutter treeCaptionCutter = new StringCutter(treeCaptionCutterLength); 
	    request.setAttribute("string_cutter", cutter);
	    request.setAttribute("tree_caption_string_cutter", treeCaptionCutter);

	    // -1 means keep the current rate, and a non-numeric value throws into the error path.
	    // props is the session object, so a new rate also applies to later requests.
	    if(mForm.getRefreshRate() != null && Long.parseLong(mForm.getRefreshRate()) != -1) {
	    	props.setProperty("j2ee.cockpit.jsp.refresh_rate", mForm.getRefreshRate());
	    }
	    
	    
	    TopazAggregator aggr;
	    try {
		// An exception here sends the user to the start page; an absent attribute only yields
		// null, and aggr.getNode below then throws into the error path.
		aggr = (TopazAggregator)request.getSession().getAttribute(mForm.getAggrId());
	    } catch(Exception ex) {
		return mapping.findForward("j2ee.cockpit.start_page");
	    }

	    request.setAttribute("default_node_name", mForm.getDefaultNodeName());

	    if(mForm.getPath() == null) {

		return mapping.findForward("j2ee.cockpit.start_page");
	    }
	    String[] currentPath = CockpitActionUtils.stringToPath(mForm.getPath());
    	    
	    ArrayList fixedTreeCaption;
	    // Only the id "left_tree_aggr" selects the left captions; any other id uses the right
	    // ones.
	    if(mForm.getAggrId().equals("left_tree_aggr")) {
		fixedTreeCaption = (ArrayList)request.getSession().getAttribute("left_tree_caption");
	    } else {
		fixedTreeCaption = (ArrayList)request.getSession().getAttribute("right_tree_caption");
	    }

	    // A copy, so appending this path's entries leaves the session's root caption list
	    // unchanged.
	    ArrayList treeCaption = new ArrayList(fixedTreeCaption);
	    
	    request.setAttribute("aggr_id", mForm.getAggrId());
	    
	    // 0 steps if the node name is empty, 1 if only the node name is set, 2 if both are set.
	    // Example: path {"A"}, node "B", sub-node "" gives {"A","B"}. A sub-node name without a
	    // node name is ignored.
	    int stepsNum = mForm.getSubNodeName().length() == 0 ? 1 :2;
	    stepsNum =  mForm.getNodeName().length() == 0 ? 0 : stepsNum;

	    String[] addPath = new String[]{mForm.getNodeName(), mForm.getSubNodeName()};
	    String[] newPath = new String[currentPath.length + stepsNum];   
	    
	    System.arraycopy(currentPath, 0, newPath, 0, currentPath.length);
	    System.arraycopy(addPath, 0, newPath, currentPath.length, 
			     stepsNum);
	    
	    
	    Node node = aggr.getNode(newPath);
	    CockpitActionUtils.checkForLinksEnebled(node);
	    
	    request.setAttribute("root_node", node);
	    // Breadcrumb: the two root entries, then one entry per name in the new path.
	    treeCaption.addAll(CockpitActionUtils.makeTreeCaption(newPath));
	    
	    request.setAttribute("tree_caption", treeCaption);
	    request.setAttribute("current_tree_path", CockpitActionUtils.pathToString(newPath));
	    request.setAttribute("page_selector", "second_level_page");

	} catch(Exception ex) {
	    HtmlError error = new HtmlError("Error", ex);
	    errorList.add(error);

	    return (mapping.findForward("j2ee.cockpit.error"));
	}
	


	return (mapping.findForward("second_level_screen"));
    }
}
