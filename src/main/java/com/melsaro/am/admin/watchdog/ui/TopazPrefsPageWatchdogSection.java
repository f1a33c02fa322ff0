/*
 * Renders the watchdog part of a preferences page as HTML and writes the result pages for its
 * configure and reset operations. printWatchdogSection returns table rows with a title, a
 * description, a caution when the stored monitor version differs from the connected version, a
 * configure button, an optional edit link and, for non-default settings, a reset button. Both
 * button values are submitted under the form name operation. saveWatchdogSettings and reset print
 * straight to a PrintWriter: a heading, then the configuring or clearing call on that same stream,
 * then navigation links. getResetText returns a reset checkbox row, or an empty string for default
 * settings.
 */
package com.melsaro.am.admin.watchdog.ui;

import COM.freshtech.TopazIntegration.TopazInfo;

import com.melsaro.am.admin.watchdog.logic.TopazHostsConfigurator;
import com.melsaro.am.admin.watchdog.logic.WatchdogConfig;
import com.melsaro.am.admin.watchdog.wrapper.WatchDogSiteScopeApi;

import java.io.PrintWriter;

public class TopazPrefsPageWatchdogSection
{
	public static String printWatchdogSection(
			boolean pConfigurationExists,
			String pTopazPrefsServletURL,
			String CONFIGURE_TOPAZ_WATCHDOG_OP,
			String RESET_TOPAZ_WATCHDOG_OP)
	{
		// A value of UNKNOWN from either source skips the version comparison below, so an unknown
		// version never disables the controls.
		int wdVersion = WatchdogConfig.getCurrentMonitorsTopazVersion();
		int topazVersion = WatchDogSiteScopeApi.getBacVersion();
		// Controls start disabled when no configuration exists; the version check below can only
		// add to this and never re-enables them.
		boolean bDisableWatchdogControls = !pConfigurationExists;

		
		StringBuffer sb = new StringBuffer();

		// draw a horizontal line
		sb.append("<TR>\n");
		sb.append("<TD colSpan=3>");
		sb.append("<HR style=\"LEFT: 1px; TOP: 10px\">\n");
		sb.append("</TD></TR>\n");

		sb.append("<TABLE>");

		// title
		sb.append("<TR><TD><P><B><U>");
		sb.append( WatchdogConfig.getWatchdogDisplayedName() );
		sb.append(" Settings</U></B></P></TD></TR>\n");
		sb.append("<TR>\n");
		sb.append("<TD align=left colSpan=2>\n");
		sb.append("<P>This section configures the SiteScope " +
				  "server to serve as a " );
		sb.append(WatchdogConfig.getWatchdogDisplayedName() );
		sb.append(".\n");
		sb.append( "<BR>" + "It does so by automatically configuring the necessary\n");
		sb.append( "monitors according to the " + TopazInfo.getTopazName() +
				   " deployment.\n");
		sb.append("</TD></TR>\n");

		// Example: a stored BAC_50 and a connected BAC_60 print the caution with 5.0 and 6.0 and
		// disable the configure button; equal versions, or either one UNKNOWN, print nothing.
		if ( (wdVersion != topazVersion) && ( wdVersion != WatchDogSiteScopeApi.enumVersion.UNKNOWN) && (topazVersion != WatchDogSiteScopeApi.enumVersion.UNKNOWN) )
		{
			String strWdVersion = getBacVersionAsString(wdVersion);
			String strTopazVersion = getBacVersionAsString(topazVersion);
		
			sb.append("<TD align=left colSpan=2>\n");
			sb.append("<P>" + "<B>Caution:</B>" + " " +
					  "You are currently connected to " + TopazInfo.getTopazName() + " version " + strTopazVersion + "." + "<BR>\n");
			sb.append( "However, the current monitoring configuration supports version " + strWdVersion + ".<BR>\n");
			sb.append( "You must reset the monitoring definitions and re-define them.<BR>\n" );
			sb.append( "</TD></TR>\n" );

			bDisableWatchdogControls = true;
		}

		sb.append("<TR>");
		sb.append("<TD><INPUT type=submit");
		if ( bDisableWatchdogControls )
		{
			sb.append(" DISABLED ");
		}

		sb.append( " value=\"" + CONFIGURE_TOPAZ_WATCHDOG_OP + "\" name=operation>\n" );
		// The edit link appears only when the controls are enabled and a watchdog configuration is
		// already in place, so a version mismatch also hides it.
		if(!bDisableWatchdogControls && WatchdogConfig.isTopazWatchdogConfigured()){
			sb.append("<A href=\"").append(pTopazPrefsServletURL).append("\"><B>" + "Edit Settings" + "</B></A>");
		}
		sb.append("</TD>\n</TR>");


		// This block ignores bDisableWatchdogControls, so reset stays available after a version
		// mismatch, which is the step the caution text asks for.
		if( !WatchdogConfig.isDefaultWatchdogSettings() )
		{
			sb.append("<TR><TD>&nbsp;</TD></TR>\n");
			sb.append("<TR>");
			sb.append("<TD><INPUT type=submit");
			// The doubled backslashes put \n into the script, which gives line breaks in the
			// dialog; returning the confirm result stops the submit when the user clicks Cancel.
			sb.append(" value=\""+ RESET_TOPAZ_WATCHDOG_OP+"\" name=operation "
			      + "onClick=\"return confirm('Note: Resetting "
			      + WatchdogConfig.getWatchdogDisplayedName() +  " configuration forces the deletion of the "
			      + WatchdogConfig.getWatchdogDisplayedName() +  " main group."
			      + "\\n\\n" + "Click OK to delete the "
			      + WatchdogConfig.getWatchdogDisplayedName() +  " main group."
			      + "\\n" + "Click Cancel to return to SiteScope without deleting the "
			      + WatchdogConfig.getWatchdogDisplayedName() + " main group.'"
			      + ")\"></TD>\n");
			sb.append("<TD></TD>\n");
			sb.append("</TR>");
			sb.append("<TR><TD><B>Note:</B> To delete the " +
			          WatchdogConfig.getWatchdogDisplayedName() + " main group, click Reset Configuration.</TD></TR>");
		}
		sb.append("<TD></TD>\n");
		sb.append("<TR></TR>\n");
		sb.append("<TR><TD>&nbsp;</TD></TR>\n");

		return sb.toString();
	}
	
	public static  void saveWatchdogSettings(
			String pWatchdogSettingsServletURL,
			String pTopazPrefsServletURL,
			PrintWriter outStream)
	{

		outStream.print( "<h3>" + WatchdogConfig.getWatchdogDisplayedName() +
						 " Configuration Result:</h3>" );
		// Flushing sends the heading before configureAll runs, and configureAll gets the same
		// stream for its own output.
		outStream.flush();


		TopazHostsConfigurator.configureAll( true, true, outStream );

		// Checked after configureAll, so the link reflects the state that configuring produced.
		if(WatchdogConfig.isTopazWatchdogConfigured()){
			outStream.print( "<P><A href=" + pWatchdogSettingsServletURL + "> " +
							 "<B> Edit "+ WatchdogConfig.getWatchdogDisplayedName() +
							 " Settings </B> </A>\n" );
		}

		outStream.print( "<P><A href=" + pTopazPrefsServletURL + "> " +
						 "<B> Topaz Server Registration </B> </A>\n" );
	}

	public static  void reset(
			String pWatchdogSettingsServletURL,
			String pTopazPrefsServletURL,
			PrintWriter outStream)
	{
		outStream.print( "<h3>" + WatchdogConfig.getWatchdogDisplayedName() +
						 " Configuration Result:</h3>" );
		outStream.flush();

		boolean bClear = WatchdogConfig.clearWatchdogConfig( outStream,
		                                                     null );
		// Only a true result prints Done; on false this method adds no message of its own and
		// still prints the links.
		if (bClear)
		{
			outStream.print( "<h4>Done.</h4>" );
		}
		outStream.flush();

		// Checked after clearing, so the link appears only if a configuration still remains.
		if(WatchdogConfig.isTopazWatchdogConfigured()){
			outStream.print( "<P><A href=" + pWatchdogSettingsServletURL + "> <B> " +
				 "Edit "+ WatchdogConfig.getWatchdogDisplayedName() +
				 " Settings </B> </A>\n" );
		}

		outStream.print( "<P><A href=" + pTopazPrefsServletURL + "> " +
		 "<B> Topaz Server Registration </B> </A>\n" );
	}

	
	public static String getResetText(String RESET_TOPAZ_WATCHDOG_OP)
	{
		// Same test as the one for the reset button in printWatchdogSection, so the checkbox and
		// the button appear together.
		if( WatchdogConfig.isDefaultWatchdogSettings() )
		{
			return "";
		}
		
		// The checkbox starts checked, so a submitted form sends resetTopazWatchdog=true unless
		// the user unchecks it.
		return "<TR>" +
				"<TD>" +
				"<input type=checkbox name=resetTopazWatchdog value=true checked>" +
				RESET_TOPAZ_WATCHDOG_OP +
				" (forces the deletion of the " +
				WatchdogConfig.getWatchdogDisplayedName() + " main group)<BR>\n" +

				"<TR><TD>" +
				"<B>Note</B>: So that " +
				WatchdogConfig.getWatchdogDisplayedName() + " functions correctly, please ensure that the " +
				TopazInfo.getTopazName() + " settings are valid.";
	}


	/**
	 * Translates intVersion to a string.
	 */
	private static String getBacVersionAsString( int intVersion )
	{
		// Versions are encoded as major*10+minor, for example 45 gives "4.5". Any other value,
		// including UNKNOWN, gives "Unknown".
		switch( intVersion )
		{
			case WatchDogSiteScopeApi.enumVersion.BAC_45:
				return "4.5";
			case WatchDogSiteScopeApi.enumVersion.BAC_50:
				return "5.0";
			case WatchDogSiteScopeApi.enumVersion.BAC_60:
				return "6.0";
			default:
				return "Unknown";
		}
	}
}
