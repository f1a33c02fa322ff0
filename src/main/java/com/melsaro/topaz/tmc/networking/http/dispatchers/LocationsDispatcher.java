/*
 * Serves HTTP requests that list CBD servers and hosts through a LocationsTBP obtained from
 * LocationsFactory. Each method builds an anonymous BizProcessDispatcher: doCore makes one call
 * and converts the returned DOM Element into response text, and doFinally hands the LocationsTBP
 * to removeEJBObject. getCBDServers wraps the result element in an "xml" element that carries
 * rowset namespace attributes, while showHosts rewrites the result into table text through
 * ResultSetUtil using a map from column names to attribute names.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LocationsDispatcher {
    public DispatcherResponse getCBDServers(DispatcherParameters paramList) {
        BizProcessDispatcher template = new BizProcessDispatcher(LocationsDispatcher.class) {
            LocationsTBP locations;

            public String[] getNeededParams() {
                return new String[0];
            }

            // No request parameters are needed, so doCore goes straight to the business call.
            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;
                locations = LocationsFactory.create();
                TMCResponse retTMC = locations.getCBDServers();

                if (retTMC.isSuccess()) {
                    Element rslt = (Element)retTMC.getRetVal();
                    Document rsltDoc = rslt.getOwnerDocument();
                    // The wrapper is created in the result's own owner document, because DOM's
                    // appendChild rejects a node that belongs to a different document.
                    Element docElem = XMLUtil.create_element(rsltDoc, "xml");
                    docElem.setAttribute("version", "1.0");
                    docElem.setAttribute("encoding", "UTF-8");
                    docElem.setAttribute("xmlns:z", "RowsetSchema");
                    docElem.setAttribute("xmlns:rs", "rowset");

                    // Appending moves the result element under the wrapper, so the serialized text
                    // starts at the "xml" element.
                    docElem.appendChild(rslt);

                    String strRslt = XMLUtil.getXMLString(docElem);
                    // Success uses code 1; failure below uses code 0 and a fixed "Empty result"
                    // text instead of details from the response.
                    ret = new DispatcherResponse(1, strRslt);
                } else {
                    ret = new DispatcherResponse(0, "Empty result");
                }
                return ret;
            }

            public void doFinally() {
                removeEJBObject(locations);
            }
        };

        return template.doAll(paramList, "getCBDServers");
    }
    // end - getCBDServers ======================================================================================================

    public DispatcherResponse showHosts(DispatcherParameters paramList) {
        BizProcessDispatcher template = new BizProcessDispatcher(LocationsDispatcher.class) {
            LocationsTBP locations = null;
            private static final String HOST_TYPES_MASK_KEY = "hosttypesmask";

            public String[] getNeededParams() {
                return new String[] {HOST_TYPES_MASK_KEY};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;
                // hosttypesmask is required, and the value is passed unchanged to
                // LocationsTBP.showHosts.
                int hostTypesMask = paramList.getParameterInt(HOST_TYPES_MASK_KEY, 0);
                locations = LocationsFactory.create();
                TMCResponse retTMC = locations.showHosts(hostTypesMask);

                if (retTMC.isSuccess()) {
                    Element rslt = (Element)retTMC.getRetVal();

                    // Each key is a column name from the result rows and each value is the
                    // attribute name the converted table uses for that column, for example H_NAME
                    // becomes hostname.
                    HashMap fieldNames = new HashMap(10);
                    // fieldNames contains pairs of <%ColumnName%, %AttributeName%>
                    // the fields in the tHosts table
                    fieldNames.put("H_ID", "host");
                    fieldNames.put("H_NAME", "hostname");
                    fieldNames.put("H_HOSTTYPE_ID", "HostType");
                    fieldNames.put("L_LOCNAME", "hostlocation");
                    fieldNames.put("H_LASTPINGTIME", "h_LastPingTime");
                    fieldNames.put("H_LASTSTATUS", "h_LastStatus");
                    fieldNames.put("H_VERSION", "version");
                    fieldNames.put("H_LASTERROR", "h_LastError");
                    fieldNames.put("H_LASTERRORTIME", "h_LastErrorTime");
                    fieldNames.put("H_TIME_DIFF", "timediff");
                    fieldNames.put("H_REMARK", "remark");
                    fieldNames.put("H_IP", "h_ip");

                    // the returned XML is a different format from the HOW IT NEEDED to be,
                    // so we need to convert it
                    StringBuffer sb = new StringBuffer();
                    // The converted table is written into sb; _cat is passed through as the
                    // conversion's last argument.
                    ResultSetUtil.resultSetXML2TopazTable(rslt, sb, fieldNames, _cat);

                    // Both success and failure use code 0; on failure the TMCResponse itself is
                    // passed.
                    ret = new DispatcherResponse(0, sb.toString());
                } else {
                    ret = new DispatcherResponse(0, retTMC);
                }

                return ret;
            }


            public void doFinally() {
                removeEJBObject(locations);
            }
        };

        return template.doAll(paramList, "showHosts");
    }
}
