package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.site.utils.ReportCache;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.uiframework.components.Button;
import com.melsaro.topaz.uiframework.components.Form;
import com.melsaro.topaz.uiframework.components.TargetButton;
import com.melsaro.topaz.uiframework.core.ExternalFarward;
import com.melsaro.topaz.uiframework.core.FormInitializationException;
import com.melsaro.topaz.uiframework.core.InternalFarward;
import com.melsaro.topaz.uiframework.core.Streamer;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;

import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * This is an abstract form class for reports. The main features of this class
 * are:
 * <ul>
 * <li> Abstract yet common implementation for print friendly, email and excel
 * file generation.
 * <li> Common template of abstract methods to be implemented by descendants.
 * </ul>
 * 
 */
public abstract class ReportForm extends Form
{
	protected Object dataObject;
	protected ResourceBundle resource;
	//buttons types in report context
	protected TargetButton btnPrinterFriendly;
	protected TargetButton btnEmail;
	protected TargetButton btnExcel;
	protected TargetButton btnPDF;
	protected Button btnApply;
	
	public static final String BTN_APPLY_NAME = "btnApply";
	public static final String TIME_BAR_ID = "timeBar";
	public static final String BLINK_METHOD_NAME = "OnChange" + TIME_BAR_ID;
	protected boolean supportDataCaching;
	
	/**
	 * Creates the common report buttons, registers their listeners and
	 * prepares the CSV file name.
	 */
	public void init() throws FormInitializationException
	{
		// The application must be a TopazApplication or this cast fails.
		TopazApplication app = (TopazApplication)this.getApplication();
		resource = app.getUserSettings().getResource();
		
		supportDataCaching = app.supportDataCaching();
		
		btnPrinterFriendly = new TargetButton("btnPrinterFriendly", "", "dialog");
		btnEmail = new TargetButton("btnEmail", "", "dialog");
		btnExcel = new TargetButton("btnExcel", "", "dialog");
		btnPDF = new TargetButton("btnPDF","","dialog");
		btnApply = new Button(BTN_APPLY_NAME,resource.getString("reports.prism.buttons.apply"),resource.getString("reports.generate.tooltip"));
		
		btnPrinterFriendly.setActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) throws ServletException
			{
				btnPrinterFriendly_click(e.getRequest());
			}
		});

		btnEmail.setActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) throws ServletException
			{
				btnEmail_click(e.getRequest());
			}
		});

		btnExcel.setActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) throws ServletException
			{
				btnExcel_click(e.getRequest());
			}
		});
		btnPDF.setActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e) throws ServletException
					{
						btnPDF_click(e.getRequest());
					}
				});
		btnApply.setActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e) throws ServletException
					{
						btnApply_click();
					}
				});		
		
		addComponent(btnPrinterFriendly);
		addComponent(btnEmail);
		addComponent(btnExcel);
		addComponent(btnPDF);
		addComponent(btnApply);
		// Must follow button creation, since it sets the suffix on btnExcel and calls getTitle of
		// the subclass.
		prepareCSVFileName();
		
		// Cleared so no result from an earlier use is shown before the report is applied.
		this.dataObject = null;
	}

	/**
	 * Return report title. This title will used as text messages.
	 */
	public abstract String getTitle();

	/**
	 * Apply process implemented by descendants.
	 */
	protected abstract void btnApply_click() throws ServletException; 
	/**
	 * Return the form used for either the PrinterFriendly or the Email page.
	 * PrinterFriendly and Email generation are the same but with different
	 * layouts. By default this form itself is returned.
	 * 
	 * @param isEmail
	 *            if true then forward will be for email otherwise it will for
	 *            print friendly page.
	 */
	protected Form getPrinterFriendlyAndEmailForm(boolean isEmail)
		throws ServletException
	{
		return this;
	}

	
	/**
	 * Returns the streamer that outputs the report's raw data as CSV.
	 * Returns null by default.
	 */
	protected Streamer.OutputStreamer getCSVOutputStreamer()
		throws ServletException
	{
		return null;
	}

	/**
	 * Print friendly generation. Invoked from framework by BTN_PRINTER_FRIENDLY
	 * target. This method simply delegate request handling to
	 * getPrinterFriendlyAndEmailForm(false) and handle forward for new page if needed
	 * (see super.setRequestResult()).
	 */
	protected void btnPrinterFriendly_click(HttpServletRequest request) throws ServletException
	{
		// Each export first restores the cached result, because afterPaint drops it from the form
		// when caching is on.
		reloadLastReportResult();
		Form form = getPrinterFriendlyAndEmailForm(false);
		setRequestResult(request, new InternalFarward(form, "PrinterFriendly"));
	}

	/**
	 * Email generation. Invoked from framework by BTN_EMAIL target. This method
	 * simply delegate request handling to getPrinterFriendlyAndEmailForm(true) and
	 * handle forward for new page (get EmailIncludedURL).
	 */
	protected void btnEmail_click(HttpServletRequest request) throws ServletException
	{
		reloadLastReportResult();
		Form form = getPrinterFriendlyAndEmailForm(true);
		// The email page is built from the title, application name and form name, not the current
		// request.
		String emailIncluderURL = EmailIncluder.createEmailIncluderURL(
			getTitle(),
			this.getApplication().getName(),
			form.getName());
		setRequestResult(request, new ExternalFarward(emailIncluderURL));
	}

	/**
		 * PDF generation. Invoked from framework by BTN_PDF target. This method
		 * simply forwards to the URL created by PDFIncluder.
		 */
		protected void btnPDF_click(HttpServletRequest request) throws ServletException
		{
			reloadLastReportResult();
			// PDF uses the print-friendly layout, hence false.
			Form form = getPrinterFriendlyAndEmailForm(false);
			String pdflIncluderURL = PDFIncluder.createPDFIncluderURL(
				this.getApplication().getName(),
				form.getName());
			setRequestResult(request, new ExternalFarward(pdflIncluderURL));
		}
			
	/**
	 * Excel file generation. Invoked from framework by BTN_EXCEL target. This
	 * method simply delegate request handling to getCSVOutputStreamer().
	 */
	protected void btnExcel_click(HttpServletRequest request) throws ServletException
	{
		reloadLastReportResult();
		// With the default getCSVOutputStreamer this passes null, so subclasses that offer Excel
		// override it.
		setRequestResult(request, new CSVStreamer(getCSVOutputStreamer()));
	}

	/**
	 * Generate file name for CSV files. The title of the report is used
	 * as file name.
	 */
	protected void prepareCSVFileName()
	{
		// Spaces become underscores, e.g. "Page Summary" gives "//Page_Summary.csv".
		btnExcel.setFormActionSuffix(
			"//" + getTitle().replaceAll(" ", "_") + ".csv");
	}

	protected void reloadLastReportResult()
	{
		// Without caching the in-memory dataObject is used as is.
		if (supportDataCaching)
		{
			dataObject = ReportCache.retrieve(this.getSession());
		}
	}
	
	public void afterPaint()
	{
		if (supportDataCaching)
		{
			// The result moves to the session after painting and the form reference is cleared, so
			// reload must come before any reuse.
			ReportCache.store(this.getSession(),dataObject);
			dataObject = null;
		}
	}		
	
	public Object getDataObject() {
		return dataObject;
	}
	
	
	public ResourceBundle getResource() {
		return resource;
	}	
	
	public boolean shouldReadFromCache(PageContext pageContext)
	{
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		// Email and print-friendly requests render the cached result instead of querying again.
		return (TopazSiteUtilLib.isEmailMode(request) || TopazSiteUtilLib.isPrinterFriendly(request) );
	}
}
