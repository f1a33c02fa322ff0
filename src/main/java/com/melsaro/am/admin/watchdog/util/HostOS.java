/*
 * Two fixed operating-system values, compared and hashed by their name string; fromString maps the
 * exact, case-sensitive names "Windows" and "UNIX" to the shared instance, returns null for any
 * other string and throws on null.
 */
package com.melsaro.am.admin.watchdog.util;

public class HostOS {

	private String _os;
	
	private HostOS(String os){ _os = os; }
	
	public static final HostOS WINDOWS = new HostOS("Windows");
	public static final HostOS UNIX = new HostOS("UNIX");
	
	public boolean equals(Object obj) {		
		if(obj == null){ return false; }
		if(!(obj instanceof HostOS)){ return false; }
		
		return ((HostOS)obj).toString().equals(toString());
	}

	public int hashCode() {
		return _os.hashCode();
	}
	
	public String toString() { return _os; }
	
	
	public static HostOS fromString(String s)
	{
		if(s.equals(WINDOWS.toString()))
		{
			return WINDOWS;
		}
		if(s.equals(UNIX.toString()))
		{
			return UNIX;
		}
		
		return null;
	}
}
