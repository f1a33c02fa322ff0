/*
 * Declares the settings a script repository component reads: the base directory, the validator and
 * source-control class names, two validator flags held as strings, the sandbox queue folders,
 * timeouts and the script-version limit. Only some settings have setters; the queue folders, the
 * refresh interval and the reply timeout can only be read.
 */
package com.melsaro.topaz.scriptrepository;

public interface ScriptRepositoryConfigurator
{
    public String getBaseDir();
    public void setBaseDir(String newDir);
    public String getScriptValidatorClass() ;
    public void setScriptValidatorClass( String newClassName ) ;
    public String getLoadValidator();
    public void setLoadValidator(String loadValidator);
    public String getSourceControlClass();
    public void setSourceControlClass( String p_sourceControlClass ) ;
    /**
     * The flag is passed around as a string, not a boolean; callers compare or parse it
     * themselves.
     */
    public String getUseValidator() ;
    public void setUseValidator(String p_useValidator) ;
    public String getSandboxQueueFolder() ;
    public String getSandboxExtQueueFolder() ;
    public int getVerificationTimeout();
    public void setVerificationTimeout(int interval);
    public int getQueueRefreshInterval();
    public int getSandboxReplyTimeout();
    public int getMaxScriptVersions();
    public void setMaxScriptVersions(int maxVersions);
}
