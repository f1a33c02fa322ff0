package com.melsaro.optane.core.messages;

import com.melsaro.optane.ICommonTableFieldNames;
import com.melsaro.optane.core.CTdPair;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.jobs.CJobManager;
import com.melsaro.optane.core.jobs.CJobPolicy;
import com.melsaro.optane.core.jobs.IJob;
import com.melsaro.optane.core.logging.CLogManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/** Implements IMessenger using the database as a mediator between sender and receiver. 
 *  Every message sent is stored in a messages table with all the data necessary to recreate it. 
 *  DBMessenger will iterate the table and delegate messages to the right subscibers.
 *  </br></br>Outdated messages will get cleaned uo using a job task.
 *  </br></br>A queue message is delivered only by the subscriber that succeeds in deleting it from the table.
*/
public final class DBMessenger extends Observable implements IJob, IMessenger {

    /**
     * All three intervals are in milliseconds. READ_INTERVAL changes at runtime only through
     * setReadInterval; the other two are fixed.
     */
    private static long READ_INTERVAL = 1000; // the interval for reading new messages
    private static long CLEANER_INTERVAL = 60000; // the interval for cleaning the table
    /**
     * The cleaner runs every 60000 ms, so a message stays in the table for roughly 120000 to
     * 180000 ms after it was sent, on the database clock. A reader or queue consumer that falls
     * further behind never sees it.
     */
    private static long DELETE_DIFFRENCE = 120000; // the time after which to delete messages
    
    /**
     * The type value separates the table, so a topic and a queue with the same destination name
     * never see each other's messages.
     */
    private static int TYPE_TOPIC = 1; // message table, column MSG_TYPE
    private static int TYPE_QUEUE = 2; // message table, column MSG_TYPE
    
    private static DBMessenger m_instance = null;
    
    /**
     * Number of message ids reserved from the sequence manager in one round trip; see getSeqID.
     */
    private static int SEQ_JMP = 100;
    // the message dbcontext (for reading and writing)
    private CBaseDBContext m_dbcontext = null;
    // The last message retrieval time (used for reading new messages)
    private Calendar m_lastReadTime = null;
    // current sequence ID (unique)
    private int m_currentSeqID = 0;
    /**
     * Exclusive end of the reserved id range. It equals m_currentSeqID when the range is used up,
     * which includes the initial 0/0 state.
     */
    private int m_maxSeqTakenID = 0;
    // sequence manager (getting the next id from the data base) global to all connections. 
    private com.melsaro.optane.core.sequence.ISequenceManager m_sequenceManager;
    /** class constructor
     */
    private DBMessenger(CBaseDBContext dbcontext){
        m_dbcontext = dbcontext;
        m_sequenceManager = com.melsaro.optane.core.sequence.
                                CSequenceManagerFactory.getSequenceManager(m_dbcontext);
        // The cleaner job is registered as soon as the singleton exists, whether or not anyone
        // subscribes. The reader job is started later, by the first subscription.
        MessagesCleanerJob cleanner = new MessagesCleanerJob();
        CJobPolicy policy = new CJobPolicy(false,CLEANER_INTERVAL,CLEANER_INTERVAL);
        CJobManager.getInstance().addJob(cleanner,policy);
    }
    
    /** Sets the read interval of the messages. Updates the job only if set during runtime.
     * @param readInterval new interval
     */
    public static void setReadInterval(String readInterval) {
        // An unparseable value leaves newInterval at the current interval, so the call does
        // nothing and logs nothing.
        long newInterval = READ_INTERVAL;
        try{
          newInterval = Long.parseLong(readInterval);
        }
        catch(Exception e){}
        try{
            if (newInterval != READ_INTERVAL){
                // The value is stored before getInstance is called. If the singleton is not
                // initialised yet, the exception is logged, but the new interval is still used
                // when the reader later starts.
                READ_INTERVAL = newInterval;
                getInstance().updatePolicy();
            }
        }
        catch(Exception e){
            CLogManager.getLogger("DBMessanger").error("DBMessanger"
                                                      ,"setReadInterval"
                                                      ,"Failed to update read interval with " + 
                                                                                    readInterval,e);
        }
    }  
    
    /** Initializes the singleton using the first database context provided
     * @param dbcontext database context for reading and writing messages
     */
    public static synchronized void init(CBaseDBContext dbcontext){
        // if instance already initialized then ignore
        if (m_instance == null)
            m_instance = new DBMessenger(dbcontext);
    }
    
    /**
     * Throws until init has been called. init keeps only the first context it receives and ignores
     * later ones.
     */
    public static DBMessenger getInstance() throws com.melsaro.optane.core.CTdException{
        if (m_instance == null)
            throw new com.melsaro.optane.core.CTdException
                ("Object Not Initialized Exception DBMessenger");
        return m_instance;
    }
    
    /** Synchronized method, check if last access has been initialized and if not initializing it.
     */
    private void startMessageReaderIfNeeded() throws com.melsaro.optane.core.CTdException{
        // A non-null m_lastReadTime also marks that the reader job is registered. The check is
        // repeated under the lock so that two concurrent first subscriptions add the job only
        // once.
        if (m_lastReadTime == null){
            synchronized(this){
                if (m_lastReadTime == null){
                    CJobPolicy jp = new CJobPolicy(READ_INTERVAL);
                    m_lastReadTime = new GregorianCalendar();
                    // The start point comes from the database clock, not the local one, because
                    // sendMessage has the database stamp MSG_SENT_TIME.
                    m_lastReadTime.setTime(com.melsaro.optane.core.db.utils.CDbGeneralFunctions.getDbTimeAsTimeStamp(m_dbcontext));
                    // will start counting time one second back
                    m_lastReadTime.add(Calendar.SECOND, -1);
                    // The read time is set before the job is added, so the first run never sees a
                    // null m_lastReadTime.
                    CJobManager.getInstance().addJob(this, jp);
                }
            }
        }
        
    }
    
    /** Synchronized method, updating policy if a reader is running. 
     */
    private void updatePolicy() throws com.melsaro.optane.core.CTdException{
        // Before the reader has started there is nothing to update; startMessageReaderIfNeeded
        // picks up the new READ_INTERVAL.
        if (m_lastReadTime != null){
            synchronized(this){
                if (m_lastReadTime != null){
                    CJobPolicy jp = new CJobPolicy(READ_INTERVAL);
                    // will start counting time one second back
                    m_lastReadTime = new GregorianCalendar();
                    // Resetting to database time minus one second skips any unread messages sent
                    // between the previous read position and that point.
                    m_lastReadTime.setTime(com.melsaro.optane.core.db.utils.CDbGeneralFunctions.getDbTimeAsTimeStamp(m_dbcontext));
                    m_lastReadTime.add(Calendar.SECOND, -1);
                    CJobManager.getInstance().updateJob(getName(), jp);
                }
            }
        }
        
    }
    
    /** Subscribe for a topic
     */
    public void subscribeTopic(String topicName, IMessageListener listener,
						       IMercMessageFilter filter) throws com.melsaro.optane.core.CTdException{
        this.subscribeTopic(topicName,listener,filter,false);
    }

    /** Subscribe for a topic
     */
    public void subscribeTopic(String topicName, IMessageListener listener,
						       IMercMessageFilter filter, boolean async) throws com.melsaro.optane.core.CTdException{
        // Subscribing starts the shared reader job; sending alone never does.
        startMessageReaderIfNeeded();
        MessageSubscriber sub = new MessageSubscriber(TYPE_TOPIC,topicName,listener,filter,async);
        // Each call adds a separate observer, so subscribing the same listener twice delivers each
        // matching topic message twice.
        addObserver(sub);
    }
    
    /** send a topic message
     */
    public void sendTopicMessage(String topicName, CMercMessage message) throws com.melsaro.optane.core.CTdException{
        sendMessage(TYPE_TOPIC, topicName, message);
    }
    
    /** send a queue message
     */
    public void sendQueueMessage(String queueName, CMercMessage message)  throws com.melsaro.optane.core.CTdException {
        sendMessage(TYPE_QUEUE, queueName, message);
    }
    
    public void subscribeQueue(String queueName, IMessageListener listener,
						       IMercMessageFilter filter) throws com.melsaro.optane.core.CTdException{
        this.subscribeQueue(queueName,listener,filter,false);
    }

    public void subscribeQueue(String queueName, IMessageListener listener,
						       IMercMessageFilter filter, boolean async) throws com.melsaro.optane.core.CTdException{
        startMessageReaderIfNeeded();
        // Every queue subscriber in this process competes to delete the row, and only the one
        // whose delete succeeds delivers the message.
        MessageSubscriber sub = new MessageSubscriber(TYPE_QUEUE,queueName,listener,filter,async);
        addObserver(sub);
    }

    public List getTopicMessages(String topicName) throws com.melsaro.optane.core.CTdException {
        return getTopicMessages(topicName,null);
    }
    
    public List getTopicMessages(String topicName, 
        IMercMessageFilter filter) throws com.melsaro.optane.core.CTdException {
        // Rows are read without deleting, so the result also holds messages already delivered to
        // subscribers, oldest first, until the cleaner removes them.
        List response = new ArrayList();
        CTdPreparedStatement tdpStmt = null;
        ResultSet res = null;
        // read messages from the message table
        // messages should contain any message for type and destination
        // including already recv messages. 
        // Topic messages will get deleted when old only.
        try {
            String sql = "SELECT * FROM " + 
                ICommonTableFieldNames.MESSAGES_TABLE + 
                " WHERE " + 
                "MSG_TYPE" + 
                "=? AND " + 
                "MSG_DESTINATION" + 
                "= cast(? as varchar(4000))" +
                " ORDER BY " + 
                "MSG_SENT_TIME" + 
                " ASC";
            tdpStmt = new CTdPreparedStatement(m_dbcontext,sql,false);
            tdpStmt.setInt(TYPE_TOPIC);
            tdpStmt.setString(topicName);
            
            res = tdpStmt.executeQuery();
            while (res.next()){
                java.io.InputStream bodyis = res.getBinaryStream("MSG_BODY");
                // getting message
				try{
				    // A row whose body cannot be deserialised is logged and skipped; the other
				    // rows are still returned.
				    ObjectInputStream ois = new ObjectInputStream(bodyis);
                    Object o = ois.readObject();
                    response.add(o);   
				}
				catch(IOException e){
                    CLogManager.getLogger(getClass().getName()).
                        error(getClass().getName(), "getTopicMessages","IOException when reading messages from the database",e);
			    } 
				catch (java.lang.ClassNotFoundException ex){
                    CLogManager.getLogger(getClass().getName()).
                        error(getClass().getName(), "getTopicMessages","ClassNotFoundException at getTopicMessages",ex);
                }
			}
		}
		catch(Exception ex){
			throw new com.melsaro.optane.core.CTdException("Failed to get Topic Messages ",ex);
		}
		finally {
			if (res != null){
				try{res.close();}
				catch(Exception ex){}				
			}
			if (tdpStmt != null){
				try{tdpStmt.close();}
				catch(Exception ex){}
			}
		}
        // Filter messages
        if (filter != null){
            Iterator itr = response.iterator();
            while(itr.hasNext()){
                // The cast relies on sendMessage storing only CMercMessage bodies.
                CMercMessage msg = (CMercMessage)itr.next();
    	        if(!filter.accept(msg)){
                    itr.remove();
                }                
            }

        }
        return response;
    }


    public List getQueueMessages(String queueName) throws com.melsaro.optane.core.CTdException {
        return getQueueMessages(queueName, null);
    }

    
    public List getQueueMessages(String queueName, IMercMessageFilter filter)
        throws com.melsaro.optane.core.CTdException {
        List response = new ArrayList();
        // Messages are kept both in list order (oldest first) and by MSG_ID; the id is needed to
        // delete each one.
        Map messages = new HashMap();
        CTdPreparedStatement tdpStmt = null;
        ResultSet res = null;
        
        // read messages from the message table
        // messages should contain any message for type and destination
        // including already recv messages.
        try {
            String sql = "SELECT * FROM " + 
                ICommonTableFieldNames.MESSAGES_TABLE + 
                " WHERE " + 
                "MSG_TYPE" + 
                "=? AND " + 
                "MSG_DESTINATION" + 
                "= cast(? as varchar(4000))" +
                " ORDER BY " + 
                "MSG_SENT_TIME" + 
                " ASC";
            tdpStmt = new CTdPreparedStatement(m_dbcontext,sql,false);
            tdpStmt.setInt(TYPE_QUEUE);
            tdpStmt.setString(queueName);
            
            res = tdpStmt.executeQuery();
            while (res.next()){
                java.io.InputStream bodyis = res.getBinaryStream("MSG_BODY");
                // getting message
				try{
				    Integer messageId = new Integer(res.getInt("MSG_ID"));
                    ObjectInputStream ois = new ObjectInputStream(bodyis);
                    Object o = ois.readObject();
                    messages.put(messageId, o);
                    response.add(o);  
				}
				catch(IOException e){
                    CLogManager.getLogger(getClass().getName()).
                        error(getClass().getName(), "getQueue","IOException when reading messages from the database",e);
			    } 
				catch (java.lang.ClassNotFoundException ex){
                    CLogManager.getLogger(getClass().getName()).
                        error(getClass().getName(), "getQueue","ClassNotFoundException at getQueue",ex);
                }
			}
		}
		catch(Exception ex){
			throw new com.melsaro.optane.core.CTdException("Failed to get Queue Messages ",ex);
		}
		finally {
			if (res != null){
				try{res.close();}
				catch(Exception ex){}				
			}
			if (tdpStmt != null){
				try{tdpStmt.close();}
				catch(Exception ex){}
			}
		}
        // Filter messages
        if (filter != null){
            Iterator iter = messages.keySet().iterator();
            while(iter.hasNext()){
                Integer messageId = (Integer) iter.next();
                CMercMessage msg = (CMercMessage)messages.get(messageId);
    	        if(!filter.accept(msg)){
                    // A rejected message is left in the table for other consumers or for the
                    // cleaner.
                    iter.remove();
                    response.remove(msg);
                }
            }
        }
        // Delete the remaining messages from the table; a message that could not
        // be deleted is removed from the list returned to the caller
        Iterator iter = messages.keySet().iterator();
        while(iter.hasNext()){
            Integer messageId = (Integer) iter.next();
            // A zero count means another consumer deleted the row first, or the delete failed and
            // was logged. Either way this caller must not receive the message.
            if(deleteMessage(messageId.intValue()) == 0){
                response.remove(messages.get(messageId));
            }
        }
        return response;
    }
    
     /** sends the message to the selected topic or queue according to the message type
      */ 
     public void sendMessage(int msgType, String topicName,
                        CMercMessage message) throws com.melsaro.optane.core.CTdException{
        CTdPreparedStatement tdpStmt = null;
        String sql = null;
        try{
            // getting a new message id
            int messageId = getSeqID();
            // The sent time comes from the database clock inside the insert. All processes then
            // stamp messages on one clock, the same clock that bounds readMessages and the
            // cleaner.
            String getTimeSQL = 
                com.melsaro.optane.core.db.utils.CDbGeneralFunctions.dbCurrentTimeSqlAsSubQuery
                                    (m_dbcontext.getDbType());
            sql =  "INSERT INTO " + 
                    ICommonTableFieldNames.MESSAGES_TABLE + 
                    " (" + 
                    "MSG_ID" + 
                    "," + 
                    "MSG_TYPE" +
                    "," + 
                    "MSG_DESTINATION" +
                    "," + 
                    "MSG_BODY" +
                    "," +
                    "MSG_SENT_TIME" +
                    ") VALUES (?,?,?,?,(" +
                    getTimeSQL +
                    "))";


            // Converting msg to byte array
            java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bout);
						
			out.writeObject(message);
			// Closing flushes the object stream's buffer; calling toByteArray before this could
			// lose the tail of the serialised data.
			out.close();
            // Writing to DB
            tdpStmt = new CTdPreparedStatement(m_dbcontext,sql);
            tdpStmt.setInt(messageId);
            tdpStmt.setInt(msgType);
            tdpStmt.setString(topicName);
            tdpStmt.setBinaryStream(bout.toByteArray(),"MSG_BODY");
            tdpStmt.executeUpdate();
            
            CLogManager.getLogger(getClass().getName()).debug(getClass().getName(),
                                                            "sendMessage","sent message to " + topicName) ;
        }
        catch(Exception ex){
            throw(new com.melsaro.optane.core.CTdException("Failed to send message "
                    + message.toString(),ex));
        }
        finally{
            if (tdpStmt != null){
                try{tdpStmt.close();}
                catch(Exception e){}
            }
        }
    }
    
    /** The request to read messages from the table. 
     */
    public void perform(CJobPolicy policy) throws com.melsaro.optane.core.CTdException {
        readMessages();
    }
    
    /** The job name
     */
    public String getName(){
        return "DBMessenger";
    }
    
    /** performs the actual reading of messages from the data base
     */
    private void readMessages() throws com.melsaro.optane.core.CTdException{
        
        // Creating SQL
        CTdPreparedStatement tdpStmt = null;
        ResultSet res = null;
        
        try {
            String getTimeSQL = 
                com.melsaro.optane.core.db.utils.CDbGeneralFunctions.dbCurrentTimeSqlAsSubQuery
                                    (m_dbcontext.getDbType());
            
            // The window is strictly after m_lastReadTime and strictly before the current database
            // time. Rows stamped exactly at the current time wait for a later run. Reading them
            // now would move m_lastReadTime to that time, and the strict lower bound would then
            // skip rows given the same timestamp afterwards.
            String sql = "SELECT * FROM " + 
                ICommonTableFieldNames.MESSAGES_TABLE + 
                " WHERE  " + 
                "MSG_SENT_TIME" +
                " > ? and " +
                "MSG_SENT_TIME" +
                "< (" +
                getTimeSQL +
                ")";
               
            sql += " ORDER BY " + 
                "MSG_SENT_TIME" + 
                " ASC";
            
            tdpStmt = new CTdPreparedStatement(m_dbcontext,sql,false);
            tdpStmt.setTimestamp(new java.sql.Timestamp(m_lastReadTime.getTime().getTime()));
            res = tdpStmt.executeQuery();
            CMercMessage msg = null;
            while (res.next()){
                MessageData md = new MessageData();
                md.msgType = res.getInt("MSG_TYPE");
                md.destination = res.getString("MSG_DESTINATION");
                java.io.InputStream bodyis = res.getBinaryStream("MSG_BODY");
                java.sql.Timestamp msgSendTime = res.getTimestamp("MSG_SENT_TIME");
                md.msgID = res.getInt("MSG_ID");
                // getting message
				try {
				    ObjectInputStream ois = new ObjectInputStream(bodyis);
                    Object o = ois.readObject();
                    msg = (CMercMessage) o;
                    CTdPair destMsg = new CTdPair(md,msg);
                    // Observable notifies only after setChanged, and notifyObservers clears the
                    // flag, so it must be set again for every row.
                    setChanged();
                    // A synchronous listener that throws aborts the loop before this row's time is
                    // recorded. The failed row and the rows after it are then read again on the
                    // next run.
                    notifyObservers(destMsg);
                  
                    // updating the last read time
                    Calendar msgSendCalendarTime = new GregorianCalendar();
                    msgSendCalendarTime.setTime(msgSendTime);
                    // m_lastReadTime only moves forward. A row that fails to deserialise does not
                    // advance it, but a later good row moves past it, so that row is never
                    // retried.
                    if (msgSendCalendarTime.after(m_lastReadTime)){
                        m_lastReadTime = msgSendCalendarTime;
                    }
                }
                catch(IOException e){
                    CLogManager.getLogger(getClass().getName()).
                        error(getClass().getName(), "readMessages","IOException when reading messages from the database",e);
                } 
                catch (java.lang.ClassNotFoundException ex){
                    CLogManager.getLogger(getClass().getName()).
                        error(getClass().getName(), "readMessages","ClassNotFoundException at readMessages",ex);
                }
				
            }
        }
        catch(Exception ex){
            throw new com.melsaro.optane.core.CTdException("Failed to read Messages ",ex);
        }
        finally {
            if (res != null){
                try{res.close();}
                catch(Exception ex){}				
            }
            if (tdpStmt != null){
                try{tdpStmt.close();}
                catch(Exception ex){}
            }
        }
    }
    
    /** Gets the next sequence value 
     */
	private synchronized int getSeqID() throws com.melsaro.optane.core.CTdException{
		// Check if new range is needed
		if (m_currentSeqID == m_maxSeqTakenID){
			// Example: if the sequence manager returns 500, ids 500 to 599 are handed out, and the
			// call after 599 reserves a new block. The initial 0/0 state forces a reservation on
			// the first call.
			m_currentSeqID = m_sequenceManager.getRangeOfNewSequenceValues
												(ICommonTableFieldNames.MESSAGES_TABLE,SEQ_JMP);
            m_maxSeqTakenID = m_currentSeqID + SEQ_JMP;
        }
        m_currentSeqID++;
		return m_currentSeqID - 1;
	}
    
    /** removes a message from the table
     */
    private int deleteMessage(int msgID){
        // Creating SQL
        CTdPreparedStatement tdpStmt = null;
        // This stays 0 when the statement throws, so callers treat a failed delete the same as a
        // row another consumer already took.
        int numOfDeleted = 0;

        try {
            String sql = "DELETE FROM " + 
                ICommonTableFieldNames.MESSAGES_TABLE + 
                " WHERE  " + 
                "MSG_ID" +
                "=?" ;
            tdpStmt = new CTdPreparedStatement(m_dbcontext,sql);
            tdpStmt.setInt(msgID);
            numOfDeleted = tdpStmt.executeUpdate();
        }
        catch(Exception ex){
            CLogManager.getLogger(getClass().getName()).
                        error(getClass().getName(), "deleteMessage","failed to delete messages" + msgID,ex);
        }
        finally {
            if (tdpStmt != null){
                try{tdpStmt.close();}
                catch(Exception ex){}
			}
        }
        return numOfDeleted;
    }
    
/// Inner classes
    class MessagesCleanerJob implements IJob{
        /** Deletes outdated messages from the table. 
         */
        public void perform(CJobPolicy policy){
                    
            // Creating SQL
            CTdPreparedStatement tdpStmt = null;

            try {
                String getTimeSQL = 
                    com.melsaro.optane.core.db.utils.CDbGeneralFunctions.dbCurrentTimeSql
                                        (m_dbcontext.getDbType(),-DELETE_DIFFRENCE);
                String sql = "DELETE FROM " + 
                    ICommonTableFieldNames.MESSAGES_TABLE + 
                    " WHERE  " + 
                    "MSG_SENT_TIME" +
                    "< (" +
                    getTimeSQL +
                    ")" ;
                tdpStmt = new CTdPreparedStatement(m_dbcontext,sql);
                tdpStmt.executeUpdate();
            }
            catch(Exception ex){
                // perform never throws; failures are only logged.
                CLogManager.getLogger(getClass().getName()).
                            error(getClass().getName(), "perform","failed to delete old messages",ex);
            }
            finally {
                if (tdpStmt != null){
                    try{tdpStmt.close();}
                    catch(Exception ex){}
				}
            }
        }
    
        /** The job name
         */
        public String getName(){
            return "MessagesCleanerJob";
        }
    
    
    }
    
    
    /**
     * Row data passed to observers alongside the message; msgID is needed to delete queue
     * messages.
     */
    class MessageData {
        public int msgID;
        public int msgType;
        public String destination;
    };
    
    
    class MessageSubscriber implements Observer{
        
        // attiributes
        private String m_destination;
        private IMessageListener m_listener;
        private IMercMessageFilter m_filter;
        private int m_type;
        private boolean m_openNewThread;

        /** Class constructor
         */
        public MessageSubscriber(int type, String destnation, IMessageListener listener, IMercMessageFilter filter, boolean openNewThread){
            m_destination = destnation;
            m_listener = listener;
            m_filter = filter;
            m_type = type;
            m_openNewThread = openNewThread;
        }
        /** gets called when an observed message object is sent
        * @param o observable object sending message
        * @param arg message contents
        */
        public void update(Observable o,Object arg){

            // Every observer receives every row read. This check selects by type, by destination
            // (ignoring case) and by filter.
            CTdPair pair = (CTdPair)arg;
            MessageData md = (MessageData)pair.m_first;
            CMercMessage message = (CMercMessage)pair.m_second;
                            
            // the message must match the subscriber's type and destination
            // and be accepted by its filter
            if (m_type == md.msgType && m_destination.equalsIgnoreCase(md.destination) &&
                ((m_filter == null) || (m_filter.accept(message)))){
                // topic messages are delivered directly;
                // a queue message is delivered only if this subscriber deleted it
                if (md.msgType == TYPE_TOPIC){
                    deliverMessage(message);
                }
                else if (deleteMessage(md.msgID) > 0){
                    deliverMessage(message);
                }
            }
        }
        
        private void deliverMessage(CMercMessage message){
            // Deliver message
            if (m_openNewThread){
                // openning thread to avoid blocking
                Thread worker = new Thread(new MessageDeliverer(message));
                // A new thread is started per message, so async deliveries have no ordering among
                // themselves.
                worker.start();
            }
            else {
                // Synchronous delivery runs on the reader job thread: a slow listener delays all
                // later rows, and a throwing one aborts the current read.
                m_listener.onMessage(message);
            }
        }
        
        private class MessageDeliverer implements Runnable{
            private CMercMessage m_message;
            public MessageDeliverer(CMercMessage message){
                m_message = message;
            }
            
            public void run(){
                // adding the destination to the thread logger description
                // so log file will show that this message is sent from this thread
                CLogManager.getLogger(getClass().getName()).addThreadInfo(" [DBMessenger for:" + 
                                                                            m_destination + "]");
                try{
                    // Exceptions are caught here because nothing else handles failures on this
                    // thread.
                    m_listener.onMessage(m_message);
                }
                catch(Exception e){
                    CLogManager.getLogger(getClass().getName()).
                    error(getClass().getName(), "run","Failed delivering message",e);
                }
                finally{
                    // The tag is cleared in finally so that the destination does not stay on the
                    // thread after delivery.
                    CLogManager.getLogger(getClass().getName()).cleanThreadInfo();
                }
            }
        }
            
    }
}
