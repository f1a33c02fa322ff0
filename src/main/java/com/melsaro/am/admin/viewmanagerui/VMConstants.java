/*
 * Holds string constants for the view manager: a bundle name, tree ids, a context and root name,
 * the application name, and view and element type names. The nested VmAdvancedProperty class holds
 * advanced property keys.
 */
package com.melsaro.am.admin.viewmanagerui;

//the VMConstants class containt View Manager constants 

public class VMConstants {
	public static final String VM_BUNDLE = "vm.App";

	//tree Ids
	public static final String VM_FOLDER_TREE = "vm_folder_tree";
    public static final String VM_MOVE_FOLDER_TREE = "vm_move_folder_tree";

	//holds the elements that present in the IV
	public static final String VM_INSTANCE_VIEW_TREE = "vm_instance_view_tree";
	
	public static final String VM_CONTEXT = "VM";
	public static final String VM_ROOT = "root";
		
	public static final String VIEW_MANAGER_APPLICATION = "SYSTEM";
	public static final String INSTANCE_VIEW="InstanceView";
	public static final String PATTERN_VIEW = "PatternView";
	public static final String IV_SUB_TREE_ELEMENT_TYPE = "IvSubTreeType";
	public static final String IV_REGULAR_ELEMENT_TYPE = "IvRegularType";

	
    //advanced properties constants
    public static class VmAdvancedProperty{
    	/**
    	 * These keys sit in a nested class, so code refers to them as
    	 * VmAdvancedProperty.CLASS_MODEL_ROOT_CLASS and so on.
    	 */
    	public static final String DISPLAY_EDIT_WARNING_MESSAGE = "display.edit.warning.message";
    	public static final String CLASS_MODEL_ROOT_CLASS = "root.class";
    	public static final String CLASS_MODEL_ROOT_LINK = "root.link";
    }
	
	/**
	 * These static getters return the same values as the matching constants and hold no state.
	 */
	public static  String getVmFolderTreeId() {
		return VM_FOLDER_TREE;
	}
    public static  String getVmMoveFolderTreeId() {
        return VM_MOVE_FOLDER_TREE;
    }
   
   
    public static  String getVmInstanceViewTreeId() {
        return VM_INSTANCE_VIEW_TREE;
    }
   
	public static String getViewManagerApplication(){
			return 	VIEW_MANAGER_APPLICATION;
	}
}
