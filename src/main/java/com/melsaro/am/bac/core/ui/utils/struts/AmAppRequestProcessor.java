/*
 * Lets a Struts request processor take each request's locale from a user-settings object kept in
 * the session, falling back to standard Struts locale handling when that object or its locale is
 * missing, and sends forward paths without a leading slash through the request's own dispatcher.
 */
package com.melsaro.am.bac.core.ui.utils.struts;

import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.RequestProcessor;

public class AmAppRequestProcessor extends RequestProcessor
{
  private static final String USER_SETTINGS_KEY = "user_settings";

  protected void processLocale(HttpServletRequest request, HttpServletResponse response)
  {
    // getSession() creates a session when none exists, so even a first request gets one.
    HttpSession session = request.getSession();
    SessionUserData userData = (SessionUserData)session.getAttribute(USER_SETTINGS_KEY);
    if (userData == null) {
      super.processLocale(request, response);
      return;
    }
    Locale locale = userData.getUserLocale();
    if (locale == null){
      super.processLocale(request, response);
      return;
    }
    else{
      // Written on every request, so a changed user locale replaces any earlier stored one.
      session.setAttribute("org.apache.struts.action.LOCALE", locale);
    }
  }

  /**
   * A forward path without a leading "/" (e.g. the repositories' BaseAction's "error") is relative to
   * the request, as a request's dispatcher takes it; the servlet context's dispatcher takes none.
   */
  protected void doForward(String uri, HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    if (uri.startsWith("/")) {
      super.doForward(uri, request, response);
      return;
    }
    request.getRequestDispatcher(uri).forward(request, response);
  }
}
