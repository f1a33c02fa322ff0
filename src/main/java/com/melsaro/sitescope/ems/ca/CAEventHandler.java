/*
 * Serves one connection from the event source by reading binary messages one after another. Each
 * message is decoded into an XDR event structure, its string properties are copied into a
 * SimpleEvent, and that event is handed to the context's handler helper. The read loop continues
 * until any exception is thrown, including end of stream, and then the input stream is closed. A
 * message that decodes to null is logged and skipped without ending the loop.
 */
package com.melsaro.sitescope.ems.ca;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.ca.event.ca_event_t;
import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.Handler;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.HandlerContext;
import com.melsaro.sitescope.ems.core.tools.tcp.parser.BinaryMessageReader;

import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class CAEventHandler implements Handler
{
    private static final String MESSAGE_TEXT = "CAMessage_Text";
    private static final String MESSAGE_NODE = "CAMessage_Node";
    
    private static final String EVENT_SEND_TIME = "EventSendTime";
    
    /**
     * The null entry ends the list, and both loops below stop at it, so any new required name must
     * be placed before it.
     */
    private static final String[] s_aRequiredProperties = { MESSAGE_TEXT, MESSAGE_NODE, null };
    
	private static Log s_Logger = LogFactory.getEasyLog( CAEventHandler.class );	
    
	public void handleConection( HandlerContext context )
	{
		// Only the catch blocks clear this flag, so the loop runs until a read, decode or handling
		// step throws.
		boolean bSuccess = true;
		ca_event_t xdrEvent = new ca_event_t();
		s_Logger.debug("Handling connection");
		
		BinaryMessageReader reader = new BinaryMessageReader( context.getInputStream() );
				
		while ( bSuccess )
		{
			try
			{
				xdrEvent = ca_event_t.decode( reader.readMessage() );
				if ( xdrEvent != null )
				{
					s_Logger.debug( "The XDR structure is OK" );
					context.getHandlerHelper().update( parseXdr( xdrEvent ) );
					s_Logger.debug( "The event has been sent" );
				}
				else
				{
					s_Logger.error( "Failed to decode the event" );
				}
			}
			catch ( EOFException e )
			{
				bSuccess = false;
				s_Logger.info( "Warning: End of file reached, exception " + e, e );
			}
			catch ( IOException e )
			{
				bSuccess = false;
				s_Logger.info( "Warning: IO exception " + e, e );
			}
			catch ( XDRException e )
			{
				bSuccess = false;
				s_Logger.error( "Failed to create the XDR struct, exception " + e, e );
			}
			catch ( Throwable e )
			{
				bSuccess = false;
				s_Logger.error( "Exception " + e, e );
			}
		}
		
		try
		{
			// Runs however the loop ended, so the input stream is closed once reading stops.
			context.getInputStream().close();
			s_Logger.debug( "Closing the connection" );
		}
		catch ( IOException e )
		{
			s_Logger.error( "Exception " + e, e );
		}
	}
	
	/**
	 * Parses the XDR structure and creates a flexible event based on that
	 * @param xdrEvent
	 * @return the event based on the XDR, or null if a required field is missing
	 */
	private SimpleEvent parseXdr( ca_event_t xdrEvent )
	{
		s_Logger.debug( "Parsing the xdr and creating a new event" );
		
		SimpleEvent event = new SimpleEvent();
		
		// getting the event data
		PropertyBag bag = xdrEvent.get_dataBag();

		// Ems Time
		String sEventSendTime = EVENT_SEND_TIME;
		
		Variant vtEventSendTime = bag.get( sEventSendTime );
		
		if ( vtEventSendTime != null && vtEventSendTime.is_as_string_set() )
		{
    		// A value that is not a decimal long makes Long.valueOf throw NumberFormatException.
    		// That exception leaves parseXdr and ends the connection's read loop through the
    		// Throwable catch.
    		long lEmsTime = Long.valueOf( vtEventSendTime.get_as_string() ).longValue();
    		s_Logger.debug( sEventSendTime + " is " + lEmsTime );
    		event.setEmsTime( lEmsTime );			
			s_Logger.debug( "Ems time diff is " + event.getEmsTimeDiff() );		
		}
		else
		{
			s_Logger.info( "Warning: No Ems time for the event" );
		}
		
		// getting the event properties
		Iterator iter = bag.entrySet().iterator();
		
		s_Logger.debug( "Message arrived: {" );
		
		while ( iter.hasNext() )
		{
			Map.Entry entry = (Map.Entry)iter.next();
			
			Variant vtValue = (Variant)entry.getValue();
			
			// Entries whose variant holds no string value are left out of the event.
			if ( vtValue.is_as_string_set() )
			{
				event.addEntry( entry.getKey().toString(), vtValue.get_as_string() );
				
				s_Logger.debug( entry.getKey().toString() + "=" + vtValue.get_as_string() );				
			} 
		}
		s_Logger.debug( "}" );		
		
		// The check runs after all entries have been copied, so an event missing CAMessage_Text or
		// CAMessage_Node is built and then dropped.
		if ( !checkRequiredFields( bag ) )
		{
			s_Logger.error( "One of the required fields " + requiredFieldsToString() + " is missing, ignoring the event" );
			return null;
		}
		s_Logger.debug( "Finished to parse the event" );
		
		return event;
	}
	
	private boolean checkRequiredFields( PropertyBag bag )
	{
		if ( bag == null ) return false;
        
		for ( int iPropertiesCounter = 0 ; s_aRequiredProperties[ iPropertiesCounter ] != null ; iPropertiesCounter++ )
		{
            Variant vtValue;
			// A required field that is present but holds no string value counts as missing.
			if ( ( vtValue = bag.get( s_aRequiredProperties[ iPropertiesCounter ] ) ) == null 
                  || !vtValue.is_as_string_set() )
			{
				return false;	
			}
		}
		
		return true;		
	}
	
	private String requiredFieldsToString()
	{
		// With the current list this yields "{ CAMessage_Text, CAMessage_Node }".
		String sResult = "{ ";
		
		for ( int iPropertiesCounter = 0 ; s_aRequiredProperties[ iPropertiesCounter ] != null ; iPropertiesCounter++ )
		{
			if ( iPropertiesCounter > 0 )
			{
				sResult += ", ";				
			}
			
			sResult += s_aRequiredProperties[ iPropertiesCounter ];
		}
		
		sResult += " }";
		
		return sResult;
	}
}
