/*
 * Exposes one shared UpgradeManager through the UpgradeManagerJMXMBean methods and returns its
 * status table and the rollback outcome as HTML strings.
 */
package com.melsaro.topaz.autoupgrade;

public class UpgradeManagerJMX implements UpgradeManagerJMXMBean {
   
    /**
     * Created when UpgradeManagerJMX is initialized, so loading this class runs every upgrade
     * once, and all instances share this manager.
     */
    private static UpgradeManager _upgradeMngr = new UpgradeManager();
    

    /* (non-Javadoc)
	 * @see com.melsaro.topaz.autoupgrade.UpgradeManagerJMXMBean#showStatus()
	 */
	public String showStatus() {
	    return _upgradeMngr.getStatus();
	}
	
	
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.autoupgrade.UpgradeManagerJMXMBean#rollbackFeature(java.lang.String)
	 */
    public String rollbackFeature( String featureName ) {
        StringBuffer rsult = new StringBuffer();
        
        String featureNameHtml = escapeHtml( featureName );
        rsult.append( "<H1>Rollback of '"+featureNameHtml+"'</H1>\n" );
        // FeatureUpgradeException is never passed on: a failed rollback becomes a red error block
        // that holds the escaped exception message.
        try {
            
            _upgradeMngr.rollbackFeature( featureName );
            rsult.append( "Rollback of '" ).append( featureNameHtml ).append( "' completed successfully." );
            
        } catch (FeatureUpgradeException e) {

            rsult.append( "<FONT color=\"red\">Error:</FONT> Rollback of '" ).append( featureNameHtml ).append( "' Failed.<BR>\n" );   
            rsult.append( "Error:<pre>\n" ).append( escapeHtml( e.getMessage() ) ).append( "</pre>" );
            
        }
	    
	    return rsult.toString();
	}

    private static String escapeHtml( String value ) {
        // String.valueOf turns a null input into the text "null". Example: a<b becomes a&lt;b.
        String text = String.valueOf( value );
        StringBuffer out = new StringBuffer( text.length() );
        for ( int i = 0; i < text.length(); i++ ) {
            char c = text.charAt( i );
            switch ( c ) {
                case '<': out.append( "&lt;" ); break;
                case '>': out.append( "&gt;" ); break;
                case '&': out.append( "&amp;" ); break;
                case '"': out.append( "&quot;" ); break;
                case '\'': out.append( "&#39;" ); break;
                default: out.append( c );
            }
        }
        return out.toString();
    }

}
