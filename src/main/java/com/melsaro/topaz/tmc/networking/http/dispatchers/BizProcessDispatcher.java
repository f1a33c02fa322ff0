package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.TMCErrCodes;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * An abstract class for Dispatchers for the biz process
 * The dispatcher sole purpose is to get the parameters from the http request and
 * invoke the appropriate topaz business process method
 * This class should abstract all the work that has to be done in order to validate
 * the parameter,
 * and also new the Business Process, and release it.
 */
public abstract class BizProcessDispatcher {
    /**
     * Named after the class given to the constructor, not necessarily the dispatcher subclass.
     */
    Category _cat;

    /**
     * The Costructor
     * @param myclass - this is Used to name the logger
     */
    public BizProcessDispatcher (Class myclass) {
        _cat = Log4jCategoryFactory.getInstance(myclass);
    }

    /**
     * This method should return the params that are needed in the paramList in order to
     * execute doCore()
     * @return String[] - An array of string that contains all the mandatory params for doCore()
     */
    abstract public String[] getNeededParams();

    /**
     * This method should contain a very specific method that run the appropriate topaz method
     * This method does NOT handle any exceptions
     * @param paramList - The parameter list to use for getting the parameters to the function call
     * @return DispatcherResponse - The return value on success
     * @throws Exception - Any exceptions that might occur when running this method
     */
    abstract public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception;

    /**
     * This method is used for handle the doFinally clause, to be used in order to release of the resources
     * that were allocated in doCore()
     */
    abstract public void doFinally();

    /**
     * This method should be executed by the child class in order to perform the following actions:
     *      1. parameters validation is done (method validateMandatoryParams() is used)
     *      2. call doCore() to execute the work of the child
     *      3. handle any exception thrown by doCore()
     *      4. call doFinally() to do finalize its work
     * @param paramList - The parameter list that is used by doCore()
     * @param methodName - for debug information
     * @return DispatcherResponse - An instance that represent the return value:
     *      in case of success - the instance return by doCore()
     *      in case of failure - an instance that describe the exception/error that occurred
     */
    public DispatcherResponse doAll(DispatcherParameters paramList, String methodName) {
        DispatcherResponse resp = null;

        // check if the minimal requirements are met
        resp = validateMandatoryParams(paramList, getNeededParams(), methodName);

        // mandatory params are specified, call doCore() but handle properly the releasing
        if (null == resp){
            // Only Exception is converted into a response. An Error still propagates, after
            // doFinally has run.
            try{
                // allow derived class to do the core of its functionality
                resp = doCore(paramList);
            } catch(Exception e){
                // try to provide the user with the cause of the exception
                _cat.error("Can't execute " + methodName + ": got the following Exception ", e);
                resp = handleException(e, methodName);
            } finally{
                // allow the last chance to close files/close stubs/release resources/etc
                doFinally();
            }
        }

        // Null only when validation passed and doCore itself returned null.
        return resp;
    }

    /**
     * This method checks that the parameter list contain a list of params
     * If missing parameters are found, an appropriate response will be sent
     * @param params - The parameter list to check
     * @param neededParams - The needed parameter list
     * @param methodName - The name of the method to be called - for debug information
     * @return DispatcherResponse - If operation failed, this parameter is an indication
     * If operation succeeded, this value is null
     */
    DispatcherResponse validateMandatoryParams(DispatcherParameters params, String[] neededParams, String methodName) {
        DispatcherResponse rslt = null;

        Vector missingParams = new Vector();
        boolean foundMissing = false;
        String currParamValue;

        // run through the parameter list to check for missing parameters
        for (int i=0; i<neededParams.length; i++){
            // Only a null value counts as missing. Any present value passes, even an empty one.
            currParamValue = params.getParameter(neededParams[i]);
            if (null == currParamValue){
                foundMissing = true;
                missingParams.add(neededParams[i]);
            }
        }

        // check if missing found and react
        if (foundMissing){
            StringBuffer errMsg = new StringBuffer();
            String      paramName;

            // Example: needed {A, B} with B absent gives "Excepcted: A, B" and then "Missing
            // parameter(s): B", all inside pre tags.
            errMsg.append("<pre>").append("Error: missing parameter(s) for method: '").append(methodName).append("':\n");
            errMsg.append("Excepcted: ");
            for(int i=0; i<neededParams.length; i++){
                if (i>0) errMsg.append(", ");
                errMsg.append(neededParams[i]);
            }
            errMsg.append("\n");
            errMsg.append("Missing parameter(s): ");
            for(Enumeration items = missingParams.elements(); items.hasMoreElements();) {
                paramName = (String)items.nextElement();
                errMsg.append(paramName);
                // The separator goes only between names, never after the last one.
                if (items.hasMoreElements()){
                    errMsg.append(", ");
                }
            }
            errMsg.append("</pre>");

            // now perform debug logging
            String errMsgStr = errMsg.toString();
            _cat.error(errMsgStr);

            // and notify user
            rslt = new DispatcherResponse(0, errMsg.toString());
        }

        return rslt;
    }


    static DispatcherResponse handleException(
            Throwable thrown,
            String methodName) {
        // convert the exception into DispatcherResponse,
        //   including the error code for the exception.

        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);

        long errCode = TMCErrCodes.getErrCodeForException(thrown);
        // The numeric error code comes first on its own line, ahead of the HTML-wrapped stack
        // trace.
        writer.write(Long.toString(errCode));
        writer.write("\n<br>\n");
        writer.write("<pre>Can't execute method: ");
        writer.write(methodName);
        writer.write(", Got the following Exception:\n");
        // now the exception
        thrown.printStackTrace(writer);
        writer.write("\n</pre>\n");
        // the end
        writer.flush();
        writer.close();

        DispatcherResponse ans = new DispatcherResponse(0, stringWriter.toString());

        return ans;
    }

    /**
     * This method call the removeEJBObject in BizProcessUtils
     */
    void removeEJBObject(TopazBizProcess tbp){
        BizProcessUtils.removeEJBObject(tbp);
    }
}
