package com.melsaro.topaz.util.upgrade;

/**
 * An instance of this class represents an exception that occurred during
 * a Topaz Upgrade process.
 * The exception is thrown by an Upgrader object and is used to notify 
 * the upgrade process that there was a failure during the upgrade.
 */
public class UpgradeFailureException extends Exception
{
  /**
	 * Constructor specifying exception reason.
	 * @param reason the reason of exception being thrown.
	 **/
  public UpgradeFailureException( String reason )
  {
    // Passes the reason as the exception message, so getMessage returns it unchanged.
    super( reason );
  }
}
