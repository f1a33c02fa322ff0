package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade;

import com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.helpers.CustomersUsersHelper;
import com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.valueobj.CustomersUsersValue;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 *         TAC is using CUSTOMERS_USERS table, and an auto upgrade is needed to fill this table with the
 *         current users of the system...
 */

public class TACAutoUpgrade implements Upgrader
{
  /**
   * Upgrader that maps every existing user to customer 1 in CUSTOMERS_USERS; it is mandatory and
   * runs when any user is unmapped.
   */
  private Category _category = null;
  private String report = null;

  /**
   * constructor
   */
  public TACAutoUpgrade( )
  {
    _category = Log4jCategoryFactory.getInstance( this.getClass() );
  }

  /**
   * get all the topaz users, and store them in CUSTOMERS_USERS
   * 
   * @throws com.melsaro.topaz.util.upgrade.UpgradeFailureException
   */
  private synchronized void fillTopazCustomerUsers() throws UpgradeFailureException
  {
    CustomersUsersHelper helper = CustomersUsersHelper.getInstance();

    try
    { // map all Topaz users to the default customer and store them into CUSTOMERS_USERS
      CustomersUsersValue[] list = CustomersUsersValue.getCustmoerUsersValueArray( helper.getUsersIdList() );
      for( int i=0; i<list.length; i++ )
      {
        // Every user is assigned customer 1, the same value as
        // CustomerVersionUpgrade.DEFAULT_CLIENT.
        list[i].setCustomerId( 1 );
        _category.debug(list[i]);
      }
      // All rows are stored in one call after the loop, so a failure while building the array
      // stores nothing.
      helper.store( list );
      this.report = " TAC Auto Upgrade Succeeded.";
    }
    catch( SQLException e )
    {
      _category.warn( e );
      // The report keeps the SQL message so the failure is visible after the exception is thrown.
      this.report = " TAC Auto Upgrade Failed due to " + e.getMessage();
      throw new UpgradeFailureException( "Could not fill CUSTOMERS_USERS due to " + e.getMessage() );
    }
  }
  
  /**
   * @return is all the user are in CUSTOMERS_USERS customer_user table...
   * @throws java.sql.SQLException
   */
  private boolean areAllUsersMappedToCustomer() throws SQLException
  {
    CustomersUsersHelper helper = CustomersUsersHelper.getInstance();
    return helper.areAllUsersInCustomersUsers();
  }
  
  /**
   * @return true if the customer matching info does not exist in CUSTOMERS_USERS table.
   */
  public boolean isUpdateRequired( )
  {
    try
    {
      boolean result = (!areAllUsersMappedToCustomer());
      if( result )
        _category.debug("Topaz Admin Center auto upgrade is required");
      else
        _category.debug("Topaz Admin Center auto upgrade is not required");
      return result;
    }
    catch( SQLException e )
    {
      _category.warn("could not determine if tac auto upgrade is required due to a sql exception", e );
      // A database error here skips the upgrade instead of forcing it.
      return false;
    }
  }

  /**
   * Fill the table CUSTOMERS_USERS
   * @throws com.melsaro.topaz.util.upgrade.UpgradeFailureException
   */
  public void performUpgrade() throws UpgradeFailureException
  {
    _category.debug("Topaz Admin Center auto upgrade begins...");
    // fill customers table
    fillTopazCustomerUsers();
    _category.debug("Topaz Admin Center auto upgrade is done");
  }

  /**
   * get the upgrade report
   */
  public String getUpgradeReport()
  {
    // Unlike the customer version upgrader, a missing report yields a text message rather than an
    // empty string.
    if( this.report == null )
      return "no report is available";
    else
      return this.report;
  }

  /**
   * get the upgrader description
   */
  public String getDescription( )
  {
    return "Fill the CUSTOMERS_USERS table";
  }

  /**
   * get the upgrader title
   */
  public String getTitle( )
  {
    return "Topaz Admin Center CUSTOMERS_USERS table auto upgrade";
  }

  /**
   * @return all the auto upgrders are mandatory
   */
  public boolean isManadatory( )
  {
    return true;
  }

  /**
   * get the upgrader package title
   */
  public String getPackageTitle( )
  {
    return "";
  }
}
