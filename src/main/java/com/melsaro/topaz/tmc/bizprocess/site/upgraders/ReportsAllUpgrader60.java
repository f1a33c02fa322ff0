package com.melsaro.topaz.tmc.bizprocess.site.upgraders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.sql.Connection;
import java.sql.ResultSet;

public class ReportsAllUpgrader60 implements Upgrader
{
  private static final Log LOG = LogFactory.getEasyLog(ReportsAllUpgrader60.class);

  /**
   * Built from the same constructor arguments, so both steps act on the same customer. Its check
   * and upgrade always run before this class's own.
   */
  private ReportsAllUpgrader50 upgrader50;
  /**
   * Only the failure paths in performUpgrade overwrite this, so it is also returned when nothing
   * needed upgrading or before performUpgrade runs.
   */
  private String  upgradeResult = "Upgrade completed succefully";
  private  int  m_customerId;
 
  
  public ReportsAllUpgrader60(int userId, int customerId, boolean isAW, TopazVersion tpVer)
  {
      upgrader50= new ReportsAllUpgrader50(userId, customerId, isAW, tpVer);
      m_customerId=customerId;
  }

  /**
     * @see Upgrader#isUpdateRequired()
     *
     * @return  <code>true</code> if upgrade required otherwise false.    
     */
  public boolean isUpdateRequired()
  {          
     // Short-circuits: when the 5.0 step is required, the 6.0 count query is not executed.
     return upgrader50. isUpdateRequired() || _isUpdateRequired();     
  }

  private boolean _isUpdateRequired()
  {
      SelectQuery select = null;
      QueryExecutor exec = null;
      boolean updateRequired = false;
      try
      {
                
          LOG.info("Custom report 6.0 upgrade checking if is required for customer: " + m_customerId);
          select = DatabaseQueryFactory.createSelect("CUSTOM_REPORTS");
          select.addFunction(new Count(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID));
          select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, Condition.EQ, m_customerId);
          select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION,Condition.NE,"6.0.0.0");
          DbContext dbCtx = TMCUtil.getManagementDbContext();
          exec = QueryExecutorFactory.create(dbCtx, select);
          ResultSet rs = exec.executeAndGetResultSet();
          if(rs.next())
          {
              updateRequired = rs.getInt(1)>0 ;
              LOG.info("Custom report upgrade application property for fp is required for customer: " + m_customerId + " ="+updateRequired);
          }
          else
          {
              // A COUNT query should always return one row, so an empty result set is treated as a
              // failure and ends up in the catch below.
              throw new Exception("failed to execute count check if upgrade required because result set came empty instead of returning 0");
          }
      }
      catch (Exception e)
      {
          LOG.error("failed to check if update required for customer:" + m_customerId , e);
          return true; // if failed to check then we have a problem. always return true to make sure system will be upgraded.
      }
      finally
      {
          // The finally block runs on success and also before the catch block's return, so the
          // executor and query are recycled on both paths.
          DSUtil.recycle(exec);
          DSUtil.recycle(select);
      }
      return updateRequired;
  }

 
  /**
        * @see Upgrader#performUpgrade()
        */
  public void performUpgrade() throws UpgradeFailureException
  {
     try
     {
      // A failure in the 5.0 check or upgrade throws here, so the 6.0 step never runs on top of a
      // partly upgraded 5.0 state.
      if (upgrader50.isUpdateRequired())
      {
        upgrader50.performUpgrade();
      }
     }
     catch (Exception e)
     {
       LOG.error("Failed to upgrade to 5.0 or check if required from 4.5 to 5.0", e);
       upgradeResult = "Failed to upgrade step from 4.5 to 5.0";
       throw new UpgradeFailureException("Reports Failed to upgrade or check if required from 4.5 to 5.0:"+e.getMessage());
     }
     try
     {
       // This re-queries after the 5.0 step has run. _isUpdateRequired handles its own errors, so
       // this catch in practice receives failures from _performUpgrade.
       if (_isUpdateRequired())
       {
         this._performUpgrade();
       }
     }
     catch (Exception e)
     {
       LOG.error("Failed to upgrade or check if required from 5.0 to 6.0", e);
       upgradeResult = "Failed to upgrade step from 5.0 to 6.0";
       throw new UpgradeFailureException("Reports Failed to upgrade or check if required from GA to 45FP2:" + e.getMessage());
     }
    }

    /**
     * @see Upgrader#getUpgradeReport()
     */
  public String getUpgradeReport()
  {
     return this.upgradeResult;
  }

  /**
   * @see Upgrader#getDescription()
   */

  public String getDescription()
  {
    return "Upgrade custom and trend reports to BAC version 6.0";
  }

  /**
   * @see Upgrader#getTitle()
   */
  public String getTitle()
  {
    return "Custom Reports Upgrade";
  }

  /**
   * @see Upgrader#getPackageTitle()
   */
  public String getPackageTitle()
  {
    return "Custom/Trend Reports";
  }

  /**
   * @see Upgrader#isManadatory()
   * @return <code>true</code> when this update is mandatory according to the working application <br>
   *         <code>false</code> when the update is only a new added value to what is in use, which may or may not be used in production
   */
  public boolean isManadatory()
  {
    return false;
  }


    private void _performUpgrade() throws Exception
    {
        try
        {
            LOG.info("Upgrading jsps for customer: " + m_customerId);
            _upgradeJSPs(m_customerId);
            updateReportVersion();
        }
	    catch (Exception e)
        {
            LOG.error("Failed to upgrade custom report JSP's");	        	            
            // Rethrown so that performUpgrade sets the failure report and wraps the error in
            // UpgradeFailureException.
            throw e;            
	    }        
    }

    private void updateReportVersion() throws Exception
    {
        QueryExecutor exec=null;
        DbContext dbCtx=null;
        UpdateQuery update = null;
        Connection conn = null;
        try
        {
            dbCtx = TMCUtil.getManagementDbContext();
            update = DatabaseQueryFactory.createUpdate("CUSTOM_REPORTS");
            update.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION, "6.0.0.0");
            update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION,Condition.NE,"6.0.0.0");
            update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, Condition.EQ, m_customerId);
            conn = DSUtil.getConnection(dbCtx);
            exec = QueryExecutorFactory.create(dbCtx, conn, update);
            exec.execute();
        }
        catch (Exception e)
        {
            LOG.error("Failed to update report compatibility version for customer:"+m_customerId);            
            throw e;
        }
        finally
        {
            DSUtil.recycle(exec);
            DSUtil.recycle(update);
            DSUtil.releaseConnection(dbCtx, conn);
        }
    }

    public static void _upgradeJSPs(int customer) throws Exception
    {
        QueryExecutor exec = null;
        DbContext dbCtx = null;
        UpdateQuery update = null;

        try
        {
            dbCtx = TMCUtil.getManagementDbContext();
            update = DatabaseQueryFactory.createUpdate("CUSTOM_REPORTS");
            update.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_JSP, "DO UPGRADE");
            update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION, Condition.NE, "6.0.0.0");
            update.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, Condition.EQ, customer);
            // report type is either "noc" or "std"
            ConditionGroup group = new ConditionGroup(ConditionGroup.OR);
            group.add(new ConditionImpl(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, Condition.EQ, "noc"));
            group.add(new ConditionImpl(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, Condition.EQ, "std"));
            // The two type tests go in as one OR group, so a row matches if its type is either
            // value while the version and customer conditions still apply.
            update.addCondition(group);
            exec = QueryExecutorFactory.create(dbCtx, update);
            exec.execute();

        }
        catch (Exception e)
        {
            LOG.error("Failed to delete jsp for upgrade for customer: " + customer,e);
            throw e;
        }
        finally
        {
            DSUtil.recycle(exec);
            DSUtil.recycle(update);
        }
    }

}
