package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.DependentAlertBasicInfo;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class checks for the existence of cycles among dependent alerts.<br>
 * <br>
 * Example:<br>
 * If alert 1 is dependent on alert 2, which in turn is dependent on alert 1, a cycle exists.<br>
 * Cycles may exist in more complex dependency structures such as:<br>
 * 1->2, 2->3, 3->4, 4->5, 5->1<br>
 * 1->2, 2->3, 3->4, 4->5, 5->6, 6->7, 7->2<br>
 */
public class CyclicAlertDependencyChecker implements Serializable
{
	AdjacencyList m_adjacencyList;
	// lazily resolved class used for the logging category of AdjacencyList
	static Class adjacencyListClass;

	public  CyclicAlertDependencyChecker()
	{
	   m_adjacencyList = new AdjacencyList();
	}

	/**
	 * Adds the alert dependencies described by the given XML.
	 * @param alertDependenciesXML
	 * assumes a format like:
	 * <ROWSET>
	 *   <ROW ADP_PRIMARY_ALARM_DEF_ID="4" ADP_SUBORDINATE_ALARM_DEF_ID="5" ADP_PRIMARY_SESSION_ID="6" ADP_SUBORDINATE_SESSION_ID="13"/>
	 *   <ROW ADP_PRIMARY_ALARM_DEF_ID="4" ADP_SUBORDINATE_ALARM_DEF_ID="6" ADP_PRIMARY_SESSION_ID="6" ADP_SUBORDINATE_SESSION_ID="13"/>
	 * <ROWSET>
	 */
	public void setCustomerAlertDependencies(Element alertDependenciesXML)
	{
		int dominatingAlertId, dominatingProfileId, subordinateAlertId, subordinateProfileId;

		// Each ROW is one directed edge primary -> subordinate; a missing or non-numeric attribute
		// makes parseInt throw NumberFormatException and leaves earlier rows already added.
		NodeList Rootnl = alertDependenciesXML.getElementsByTagName("ROW");
		for (int dependency_index = 0; dependency_index < Rootnl.getLength(); dependency_index++)
		{
			Element rowelm = (Element)Rootnl.item(dependency_index);
			String prop = rowelm.getAttribute("ADP_PRIMARY_ALARM_DEF_ID");
			dominatingAlertId = Integer.parseInt(prop);
			prop = rowelm.getAttribute("ADP_PRIMARY_SESSION_ID");
			dominatingProfileId = Integer.parseInt(prop);
			prop = rowelm.getAttribute("ADP_SUBORDINATE_ALARM_DEF_ID");
			subordinateAlertId = Integer.parseInt(prop);
			prop = rowelm.getAttribute("ADP_SUBORDINATE_SESSION_ID");
			subordinateProfileId = Integer.parseInt(prop);

			// Edges are appended, not replaced, so repeating a row adds a duplicate edge, which
			// does not change the cycle result.
			addAlertDependency(dominatingProfileId, dominatingAlertId, subordinateProfileId, subordinateAlertId);
		}
	}
	
	
	/**
	 * This method sets a list of sub alerts for a specified dominant, this will override previously asscociated subordinates
	 * @param dominantAlert The dominant alert we want to change it's associated alerts.
	 * @param subordinateAlerts an Array of DependentAlertBasicInfo which will be set to be the list of subordinates  of the specified dominat alert.
	 */
	public void setAlertSubordinateAlerts(DependentAlertBasicInfo dominantAlert, DependentAlertBasicInfo[] subordinateAlerts) {
		// A null dominant is ignored silently; a null subordinateAlerts array or element would
		// throw NullPointerException below.
		if (dominantAlert == null)
			return;
		

		ArrayList alSubordinateAlerts = new ArrayList();

		for (int i = 0; i < subordinateAlerts.length; i++) {
			vertice v = new vertice(subordinateAlerts[i].getProfileId(), subordinateAlerts[i].getAlertId());
			alSubordinateAlerts.add(v);
		}
		// update the graph
		m_adjacencyList.setAdjacents(new vertice(dominantAlert.getProfileId(), dominantAlert.getAlertId()), (vertice [])alSubordinateAlerts.toArray(new vertice[0]));

	}

	/**
	 * This method checks the existence of a cycle among dependent alerts.
	 *
	 * @return	True as long as a cycle exists among dependent alerts
	 */
	public boolean isCyclic() {
		return m_adjacencyList.isCyclic();
	}

	/**
	 *This method adds a dependent alert.
	 *
	 *@param  dominatingAlertProfileId The profile id of the dominant alert
	 *@param  dominatingAlertId The id of the dominant alert
	 *@param  subordinateAlertProfileId The profile id of the subordinate alert
	 *@param  subordinateAlertId The id of the subordinate alert
	 */
	public void addAlertDependency(int dominatingAlertProfileId, int dominatingAlertId, int subordinateAlertProfileId, int subordinateAlertId) {
		vertice domV = new vertice(dominatingAlertProfileId, dominatingAlertId);
		vertice subV = new vertice(subordinateAlertProfileId, subordinateAlertId);
		
		m_adjacencyList.addAdjacent(domV, subV);
	}
	
	
	/**
	 *This method adds a possible dominating alert.
	 *
	 *@param  dominatingAlertProfileId The profile id of the dominant alert
	 *@param  dominatingAlertId The id of the dominant alert
	 */
	protected void addDominantAlert(int dominatingAlertProfileId, int dominatingAlertId) {
		// Registers a vertex with no edges, so it takes part in later traversals even before any
		// dependency is added.
		vertice domV = new vertice(dominatingAlertProfileId, dominatingAlertId);
		m_adjacencyList.addVertice(domV);
	}

	public class VerticeState
	{
	   public final static int NOT_VISITED       = 1;
	   public final static int DURING_VISIT      = 2;
	   public final static int FINISHED_VISITING = 3;
	}

	private class AdjacencyList implements Serializable
	{
		HashMap adjacencyMap;
		HashMap verticeStates;
		private Category _category;

		public AdjacencyList()
		{
			adjacencyMap = new HashMap();
			verticeStates = new HashMap();
			// The Class object is looked up by name once and cached in the static field for later
			// instances.
			_category = Log4jCategoryFactory.getInstance(CyclicAlertDependencyChecker.adjacencyListClass == null ? (CyclicAlertDependencyChecker.adjacencyListClass = CyclicAlertDependencyChecker.classForName("com.melsaro.topaz.tmc.bizprocess.alert.CyclicAlertDependencyChecker$AdjacencyList")) : CyclicAlertDependencyChecker.adjacencyListClass);
		}

		/**
		 * Add the specified Vertice to the graph.
		 * @param v  The vertice to add
		 */
		public void addVertice(vertice v)
		{
           if (v == null)
               return;

           // Re-adding an existing vertex keeps its edges and state untouched.
           if(!adjacencyMap.containsKey(v))
		   {
			   ArrayList al = new ArrayList();
			   adjacencyMap.put(v,al);
			   setVerticeState(v, VerticeState.NOT_VISITED);
		   }
		}

		/**
		 *  Add the directed edge: dominantV --> subordinateV
		 *
		 * @param  dominantV  The starting vertice.
		 * @param  subordinateV  The ending vertice.
		 */
		public void addAdjacent(vertice dominantV, vertice subordinateV)
		{
			addVertice(dominantV);
			addVertice(subordinateV);
            // Both ends are registered first so the subordinate also has an (empty) adjacency list
            // and a state before any traversal reaches it.
            ArrayList al = (ArrayList) adjacencyMap.get(dominantV);
			al.add(subordinateV);
		}

		/**
		 *  Replace the edges leaving dominantV with edges to the given vertices.
		 *
		 * @param  dominantV  The starting vertice.
		 * @param  subordinateVertices  The ending vertices.
		 */
		public void setAdjacents(vertice dominantV, vertice[] subordinateVertices)
		{
			addVertice(dominantV);
            ArrayList adjacents = (ArrayList) adjacencyMap.get(dominantV);
			vertice v;
			
			// Clearing replaces rather than appends, so duplicates from earlier calls for this
			// dominant are dropped.
			adjacents.clear();
			for (int i=0; i< subordinateVertices.length ; i++) {
				v = new vertice(subordinateVertices[i].getProfileId(), subordinateVertices[i].getAlertId());
				addVertice(v);
				adjacents.add(v);
			}
		}

		private boolean isCyclic()
		{
			vertice v;
		    if(_category.isDebugEnabled())
				_category.debug("AdjacencyList::isCyclic - START: vertices = " + adjacencyMap.size()); 

		    // States are reset first because a previous call may have left vertices DURING_VISIT
		    // or FINISHED, which would hide cycles or report false ones.
		    resetAllVerticesStates();
		    Iterator verticeIter = adjacencyMap.keySet().iterator();

			while(verticeIter.hasNext())
			{
				v = (vertice) verticeIter.next();
				// Every vertex is tried as a start so disconnected groups of dependencies are also
				// checked.
				if (getVerticeState(v) == VerticeState.NOT_VISITED && DFS_Visit(v))
					return true;
			}
			return false;
		}

        /**
         * Recursion depth equals the longest dependency chain, so a very long chain can overflow
         * the stack.
         */
        private boolean DFS_Visit(vertice v)
		{
			if(_category.isDebugEnabled())
				_category.debug("AdjacencyList::DFS_Visit: visiting alert " + v.getAlertId() + " of profile " + v.getProfileId()); 

			setVerticeState(v, VerticeState.DURING_VISIT);
		    ArrayList adjacents = (ArrayList) adjacencyMap.get(v);
			Iterator adjIter = adjacents.iterator();
			vertice adj;

		    while(adjIter.hasNext())
		    {
				adj = (vertice)adjIter.next();
			    // Reaching a vertex still on the current DFS path means a back edge, which is
			    // exactly a cycle; a self-dependency such as 4->4 is caught here on the first
			    // edge.
			    if(getVerticeState(adj) == VerticeState.DURING_VISIT)
				{
					_category.info("AdjacencyList::DFS_Visit: Cycle found with alert " + adj.getAlertId() + " of profile " + adj.getProfileId()); 
				    return true;
				}
			    // FINISHED vertices are skipped because everything reachable from them was already
			    // explored without finding a cycle, keeping the whole check linear in vertices
			    // plus edges.
			    if (getVerticeState(adj) == VerticeState.NOT_VISITED && DFS_Visit(adj))
					return true;
		    }

			// Marked finished only after all adjacents return, so an early return on a cycle
			// leaves states stale until the next resetAllVerticesStates.
			setVerticeState(v, VerticeState.FINISHED_VISITING);
		    return false;
		}

		private void resetAllVerticesStates()
		{
			vertice v;
		    Iterator verticeIter = adjacencyMap.keySet().iterator();

			while(verticeIter.hasNext())
			{
				v = (vertice)verticeIter.next();
			    setVerticeState(v, VerticeState.NOT_VISITED);
			}
		}

		private void setVerticeState(vertice v, int state)
		{
		   verticeStates.put(v, new Integer(state));
		}

		private int getVerticeState(vertice v)
		{
         // Every key in adjacencyMap gets a state in addVertice, so this lookup is non-null for
         // any vertex added through this class.
         Integer state = (Integer) verticeStates.get(v);
 		   return state.intValue();
		}
	}


   static Class classForName(String s)
   {
         try
            {
                 return Class.forName(s);
            }
     catch (ClassNotFoundException e)
            {
                 // Converted to an Error so callers need not handle a checked exception for a
                 // class that is part of this file.
                 throw new NoClassDefFoundError(e.getMessage());
            }
   }


	private class vertice implements Serializable
	{
		int profileId;
		int alertId;

		public vertice(int profileId, int alertId)
		{
			this.profileId = profileId;
			this.alertId = alertId;
		}

		public int getAlertId() {
			return alertId;
		}
		public void setAlertId(int m_alertId) {
			alertId = m_alertId;
		}
		public int getProfileId() {
			return profileId;
		}
		public void setProfileId(int m_profileId) {
			profileId = m_profileId;
		}
	
		/**
		 * Two vertices are equal when both profile id and alert id match, so repeated edges to the
		 * same alert share one map entry and one visit state.
		 */
		public boolean equals(Object o)
		{
			vertice v;
			if (o instanceof vertice)
			{
				v = (vertice)o;
				if ((profileId == v.profileId) && (alertId == v.alertId))
					return true;
			}
			return false;
		}
		public int hashCode()
		{
			// Equal vertices give equal hashes as equals requires; different pairs may collide,
			// e.g. (1,0) and (0,10000) both give 10000, which costs only lookup speed.
			return ((10000*profileId) + alertId);
		}
	}
}
