package com.melsaro.rum.externalsource;

import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.openapi.oapi_condition;
import com.melsaro.infra.openapi.oapi_condition_list;
import com.melsaro.infra.openapi.oapi_expression_tree;
import com.melsaro.infra.openapi.oapi_expression_tree_list;
import com.melsaro.infra.utils.time.MTimeUtils;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelper;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperFactory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.xml.rpc.ServiceException;

import localhost.gatewayserver.services.RUMQueries.QueriesServiceLocator;
import localhost.gatewayserver.services.RUMQueries.RUMQueriesSoapBindingStub;

import org.apache.axis.AxisFault;

/**
 * Helper methods shared by the RUM external data sources
 * 
 */
public class ExternalDataSourceHelper
{
  /**
   * Separator placed between the nonce, the timestamp and the digest in the security header value.
   */
  private static final char DELIMITER = '|';
  
  protected static final String NAME_SPACE = "B2BSecurity";
  protected static final String HEADER = "ProofOfOrigin";
  /**
   * Appended to the HMAC input after the CID, nonce and timestamp, so the receiving side must use
   * the same text to recompute the digest.
   */
  protected static final String MESSAGE = "HardCodedSolutinMessageForProofOfOrigin";
  
  private final String RUM_QUERIES_SCHEMA = "http://";
  private final String RUM_QUERIES_PORT = ":8180";
  private final String RUM_QUERIES_URI = "gatewayserver/services/RUMQueries";

  /**
   * Holds the address built by the last getAcceptorByIp call. It stays null until that call or the
   * setter runs, and getAcceptorByURL never changes it.
   */
  private StringBuffer RUMQueries_address_complete = null;

  /*
   * create a RUM queries stub for the engine at the given IP
   */
  public RUMQueriesSoapBindingStub getAcceptorByIp(String strIP) throws ServiceException, AxisFault
  {
    RUMQueries_address_complete = new StringBuffer();
    RUMQueries_address_complete.append(RUM_QUERIES_SCHEMA).append(strIP).append(RUM_QUERIES_PORT).append('/').append(RUM_QUERIES_URI);

    QueriesServiceLocator locator = new QueriesServiceLocator();
    RUMQueriesSoapBindingStub stub = null;

    URL endpoint = null;
    try
    {
      endpoint = new URL(RUMQueries_address_complete.toString());
    }
    catch (MalformedURLException e)
    {
      // A malformed host string surfaces as ServiceException, the type callers already handle for
      // stub creation.
      throw new ServiceException(e);
    }

    stub = new RUMQueriesSoapBindingStub(endpoint,locator);
    return stub;
  }
  
  public RUMQueriesSoapBindingStub getAcceptorByURL(String strURL) throws ServiceException, AxisFault
  {
    QueriesServiceLocator locator = new QueriesServiceLocator();
    RUMQueriesSoapBindingStub stub = null;
    
    StringBuffer strBuffConnectionURL = new StringBuffer();
    
    if(strURL.charAt(strURL.length()-1) == '/')
      strBuffConnectionURL.append(strURL).append(RUM_QUERIES_URI);
    else
      strBuffConnectionURL.append(strURL).append('/').append(RUM_QUERIES_URI);
    
    URL endpoint = null;
    try
    {
      endpoint = new URL(strBuffConnectionURL.toString());
    }
    catch (MalformedURLException e)
    {
      throw new ServiceException(e);
    }

    stub = new RUMQueriesSoapBindingStub(endpoint,locator);
    return stub;
    
  }

  /**
   * This function checks that the condition's logical operation is AND and
   * gets the bb_guid and start_time values from it
   * 
   * @param condition
   * @return GUIDTimeContainer object
   */
  protected GUIDTimeContainer getConditionGuidTime(oapi_condition condition)
      throws RUMExternalDSException
  {
    // check that the logical operation is AND
    if (0 != condition.get_logical_operation())
      throw new RUMExternalDSException("The logical operator should be AND");

    // get the container
    GUIDTimeContainer guidTimeContainer = new GUIDTimeContainer();

    // go through the list and get the needed values
    guidTimeContainer.BBGUID = getConditionValue(condition, "bb_guid");

    // getConditionValue may render an int or a double, for example "1200" or "1.5", and
    // Double.parseDouble accepts both. Non-numeric text throws NumberFormatException.
    String time = getConditionValue(condition, "start_time");

    // the time here is in seconds
    double startTime = Double.parseDouble(time);

    // change the time to millis
    guidTimeContainer.time = MTimeUtils.secondsToMillis(startTime);

    return guidTimeContainer;
  }

  /**
   * This method get the value of expression tree in the condition
   * 
   * @param condition
   * @param property
   * @return String representation of the value
   */
  protected String getConditionValue(oapi_condition condition, String property)
      throws RUMExternalDSException
  {
    // Stays null unless a matching condition yields a string, int or double value. A null here at
    // the end becomes an exception, so the method never returns null.
    String stringVal = null;

    oapi_condition_list conditionList = condition.get_condition_list();

    // Only the direct children of the condition are searched. The first child whose left name
    // matches and that has a usable right value wins.
    int condListSize = conditionList.size();
    for (int i = 0; i < condListSize; i++)
    {
      oapi_condition _condition = conditionList.get(i);

      // get the left expression tree
      oapi_expression_tree leftCondition = _condition.get_left_entity();

      // the left condition should be an element
      Variant leftElement = leftCondition.get_element();
      String logicalName = leftElement.get_as_string();

      // Exact, case-sensitive name match.
      if (0 == logicalName.compareTo(property))
      {
        // found the right property
        // get the right entities
        oapi_expression_tree_list rightEntities = _condition
            .get_right_entities();

        // token the first one
        // if we have more than 1 entity it mean that this is not what
        // we think
        if (1 != rightEntities.size())
          throw new RUMExternalDSException(
              "We should have only one value in right entity for field : "
                  + property);

        oapi_expression_tree expr = rightEntities.get(0);
        // get the right value; keep searching if it has no usable value
        if (expr.is_element_set())
        {
          Variant rightElement = expr.get_element();
          // When several value kinds are set, string is preferred over int, and int over double.
          if (rightElement.is_as_string_set())
          {
            stringVal = rightElement.get_as_string();
            break;
          }
          else if (rightElement.is_as_int_set())
          {
            // Numbers are turned into text with String.valueOf, so 1200 gives "1200" and 1.5 gives
            // "1.5".
            stringVal = String.valueOf(rightElement.get_as_int());
            break;
          }
          else if (rightElement.is_as_double_set())
          {
            stringVal = String.valueOf(rightElement.get_as_double());
            break;
          }
        }
      }
    }

    // Also reached when the property is present but its single right entity holds no string, int
    // or double.
    if (null == stringVal)
      throw new RUMExternalDSException(
          "We could not extract value for field : "
              + property
              + ". May be because this property is not in the query");

    return stringVal;

  }

  /**
   * Returns the same buffer object, not a copy, or null if no IP-based stub was built.
   */
  public StringBuffer getRUMQueries_address_complete()
  {
    return RUMQueries_address_complete;
  }

  public void setRUMQueries_address_complete(StringBuffer RUMQueries_address_complete)
  {
    this.RUMQueries_address_complete = RUMQueries_address_complete;
  }

  protected int[] getArrOfEngineIDs(GDEQueryConfig gdeQueryConfig)
      throws IllegalAccessException, NamingException, RemoteException,
      ClassNotFoundException, InstantiationException, CreateException,
      RUMExternalDSException
  {

    // A value that is not an int[] throws ClassCastException. An empty array passes and is
    // returned as is.
    int[] nArrEngineIDs = (int[]) gdeQueryConfig.getParam("rumEngineIds");
    if (nArrEngineIDs == null)
      throw new RUMExternalDSException(
          "GDEQueryConfig does not contain entry : rumEngineIds that should contain engine id");

    return nArrEngineIDs;
  }

  protected String getIPByEngineID(int nEngineID)
      throws IllegalAccessException, NamingException, RemoteException,
      ClassNotFoundException, InstantiationException, CreateException,
      RUMExternalDSException
  {
    return getIP(nEngineID);
  }

  protected String[] getArrayOfIPs(GDEQueryConfig gdeQueryConfig)
      throws IllegalAccessException, NamingException, RemoteException,
      ClassNotFoundException, InstantiationException, CreateException,
      RUMExternalDSException
  {

    // Ids are resolved in order, and any engine missing from the management DB aborts the whole
    // call.
    int[] engines = (int[]) gdeQueryConfig.getParam("rumEngineIds");
    if (null == engines)
      throw new RUMExternalDSException(
          "GDEQueryConfig does not contain entry : rumEngineIds that should contain engine id");

    String[] ips = new String[engines.length];

    for (int i = 0; i < engines.length; i++)
    {
      int engine = engines[i];
      String ip = getIP(engine);
      ips[i] = ip;
    }

    return ips;

  }

  protected String[] getArrayOfURLsByEngineIDs(int[] nArrEngineIDs) throws IllegalAccessException, NamingException,
  RemoteException, ClassNotFoundException, InstantiationException, CreateException, RUMExternalDSException
  {
    // Entries keep the order of the ids and may be null, because getURL returns the helper's value
    // unchecked.
    String[] strURLs = new String[nArrEngineIDs.length];
    for (int i = 0; i < nArrEngineIDs.length; i++)
    {
      strURLs[i] = getURL(nArrEngineIDs[i]);
    }

    return strURLs;
    
  }
  
  protected String[] getArrayOfURLs(GDEQueryConfig gdeQueryConfig)
      throws IllegalAccessException, NamingException, RemoteException,
      ClassNotFoundException, InstantiationException, CreateException,
      RUMExternalDSException
  {

    int[] engines = (int[]) gdeQueryConfig.getParam("rumEngineIds");
    if (engines == null)
      throw new RUMExternalDSException("GDEQueryConfig does not contain entry : rumEngineIds that should contain engine id");

    String[] strURLs = new String[engines.length];

    for (int i = 0; i < engines.length; i++)
    {
      strURLs[i] = this.getURL(engines[i]);
    }

    return strURLs;

  }

  /**
   * A new RUMHelper is created for every lookup, so resolving n engines creates n helpers.
   */
  private String getIP(int engineId) throws IllegalAccessException,
      NamingException, RemoteException, InstantiationException,
      ClassNotFoundException, CreateException, RUMExternalDSException
  {
    // create our RUM helper
    RUMHelper helper = RUMHelperFactory.create();
    if (null == helper)
      throw new RUMExternalDSException("Create of RUMHelperFactory failed");

    // get this engine from the management DB
    Engine engine = helper.getEngine(engineId);

    if (null == engine)
      throw new RUMExternalDSException("Failed to get engine : " + engineId
          + " from management db");

    // get engine IP or name
    String ip = engine.getIp();

    // Returned unchecked and may be null; callers test for that.
    return ip;
  }

  /**
   * Unlike getIP, this performs no engine lookup and no null check on the result.
   */
  private String getURL(int engineId) throws IllegalAccessException,
      NamingException, RemoteException, InstantiationException,
      ClassNotFoundException, CreateException, RUMExternalDSException
  {
    // create our RUM helper
    RUMHelper helper = RUMHelperFactory.create();
    
    if (helper == null)
      throw new RUMExternalDSException("Create of RUMHelperFactory failed");
    
    // Get the webservice URL of the engine
    String strURL = helper.getWebServicesURL(engineId);

    return strURL;
  }

  private int getMinimum(int nVal1, int nVal2)
  {
    if (nVal1 < nVal2)
      return nVal1;

    return nVal2;
  }

  /**
   * The value is the UTF-8 bytes of "nonce|timestamp|" followed by the raw HMAC-MD5 digest of
   * strCID + nonce + timestamp + MESSAGE. A null strCID throws NullPointerException.
   */
  protected byte[] getSeurityHeaderValue(String strCID) throws Exception
  {
    // Generate the NONCE
    int NONCE;
    String strNONCE;
    SecureRandom randNum = new SecureRandom();
    NONCE = randNum.nextInt();
    if (NONCE < 0)
      NONCE = NONCE * -1;

    strNONCE = new Integer(NONCE).toString(); // Get the NONCE string

    // create the timestamp
    long timestamp;
    Calendar cal = Calendar.getInstance();
    // Milliseconds since the epoch. The same decimal text goes into both the HMAC input and the
    // prefix, so the two must match.
    timestamp = cal.getTimeInMillis();

    // The key is at most the first 8 characters of the decimal hash text. Example: "-123456789"
    // uses "-1234567". Those characters are ASCII, so the character count equals the byte count.
    String strCidHash = new Integer(strCID.hashCode()).toString();

    SecretKeySpec key = new SecretKeySpec(strCidHash.getBytes(), 0,
        getMinimum(strCidHash.length(), 8), "HmacMD5");

    try
    {

      // get the mac
      Mac mac = Mac.getInstance(key.getAlgorithm());

      // initialate te mac
      mac.init(key);

      // prepare the string that we need to send to the hmac function
      String str2HMAC = strCID + strNONCE + timestamp + MESSAGE;

      // Get the string bytes
      byte[] utf8 = str2HMAC.getBytes("UTF8");

      // create the digest
      byte[] digest = mac.doFinal(utf8);

      // create the real message to send
      // calc: NONCE+'|'+timestamp+'|'+digest
      byte[] arrByteMsgPreffix = new String(strNONCE + DELIMITER + timestamp
          + DELIMITER).getBytes("UTF8");

      // it should be bytes so create the byte array
      byte[] arr2Send = new byte[arrByteMsgPreffix.length + digest.length];
      // copy the arrays
      System.arraycopy(arrByteMsgPreffix, 0, arr2Send, 0,
          arrByteMsgPreffix.length);
      // HMAC-MD5 yields 16 bytes, so the array length is the prefix length plus 16.
      System.arraycopy(digest, 0, arr2Send, arrByteMsgPreffix.length,
          digest.length);

      // create the messege to send
      return arr2Send;

    }
    catch (InvalidKeyException e)
    {
      // Failures are rethrown as a plain Exception carrying only the cause's text; the cause
      // itself is not chained.
      throw new Exception("Invalid Key Exception" + e.toString());
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new Exception("No Such Algorithm Exception" + e.toString());
    }
    catch (UnsupportedEncodingException e)
    {
      throw new Exception("Unsupported Encoding Exception" + e.toString());
    }
    catch (Exception e)
    {
      throw new Exception(e.toString());
    }
  }
}
