package com.melsaro.topaz.util;

/**
 * Connection settings for one named profile. The fields are public and are not checked.
 */
public class ProfileConInfo
{
	public String profileName;
	public String DBType;
	public String DBName;
	public String DBServer;
	public String DBUid;
	public String DBPwd;

	// the password is masked so it does not end up in the output
	void	print() {
		System.out.println("Profile Name:" +profileName +"; DBType:" +DBType +"; DBName:" +DBName +"; DBServer:" +DBServer +";DBUid:" +DBUid +"; DBPwd" +"****");
	}
}
