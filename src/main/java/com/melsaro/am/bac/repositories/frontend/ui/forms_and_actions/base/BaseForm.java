package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.struts.action.ActionForm;

/**
 * Base form class for the Repositories project
 *
 *
 */

public class BaseForm extends ActionForm {

    /**
     * The logger is created once when the class loads.
     */
    private static final Log _log = LogFactory.getEasyLog(
            BaseForm.baseFormClass == null
            ? (BaseForm.baseFormClass = loadClass("com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseForm"))
            : BaseForm.baseFormClass);

    // target actions (forwards)
    /**
     * Default value for non submittable form, or where there is no need to go back from forwarded screen
     */
    public static final String DEFAULT_TARGET_ACTION = "view";
    public static final String DELETE_TARGET_ACTION = "delete";

    //attribute targets
    /**
     * Display a new element
     */
    public static final String NEW_TARGET_ACTION = "new";
    /**
     * Display an existing element for update
     */
    public static final String EDIT_TARGET_ACTION = "edit";
    /**
     * Submit new details to elements
     */
    public static final String SUBMIT_TARGET_ACTION = "submit";
    /**
     * Clone factory element (after confirmation)
     */
    public static final String CLONE_FACTORY_TARGET_ACTION = "clone_factory";
    /**
     * Clone custom element (after confirmation)
     */
    public static final String CLONE_CUSTOM_TARGET_ACTION = "clone_custom";
    /**
     * override factory element (after confirmation)
     */
    public static final String OVERRIDE_TARGET_ACTION = "override";


    //parameter targets
    /**
     * General Submit to every attribute operation
     */
    public static final String SUBMIT_ATTRIBUTE_TARGET_ACTION = "submit_attribute";

    /**
     * General Submit to every parameter operation
     */
    public static final String SUBMIT_PARAMETER_TARGET_ACTION = "submit_parameter";

    public static final String SUBMIT_PRE_PARAMETER_TARGET_ACTION = "submit_pre_parameter";

    public static final String SUBMIT_POST_PARAMETER_TARGET_ACTION = "submit_post_parameter";

    public static final String PRE_PROCESSOR_SET_DEFAULTS_TARGET_ACTION = "pre_processor_set_defaults";

    public static final String POST_PROCESSOR_SET_DEFAULTS_TARGET_ACTION = "post_processor_set_defaults";
    /**
     * Submit update for single menu entity
     */
    public static final String SUBMIT_MENU_ENTITY_TARGET_ACTION = "submit_menu_entity";

    /**
     * Submit new and edit single global Parameter action
     */
    public static final String SUBMIT_GLOBAL_TARGET_ACTION = "submit_global";

    /**
     * Delete single attribute action
     */
    public static final String DELETE_ATTRIBUTE_TARGET_ACTION = "delete_attribute";

    /**
     * Delete single parameter action
     */
    public static final String DELETE_PARAMETER_TARGET_ACTION = "delete_parameter";
    public static final String DELETE_RULE_PARAMETER_TARGET_ACTION = "delete_rule_parameter";
    public static final String DELETE_OBJECTIVE_PARAMETER_TARGET_ACTION = "delete_objective_parameter";

    /**
     * delete a menu entity
     */
    public static final String DELETE_MENU_ENTITY_TARGET_ACTION = "delete_menu_entity";

    public static final String DELETE_PRE_PARAMETER_TARGET_ACTION = "delete_pre_parameter";

    public static final String DELETE_POST_PARAMETER_TARGET_ACTION = "delete_post_parameter";
    /**
     * Delete single global parameter action
     */
    public static final String DELETE_GLOBAL_TARGET_ACTION = "delete_global";

    public static final String NONE_VALUE                                         = "None";
    /**
     * Index value -1 used for a new element.
     */
    public static final int    NEW_INDEX                                          = -1;
    /**
     * New forms start in "view" mode until a target action is submitted.
     */
    private String _targetAction = DEFAULT_TARGET_ACTION;
    private String _prevTargetAction;
    private int customerId;
    private String userId;
    private Locale userLocale;
    private TimeZone userTimeZone;
    private String _targetEntity = null;

    /**
     * Sets the targetEntity.
     * @param targetEntity The targetEntity to set
     */
    public void setTargetEntity(String targetEntity) {
        _log.debug(" setTargetEntity = " + targetEntity);
        _targetEntity = targetEntity;
    }

    /**
     * Returns the targetEntity.
     * @return String
     */
    public String getTargetEntity() {
        return _targetEntity;
    }

    /**
     * dummy method returning a fixed resource key
     *
     * @return String dummy string
     */
    public String getTestString() {
        return "button.ok";
    }

    /**
     * Returns the targetAction.
     * @return String
     */
    public String getTargetAction() {
        return _targetAction;
    }

    /**
     * Sets the targetAction.
     * @param targetAction The targetAction to set
     */
    public void setTargetAction(String targetAction) {
        _log.debug(" settargetAction = " + targetAction);
        // Trimmed so values with surrounding whitespace match the constants; a null value throws
        // NullPointerException.
        _targetAction = targetAction.trim();
    }

    /**
     * Returns the customerId.
     * @return int
     */
    public int getCustomerId() {
        return customerId;
    }

    /**
     * Sets the customerId .
     * @param customerId The customerId to set
     */
    public void setCustomerId(int customerId) {
        // Filled by BaseAction.execute from the active customer in the session.
        this.customerId = customerId;
    }

     /**
     * Returns the userId.
     * @return String
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the userId.
     * @param userId The userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Returns the userLocale.
     * @return Locale
     */
    public Locale getLocale() {
        return userLocale;
    }

    /** Sets the userLocale.
     * @param userLocale The userLocale to set
     */
    public void setLocale(Locale userLocale) {
        this.userLocale = userLocale;
    }

    /** Returns the userTimeZone.
     * @return TimeZone
     */
    public TimeZone getTimeZone() {
        return userTimeZone;
    }

    /** Sets the userTimeZone.
     * @param userTimeZone The userTimeZone to set
     */
    public void setUserTimeZone(TimeZone userTimeZone) {
        this.userTimeZone = userTimeZone;
    }

    /**
     * Returns the _prevTargetAction.
     * @return String 
     */
    public String getPrevTargetAction() {
        return _prevTargetAction;
    }

    /**
     * Sets the _prevTargetAction.
     * @param prevTargetAction The _prevTargetAction to set
     */
    public void setPrevTargetAction(String prevTargetAction) {
        _prevTargetAction = prevTargetAction;
    }

    static Class loadClass(String className) {
        try{
            return Class.forName(className);
        }
        catch (ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class baseFormClass;
}
