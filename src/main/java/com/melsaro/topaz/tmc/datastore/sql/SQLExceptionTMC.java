package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * The purpose of this class is to wrap <code>java.sql.SQLException</code>,
 * <code>MultiDbConnectionPoolException</code>,
 * and related classes in a generic fashion for the TMC application.
 * <p>
 * The main ones to be aware of will be <code>java.sql.SQLException</code>
 * and <code>MultiDbConnectionPoolException</code>.
 * </p>
 * <p>
 * This class has been given the name SQLExceptionTMC rather than
 * SQLException to distinguish it from <code>java.sql.SQLException</code>.
 * Since this class extends <code>java.sql.SQLException</code> it can be
 * used in code that expects <code>java.sql.SQLException</code>.
 * </p>
 */
public class SQLExceptionTMC extends SQLException
{
  // Caching the exception object that is being wrapped so that same type properties can be
  // retrieved.  Only the wrapped exception is stored.
  private Exception _underlyingException;

  /**
   * Every constructor logs at error level as it runs, so each instance creates a log entry even if
   * it is later caught and handled.
   */
  private static Category _cat = Log4jCategoryFactory.getInstance(SQLExceptionTMC.class);

  private String _message;

  private static final String LOG_MSG_PREFIX = "A TMC SQLException has been thrown. Details:";

  private static final String INNER_EXCEPTION_MSG_PREFIX = "The underlying exception message is:";

  public SQLExceptionTMC(SQLException se)
  {
    this(se, "");
  }

  /**
   * Constructor that takes an instance of <code>java.sql.SQLException</code> and a details string.
   * Use this constructor if you have some information about the SQL that you would like to log
   * in addition to the exception.  If you do not have any additional information, use
   * the constructor that take only one argument.
   */
  public SQLExceptionTMC(SQLException se,String strQuery )
  {
    _underlyingException = se;
    // No separator is inserted, so the prefix, query text and inner message run together exactly
    // as concatenated.
    _message = LOG_MSG_PREFIX
        + strQuery
        + INNER_EXCEPTION_MSG_PREFIX
        + se.getMessage();
    // The message passed here is the composed message, and the wrapped exception is logged as the
    // cause.
    log(se, _message);
  }

  /**
   * Constructor that takes an instance of <code>MultiDbConnectionPoolException</code>.
   */
  public SQLExceptionTMC(MultiDbConnectionPool.MultiDbConnectionPoolException e)
  {
    _underlyingException = e;
    _message = LOG_MSG_PREFIX
        + INNER_EXCEPTION_MSG_PREFIX
        + e.getMessage();
    log(e, _message);
  }

  /**
   * Constructor that takes an instance of <code>MultiDbConnectionPoolException</code>,
   * and a details string.  Use this constructor if you have some information about the
   * SQL that you would like to log in addition to the exception.  If you do not have
   * any additional information, use the constructor that take only one argument.
   */
  public SQLExceptionTMC(MultiDbConnectionPool.MultiDbConnectionPoolException e,String strQuery )
  {
    _underlyingException = e;
    _message = LOG_MSG_PREFIX
             + strQuery
             + INNER_EXCEPTION_MSG_PREFIX
             + e.getMessage();
    log(e, _message);
  }

  /**
   * Constructor that takes a description string
   * that can be used to describe the Exception.
   */
  public SQLExceptionTMC(String str)
  {
     // Only this constructor passes a message to the superclass and leaves the wrapped exception
     // null, so the stack-trace methods fall back to this object's own trace.
     super(str);
     _message = "A TMC SQLException has been thrown. The message is: " + str;
     // Logs this object itself as the throwable, since there is no wrapped exception.
     log(this, _message);
  }

  public int getErrorCode()
  {
     // A wrapped pool exception is not a SQLException, so callers get 0 instead of a vendor error
     // code.
     if (_underlyingException != null && _underlyingException instanceof SQLException)
      {
        return (((SQLException) _underlyingException).getErrorCode());
      }
      return 0;
  }

  public String getMessage()
  {
     return _message;
  }

  /**
   * May return null as XOPEN SQL State reserves return value of null.  In other words,
   * it is possible that no SQL State is even defined.
   */
  public String getSQLState()
  {
     // Unlike getErrorCode, a non-SQLException wrapped value yields a fixed text rather than null.
     if (_underlyingException != null && _underlyingException instanceof SQLException)
     {
        return (((SQLException) _underlyingException).getSQLState());
     }
     // Callers checking for null to detect a missing state will not see null here when no
     // SQLException is wrapped.
     return "Not an SQLException";
  }

  public SQLException getNextException()
  {
     if (_underlyingException != null && _underlyingException instanceof SQLException)
      {
        return (((SQLException) _underlyingException).getNextException());
      }
      return null;
  }

  public void printStackTrace()
  {
     // Prints the wrapped exception's trace instead of this wrapper's, so the wrapping location
     // does not show in the output.
     if(_underlyingException != null)
     {
        _underlyingException.printStackTrace();
     }
     else
     {
        super.printStackTrace();
     }
  }

  public void printStackTrace(PrintStream ps)
  {
     if(_underlyingException != null)
      {
         _underlyingException.printStackTrace(ps);
      }
      else
      {
         super.printStackTrace(ps);
      }
  }

  public void printStackTrace(PrintWriter pw)
  {
     if(_underlyingException != null)
      {
         _underlyingException.printStackTrace(pw);
      }
     else
      {
         super.printStackTrace(pw);
      }
  }

  private void log(Exception e, String strQuery)
  {
     _cat.error(strQuery, e);
  }
}
