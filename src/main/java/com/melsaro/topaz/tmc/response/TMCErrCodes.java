/*
 * Turns a thrown Throwable into one of the negative long failure codes declared here, for TMC
 * failure responses; zero means success. TMCResponseFailure and TMCTypedResponse call
 * getErrCodeForException when built from a Throwable, and keep the code in a FailureInfo. The
 * method tests the argument against exception types in a fixed order, and the first match decides
 * the code. Anything it doesn't recognise is logged at debug level and gets APMAPI_UNKNOWN_ERROR.
 */
package com.melsaro.topaz.tmc.response;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.tmc.TMCInconsistentApplicationStateException;
import com.melsaro.topaz.tmc.TMCInvalidConfigurationException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.profiles.helpers.NewProfileCreationException;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.datastore.ValueAlreadyExistsException;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.InvalidObjectException;
import java.io.StreamCorruptedException;
import java.rmi.RemoteException;
import java.rmi.ServerError;
import java.rmi.ServerException;
import java.rmi.StubNotFoundException;
import java.rmi.UnexpectedException;
import java.rmi.UnknownHostException;
import java.rmi.UnmarshalException;
import java.sql.SQLException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.apache.log4j.Category;

/**
 * TMCErrCodes contains a set of constants which are used to indicate
 * the error which occured. They are used for the failure ID in
 * TMCResponseFailure instances.
 *
 * @see FailureInfo
 */
public class TMCErrCodes {
  /**
   * Zero is the one success value; every failure code below is negative, and the tens digit groups
   * related codes, e.g. -1 to -9 for database errors.
   */
  public static final long APMAPI_SUCCESSFUL_COMPLETION             = 0;
  public static final long APMAPI_DB_GENERAL_ERROR                  = -1;
  public static final long APMAPI_DB_CONNECTION_ERROR               = -2;
  public static final long APMAPI_DB_QUERY_ERROR                    = -3;
  public static final long APMAPI_DB_WRITE_ERROR                    = -4;
  public static final long APMAPI_DB_ALREADY_EXISTS                 = -5;
  public static final long APMAPI_DB_INVALID                        = -6;
  public static final long APMAPI_DB_NOT_EXIST                      = -7;
  public static final long APMAPI_DB_RELATED_RECORDS_EXIST          = -8;
  public static final long APMAPI_DB_TRANSACTION_ERROR              = -9;

  public static final long APMAPI_XML_GENERAL_ERROR                 = -11;
  public static final long APMAPI_XML_PARSE_ERROR                   = -12;

  /**
   * The datastore code is -22, so a caller comparing against a range has to include it by value.
   */
  public static final long APMAPI_DATASTORE_GENERAL_ERROR           = -22;

  public static final long APMAPI_FILE_SYSTEM_GENERAL_ERROR         = -31;
  public static final long APMAPI_FILE_SYSTEM_WRITE_ERROR           = -32;

  public static final long APMAPI_INPUT_GENERAL_ERROR               = -41;

  public static final long APMAPI_INPUT_UNSUPPORTED_ERROR           = -51;

  public static final long APMAPI_RMI_GENERAL_ERROR                 = -62;
  public static final long APMAPI_EJB_GENERAL_ERROR                 = -63;

  public static final long APMAPI_INIT_GENERAL_ERROR                = -71;
  public static final long APMAPI_CONFIGURATION_ERROR               = -72;
  public static final long APMAPI_UNSTABLE_INSTALLATION_ERROR       = -73;
  public static final long APMAPI_INCOSISTENT_APPLICATION_STATE_ERROR = -74;

  public static final long APMAPI_ALLOC_ERROR                       = -81;

  public static final long APMAPI_DISABLED_ERROR                    = -85;

  public static final long APMAPI_INVALID_CALL_ERROR                = -91;
  public static final long APMAPI_COMMUNICATION_ERROR               = -92;

  public static final long APMAPI_PARTLY_FAILED_ERROR               = -101;

  // TMC specific errors
  public static final long TMC_REQUEST_NOT_FOUND                    = -201;

  // Security related errors
  public static final long SECURITY_INSUFFICIENT_PERMISSIONS_GENERAL= -301;
  /**
   * The security codes sit in the -30x band, separate from the APMAPI_DB codes that
   * getErrCodeForException picks for UserUnknownException.
   */
  public static final long SECURITY_USER_UNKNOWN                    = -302;
  public static final long SECURITY_PROFILE_CREATION_DENIED         = -303;

  // XDR errors
  public static final long XDR_ERROR                                = -311;

  /**
   * getErrCodeForException returns this when no branch matches the Throwable.
   */
  public static final long APMAPI_UNKNOWN_ERROR                     = -999;

  /**
   * Get the proper error code for the Throwable passed in. This is called by
   * the constructors taking a Throwable in the various Response
   * classes. Derived classes which implement their own exception handling
   * should call this version of the method, and only call the constructor
   * which takes the failure id and description if they specifically want to
   * override the default provided by this method.
   * @param t the Throwable we will generate a Response from
   * @return the failure id which matches the throwable
   */
  public static long getErrCodeForException(Throwable t) {
    long ret;
    // NewProfileCreationException is treated as a database failure here and gets -1, not a
    // security code.
    if (t instanceof SQLException || t instanceof SQLExceptionTMC || t instanceof NewProfileCreationException) {
      ret = TMCErrCodes.APMAPI_DB_GENERAL_ERROR;
    } else if (t instanceof ParserConfigurationException || t instanceof FactoryConfigurationError
        || t instanceof TransformerConfigurationException || t instanceof TransformerFactoryConfigurationError) {
      // The XML parse code -12 is chosen for XML parser and transformer configuration failures.
      ret = TMCErrCodes.APMAPI_XML_PARSE_ERROR;
    } else if (t instanceof TransformerException) {
      // TransformerConfigurationException extends TransformerException but is caught by the branch
      // above; both branches give -12 anyway.
      ret = TMCErrCodes.APMAPI_XML_PARSE_ERROR;
    } else if (t instanceof StubNotFoundException || t instanceof UnexpectedException || t instanceof UnknownHostException
        || t instanceof UnmarshalException) {
      // This code is the init code (-71), not the RMI code; these RemoteException subtypes are
      // tested before RemoteException and IOException, which would also match them.
      ret = TMCErrCodes.APMAPI_INIT_GENERAL_ERROR;
    } else if (t instanceof RemoteException || t instanceof ServerError || t instanceof ServerException) {
      // RemoteException extends IOException, so this branch must stay above the IOException
      // branch. Otherwise a plain RemoteException would get -31 instead of -62.
      ret = TMCErrCodes.APMAPI_RMI_GENERAL_ERROR;
    } else if (t instanceof IOException || t instanceof FileNotFoundException || t instanceof InterruptedIOException
        || t instanceof InvalidClassException || t instanceof InvalidObjectException
        || t instanceof StreamCorruptedException || t instanceof StreamCorruptedException) {
      // Every type listed extends IOException, so any IOException not caught earlier lands here.
      // For example, a FileNotFoundException gives -31.
      ret = TMCErrCodes.APMAPI_FILE_SYSTEM_GENERAL_ERROR;
    } else if (t instanceof ClassCastException || t instanceof NumberFormatException || t instanceof IllegalAccessException
        || t instanceof IllegalArgumentException) {
      // NumberFormatException extends IllegalArgumentException, so a failed Integer.parseInt("x")
      // gives -41. IllegalAccessException is the checked reflection exception.
      ret = TMCErrCodes.APMAPI_INPUT_GENERAL_ERROR;
    } else if (t instanceof ClassFormatError) {
      // Subclasses of ClassFormatError also match, such as UnsupportedClassVersionError, and give
      // -73.
      ret = TMCErrCodes.APMAPI_UNSTABLE_INSTALLATION_ERROR;
    } else if (t instanceof NoSuchMethodError) {
      // A NoSuchMethodError gives -85.
      ret = TMCErrCodes.APMAPI_DISABLED_ERROR;
    } else if (t instanceof TMCInconsistentApplicationStateException) {
      // The project exceptions from here down are tested after the library types. If one of them
      // extended a type tested above, the earlier branch would decide its code.
      ret = TMCErrCodes.APMAPI_INCOSISTENT_APPLICATION_STATE_ERROR;
    } else if (t instanceof ProfileInstanceCreationNotAllowedException) {
      // A denied profile creation gives the security code -303.
      ret = SECURITY_PROFILE_CREATION_DENIED;
    } else if (t instanceof ValueAlreadyExistsException) {
      ret = TMCErrCodes.APMAPI_DB_ALREADY_EXISTS;
    } else if (t instanceof UserUnknownException) {
      // An unknown user gives the database code -7, not SECURITY_USER_UNKNOWN.
      ret = TMCErrCodes.APMAPI_DB_NOT_EXIST;
    } else if (t instanceof TMCInvalidConfigurationException) {
      ret = TMCErrCodes.APMAPI_CONFIGURATION_ERROR;
    } else if (t instanceof XDRException) {
      ret = TMCErrCodes.XDR_ERROR;
    } else {
      // The logger is looked up only on this fallback path, not on every call.
      Category logger = Log4jCategoryFactory.getInstance(TMCErrCodes.class);
      // The guard skips building the message string when debug logging is off.
      if (logger.isDebugEnabled()) {
        // A null argument fails every instanceof test and reaches this path. With debug enabled,
        // t.toString() then throws NullPointerException.
        logger.debug("the throwable " + t.toString() + " cannot be recognized by TMCErrCode.getErrCodeForException");
      }
      ret = TMCErrCodes.APMAPI_UNKNOWN_ERROR;
    }
    // Exactly one branch assigns ret, so the method always returns either a matched code or -999.
    return ret;
  }
}
