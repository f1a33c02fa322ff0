/*
 * Runs an ordered list of feature upgrade classes when an UpgradeManager is constructed, and
 * afterwards reports their status or rolls one back. A static initializer loads each upgrade class
 * by name into listUpgrades in a fixed order. The constructor copies that list into _upgradesToRun
 * and passes each class in turn to _applyTemplate. Each pass creates a fresh FeatureUpgrader
 * through its no-argument constructor, checks its dependencies, runs firstTimeUpgrade only when it
 * reports not installed, and runs startupUpdate every time. getStatus and rollbackFeature walk the
 * same array, creating new instances instead of reusing those from the upgrade run.
 */
package com.melsaro.topaz.autoupgrade;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;

public class UpgradeManager {
    
    /**
     * List of all upgrades that need to run (by their order)
     * EACH feature should be placed here in order to run the upgrade.
     * features are executed in the same order they stored here.
     */
    private static ArrayList listUpgrades = new ArrayList();
    /**
     * Snapshot of listUpgrades taken in the constructor before any upgrade runs, so getStatus and
     * rollbackFeature on a constructed instance always see the full ordered list.
     */
    private Class[] _upgradesToRun = null;

    private static Log _logger = LogFactory.getEasyLog( UpgradeManager.class );

    /**
     * Cache fields for classes loaded through classForName. Each is still null when the static
     * block below reaches it, so every ternary there takes the loading branch and stores the class
     * here.
     */
    static Class sqlStatementsUpgrade1Class;
    static Class emsTecProbeUpgradeClass;
    static Class emsLogProbeUpgradeClass;
    static Class emsHpovoProbeUpgradeClass;
    static Class nmmtsUpgradeClass;
    static Class nmmtEventTypesNamesUpgradeClass;
    static Class tmcUpgradeForSp2Class;
    static Class globalEntityTypesUpgradeClass;
    static Class hostTypesUpgradeClass;
    static Class sessionTypesUpgradeClass;

    static Class managementSystemUpgradeClass;
    static Class mngSystemUpgradeFor45Class;
    static Class bpmSiebelBreakdownUpgradeClass;

    static {
        
        // this one adds customerId field to each alert recipient in all affected policies  
        try {
			// Loaded with a plain Class.forName inside try/catch, so a missing class is only
			// logged and this upgrade is left out of the list while the rest still load.
			Class c = Class.forName( "com.melsaro.topaz.autoupgrade.upgraders.RecipientCustomerIdUpgrade" );
	        listUpgrades.add( c );
		} catch (Exception e) {
			_logger.error("couldn't find RecipientCustomerIdUpgrade (located in tmcalert) upgrade class", e);
		}
	
		// setting manager data upgrade
		try {
			// Same optional loading as above: a missing class only drops this entry.
			Class c = Class.forName( "com.melsaro.topaz.settings.upgrade.DataUpgrade" );
			listUpgrades.add( c );
		} catch (Exception e) {
			_logger.error( "couldn't find Setting manager upgrade class", e );
		}
        
		// TMC specific upgrades        	
        listUpgrades.add( sqlStatementsUpgrade1Class==null ? (sqlStatementsUpgrade1Class = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.SQLStatementsUpgrade1")):sqlStatementsUpgrade1Class ); // SQL Statements upgrade
        // Unlike the two entries above, these go through classForName, which turns a missing class
        // into NoClassDefFoundError. That Error is not caught in this block, so it makes
        // initialization of UpgradeManager fail instead of skipping the entry.
        listUpgrades.add( emsTecProbeUpgradeClass==null ? (emsTecProbeUpgradeClass = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.EmsTecProbeUpgrade")):emsTecProbeUpgradeClass ); // EmsTecProbe upgrade
        listUpgrades.add( emsLogProbeUpgradeClass==null ? (emsLogProbeUpgradeClass = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.EmsLogProbeUpgrade")):emsLogProbeUpgradeClass ); // EmsLogProbe upgrade
        listUpgrades.add( emsHpovoProbeUpgradeClass==null ? (emsHpovoProbeUpgradeClass = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.EmsHPOVOProbeUpgrade")):emsHpovoProbeUpgradeClass ); // EmsHpovoProbe upgrade
        listUpgrades.add( nmmtsUpgradeClass==null ? (nmmtsUpgradeClass = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.NMMTSUpgrade")):nmmtsUpgradeClass ); // NMMTS upgrade
        listUpgrades.add( nmmtEventTypesNamesUpgradeClass==null ? (nmmtEventTypesNamesUpgradeClass = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.NMMTEventTypesNamesUpgrade")):nmmtEventTypesNamesUpgradeClass ); // NMMTEventTypeNames upgrade
        listUpgrades.add( tmcUpgradeForSp2Class==null ? (tmcUpgradeForSp2Class = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.TMCUpgradeForSP2")):tmcUpgradeForSp2Class ); // TMC upgrade for all objects
        
        // run globalEntityTypesUpgrade after all other tmc upgrades are being performed
        listUpgrades.add( globalEntityTypesUpgradeClass==null ? (globalEntityTypesUpgradeClass = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.GlobalEntityTypesUpgrade")):globalEntityTypesUpgradeClass ); // tmc global entityTypes table upgrade
        listUpgrades.add( hostTypesUpgradeClass==null ? (hostTypesUpgradeClass = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.HostTypesUpgrade")):hostTypesUpgradeClass ); // TMC upgrade for HOST Types 
        listUpgrades.add( sessionTypesUpgradeClass==null ? (sessionTypesUpgradeClass = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.SessionTypesUpgrade")):sessionTypesUpgradeClass ); // TMC upgrade for Session Types 
        listUpgrades.add( managementSystemUpgradeClass==null ? (managementSystemUpgradeClass = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.ManagementSystemUpgrade")):managementSystemUpgradeClass ); // TMC upgrade for Management System 
        listUpgrades.add( mngSystemUpgradeFor45Class==null ? (mngSystemUpgradeFor45Class = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.MngSystemUpgradeFor45")):mngSystemUpgradeFor45Class ); // TMC upgrade for Management System (4.5)
        listUpgrades.add( bpmSiebelBreakdownUpgradeClass==null ? (bpmSiebelBreakdownUpgradeClass = UpgradeManager.classForName("com.melsaro.topaz.autoupgrade.upgraders.BPMSiebelBreakdownUpgrade")):bpmSiebelBreakdownUpgradeClass ); // TMC upgrade for BPM Siebel breakdown 

	}
    
    /**
     * Construction does all the upgrade work synchronously and blocks until every listed upgrade
     * has been attempted; exceptions from a single upgrade are logged inside _applyTemplate and do
     * not stop the constructor.
     */
    public UpgradeManager() {

    	_logger.info( "Upgrade Manager loaded and start working" );
        
        // store for fast access
        _upgradesToRun = (Class[]) listUpgrades.toArray( new Class[listUpgrades.size()] );
        
        // put the manager to work        
        _logger.debug("Upgrade tasks starts.");

        _performUpgrade();
    	_logger.debug("Upgrade tasks finished.");
        
    }
    
    private void _performUpgrade() {
        // Runs strictly in list order, one at a time, so a dependency checked in _applyTemplate
        // must already report installed when its dependent's turn comes.
        for ( int i=0; i<_upgradesToRun.length; i++ ) {
            _applyTemplate( _upgradesToRun[i] );            
        }
    }
    
    /**
     * Applies one upgrade class. Every Exception is caught and logged here, so a failing feature
     * is skipped and the caller moves on to the next one.
     */
    public void _applyTemplate( Class featureUpgradeClass ) {
        FeatureUpgrader upgrade = null;
        
        try {
            // get a fresh instance of the upgrade
            upgrade = (FeatureUpgrader) featureUpgradeClass.newInstance();

            String featureName = upgrade.getFeatureName();                
            if ( _logger.isInfoEnabled() ) {
                _logger.info( "Upgrading '"+featureName+"' (" +upgrade.getFeatureDescription() + ")" );
            }
            
            // check for dependencies
            Class[] dependencies = upgrade.getDependencies();
            // Each dependency class is instantiated fresh only to ask isInstalled. The first one
            // not installed throws FeatureUpgradeException, which the catch below logs, so neither
            // firstTimeUpgrade nor startupUpdate runs for this feature. An empty array passes
            // straight through.
            for ( int i=0; i<dependencies.length; i++ ) {
                FeatureUpgrader dependedFeature = (FeatureUpgrader) dependencies[i].newInstance();
                if ( ! dependedFeature.isInstalled() ) {
                    String msg = "Dependency '" + dependedFeature.getFeatureName() + "' not installed.";
                    throw new FeatureUpgradeException( msg );
                }
            }
            
            // check if this feature was installed for the first time. If not, perform installation only
            if ( ! upgrade.isInstalled() ) {
                // first time upgrade - perform installation
                if ( _logger.isDebugEnabled() ) {
				    _logger.debug( "Running first time upgrade for '"+featureName+"'" );
                }
                // Runs whenever isInstalled reports false, so it repeats on each start until the
                // upgrader reports itself installed.
                upgrade.firstTimeUpgrade();
                _logger.info( "**** First Time upgrade for '"+featureName+"' completed successfully. ****" );
            } else {
                // already installed... skipping first time update
                if ( _logger.isDebugEnabled() ) {
                    _logger.debug( "First time upgrade of '" + featureName + "' already executed. Skipping.");
                }
            }
            
            // performing update every time the SRV starts...
            if ( _logger.isDebugEnabled() ) {
				_logger.debug( "starting Startup upgrade for '"+featureName+"'" );
            }
            // Runs on every construction regardless of the install check, after firstTimeUpgrade
            // when that ran.
            upgrade.startupUpdate();
            if ( _logger.isDebugEnabled() ) {
                _logger.debug( "Done Startup upgrade for '"+featureName+"' ("+upgrade.getVersion()+")" );
            }


            String finalMsg = "**** Upgrading '"+featureName+"' completed successfully ****";
            _logger.info( finalMsg );

        } catch (IllegalAccessException e) {
            _logger.error( "Error creating FeatureUpgrader instance for "+featureUpgradeClass.getName(), e );
          
        } catch (InstantiationException e) {
            _logger.error( "Error to create instance of a FeatureUpgrader sub class of type '"+featureUpgradeClass.getName()+"'", e );
        
        } catch (FeatureUpgradeException e) {
            _logger.error( "Error executing upgrade for  '"+featureUpgradeClass.getName()+"'", e);
        
        } catch (Exception e) {
            // Also catches runtime exceptions from the upgrader, including a ClassCastException
            // when the class does not implement FeatureUpgrader.
            _logger.error( "Unknown error while trying to execute upgrade for  '"+featureUpgradeClass.getName()+"'", e);
        }
        
    }
    
    /**
     * Builds an HTML table with one row per class in _upgradesToRun, in run order, using new
     * instances so isInstalled shows the current state. A failure is only logged and the loop
     * moves on; because the append chain runs left to right, cells appended before a failing
     * getter stay in the output.
     */
    public String getStatus() {
        StringBuffer result = new StringBuffer();
        
        result.append( "<h1>Upgrades Status</h1>\n" );
        result.append( "<TABLE border=1 bordercolor=\"#5555AA\" cellspacing=0 cellpadding=5>\n" +
				       "\t<TR bgcolor=\"#CCCCFF\"><TD>Feature Name</TD><TD>Description</TD><TD>Version</TD><TD>Is Installed?</TD></TR>\n" );
        FeatureUpgrader upgrade = null;
        for ( int i=0; i<_upgradesToRun.length; i++ ) {
            
            try {
                upgrade = (FeatureUpgrader) _upgradesToRun[i].newInstance();
                
                result.append( "\t<TR><TD>" ).append( upgrade.getFeatureName() ).append( "</TD><TD>" ).append( upgrade.getFeatureDescription() ).append( "</TD><TD>"
                            ).append( upgrade.getVersion() ).append( "</TD><TD>" ).append( upgrade.isInstalled() ? "Installed" : "Not Installed" ).append( "</TD></TR>\n" );
                
            
            } catch (IllegalAccessException e) {
                // Logged only at debug level, unlike the other failures here.
                _logger.debug( "While building status message, error creating FeatureUpgrader instance.", e );
            } catch (InstantiationException e) {
                _logger.error( "While building status message, error to create an instance of a FeatureUpgrader implementation", e );
            } catch (Exception e) {
                _logger.error( "Unknown error while building status message.", e );
            }
        }
        
        result.append( "</TABLE>\n" );
        
        return result.toString();
    }
    
    
    /**
     * Searches the run list in order for the first upgrader whose getFeatureName or
     * getFeatureNameLocalized equals featureName, and rolls back only that one. Every class before
     * the match is instantiated too, so a failure creating any earlier one aborts the search with
     * FeatureUpgradeException. Example: given the third upgrader's name, the first two are created
     * and compared, the third is rolled back, and the loop stops.
     */
    public void rollbackFeature( String featureName ) throws FeatureUpgradeException {
        String resultMsg = "Unknown Result";
        FeatureUpgrader upgrade = null;
        
        boolean found = false;
        for ( int i=0; i<_upgradesToRun.length; i++ ) {
            
            try {
                upgrade = (FeatureUpgrader) _upgradesToRun[i].newInstance();
                
                // featureName is dereferenced here, so a null name throws NullPointerException,
                // which the generic catch below turns into a FeatureUpgradeException.
                if ( (featureName.equals( upgrade.getFeatureName() ) ) || featureName.equals( upgrade.getFeatureNameLocalized() ) ) {
                    found = true;
                    upgrade.rollbackUpgrade();
                    resultMsg = "Rollback completed successfully.";
                    break;
                }
            
            } catch (IllegalAccessException e) {
                resultMsg = "Access Error while trying to rollback.";
                _logger.error( "Access error while creating FeatureUpgrader instance for rollback.", e );
                throw new FeatureUpgradeException( resultMsg );
            } catch (InstantiationException e) {
                resultMsg = "Instantiation error while trying to rollback.";
                _logger.error( "Error while creating an instance of a FeatureUpgrader implementation for rollback", e );
                throw new FeatureUpgradeException( resultMsg );
            } catch (FeatureUpgradeException e) {
                // Rethrown unchanged so the caller gets the upgrader's own message.
                _logger.error( "Error executing rollback for  '"+featureName+"'", e);
                throw e;
            } catch (Exception e) {
                resultMsg = "Unknown error while trying to rollback: " + e.getMessage();
                _logger.error( "Unknown error while trying to rollback.", e );
                throw new FeatureUpgradeException( resultMsg );
            }
            
        }
        
        // Reached with found false only when no class matched and none threw.
        if ( !found ) {
            resultMsg = "Unknown feature '" + featureName + "'. Can't rollback.";
            _logger.error( resultMsg );
            throw new FeatureUpgradeException( resultMsg );
        }
    }

    /**
     * Returns the Class object for the given class name or
     * throws a NoClassDefFoundError if it cannot be found.
     */
    static Class classForName(String className) {
        // Turning the checked ClassNotFoundException into an Error lets the static initializer
        // call this inside plain expressions; only the message of the original exception is kept.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());    
        }
    }

}
