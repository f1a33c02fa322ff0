/*
 * An ApplicationBase whose menu is filtered by a DiagnosticsMenuFilter and whose empty-menu page
 * is a fixed JSP path, whatever the session.
 */
package com.melsaro.topaz.webcore.framework;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.menu.DiagnosticsMenuFilter;
import com.melsaro.topaz.webinfra.widgets.menu.MenuFilter;

import javax.servlet.http.HttpSession;

public class PIApplication extends ApplicationBase
{
  /**
   * The logger is named after the runtime class, so subclasses log under their own name.
   */
  protected Log LOG = LogFactory.getEasyLog(this.getClass());

  protected MenuFilter createMenuFilter() {
    return new DiagnosticsMenuFilter();
  }

  public String getEmptyMenuPageURL(HttpSession session) {
    return "/topaz/jsp/EmptyApplicationDisplayer.jsp";
  }
}
