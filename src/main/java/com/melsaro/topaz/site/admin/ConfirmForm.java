/*
 * Shows a message with the dialog's own buttons plus extra actions registered through addButton.
 * init must run first, since it creates the label and both lists. prepare sets the message and
 * wires one shared button whose event parameter selects which registered listener runs, after
 * which the dialog removes itself and forwards to its opener.
 */
package com.melsaro.topaz.site.admin;

import com.melsaro.topaz.site.prism.activeFilters.DialogForm;
import com.melsaro.topaz.uiframework.components.Form;
import com.melsaro.topaz.uiframework.components.Label;
import com.melsaro.topaz.uiframework.components.TargetButton;
import com.melsaro.topaz.uiframework.core.InternalFarward;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;
import com.melsaro.topaz.uiframework.events.EventListener;
import com.melsaro.topaz.webinfra.tags.Skins;

import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * This form can present a message to the user with additional action buttons.
 */
public class ConfirmForm extends DialogForm
{
    private Label lblMessage;

    private TargetButton btnAdditionalActions;

    /**
     * texts and eventListeners are parallel: addButton appends to both, so index i holds the text
     * and the listener of the same extra button.
     */
    private ArrayList texts;

    private ArrayList eventListeners;

    public void init()
    {
        super.init();

        lblMessage = new Label("lblMessage", "");
        addComponent(lblMessage);

		texts = new ArrayList();
		eventListeners = new ArrayList();
    }

    // default confirmation title and WARNING skin
    public void prepare(Form opener, EventListener onClose, String message)
	{
        prepare(opener, onClose, message, new PaneProperties
        (resource.getString("dialogs.confirmation.title"), Skins.PaneSkin.WARNING_BOX));
	}

    public void prepare(Form opener, EventListener onClose, String message, PaneProperties pane)
    {
        prepare(opener, onClose, pane);

        lblMessage.setText(message);

        btnAdditionalActions = new TargetButton("btnAdditionalActions", "", "_opener");
        btnAdditionalActions.setActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) throws ServletException
            {
                // The event parameter must be the decimal index of a registered button; any other
                // text throws NumberFormatException, and an index past the list throws
                // IndexOutOfBoundsException.
                btnAdditionalActions_click(Integer.parseInt((String)e.getParam()), e.getRequest());
            }
        });
        btnAdditionalActions.setShouldClose(true);
        addComponent(btnAdditionalActions);
    }

    private void btnAdditionalActions_click(int index, HttpServletRequest request)
        throws ServletException
    {
       ((EventListener)eventListeners.get(index)).onEvent(this, request);

       // The listener runs before the form is removed and the forward is set, so it can still act
       // on the request and on this form.
       getApplication().removeForm(this);
       setRequestResult(request, new InternalFarward(opener));
    }

    public void addButton(String text, EventListener eventListener)
    {
        texts.add(text);
        eventListeners.add(eventListener);
    }

    // Number of additional action buttons to present.
    public int getNumOfAdditionalActions()
    {
        return texts.size();
    }

    // Text of the additional action button at the given index.
    public String getAdditionalActionText(int index)
    {
        return (String)texts.get(index);
    }
}
