/*
 * Entry action of the cockpit. After the login check it puts the user's locale in the session,
 * initialises the data collector engine, and applies cutter lengths, refresh rate and scroll
 * position from the session properties. It creates the "System" and "Applications" aggregators
 * once per session, takes each root node, marks its link flags, and publishes root nodes and root
 * captions. Captions go into both the request and the session, where FirstLevelDrillDownAction
 * later reads them. A missing aggregator or any exception adds an HtmlError and forwards to the
 * error page.
 */
package com.melsaro.topaz.j2ee.cockpit.actions;

import com.melsaro.topaz.j2ee.aggregator.BaseAggregator;
import com.melsaro.topaz.j2ee.aggregator.Node;
import com.melsaro.topaz.j2ee.aggregator.TopazAggregator;
import com.melsaro.topaz.j2ee.cockpit.forms.FirstLevelDrillDownForm;
import com.melsaro.topaz.j2ee.cockpit.model.HtmlError;
import com.melsaro.topaz.j2ee.cockpit.model.StringCutter;
import com.melsaro.topaz.j2ee.engine.DataCollectorEngine;
import com.melsaro.topaz.j2ee.util.JDebug;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.PropertyMessageResources;

public class InitialAction extends Action {
    public ActionForward execute(ActionMapping mapping,
				 ActionForm form,
				 HttpServletRequest request,
				 HttpServletResponse response)
       throws IOException, ServletException {
	

       if(!(CockpitActionUtils.validateLogin(request))) { 
	   return (mapping.findForward("j2ee.logout"));
       }
       
       
       try {
           // If the user settings cannot be read, the failure is only logged, and the locale
           // already in the session, if any, is used for the messages below.
           Locale locale = new ManagementProxy(request).getUserSettings().getUserLocale();
           request.getSession().setAttribute(org.apache.struts.Globals.LOCALE_KEY, locale);
       }catch(TopazSiteException tse){
           JDebug.printInfo("Unable to determine User Locale the default Locale will be used", tse);
       }

       DataCollectorEngine.init();
       // Message resources are taken from the servlet context under the Struts key and used below
       // to localize the root captions.
       PropertyMessageResources resource =
           (PropertyMessageResources)request.getSession().
           getServletContext().getAttribute(org.apache.struts.Globals.MESSAGES_KEY);
       // Read back from the session so the captions use the locale just stored, or an earlier one
       // if the lookup failed.
       Locale locale = (Locale)request.getSession().getAttribute(org.apache.struts.Globals.LOCALE_KEY);

       ArrayList errorList = new ArrayList();
       request.setAttribute("html_errors", errorList);

       try {
	   int errors = 0;
           
           Properties props = CockpitActionUtils.initProperties(request);	   
	   
	    
	   // Obtain a maximum allowed string length from the properties file
	   String cutterLengthStr = props.getProperty("j2ee.cockpit.jsp.max_string_length.short");
	   String treeCaptionCutterLengthStr = props.getProperty("j2ee.cockpit.jsp.tree_caption_max_string_length");
	   int cutterLength = 30;
	   int treeCaptionCutterLength = 20;
	   
	   try { cutterLength = Integer.parseInt(cutterLengthStr); } catch(Exception ex) { }
	   try { treeCaptionCutterLength = Integer.parseInt(treeCaptionCutterLengthStr); } catch(Exception ex) { }
	   
	   StringCutter cutter = new StringCutter(cutterLength);
	   StringCutter treeCaptionCutter = new StringCutter(treeCaptionCutterLength); 
	   request.setAttribute("string_cutter", cutter);
	   request.setAttribute("tree_caption_string_cutter", treeCaptionCutter);

	   FirstLevelDrillDownForm mForm = (FirstLevelDrillDownForm)form;
	   
	   // The form may be null when the action runs without one. -1 keeps the current rate, and
	   // 30000 is the fallback when no rate exists at all.
	   if(mForm != null && 
	      mForm.getRefreshRate() != null && 
	      Long.parseLong(mForm.getRefreshRate()) != -1) {
	       props.setProperty("j2ee.cockpit.jsp.refresh_rate", 
				 mForm.getRefreshRate());
	   }
	   
	   if(props.getProperty("j2ee.cockpit.jsp.refresh_rate") == null) {
	       props.setProperty("j2ee.cockpit.jsp.refresh_rate", "30000");
	   }
	   
	   // "-1" is the scroll position sent when no form or no value is given.
	   if(mForm == null || mForm.getScrollPosition() == null) {
	       request.setAttribute("scrollPosition", "-1");
	   } else {
	       request.setAttribute("scrollPosition",
				    mForm.getScrollPosition());
	   }

	   TopazAggregator leftAggr = (TopazAggregator)request.getSession().getAttribute("left_tree_aggr");
	   TopazAggregator rightAggr = (TopazAggregator)request.getSession().getAttribute("right_tree_aggr");

	   // Aggregators are kept in the session, so they are built only on a session's first visit;
	   // later visits reuse them.
	   if(leftAggr == null) {
	       leftAggr = createAggregator("System");
	       request.getSession().setAttribute("left_tree_aggr", leftAggr);
	   }

	   if(rightAggr == null) {
	       rightAggr = createAggregator("Applications");
	       request.getSession().setAttribute("right_tree_aggr", rightAggr);
	   }

	   // Checked after the session store, since createAggregator returns null when no instance
	   // with that id exists.
	   if(leftAggr == null) {
	       HtmlError err = new HtmlError ("The left side aggregator could not be created");
	       errorList.add(err);
	       errors++;
	   }

	   if(rightAggr == null) {

	       HtmlError err = new HtmlError("The right side aggregator could not be created");
	       errorList.add(err);
	       errors++;
	   }

	   if(errors > 0) {
	       return (mapping.findForward("j2ee.cockpit.error"));
	   }	  

	   request.setAttribute("default_node_name", "");

	   // The empty path encodes as ";", the root of both trees.
	   String[] currentPath = new String[] {};
	   String pathStr = CockpitActionUtils.pathToString(currentPath);
	   request.setAttribute("current_tree_path", pathStr);

	   // checkForLinksEnebled then writes link_enabled values onto the node returned by
	   // getNodeCopy.
	   Node leftRootNode = leftAggr.getNodeCopy(currentPath,  
						    5);
	   CockpitActionUtils.checkForLinksEnebled(leftRootNode);
  
	   Node rightRootNode = rightAggr.getNodeCopy(currentPath,  
						      5);
	   CockpitActionUtils.checkForLinksEnebled(rightRootNode);
	   
	   CockpitActionUtils.checkForLinksEnebled(leftRootNode);

	   request.setAttribute("left_root_node", leftRootNode);	   
	   request.setAttribute("right_root_node", rightRootNode);

	   // The request captions serve this page. The session copies are the fixed prefixes that
	   // FirstLevelDrillDownAction copies and extends, so separate lists are built for each.
	   request.setAttribute("right_tree_caption", 
				CockpitActionUtils.makeRootTreeCaption(resource.getMessage(locale,"j2ee.cockpit.titles.applications"), 
						       resource.getMessage(locale,"j2ee.cockpit.titles.home"))); 	   
	   request.setAttribute("left_tree_caption", 
				CockpitActionUtils.makeRootTreeCaption(resource.getMessage(locale,"j2ee.cockpit.titles.system"), 
						       resource.getMessage(locale,"j2ee.cockpit.titles.home"))); 	   
	   request.getSession().setAttribute("right_tree_caption", 
					     CockpitActionUtils.makeRootTreeCaption(resource.getMessage(locale,"j2ee.cockpit.titles.applications"), 
										    resource.getMessage(locale,"j2ee.cockpit.titles.home"))); 	   
	   request.getSession().setAttribute("left_tree_caption", 
					     CockpitActionUtils.makeRootTreeCaption(resource.getMessage(locale,"j2ee.cockpit.titles.system"), 
										    resource.getMessage(locale,"j2ee.cockpit.titles.home"))); 	     
	   request.setAttribute("page_selector", "first_level_page");
	   
	   if(errors == 0) {
	       return (mapping.findForward("main_screen"));
	   } else {
	       return (mapping.findForward("j2ee.cockpit.error"));
	   }
       } catch(Exception ex) {
	   HtmlError error = new HtmlError ("Error", ex);
	   errorList.add(error);
	   return (mapping.findForward("j2ee.cockpit.error"));
       }
   }

    /**
     * Returns an aggregator only if BaseAggregator already reports an instance with this id;
     * otherwise it returns null, which execute turns into an error.
     */
    private TopazAggregator createAggregator(String id) {
	if(BaseAggregator.hasInstance(id)) {
	    return TopazAggregator.getInstance(0, 0, id);
	} else {
	    return null;
	}
	
    }
}
