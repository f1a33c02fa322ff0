/*
 * Queues scripts for verification on sandbox machines over JMS topics and tracks each one until a
 * result arrives or its wait times out. Scripts enter through addScript, which saves them before
 * queuing. They are also reloaded from the queue folder at construction and picked up from the
 * external queue folder on every loop pass. Each pass of run pings the publisher topic and sleeps
 * so that replies, decoded in onMessage and handed to SandboxMessageHandler, can call
 * registerSandBox. It then unzips the head script and publishes it to a round-robin sandbox,
 * recording it in the waiting table under its request ID. setScriptStatus stores a result and
 * drops the script from the queue, disk and waiting table, while checkWaitingQueueTimeOut requeues
 * scripts that waited too long.
 */
package com.melsaro.topaz.scriptrepository;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptFilesFilter;
import com.melsaro.topaz.agent.sboxdata.sbox_body_t;
import com.melsaro.topaz.agent.sboxdata.sbox_header_t;
import com.melsaro.topaz.agent.sboxdata.sbox_message_t;
import com.melsaro.topaz.agent.sboxdata.sbox_vdata_t;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryException;
import com.melsaro.topaz.util.BizProcessUtilsCommon;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.util.io.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

class SandboxQueueThread implements Runnable , MessageListener  , ExceptionListener
{
	private Category					m_category			= null;
	/**
	 * Request ID to WaitingScript for each script already published and awaiting a result; entries
	 * leave through setScriptStatus, abortScript or the timeout check.
	 */
	private Hashtable					m_waitingForVerify	= null;	
	/**
	 * Pending scripts in send order; run always sends index 0, and a script leaves only after a
	 * successful publish or through abortScript.
	 */
	private Vector						m_scriptToSend		= null;
	/**
	 * Sandboxes that answered the latest ping, each name mapped to itself; cleared before every
	 * ping, so it only reflects the most recent replies.
	 */
	private Hashtable					m_sandboxs			= null;
	private	ScriptRepositoryConfigurator		m_config			= null;
	public	static final String SANDBOX_SUBJECT_SUBSCRIPTION		= "ScriptRepository";
	public	static final String SANDBOX_SUBJECT_PUBLISHER			= "Sandbox";
	private	static final String m_sandboxFolderName					= "SandBox";
	/**
	 * Last round-robin position; starting at -1 makes the first pick index 0.
	 */
	private int							m_currentSandboxInedx 		= -1;
    private PersistentQueueHelper		m_persistHelper				= null;
    /**
     * Joins customer ID, script name and version into a request ID, and splits it back in
     * getScriptContextObj.
     */
    public	static final String SANDBOX_REQUEST_PARAM_DELIMITER	= "@@@";
    
    public static final String 		TOPAZ_JMS_CONN_FACTORY = "DEFAULT_PROJECT_TOPAZ_JBOSS";
    private TopicConnection 		_jmsConnection;
    private TopicSession 			_jmsSession;
    private TopicSubscriber 		_subscriber;
    private TopicPublisher 			_publisher;
    /**
     * Set true only once _initJMS finishes all its steps and cleared by onException; run retries
     * _initJMS on every pass while it is false.
     */
    private boolean					_jmsActive = false;
    
	SandboxQueueThread(ScriptRepositoryConfigurator config )
	{
		m_category				= Log4jCategoryFactory.getInstance(SandboxQueueThread.class);
		m_waitingForVerify		= new Hashtable();
		m_sandboxs 				= new Hashtable();
		m_scriptToSend			= new Vector();
		m_config 				= config;
		m_persistHelper			= new PersistentQueueHelper(m_config);
		
		// Both queue folders are created up front so the persistence helper and the directory
		// scans find them.
		File destFolder = new File(m_config.getSandboxExtQueueFolder());
		if(!destFolder.exists())
			destFolder.mkdirs();
			
		File queueFolder = new File(m_config.getSandboxQueueFolder());
		if(!queueFolder.exists())
			queueFolder.mkdirs();
			
		_initJMS();
		// Runs after _initJMS, and uses addScriptToQueue rather than addScript, so scripts already
		// on disk are queued without being saved again.
		loadPersistentScripts();
	}
	
    private void loadPersistentScripts()
    {
    	// Any exception, including one from a single script, ends the loop and is only logged, so
    	// scripts after it in the array are not queued.
    	try
		{
			File destFolder = new File(m_config.getSandboxQueueFolder());
			ScriptContext[] scripts= m_persistHelper.getScriptsFromDir(destFolder,false);
			for(int i=0; i<scripts.length;i++)
			{
				ScriptContext script = scripts[i];
				addScriptToQueue(script);
			}
		}
    	catch (Exception e) 
		{
    		m_category.error("failed to load persistent scripts." , e);
		}
     }
   
    private void checkExternalQueue()
    {
    	try
		{
			File destFolder = new File(m_config.getSandboxExtQueueFolder());
			ScriptContext[] scripts= m_persistHelper.getScriptsFromDir(destFolder,true);
			for(int i=0; i<scripts.length;i++)
			{
				ScriptContext script = scripts[i];
				// Uses addScript, so each external script is saved by the persistence helper
				// before it joins the pending queue.
				addScript(script);
			}
		}
    	catch (Exception e) 
		{
    		m_category.error(":checkExternalQueue failed to load persistent scripts." , e);
		}
     }
    
	/**
	 * Requires an active JMS session. The sleep gives replies, arriving on the listener thread,
	 * time to refill m_sandboxs; if the reply timeout passes with no registrations,
	 * NoSandBoxSubscribersException tells run to wait for the next pass.
	 */
	private void sendPingToSandBoxes() throws XDRException, javax.jms.JMSException, InterruptedException, NoSandBoxSubscribersException
	{
		m_sandboxs.clear();
		// request type 4: ping
		sbox_header_t 	header  = new sbox_header_t(4,"ping",0,"");
		sbox_message_t 	message = new sbox_message_t(header);
		BytesMessage byteMsg = _jmsSession.createBytesMessage();
		byteMsg.writeBytes(message.encode());
		_publisher.send(byteMsg);
		m_category.debug("sendPingToSandBoxes() sent PING to sandboxes. see who is on.");
		Thread.currentThread(); Thread.sleep(m_config.getSandboxReplyTimeout());
		if(m_sandboxs.size()==0)
			throw new NoSandBoxSubscribersException("No Sandbox found , will try in 20 sec.");
		
	}
	
	String getLocalHostName()
	{
		// Falls back to "unknown" when the host name cannot be resolved, so callers always get a
		// non-null string.
		String localHost = "unknown";
		try
		{
			localHost = InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e)
		{
			m_category.error("getLocalHostName() could not resolve local host name");
		}
		return localHost;
	}
	/**
	 * Publishes the abort on the ScriptRepository topic, the one this object subscribes to,
	 * through a short-lived publisher that is closed after the send. Failures are logged and never
	 * rethrown.
	 */
	private void sendAbortScript(ScriptContext scriptCtx)
	{
		String requestID="";
		requestID = getRequestID(scriptCtx);
		try
		{
			long start = System.currentTimeMillis();
			// request type 5: abort
			sbox_header_t 	header = new sbox_header_t(5,requestID,0,getLocalHostName());
			sbox_message_t 	message = new sbox_message_t(header);
			Topic topic = _jmsSession.createTopic(SANDBOX_SUBJECT_SUBSCRIPTION);
			TopicPublisher internal_publisher = _jmsSession.createPublisher(topic);
			BytesMessage byteMsg = _jmsSession.createBytesMessage();
			byteMsg.writeBytes(message.encode());
			internal_publisher.send(byteMsg);			
			internal_publisher.close();
			long end = System.currentTimeMillis();
			m_category.debug("sendAbortScript() sent ABORT to all repository machines with request="
					+requestID+ " subject="+SANDBOX_SUBJECT_PUBLISHER+" took="+(end-start) +" millisec.");
		}
		catch (Exception e) 
		{
			m_category.error("sendAbortScript() failed to send ABORT message to repositories request:"+
					requestID, e);
		}
		
	}
	
	private void _initJMS()
	{
        try
        {
    		// Any failure before setJMSActive(true) leaves JMS marked inactive, so run calls this
    		// again after its next sleep; JNDI failures are logged at info level, all others at
    		// error level.
    		InitialContext jndiContext = null;
			jndiContext = BizProcessUtilsCommon.getInitialContext();
	        Object ref = jndiContext.lookup( TOPAZ_JMS_CONN_FACTORY );
	        TopicConnectionFactory factory = (TopicConnectionFactory) PortableRemoteObject.narrow(ref, TopicConnectionFactory.class);

	        _jmsConnection = factory.createTopicConnection();

	        // The subscriber listens on ScriptRepository for replies and the publisher sends on
	        // Sandbox, so requests and replies travel on separate topics.
	        _jmsConnection.start();
	        _jmsSession = _jmsConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	               
	        _jmsConnection.setExceptionListener(this);	
	        
	        Topic subTopic = _jmsSession.createTopic(SANDBOX_SUBJECT_SUBSCRIPTION);
	        Topic pubTopic = _jmsSession.createTopic(SANDBOX_SUBJECT_PUBLISHER);
			_subscriber = _jmsSession.createSubscriber(subTopic);	
			_subscriber.setMessageListener(this);
			_publisher= _jmsSession.createPublisher(pubTopic);
			setJMSActive(true);
			m_category.info("JMS Connection and Session created successfully");
        }
        catch (NameNotFoundException e)
        {
        	m_category.info("Could not get the Topaz JMS JNDI object will try in 20 sec."+e.getMessage());
        }
        catch (NamingException e)
        {
        	m_category.info("Could not get the Topaz JMS JNDI object will try in 20 sec."+e.getMessage());
        }
        catch (Exception jmde)
        {
        	m_category.error("Failed to init JMS reciever and producer." , jmde);
        }

	}

	/**
	 * Only marks JMS inactive; reconnection happens on the next pass of run.
	 */
	public void onException(JMSException e) 
	{
		m_category.error("There was an error with JMS connection." , e);
		setJMSActive(false);
	}
	private boolean IsJMSActive()
	{
		return _jmsActive;
	}
	private void setJMSActive(boolean active)
	{
		this._jmsActive=active;
	}
	public void run() 
	{
		// Advances by the refresh interval each pass. With a 5000 ms interval and a 60000
		// verification timeout, the check first runs on pass 13, when the counter reaches 60000,
		// and then every 12 passes after the reset.
		int timeoutCounter=0;
        while (true)
        {
			m_category.debug ("Heartbit from repository main loop");
			if(IsJMSActive())
			{
				// Each script gets a fresh ping first, so it is sent only to a sandbox that
				// answered just before.
				while (m_scriptToSend.size()>0)
				{
					ScriptContext scriptToSend = null;
					try
					{
						sendPingToSandBoxes();
						try
						{
							scriptToSend	= ((ScriptContext)m_scriptToSend.get(0));
							m_category.debug("main loop, processing script="+scriptToSend);
						}
						catch (Exception e)
						{
							// Covers the queue being emptied by another thread, for example
							// abortScript, between the size check and the get.
							m_category.debug("Failed to get the first item in SANDBOX Queue, probably Queue is empty"); break;
						}
						sendScript(scriptToSend);
					}
					catch (NoSandBoxSubscribersException e)
					{
						m_category.debug(e.getMessage());
						break;
					}
					catch (Exception e)
					{				
						 m_category.error("Failed to publish script to sandbox. "+ 
								 "will try in 20 sec, script remains in queue.", e); 
						// Moves the failed script to the tail so the next pass tries others first:
						// a queue [A, B] where A fails becomes [B, A].
						if (scriptToSend != null && m_scriptToSend.remove(scriptToSend))
							m_scriptToSend.add(scriptToSend);
						break;
					}
				}
			}
			else
			{
				_initJMS();
			}			
			try
			{
				// Sleeps even when JMS is inactive or the queue is empty, setting the pace for
				// reconnect attempts and external-queue scans.
				Thread.currentThread(); Thread.sleep(m_config.getQueueRefreshInterval());
			}
			catch(InterruptedException e )
			{
				m_category.error(
					"Error occurred while going to sleep (end of work loop)", e); 
			}
	        checkExternalQueue();
	        
	        if(timeoutCounter>= m_config.getVerificationTimeout())
	        {
	        	checkWaitingQueueTimeOut();
	        	timeoutCounter =0;
	        }
	        timeoutCounter+= m_config.getQueueRefreshInterval();
        }
		 
	}

	/**
	 * Holds the table's lock while it iterates, and removes through the iterator so the walk stays
	 * valid. An entry sent at 1000 with a 60000 timeout is requeued on the first check at or after
	 * 61000. The script goes back on the pending queue for a resend.
	 */
	private void checkWaitingQueueTimeOut()
	{

        synchronized (m_waitingForVerify)
        {
	        m_category.debug("start looking for scripts timeout, should be resent");
	        Iterator valuesIt = m_waitingForVerify.values().iterator();
	        while(valuesIt.hasNext())
	        {
	        	WaitingScript waitingScript = (WaitingScript) valuesIt.next();
				long sent =waitingScript.getSentTime();
				if ((sent + m_config.getVerificationTimeout())<=System.currentTimeMillis())
				{
					ScriptContext scriptToSend = waitingScript.getScript();
					if(scriptToSend!=null)
					{
						addScriptToQueue(scriptToSend);
					    m_category.debug(" Script waited too much time resending it. script:"+scriptToSend.getScriptName());
					}
					valuesIt.remove();
				}
			}		        
        }
        
	}	
	
	/**
	 * Looks only in the waiting table, so a script still pending in m_scriptToSend is reported as
	 * absent.
	 */
	public boolean scriptExistInQueue(String requestKey)
	{
		if(m_waitingForVerify.get(requestKey)==null)
		{
			m_category.debug ("scriptExistInQueue() could not find request in waiting queue exsiting. request="+requestKey);
			return false;
		}
		else return true;
	}
	public void addScript(ScriptContext scriptCtx) throws IOException
	{
		// An IOException from saving propagates before queuing, so an unsaved script never enters
		// the queue.
		m_persistHelper.saveScriptToDisk(scriptCtx);
		m_category.debug("addScript() script saved to disk in SanboxQueue folder script="+scriptCtx);
		addScriptToQueue(scriptCtx);
	}
	private void addScriptToQueue(ScriptContext scriptCtx)
	{
		m_scriptToSend.add(scriptCtx);
		m_category.debug("addScriptToQueue() script added to SANDBOX Queue script="+scriptCtx);
	}	
	
	/**
	 * getRequestID is called last, so a context without a version is removed from the queue and
	 * disk before the IllegalArgumentException is thrown.
	 */
	public void abortScript(ScriptContext scriptCtx )
	{
		m_scriptToSend.remove(scriptCtx);
		m_persistHelper.deleteScriptFromDisk(scriptCtx);
		m_waitingForVerify.remove(getRequestID(scriptCtx));

	}
	
	protected void finalize() throws Throwable  
	{
        // The session is closed before the connection it was created from.
        if( _jmsSession != null)
        	_jmsSession.close();
		if(_jmsConnection !=null)
			_jmsConnection.close();
	}	
	
    private void sendScript(ScriptContext scriptCtx)
    		throws FileNotFoundException, ScriptRepositoryException, 
    		XDRException, IOException, SAXException, NoSandBoxSubscribersException, JMSException 
    {
    	m_category.debug("sendScript() method started script is "+ scriptCtx);

        // The checks run in a fixed order: registered sandbox, then customer policy, then script
        // file. A missing sandbox leaves the script queued for the next pass.
        File 	scriptFile 		= scriptCtx.getScriptFile();
        int 	customerID 		= scriptCtx.getCustomerID();
		String 	customerPolicy	= ScriptRepositoryManager.getInstance().getCustomerPolicyXML(customerID);
		

		if (m_sandboxs.size() == 0)
			throw new NoSandBoxSubscribersException("no sanbox subscribers found script remains in queue.");
    	if (customerPolicy == null )
			throw new NullPointerException("customer policy XML content is null.");
		if (scriptFile == null || !scriptFile.exists())
			throw new FileNotFoundException("script file is null or not exist.");
		
		String requestID	= getRequestID(scriptCtx);
		String tempDir		= getScriptTempDir(scriptCtx);
		String sandboxDir	= getSandboxTempDir(scriptCtx);
		// The temp folder is emptied if present, so files from an earlier attempt at the same
		// version cannot mix with the new extraction.
		File destFolder = new File(tempDir);
		if(destFolder.exists())
			com.melsaro.util.io.FileUtils.emptyDirectory(destFolder.getAbsolutePath());
		else
			destFolder.mkdirs();
		
		ZipUtils.extractZipFile(scriptFile,tempDir);

		// Removes extracted files the filter does not accept for this script name before the
		// folder is offered to a sandbox.
		ScriptFilesFilter filter = new ScriptFilesFilter(destFolder, scriptCtx.getScriptName());
		filter.deleteExtraFiles();

		String sandboxName = getFreeSandBoxMachine();
		if(sandboxName.length() >0)
		{
			m_category.debug("sendScript() found sandbox:"+sandboxName +" sending script:"+scriptCtx);
			// request type 0: new script
			sbox_header_t 	header  = new sbox_header_t(
					0, requestID,0,sandboxName);
			sbox_body_t 	body    = new sbox_body_t();
			sbox_vdata_t 	data    = new sbox_vdata_t(
					scriptCtx.getScriptName(),sandboxDir,customerPolicy);
			body.set_vdata(data);
			sbox_message_t message = new sbox_message_t(header,body);
			// Recorded as waiting before the publish; if the send throws, this entry stays and the
			// script also stays queued, and run moves it to the tail.
			WaitingScript waitingScript = new WaitingScript(scriptCtx, System.currentTimeMillis()); 
			m_waitingForVerify.put(requestID, waitingScript);
			BytesMessage byteMsg = null;
			byteMsg = _jmsSession.createBytesMessage();
			byteMsg.writeBytes(message.encode());
			_publisher.send(byteMsg);
			m_category.debug("sendScript() script sent successfully to sandbox:"+sandboxName+
					";requestID:"+requestID+";sandboxDir:"+sandboxDir);
			// Removal from the pending queue happens only after a successful send.
			m_scriptToSend.remove(scriptCtx);
		}
		else
			throw new NoSandBoxSubscribersException(
					"JmdrvHadlerThread:the sandbox name returned from getFreeSandbox() is empty.");
    }
	
	private void deleteTempFolder(ScriptContext scriptCtx)
	{
		String tempDir = getScriptTempDir(scriptCtx);
		try
		{
			com.melsaro.util.io.FileUtils.deleteDirectory(tempDir);		
		}
		catch (IOException e)
		{
			m_category.error(
					"deleteTempFolder() failed to delete script temp dir " 
					+ tempDir , e);
		}	
	}
	/**
	 * Example: base dir /data, customer 7, script login, version 3 give
	 * /data/SandBox/7/login/3/login. The message carries the parent folder, while extraction uses
	 * this one.
	 */
	private String getScriptTempDir(ScriptContext scriptCtx)
	{
		return  getSandboxTempDir(scriptCtx) + File.separator+ scriptCtx.getScriptName();
	}
	private String getSandboxTempDir(ScriptContext scriptCtx)
	{
		String 	sandboxVersionDir = null;
		// Versions keep separate folders, so a new version does not overwrite files from an
		// earlier one.
		if(scriptCtx.getVersion() == null || scriptCtx.getVersion().length() == 0)
			throw new IllegalArgumentException(
					"Script object doesnt contain version. script="+ scriptCtx);	

		sandboxVersionDir= scriptCtx.getVersion();
		return  m_config.getBaseDir() + 
			File.separator + m_sandboxFolderName +
			File.separator + scriptCtx.getCustomerID() +
			File.separator + scriptCtx.getScriptName()+
			File.separator + sandboxVersionDir;
	}		
	public void onMessage(Message message)
	{
		try
		{
			m_category.debug ("Start of onMessage method:");

	        // Assumes every message is a BytesMessage. Any cast, decode or handler failure is
	        // logged, and the message is dropped.
	        BytesMessage byteMsg = (BytesMessage) message;
	        byte[] bytes = new byte[(int)byteMsg.getBodyLength()];
	        byteMsg.readBytes(bytes);
			sbox_message_t 		s_message = sbox_message_t.decode(bytes);
			SandboxMessageHandler handler = new SandboxMessageHandler(this);
			handler.handleSandBoxMessage(s_message);
			m_category.debug("End of onMessage method:");
		}
		catch(Exception e)
		{
			m_category.error ("Failed to handle message", e);
		}
		
	}
    void registerSandBox(String sboxName)
    {
		// A repeated name overwrites its own entry, so duplicate replies count once.
		m_sandboxs.put(sboxName, sboxName);
		m_category.debug("registerSandbox() added sandbox "+sboxName+"."+printSandBoxList());
    }
	void unregisterSandBox(String sboxName)
	{
        synchronized (m_sandboxs)
        {
            m_sandboxs.remove(sboxName);
        }
		m_category.debug("unregisterSandbox() removing sandbox "+sboxName+"."+printSandBoxList());
	}
	/**
	 * Names appear in hash order with a trailing comma, for logging only.
	 */
	private String printSandBoxList()
	{
		String sandboxName;
		Enumeration enumeration = m_sandboxs.keys();
		String sandboxes = "current sandbox list:";
		while (enumeration.hasMoreElements())
		{
			sandboxName =(String)enumeration.nextElement();
			sandboxes +=sandboxName+",";
		}
		return sandboxes;
	}	
	// round-robin over the sorted sandbox names
	private String getFreeSandBoxMachine()
	{
		String sandboxName = "";
        synchronized (m_sandboxs)
        {
			if(m_sandboxs.size() == 0)
				return "";
			m_currentSandboxInedx = ( m_currentSandboxInedx+1) % m_sandboxs.size();
			m_category.debug("current sanbox index is "+m_currentSandboxInedx);
	        String[] sandboxes = (String[]) m_sandboxs.keySet().toArray(new String[0]);
			Arrays.sort(sandboxes);
	        for (int ind=0; ind< sandboxes.length;ind ++)
	        {
				sandboxName = sandboxes[ind];
				if(m_currentSandboxInedx == ind)
				{
					m_category.debug("sandbox index match "+ind);
					break;
				}
	        }
			return sandboxName;
        }
	}

	
	/**
	 * Synchronized on this object, not on the table. Unknown request IDs are ignored, such as ones
	 * already removed by a timeout or by an earlier result.
	 */
	synchronized void setScriptStatus(String 		reuqestKey,
									  String 		verifyReport,
									  int    		scriptStatus)
									   
	{
  		m_category.debug ("setScriptStatus() called reqID="+ String.valueOf(reuqestKey) + " \nstatus="+ 
  				String.valueOf(scriptStatus) + " \nreport="+ verifyReport);
 		ScriptContext scriptCtx = null;
		
		if(m_waitingForVerify.get(reuqestKey)==null)
		{
			m_category.debug("setScriptStatus() could not find request in waiting queue exsiting.");
		return;
		}
		WaitingScript waitingScript = (WaitingScript)m_waitingForVerify.get(reuqestKey);
		scriptCtx = waitingScript.getScript();
		if(scriptCtx == null)
		{
			m_category.error("setScriptStatus() the waitingscript according to key is null exsiting.");
			return;
		}
		scriptCtx.setStatus(scriptStatus);
		scriptCtx.setErrorDesc(verifyReport);
		try
		{
			// If saving the results throws, abortScript is skipped, so the script stays in the
			// waiting table and may be requeued when its wait times out.
			ScriptRepositoryManager.getInstance().updateScriptVerificationResults(scriptCtx, false);
			m_category.debug("Script results saved, removing script from SANDBOX Queue script:"+scriptCtx);
			abortScript(scriptCtx);
		}
		catch(Exception e)
		{
    		m_category.error ("setScriptStatus() failed to set script status." , e);
		}
		finally
		{
			// With debug logging on, the extracted files are left on disk.
			if(!m_category.isDebugEnabled())
				deleteTempFolder(scriptCtx);
		}
	}
	
	public ScriptContext getScriptContextObj(String requestID)
	{
		String 			scriptName = "";
		String 			scriptVersion = "";
		String[]		elements;
		ScriptContext 	scriptCtx		= null;	

		elements = EnhString.split(requestID,SANDBOX_REQUEST_PARAM_DELIMITER);
		int customerID 	= Integer.valueOf(elements[0]);
		scriptName		= elements[1];
		scriptVersion	= elements[2];
		scriptCtx  = new ScriptContext(customerID, -1, scriptName);
		scriptCtx.setVersion(scriptVersion);
		return scriptCtx;
	}	
    public String getRequestID(ScriptContext scriptCtx)
    {
		String scriptVersion = scriptCtx.getVersion();
		if(scriptVersion == null || scriptVersion.length() == 0)
			throw new IllegalArgumentException(
					"the parameter object does not contain script version."+scriptCtx);
    	return  String.valueOf(scriptCtx.getCustomerID()) + SANDBOX_REQUEST_PARAM_DELIMITER + 
    			scriptCtx.getScriptName() + SANDBOX_REQUEST_PARAM_DELIMITER + 
    			scriptVersion;    	
    }
}
