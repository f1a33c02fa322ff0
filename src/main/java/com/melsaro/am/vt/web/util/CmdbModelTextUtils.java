package com.melsaro.am.vt.web.util;

import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.util.session.BasicUserData;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.ModuleUtils;

/**
 * Looks up user-facing text for CMDB classes and attributes, first in the Struts message resources
 * and then in the class model. A resource lookup that fails returns text containing its own key,
 * and that is how a miss is detected.
 */
public class CmdbModelTextUtils {
    public static final String RESOURCE_KEY_LABEL = "LABEL";
    public static final String RESOURCE_KEY_SEPARATOR = ".";
    public static final String RESOURCE_KEY_DESC = "DESCRIPTION";
    public static final String CMDB_RESOURCEBUNDLE_NAME = "CMDB.CM";
    
    /**
     * Returns the class model description of a class.
     * 
     * @param userData relevant user data
     * @param nodeId name of the class to get the description of
     * @param defaultDescription a default description, in case the description doesn't exist
     * @return String the class description.
     */
    public static String getCmdbClassDescriptionFromClassModel(BasicUserData userData, String nodeId, String defaultDescription) {
        // The class model depends on the user data, so two users can get different descriptions
        // for the same class.
        CmdbClassModel cmdbClassModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByUserData(userData);
        
        CmdbClass instance = ((CmdbClassModelQuery) cmdbClassModel).getClass(nodeId);
        String desc = null;
        
        if (instance != null) {
            desc = instance.getDescription();
        }
        // Covers both an unknown class and a class whose description is empty.
        if (StringUtils.isEmpty(desc)) {
            desc = defaultDescription;
        }
        return desc;
    }
    
    public static String getCmdbClassDisplayNameFromClassModel(BasicUserData userData, String nodeId, String defaultDisplayName) {
        CmdbClassModel cmdbClassModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByUserData(userData);
        
        CmdbClass instance = ((CmdbClassModelQuery) cmdbClassModel).getClass(nodeId);
        String displayName = null;
        
        if (instance != null) {
            displayName = instance.getDisplayName();
        }
        if (StringUtils.isEmpty(displayName)) {
            displayName = defaultDisplayName;
        }
        return displayName;
    }
    
    public static String getAttrDisplayNameFromClassModel(BasicUserData userData, String nodeId, String attrId, String defaultText) {
        CmdbClassModel cmdbClassModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByUserData(userData);
        
        CmdbAttribute attribute = null;
        String displayName = null;
        
        // An empty nodeId or an unknown class skips the model and yields defaultText.
        if (!StringUtils.isEmpty(nodeId) && ((CmdbClassModelQuery) cmdbClassModel).getClass(nodeId) != null) {
            CmdbClass masterObject = ((CmdbClassModelQuery) cmdbClassModel).getClass(nodeId);
            // Checking hasAttribute first keeps getAttributeByName from being reached for a name
            // the class does not have.
            if (!masterObject.getAllAttributes().hasAttribute(attrId)) {
                return defaultText;
            }
            attribute = masterObject.getAttributeByName(attrId);
            
            if (!StringUtils.isEmpty(attribute.getDisplayName())) {
                displayName = attribute.getDisplayName();
            }
            
            else {
                displayName = defaultText;
            }
        } else {
            displayName = defaultText;
        }
        
        return displayName;
    }
    
    public static String getAttrDescriptionFromClassModel(BasicUserData userData, String nodeId, String attrId, String defaultText) {
        // get class model for session
        CmdbClassModel cmdbClassModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByUserData(userData);
        
        CmdbAttribute attribute = null;
        String description = null;
        
        // get the required descriptino from model
        if (!StringUtils.isEmpty(nodeId) && ((CmdbClassModelQuery) cmdbClassModel).getClass(nodeId) != null) {
            CmdbClass masterObject = ((CmdbClassModelQuery) cmdbClassModel).getClass(nodeId);
            if (!masterObject.getAllAttributes().hasAttribute(attrId)) {
                return defaultText;
            }
            attribute = masterObject.getAttributeByName(attrId);
            
            if (!StringUtils.isEmpty(attribute.getDescription())) {
                description = attribute.getDescription();
            }
            
            else {
                description = defaultText;
            }
        } else {
            description = defaultText;
        }
        
        return description;
    }
    
    /**
     * Returns the Resources label text of the property.
     * 
     * @param request http request object.
     * @param entityName name of the entity to get the label text of.
     * @param propertyName name of the property to get the label text of.
     * @return String the resource text.
     */
    public static String getCmdbAttributeLabel(HttpServletRequest request, String entityName, String propertyName) throws NullPointerException {
        
        // Key has the form entity.property.LABEL, for example "host.name" with LABEL gives
        // "host.name.LABEL".
        String key = createResourceKey(entityName, createResourceKey(propertyName, RESOURCE_KEY_LABEL));
        BasicUserData userData = (BasicUserData) request.getSession().getAttribute(AmCommon.USER_SETTINGS);
        String labelText = getAttrFromResourceBundle(request, userData, entityName, propertyName, RESOURCE_KEY_LABEL);
        
        // Search in classModel
        if (StringUtils.isEmpty(labelText) || labelText.indexOf(key) >= 0) {
            // The property name itself is the last fallback, so a label is always produced.
            labelText = getAttrDisplayNameFromClassModel(userData, entityName, propertyName, propertyName);
        }
        
        return labelText;
    }
    
    /**
     * Returns the Resources description text of the property.
     * 
     * @param request http request object.
     * @param entityName name of the entity to get the description text of.
     * @param propertyName name of the property to get the description text of.
     * @return String the resource text.
     */
    public static String getCmdbAttributeDescription(HttpServletRequest request, String entityName, String propertyName) throws NullPointerException {
        
        String key = createResourceKey(entityName, createResourceKey(propertyName, RESOURCE_KEY_DESC));
        
        BasicUserData userData = (BasicUserData) request.getSession().getAttribute(AmCommon.USER_SETTINGS);
        String descText = null;
        descText = getAttrFromResourceBundle(request, userData, entityName, propertyName, RESOURCE_KEY_DESC);
        if (StringUtils.isEmpty(descText) || descText.indexOf(key) >= 0) {
            descText = getAttrDescriptionFromClassModel(userData, entityName, propertyName, propertyName);
        }
        return descText;
    }
    
    /**
     * Returns the Resources display name of the entity.
     * 
     * @param request http request object.
     * @param entityName name of the entity to get the display name of.
     * @return String the resource text.
     */
    public static String getCmdbClassName(HttpServletRequest request, String entityName) throws NullPointerException {
        
        String key = createResourceKey(entityName, RESOURCE_KEY_LABEL);
        String displayName = null;
        BasicUserData userData = (BasicUserData) request.getSession().getAttribute(AmCommon.USER_SETTINGS);
        
        // getResourceText never returns null on failure, it returns the key, so indexOf is safe
        // here unless the bundle itself returns null.
        displayName = getResourceText(request, key);
        
        // Seach in ClassModel
        if (displayName.indexOf(key) >= 0 || StringUtils.isEmpty(displayName)) {
            // not found in resources
            displayName = getCmdbClassDisplayNameFromClassModel(userData, entityName, entityName);
        }
        return displayName;
    }
    
    /**
     * Returns the Resources class label of an entity.
     * 
     * @param userdata basic userdata object
     * @param resourceFile message resources
     * @param entityName name of the entity to get the label of
     * @return String the resources class label.
     */
    public static String getCmdbClassName(BasicUserData userData, MessageResources resourceFile, String entityName) throws NullPointerException {
        String key = createResourceKey(entityName, RESOURCE_KEY_LABEL);
        String displayName = null;
        try {
            // Unlike the request-based variant, the caller supplies the bundle directly, with no
            // module prefix lookup.
            displayName = resourceFile.getMessage(key);
        } catch (Exception ex) {
            // silently ignore
            displayName = key;
        }
        
        // Seach in ClassModel
        if (!(displayName.indexOf(key) >= 0) && !StringUtils.isEmpty(displayName)) {
            return displayName;
        } else {
            // not found in resources
            displayName = getCmdbClassDisplayNameFromClassModel(userData, entityName, key);
            return displayName;
        }
    }
    
    /**
     * Returns the Resources description of an entity.
     * 
     * @param request http request
     * @param entityName name of the entity to get the decription of
     * @return String the resources class description.
     */
    public static String getCmdbClassDescription(HttpServletRequest request, String entityName) throws NullPointerException {
        
        String key = createResourceKey(entityName, RESOURCE_KEY_DESC);
        String descriptionText = null;
        BasicUserData userData = (BasicUserData) request.getSession().getAttribute(AmCommon.USER_SETTINGS);
        descriptionText = getResourceText(request, key);
        if (descriptionText.indexOf(key) >= 0 || StringUtils.isEmpty(descriptionText)) {
            // not found in resources
            descriptionText = getCmdbClassDescriptionFromClassModel(userData, entityName, "");
        }
        return descriptionText;
    }
    
    public static String createResourceKey(ClassModelVisualisableEntity entity, String rid) {
        return createResourceKey(entity.getName(), rid);
    }
    
    public static String createResourceKey(String rid, String suffix) {
        // Plain concatenation with ".", for example ("host", "LABEL") gives "host.LABEL"; a null
        // part becomes the text "null".
        return (new StringBuffer()).append(rid).append(CmdbModelTextUtils.RESOURCE_KEY_SEPARATOR).append(suffix).toString();
    }
    
    /**
     * Walks up the superclass chain until a resource is found for the same property key. Returns
     * the key for the original entity when no class in the chain has one.
     */
    private static String getAttrFromResourceBundle(HttpServletRequest request, BasicUserData userData, String entityName, String propertyName, String keyMode) throws NullPointerException {
        String key = createResourceKey(entityName, createResourceKey(propertyName, keyMode));
        String text = getResourceText(request, key);
        if (text.indexOf(key) >= 0) {
            // search in class model
            CmdbClassModel cmdbClassModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByUserData(userData);
            
            String superClassName = null;
            
            // A missing class or model error ends the walk through the empty superclass name
            // below.
            try {
                CmdbClass masterObject = ((CmdbClassModelQuery) cmdbClassModel).getClass(entityName);
                superClassName = masterObject.getSuperClass();
            } catch (Exception ex) {
                // silently ignored
            }
            
            // Stops at the root class or a class naming itself as superclass, which would
            // otherwise recurse forever.
            if (StringUtils.isEmpty(superClassName) || entityName.equalsIgnoreCase(superClassName)) {
                // bottom of the hierarchy reached
                return key;
            }
            // OK, we're in business recurse with superClassName
            String superKey = createResourceKey(superClassName, createResourceKey(propertyName, keyMode));
            String superText = getAttrFromResourceBundle(request, userData, superClassName, propertyName, keyMode);
            // The recursive call returns the superclass's own key on a miss, so the check is
            // against superKey rather than key.
            if (!StringUtils.isEmpty(superText) && superText.indexOf(superKey) < 0) {
                return superText;
            }
            
            return key;
        } else {
            return text;
        }
    }
    
    /**
     * Returns the resource test by it's key.
     * 
     * @param request http request
     * @param key resource key
     * @return String
     */
    private static String getResourceText(HttpServletRequest request, String key) throws NullPointerException {
        MessageResources resourceFile;
        String text = null;
        try {
            // Get the module config,
            ServletContext servletContext = request.getSession().getServletContext();
            ModuleConfig config = ModuleUtils.getInstance().getModuleConfig(request, servletContext);
            // Get the context attributes.
            resourceFile = (MessageResources) servletContext.getAttribute(CMDB_RESOURCEBUNDLE_NAME + config.getPrefix());
            // Any failure here, including a missing bundle, makes the method return the key, which
            // callers treat as "not found".
            text = resourceFile.getMessage(key);
        } catch (Exception e) {
            // swallow the exception and return the key
            text = key;
        }
        return text;
    }
}
