/*
 * Prints a localized string inside a span. doStartTag looks up the key in the Strings resource for
 * the requesting user's locale, found through getResource, and wraps the text with an optional
 * class attribute. Any failure, such as unreadable user settings or a failed lookup, is logged and
 * rethrown as a JspException instead of being swallowed.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class StaticLabelTag extends TagSupport{
    private String key;
    private String cssClass;


    public int doStartTag() throws JspException {
      try{
        Resource rc =  getResource();
        String text = rc.getString(key);                 
        pageContext.getOut().print("<span "+getCssClassAttribute()+">"+text+"</span>");        
      }catch(Exception e){
          Log CAT = LogFactory.getEasyLog(this.getClass());
          CAT.error(e);
          throw new JspException(e);
      }
      return SKIP_BODY;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }    
    /**
     * A null cssClass yields an empty string, giving "<span >"; cssClass "hint" yields "<span
     * class='hint'>".
     */
    protected final String getCssClassAttribute(){
        if (cssClass==null)
          return "";  
        return "class='"+cssClass+"'";  
    }    
    
    //private methods
    private Resource getResource() throws TopazSiteException{
        // A new proxy is built on each call, so the locale comes from the user of the current
        // request.
        ManagementProxy mp = new ManagementProxy((HttpServletRequest)pageContext.getRequest());
        UserSettings us = mp.getUserSettings();
        Locale locale = us.getUserLocale();
        ResourceManager rm = ResourceManager.getInstance();
        Resource resource = rm.getResource("Strings", locale);

        return resource;
    }   
}
