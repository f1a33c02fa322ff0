package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class RUMDBHelper { 

    /**
     * Inserts one RUM_APP_SESSION_DETECTION row per session of the application, on the caller's
     * connection. Nothing is committed here. An empty session list inserts nothing.
     */
    private static void createApplicationSessions( Connection conn, int engineId, Application application) throws Exception{
        
        InsertQuery insert;
        
        try{ 

            ArrayList arr = application.getSessions();
			Iterator itr = arr.iterator();
			while (itr.hasNext()){
				Application.Session session = (Application.Session) itr.next();
				
				// A new insert and a fresh RASD_ID are made per session. Each row therefore gets
				// its own key from the RASD_ID generator, truncated to int.
				insert =  DatabaseQueryFactory.createInsert( "RUM_APP_SESSION_DETECTION" ); 
				IDGen serIdGen = IDGenManager.init( "RUM_APP_SESSION_DETECTION" , "RASD_ID" );		
				insert.addFieldValue(DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_ID, ((int)serIdGen.next()));
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_APPLICATION_ID, application.getId() ); 
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_SEARCH_IN_TYPE, session.getSearchInType()  ); 
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_SEARCH_IN, session.getSearchIn()  ); 
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_PATTERN, session.getSearchPattern()  ); 
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_STORE, session.getSearchStore()  );
	            // The boolean is stored as 1 or 0, and getApplicationSessions reads it back as
	            // true only when the value equals 1.
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_IS_REG_EXP, session.isRegularExpression()? 1:0 ); 
                                    
	            execute(conn,insert);
	            
	            // The counter is bumped once per inserted session, after that row's insert
	            // succeeds.
	            increaseCounter(engineId, "320"); // application sessions counter
				
			}
            

        }
        catch(SQLException sqle){

            // An SQLException from the rollback itself replaces the original error, so the first
            // failure is lost in that case.
            try{

                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }
    }
    
	/**
	 * Loads the stored session rules of the application and appends them to it. Existing sessions
	 * in the object are not cleared first, so calling this twice duplicates them.
	 */
	static void getApplicationSessions ( Application application) throws Exception{
	
		  Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	      QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	      SelectQuery sessionSelect=null;
	      
		    try{
		        sessionSelect = DatabaseQueryFactory.createSelect( "RUM_APP_SESSION_DETECTION" );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_ID );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_SEARCH_IN_TYPE );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_SEARCH_IN );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_PATTERN );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_STORE );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_IS_REG_EXP );
		        sessionSelect.addCondition(DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_APPLICATION_ID, 3, application.getId());
		        exec.setQuery(sessionSelect);
		        ResultSet sessionRs = exec.executeAndGetResultSet();
		        
		        while (sessionRs.next()){
		            application.addSession(sessionRs.getInt("RASD_ID"), sessionRs.getInt("RASD_SESSION_SEARCH_IN_TYPE"),
		            		sessionRs.getString("RASD_SESSION_SEARCH_IN"),sessionRs.getString("RASD_SESSION_PATTERN"),sessionRs.getString("RASD_SESSION_STORE"),sessionRs.getInt("RASD_IS_REG_EXP")==1);
		        }
		        
		    }finally{
		    	recycle(sessionSelect, exec);
		    	DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		    }   
		}
	
	static void deleteApplicationLoginPages(Connection conn, int applicationId) throws Exception{
	          
	      DeleteQuery delete;
	      
	        try{
	      
	            delete = DatabaseQueryFactory.createDelete("RUM_APPLICATION_LOGIN_PAGES");
	            delete.addCondition(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_APPLICATION_ID, 3, applicationId);
	            execute(conn,delete);

	            
	        }catch(SQLException sqle){

	            try{
	                conn.rollback();

	            }catch(SQLException e){
	                throw e;
	            }

	            throw sqle;
	        }
	              
	    }

	/**
	 * Every login page URL is stored through createUrl first, and its new id is then linked to the
	 * application. Rows created by createUrl are not rolled back through conn here.
	 */
	private static void createApplicationLoginPages( Connection conn, Application application) throws Exception{
        
        InsertQuery insert;
        
        try{
     
			ArrayList arr = application.getUNDloginPagesToScan();
			Iterator itr = arr.iterator();
			while (itr.hasNext()){
				Url url = (Url) itr.next();
				int urlId = createUrl(url);
				                   
	            insert = DatabaseQueryFactory.createInsert("RUM_APPLICATION_LOGIN_PAGES");
	            insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_APPLICATION_ID, application.getId());
	            insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_URL, urlId);
	            
	            execute(conn,insert);

				
			}

        }catch(SQLException sqle){

            try{

                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }

    }
	
	static void getApplicationLoginPages ( Application application) throws Exception{
		
		 Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	     QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	     SelectQuery  loginPageSelect = null;
	     
		 try{
		        
			 

		        // No base table is given, because the FROM part comes from the join below.
		        loginPageSelect = DatabaseQueryFactory.createSelect();

		       
		        Join j = new Join(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES,DBScheme.MngObj.RUM_URLS, 
		        		DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_URL,DBScheme.MngObj.RUM_URLS_cols.RURL_ID);

		        loginPageSelect.addJoin(j);	            
		        addUrlFields( loginPageSelect);
		        // This repeats the join condition as a WHERE clause, so only login pages with a
		        // matching RUM_URLS row are returned.
		        loginPageSelect.addCondition(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_URL, 3, DBScheme.MngObj.RUM_URLS_cols.RURL_ID);
		        loginPageSelect.addCondition(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_APPLICATION_ID, 3, application.getId());			       	

		                
		        exec.setQuery(loginPageSelect);
		        ResultSet loginPageRs = exec.executeAndGetResultSet();
		        
		        while (loginPageRs.next()){
		            application.addUNDloginPageToScan(getUrl(loginPageRs));
		        }
		        
		    }
		    finally{
		    	recycle(loginPageSelect, exec);
		    	DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		    }   
			
	}
	
	static void deleteUrl(Connection conn, int urlId) throws Exception{
        
        DeleteQuery delete;
        
         try{ 

            delete = DatabaseQueryFactory.createDelete("RUM_URLS");
            delete.addCondition(DBScheme.MngObj.RUM_URLS_cols.RURL_ID, 3, urlId);
            execute(conn,delete);

        }catch(SQLException sqle){

            try{
                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }        
        
    }
	
	static void deleteHttpErrorsCategory(Connection conn, int categoryId) throws Exception{
        
        DeleteQuery delete;
        
        try{ 

            delete = DatabaseQueryFactory.createDelete("RUM_HTTP_ERROR_CATEGORIES");
            delete.addCondition(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_CATEGORY_ID, 3, categoryId);
            execute(conn,delete);

        }catch(SQLException sqle){

            try{
                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }

    }
	
	static void deleteApplicationUrl( Connection conn, int applicationId) throws Exception{
	          
	      DeleteQuery delete;
	      
	        try{
	      
	            delete = DatabaseQueryFactory.createDelete("RUM_APPLICATION_URLS");
	            delete.addCondition(DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_APPLICATION_ID, 3, applicationId);
	            execute(conn,delete);

	            
	        }catch(SQLException sqle){

	            try{
	                conn.rollback();

	            }catch(SQLException e){
	                throw e;
	            }

	            throw sqle;
	        }
	              
	    }
	    
	/**
	 * Like the login pages, each URL gets a new RUM_URLS row per call, so saving the same
	 * application again creates new URL rows.
	 */
	private static void createApplicationUrl( Connection conn, Application application) throws Exception{
	        
	        InsertQuery insert;
	        
	        try{
	     
				ArrayList arr = application.getUrls();
				Iterator itr = arr.iterator();
				while (itr.hasNext()){
					Url url = (Url) itr.next();
					int urlId = createUrl(url);
					                   
		            insert = DatabaseQueryFactory.createInsert("RUM_APPLICATION_URLS");
		            insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_URL, urlId);
		            insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_APPLICATION_ID, application.getId());
		            
		            execute(conn,insert);		
				}

	        }catch(SQLException sqle){

	            try{
	                conn.rollback();

	            }catch(SQLException e){
	                throw e;
	            }

	            throw sqle;
	        }

	    }
	
	static void getApplicationUrls ( Application application) throws Exception{
		
		 Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	     QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	     SelectQuery urlSelect = null;

		 try{
			 
		        urlSelect = DatabaseQueryFactory.createSelect("RUM_APPLICATION_URLS");
			    
			    urlSelect.addField( DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_APPLICATION_ID );
			    urlSelect.addField(DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_URL);
			    
			    Join j = new Join(DBScheme.MngObj.RUM_APPLICATION_URLS,DBScheme.MngObj.RUM_URLS, 
		                                        DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_URL,DBScheme.MngObj.RUM_URLS_cols.RURL_ID);
		        
		        urlSelect.addJoin(j);	            
		        addUrlFields( urlSelect);
		       									        	
	            urlSelect.addCondition(DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_APPLICATION_ID, 3, application.getId());
	        			       
		        exec.setQuery(urlSelect);
		        ResultSet uriRs = exec.executeAndGetResultSet();	        
		        while (uriRs.next()){
		 
		            application.addUrl(getUrl(uriRs));
		               
		        }
		    
		    }
		    finally{
		    	recycle(urlSelect, exec);
		    	DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		    }   
			
	}
	
	/**
	 * Collects only the events attached directly to the application, with entity type 2, and
	 * appends them to the application's event list.
	 */
	static void getApplicationEvents ( Application application) throws Exception{
		
		 Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	     QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	     SelectQuery eventSelect = null;
	      
		 try{
			 	        	   	 	        
			    eventSelect = DatabaseQueryFactory.createSelect("RUM_EVENTS");

		        eventSelect.addField("REVE_EVENT_ID");
		        // events whose entity is the application itself
		        eventSelect.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE, 3, 2);
		        eventSelect.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID, 3, application.getId());			       	
		                
		        exec.setQuery(eventSelect);
		        ResultSet eventRs = exec.executeAndGetResultSet();
		        
		        while (eventRs.next()){
		            application.addEvent( new Integer(eventRs.getInt("REVE_EVENT_ID")));
		        }
		           
		    }finally{
		    	recycle(eventSelect, exec);
		    	DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		    }   
			
	}
	
	static Event[]  getAllApplicationEvents ( int applicationId) throws Exception{
			
	 	
		
		 // The empty name is a placeholder. Only the id is used to look up events.
		 Application application = new Application(applicationId, "");
			
		 getAllApplicationEvents ( application);
         ArrayList allEvents = new ArrayList();
         
         ArrayList eventsIds =  application.getEvents();
 	     Iterator iterator = eventsIds.iterator();
 	     while (iterator.hasNext()){
 			Integer eventId = (Integer)iterator.next();
 			// -1 and the nulls leave the lookup restricted to this event id. Only the first match
 			// is kept, so an id with no matching event would fail on index 0.
 			Event[] tmpEvents = getEvents(-1,eventId,null,null,null,null);
 			allEvents.add(tmpEvents[0]);
 		} 
 	     
         return( (Event[]) allEvents.toArray(new Event[0])  );
		
	}
	
	/**
	 * Gathers events of three entity types into the application: type 2, the application itself;
	 * type 1, its pages via RUM_PAGES; and type 3, its containers via RUM_CONTAINERS. An event is
	 * added once per query that returns it, with no de-duplication.
	 */
	static void getAllApplicationEvents ( Application application) throws Exception{
		
		 Table transactionTable = new Table("RUM_EVENTS");
		 Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	     QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	     SelectQuery select = null;
	      
		 try{
			 
		     getApplicationEvents(application);
		     
	   	     // events of the application's pages
			 SelectQuery inSelect = DatabaseQueryFactory.createSelect("RUM_PAGES");
			 inSelect.addField("RPGS_PAGE_ID");
			 inSelect.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_APPLICATION_ID, 3, application.getId());
			 // The entity id is matched against a subquery, so no page ids are loaded into memory.
			 In in = new In(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID, inSelect); 
			 select = DatabaseQueryFactory.createSelect("RUM_EVENTS");
		     select.addField("REVE_EVENT_ID");
		     select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE, 3, 1);
		     select.addCondition(in);
	   
		     exec.setQuery(select);
		     ResultSet eventRs = exec.executeAndGetResultSet();
		   
		     while (eventRs.next()){
		          application.addEvent( new Integer(eventRs.getInt("REVE_EVENT_ID")));
		     }
		     
		     // events of the application's containers
		     inSelect = DatabaseQueryFactory.createSelect("RUM_CONTAINERS");
			 inSelect.addField("RCNT_ID");
			 inSelect.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID, 3, application.getId());
			 in = new In(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID, inSelect); 
			 select = DatabaseQueryFactory.createSelect("RUM_EVENTS");
		     select.addField("REVE_EVENT_ID");
		     select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE, 3, 3);
		     select.addCondition(in);
	   
		     exec.setQuery(select);
		     eventRs = exec.executeAndGetResultSet();
		   
		     while (eventRs.next()){
		          application.addEvent( new Integer(eventRs.getInt("REVE_EVENT_ID")));
		     }
		        
		 }
		 finally{
			 // Only the last select built is recycled. The earlier one was reassigned before this
			 // point.
			 recycle(select, exec);
			 DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		 }   
			
	}
	
	static void deleteApplicationProbes(Connection conn, int applicationId) throws Exception{
        
	     DeleteQuery delete;
        
	     try{
	    	 
	         delete = DatabaseQueryFactory.createDelete("RUM_APPLICATION_PROBES");
	         delete.addCondition(DBScheme.MngObj.RUM_APPLICATION_PROBES_cols.RAPB_APPLICATION_ID, 3, applicationId);
	         execute(conn,delete);

	         
	     }catch(SQLException sqle){

	         try{
	             conn.rollback();

	         }catch(SQLException e){
	             throw e;
	         }

	         throw sqle;
	     }               
    }
	
	private static void createApplicationProbes( Connection conn, Application application) throws Exception{
        
        InsertQuery insert;
        
        try{
     
			ArrayList arr = application.getProbes();
			Iterator itr = arr.iterator();
			while (itr.hasNext()){
				Integer probeId = (Integer) itr.next();
				                  
	            insert = DatabaseQueryFactory.createInsert("RUM_APPLICATION_PROBES");
	            // Columns are named by string here instead of DBScheme constants, so a column
	            // rename must be updated by hand.
	            insert.addFieldValue("RAPB_APPLICATION_ID", application.getId());
	            insert.addFieldValue("RAPB_PROB_ID", probeId);
	            execute(conn,insert);		
			}

        }catch(SQLException sqle){

            try{
                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }

    }
	
	/**
	 * Replaces the application's probe list with every probe of the engine. Runs on the caller's
	 * connection, which is not released here.
	 */
	static void getAllApplicationProbes( Connection conn, int engineId, Application application) throws Exception{
			   
		    QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		    SelectQuery probeSelect = null;
		    // Clearing first drops probes already added by getApplicationProbes before it reached
		    // the -1 row.
		    application.getProbes().clear();	      
			
			 try{
			    probeSelect = DatabaseQueryFactory.createSelect("RUM_PROBES");
			    probeSelect.addField("RPRB_PROBE_ID");			    
			    probeSelect.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, 3, engineId);			       
			        
			    exec.setQuery(probeSelect);
			    ResultSet probeRs = exec.executeAndGetResultSet();			        
			    while (probeRs.next()){
			         application.addProbe(new Integer(probeRs.getInt("RPRB_PROBE_ID")));
			    }
			        
			}
			finally{
				recycle(probeSelect, exec);
			}   
			
	}
	
	static void getApplicationProbes(int engineId, Application application) throws Exception{
		
		 Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	     QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	     SelectQuery probeSelect = null;
			
		 try{
			 	 
	        probeSelect = DatabaseQueryFactory.createSelect("RUM_APPLICATION_PROBES");			    
	        probeSelect.addField("RAPB_PROB_ID");
	        probeSelect.addCondition(DBScheme.MngObj.RUM_APPLICATION_PROBES_cols.RAPB_APPLICATION_ID, 3, application.getId());			   
				    
	        exec.setQuery(probeSelect);
	        ResultSet probeRs = exec.executeAndGetResultSet();		        
	        while (probeRs.next()){
	        	
	        	// A stored probe id of -1 means all probes of the engine. The remaining rows are
	        	// ignored once it is seen.
	        	if ( probeRs.getInt("RAPB_PROB_ID") == -1){
	        		//all probes
	        		getAllApplicationProbes(conn, engineId, application); 
	        	    application.setAllProbes(true);
	        		return;
	        	}
	        	// This is set again on every row. With no rows at all it is never set, so the
	        	// object keeps its previous flag.
	        	application.setAllProbes(false);
	        	application.addProbe(new Integer(probeRs.getInt("RAPB_PROB_ID")));
	        	
	        }
	    	
		}finally{
			// Recycling happens on every path, including the early return, and the connection is
			// released only after getAllApplicationProbes has used it.
			recycle(probeSelect, exec);
		    DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		 }   
			
	}
	
	static void deleteApplicationIpRanges(Connection conn, int applicationId) throws Exception{
        
	        DeleteQuery delete;

	        try{

	            delete = DatabaseQueryFactory.createDelete("RUM_APPLICATION_IP_RANGES");
	            delete.addCondition(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_APPLICATION_ID, 3, applicationId);
	            execute(conn,delete);

	        }catch(SQLException sqle){

	            try{
	                conn.rollback();

	            }catch(SQLException e){
	                throw e;
	            }

	            throw sqle;
	        }
      
    }
	
	// the connection is given by the caller, or null to run in its own transaction
	static int deleteApplication(Connection conn, int engineId,int applicationId) throws Exception{
        
		boolean newConnection = false;
		if (conn == null){
			conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
			newConnection = true; 
		}
        DeleteQuery delete;
        
        try{

            delete = DatabaseQueryFactory.createDelete("RUM_APPLICATIONS");
            // A value of -1 for applicationId or engineId drops that condition. With both at -1
            // the delete has no condition and clears every row of RUM_APPLICATIONS.
            if (applicationId != -1){
                delete.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_APPLICATION_ID, 3, applicationId);
            }

            if (engineId != -1){
                delete.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_ENGINE_ID, 3, engineId);
            }

            execute(conn,delete);
            
            // These child deletes get applicationId as passed, even when it is -1. They therefore
            // match rows whose application id column equals -1, not all applications of the
            // engine.
            deleteApplicationIpRanges(conn, applicationId);
            deleteApplicationSessions (conn, applicationId);
            deleteApplicationLoginPages(conn, applicationId);
            deleteApplicationUrl(conn, applicationId);
            deleteApplicationProbes(conn, applicationId);
            deleteContainer (conn, engineId, -1, -1, applicationId);
            deleteTransactions(conn, engineId, applicationId);
            deletePages(conn, engineId, applicationId); // delete all pages that belongs to this application
            
            // Commit only a transaction opened here, so that a caller running several steps on its
            // own connection keeps control of when they become durable.
            if (newConnection){
            	conn.commit();
            }
            // The counter is raised after the commit, so an SQLException in any step above skips
            // it.
            increaseCounter(engineId, "308"); // applications counter
            
        }catch(SQLException sqle){

            // Only SQLException triggers a rollback. Other exceptions propagate without one, and
            // they rely on the caller or on the connection release.
            try{
                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }
        finally{
        	if (newConnection){
        		DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        	}            
        }        
        
        return 1;
    }

	 
    
}
