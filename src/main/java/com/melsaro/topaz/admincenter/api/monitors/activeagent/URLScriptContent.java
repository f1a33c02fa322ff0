/*
 * Carries one packed single URL script from URLMonitorApi.getURLMonitorAsEncodedString to
 * ProfileAdapter.uploadScript: the script name, the hash of the packed files and their encoded
 * text, all three set together before the upload.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

/**
 * Holds the name, hash and encoded content of a packed single URL script.
 */
class URLScriptContent {
	private String scriptName;
	private String scriptEncodedContent;
	private String scriptHash;
	public String getScriptName() {
		return scriptName;
	}
	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}
	public String getScriptEncodedContent() {
		return scriptEncodedContent;
	}
	public void setScriptEncodedContent(String scriptEncodedContent) {
		this.scriptEncodedContent = scriptEncodedContent;
	}
	public String getScriptHash() {
		return scriptHash;
	}
	public void setScriptHash(String scriptHash) {
		this.scriptHash = scriptHash;
	}
	

}
