/*
 * Shared names for the View Manager: the session key for user settings, the namespace and the
 * folder, BAC view and contains class names with their qualified forms, naming affixes, and the
 * property keys written on folders and BAC views. PackageXmlWriter builds objects, patterns and
 * layouts from these, and VMAuditLogHandler reads the session through USER_SETTINGS.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;

class VMConstants {

    public static final String CALLER_APP = "VM core";

    /**
     * Session attribute under which VMAuditLogHandler expects a SessionUserData object.
     */
    public static final String USER_SETTINGS = "user_settings";

    public static final String VM_NAMESPACE = "Mercury";
    public static final String BAC_VIEW_CLASS = "bac_view";
    public static final String FOLDER_CLASS = "bac_folder";
    public static final String CONTAINS_CLASS = "bac_contains";

    /**
     * Computed once, when the class is initialized, from the namespace and the simple class name.
     * PackageXmlWriter passes these to createObject, createLink and the pattern conditions.
     */
    public static final String BAC_VIEW_QUALIFIED_CLASS_NAME = CmdbQualifiedNameFactory.createCmdbQualifiedName(VM_NAMESPACE,
            BAC_VIEW_CLASS);
    public static final String FOLDER_QUALIFIED_CLASS_NAME = CmdbQualifiedNameFactory.createCmdbQualifiedName(VM_NAMESPACE,
            FOLDER_CLASS);
    public static final String CONTAINS_QUALIFIED_CLASS_NAME = CmdbQualifiedNameFactory.createCmdbQualifiedName(VM_NAMESPACE,
            CONTAINS_CLASS);

    /**
     * Context of the folder that holds the per-context folders BAC views.
     */
    public static final String FOLDERS_BAC_VIEWS_CONTEXT = "System";
    public static final String FOLDERS_BAC_VIEW_NAME_SUFFIX = "_folders_bac_view";
    public static final String CLONE_NAME_SUFFIX = "_clone";
    /**
     * The prefix plus a context, for example "getFolders_SLM", names a folders TQL and the tree
     * and graph view ids built from it.
     */
    public static final String FOLDERS_TQL_NAME_PREFIX = "getFolders_";

    /**
     * Class folder attributes
     */
    class FolderProperties {
        /**
         * These keys equal the literal "deletable", "name" and "context" that PackageXmlWriter
         * sets on folders, and the folder layout selects properties by them.
         */
        public static final String DELETABLE_PROP_NAME = "deletable";
        public static final String NAME_PROP_NAME = "name";
        public static final String CONTEXT_PROP_NAME = "context";
    }

    /**
     * Class BAC view attributes
     */
    class BacViewProperties {
        /**
         * createBacViewProperties writes one property for each of these ten keys.
         */
        public static final String TYPE_PROP_NAME = "type";
        public static final String DELETABLE_PROP_NAME = "deletable";
        public static final String NAME_PROP_NAME = "name";
        public static final String CONTEXT_PROP_NAME = "context";
        public static final String DESC_PROP_NAME = "description";
        public static final String APPS_PROP_NAME = "applications";
        public static final String ADVANCED_PROP_NAME = "advanced";
        public static final String TQL_PROP_NAME = "tql_id";
        public static final String TREE_VIEW_PROP_NAME = "tree_view_id";
        public static final String GRAPH_VIEW_PROP_NAME = "graph_view_id";
    }
}
