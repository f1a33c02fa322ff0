package com.melsaro.am.vt.web.actions.classSelector;

import com.melsaro.am.admin.viewtraverse.logic.VTTree;
import com.melsaro.am.admin.viewtraverse.logic.VTViewsManager;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeAction;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel;
import com.melsaro.am.vt.web.model.classSelector.ClassTreeModel;

import javax.servlet.http.HttpServletRequest;

/**
 * A lazy-init tree action which takes the main tree presented in the class-selector.
 *
 */
public class ClassSelectorLazyTreeAction extends LazyTreeAction {
    /**
     * This is implementation of LazyTreeAction's getModel();
     * it builds a ClassTreeModel over the session's class tree.
     */
    protected LazyTreeModel getModel(HttpServletRequest request) {
        // The model is built on each request from the class tree held in the session.
        VTTree vtTree = VTViewsManager.getClassTree(request.getSession());
        ClassTreeModel model = new ClassTreeModel( vtTree, request );
        return model;
    }
}
