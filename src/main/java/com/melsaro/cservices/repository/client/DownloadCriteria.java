package com.melsaro.cservices.repository.client;

/**
 * Selects the files (and version) of a fileset to download; the server reads it in its text form.
 */
public class DownloadCriteria {

    private final String criteria;

    public DownloadCriteria(String criteria) {
        this.criteria = criteria;
    }

    /**
     * The text form is the criteria string exactly as it was given, and that is what the server
     * reads.
     */
    public String toString() {
        return criteria;
    }
}
