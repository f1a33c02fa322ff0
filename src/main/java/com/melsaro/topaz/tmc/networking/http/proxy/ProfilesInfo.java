/*
 * Assigns profile ids to system 0 or system 1. Ids past a configured lower limit go straight to
 * system 1; the others are sent, as a SOAP-wrapped variant map, to the 4.1 AgentServer, and ids
 * listed in its reply join system 1 while the rest fall to system 0. Settings are read once in the
 * static initializer. getSystemId classifies one id, classifyProfiles a batch with a single remote
 * call, and both reach the server through checkClassification and handleHttpRequest.
 */
package com.melsaro.topaz.tmc.networking.http.proxy;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.networking.http.InvokeUtils;
import com.melsaro.topaz.tmc.util.VariantMap;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.util.http.HttpMessage;
import com.melsaro.util.http.HttpParamMessage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import org.apache.log4j.Category;

public class ProfilesInfo {

	/* will hold lowest profiler id that "belongs" to system 4.1*/
	static int _profileID41LowerLimit;
	/**
	 * Joined with the prefix and api_invoke.asp, this forms the remote classification endpoint.
	 */
	static String _AW41ServerURL;
	static String _APIPrefix;

	static org.apache.log4j.Category cat; 
	
	public ProfilesInfo()
	{
		super();
	}
	
    /**
     * Class used to look up the logger category, cached on first use in the static block.
     */
    static Class profilesInfoClass;

    /**
     * Runs once at class load; Integer.parseInt throws NumberFormatException for a missing or
     * non-numeric limit, which makes loading the class fail.
     */
    static
    {
        cat = Log4jCategoryFactory.getInstance(
               (profilesInfoClass == null ? (profilesInfoClass = classForName("com.melsaro.topaz.tmc.networking.http.proxy.ProfilesInfo" ) ) :profilesInfoClass ) 
               ); 
        
        // Read the proxy settings from the Topaz configuration
        TopazConfiguration config = TopazConfiguration.getInstance();
        _AW41ServerURL = config.get("com.melsaro.topaz.awproxy.server41url");
        _APIPrefix = config.get("com.melsaro.topaz.awproxy.api_prefix");
        _profileID41LowerLimit = Integer.parseInt(config.get("com.melsaro.topaz.awproxy.profile_id_41_lower_limit"));
    }
    
    /**
	 * Returns the system ID of a profile. Profiles below the 4.1 lower limit
	 * are classified by the 4.1 AgentServer.
	 */    
	public static int getSystemId(int profileid) throws IOException, TMCException
	{
		// Example with limit 1000: id 1500 gives 1 with no network call, while id 1000 or 20
		// triggers a remote check, since the test here is strictly greater than.
		int ret = 0;
		
			if (profileid > _profileID41LowerLimit)
				ret = 1; 
			else
            {
				/* it's on range that supply need to check */
				int[] res = checkClassification(new int[] { profileid });
                // Any non-empty reply means system 1; the returned ids are not compared with
                // profileid.
                if(res.length > 0)
                    ret = 1;
                else
                    ret = 0;
			}

		if(cat.isDebugEnabled()) {
			cat.debug("ProfilesInfo --> System ID: #" + ret +
					" was classified for Profile ID: #"+ profileid);
		}
		
		return ret;
	}

	/** 
     * 
     * param: profiles -> profiles list which must be classified
     * 
     */
    public static ProfilesClassification classifyProfiles(int numberOfSystems, int[] profiles)
        throws IOException, TMCException
    {
        // numberOfSystems must be at least 2 because index 1 is used. Example with limit 1000,
        // input {1500, 20, 30} and a server reply of [30]: system 1 gets 1500 then 30, system 0
        // gets 20.
        try{
            ProfilesClassification pc = new ProfilesClassification(numberOfSystems);
            int lengthOfNeedToCheckProfiles = profiles.length;
            int verifiedProfiles[] = null;   
            Hashtable checkList = new Hashtable();

            for (int i = 0; i < profiles.length; i++) {
                // Here the test is at-or-above, so an id equal to the limit needs no remote check
                // in a batch.
                if(profiles[i] >= _profileID41LowerLimit)
                {             
                    pc.setClassification(profiles[i], 1);
                    checkList.put(new Integer(profiles[i]), new Integer(profiles[i]));       
                    // Ends as the count of ids below the limit; the < test in the next loop
                    // mirrors this >= test, so the array size matches what is copied into it.
                    lengthOfNeedToCheckProfiles--;
                }
            }
            
            /* rewrite ProfilesID's that need to be checked for classification*/
            int[] needToCheckProfiles = new int [lengthOfNeedToCheckProfiles];
            int j=0;
            for (int i = 0; i < profiles.length; i++) {
                if(profiles[i] < _profileID41LowerLimit)
                {   
                    needToCheckProfiles[j] = profiles[i];
                    j++;
                }        
            }
            
            // Made even when no ids need checking, so every batch costs one remote call.
            verifiedProfiles = checkClassification(needToCheckProfiles);
            
            for (int i = 0; i < verifiedProfiles.length; i++) {
                pc.setClassification(verifiedProfiles[i], 1);
                checkList.put(new Integer(verifiedProfiles[i]), new Integer(verifiedProfiles[i]));
            }
            
            // checkList holds every id already put in system 1, so only unconfirmed low ids land
            // in system 0.
            for (int i = 0; i < needToCheckProfiles.length; i++)
            {
                if( checkList.get(new Integer(needToCheckProfiles[i])) == null)
                    pc.setClassification(needToCheckProfiles[i], 0);
            }
            
            if(cat.isDebugEnabled())
                cat.debug("ProfilesInfo --> " + pc.toString());
            
            return pc;
        } catch (IOException e) {
            cat.error("Proxy failed in classification algorithm process on Agent Server (4.1) ");
            throw e;
        }
    }

    
	/**
	 * Asks the 4.1 AgentServer which of the given profiles belong to it.
	 * 
	 * output: int[] representation of profiles which "belongs" to system 4.1
	 */


    private static int[] checkClassification(int[] profiles) 
         throws IOException, TMCException {

        try
        {
            // The body is the XML of a variant map naming the Profiles process and its
            // validateAvailableProfiles method.
            String prefix = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body>";
            String suffix = "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

            String persistentVariantMap = null;

            Hashtable map = new Hashtable();
            map.put("API_ID", "-1");
            map.put("TMCBizProcessName", "Profiles");
            map.put("TMCBizProcessMethod", "validateAvailableProfiles");
            // For {7, 12} the map holds nprofiles=2, PI0=7 and PI1=12, all as strings.
            map.put("nprofiles", String.valueOf(profiles.length));

            for (int i = 0; i < profiles.length; i++)
            {
                map.put("PI" + i, String.valueOf(profiles[i]));
            }
            VariantMap varMap = new VariantMap(map);

            StringBuffer sb = new StringBuffer();
            sb.append(prefix);
            sb.append(XMLUtil.getXMLString(varMap.getElement()));
            sb.append(suffix);

            String strRes = handleHttpRequest(sb.toString());
            
            // The reply text is turned by InvokeUtils into the ids that belong to the 4.1 system.
            int[] res = InvokeUtils.stringRepresentationToIntArray(strRes);
            return res;
        } catch (IOException e) {
            cat.error("Proxy failed in classification algorithm process on Agent Server (4.1) ");
            throw e;
        }
        
    }

    /**
     * Posts the message as the "apiargs" parameter to the 4.1 AgentServer
     * and returns the reply content.
     * @param msg
     * @return
     * @throws IOException
     */
    private static String handleHttpRequest(String msg)
       throws IOException {

       HttpParamMessage outgoing = new HttpParamMessage();
       HttpMessage incoming = new HttpMessage();
       // The envelope goes as the single apiargs form parameter of a POST to this endpoint; the
       // reply body is returned as text.
       URL url= new URL(_AW41ServerURL + _APIPrefix + "api_invoke.asp");
       HttpURLConnection urlcon = (HttpURLConnection)url.openConnection();
       urlcon.setRequestMethod("POST");
       urlcon.setDoOutput(true);
       urlcon.setDoInput(true);
       outgoing.setParam("apiargs", msg); 
       outgoing.write(urlcon);
       incoming.read(urlcon);
       return new String(incoming.getContent());
       
    }
    

    /**
     * A missing class becomes NoClassDefFoundError, an unchecked error, so the static initializer
     * needs no checked-exception handling.
     */
    static Class classForName(String className)
    {
    	try
    	{
    		return Class.forName(className);
    	} catch (ClassNotFoundException e)
    	{
    		throw new NoClassDefFoundError(e.getMessage());
    	}

    }
}
