/*
 * Listens to an event source and forwards each pushed event to an EventHandlersPool. initialize
 * builds one JEXL context preloaded with an ExpressionLibOperations object and named constants,
 * wraps it in a single EventContext that every event shares, and creates the pool. startUp builds
 * the handlers from the configuration into the pool and then starts the source with this probe as
 * its listener. pushEvent attaches the shared context and passes the event and the current action
 * context to the pool. shutdown stops the source and then the pool, and a fatal source error
 * triggers it.
 */
package com.melsaro.sitescope.ems.core.probe;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceError;
import com.melsaro.sitescope.ems.core.event.EventContext;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;
import com.melsaro.sitescope.ems.core.probe.expression.ExpressionLibOperations;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;

public class Probe 
    implements AbstractEventListener {
    
    private Log s_Logger = LogFactory.getEasyLog(Probe.class);

    /**
     * The action context stays null until setActionContext is called, so events are handled with a
     * null context until then.
     */
    public Probe() {
        super();
        initialize();
        s_Logger.debug("ctor");
        this.actionContext = null;
    }

    public Probe(ActionContext actionContext) {
        this();
        this.actionContext = actionContext;
    }

    /**
     * Starts at once; failures from reading the file or building the handlers propagate out of the
     * constructor.
     */
    public Probe(AbstractSource source, String cfgPath) 
        throws IOException, CompilationError, Throwable {
        
        super();
        initialize();
        s_Logger.debug("ctor");
        startUp(source, cfgPath);
    }

    public void startUp(
        AbstractSource source, String cfgPath) 
        throws IOException, CompilationError, Throwable {
        
        // A null path sends a null reader to the builder; the file is closed once it is read.
        Reader cfg = null != cfgPath
                    ? new InputStreamReader(new FileInputStream(cfgPath))
                    : null;
        try {
            startUp(source, cfg);
        } finally {
            if (null != cfg) cfg.close();
        }
    }
    
    /**
     * The pool is started before the source and shutdown_ is cleared before source_.start, so
     * events the source pushes while starting find a ready pool. A null source throws
     * IllegalArgumentException, which is not logged here. The builder's warning is returned.
     */
    protected CompilationError startUp(
            AbstractSource source, 
            Reader isCfg) throws CompilationError, Throwable {
        
        s_Logger.debug("==>startUp");
        CompilationError warn = null;

        try {
            if ( null == source ) {
                throw new IllegalArgumentException("Can't start the Generic with null source");
            }
            // The builder gets the same JEXL context that every event later carries, so the
            // handlers and the events share one set of variables.
            warn = pool_.start(source, isCfg, eventContext.getJexlContext());
            source_= source;
            shutdown_ = false;
            source_.start(this);
        }
        catch (CompilationError ex) {
            s_Logger.error( "Unable to start up", ex );
            throw ex;
        }
        finally {
            s_Logger.debug("<==startUp");
        }
        return warn;
    }
    
    /**
     * Does nothing if startUp never set a source. The source is stopped before the pool, and
     * shutdown_ is set first, so a later pushEvent throws IllegalStateException instead of
     * reaching a stopped queue.
     */
    public void shutdown() {
        
    	s_Logger.debug("==>shutdown");
        if ( null != source_) {
            source_.shutDown();
            shutdown_ = true;
            pool_.shutdown();
        }
        s_Logger.debug("<==shutdown");

    }
    
    public AbstractSource source() {
        return source_;
    }
    
    /**
     * Only events pushed after this call carry the new context; events already queued keep the one
     * they were wrapped with.
     */
    public void setActionContext(ActionContext ctx) {
        this.actionContext = ctx;
    }
    
    /* ============= Implement AbstractEventListener interface ============== */
    
    /** {@inheritDoc }
     */
    public void pushEvent(AbstractEvent event) {
        
        long start = 0;
        if ( s_Logger.isDebugEnabled() ) {
            start = System.currentTimeMillis();
            s_Logger.debug("==>pushEvent");
        }
        // shutdown_ is true from construction until startUp succeeds, so pushing before startUp or
        // after shutdown throws, as does a null event.
        if ( shutdown_ || (null == event) ) {
            throw new IllegalStateException("Shuting down or not initialized yes");
        }
        // Every event gets the same EventContext, so the JEXL variables set while handling one
        // event are visible while handling the next.
        event.setEventContext(eventContext);
        pool_.handle(event, this.actionContext);
        if ( s_Logger.isDebugEnabled() ) {
            s_Logger.debug("<==pushEvent execution time " + (System.currentTimeMillis() - start)/1000 + " seconds");
        }
    }
    
    /** {@inheritDoc }
     * <p>Just logs the source warning (if applicable) 
     */
    public void error(AbstractSourceError error) {
        s_Logger.error("Source warning: ", error);
    }
    
    /** {@inheritDoc }
     * <p>Just logs the source error (if applicable) and initiates shut down.
     */
    public void fatal(AbstractSourceError error) {
        // A fatal source error is logged and then stops both the source and the pool.
        s_Logger.error("Source FATAL error. Terminate probe. ", error);
        
        shutdown();
    }
    
    /** The source of the events pushed to this probe */
    private AbstractSource source_ = null;

    /** Event handling { logic | rules }  */
    private EventHandlersPool pool_=null;

    /**
     * True until startUp succeeds and set back to true by shutdown.
     */
    private boolean shutdown_ = true; 

    private ActionContext actionContext;

    private EventContext eventContext = null;

    
    /**
     * Runs from every constructor, before the action context is set and before startUp.
     */
    private void initialize(){
    	JexlContext jexlContext = JexlHelper.createContext();

    	ExpressionLibOperations elo = new ExpressionLibOperations();
    	Map m = jexlContext.getVars();
    	m.put("ExpressionLibOperations",elo);
    	putStuffInContextMap(m);
    	eventContext = new EventContext();
    	eventContext.setJexlContext(jexlContext);
    	pool_=new EventHandlersPool();
    }

    /**
     * Constants are stored under keys that start with ExpressionLibOperations., so handler
     * expressions can use names such as ExpressionLibOperations.SEVERITY_MAJOR, which is 4, and
     * ExpressionLibOperations.MAJOR, which is 40.
     */
    private void putStuffInContextMap(Map m) {
		//importance
		m.put("ExpressionLibOperations.CRITICAL",new Integer(50));
		m.put("ExpressionLibOperations.MAJOR",new Integer(40));
		m.put("ExpressionLibOperations.MINOR",new Integer(30));
		m.put("ExpressionLibOperations.WARNING",new Integer(20));
		m.put("ExpressionLibOperations.INFORMATIONAL",new Integer(10));
		m.put("ExpressionLibOperations.UNKNOWN",new Integer(0));
				    	
    	//severity		
		m.put("ExpressionLibOperations.SEVERITY_CRITICAL",new Integer(5));
		m.put("ExpressionLibOperations.SEVERITY_MAJOR",new Integer(4));
		m.put("ExpressionLibOperations.SEVERITY_MINOR",new Integer(3));
		m.put("ExpressionLibOperations.SEVERITY_WARNING",new Integer(2));
		m.put("ExpressionLibOperations.SEVERITY_INFORMATIONAL",new Integer(1));
		m.put("ExpressionLibOperations.SEVERITY_UNKNOWN",new Integer(0));
		
		//severity names
		m.put("ExpressionLibOperations.SEVERITY_NAME_CRITICAL","Critical");
		m.put("ExpressionLibOperations.SEVERITY_NAME_MAJOR","Major");
		m.put("ExpressionLibOperations.SEVERITY_NAME_MINOR","Minor");
		m.put("ExpressionLibOperations.SEVERITY_NAME_WARNING","Warning");
		m.put("ExpressionLibOperations.SEVERITY_NAME_INFORMATIONAL","Informational");
		m.put("ExpressionLibOperations.SEVERITY_NAME_UNKNOWN","unknown");
		
		//quality
		m.put("ExpressionLibOperations.QUALITY_ERROR", new Integer(3));
		m.put("ExpressionLibOperations.QUALITY_WARNING",new Integer(2));
		m.put("ExpressionLibOperations.QUALITY_GOOD",new Integer(1));
		
		//resolvers
		m.put("ExpressionLibOperations.RESOLVER_TIVOLI","1");
		m.put("ExpressionLibOperations.RESOLVER_CA","2");

    }
}
