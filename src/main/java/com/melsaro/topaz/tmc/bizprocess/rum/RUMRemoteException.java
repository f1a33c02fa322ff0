/*
 * Defines a RemoteException that carries a numeric message id alongside its text, and a fixed
 * catalogue of failure messages to build it from. Each catalogue constant is an IddMessage whose
 * id comes from a static counter that is incremented in declaration order during class
 * initialization. Callers pick a constant and pass it, with the underlying cause, to the
 * constructor. The constructor copies the constant's text into the exception message and its id
 * into messageId, which the receiver reads back through getMessageId.
 */
package com.melsaro.topaz.tmc.bizprocess.rum;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Thrown with one of its own IddMessage constants, so the receiver can tell failures apart by id
 * rather than by parsing message text.
 */
public class RUMRemoteException extends RemoteException
{
  /**
   * Static initializers run in textual order, so this counter must stay declared above the
   * constants; moving it below them would reset it to 0 after they were built. Each constant's
   * post-increment gives it the current value, so ids are purely positional, and inserting or
   * reordering a constant shifts the id of every constant after it.
   */
  private static int messageIdCounter = 0;
  /**
   * First constant in the catalogue: the post-increment hands it 0 and leaves the counter at 1.
   */
  public static final IddMessage FAILED_FETCHING = new IddMessage(messageIdCounter++, "Failed fetching rum engine");
  /**
   * Second constant, so its id is 1.
   */
  public static final IddMessage FAILED_CREATING = new IddMessage(messageIdCounter++, "Failed creating rum engine");
  public static final IddMessage FAILED_UPDATING = new IddMessage(messageIdCounter++, "Failed updating rum engine");
  public static final IddMessage FAILED_DELETING = new IddMessage(messageIdCounter++, "Failed deleting rum engine");
  public static final IddMessage FAILED_ADD_PROFILE = new IddMessage(messageIdCounter++, "Failed adding a profile to rum engine");
  public static final IddMessage FAILED_FETCH_PROBES = new IddMessage(messageIdCounter++, "Failed fetching probes");
  public static final IddMessage FAILED_FETCH_PROBE = new IddMessage(messageIdCounter++, "Failed fetching probe");
  public static final IddMessage FAILED_IS_IP_DEFINED  = new IddMessage(messageIdCounter++, "Failed checking if ip is defined");
  public static final IddMessage FAILED_ADD_PROBE = new IddMessage(messageIdCounter++, "Failed add a probe to rum engine");
  public static final IddMessage FAILED_UPDATE_PROBE = new IddMessage(messageIdCounter++, "Failed update probe");
  public static final IddMessage FAILED_DELETE_PROBE = new IddMessage(messageIdCounter++, "Failed deleting probe");
  public static final IddMessage FAILED_FETCHING_PROBE_PARAMS = new IddMessage(messageIdCounter++, "Failed getting probe params");
  public static final IddMessage FAILED_SETTING_PROBE_PARAMS = new IddMessage(messageIdCounter++, "Failed setting probe params");
  public static final IddMessage FAILED_FETCHING_PROPERTIES = new IddMessage(messageIdCounter++, "Failed getting rum properties");
  public static final IddMessage FAILED_UPDATING_PROPERTIES = new IddMessage(messageIdCounter++, "Failed updating rum properties");
  public static final IddMessage FAILED_FETCHING_REP_HOSTS = new IddMessage(messageIdCounter++, "Failed fetching rum reps host");
  public static final IddMessage FAILED_FETCHING_REP_HOST = new IddMessage(messageIdCounter++, "Failed fetching rum rep host");
  public static final IddMessage FAILED_CREATING_REP_HOST = new IddMessage(messageIdCounter++, "Failed creating rum rep host");
  public static final IddMessage FAILED_UPDATING_REP_HOST = new IddMessage(messageIdCounter++, "Failed updating rum rep host");
  public static final IddMessage FAILED_DELETING_REP_HOST = new IddMessage(messageIdCounter++, "Failed deleting rum rep host");
  public static final IddMessage FAILED_FETCHING_SERVERS = new IddMessage(messageIdCounter++, "Failed fetching rum servers");
  public static final IddMessage FAILED_FETCHING_SERVER = new IddMessage(messageIdCounter++, "Failed fetching rum server");
  public static final IddMessage FAILED_CREATING_SERVER = new IddMessage(messageIdCounter++, "Failed creating rum server");
  public static final IddMessage FAILED_UPDATING_SERVER = new IddMessage(messageIdCounter++, "Failed updating rum server");
  public static final IddMessage FAILED_DELETING_SERVER = new IddMessage(messageIdCounter++, "Failed deleting rum server");
  public static final IddMessage FAILED_FETCHING_END_USER = new IddMessage(messageIdCounter++, "Failed fetching rum end user");
  public static final IddMessage FAILED_FETCHING_END_USERS = new IddMessage(messageIdCounter++, "Failed fetching rum end users");
  public static final IddMessage FAILED_CREATING_END_USER = new IddMessage(messageIdCounter++, "Failed creating rum end user");
  public static final IddMessage FAILED_UPDATING_END_USER = new IddMessage(messageIdCounter++, "Failed updating rum end user");
  public static final IddMessage FAILED_DELETING_END_USER = new IddMessage(messageIdCounter++, "Failed deleting rum end user");
  public static final IddMessage FAILED_FETCHING_PAGES = new IddMessage(messageIdCounter++, "Failed fetching rum pages");
  public static final IddMessage FAILED_FETCHING_PAGE = new IddMessage(messageIdCounter++, "Failed fetching rum page");
  public static final IddMessage FAILED_CREATING_PAGE = new IddMessage(messageIdCounter++, "Failed creating rum page");
  public static final IddMessage FAILED_UPDATING_PAGE = new IddMessage(messageIdCounter++, "Failed updating rum page");
  public static final IddMessage FAILED_DELETING_PAGE = new IddMessage(messageIdCounter++, "Failed deleting rum page");
  /**
   * Ids are positional: this is the 36th constant, so it gets id 35.
   */
  public static final IddMessage FAILED_FETCHING_TRANSACTION = new IddMessage(messageIdCounter++, "Failed fetching transaction");
  public static final IddMessage FAILED_FETCHING_TRANSACTIONS = new IddMessage(messageIdCounter++, "Failed fetching transactions");
  public static final IddMessage FAILED_CREATING_TRANSACTION = new IddMessage(messageIdCounter++, "Failed creating rum transaction");
  public static final IddMessage FAILED_UPDATING_TRANSACTION = new IddMessage(messageIdCounter++, "Failed updating rum transaction");
  public static final IddMessage FAILED_DELETING_TRANSACTION = new IddMessage(messageIdCounter++, "Failed deleting rum transaction");
  public static final IddMessage FAILED_FETCHING_ALL_TRANSACTIONS_NAMES = new IddMessage(messageIdCounter++, "Failed fetching all tranactions names");
  public static final IddMessage FAILED_FETCHING_ALL_PAGES_NAMES = new IddMessage(messageIdCounter++, "Failed fetching all pages names");
  public static final IddMessage FAILED_FETCHING_SITE_HOSTS = new IddMessage(messageIdCounter++,"Failed fetching rum site hosts");
  public static final IddMessage FAILED_INSERTING_SITE_HOSTS = new IddMessage(messageIdCounter++,"Failed inserting rum site hosts");
  public static final IddMessage FAILED_GETTING_COUNTER = new IddMessage(messageIdCounter++,"Failed Getting counter value for rum");
  public static final IddMessage FAILED_UPDATING_HOSTS = new IddMessage(messageIdCounter++, "Failed updating HOSTS table for rum engine");
  public static final IddMessage FAILED_UPDATING_HOSTS_HOST_TYPES_PROP = new IddMessage(messageIdCounter++, "Failed updating HOSTS_HOST_TYPES_PROP table for rum webservice url");
  public static final IddMessage FAILED_ADDING_CONTAINER = new IddMessage(messageIdCounter++, "Failed adding new container");
  public static final IddMessage FAILED_DELETING_CONTAINER = new IddMessage(messageIdCounter++, "Failed deleting container");
  public static final IddMessage FAILED_UPDATING_CONTAINER= new IddMessage(messageIdCounter++, "Failed updating container");
  public static final IddMessage FAILED_FETCHING_CONTAINER= new IddMessage(messageIdCounter++, "Failed fetching container");
  public static final IddMessage FAILED_DELETING_DOMAIN = new IddMessage(messageIdCounter++, "Failed deleting domain");
  public static final IddMessage FAILED_CREATING_DOMAIN = new IddMessage(messageIdCounter++,"Failed creating rum domain");
  public static final IddMessage FAILED_UPDATING_DOMAIN = new IddMessage(messageIdCounter++, "Failed updating rum domain");
  public static final IddMessage FAILED_CREATING_EVENT = new IddMessage(messageIdCounter++, "Failed creating event");
  public static final IddMessage FAILED_FETCHING_EVENT = new IddMessage(messageIdCounter++, "Failed fetching event");
  public static final IddMessage FAILED_DELETING_EVENT = new IddMessage(messageIdCounter++, "Failed deleting event");
  public static final IddMessage FAILED_UPDATING_EVENT = new IddMessage(messageIdCounter++, "Failed updating event");
  public static final IddMessage FAILED_CREATING_HTTP_ERROR = new IddMessage(messageIdCounter++, "Failed creating http error");
  public static final IddMessage FAILED_FETCHING_HTTP_ERROR = new IddMessage(messageIdCounter++,"Failed fetching http error");
  public static final IddMessage FAILED_DELETING_HTTP_ERROR = new IddMessage(messageIdCounter++, "Failed deleting http error");
  public static final IddMessage FAILED_UPDATING_HTTP_ERROR = new IddMessage(messageIdCounter++, "Failed updating http error");
  public static final IddMessage FAILED_CREATING_APPLICATION = new IddMessage(messageIdCounter++, "Failed creating application"); 
  public static final IddMessage FAILED_FETCHING_APPLICATION = new IddMessage(messageIdCounter++, "Failed fetching application");
  public static final IddMessage FAILED_DELETING_APPLICATION = new IddMessage(messageIdCounter++, "Failed deleting application");
  public static final IddMessage FAILED_UPDATING_APPLICATION = new IddMessage(messageIdCounter++, "Failed updating application");
  public static final IddMessage FAILED_FETCHING_SUBNETS = new IddMessage(messageIdCounter++, "Failed fetching subnets");
  public static final IddMessage FAILED_FETCHING_IP_PORTS = new IddMessage(messageIdCounter++, "Failed fetching ip and port ranges");
  public static final IddMessage FAILED_CREATING_SESSION_RESET = new IddMessage(messageIdCounter++,"Failed creating session reset configuration");
  public static final IddMessage FAILED_FETCHING_SESSION_RESET = new IddMessage(messageIdCounter++,"Failed fetching session reset configuration");
  public static final IddMessage FAILED_DELETING_SESSION_RESET = new IddMessage(messageIdCounter++,"Failed deleting session reset configuration");
  /**
   * Last of the 72 constants, so it gets id 71 and the counter finishes at 72. A new constant
   * appended here would get 72 and would not disturb existing ids.
   */
  public static final IddMessage FAILED_UPDATING_SESSION_RESET = new IddMessage(messageIdCounter++,"Failed updating session reset configuration");
  
  /**
   * Pairs an id with its text. The private constructor means instances can only be created inside
   * RUMRemoteException, so the catalogue above is the full set of values. It is Serializable with
   * no replacement hook, so a copy received from another VM is a distinct object; compare such
   * copies with getId(), not with ==.
   */
  public static class IddMessage implements Serializable
  {
	  private int id;
	  private String message;
	  
	  /**
	   * Only the enclosing class's static initializers call this, each with the next counter
	   * value, so no two catalogue entries share an id.
	   */
	  private IddMessage(int id, String origMessage)
	  {
		  this.id = id;
		  this.message = origMessage; 
	  }
	  
	  /**
	   * Returns the positional id fixed at construction; no method in this class changes it
	   * afterwards.
	   */
	  public int getId()
	  {
		  return id;
	  }
	  
	  /**
	   * Returns the same text that the constructor passes to RemoteException as the exception's
	   * detail message.
	   */
	  public String getMessage()
	  {
		  return message;
	  }
  }
  
  /**
   * Copied from the IddMessage at construction. It is a plain instance field of a serializable
   * exception, so it is serialized along with the exception when that is sent to a remote caller.
   */
  private int messageId;
  
  /**
   * Reads the nested class's private fields directly, which Java permits within the enclosing
   * class. A null idMessage fails with a NullPointerException before the superclass is built.
   * RemoteException's getMessage appends the cause's description to this text, so the id is the
   * stable value to test against.
   */
  public RUMRemoteException(IddMessage idMessage, Throwable cause)
  {
    // The superclass keeps the text as the detail message and the cause as the nested exception.
    super(idMessage.message, cause);
    messageId = idMessage.id;
  }
  
  /**
   * Returns the catalogue id this exception was built with; for example, an exception built from
   * FAILED_CREATING returns 1.
   */
  public int getMessageId()
  {
    return messageId;
  }
}
