package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTSearchResultsTooLargeException;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

import java.util.List;

// Functions that do CMDB access and are not view specific.

public interface CMDBHandler
{
	/**
	 * Run a TQL named in strTQLName
	 * Note: This typically takes a long time to run, so think before you call this on a big TQL.
	 * @param vtSearch model of the search to run.
	 * @param strTQLName name of a TQL
	 * @param limit size of result set to send to a remote client,  If more the limit is reached,  a structure is returned indicating that.
	 * @return All of the entities in the TQL sent to a remote client as a serialized set of Objects.
	 * @exception VTDataProviderException Generic
	 */
	public CmdbObjects search(VTSearchModel vtSearch,String strTQLName, int limit ) throws VTDataProviderException, VTSearchResultsTooLargeException;
	
	/**
	 * Get a set of objects for a given class without the need to define a TQL
	 * 
	 * @param strClassName
	 * @param strAttrNames
	 * @throws VTDataProviderException
	 */
	public CmdbObjects getObjectsByClass(String strClassName, String strAttrNames)
	throws VTDataProviderException;


	/**
	 * Get the count of the objects in a given class or of class + subclasses
	 * @param strClassName
	 * @param bincludeSubClasses
	 * @throws VTDataProviderException
	 */
	public int getObjectCount(String strClassName, String strAttrNames, boolean bincludeSubClasses) throws VTDataProviderException;
	
	
	/**
	 * Takes a list of class names; element types of the returned list are not fixed by this
	 * signature.
	 */
	public List getObjectsByClasses(List classesNames, String strAttrNames)
	throws VTDataProviderException;
	
	
	/**
	 * Counterpart of getObjectCount for several classes at once, with the same subclass flag
	 * applied to each.
	 */
	public List getObjectsCount(List classesNames, String strAttrNames, boolean bincludeSubClasses) throws VTDataProviderException;
	
	/**
	 * Get a single object from its ID
	 * @param objectID 
	 * @return The VO associated with she passed in cmdbid,  null if there is no object.
	 * @exception VTDataProviderException Generic
	 */
	public CmdbObject getObject(CmdbObjectID objectID, String strAttrNames) throws VTDataProviderException;
	
	/**
	 * Get a set of objects from their ids
	 * @param objectIDs 
	
	 * @return The VO associated with she passed in cmdbid,  null if there is no object.
	 * @exception VTDataProviderException Generic
	 */
	public CmdbObjects getObjects(CmdbObjectIds objectIDs, String strAttrNames) throws VTDataProviderException;


	/**
	 * Get the Appilog patter object associated with the given TQL name
	 * @param tqlName TQL name
	 * @return Appilog PatternID
	 */
	public CmdbPatternID getPatterId(String tqlName);
	
	/**
	 * Get the class model
	 * @return class model
	 * @throws VTDataProviderException 
	 */
	public CmdbClassModel getClassModel() throws VTDataProviderException;
	
	/**
     * Recalculate TQL with the given name
     * @param tqlName TQL name
     * @throws VTDataProviderException 
     */

    public void recalculateTQLResult(String tqlName) throws VTDataProviderException;
}
