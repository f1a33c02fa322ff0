/*
 * Describes one wizard step for the view: a name, which WizardAction and WizardPages match by
 * equals and which also serves as the Struts forward name, plus a page title, tooltip and wizard
 * title.
 */
package com.melsaro.am.bac.core.ui.components.wizard;

public class WizardPage {
    /**
     * Must not be null for pages given to WizardPages or WizardAction, since equals is called on
     * it.
     */
    private String pageName;

    private String pageTitle;

    private String pageTooltip;

    private String wizardTitle;

    public WizardPage() {
    }

    public WizardPage(String pageName, String pageTitle, String pageTooltip, String wizardTitle) {
        this.pageName = pageName;
        this.pageTitle = pageTitle;
        this.pageTooltip = pageTooltip;
        this.wizardTitle = wizardTitle;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageTooltip() {
        return pageTooltip;
    }

    public void setPageTooltip(String pageTooltip) {
        this.pageTooltip = pageTooltip;
    }

    public String getWizardTitle() {
        return wizardTitle;
    }

    public void setWizardTitle(String wizardTitle) {
        this.wizardTitle = wizardTitle;
    }
}
