/*
 * Starts and stops the server's communication handlers as one unit through the Lifecycle methods.
 * The constructor fills the handler list with a single RMIServer. startUp and shutdown walk the
 * list in the same order, cast each element to CommunicationHandlerLifecycle and call the matching
 * method.
 */
package com.melsaro.topaz.cmdb.server.manage.comm;

import com.melsaro.topaz.cmdb.server.base.comm.CommunicationHandlerLifecycle;
import com.melsaro.topaz.cmdb.server.base.comm.rmi.RMIServer;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommunicationManager implements Lifecycle
{
    /**
     * Raw list whose elements must all be CommunicationHandlerLifecycle instances, or the casts in
     * startUp and shutdown throw ClassCastException.
     */
    private List _communications;
    
    public CommunicationManager() 
    {
        setCommunications(new ArrayList());
        getCommunications().add(new RMIServer());
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.base.Lifecycle#startUp()
     */
    public void startUp()
    {
        CmdbLogFactory.getCMDBInfoLog().debug("Communication manager start up.");
        Iterator i = getCommunications().iterator();
        while (i.hasNext()) {
            // An exception from one handler ends the loop, so handlers after it are not started.
            CommunicationHandlerLifecycle commAdapter = (CommunicationHandlerLifecycle) i.next();
            commAdapter.startUp();
        }
        
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.base.Lifecycle#shutdown()
     */
    public void shutdown()
    {
        CmdbLogFactory.getCMDBInfoLog().debug("Communication manager shutdown.");
        Iterator i = getCommunications().iterator();
        while (i.hasNext()) {
            // Handlers stop in the order they were started, not in reverse.
            CommunicationHandlerLifecycle commAdapter = (CommunicationHandlerLifecycle) i.next();
            commAdapter.shutdown();
        }   
    }
    
    /**
     * @return Returns the _communications.
     */
    private List getCommunications()
    {
        return _communications;
    }
    
    /**
     * @param communications The _communications to set.
     */
    private void setCommunications(List communications)
    {
        _communications = communications;
    }
}
