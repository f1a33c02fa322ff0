/*
 * Struts form bean for a search within a vt: it carries the search name and scope, a related
 * element and a class id each paired with a checkbox flag, the result collection, and a message
 * for the user with its severity. reset clears every field except vtId before Struts copies
 * request parameters in, so old filters, results and messages do not survive into the next
 * request. Severity values should be one of the three constants declared here.
 */
package com.melsaro.am.vt.web.forms.commandExecuter;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class SearchForm extends ActionForm {
    private String vtId;
		private String searchName;
    private String scope;
    /**
     * Both checkbox flags are set back to false in reset because an unchecked box sends no
     * parameter; without that, a box checked once would stay true.
     */
    private boolean relatedToCheckbox;
    private String relatedElementId;
		private String relatedElementViewId;
    private boolean typeCheckbox;
    private String classId;
    /**
     * Raw collection set from code, never from a parameter; reset drops it to null, so a view
     * reading it must handle null.
     */
    private Collection searchResult;
		//used to notify messages to the user
		private String message;
		//message severity is additional info on the message to the user
		//valid values are: "error" for error messages,
		//									"warn" for warning messages
		//									"info" for general conformation messages
		private String messageSeverity;

		/**
		 * These match the severity values listed above; the warning value is "warn", not
		 * "warning".
		 */
		public static final String messageSeverity_error = "error";
		public static final String messageSeverity_warning = "warn";
		public static final String messageSeverity_info = "info";

    /**
     * vtId is left untouched here, so on a reused instance it keeps its value until a setter
     * replaces it.
     */
    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
      searchName = null;
			scope = null;
			relatedToCheckbox = false;
			relatedElementId = null;
			relatedElementViewId = null;
			typeCheckbox = false;
			classId = null;
			searchResult = null;
			this.message = null;
			messageSeverity = null;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public Collection getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(Collection searchResult) {
        this.searchResult = searchResult;
    }

		public String getVtId() {
			return vtId;
		}

		public void setVtId(String vtId) {
			this.vtId = vtId;
		}

	public String getRelatedElementId() {
		return relatedElementId;
	}

	public void setRelatedElementId(String relatedElementId) {
		this.relatedElementId = relatedElementId;
	}

	public String getRelatedElementViewId() {
		return relatedElementViewId;
	}

	public void setRelatedElementViewId(String relatedElementViewId) {
		this.relatedElementViewId = relatedElementViewId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageSeverity() {
		return messageSeverity;
	}

	public void setMessageSeverity(String messageSeverity) {
		this.messageSeverity = messageSeverity;
	}

	public boolean isTypeCheckbox() {
		return typeCheckbox;
	}

	public void setTypeCheckbox(boolean typeCheckbox) {
		this.typeCheckbox = typeCheckbox;
	}

	public boolean isRelatedToCheckbox() {
		return relatedToCheckbox;
	}

	public void setRelatedToCheckbox(boolean relatedToCheckbox) {
		this.relatedToCheckbox = relatedToCheckbox;
	}

}
