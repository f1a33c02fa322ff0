/*
 * Bundles the ordered page list with the page to show and the furthest index reached, for use by
 * the wizard view.
 */
package com.melsaro.am.bac.core.ui.components.wizard;

public class WizardPages {
    private WizardPage[] pages;

    private WizardPage currentPage;

    private int furthestPageIndex;

    /**
     * The current page is found by name; a name matching no page, such as a null target, leaves it
     * null.
     */
    public WizardPages(WizardPage[] pages, String currentPage) {
        for (int i = 0; i < pages.length; i++) {
            WizardPage page = pages[i];
            if (page.getPageName().equals(currentPage)) {
                this.currentPage = pages[i];
                break;
            }
        }

        this.pages = pages;
    }

    public WizardPage getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(WizardPage currentPage) {
        this.currentPage = currentPage;
    }

    public WizardPage[] getPages() {
        return pages;
    }

    /**
     * Both ends index the array directly and throw on an empty page list.
     */
    public WizardPage getLastPage() {
        return pages[pages.length - 1];
    }

    public WizardPage getFirstPage() {
        return pages[0];
    }

    public void setFurthestPageIndex(int furthestPageIndex) {
        this.furthestPageIndex = furthestPageIndex;
    }

    public int getFurthestPageIndex() {
        return furthestPageIndex;
    }

    /**
     * Returns -1 when no page has that name.
     */
    public int getPageIndex(String nextPage) {
        for (int i = 0; i < pages.length; i++) {
            if (pages[i].getPageName().equals(nextPage)) {
                return i;
            }
        }
        return -1;
    }
}
