/*
 * Serves one TCP connection from a central agent: it registers the peer's address as a central
 * agent, reads lines until end of stream or until interrupt clears the flag, and ends by closing
 * the streams and deleting that central agent. In single-central-agent mode each line is a header
 * and body, and event bodies carry the agent's time in front. Otherwise every line is an event
 * body. Each parsed event registers or refreshes its target IP as a remote agent, adds to the
 * event count and goes to the port's listener. The repository, statistics and listener are looked
 * up by port on every use, so init must run before handleConnection.
 */
package com.melsaro.sitescope.ems.bmc.patrol.pti;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.bmc.patrol.AbstractListenerProxy;
import com.melsaro.sitescope.ems.bmc.patrol.PtiServiceRepository;
import com.melsaro.sitescope.ems.bmc.patrol.agents.AgentsRepository;
import com.melsaro.sitescope.ems.bmc.patrol.agents.OneCentralAgentRepository;
import com.melsaro.sitescope.ems.bmc.patrol.statistics.StatisticsCollector;
import com.melsaro.sitescope.ems.bmc.patrol.wrappers.SeperateMessage;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.services.tcp.TCPServerConnectionHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class PTIStreamHandler implements TCPServerConnectionHandler {

	private PTIProtocolParser parser = null;
	private Log logger = LogFactory.getEasyLog(PTIStreamHandler.class);
	private final String EVENT_HEADER = "EVENT";
	private final String NEW_AGENT_HEADER = "REMOTE_AGENT";
	private final String NOTIFY_HEADER = "NOTIFY_ALIVE";
	private BufferedReader centralAgentMessages;
	private Socket ptiSocket;
	private String ptiSocketHost;
	private Thread connectionThread;
	private InputStreamReader reader;
	
	
	private short port;
	
	

	boolean continueFlag = true;
	
	
	public void init(short port){
		this.parser = new PTIProtocolParser();
		this.port = port;
	}
	
	private StatisticsCollector getStatisticsCollector(){
		return PtiServiceRepository.getInstance().getServiceForPort(this.port).getStatisticsCollector();
	}
	private AgentsRepository getAgentsRepository(){
		return PtiServiceRepository.getInstance().getServiceForPort(this.port).getAgentsRepository();
	}
	private AbstractListenerProxy getAbstractListenerProxy(){
		return PtiServiceRepository.getInstance().getServiceForPort(this.port).getListenerProxy();
	}
	
	
	public void handleConnection(Socket sc) {
		try {
			// The 5 second read timeout lets an idle loop wake up and recheck continueFlag; a
			// timeout is caught and the loop simply continues.
			sc.setSoTimeout(5000);
			connectionThread =  Thread.currentThread();
			ptiSocket = sc;
			ptiSocketHost = ptiSocket.getInetAddress().getHostAddress();
			// Must come before any message is read: the N-central repository finds the central
			// agent by this host when a remote agent is added, and would fail if it were not yet
			// created.
			getAgentsRepository().createCentralAgent(ptiSocketHost);
			
			// set agent messages
			InputStream stream  = sc.getInputStream();
			reader = new InputStreamReader(stream);
			centralAgentMessages  = new BufferedReader(reader);
			
			String str = null;
			String header = null;
			String body = null;
			
			logger.info("Starting to read from central agent socket");
			
			// read messages from the agent
			while (continueFlag) {
				
				str = null;
				try{
					str = centralAgentMessages.readLine();
				}catch(SocketTimeoutException e){
					continue;
				}
				
				if (str == null) {
					// end of stream, the central agent closed the connection
					break;
				}
				if (logger.isDebugEnabled()){
					logger.debug("Reading line: " + str);
				}
				
				// The value "-1" means the line carried no agent time, so the event's EMS time is
				// left as set by the event.
				String agentCurrTime = "-1";
				if (getAgentsRepository() instanceof OneCentralAgentRepository){
					SeperateMessage seperateMessage = parser.parseMessage(str);
					header = seperateMessage.getHeader();
					body = seperateMessage.getBody();
					// in case of 'OneCentralAgentRepository' handler mode we use the current time that appended to the events
					if (header.equals(EVENT_HEADER)) {
						// the date and the body (event data) are seperated with |
						int currTimeIndex = body.indexOf("|");		
						// For a body "1700000000.0|rest", agentCurrTime becomes "1700000000.0" and
						// the body becomes "rest"; a body without "|" makes substring throw and
						// ends the connection.
						agentCurrTime = body.substring(0, currTimeIndex);
						body = body.substring(currTimeIndex + 1);
					}
				}else{
					// In this mode every line is treated as an event, so the REMOTE_AGENT and
					// NOTIFY_ALIVE branches below never match.
					header = EVENT_HEADER;
					body = str;
				}
				
				
				
				
				//check if is event header
				if (header.equals(EVENT_HEADER)) {
					if (logger.isDebugEnabled()){
						logger.debug("The message is an event message.");
					}

					AbstractEvent ev = parser.parseEvent(body);	
					String targetIp = null;
					
					if (ev != null) {
						
						// Set correct time to event
						if (!agentCurrTime.equals("-1")){
							try{
								// Going through Double accepts a decimal time, so "1700000000.5"
								// becomes 1700000000. On a bad number, only the error is logged
								// and the event is still registered and pushed, just without this
								// time.
								ev.setEmsTime(new Double(agentCurrTime).longValue());
							}catch(NumberFormatException e){
								logger.error("Number Format Error in one of the agent with current time : "+ agentCurrTime + ".Skipping the event.");
							}
						}
						
						targetIp = ev.getValue("bmcTargetIP");
						// New IPs go through registerRemoteAgent, which counts them and attaches
						// them to this central agent. Known IPs are refreshed instead, because
						// only updateAgentStatusToActive renews lastNotifyTime for an agent that
						// is still active.
						if (getAgentsRepository().getRemoteAgentsMap().get(targetIp) == null) {
							getAgentsRepository().registerRemoteAgent(ptiSocketHost,targetIp);
						} else {
							getAgentsRepository().updateAgentStatusToActive(targetIp);
						}
						getStatisticsCollector().incrementEventsCount();
						getAbstractListenerProxy().getListener().pushEvent(ev);
					} else {
						logger.error("Failed to create an event");
					}
				}
				if (header.equals(NEW_AGENT_HEADER)) {
					if (logger.isDebugEnabled()){
						logger.debug("The message is a new agent connection inform.");
					}
					String ip = body;
					// remote agent is in it's first communication with agent, update its status
					getAgentsRepository().registerRemoteAgent(ptiSocketHost, body);
				}
				
				if (header.equals(NOTIFY_HEADER)){
					if (logger.isDebugEnabled()){
						logger.debug("The message is notify message.");
					}
					String ip = body;
					if (getAgentsRepository().getRemoteAgentsMap().get(ip) == null ){
						getAgentsRepository().registerRemoteAgent(ptiSocketHost, ip);
						// A newly registered agent already gets the current time from its
						// constructor, so no refresh is needed.
						continue;
					}else{
						getAgentsRepository().updateAgentStatusToActive(ip);
					}
					
				}
			}
		}catch(SocketException se) {
			if (logger.isDebugEnabled()){
				logger.debug("Got Socket Exception because of closing of socket");
			}
			// SocketException is caught before IOException because it is a subclass; the finally
			// block still runs close after each return.
			return;
		} catch (IOException e) {
			if (logger.isDebugEnabled()){
				logger.debug("IO Exception because of closing of socket");
			}
			return;
		} catch (Exception e) {
			logger.fatal("Unknown Exception has occured in one of the recieved events."+ e.getMessage());
			return;
		} finally {
			close();
		}
	}

	
	/**
	 * Called only from the finally block of handleConnection, once per connection, after the read
	 * loop has ended.
	 */
	private synchronized void close(){
		try{
			if (centralAgentMessages != null){
				centralAgentMessages.close();
			}
			if (ptiSocket != null && !ptiSocket.isClosed()){
				ptiSocket.close();
			}
		}catch(IOException e){
			if (logger.isDebugEnabled()){
				logger.debug("an error occurred during close handler" + e.getMessage(),e);
			}
		}
		// in some situations the service could be shutdown so we must check the service still exists (or getAgentsRepository() will fail)
		if (PtiServiceRepository.getInstance().isExistsServiceForPort(port)){
			// In single-central-agent mode the host is ignored and the one central agent is
			// removed with all of its remote agents.
			getAgentsRepository().deleteCentralAgent(ptiSocketHost);
		}
		logger.debug("Finished delete of stream");
	}
	
	/**
	 * Ending the loop here is not immediate: the flag is seen only after the current readLine
	 * returns a line or times out, at most about 5 seconds on an idle socket.
	 */
	public void interrupt(){
		
		if (logger.isDebugEnabled()){
			logger.debug("Changing continue listen flag to false;");
		}
		this.continueFlag = false;
		
	}
}
