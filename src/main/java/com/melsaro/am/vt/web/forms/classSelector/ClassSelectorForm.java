/*
 * Struts form bean with three string properties, title, checkBox and selectionType, that Struts
 * fills from request parameters. It does not override reset, so a reused instance keeps earlier
 * values until they are set again.
 */
package com.melsaro.am.vt.web.forms.classSelector;

import org.apache.struts.action.ActionForm;

public class ClassSelectorForm extends ActionForm {

		private String title;
		private String checkBox;
		private String selectionType;

		
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

		public String getCheckBox() {
			return checkBox;
		}
		public void setCheckBox(String checkBox) {
			this.checkBox = checkBox;
		}
		public String getSelectionType() {
			return selectionType;
		}
		public void setSelectionType(String selectionType) {
			this.selectionType = selectionType;
		}
}
