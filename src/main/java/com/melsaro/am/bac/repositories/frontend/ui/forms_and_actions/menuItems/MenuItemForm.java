/*
 * Carries the state of the form for editing one menu item: plain string properties with getters
 * and setters, plus two collections of preprocessor and postprocessor choices. Inherited
 * BaseEntityForm fields travel with these. No setter validates or converts its value; each one
 * stores what it receives.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menuItems;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;

public class MenuItemForm extends BaseEntityForm {

    private static final Log _log = LogFactory.getEasyLog(MenuItemForm.class);

    private String _displayName;
    private String _image;
    private String _imageOpen;

    private String _preProcessClass;
    private String _postProcessClass;

    /**
     * Starts as null here. The pre- and post-parameter forms start at "-1", which is the value
     * their actions read as a new entry.
     */
    private String _parameterIndex = null;

    /**
     * Both collections start as empty, non-null lists, so they can be iterated before any setter
     * runs. The getters hand out these same objects, so changes made through them change the form.
     */
    private Collection availablePreprocessors = new ArrayList();
    private Collection availablePostprocessors = new ArrayList();


    public MenuItemForm() {
        super();
        _log.debug("MenuItemForm constructor");
    }


    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(String displayName) {
        _displayName = displayName;
    }

    public String getImage() {
        return _image;
    }

    public void setImage(String image) {
        _image = image;
    }

    public String getImageOpen() {
        return _imageOpen;
    }

    public void setImageOpen(String imageOpen) {
        _imageOpen = imageOpen;
    }

    public String getPreProcessClass() {
        return _preProcessClass;
    }

    public void setPreProcessClass(String preProcessClass) {
        _preProcessClass = preProcessClass;
    }

    public String getPostProcessClass() {
        return _postProcessClass;
    }

    public void setPostProcessClass(String postProcessClass) {
        _postProcessClass = postProcessClass;
    }

    public String getParameterIndex() {
        return _parameterIndex;
    }

    public void setParameterIndex(String parameterIndex) {
        _parameterIndex = parameterIndex;
    }


    public Collection getAvailablePreprocessors() {
        return availablePreprocessors;
    }

    /**
     * Replaces the reference instead of copying the contents, so later changes to the passed
     * collection show up here too.
     */
    public void setAvailablePreprocessors(Collection availablePreprocessors) {
        this.availablePreprocessors = availablePreprocessors;
    }

    public Collection getAvailablePostprocessors() {
        return availablePostprocessors;
    }

    public void setAvailablePostprocessors(Collection availablePostprocessors) {
        this.availablePostprocessors = availablePostprocessors;
    }
}
