/*
 * Report form in which the user picks a target URL and an agent host, then applying runs a
 * breakdown request and stores the result as a PCBDDataObject. Settings are read once in a static
 * block when the class loads. init builds the URL input, which is either a demo selector or a free
 * edit box, and fills the host selector and the agents list in step, so the selector index maps to
 * the agent at the same index. An authentication dialog form calls back to replace the credentials
 * used by the next request, and CSV export streams whatever dataObject is current when the export
 * runs.
 */
package com.melsaro.topaz.site.pcbd;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bpm.api.invocation.PCBDInv;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.site.prism.ReportForm;
import com.melsaro.topaz.site.prism.TopazApplication;
import com.melsaro.topaz.site.proxies.TASAdapter;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.uiframework.components.EditBox;
import com.melsaro.topaz.uiframework.components.Hidden;
import com.melsaro.topaz.uiframework.components.SingleSelector;
import com.melsaro.topaz.uiframework.components.TargetButton;
import com.melsaro.topaz.uiframework.core.FormInitializationException;
import com.melsaro.topaz.uiframework.core.InternalFarward;
import com.melsaro.topaz.uiframework.core.Streamer;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;
import com.melsaro.topaz.uiframework.events.EventListener;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class PCBDForm extends ReportForm
{
    /**
     * Decides which of ssURLs or ebURL exists; only one of them is created, and btnApply_click
     * reads the matching one.
     */
    private boolean useSpecificURLs;
    private EditBox ebURL;
    private SingleSelector ssURLs;
    private SingleSelector ssHosts;
    /**
     * Agent entries kept in the same order as the ssHosts entries.
     */
    private List agents;

    private TargetButton btnAuthentication;

    private AuthenticationParameters authenticationParameters;

    private Tooltip tooltip;

    private Hidden selectedTab;
    public static final String TAB_GRAPH = "graph", TAB_TABLE = "table";

    /**
     * Request timeout passed to BPMCBDAdapter.getCBD and shown in PCBDDataObject's timeout
     * message.
     */
    public static int TIMEOUT;

    private static String[] DEMO_URLS;

    private static final boolean ALLOWED_TO_RUN_PCBD_DEFAULT;
    private static final boolean DISPLAY_HOST_NAMES;

    static
    {
        // A result of -1 means no usable setting was found, and 300 is used in that case.
        int timeout = TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.pcbd.timeout.sec", 1, null);
        if (timeout != -1)
            TIMEOUT = timeout;
        else
            TIMEOUT = 300;

        String str = TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.pcbd.demo_urls");
        if (str == null)
            DEMO_URLS = new String[0];
        else
            DEMO_URLS = str.split(",");

        ALLOWED_TO_RUN_PCBD_DEFAULT = TopazSiteUtilLib.getTopazDiagnosticSettingBoolean("com.melsaro.topaz.site.reports.pcbd.allowedToRunPCBD.default");
        DISPLAY_HOST_NAMES = TopazSiteUtilLib.getTopazDiagnosticSettingBoolean("com.melsaro.topaz.site.reports.pcbd.displayHostNames");
    }

    public void init() throws FormInitializationException
    {
        // The URL and host selectors are built only after the base form has initialized.
        super.init();
        try
        {
            prepareURLs();
            prepareHosts();
        }
        catch (Exception ex)
        {
            String desc = "Error initialzing PCBDForm";
            CAT.error(desc, ex);
            throw new FormInitializationException(desc, ex);
        }

        setDefaultActionComponent(btnApply);

        // The button targets "dialog", and its click handler opens the authentication form.
        btnAuthentication = new TargetButton("btnAuthentication", resource.getString("cbd.authentication"), "dialog");
        btnAuthentication.setActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) throws ServletException
            {
                PCBDForm.this.btnAuthentication_click(e.getRequest());
            }
        });
        addComponent(btnAuthentication);

        // Holds the active tab, starting on the graph tab; getSelectedTab reads it back.
        selectedTab = new Hidden("selectedTab", TAB_GRAPH);
        addComponent(selectedTab);

        // Empty credentials are used until the user enters some through the authentication dialog.
        authenticationParameters = new AuthenticationParameters("", "");
        tooltip = new Tooltip();
        // Turned off because the tooltip content is HTML.
        tooltip.setDoHtmlEncode(false);
        tooltip.setTitleTip(resource.getString("reports.header.Component.Name.label"));
        tooltip.addTipCellBinder(new ComponentToolTipBinder());
    }

    private void prepareURLs() throws TopazEngineException
    {
        useSpecificURLs = TASAdapter.isDemoUser(((TopazApplication) getApplication()).getUserSettings().getUserId());

        if (useSpecificURLs)
        {
            CAT.info("Demo User - showing demo urls.");
            ssURLs = new SingleSelector("ssURLs");
            for (int i = 0; i < DEMO_URLS.length; i++)
                ssURLs.add(DEMO_URLS[i]);
            addComponent(ssURLs);
        }
        else
        {
            ebURL = new EditBox("ebURL", "http://");
            addComponent(ebURL);
        }
    }

    public String getTitle()
    {
        return resource.getString("reports.pagecomponentbreakdown.report.title");
    }

    protected void btnApply_click()
    {
        PCBDInv cbdRes = null;

        String targetURL;

        if (useSpecificURLs)
        {
            // An empty demo selector gives "", which is then passed to fixURL.
            if (ssURLs.size() > 0)
                targetURL = ssURLs.get(ssURLs.getSelection());
            else
                targetURL = "";
        }
        else
            targetURL = ebURL.getText();
        // When fixURL returns null, no request is sent, and PCBDDataObject receives a null URL and
        // shows the empty-URL error.
        targetURL = BPMCBDAdapter.fixURL(targetURL);

        if (targetURL != null)
        {
            // The selector index picks the agent because prepareHosts adds to both lists together.
            Agent agent = (Agent) agents.get(ssHosts.getSelection());
            cbdRes = BPMCBDAdapter.getCBD(agent.URL, targetURL, authenticationParameters, TIMEOUT, agent.version);
        }

        // The result replaces dataObject on every apply, including when there is an error.
        dataObject = new PCBDDataObject(cbdRes, targetURL, resource);
    }

    /**
     * ------------ BEGIN: handlers -----------------
     */

    private void btnAuthentication_click(HttpServletRequest request) throws ServletException
    {
        // Opens the authentication form as an internal forward, handing it the current parameters
        // and a listener that stores what the user enters.
        try
        {
            AuthenticationForm form = (AuthenticationForm) getApplication().getNewForm("Authentication", getSession());
            EventListener eventListener = new EventListener()
            {
                public void onEvent(Object sender, HttpServletRequest request)
                {
                    PCBDForm.this.authenticationEntered((AuthenticationForm) sender);
                }
            };
            form.prepare(this, eventListener, authenticationParameters);
            setRequestResult(request, new InternalFarward(form));
        }
        catch (Exception ex)
        {
            CAT.error("Error in btnAuthentication_click", ex);
            // Any failure is logged and wrapped as ServletException.
            throw new ServletException(ex);
        }
    }

    private void authenticationEntered(AuthenticationForm form)
    {
        // Affects only requests made by later applies.
        authenticationParameters = form.getAuthenticationParameters();
    }

    /**
     * ------------ END: handlers -----------------
     */

    public Tooltip getTooltip()
    {
        // Built in init, so it is null before init runs.
        return tooltip;
    }

    public String getHeader(String columnName)
    {
        return PCBDDataObject.getHeader(resource, columnName);
    }

    public boolean hasHosts()
    {
        // Valid only after init, when prepareHosts has created agents.
        return agents.size() > 0;
    }

    public String getSelectedTab()
    {
        return selectedTab.getData();
    }

    protected Streamer.OutputStreamer getCSVOutputStreamer()
    {
        try
        {
            // Casts dataObject only when streaming runs, so an apply must already have stored a
            // PCBDDataObject.
            return new Streamer.OutputStreamer()
            {
                public void streamOut(PrintStream printStream) throws IOException
                {
                    ((PCBDDataObject) PCBDForm.this.dataObject).toCSV(printStream);
                }
            };
        }
        catch (Throwable t)
        {
            // rethrow throws the original Throwable unwrapped; the throw keyword here only
            // satisfies the compiler.
            throw rethrow(t);
        }
    }

    private void prepareHosts() throws Exception
    {
        ssHosts = new SingleSelector("ssHosts");
        addComponent(ssHosts);

        LocationsTBP locationsTBP = LocationsFactory.create();
        // Hosts are sorted before the selector is filled, so the display order is by location and
        // then by host name.
        TypedHostDetails[] hosts = locationsTBP.getHostsDetails(1);
        sortHosts(hosts);

        agents = new ArrayList();
        for (int i = 0; i < hosts.length; i++)
        {
            TypedHostDetails host = hosts[i];

            String hostName = host.getHostName();

            // Hosts that are not allowed get neither an agent nor a selector entry, which keeps
            // the two lists aligned.
            if (!isAllowedToRunPCBD(host))
            {
                CAT.info("Ignoring host " + hostName + " - marked as not allowed to run PCBD.");
                continue;
            }

            String hostVersion = host.getHostVersion();
            int version = BPMCBDAdapter.getVersion(hostVersion);
            switch (version)
            {
                case 0:
                {
                    String protocol = host.getProtocol();
                    if ((protocol == null) || protocol.equals(""))
                        protocol = VERSION_4_5_2_0_PROTOCOL;

                    int port = host.getPort();
                    if (port <= 0)
                        port = VERSION_4_5_2_0_PORT;

                    agents.add(new Agent(protocol + "://" + host.getHostIP() + ":" + port, version));
                    ssHosts.add(getHostDisplayName(host));
                    CAT.info("Adding host " + hostName + ".");
                    break;
                }

                // Versions 2 and 3 are skipped entirely.
                case 2:
                    CAT.info("Ignoring host " + hostName + " - old version (" + hostVersion + ").");
                    break;

                case 3:
                    CAT.warn("Ignoring host " + hostName + " - corrupt version (" + hostVersion + ").");
                    break;

                default:
                    // Any other version always uses http and port 2696, whatever protocol and port
                    // the host reports.
                    agents.add(new Agent("http://" + host.getHostIP() + ":" + VERSION_4_5_2_0_PORT, version));
                    ssHosts.add(getHostDisplayName(host));
                    CAT.info("Adding host " + hostName + ".");
            }
        }
    }

    private static void sortHosts(TypedHostDetails[] hosts)
    {
        Arrays.sort(hosts, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                TypedHostDetails host1 = (TypedHostDetails) o1;
                TypedHostDetails host2 = (TypedHostDetails) o2;

                // Compares location names without regard to case, and uses the host name without
                // regard to case only to break ties.
                int locCompare = host1.getLocationName().compareToIgnoreCase(host2.getLocationName());
                if (locCompare != 0)
                    return locCompare;
                return host1.getHostName().compareToIgnoreCase(host2.getHostName());
            }

            public boolean equals(Object obj)
            {
                return obj == this;
            }
        });
    }

    private static String getHostDisplayName(TypedHostDetails host)
    {
        // With host names shown, the entry reads "Location (hostname)".
        if (DISPLAY_HOST_NAMES)
            return host.getLocationName() + " (" + host.getHostName() + ")";
        return host.getLocationName();
    }

    private boolean isAllowedToRunPCBD(TypedHostDetails host)
    {
        // A null or empty value, or any text other than 1/0/true/false, falls back to the
        // configured default; for unrecognized text a warning is logged first.
        String allowed = host.getAllowedToRunPCBD();
        if ((allowed == null) || allowed.equalsIgnoreCase(""))
            return ALLOWED_TO_RUN_PCBD_DEFAULT;
        if (allowed.equals("1") || allowed.equalsIgnoreCase("true"))
            return true;
        if (allowed.equals("0") || allowed.equalsIgnoreCase("false"))
            return false;
        CAT.warn("Unable to determine if host " + host.getHostName() + " is allowed to run PCBD (value = " + allowed + ").");
        return ALLOWED_TO_RUN_PCBD_DEFAULT;
    }

    /**
     * Builds one legend table cell holding a 10x10 dot image named after the given name and the
     * localized label from "legends.breakdown." + name.
     */
    public static String getLegendHtml(ResourceBundle resource, String name)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<td>\n");
        buffer.append("  <nobr>\n");
        buffer.append("    <img title='' height=10 width=10 src='" + WebSiteConfiguration.TOPAZ_CONTEXT_NAME + "/Imgs/dots/breakdown/" + name + ".gif' border=0>\n");
        buffer.append(resource.getString("legends.breakdown." + name) + "\n");
        buffer.append("  </nobr>\n");
        buffer.append("</td>\n");
        return buffer.toString();
    }

    public boolean isUseSpecificURLs()
    {
        return useSpecificURLs;
    }

    /**
     * Fallback protocol and port used in prepareHosts when building agent URLs.
     */
    private static final String VERSION_4_5_2_0_PROTOCOL = "http";
    private static final int VERSION_4_5_2_0_PORT = 2696;

    private static Log CAT = LogFactory.getEasyLog(PCBDForm.class);

    /**
     * Pairs an agent base URL with its parsed version; both are passed to getCBD.
     */
    private static class Agent
    {
        public Agent(String URL, int version)
        {
            this.URL = URL;
            this.version = version;
        }

        public String URL;
        public int version;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, be thrown from a method
     * that declares no checked exception.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
