/*
 * Controller for the filter editing pages. The "command" parameter selects one of five actions:
 * save a new expression, remove, update, set its categories or duplicate it. Each action calls the
 * ExpressionFacade singleton with the request parameters and returns the JSP path that doGet
 * forwards to. The session bean "filterMainData" supplies the user and customer ids, so a session
 * must already exist. Update and remove can be refused because of references. In that case the
 * forward path carries a URL-encoded alert text built from the returned references info.
 */
package com.melsaro.topaz.appcore.expression.servlet;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.beans.FiltersMainBean;
import com.melsaro.topaz.appcore.expression.facades.ExpressionFacade;
import com.melsaro.topaz.appcore.expression.facades.ExpressionType;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionReferencesInfo;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.net.URLEncoder;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * FiltersServlet is the controller for the Filter.jsp and all filters services. The expression edit JSP uses this
 * servlet to create new expression, update and remove new expressions and assign categories to expressions.
 */
public class FiltersServlet extends HttpServlet
{
  protected static final Log LOG = LogFactory.getEasyLog(FiltersServlet.class);

  /**
   * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException
  {
    String expStr = request.getParameter("ExpressionString");
    String expName = request.getParameter("ExpressionName");
    String expId = request.getParameter("ExpressionId");
    String[] catIds = request.getParameterValues("CategoryId");
    String command = request.getParameter("command");
    String expDataType = request.getParameter("ExpressionDataType");
    String availExpStr = request.getParameter("availExpression");
    String isFailure = request.getParameter("isFailure");

    // Only the exact string "true" sets the flag; a missing or any other value leaves it false.
    boolean bIsFailure = false;
    
    // checking that the 'failure' parameter was received
    if (isFailure != null && isFailure.equals("true"))
    {
      bIsFailure = true;
    }
    
    if (LOG.isDebugEnabled())
    {
      LOG.debug("Servlet received failure="+bIsFailure);
    }

    String forwardPath;

    // getSession(false) does not create a session, so the bean must already be stored by an
    // earlier page.
    FiltersMainBean filterMainData = (FiltersMainBean) request.getSession(false).getAttribute("filterMainData");

    if (command != null && command.equals("saveNew"))
    {
      forwardPath = doSaveNew(expStr, expName, expDataType, filterMainData.getUserID(), filterMainData.getCustomerID(),
          availExpStr, bIsFailure);
    } 
    else if (command != null && command.equals("remove"))
    {
      forwardPath = doRemove(expId);
    } 
    else if (command != null && command.equals("update"))
    {
      forwardPath = doUpdate(expStr, expName, expId, availExpStr, bIsFailure);
    } 
    else if (command != null && command.equals("setCategories"))
    {
      forwardPath = doSetCategories(expId, catIds);
    } 
    else if (command != null && command.equals("duplicate"))
    {
      forwardPath = doDuplicate(expId, expName, expStr, availExpStr, bIsFailure, filterMainData.getUserID());
    } 
    else
    {
      throw new ServletException("wrong action :" + command);
    }

    // Each helper either returns a path or throws, so forwardPath is always set here; forward
    // failures are only logged.
    RequestDispatcher requestDispatcher = getServletContext().getRequestDispatcher(forwardPath);

    try
    {
      requestDispatcher.forward(request, response);
    }
    catch (Exception e)
    {
      LOG.error("failed to forward", e);
    }
  }

  private String doDuplicate(String expId, String expName, String expression, String availExpression, boolean isFailure,
      int userId) throws ServletException
  {
    // Both the source id and the new name must be non-empty; the expression strings are passed on
    // unchecked.
    if (expId != null && expId.length() != 0)
    {
      if (expName != null && expName.length() != 0)
      {
        ExpressionFacade eb = ExpressionFacade.getInstance();
        try
        {
          eb.duplicateExpression(Integer.parseInt(expId), expName, expression, availExpression, isFailure,
              userId);
        } 
        catch (Exception e)
        {
          LOG.error("failed to duplicate expression id :" + expId + " expression name:" + expName);
          throw new ServletException(e);
        }
      } 
      else
      {
        LOG.error("failed to duplicate expression no expression name found");
        throw new ServletException("failed to duplicate expression no expression name found");
      }
    } else
    {
      LOG.error("failed to duplicate expression no expression id found");
      throw new ServletException("failed to duplicate expression no expression id found");
    }
    return "/uicomponents/filters/Filter.jsp?command=closeAndRefresh";
  }

  /**
   * @param catIds
   * @param expId
   * @throws ServletException
   */
  private String doSetCategories(String expId, String[] catIds) throws ServletException
  {
    if (expId != null && expId.length() != 0)
    {
      ExpressionFacade eb = ExpressionFacade.getInstance();
      // An empty or missing category list clears all assignments; otherwise the posted list is
      // handed to setCategories. Note that the id is parsed as int in the first branch and as long
      // in the second.
      if (catIds == null || catIds.length == 0)
      {
        try
        {
          int Iid = Integer.parseInt(expId);
          eb.removeAssignedCategories(Iid);
        } 
        catch (Exception e)
        {
          throw new ServletException(e);
        }
      } 
      else
      {
        // Category ids are parsed to longs one by one; a bad value throws NumberFormatException
        // before the facade is called.
        long iIds[] = new long[catIds.length];
        for (int i = 0; i < catIds.length; i++)
        {
          iIds[i] = Long.parseLong(catIds[i]);
        }

        try
        {
          eb.setCategories(Long.parseLong(expId), iIds);
        } 
        catch (Exception e)
        {
          throw new ServletException(e);
        }
      }
    } 
    else
    {
      LOG.error("failed to update expression no expression id found");
      throw new ServletException("failed to update expression no expression id found");
    }
    return "/uicomponents/filters/Filter.jsp?command=closeAndRefresh";
  }

  /**
   * @param expression
   * @param expName
   * @param expId
   * @throws ServletException
   */
  private String doUpdate(String expression, String expName, String expId, String availExpression, boolean isFailure)
      throws ServletException
  {
    if (expId != null && expId.length() != 0)
    {
      // This parse sits outside the try, so a non-numeric id escapes as an unwrapped
      // NumberFormatException. The value -1 is refused explicitly.
      int iExpId = Integer.parseInt(expId);
      if (iExpId == -1)
      {
        LOG.error("failed to update expression expression id -1");
        throw new ServletException("failed to update expression expression id -1");
      }
      ExpressionFacade eb = ExpressionFacade.getInstance();
      try
      {
        ExpressionReferencesInfo info = eb.updateExpression(iExpId, expression, expName, availExpression, isFailure);        
        if (info.isStatus())
        {
          return "/uicomponents/filters/Filter.jsp?command=closeAndRefresh";
        } else
        {          
          WebSiteConfiguration conf = WebSiteConfiguration.getInstance();
          // A false status means the update was refused. The references tooltip is URL-encoded in
          // the site's configured encoding and passed as the alert parameter, so the page shows it
          // instead of closing.
          return "/uicomponents/filters/Filter.jsp?command=alert&alert="
              + URLEncoder.encode(FiltersMainBean.getReferencesTooltip(info), conf.getEncodingLanguage());
        }
  
      } 
      catch (Exception e)
      {
        LOG.error("failed to update expression:" + expId, e);
        throw new ServletException(e);
      }
    } else
    {
      LOG.error("failed to update expression no expression id found");
      throw new ServletException("failed to update expression no expression id found");
    }
  }

  private String doSaveNew(String expression, String expName, String expDataType, int userId, int customerId,
      String availExpression, boolean isFailure) throws ServletException
  {
    // Expression text, name and data type must all be non-empty; the available expression may be
    // null.
    if (expression != null && expression.length() != 0 && expName != null && expName.length() != 0
        && expDataType != null && expDataType.length() != 0)
    {
      ExpressionFacade eb = ExpressionFacade.getInstance();
      try
      {
        eb.saveNewExpression(ExpressionType.GENERAL_FILTER, expression, expName, expDataType, userId, customerId,
            availExpression, isFailure);
      } 
      catch (Exception e)
      {
        LOG.error("failed to save new expression", e);
        throw new ServletException(e);
      }
    } 
    else
    {
      // When a parameter is missing, this branch only logs, and the method still returns the
      // closeAndRefresh path.
      LOG.error("failed to save new expression some parameters were missed:" + "expStr=" + expression + " expName="
          + expName + " expDataType=" + expDataType);
    }    
    return "/uicomponents/filters/Filter.jsp?command=closeAndRefresh";
  }

  /**
   * @param expId
   */
  public String doRemove(String expId) throws ServletException
  {
    if (expId != null && expId.length() != 0)
    {
      ExpressionFacade eb = ExpressionFacade.getInstance();
      try
      {
        // A false status means references blocked the removal, and the main page is then opened
        // with an alert listing them.
        ExpressionReferencesInfo info = eb.removeExpression(Long.parseLong(expId));
  
        if (info.isStatus())
        {
          return "/uicomponents/filtersMain/FiltersMainPage.jsp";
        } 
        else
        {
          WebSiteConfiguration conf = WebSiteConfiguration.getInstance();
          return "/uicomponents/filtersMain/FiltersMainPage.jsp?command=alert&alert="
              + URLEncoder.encode(FiltersMainBean.getReferencesTooltip(info), conf.getEncodingLanguage());       
        }
      } 
      catch (Exception e)
      {
        // Any failure, including a bad id, is swallowed here: the main page opens without an alert
        // and nothing is logged.
        return "/uicomponents/filtersMain/FiltersMainPage.jsp";
      }
    } 
    else
    {
      LOG.error("failed to update expression no expression id found");
      throw new ServletException("failed to update expression no expression id found");
    }
  }

  /**
   * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException
  {
    // POST requests are handled by the same dispatch as GET.
    doGet(request, response);
  }
}
