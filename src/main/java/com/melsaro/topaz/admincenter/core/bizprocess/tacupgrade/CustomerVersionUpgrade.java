package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade;

import com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.helpers.CustomerVersionHelper;
import com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.valueobj.CustomerValue;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.sql.SQLException;

/**
 * Upgrader that records the target version as the customer's version; it runs only while the
 * stored customer version is missing or older than the target.
 */
public class CustomerVersionUpgrade implements Upgrader
{
  private int customerId = 0;
  private TopazVersion version;
  private String report = null; 
  public static final int    DEFAULT_CLIENT           = 1;
  
  public CustomerVersionUpgrade( int customerId, TopazVersion version )
  {
    this.customerId = customerId;
    this.version = version;
  }
  
  /**
   * Returns true only when a stored version exists and the target is not newer than it.
   */
  private boolean isCustomerUpgraded( ) throws SQLException
  {
    // read customer from customers table 
    CustomerValue customer = CustomerVersionHelper.getInstance().getCustomerValue( this.customerId );
    TopazVersion customerVersion = customer.getCustomerVersion();
    // A customer with no stored version counts as not upgraded, so the upgrade is offered.
    if( customerVersion == null )
      return false;
    
    // check if customer version is up_to_date...
    if( version.isNewerVersion( customerVersion ) )
    	return false;
    
    return true;
  }

  /**
   * @return true if the customer version is not up to date, else false.
   */
  public boolean isUpdateRequired( )
  {
    try
    {
      // Inverted, so a missing or older customer version means an update is required.
      return !isCustomerUpgraded();
    }
    catch( SQLException e )
    {
      // A database error reports no update required, so the upgrader is skipped rather than run.
      return false;
    }
  }

  /**
   * update the customers ver to the current ver
   * 
   * @throws com.melsaro.topaz.util.upgrade.UpgradeFailureException 
   */
  public void performUpgrade() throws UpgradeFailureException
  {
    try
    {      
      // set the customer's version to the current
      CustomerVersionHelper helper = CustomerVersionHelper.getInstance();
      helper.updateCustomerVersion( this.customerId, version );
    }
    catch( SQLException e )
    {
      // The report is set before throwing so getUpgradeReport describes the failure.
      this.report = "Customer upgrader failed for customer id: " + this.customerId;
      throw new UpgradeFailureException( "Could not update customer " + this.customerId +" to version " + version );
    }
    
     this.report =  "Customer upgrader succeded for customer id: " + this.customerId;
  }

  public String getUpgradeReport()
  {
    // Callers get an empty string, never null, before performUpgrade has run.
    if ( this.report == null )
      return "";
    else
      return this.report;
  }

  /**
   * @return description about this upgrader
   */
  public String getDescription( )
  {
    return "Update the customer version to the current";
  }

  /**
   * @return  title of the upgrader
   */
  public String getTitle( )
  {
    return "Customer Version Upgrade";
  }

  /**
   * indication that the user cannot change the default for this upgrader
   * @return indication that the user cannot change the default for this upgrader
   */
  public boolean isManadatory( )
  {
    return false;
  }

  /**
   * @return the package to which the upgrader belongs to 
   */
  public String getPackageTitle( )
  {
    return "Admin Center";    
  }
    
}
