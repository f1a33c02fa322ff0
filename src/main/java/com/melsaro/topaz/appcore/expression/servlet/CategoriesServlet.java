/*
 * Handles category requests from the category manager page. The "command" parameter picks either
 * creating a category for the session customer or deleting the categories whose ids were posted.
 * The method then forwards to the JSP path that the chosen branch returns. Every failure before
 * forwarding reaches the container as a ServletException, while a failed forward is only logged.
 */
package com.melsaro.topaz.appcore.expression.servlet;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.beans.FiltersMainBean;
import com.melsaro.topaz.appcore.expression.facades.CategoriesFacade;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * CategoriesServlet is responsible for all services that are connected to the Categories Manager JSP. CategoriesManager
 * JSP can delete and add new categories through this servlet.
 */
public class CategoriesServlet extends HttpServlet
{
  protected static final Log LOG = LogFactory.getEasyLog(CategoriesServlet.class);

  /**
   * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException
  {
    String forwardPath;
    String catName = request.getParameter("CategoryName");
    String command = request.getParameter("command");
    String[] catIds = request.getParameterValues("CategoryId");
    // An existing session holding a FiltersMainBean under "filterMainData" is required; it
    // supplies the customer id for new categories.
    FiltersMainBean filterMainData = (FiltersMainBean) request.getSession(false).getAttribute("filterMainData");

    try
    {
      if ("saveNew".equals(command))
      {
        forwardPath = doSaveNew(catName, filterMainData.getCustomerID());
      } 
      else if ("delete".equals(command))
      {
        forwardPath = doDelete(catIds);
      } 
      else
      {
        throw new ServletException("CategoriesServlet::wrong action :" + command);
      }
    }
    catch (Exception e)
    {
      // This wraps both the unknown-command exception and the helpers' failures, including
      // NumberFormatException from bad ids.
      throw new ServletException(e);
    }

    RequestDispatcher requestDispatcher = getServletContext().getRequestDispatcher(forwardPath);
    try
    {
      requestDispatcher.forward(request, response);
    }
    catch (Exception e)
    {
      // The forward runs after the response path is chosen; a failure here is logged and not
      // rethrown.
      LOG.error("CategoriesServlet::failed to forward", e);
    }
  }

  /**
   * @param catName
   * @return a path to the JSP to forward to
   * @throws Exception
   */
  private String doSaveNew(String catName, int customerID) throws Exception
  {
    CategoriesFacade ca = CategoriesFacade.getInstance();

    if (catName != null && catName.length() != 0)
    {
      ca.createNewCategory(catName, customerID);
    } 
    else
    {
      LOG.error("CategoriesServlet::failed to save new category: no category name found");
      throw new Exception("CategoriesServlet::failed to save new category: no category name found");
    }
    // The closeAndRefresh command tells the new-category page to close and refresh its caller.
    return "/uicomponents/filtersMain/NewCategory.jsp?command=closeAndRefresh";
  }

  /**
   * @param catIds
   * @return a path to the JSP to forward to
   * @throws Exception
   */
  private String doDelete(String[] catIds) throws Exception
  {
    CategoriesFacade ca = CategoriesFacade.getInstance();

    if (catIds != null && catIds.length != 0)
    {
      // Each posted id string is parsed to a long before removal, so ["3","7"] becomes {3, 7}; a
      // non-numeric id throws before anything is removed.
      long iIds[] = new long[catIds.length];
      for (int i = 0; i < catIds.length; i++)
      {
        iIds[i] = Long.parseLong(catIds[i]);
      }

      try
      {
        ca.removeCategories(iIds);
      } 
      catch (Exception e)
      {
        throw new ServletException(e);
      }

    } 
    else
    {
      LOG.error("CategoriesServlet::failed to delete category: no category id found");
      throw new Exception("CategoriesServlet::failed to delete category: no category id found");
    }
    return "/uicomponents/filtersMain/CategoriesManager.jsp";
  }

  /**
   * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException
  {
    // POST takes the same path as GET.
    doGet(request, response);
  }
}
