/*
 * Lets a user pick one of the profiles they may change and edit the colors of its transactions.
 * init builds the profile selector and the buttons. show lazily creates the ColorsDataObject for
 * the selected profile and one hidden field per transaction, named "color" plus the row index,
 * whose values btnSave_click compares back to the stored colors. Switching profile rebuilds these
 * fields, optionally first through ConfirmForm, whose yes choice saves before switching. afterSave
 * is raised by a save and cleared by afterPaint.
 */
package com.melsaro.topaz.site.admin;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.prism.PrismUserSettings;
import com.melsaro.topaz.site.prism.TopazApplication;
import com.melsaro.topaz.site.proxies.ManagementDataRetriever;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TASAdapter;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.uiframework.components.Button;
import com.melsaro.topaz.uiframework.components.Form;
import com.melsaro.topaz.uiframework.components.Hidden;
import com.melsaro.topaz.uiframework.components.SingleSelector;
import com.melsaro.topaz.uiframework.components.TargetButton;
import com.melsaro.topaz.uiframework.core.FormInitializationException;
import com.melsaro.topaz.uiframework.core.InternalFarward;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;
import com.melsaro.topaz.uiframework.events.EventListener;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * This form is responsible to handle the Profile's transactions with colors.<BR>
 */
public class TransactionsColoringForm extends Form
{
    static Class transactionsColoringFormClass;

    private static Log LOG = LogFactory.getEasyLog(transactionsColoringFormClass == null ? (transactionsColoringFormClass = loadClass("com.melsaro.topaz.site.admin.TransactionsColoringForm")) : transactionsColoringFormClass);

    public static final String HIDDEN_COLOR_PREFIX = "color";

    private PrismUserSettings userSettings;

    private SingleSelector ssProfiles;

    /**
     * Parallel to the selector entries: the entry at selector index i belongs to profileIds[i].
     */
    private int[] profileIds;

    private Button btnChangeProfile;

    private TargetButton btnConfirmChangeProfile;

    private Button btnSave;

    private boolean afterSave;

    private boolean demoUser;

    private ColorsDataObject dataObject;

    public void init()
        throws FormInitializationException
    {
        TopazApplication app = (TopazApplication) getApplication();
        userSettings = app.getUserSettings();

        // Profiles Selector
        try
        {
            // Selecting index 0 right after filling makes the first profile the default; any
            // failure here, including in profile retrieval, aborts initialization as a
            // FormInitializationException.
            prepareProfiles();
            ssProfiles.setSelection(0);
        }
        catch (Exception ex)
        {
            String desc = "Failed preparing the profiles";
            LOG.error(desc, ex);
            throw new FormInitializationException(desc, ex);
        }

        // Save Button
        btnSave = new Button("btnSave", userSettings.getResource().getString("settings.transactions_coloring.save"));

        btnSave.setActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
                throws ServletException
            {
                btnSave_click();
            }
        });
        addComponent(btnSave);

        // Change Profile Button
        btnChangeProfile = new Button("btnChangeProfile");

        btnChangeProfile.setActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
                throws ServletException
            {
                btnChangeProfile_click(e.getRequest());
            }
        });
        addComponent(btnChangeProfile);

        // Confirm Change Profile Button
        btnConfirmChangeProfile = new TargetButton("btnConfirmChangeProfile", "", "dialog");

        btnConfirmChangeProfile.setActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
                throws ServletException
            {
                btnConfirmChangeProfile_click(e.getRequest());
            }
        });
        addComponent(btnConfirmChangeProfile);

        afterSave = false;
    }

    private void prepareProfiles()
        throws Exception
    {
        // Lists only the profiles on which the user is allowed the CHANGE operation; their ids
        // arrive as strings and are parsed to int, so a non-numeric id fails init.
        ArrayList profiles = ManagementDataRetriever.getProfiles(getSession(), userSettings.getUserId(), userSettings.getCustomerId(), new int[] {1, 4}, TopazOperation.CHANGE);

        Profile profile;
        ssProfiles = new SingleSelector("ssProfiles");
        profileIds = new int[profiles.size()];
        for (int i = 0; i < profiles.size(); i++)
        {
            profile = (Profile) profiles.get(i);
            profileIds[i] = Integer.parseInt(profile.getProfileId());
            ssProfiles.add(profile.getProfileName());
        }
        addComponent(ssProfiles);
    }

    private void prepareDataObject(ManagementProxy managementProxy)
        throws ServletException
    {
        int customerId = userSettings.getCustomerId();

        // With no profiles, dataObject stays null, which prepareHiddenTransactions skips and which
        // makes show try again on its next call.
        if (profileIds.length == 0)
        {
            dataObject = null;
        }
        else
        {
            // The selection index picks the profile id from the parallel array.
            int profileId = profileIds[ssProfiles.getSelection()];

            try
            {
                dataObject = new ColorsDataObject(managementProxy, customerId, profileId);
            }
            catch (TopazSiteException ex)
            {
                String desc = "Error creating ColorsDataObject for profile=" + profileId;
                LOG.error(desc, ex);
                throw new ServletException(desc, ex);
            }
        }
    }

    private void removeHiddenTransactions()
    {
        // Uses the row count of the current dataObject, so it must run before dataObject is
        // replaced, or the names removed would not match those that were added.
        for (int i = 0; i < dataObject.getNumOfRows(); i++)
        {
            removeComponent(HIDDEN_COLOR_PREFIX + i);
        }
    }

    private void prepareHiddenTransactions()
    {
        if (dataObject != null)
        {
            for (int i = 0; i < dataObject.getNumOfRows(); i++)
            {
                // Each field starts with the stored color, so btnSave_click finds no difference
                // for rows that were left untouched.
                addComponent(new Hidden(HIDDEN_COLOR_PREFIX + i, dataObject.getColor(i)));
            }
        }
    }

    private void btnSave_click()
    {
        Hidden hidden;

        for (int i = 0; i < dataObject.getNumOfRows(); i++)
        {
            hidden = (Hidden)getComponent(HIDDEN_COLOR_PREFIX+i);
			String newColor = hidden.getData();
			// Only rows whose field value differs are written, so untouched transactions cause no
			// save call.
			if(!newColor.equals(dataObject.getColor(i)))
			{
				dataObject.setColor(i, newColor);
			}
        }

        // Stays raised until afterPaint lowers it, so isAfterSave reports the save for the next
        // paint.
        afterSave = true;
    }

    private void btnChangeProfile_click(HttpServletRequest request)
        throws ServletException
    {
        // Order matters: the old fields are removed against the old row count, then the data
        // object is rebuilt for the newly selected profile and new fields are added. Example:
        // switching from a profile with 3 transactions to one with 2 removes color0 to color2 and
        // adds color0 and color1.
        removeHiddenTransactions();

        prepareDataObject(new ManagementProxy(request));

        prepareHiddenTransactions();
    }

    private void btnConfirmChangeProfile_click(HttpServletRequest request)
        throws ServletException
    {
        ConfirmForm confirmForm;

        try
        {
            confirmForm = (ConfirmForm)getApplication().getNewForm(AdminApplication.FORM_CONFIRM, getSession());
        }
        catch (Exception ex)
        {
            String desc = "Error creating Confirm Form.";
            LOG.error(desc, ex);
            throw new ServletException(desc, ex);
        }

        // Yes saves the current field values and then switches, so edits are kept.
        EventListener yesEvent = new EventListener()
        {
            public void onEvent(Object sender, HttpServletRequest request) throws ServletException
            {
                btnSave_click();
                btnChangeProfile_click(request);
            }
        };

        // No switches without saving, dropping any edited field values.
        EventListener noEvent = new EventListener()
        {
            public void onEvent(Object sender, HttpServletRequest request) throws ServletException
            {
                btnChangeProfile_click(request);
            }
        };

        ResourceBundle resource = userSettings.getResource();
        // yesEvent is passed as the dialog's close listener and its OK button is relabelled yes,
        // while the "no" text and noEvent are registered as an extra button.
        confirmForm.prepare(this, yesEvent, resource.getString("settings.transactions_coloring.profile_change.confirm.message"));
        confirmForm.setOkText(resource.getString("keyword.yes"));
        confirmForm.addButton(resource.getString("keyword.no"), noEvent);

        // The request then continues with the confirm dialog instead of this form.
        setRequestResult(request, new InternalFarward(confirmForm));
    }

    public void show(HttpServletRequest request)
        throws ServletException
    {
        // Builds the data only on the first show, or again while there are no profiles; later
        // shows reuse it and keep the existing hidden fields, and the demo user check runs only on
        // this path.
        if (dataObject == null)
        {
            prepareDataObject(new ManagementProxy(request));
            prepareHiddenTransactions();

            try
            {
                demoUser = TASAdapter.isDemoUser(userSettings.getUserId());
            }
            catch (TopazEngineException ex)
            {
                String desc = "Error checking for demo user";
                LOG.error(desc, ex);
                throw new ServletException(desc, ex);
            }
        }
    }

    public ColorsDataObject getDataObject()
    {
        return dataObject;
    }

    //this is called after the form is painted
    public void afterPaint()
    {
        afterSave = false; // reset the after-save flag
    }

    //tells whether the settings were just saved
    public boolean isAfterSave()
    {
        return afterSave;
    }

    public boolean isDemoUser()
    {
        return demoUser;
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
