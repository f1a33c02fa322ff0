package com.melsaro.topaz.webcore.framework.filters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import javax.servlet.http.HttpSession;

/**
 * A class that checks if UDXEditor is visible.
 */
public class IsUDXEditorFilter extends HasFullControlOnSampleTypeFilter
{
    /**
     * log
     */
    private static Log LOG = LogFactory.getEasyLog(IsUDXEditorFilter.class);


    /**
     * @inheritdoc
     */
    public boolean isVisible(SessionUserData sessionUserData, HttpSession session)
    {
        // The setting is checked first so the authorization lookup in the parent is skipped when
        // the editor is disabled.
        boolean showEditor = isEditorEnabled();
        if (!showEditor)
        {
            return false;
        }
        else
        {
            // When enabled, visibility still requires full control on Sample Type at enterprise
            // scope.
            return super.isVisible(sessionUserData, session);
        }
    }


    /**
     * Returns true if UDX editor is configured to show
     *
     * @return true if editor has to be shown in topaz
     */
    private boolean isEditorEnabled()
    {
        // Defaults to false when the setting is missing or reading it throws.
        boolean showEditor = false;
        try
        {
            SettingsTBP tbp = SettingsFactory.create();
            String s = tbp.getGlobalVariable("platform", "EnableUDXEditor");
            if (s != null)
            {
                // Boolean.valueOf is true only for "true" ignoring case; any other value, such as
                // "yes" or "1", gives false.
                showEditor = Boolean.valueOf(s);
            }
        }
        catch (Exception e)
        {
            LOG.error("Error reading EnableUDXEditor setting. This flag will be false.", e);
        }
        return showEditor;
    }
}
