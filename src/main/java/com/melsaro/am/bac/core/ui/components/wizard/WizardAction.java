/*
 * Drives a multi-page wizard as a Struts action. Each request names its command by which button
 * parameter is present. execute then resolves the page to show next, lets the subclass handle the
 * submitted page through executePage, and forwards to the mapping named after that page.
 * Subclasses supply the page list and initialization; the pages and current page are published to
 * the view as the "__pages" request attribute, and in flow mode the furthest page reached is
 * carried between requests.
 */
package com.melsaro.am.bac.core.ui.components.wizard;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public abstract class WizardAction extends Action {
    private static final String COMMAND_BACK = "__back";

    private static final String COMMAND_NEXT = "__next";

    private static final String COMMAND_FINISH = "__finish";

    private static final String COMMAND_CANCEL = "__cancel";

    private static final String COMMAND_CLOSE = "__close";

    public static final String COMMAND_SHOWPAGE = "__showPage";

    private static final String COMMAND_SHOWFIRSTPAGE = "__showFirstPage";

    public static final String COMMAND_CHANGEPAGES = "__changePages";

    public static final String COMMAND_REFRESHPAGE = "__refreshPage";

    private static final String COMMAND_INIT = "__init";

    protected static final String MODE_FLOW = "flow";

    protected static final String MODE_TABS = "tabs";

    protected abstract ActionMessages executePage(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, String mode,
            String pageName, String nextPage) throws Exception;

    protected abstract WizardPage[] getWizardPages(HttpServletRequest request, ActionForm form, String mode, String currentPageName,
            boolean changingPages);

    protected abstract void init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, String mode)
            throws Exception;

    /**
     * The loop starts at index 1 because the first page has no previous one; null comes back for
     * it or for an unknown name.
     */
    private String getPrevPage(String currentPageName, WizardPage[] pages) {
        for (int i = 1; i < pages.length; i++) {
            String s = pages[i].getPageName();
            if (s.equals(currentPageName)) return pages[i - 1].getPageName();
        }

        return null;
    }

    /**
     * Stops before the last page so i + 1 stays in range; returns null for the last page or an
     * unknown name.
     */
    private String getNextPage(String currentPageName, WizardPage[] pages) {
        for (int i = 0; i < pages.length - 1; i++) {
            String s = pages[i].getPageName();
            if (s.equals(currentPageName)) return pages[i + 1].getPageName();
        }

        return null;
    }

    /**
     * Only the first present parameter counts, in the order listed, and the constant itself is
     * returned, which lets execute compare commands with ==. No command parameter means showing
     * the first page.
     */
    private String getCommand(HttpServletRequest request) {
        String command;

        if (request.getParameter(COMMAND_NEXT) != null) command = COMMAND_NEXT;
        else if (request.getParameter(COMMAND_BACK) != null) command = COMMAND_BACK;
        else if (request.getParameter(COMMAND_FINISH) != null) command = COMMAND_FINISH;
        else if (request.getParameter(COMMAND_CANCEL) != null) command = COMMAND_CANCEL;
        else if (request.getParameter(COMMAND_CLOSE) != null) command = COMMAND_CLOSE;
        else if (request.getParameter(COMMAND_SHOWPAGE) != null) command = COMMAND_SHOWPAGE;
        else if (request.getParameter(COMMAND_CHANGEPAGES) != null) command = COMMAND_CHANGEPAGES;
        else if (request.getParameter(COMMAND_REFRESHPAGE) != null) command = COMMAND_REFRESHPAGE;
        else command = COMMAND_SHOWFIRSTPAGE;

        return command;
    }

    public final ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        String nextPage = null;
        WizardPage[] pages;

        // Mode is passed through to every subclass hook; only "flow" changes behaviour inside this
        // method.
        String mode = request.getParameter("__mode");

        String command = getCommand(request);

        // Cancel leaves at once, without running the page or building the page list.
        if (command == COMMAND_CANCEL) return mapping.findForward("cancel");

        String pageName = request.getParameter("__pageName");

        // Changing pages rebuilds the page list with changingPages set and stays on the current
        // page without running it.
        if (command == COMMAND_CHANGEPAGES) {
            nextPage = pageName;
            pages = getWizardPages(request, form, mode, pageName, true);
        } else if (command == COMMAND_REFRESHPAGE) {
            nextPage = pageName;
            ActionMessages errors = executePage(mapping, form, request, response, mode, pageName, nextPage);
            if (errors != null && !errors.isEmpty()) {
                saveErrors(request, errors);
            }
            pages = getWizardPages(request, form, mode, pageName, false);
        } else {
            // Initialization runs on the first display or whenever an __init parameter is sent,
            // always before the page list is built.
            if ((command == COMMAND_SHOWFIRSTPAGE) || (request.getParameter(COMMAND_INIT) != null)) {
                init(mapping, form, request, response, mode);
            }

            pages = getWizardPages(request, form, mode, pageName, false);

            if (command == COMMAND_SHOWFIRSTPAGE) {
                // Needs a non-empty page list, or this throws.
                nextPage = pages[0].getPageName();
            } else if (command == COMMAND_NEXT) {
                nextPage = getNextPage(pageName, pages);
            } else if (command == COMMAND_BACK) {
                nextPage = getPrevPage(pageName, pages);
            } else if (command == COMMAND_SHOWPAGE) {
                nextPage = request.getParameter(COMMAND_SHOWPAGE);
            } else if (command == COMMAND_FINISH) {
                nextPage = "finish";
            } else if (command == COMMAND_CLOSE) {
                nextPage = "close";
            }

            // The submitted page is processed only when its name is known; errors keep the user on
            // that page instead of moving on.
            if (pageName != null && command != COMMAND_SHOWFIRSTPAGE) {
                ActionMessages errors = executePage(mapping, form, request, response, mode, pageName, nextPage);
                if (errors != null && !errors.isEmpty()) {
                    saveErrors(request, errors);
                    nextPage = pageName;
                }
            }
        }

        WizardPages wizardPages = new WizardPages(pages, nextPage);

        request.setAttribute("__pages", wizardPages);

        // A null mode is treated as not flow.
        if (MODE_FLOW.equals(mode)) {
            // Only a Next can raise the stored index, and only to the target's position: furthest
            // 1 and a move to index 2 store 2, while Back leaves 1. A non-numeric value makes
            // parseInt throw.
            String furthestPageIndex = request.getParameter("__furthestPageIndex");
            if (furthestPageIndex == null) {
                wizardPages.setFurthestPageIndex(0);
            } else {
                int furthest = Integer.parseInt(furthestPageIndex);
                wizardPages.setFurthestPageIndex(furthest);
                if (command == COMMAND_NEXT) {
                    int nextPageIndex = wizardPages.getPageIndex(nextPage);
                    if (nextPageIndex > furthest) {
                        wizardPages.setFurthestPageIndex(nextPageIndex);
                    }
                }
            }
        }

        if (nextPage == null) {
            response.getWriter().println("Error - nextPage should not be null here!");
        }

        return mapping.findForward(nextPage);
    }
}
