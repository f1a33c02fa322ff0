/*
 * Exposes deployment-configuration operations over HTTP. Each public method builds an anonymous
 * BizProcessDispatcher and hands it to doAll with the request parameters and an operation name. In
 * that template, getNeededParams names the parameters the operation requires. doCore creates a
 * DeploymentConfigurationTBP through DeploymentConfigurationFactory, calls one operation on it and
 * turns the result into a DispatcherResponse. doFinally passes the same object to removeEJBObject,
 * so the TBP is held in a field of the anonymous class rather than a local, since doFinally cannot
 * see doCore's locals.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.FailureInfo;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.util.VariantMap;
import com.melsaro.topaz.util.XMLUtil;

import java.util.StringTokenizer;

import org.w3c.dom.Element;

public class DeploymentConfigurationDispatcher {

    /**
     * Returns license information for the profile IDs in the plist parameter, either as table text
     * built from the XML result or as the failure description.
     */
    public DispatcherResponse getLicenseInfo(final DispatcherParameters paramList) {

        BizProcessDispatcher template = new BizProcessDispatcher(DeploymentConfigurationDispatcher.class) {
            DeploymentConfigurationTBP deploymentConfig = null;

            public String[] getNeededParams() {
                // Nothing is declared as required, so plist is read in doCore without any check by
                // the template beforehand.
                return new String[0];
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;
                String plist = paramList.getParameter("plist");

                // A leading '(' is removed together with the character after it, so the list is
                // expected in the form "( 1, 2 )", with a space inside the parentheses; that input
                // becomes "1, 2 )".
                if (plist.indexOf('(') == 0) {
                    plist = plist.substring(2);
                }

                int closingParens = plist.indexOf(')');
                if (closingParens != -1) {
                    // The character before ')' is dropped too: in "1, 2 )" the ')' sits at index
                    // 5, and substring(0, 4) leaves "1, 2". A list with no ')' is kept whole.
                    plist = plist.substring(0, closingParens - 1);
                }

                // tokenize the list of profile ID and put it into the array
                StringTokenizer tokenizer = new StringTokenizer(plist, ", ");
                // Commas and spaces are both delimiters and runs of them produce no empty tokens,
                // so "1, 2" gives two IDs and an empty list gives a zero-length array. A token
                // that is not an integer makes parseInt throw NumberFormatException out of doCore.
                int[] iProfileIds = new int[tokenizer.countTokens()];

                int i = 0;

                while (tokenizer.hasMoreElements()) {
                    iProfileIds[i] = Integer.parseInt(tokenizer.nextToken());
                    i++;
                }

                deploymentConfig = DeploymentConfigurationFactory.create();
                TMCResponse resp = deploymentConfig.getLicenseInfo(iProfileIds);
                String strRet;

                // Failure and success are both returned with first argument 0; only the text
                // differs.
                if (resp.isFailure()) {
                    strRet = ((FailureInfo) resp.getRetVal()).getDescription();
                } else {
                    Element elem = (Element) resp.getRetVal();
                    StringBuffer sb = new StringBuffer(200);
                    // On success the returned XML element is converted by ResultSetUtil into table
                    // text, with a StringBuffer whose starting capacity is 200 characters.
                    strRet = ResultSetUtil.resultSetXML2TopazTable(elem, sb, null, _cat).toString();
                }

                ret = new DispatcherResponse(0, strRet);
                return ret;
            }


            public void doFinally() {
                removeEJBObject(deploymentConfig);
            }
        };

        return template.doAll(paramList, "getLicenseInfo");
    }

    /**
     * Reads one system key; keyname is required and defaultvalue is optional.
     */
    public DispatcherResponse getSystemKey(final DispatcherParameters paramList) {
        final String METHOD_NAME = "getSystemKey";
        final String KEY_NAME = "keyname";
        final String DEFAULT_VALUE = "defaultvalue";

        BizProcessDispatcher template = new BizProcessDispatcher(DeploymentConfigurationDispatcher.class) {
            DeploymentConfigurationTBP deploymentConfig;

            public String[] getNeededParams() {
                return new String[]{KEY_NAME};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;

                String keyName = paramList.getParameter(KEY_NAME);
                String defaultValue = paramList.getParameter(DEFAULT_VALUE);

                deploymentConfig = DeploymentConfigurationFactory.create();
                TMCStringResponse rslt = deploymentConfig.getSystemKey(keyName);

                if (rslt.isSuccess()) {
                    ret = new DispatcherResponse(0, rslt.getString());
                } else {
                    String strRet;

                    // On failure a non-empty defaultvalue is sent in place of the result;
                    // otherwise the failure ID is sent as text, so a failure ID of 5 yields "5".
                    // Every branch uses first argument 0.
                    if ((defaultValue == null) || (defaultValue.length() == 0)) {
                        strRet = String.valueOf(rslt.getFailureID());
                    } else {
                        strRet = defaultValue;
                    }

                    ret = new DispatcherResponse(0, strRet);
                }

                return ret;
            }


            public void doFinally() {
                removeEJBObject(deploymentConfig);
            }

        };
        return template.doAll(paramList, METHOD_NAME);
    }

    /**
     * Stores keyvalue under keyname (both required) and replies with decimal text: the Integer
     * carried by a successful result, or the failure ID.
     */
    public DispatcherResponse setSystemKey(final DispatcherParameters paramList) {
        BizProcessDispatcher template = new BizProcessDispatcher(DeploymentConfigurationDispatcher.class) {
            DeploymentConfigurationTBP deploymentConfig = null;

            public String[] getNeededParams() {
                return new String[]{"keyname", "keyvalue"};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;

                String keyName = paramList.getParameter("keyname");
                String keyValue = paramList.getParameter("keyvalue");

                deploymentConfig = DeploymentConfigurationFactory.create();
                TMCResponse resp = deploymentConfig.setSystemKey(keyName, keyValue);
                String retVal;

                if (resp.isSuccess()) {
                    retVal = ((Integer) resp.getRetVal()).toString();
                } else {
                    retVal = String.valueOf(((FailureInfo) resp.getRetVal()).getID());
                }

                ret = new DispatcherResponse(0, retVal);
                return ret;
            }


            public void doFinally() {
                removeEJBObject(deploymentConfig);
            }
        };

        return template.doAll(paramList, "setSystemKey");
    }


    /**
     * Sets several keys in one call: apiargs is parsed into a VariantMap and passed to
     * setSystemKeys, and the reply is "0" on success or the failure description otherwise.
     */
    public DispatcherResponse setSettings(final DispatcherParameters paramList) {
        BizProcessDispatcher template = new BizProcessDispatcher(DeploymentConfigurationDispatcher.class) {
            DeploymentConfigurationTBP deploymentConfig = null;

            public String[] getNeededParams() {
                return new String[]{
                    "apiargs"};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse ret = null;
                deploymentConfig = DeploymentConfigurationFactory.create();
                VariantMap map = new VariantMap(paramList.getParameter("apiargs"));
                TMCResponse resp = null;
                resp = deploymentConfig.setSystemKeys(map);

                if (resp.isSuccess()) {
                    return new DispatcherResponse(0, "0");
                } else {
                    return new DispatcherResponse(0,
                                                   ((FailureInfo) resp.getRetVal()).getDescription());
                }
            }


            public void doFinally() {
                removeEJBObject(deploymentConfig);
            }

        };

        return template.doAll(paramList, "setSettings");
    }

    /**
     * Returns all settings: on success the map is wrapped in a VariantMap and serialized to an XML
     * string with first argument 1, while a failure passes the TMCMapResponse itself with first
     * argument 0.
     */
    public DispatcherResponse getSettings(final DispatcherParameters paramList) {
        final String methodName = "getSettings";
        BizProcessDispatcher template = new BizProcessDispatcher(DeploymentConfigurationDispatcher.class) {
            DeploymentConfigurationTBP _deploymentConfig;

            public String[] getNeededParams() {
                return new String[0];
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                _deploymentConfig = DeploymentConfigurationFactory.create();
                TMCMapResponse resp = _deploymentConfig.getSettings();
                DispatcherResponse ret = null;

                if (resp.isSuccess()) {
                    VariantMap variantMap = new VariantMap(resp.getMap());
                    ret = new DispatcherResponse(1, XMLUtil.getXMLString(variantMap.getElement()));
                } else {
                    ret = new DispatcherResponse(0, resp);
                }

                return ret;
            }


            public void doFinally() {
                removeEJBObject(_deploymentConfig);
            }
        };

        return template.doAll(paramList, methodName);
    }
}
