/*
 * Base dialog form: init loads the user's resource bundle and creates an OK button targeting
 * "_opener", which closes the dialog, and a Cancel button. prepare must be called before OK is
 * clicked, since the OK handler notifies the stored close listener and forwards back to the stored
 * opener. Subclasses reuse or relabel the buttons through the text accessors.
 */
package com.melsaro.topaz.site.prism.activeFilters;

import com.melsaro.topaz.site.prism.TopazApplication;
import com.melsaro.topaz.uiframework.components.DialogCancelButton;
import com.melsaro.topaz.uiframework.components.Form;
import com.melsaro.topaz.uiframework.components.TargetButton;
import com.melsaro.topaz.uiframework.core.InternalFarward;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;
import com.melsaro.topaz.uiframework.events.EventListener;
import com.melsaro.topaz.webinfra.tags.Skins;

import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public abstract class DialogForm extends Form
{
	protected TargetButton btnOk;
	protected DialogCancelButton btnCancel;
	protected Form opener;
	protected EventListener onClose;
    private PaneProperties pane;
    protected ResourceBundle resource;
    
	/**
	 * Title and skin for the dialog pane; the one-argument constructor uses FORM_PANE as the skin.
	 */
	public static class PaneProperties
	{
		public String title;
		public Skins.PaneSkin skin;
		
		public PaneProperties(String title, Skins.PaneSkin skin)
		{
			this.title = title;
			this.skin = skin;
		}

		public PaneProperties(String title)
		{
			this(title, Skins.PaneSkin.FORM_PANE);
		}
	}

	public void init()
	{
		// Every string the dialog and its subclasses show comes from this bundle, so init must run
		// before any lookup.
		resource = ((TopazApplication) getApplication()).getUserSettings().getResource();
		btnOk = new TargetButton("btnOk", resource.getString("buttons.dialogs.text.ok"), "_opener");
		btnOk.setShouldClose(true);
		btnOk.setActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) throws ServletException
			{
				btnOk_click(e.getRequest());
			}
		});
		addComponent(btnOk);
		setDefaultActionComponent(btnOk);

		btnCancel = new DialogCancelButton("btnCancel", resource.getString("buttons.dialogs.text.cancel"), true);
		addComponent(btnCancel);
	}

	public void prepare(Form opener, EventListener onClose, PaneProperties pane)
	{
		this.opener = opener;
		this.onClose = onClose;
		this.pane = pane;
	}

	protected void btnOk_click(HttpServletRequest request) throws ServletException
	{
		// The close listener runs first, while the form is still registered; then the form is
		// removed and the request is forwarded to the opener, relying on prepare having set both.
		onClose.onEvent(this, request);
		getApplication().removeForm(this);
		setRequestResult(request, new InternalFarward(opener));
	}

	public String getTitle()
	{
		// Returns a fixed resource string regardless of pane.title.
		return resource.getString("mercury.applicationManagement");
	}

	public PaneProperties getPane()
	{
		return pane;
	}
    
	public String getOkText()
	{
		return btnOk.getText();
	}

	public void setOkText(String okText)
	{
		btnOk.setText(okText);
	}

	public String getCancelText()
	{
		return btnCancel.getText();
	}

	public void setCancelText(String cancelText)
	{
		btnCancel.setText(cancelText);
	}
}
