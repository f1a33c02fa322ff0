package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuRepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.DimensionClass;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.ContextMenuItem;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.Menu;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * BaseEntity action class for the Repositories project
 *
 *
 */
public abstract class BaseEntityAction extends BaseAction {

    /**
     * The logger is built once per class load using the cached class object.
     */
    private static final Log _log = LogFactory.getEasyLog(
            BaseEntityAction.baseEntityActionClass == null
            ? (BaseEntityAction.baseEntityActionClass = loadClass("com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction"))
            : BaseEntityAction.baseEntityActionClass);

    /**
     * Gets the actual entity Displayed Names with which Categories or Parameters are associated.
     *
     * @param baseForm   the form, that contains the customer id
     * @return the array of entity Displayed Names
     */
    public String[] getContextMenuDisplayNames(final BaseForm baseForm) {
        String[] _contextMenuDisplayNames = null;

        try {
            ContextMenuRepositoryMgr entityMgr = ContextMenuRepositoryMgr.getInstance();
            // The customer id is boxed as an Integer key for the manager lookup.
            HashMap hm = entityMgr.getActualMenusForUI(new Integer(baseForm.getCustomerId()));
            Collection colEntities = hm.values();
            // Any exception, including a null map from the manager, is caught below and the method
            // returns null, so callers must handle a null array.
            if (colEntities != null) {
    	        // The array length equals the number of values, so every slot is filled by the
    	        // loop below.
    	        _contextMenuDisplayNames = new String[colEntities.size()];
    	        Iterator entitiesIter = colEntities.iterator();
    	        int index = 0;
    	        while (entitiesIter.hasNext()) {
    	            Menu currentEntity = (Menu) entitiesIter.next();
    	            // Names are in the form's locale, set by BaseAction.execute from the session.
    	            _contextMenuDisplayNames[index] = currentEntity.getDisplayName(baseForm.getLocale());
                    _log.debug("_contextMenuDisplayNames[" + index + "]" +_contextMenuDisplayNames[index]);
    	            index ++;
    	        }
            }
        } catch(Exception ee) {
            _log.error("Exception", ee);
        }

        return _contextMenuDisplayNames;
    }

    /**
     * Gets the actual entity Ids with which Categories or Parameters are associated.
     *
     * @param baseForm   the form, that contains the customer id
     * @return the array of entity Ids
     */
    public String[] getContextMenuIds(final BaseForm baseForm) {
        String[] _contextMenuIds = null;

        try {
            ContextMenuRepositoryMgr entityMgr = ContextMenuRepositoryMgr.getInstance();
            // Iterates the same manager values as getContextMenuDisplayNames, so ids and names
            // match index by index only if the map yields values in the same order on both calls.
            HashMap hm = entityMgr.getActualMenusForUI(new Integer(baseForm.getCustomerId()));
            Collection colEntities = hm.values();
            if (colEntities != null) {
    	        _contextMenuIds = new String[colEntities.size()];
    	        Iterator entitiesIter = colEntities.iterator();
    	        int index = 0;
    	        while (entitiesIter.hasNext()) {
    	            Menu currentEntity = (Menu) entitiesIter.next();
    	            _contextMenuIds[index] = currentEntity.getId();
                    _log.debug("_contextMenuIds[" + index + "]" +_contextMenuIds[index]);
    	            index ++;
    	        }
            }
        } catch(Exception ee) {
            _log.error("Exception", ee);
        }

        return _contextMenuIds;
    }

    /**
     * Gets the actual entity Displayed Names with which Categories or Parameters are associated.
     *
     * @param baseForm   the form, that contains the customer id
     * @return the array of entity Displayed Names
     */
    public String[] getContextMenuItemsDisplayNames(final BaseForm baseForm) {
        String[] _contextMenuDisplayNames = null;

        try {
            ContextMenuRepositoryMgr entityMgr = ContextMenuRepositoryMgr.getInstance();
            // Context menu items, not menus; the values are cast to ContextMenuItem.
            HashMap hm = entityMgr.getActualContextMenuItemsForUI(new Integer(baseForm.getCustomerId()));
            Collection colEntities = hm.values();
            if (colEntities != null) {
    	        _contextMenuDisplayNames = new String[colEntities.size()];
    	        Iterator entitiesIter = colEntities.iterator();
    	        int index = 0;
    	        while (entitiesIter.hasNext()) {
                    ContextMenuItem currentEntity = (ContextMenuItem) entitiesIter.next();
                    _contextMenuDisplayNames[index] = currentEntity.getDisplayName(baseForm.getLocale());
                    _log.debug("_contextMenuItemsDisplayNames[" + index + "]" +_contextMenuDisplayNames[index]);
    	            index ++;
    	        }
            }
        } catch(Exception ee) {
            _log.error("Exception", ee);
        }

        return _contextMenuDisplayNames;
    }

    /**
     * Gets the actual entity Ids with which Categories or Parameters are associated.
     *
     * @param baseForm   the form, that contains the customer id
     * @return the array of entity Ids
     */
    public String[] getContextMenuItemsIds(final BaseForm baseForm) {
        String[] _contextMenuIds = null;

        try {
            ContextMenuRepositoryMgr entityMgr = ContextMenuRepositoryMgr.getInstance();
            // Same source and order as getContextMenuItemsDisplayNames, so the two arrays line up
            // by index only if the map order is unchanged between calls.
            HashMap hm = entityMgr.getActualContextMenuItemsForUI(new Integer(baseForm.getCustomerId()));
            Collection colEntities = hm.values();
            if (colEntities != null) {
    	        _contextMenuIds = new String[colEntities.size()];
    	        Iterator entitiesIter = colEntities.iterator();
    	        int index = 0;
    	        while (entitiesIter.hasNext()) {
                    ContextMenuItem currentEntity = (ContextMenuItem) entitiesIter.next();
                    _contextMenuIds[index] = currentEntity.getId();
                    _log.debug("_contextMenuItemsIds[" + index + "]" +_contextMenuIds[index]);
    	            index ++;
    	        }
            }
        } catch(Exception ee) {
            _log.error("Exception", ee);
        }

        return _contextMenuIds;
    }

    /**
     * Gets the actual entity Displayed Names with which Categories or Parameters are associated.
     *
     * @param baseForm   the form, that contains the customer id
     * @return the array of entity Displayed Names
     */
    public String[] getDimensionDisplayNames(final BaseForm baseForm) {
        String[] _dimensionDisplayNames = null;

        try {
            DimensionRepositoryMgr entityMgr = DimensionRepositoryMgr.getInstance();
            // Dimension values are cast to DimensionClass; any other type throws and the method
            // returns null.
            HashMap hm = entityMgr.getActualElementsForUI(new Integer(baseForm.getCustomerId()));
            Collection colEntities = hm.values();
            if (colEntities != null) {
    	        _dimensionDisplayNames = new String[colEntities.size()];
    	        Iterator entitiesIter = colEntities.iterator();
    	        int index = 0;
    	        while (entitiesIter.hasNext()) {
    	            DimensionClass currentEntity = (DimensionClass) entitiesIter.next();
    	            _dimensionDisplayNames[index] = currentEntity.getDisplayLabel(baseForm.getLocale());
                    _log.debug("_dimensionDisplayNames[" + index + "]" +_dimensionDisplayNames[index]);
    	            index ++;
    	        }
            }
        } catch(Exception ee) {
            _log.error("Exception", ee);
        }

        return _dimensionDisplayNames;
    }

    /**
     * Gets the actual entity Ids with which Categories or Parameters are associated.
     *
     * @param baseForm   the form, that contains the customer id
     * @return the array of entity Ids
     */
    public String[] getDimensionIds(final BaseForm baseForm) {
        String[] _dimensionIds = null;

        try {
            DimensionRepositoryMgr entityMgr = DimensionRepositoryMgr.getInstance();
            // Same source as getDimensionDisplayNames, so the arrays line up by index only while
            // the map order is unchanged.
            HashMap hm = entityMgr.getActualElementsForUI(new Integer(baseForm.getCustomerId()));
            Collection colEntities = hm.values();
            if (colEntities != null) {
    	        _dimensionIds = new String[colEntities.size()];
    	        Iterator entitiesIter = colEntities.iterator();
    	        int index = 0;
    	        while (entitiesIter.hasNext()) {
    	            DimensionClass currentEntity = (DimensionClass) entitiesIter.next();
    	            // The id is converted with toString; a null id throws and the whole result
    	            // becomes null.
    	            _dimensionIds[index] = currentEntity.getId().toString();
                    _log.debug("_dimensionIds[" + index + "]" +_dimensionIds[index]);
    	            index ++;
    	        }
            }
        } catch(Exception ee) {
            _log.error("Exception", ee);
        }

        return _dimensionIds;
    }



    static Class loadClass(String className) {
        try{
            return Class.forName(className);
        }
        catch (ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class baseEntityActionClass;
}
