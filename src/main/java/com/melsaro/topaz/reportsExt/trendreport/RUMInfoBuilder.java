/*
 * Builds the XML option lists behind a RUM trend-report filter and turns the chosen items into
 * samples. getFiltersValues dispatches on the requested dimension (data type, groups, items or
 * measurements) to a fill method. That method appends elements with label and id attributes to a
 * root element and returns a count, which ends up in the root's totalCount attribute. Groups and
 * items come from a RUMTree built for the current user and active customer. fillItems leaves its
 * tree in the HTTP session, and addGroupBySamples takes it from there and removes it, so items
 * must be listed before samples are added.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.prism.RUMPermittedApplicationHelper;
import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.site.prism.tree.RUMGroup;
import com.melsaro.topaz.site.prism.tree.RUMItem;
import com.melsaro.topaz.site.prism.tree.RUMTree;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TASAdapter;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is responsible for handling all user interaction with the Filter
 * Modal screens.
 *
 */
public class RUMInfoBuilder extends GenericDataInfoBuilder {

    private static final Log LOG = LogFactory.getEasyLog(RUMInfoBuilder.class);


    /**
     * Data type ids are the MonitorType names; they are sent to the client as id attributes and
     * parsed back with MonitorType.parse in fillGroups and fillItems.
     */
    public static String DATA_TYPE_ENDUSERS =     MonitorType.END_USERS.toString();
    public static String DATA_TYPE_TRANSACTIONS = MonitorType.TRANSACTIONS.toString();
    public static String DATA_TYPE_PAGES =        MonitorType.PAGES.toString();


    /**
     * Attribute names placed on the left side of the filter expressions that addGroupBySamples
     * builds.
     */
    public static String ENDUSERS_ATTRIBUTE_NAME = "eu_name";
    public static String ENDUSERS_ATTRIBUTE_ID =   "eu_id";
    public static String TRANSACTIONS_ATTRIBUTE_NAME = "trans_name";
    public static String PAGES_ATTRIBUTE_NAME = "page_name";

    public static String ENGINE_ID_ATTRIBUTE_NAME = "engine_id";

    /**
     * These act as the dimension names getFiltersValues accepts, as request parameter keys, and as
     * the element names of the returned XML.
     */
    public static String FILTER_TYPE_DATA_TYPE = "DataType";
    public static String FILTER_TYPE_GROUPS = "Groups";
    public static String FILTER_TYPE_ITEMS = "Items";
    public static String FILTER_TYPE_MEASURMENTS = "Measurments";


    /**
     * Session attribute key under which fillItems leaves the RUMTree for addGroupBySamples.
     */
    private static final String TREE_ATR = "rumTree";

    /**
     * Returns a root element with one child per matching option. params maps names to String
     * arrays, and only the first value is read, except for Groups. An unknown dimension, or one
     * missing the parameters it depends on, yields an empty root with totalCount 0. Failures in
     * the data type, group and item fills are logged and leave totalCount at 0, while measurement
     * failures propagate.
     */
    public Document getFiltersValues(ManagementProxy mp, HashMap params, String filterDimName) throws Exception {

        Document doc = XMLUtil.newXMLDocument();
        Element root = doc.createElement("root");
        doc.appendChild(root);

        String substr = null;
        String[] tmpSubstr = (String[]) params.get("substr");
        // A missing or empty substr means no filtering. Otherwise it is lowercased once here, and
        // each fill method compares it with a lowercased label, so matching is a case-insensitive
        // substring search.
        if (tmpSubstr != null && tmpSubstr.length > 0 && tmpSubstr[0].length() > 0) {
            substr = tmpSubstr[0].toLowerCase();

        }

        int totalCounter = 0;

        UserSettings us = null;
        try  {
            us = mp.getUserSettings();
        } catch(Exception e) {
            LOG.error("Can't create UserSettings object.", e);
        }
        Locale userLocale = us.getUserLocale();



        ResourceManager resMgr = ResourceManager.getInstance();
        // The Strings bundle for the user's locale supplies the data type labels, so the text
        // substr is matched against depends on the locale.
        Resource rc = resMgr.getResource("Strings", userLocale);


        if (filterDimName.equals(FILTER_TYPE_DATA_TYPE)) { //The user is requesting data type list.

            try  {
                totalCounter = fillDataTypes(doc, root, substr, rc);
            } catch(Exception e) {
                LOG.error("failed to load data types",e);
            }
        } else if (filterDimName.equals(FILTER_TYPE_GROUPS) && params.containsKey(FILTER_TYPE_DATA_TYPE)) { //The user is requesting groups list.
            String sDataType = ((String[])params.get(FILTER_TYPE_DATA_TYPE))[0];

            try  {
                totalCounter = fillGroups(doc, root, substr, sDataType, mp);
            } catch(Exception e) {
                LOG.error("failed to load groups",e);
            }


        } else if ((filterDimName.equals(FILTER_TYPE_ITEMS)) && params.containsKey(FILTER_TYPE_DATA_TYPE) &&
                 params.containsKey(FILTER_TYPE_GROUPS)) { //The user is requesting items list.
            String sDataType = ((String[])params.get(FILTER_TYPE_DATA_TYPE))[0];
            String[] sGroupsPaths = (String[])params.get(FILTER_TYPE_GROUPS);

            try  {
                totalCounter = fillItems(doc, root, substr, sDataType, sGroupsPaths, mp);
            } catch(Exception e) {
                LOG.error("failed to load items",e);
            }
        } else if ((filterDimName.equals(FILTER_TYPE_MEASURMENTS)) && params.containsKey(FILTER_TYPE_DATA_TYPE)) {
            String monitor = ((String[])params.get(FILTER_TYPE_DATA_TYPE))[0];
            // These field type codes are passed unchanged to fillFieldXML together with the
            // monitor named by the DataType parameter.
            int[] fieldTypes = new int[] {12, 3, 4};
            totalCounter =
                fillFieldXML(
                    doc, root, filterDimName, monitor, substr, false, false, fieldTypes);
        }


        // totalCount counts candidates before substr filtering, not child elements. For example, 5
        // groups of which 2 contain "web" give 2 elements and totalCount 5.
        root.setAttribute( "totalCount", String.valueOf( totalCounter ) );

        return doc;
    }


    /**
     * Appends up to three options (pages, transactions and end users), each kept only if its
     * localized label contains substr. It returns 3 whatever the filter keeps, in line with the
     * unfiltered counts of the other fill methods.
     */
    private int fillDataTypes(Document doc, Element root, String substr, Resource rc) {
        Element elem = null;
        String label = null;

        label = rc.getString("rum.data.type.pages");
        if (substr == null || label.toLowerCase().indexOf(substr) >= 0) {
            elem = doc.createElement(FILTER_TYPE_DATA_TYPE);
            elem.setAttribute("label", label);
            elem.setAttribute("id", DATA_TYPE_PAGES);
            root.appendChild(elem);
        }

        label = rc.getString("rum.data.type.transactions");
        if (substr == null || label.toLowerCase().indexOf(substr) >= 0) {
            elem = doc.createElement(FILTER_TYPE_DATA_TYPE);
            elem.setAttribute("label", label);
            elem.setAttribute("id", DATA_TYPE_TRANSACTIONS);
            root.appendChild(elem);
        }

        // The end-users id takes its label from the domains string.
        label = rc.getString("rum.data.type.domains");
        if (substr == null || label.toLowerCase().indexOf(substr) >= 0) {
            elem = doc.createElement(FILTER_TYPE_DATA_TYPE);
            elem.setAttribute("label", label);
            elem.setAttribute("id", DATA_TYPE_ENDUSERS);
            root.appendChild(elem);
        }
        return 3;
    }


    /**
     * Lists every group of the user's tree at any depth. The label is the group's full name path
     * and the id is its full ids path, which the client sends back as the Groups parameter for
     * fillItems. Null entries are skipped and not counted.
     */
    private int fillGroups(Document doc, Element root, String substr, String sDataType, ManagementProxy mp) throws Exception{
        int totalCounter = 0;

        Element elem = null;

        UserSettings us = mp.getUserSettings();
        RUMTree tree = new RUMTree(new RUMPermittedApplicationHelper(us.getUserID(), us.getActiveCustomerID()), MonitorType.parse(sDataType));

        Iterator groupsIter = tree.getChildGroupsRecursive().iterator();
        while (groupsIter.hasNext()) {
            RUMGroup group = (RUMGroup) groupsIter.next();

            if (group!= null) {
                String groupIdsPath = null;
                groupIdsPath = group.getFullIdsPath();
                String groupPath = group.getFullPath();

                totalCounter++;

                if (substr == null || groupPath.toLowerCase().indexOf(substr) >= 0) {
                    elem = doc.createElement(FILTER_TYPE_GROUPS);

                    elem.setAttribute("label", groupPath);
                    elem.setAttribute("id", groupIdsPath);
                    root.appendChild(elem);
                }
            }

        }
        return totalCounter;
    }


    /**
     * Lists the direct child items of each group whose ids path is in sGroupsPaths, skipping paths
     * that resolve to no group. Labels and ids follow the same full-path scheme as fillGroups, and
     * the ids become the Items parameter of addGroupBySamples.
     */
    private int fillItems(Document doc, Element root, String substr, String sDataType, String[] sGroupsPaths, ManagementProxy mp) throws Exception {
        int totalCounter = 0;
        Element elem = null;

       UserSettings us = mp.getUserSettings();
       // A new tree is built on each call, and storing it replaces any tree an earlier call left
       // in the session.
       RUMTree tree = new RUMTree(new RUMPermittedApplicationHelper(us.getUserID(), us.getActiveCustomerID()), MonitorType.parse(sDataType));


        // store in session for further retrieving in addGroupBySamples
        mp.getSessionProxy().getSession().setAttribute(TREE_ATR, tree);

        for (int iGroupIndex=0;iGroupIndex<sGroupsPaths.length;iGroupIndex++) {
            RUMGroup group = null;
            group = (RUMGroup) (Object) tree.getNodeByIdsPath(sGroupsPaths[iGroupIndex], false, false);


            if (group!= null) {

                RUMItem[] items = group.getChildItems();


                for (int j = 0; items != null && j < items.length; j++) {
                    RUMItem item = items[j];
                    if (item!= null) {
                        String itemFullPath = item.getFullPath();
                        String itemFullIdsPath = item.getFullIdsPath();

                        totalCounter++;

                        if (substr == null || itemFullPath.toLowerCase().indexOf(substr) >= 0) {
                            elem = doc.createElement(FILTER_TYPE_ITEMS);

                            elem.setAttribute("label", itemFullPath);
                            elem.setAttribute("id", itemFullIdsPath);
                            root.appendChild(elem);
                        }
                    }

                }//for
            }// if group
        }//for


        return totalCounter;
    }



    // Adds samples for every selected item, filtered by the item's attribute expression

    public void addGroupBySamples(ManagementProxy mp, HashMap params,
        ListSampleGroup listToAdd, String counterFunc) throws LimitExceededException, TopazSiteException {
        // For each selected item, builds a filter expression on that item's attribute and passes
        // it to addSamples, one filter per item. The DataType and Items parameters must be
        // present, and the measurement types are forwarded as given.
        String sDataType = ((String[]) params.get(FILTER_TYPE_DATA_TYPE))[0];
        GenericDataSample.Filter customFilter = null;

        String[] measurment_types = (String[]) params.get(FILTER_TYPE_MEASURMENTS);

        String sCustomFilterName = "";

        // The compared attribute depends on the data type: end users by item id, pages and
        // transactions by name. Any other data type leaves the attribute empty and the expression
        // null.
        if (sDataType.equals(DATA_TYPE_ENDUSERS)) {
            sCustomFilterName = ENDUSERS_ATTRIBUTE_ID;
        } else if (sDataType.equals(DATA_TYPE_PAGES)) {
            sCustomFilterName = PAGES_ATTRIBUTE_NAME;
        } else if (sDataType.equals(DATA_TYPE_TRANSACTIONS)) {
            sCustomFilterName = TRANSACTIONS_ATTRIBUTE_NAME;
        }


        String[] items = (String[])params.get(FILTER_TYPE_ITEMS);

        // An empty selection returns before the session is touched, so the stored tree stays
        // there.
        if (items.length == 0) { return; }

        getEngineIds(mp);

        //Tree:
        RUMTree tree = null;

        // This is the tree fillItems stored, removed right after reading. If items were not listed
        // first, or samples were already added from it, tree is null and the lookup below ends in
        // a TopazSiteException.
        try  {
            HttpSession hs = mp.getSessionProxy().getSession();
            tree = (RUMTree) hs.getAttribute(TREE_ATR);
            hs.removeAttribute(TREE_ATR);
        } catch(Exception ex) {
            String msg = "Error creating RUM Tree.";
            LOG.error(msg, ex);
            throw new TopazSiteException(msg);
        }

        for (int item = 0; item < items.length; item++) {

            RUMItem rumItem = null;
            try {
                rumItem = (RUMItem) (Object)tree.getNodeByIdsPath(items[item], true, false);
            } catch (Exception ex) {
                String msg = "Error in getting node by ids path.";
                LOG.error(msg, ex);
                throw new TopazSiteException(msg);
            }


            String itemId = null;
            String itemName = null;

            String expr = null;

            // Example: an end-users item with id 42 gives eu_id == "42". A page named home on
            // engine 3 gives (page_name == "home")&&(engine_id == "3"), tying the match to the
            // item's own engine.
            if (sDataType.equals(DATA_TYPE_ENDUSERS)) {

                itemId = rumItem.getItemId()+"";
                expr = sCustomFilterName + " == \"" + itemId + "\"" ;

            } else if (sDataType.equals(DATA_TYPE_PAGES) || sDataType.equals(DATA_TYPE_TRANSACTIONS)) {


                itemId = rumItem.getName();

                int engineId = rumItem.getEngine().getEngineId();

                expr = "(" + sCustomFilterName + " == \"" + itemId + "\")" + "&&" + "(" + ENGINE_ID_ATTRIBUTE_NAME + " == \"" + engineId + "\")";
            }


            itemName = rumItem.getName();


            // The filter gets id -1 and the item name as its label; itemName is also passed on to
            // addSamples.
            customFilter = new GenericDataSample.Filter(-1L, itemName, expr);


            try {
                addSamples(listToAdd, sDataType, customFilter, null, counterFunc, measurment_types, itemName);
            } catch(LimitExceededException le) {
                throw le;
            } catch (Exception e) {
                String msg = "failed to load filter definition for udx filters";
                LOG.error(msg, e);
                throw new TopazSiteException(msg, false);
            }
        }
    }


    /**
     * Every sample made by createEmptySample carries this agent type.
     */
    public String getAgentType() {
        return "RUMTrans";
    }

    public AbstractSample createEmptySample(String type) {
        return new RUMSample(getAgentType(), type);
    }

    /**
     * Returns the RUM engine ids for the user and active customer, or null when the lookup fails;
     * the failure is only logged.
     */
    public static int[] getEngineIds(ManagementProxy mp){
        int[] engineIds = null;
        try {
            UserSettings us = null;
            us = mp.getUserSettings();
            engineIds = TASAdapter.getRUMEngineIntArray(us.getUserID(), us.getActiveCustomerID());
        } catch (Exception e) {
            LOG.error("Failed to get engine ids.", e);
        }

        return engineIds;
    }



}
