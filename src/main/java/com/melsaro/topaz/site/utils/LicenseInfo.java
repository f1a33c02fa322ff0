/*
 * Holds license and installation details as public final fields set once by the constructor.
 * toString prints every field on one line.
 */
package com.melsaro.topaz.site.utils;

public class LicenseInfo {

    public static final int GRACE_PERIOD = 7;
    public static final int WARNING_PERIOD = 15;
    public static final int PERPETUAL_VALUE = 100000;
    
    public final int ObserverDaysLeft;
    public final int AADaysLeft;
    public final int SlmDaysLeft;
    public final int RcaDaysLeft;
    public final int J2eeDaysLeft;
    public final String companyName;
    public final String userName;
    public final String maintNum;
    public final String productVersion;
    public final String productVersionName;
    public final int installFlavor;
    public final int buildNum;

    /**
     * The parameter order (Slm, Rca, Om, Aa, J2ee) differs from the field order. _OmDaysLeft is
     * stored in ObserverDaysLeft, so callers must pass arguments by position with care.
     */
    public LicenseInfo(int _SlmDaysLeft, int _RcaDaysLeft, int _OmDaysLeft, int _AaDaysLeft, int _J2eeDaysLeft, String _companyName, String _userName,
            String _maintNum, String _productVersion, String _productVersionName, int _installFlavor, int _buildNum) {

        SlmDaysLeft = _SlmDaysLeft;
        RcaDaysLeft = _RcaDaysLeft;
        ObserverDaysLeft = _OmDaysLeft;
        AADaysLeft = _AaDaysLeft;
        J2eeDaysLeft = _J2eeDaysLeft;
        companyName = _companyName;
        userName = _userName;
        maintNum = _maintNum;
        productVersion = _productVersion;
        productVersionName = _productVersionName;
        installFlavor = _installFlavor;
        buildNum = _buildNum;
    }
    
	/**
	 * The output includes companyName and userName as plain text, and the null reference fields
	 * print as "null".
	 */
	public String toString() {
	    return ("LicenseInfo : "+
	            "AADaysLeft = "+AADaysLeft+
	            " ObserverDaysLeft = "+ObserverDaysLeft+
	            " SlmDaysLeft =  "+SlmDaysLeft+
	            " RcaDaysLeft = "+RcaDaysLeft+
	            " J2eeDaysLeft = "+J2eeDaysLeft+
	            " companyName = "+companyName+
	            " userName = "+userName+
	            " maintNum = "+maintNum+
	            " buildNum  = "+buildNum+
	            " installFlavor = "+installFlavor+
	            " productVersion = "+productVersion+
	        	" productVersionName = "+productVersionName);
	}
	
}
