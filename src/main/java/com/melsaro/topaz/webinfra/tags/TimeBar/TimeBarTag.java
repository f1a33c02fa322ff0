/*
 * Draws a time bar by collecting its child tags while the body runs and then including a shared
 * JSP. Each child tag's doEndTag stores the child in one of the protected fields and appends its
 * name to tagList. doAfterBody then validates the bar id, supplies a fresh default object for each
 * part that did not appear, publishes the parts, the lists, the property bag and the id as request
 * attributes, and includes the page.
 */
package com.melsaro.topaz.webinfra.tags.TimeBar;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TimeBarTag extends TagSupport {

	private static Log CAT = LogFactory.getEasyLog(TimeBarTag.class);

	protected CaptionableTag dummyTag = new CaptionableTag();

	protected ViewTag viewTag = null;
	protected DateTag fromTag = null;
	protected DateTag toTag = null;
	protected PrevNextTag prevNextTag = null;
	protected GranularityTag granularityTag = null;
	protected ApplyButtonTag applyButtonTag = null;

	protected ArrayList tagList = new ArrayList();
	protected HashMap tagHash = new HashMap();

	private TimeBarPropBag propBag;
	private String timeBarId;

	/**
	 * @param aTimeBarId
	 *            The timeBarId to set.
	 */
	public void setTimeBarId(String aTimeBarId) {
		this.timeBarId = aTimeBarId;
	}

	/**
	 * @param propBag
	 *            The propBag to set.
	 */
	public void setPropBag(TimeBarPropBag propBag) {
		this.propBag = propBag;
	}

	/**
	 * The start of the body of the jsp TagSupport element. See JSP specs for
	 * details.
	 */
	public int doStartTag() throws JspException {

		// The container may reuse handler instances, so state collected during an earlier use is
		// cleared before the body runs.
		viewTag = null;
		fromTag = null;
		toTag = null;
		prevNextTag = null;
		granularityTag = null;
		applyButtonTag = null;
		tagList = new ArrayList();
		tagHash = new HashMap();

		// Runs the body once, so the child tags register before doAfterBody.
		return EVAL_BODY_INCLUDE;

	}

	/**
	 * The body of the jsp TagSupport element has finished execution. See JSP
	 * specs for details.
	 */
	public int doAfterBody() throws JspException {

		try {
			checkValidId(timeBarId);
			// tagHash is built before the defaults are appended, so it holds only the parts that
			// appeared while tagList also gets the default names. For a body with only the from
			// and apply tags, tagList ends as [fromTag, applyButtonTag, viewTag, toTag,
			// prevNextTag, granularityTag] and tagHash holds just fromTag and applyButtonTag.
			for (int i = 0; i < tagList.size(); i++) {
				String tag = (String) tagList.get(i);
				tagHash.put(tag, tag);
			}
			ServletRequest request = pageContext.getRequest();
			if (viewTag == null) {
				tagList.add("viewTag");
				request.setAttribute("viewTag", new ViewTag());
			} else
				request.setAttribute("viewTag", viewTag);

			if (fromTag == null) {
				tagList.add("fromTag");
				request.setAttribute("fromTag", new DateTag());
			} else
				request.setAttribute("fromTag", fromTag);

			if (toTag == null) {
				tagList.add("toTag");
				request.setAttribute("toTag", new DateTag());
			} else
				request.setAttribute("toTag", toTag);

			if (prevNextTag == null) {
				tagList.add("prevNextTag");
				request.setAttribute("prevNextTag", new PrevNextTag());
			} else
				request.setAttribute("prevNextTag", prevNextTag);

			if (granularityTag == null) {
				tagList.add("granularityTag");
				request.setAttribute("granularityTag", new GranularityTag());
			} else
				request.setAttribute("granularityTag", granularityTag);

			if (applyButtonTag == null) {
				tagList.add("applyButtonTag");
				request.setAttribute("applyButtonTag", new ApplyButtonTag());
			} else
				request.setAttribute("applyButtonTag", applyButtonTag);

			// These are request-scoped attributes, so a later time bar on the same request
			// overwrites them.
			request.setAttribute("tagList", tagList);
			request.setAttribute("tagHash", tagHash);

			request.setAttribute("propBag", propBag);
			request.setAttribute("timeBarId", timeBarId);

			WebInfraUtils.includeWebinfraUri(pageContext,
					"/uicomponents/TimeBar/TimeBar.jsp");

			// SKIP_BODY keeps the body from being evaluated again.
			return SKIP_BODY;

		} catch (Exception ex) {

			// Any failure, including an invalid id, is logged and then rethrown as a JspException
			// with the original exception as its cause.
			CAT.error("failed in TimeBar tag", ex);
			throw new JspException(ex.getMessage(), ex);
		}
	}

	/**
	 * Checks that the id is non-empty and contains only letters, digits and
	 * underscores.
	 * 
	 * @param id
	 * @throws Exception
	 *             if the id is null, empty or contains other characters
	 */
	public static void checkValidId(String id) throws Exception {

		// Null or empty ids are rejected first. Otherwise each char must be an ASCII letter, a
		// digit or an underscore, so "bar_1" passes and "bar-1" fails at the hyphen with a message
		// that quotes the whole id.
		if (null == id || 0 == id.length()) {
			throw new Exception("id is null or empty, please provide a valid id.");

		} else {
			int n = id.length();
			char c;

			for (int i = 0; i < n; i++) {
				c = id.charAt(i);

				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
						|| (c >= '0' && c <= '9') || (c == '_')) {

					// continue
				} else {
					throw new Exception(
							"'"
									+ id
									+ "' is invalid, must be alphanumeric or underscore only. (No space, comma, ect.)");
				}
			}
		}
	}

}
