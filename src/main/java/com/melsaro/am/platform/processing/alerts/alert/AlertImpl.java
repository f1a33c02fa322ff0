/*
 * Builds one alert from its definition and a caller-supplied map of event details, enriches that
 * map, then sends the alert and logs it. The constructors store the definition and call
 * addAdditionalEventDetails, which writes display values into the same map: name, description,
 * formatted trigger time, site URL, two report links, severity display names, and entity and KPI
 * names looked up in the CMDB and the dimension repository. send() publishes one detail map per
 * notification through the notification publisher, all sharing one generated alert id and send
 * time. It then logs a single sample through the loader publisher. Shared services are reached
 * through protected factory methods that subclasses may override.
 */
package com.melsaro.am.platform.processing.alerts.alert;

import com.melsaro.am.platform.act.alertsDal.FullAlertBean;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbTqls;
import com.melsaro.am.platform.act.common.LocalTopazDateFormat;
import com.melsaro.am.platform.act.common.ResultStatus;
import com.melsaro.am.platform.processing.alerts.cmdbwrapper.CmdbEntityCacheKey;
import com.melsaro.am.platform.processing.alerts.cmdbwrapper.CmdbEntityCacheKeyImpl;
import com.melsaro.am.platform.processing.alerts.cmdbwrapper.CmdbWrapper;
import com.melsaro.am.platform.processing.alerts.cmdbwrapper.CmdbWrapperImpl;
import com.melsaro.am.platform.processing.alerts.condition.Condition;
import com.melsaro.am.platform.processing.alerts.condition.ConditionFactory;
import com.melsaro.am.platform.processing.alerts.dbwrapper.DBWrapper;
import com.melsaro.am.platform.processing.alerts.dbwrapper.DBWrapperImpl;
import com.melsaro.am.platform.processing.alerts.notification.Notification;
import com.melsaro.am.platform.processing.alerts.notification.NotificationFactory;
import com.melsaro.am.platform.processing.alerts.notification.NotificationImpl;
import com.melsaro.am.platform.processing.alerts.publisher.LoaderPublisher;
import com.melsaro.am.platform.processing.alerts.publisher.NotificationPublisher;
import com.melsaro.am.platform.processing.alerts.publisher.Publisher;
import com.melsaro.am.platform.processing.alerts.template.EmailTemplate;
import com.melsaro.am.platform.processing.alerts.template.MessageTemplate;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.DimensionClass;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Basic implementation of the {@link Alert} interface
 *
 */
public class AlertImpl implements Alert
{

    private static final Log LOG = LogFactory.getEasyLog(AlertImpl.class);

    /**
     * Used when the "website" encoding setting cannot be read or is null.
     */
    private static final String DEFAULT_URL_ENCODING = "UTF-8";

    private static final String ALERT_LOG_SAMPLE_TYPE = "alert_log";

    private static final String NA_PROPERTY = "N/A";

    /**
     * This placeholder and the two that follow are replaced by addReportLink with
     * epoch-millisecond bounds and the entity id.
     */
    private static final String FROM_DATE_REPORT_PARAM = "__FROM_DATE__";

    private static final String TO_DATE_REPORT_PARAM = "__TO_DATE__";

    private static final String OBJECT_ID_REPORT_PARAM = "__OBJECT_ID__";

    /**
     * Prefix of the report link; the whole report URL below is appended to it, URL-encoded, as the
     * value of selectedMenuItemURL.
     */
    private static final String CMDB_OVER_TIME_REPORT_APPFWK_URL = "/login.jsp?selectedMenuItemId=kpis_over_time&applicationId=bam&selectedMenuItemURL=";

    /**
     * Report request template; addReportLink fills its from, to and selected id placeholders
     * before encoding it.
     */
    private static final String CMDB_OVER_TIME_REPORT_URL = "/topaz/rfw/newReport.do?" +
            "reportID=CmdbOverTime&openedVTFrame=false&helpContextId=bam&helpTopicId=CmdbOverTime" +
            "&autoGenerate=true&popUp=true&filter.timeBarBean.view=pastHour" +
            "&filter.timeBarBean.from=" + FROM_DATE_REPORT_PARAM + "&filter.timeBarBean.to=" + TO_DATE_REPORT_PARAM + "&filter.timeBarBean.timeUnitAmount=1&filter.timeBarBean.timeUnitType=hours" +
            "&filter.reportType=statuses_report&filter.fromDashboard=true&filter.selectedVTIds=" + OBJECT_ID_REPORT_PARAM + "&filter.translateVTIdsToCmdbIds=false";

    private static final String RAW_DATA_OVER_TIME_REPORT_APPFWK_URL = "/login.jsp?selectedMenuItemId=raw_data_over_time&applicationId=bam&selectedMenuItemURL=";

    private static final String RAW_DATA_OVER_TIME_REPORT_URL = "/topaz/rfw/newReport.do?" +
            "reportID=raw_data_report&openedVTFrame=false&helpContextId=bam&helpTopicId=raw_data_report" +
            "&autoGenerate=true&popUp=true&filter.timeBarBean.view=pastHour" +
            "&filter.timeBarBean.from=" + FROM_DATE_REPORT_PARAM + "&filter.timeBarBean.to=" + TO_DATE_REPORT_PARAM + "&filter.timeBarBean.timeUnitAmount=1&filter.timeBarBean.timeUnitType=hours" +
            "&filter.reportType=statuses_report&filter.fromDashboard=true&filter.selectedVTIds=" + OBJECT_ID_REPORT_PARAM + "&filter.translateVTIdsToCmdbIds=false";

    private CmdbObjectID id;

    private int customerId;

    private String name;

    private Condition condition;

    private EmailTemplate emailTemplate;

    private MessageTemplate smsTemplate;

    private MessageTemplate pagerTemplate;

    private String description;

    /**
     * Shared with the caller rather than copied: the constructors add and overwrite keys in it,
     * and send/log read it back. It must be non-null when constructed.
     */
    private HashMap eventDetails;

    /**
     * send() casts every element to NotificationImpl, and createActionString casts every element
     * to Notification.
     */
    private ArrayList notifications; // stores Notification objects

    /**
     * Every field is assigned before addAdditionalEventDetails runs, because that method reads the
     * name, description, customer id and event details.
     */
    public AlertImpl(CmdbObjectID id,
                     int customerId,
                     String name,
                     Condition condition,
                     EmailTemplate emailTemplate,
                     MessageTemplate smsTemplate,
                     MessageTemplate pagerTemplate,
                     String description,
                     HashMap eventDetails,
                     ArrayList notifications)
    {
        this.setId(id);
        this.setCustomerId(customerId);
        this.setName(name);
        this.setCondition(condition);
        this.setEmailTemplate(emailTemplate);
        this.setSmsTemplate(smsTemplate);
        this.setPagerTemplate(pagerTemplate);
        this.setDescription(description);
        this.setEventDetails(eventDetails);
        this.setNotifications(notifications);
        this.addAdditionalEventDetails();
    }

    public AlertImpl(FullAlertBean bean,
                     int customerId,
                     HashMap eventDetails)
            throws AlertEngineException
    {
        // Each template is rebuilt from the bean's template parts, so the bean must carry non-null
        // email, SMS and pager templates. Notifications start as an empty list. Event details are
        // therefore enriched inside this() before any notification exists.
        this(bean.getId(),
                customerId,
                bean.getName(),
                ConditionFactory.createCondition(bean.getCondition()),
                new EmailTemplate(bean.getEmailTemplate().getId(),
                        bean.getEmailTemplate().getBody(),
                        bean.getEmailTemplate().getSubject(),
                        bean.getEmailTemplate().getContentType()),
                new MessageTemplate(bean.getSmsTemplate().getId(),
                        bean.getSmsTemplate().getBody()),
                new MessageTemplate(bean.getPagerTemplate().getId(),
                        bean.getPagerTemplate().getBody()),
                bean.getDescription(),
                eventDetails,
                new ArrayList());
        // Recipients and DB-built notifications come first in the list, then URL actions, then
        // executable actions; this list order is the order of publishing and of the logged action
        // string.
        Integer[] recipients = bean.getRecipients();
        if (recipients != null)
        {
            // Replaces the empty starting list, so the list returned by the DB wrapper must accept
            // the additions below.
            this.setNotifications(this.getDBWrapperInstance().getMessageNotifications(recipients, this.getCustomerId(), this));
        }
        String[] urls = bean.getURLs();
        if (urls != null)
        {
            for (int i = 0; i < urls.length; i++)
            {
                // Adds one action notification per URL, using the type code passed here;
                // executables below do the same with their own code.
                this.getNotifications().add(NotificationFactory.createActionNotification("103", this, urls[i]));
            }
        }
        String[] executables = bean.getExecutables();
        if (executables != null)
        {
            for (int i = 0; i < executables.length; i++)
            {
                this.getNotifications().add(NotificationFactory.createActionNotification("106", this, executables[i]));
            }
        }
    }

    public CmdbObjectID getId()
    {
        return id;
    }

    protected void setId(CmdbObjectID id)
    {
        this.id = id;
    }

    public int getCustomerId()
    {
        return customerId;
    }

    protected void setCustomerId(int customerId)
    {
        this.customerId = customerId;
    }

    public String getName()
    {
        return name;
    }

    protected void setName(String name)
    {
        this.name = name;
    }

    public Condition getCondition()
    {
        return condition;
    }

    protected void setCondition(Condition condition)
    {
        this.condition = condition;
    }

    public EmailTemplate getEmailTemplate()
    {
        return emailTemplate;
    }

    protected void setEmailTemplate(EmailTemplate emailTemplate)
    {
        this.emailTemplate = emailTemplate;
    }

    public MessageTemplate getSmsTemplate()
    {
        return smsTemplate;
    }

    protected void setSmsTemplate(MessageTemplate smsTemplate)
    {
        this.smsTemplate = smsTemplate;
    }

    public MessageTemplate getPagerTemplate()
    {
        return pagerTemplate;
    }

    protected void setPagerTemplate(MessageTemplate pagerTemplate)
    {
        this.pagerTemplate = pagerTemplate;
    }

    public String getDescription()
    {
        return description;
    }

    protected void setDescription(String description)
    {
        this.description = description;
    }

    public HashMap getEventDetails()
    {
        return this.eventDetails;
    }

    protected void setEventDetails(HashMap eventDetails)
    {
        this.eventDetails = eventDetails;
    }

    public ArrayList getNotifications()
    {
        return this.notifications;
    }

    protected void setNotifications(ArrayList notifications)
    {
        this.notifications = notifications;
    }

    /**
     * These factory methods are the only places the singletons are fetched, so a subclass can
     * substitute each service.
     */
    protected DBWrapper getDBWrapperInstance()
    {
        return DBWrapperImpl.getInstance();
    }

    protected CmdbWrapper getCmdbWrapperInstance()
    {
        return CmdbWrapperImpl.getInstance();
    }

    protected Publisher getNotificationPublisherInstance()
    {
        return NotificationPublisher.getInstance();
    }

    protected Publisher getLoaderPublisherInstance()
    {
        return LoaderPublisher.getInstance();
    }

    protected SettingsTBP getSettingsTBPInstance() throws Exception
    {
        return SettingsFactory.create();
    }

    protected String getStatusDisplayName(ResultStatus status)
    {
        return status.getDisplayName();
    }

    /**
     * The trigger value is an epoch-millisecond count held as a string; a non-numeric value throws
     * NumberFormatException out to the caller.
     */
    protected String getDisplayDate(String triggered)
    {
        Date triggerinDate = new Date(new Long(triggered).longValue());
        return LocalTopazDateFormat.getTopazDateFormat(
                triggerinDate,
                Locale.getDefault(),
                TimeZone.getDefault(),
                1,
                true);
    }

    /**
     * Every enrichment writes into the shared event-details map. Missing inputs become "N/A"
     * entries rather than absent keys, except "KPI Display Name", which can stay unset. The CMDB
     * lookups run last.
     */
    public void addAdditionalEventDetails()
    {
        // save description
        this.getEventDetails().put("Description", this.getDescription());

        // save alert name
        this.getEventDetails().put("Alert Name", this.getName());

        // save trigger time
        String triggered = (String) this.getEventDetails().get("Triggered");
        // A missing "Triggered" key is logged, and "Trigger Time" gets N/A instead of a formatted
        // date.
        if (triggered == null)
        {
            LOG.error(MessageRepository.getMessage("120616", this.getLogParameters()));
            this.getEventDetails().put("Trigger Time", NA_PROPERTY);
        }
        else
        {
            this.getEventDetails().put("Trigger Time", getDisplayDate(triggered));
        }

        // save MercuryAM URL
        try
        {
            // Any exception from here through both report links lands in the catch below. That
            // catch overwrites the URL and both link keys with N/A, even if some were already
            // filled.
            SettingsTBP settings = this.getSettingsTBPInstance();

            // site.url property
            String url = settings.getGlobalVariable("alertengine", "settings.notification.site.url");
            // With no site URL configured, the link base becomes the server URL followed by the
            // root context.
            if ((url == null) || (url.length() == 0))
            {
                String baseURL = settings.getGlobalVariable("platform", "default.centers.server.url");
                String rootContext = settings.getGlobalVariable("platform", "default.applications.root.context");
                url = baseURL + rootContext;
            }
            this.getEventDetails().put("Mercury AM URL", url);

            // encoding
            String encoding = DEFAULT_URL_ENCODING;
            // A failure reading the encoding, or a null result from the setting, keeps UTF-8.
            try
            {
                String configuredEncoding = settings.getGlobalVariable("website", "encoding.language");
                if (configuredEncoding != null)
                {
                    encoding = configuredEncoding;
                }
            }
            catch (Exception e)
            {
                // ignore
            }

            // add report
            long now = System.currentTimeMillis();
            // Both links receive the same now value, so their one-hour windows match exactly.
            this.addReportLink(url, encoding, "CmdbOverTime Report", now, CMDB_OVER_TIME_REPORT_APPFWK_URL, CMDB_OVER_TIME_REPORT_URL);
            this.addReportLink(url, encoding, "RawDataOverTime Report", now, RAW_DATA_OVER_TIME_REPORT_APPFWK_URL, RAW_DATA_OVER_TIME_REPORT_URL);
        }

        catch (Exception e)
        {
            LOG.error(MessageRepository.getMessage("120617", new Object[]{"Reason", e.getMessage()}));
            this.getEventDetails().put("Mercury AM URL", NA_PROPERTY);
            this.getEventDetails().put("CmdbOverTime Report", NA_PROPERTY);
            this.getEventDetails().put("RawDataOverTime Report", NA_PROPERTY);
        }

        // save previous severity display name
        this.addStatusDescriptionProperty("Previous Severity", "Previous Severity Description");

        // save next severity display name
        this.addStatusDescriptionProperty("Next Severity", "Next Severity Description");

        // handle the calculation value - if did not initialize, set as N/A
        String value = (String) this.getEventDetails().get("Calculation Value");
        // Only fills the key when absent. addStatusDescriptionProperty may already have set it to
        // N/A for an inactive status.
        if (value == null)
        {
            this.getEventDetails().put("Calculation Value", NA_PROPERTY);
        }

        // set desired properties of ct which sent this alert
        this.addCmdbNodeProperties();
    }

    /**
     * Reads an integer status from statusProperty and writes its display name under
     * statusDescriptionProperty. A missing key or an unknown status value gives N/A, and a
     * non-numeric string throws NumberFormatException. It runs for both previous and next
     * severity, so an inactive status on either side forces "Calculation Value" to N/A,
     * overwriting any supplied value.
     */
    private void addStatusDescriptionProperty(String statusProperty, String statusDescriptionProperty)
    {
        String statusStr = (String) this.getEventDetails().get(statusProperty);
        if (statusStr == null)
        {
            LOG.error(MessageRepository.getMessage("120618", this.getLogParameters()));
            this.getEventDetails().put(statusDescriptionProperty, NA_PROPERTY);
        }
        else
        {
            ResultStatus status = ResultStatus.getByValue(new Integer(statusStr));
            if (status == null)
            {
                LOG.error(MessageRepository.getMessage("120619",
                        new Object[]{"key", statusProperty, "status", statusStr}));
                this.getEventDetails().put(statusDescriptionProperty, NA_PROPERTY);
            }
            else
            {
                this.getEventDetails().put(statusDescriptionProperty, getStatusDisplayName(status));
                if (!status.isActiveStatus())
                {
                    // an inactive status has no meaningful calculation value
                    this.getEventDetails().put("Calculation Value", NA_PROPERTY);
                }
            }
        }
    }

    /**
     * Writes either N/A or a full link under reportNameProperty. N/A is used when there is no
     * "Entity" or when the DB wrapper reports a service. Otherwise the link is url +
     * reportAppFwkURL + the encoded, filled-in reportURL.
     */
    private void addReportLink(String url, String encoding, String reportNameProperty, long now, String reportAppFwkURL, String reportURL)
    {
        String id = (String) this.getEventDetails().get("Entity");
        if (id == null)
        {
            this.getEventDetails().put(reportNameProperty, NA_PROPERTY);
        }
        else if (this.getDBWrapperInstance().isService())
        {
            this.getEventDetails().put(reportNameProperty, NA_PROPERTY);
        }
        else
        {
            String urlResult = new StringBuffer().append(url).
                    append(reportAppFwkURL).
                    toString();

            // The window starts one hour (3,600,000 ms) before now. For example, now = 10,000,000
            // gives from = 6,400,000 and to = 10,000,000.
            String reportUrlResult = reportURL.replaceFirst(FROM_DATE_REPORT_PARAM, new StringBuffer().append(now - (60 * 60 * 1000)).
                    append("").
                    toString()); // an hour before now
            reportUrlResult = reportUrlResult.replaceFirst(TO_DATE_REPORT_PARAM, new StringBuffer().append(now).
                    append("").
                    toString());
            reportUrlResult = reportUrlResult.replaceFirst(OBJECT_ID_REPORT_PARAM, id.toString());

            try
            {
                // Encoding turns the report URL's & and = characters into escapes, so the whole
                // report URL travels as one parameter value. If encoding throws, the unencoded
                // text is appended instead.
                reportUrlResult = URLEncoder.encode(reportUrlResult, encoding);
            }
            catch (Exception e)
            {
                // ignore
            }

            urlResult = new StringBuffer().append(urlResult).
                    append(reportUrlResult).
                    toString();

            this.getEventDetails().put(reportNameProperty, urlResult);
        }
    }

    /**
     * Both lookups key off ids already in the event details ("Entity" and "KPI"). A null id
     * returns no property, which yields N/A.
     */
    protected void addCmdbNodeProperties()
    {
        // get entity name
        String id = (String) this.getEventDetails().get("Entity");
        CmdbProperty entityProperty = this.getCmdbNodeProperty(id, CmdbTqls.entityNumber, "data_name");
        if (entityProperty == null)
        {
            LOG.error(MessageRepository.getMessage("120684", getPropertyErrorParameters("data_name", id)));
            this.getEventDetails().put("Entity Name", NA_PROPERTY);
        }
        else
        {
            this.getEventDetails().put("Entity Name", (String) entityProperty.getValue());
        }

        // get kpi display name
        id = (String) this.getEventDetails().get("KPI");
        // The KPI type is tried on one pattern element first and on a second one only if the first
        // gives nothing.
        CmdbProperty kpiType = this.getCmdbNodeProperty(id, CmdbTqls.kpiNumber, "type");
        if (kpiType == null)
        {
            kpiType = this.getCmdbNodeProperty(id, CmdbTqls.kpi2Number, "type");
        }
        if (kpiType == null)
        {
            this.getEventDetails().put("KPI Display Name", NA_PROPERTY);
        }
        else
        {
            String kpiDisplayName = this.getKpiDisplayName((Integer) kpiType.getValue());
            // A failed repository lookup returns null, and then no "KPI Display Name" key is
            // written. log() later substitutes N/A for it.
            if (kpiDisplayName != null)
            {
                this.getEventDetails().put("KPI Display Name", kpiDisplayName);
            }
        }
    }

    /**
     * Returns null for a null id, or after logging any Throwable from id restoration or the cache
     * lookup. Callers therefore treat null as "not found". The cache key combines customer id,
     * pattern element, restored object id and property name.
     */
    protected CmdbProperty getCmdbNodeProperty(String id, PatternElementNumber number, String propertyName)
    {
        CmdbProperty propertyValue = null;
        if (id != null)
        {
            try
            {
                CmdbEntityCacheKey key = new CmdbEntityCacheKeyImpl(this.getCustomerId(),
                        number,
                        CmdbObjectID.Factory.restoreObjectID(id),
                        propertyName);
                propertyValue = this.getCmdbWrapperInstance().getEntityProperty(key);
            }
            catch (Throwable t)
            {
                LOG.error(MessageRepository.getMessage("120685", getPropertyErrorParameters(propertyName, id)), t);
            }
        }
        return propertyValue;
    }

    /**
     * Appends "id", id, "property", propertyName after the standard log pairs. With the six
     * entries from getLogParameters, the result has ten entries, and the new pairs sit at indexes
     * 6 to 9.
     */
    protected Object[] getPropertyErrorParameters(String propertyName, String id)
    {
        Object[] logParameters = this.getLogParameters();
        Object[] parameters = new Object[logParameters.length + 4];
        for (int i = 0; i < logParameters.length; i++)
        {
            parameters[i] = logParameters[i];
        }
        parameters[parameters.length - 4] = "id";
        parameters[parameters.length - 3] = id;
        parameters[parameters.length - 2] = "property";
        parameters[parameters.length - 1] = propertyName;
        return parameters;
    }

    /**
     * Looks up the "dimensions" element for this customer and KPI type and returns its label in
     * the default locale. Any Throwable is logged and gives null.
     */
    protected String getKpiDisplayName(Integer kpiType)
    {
        String displayName = null;
        try
        {
            // get display name from repository
            RepositoryPersistencyMgr repositoryManager = RepositoryPersistencyMgr.getInstance();
            DimensionClass dimClass = (DimensionClass) repositoryManager.getElement("dimensions", new Integer(this.getCustomerId()), kpiType);
            displayName = dimClass.getDisplayLabel(Locale.getDefault());
        }
        catch (Throwable t)
        {
            LOG.error(MessageRepository.getMessage("120707"), t);
        }
        return displayName;
    }

    /**
     * Sends the alert to all its recipients
     *
     * @throws AlertEngineException
     */
    public void send()
            throws AlertEngineException
    {
        // check whether we can send at all
        Publisher publisher = this.getNotificationPublisherInstance();
        // Checked before an alert id is drawn, so a missing publisher consumes no id and publishes
        // nothing.
        if (publisher == null)
        {
            throw new AlertEngineException("The NotificationPublisher is null. The alert will not be sent");
        }

        // send the alert to all its notifications
        Date sendTime = new Date();
        // One id is drawn per send and shared by every notification and by the log sample, linking
        // them together.
        long alertId = this.getDBWrapperInstance().getAlertIDGenCache().next();
        for (int i = 0; i < this.getNotifications().size(); i++)
        {
            NotificationImpl notification = (NotificationImpl) this.getNotifications().get(i);
            // A fresh map per notification; each carries the same alert id, customer id and send
            // time.
            HashMap notificationDetails = new HashMap();
            notificationDetails.put("alertId", new Long(alertId));
            notificationDetails.put("customerId", new Integer(this.getCustomerId()));
            notificationDetails.put("date", sendTime);
            notificationDetails.put("notification", notification);
            publisher.publish(notificationDetails);
        }
        // log the alert
        this.log(alertId, sendTime);
    }

    /**
     * Requires "Triggered", "Previous Severity", "Next Severity" and "Entity" in the event
     * details. If any is missing, an AlertEngineException is raised and caught below, logged, and
     * no sample is published.
     */
    private void log(long alertId, Date sendTime)
    {
        try
        {
            // get the trigger time
            String triggered = (String) this.getEventDetails().get("Triggered");
            if (triggered == null)
            {
                throw new AlertEngineException("The alert " + this.getDetails() + " does not contain the 'triggered' property. It will not be logged");
            }
            Date triggerinDate = new Date(new Long(triggered).longValue());
            // get the previous severity
            String previousSeverity = (String) this.getEventDetails().get("Previous Severity");
            if (previousSeverity == null)
            {
                throw new AlertEngineException("The alert " + this.getDetails() + " does not contain the 'previous severity' property. It will not be logged");
            }
            // get the next severity
            String nextSeverity = (String) this.getEventDetails().get("Next Severity");
            if (nextSeverity == null)
            {
                throw new AlertEngineException("The alert " + this.getDetails() + " does not contain the 'next severity' property. It will not be logged");
            }
            // get the entity id
            String entityId = (String) this.getEventDetails().get("Entity");
            if (entityId == null)
            {
                throw new AlertEngineException("The alert " + this.getDetails() + " does not contain the 'entity id' property. It will not be logged");
            }
            // get the kpi display name
            String kpiDisplayName = (String) this.getEventDetails().get("KPI Display Name");
            // get customer name
            String customerName = (String) this.getDBWrapperInstance().getCustomerTimeBasedCache().getCachedObject(new Integer(this.getCustomerId()));
            // get actions, cut if too large
            String action = this.createActionString();

            // build sample with log properties
            PropertyBag propertyBag = new PropertyBag();
            // The long alert id is narrowed to int for the sample.
            propertyBag.set("alert_id", new Variant().set_as_int((int) alertId));
            propertyBag.set("customer_name", new Variant().set_as_string(prepareStringForLogSample(customerName, 250)));
            // Integer division by 1000 happens before the double conversion, so milliseconds are
            // dropped; for example, 1,234,567 ms becomes 1234.0 seconds.
            propertyBag.set("time_stamp", new Variant().set_as_double((triggerinDate.getTime() / 1000)));
            propertyBag.set("send_time", new Variant().set_as_double((sendTime.getTime() / 1000)));
            propertyBag.set("name", new Variant().set_as_string(this.getName()));
            // String fields are cut to fixed maximum lengths: 250 for the customer name, 1000 for
            // the action and 200 for the KPI name.
            propertyBag.set("action", new Variant().set_as_string(prepareStringForLogSample(action, 1000)));
            propertyBag.set("prev_severity", new Variant().set_as_int(new Integer(previousSeverity)));
            propertyBag.set("next_severity", new Variant().set_as_int(new Integer(nextSeverity)));
            // Stores the entity id as a byte array obtained from the restored CMDB object id.
            propertyBag.set("entity_id", new Variant().set_as_mblob(this.getCmdbObjectIDBytes(entityId)));
            propertyBag.set("kpi_name", new Variant().set_as_string(kpiDisplayName == null ? NA_PROPERTY : prepareStringForLogSample(kpiDisplayName, 200)));
            sample_t sample = new sample_t(ALERT_LOG_SAMPLE_TYPE, propertyBag);

            // get publisher
            Publisher publisher = this.getLoaderPublisherInstance();
            // A missing loader publisher is reported through the same catch, so the sample is
            // dropped and logged, not thrown.
            if (publisher == null)
            {
                throw new AlertEngineException("The LoaderPublisher is null. The alert will not be logged");
            }
            else
            {
                publisher.publish(sample);
            }
        }
        catch (AlertEngineException e)
        {
            LOG.error(MessageRepository.getMessage("120621", this.getLogParameters()), e);
        }
    }

    /**
     * Joins each notification's action with "; " in list order; for example, actions a, b, c give
     * "a; b; c", and an empty list gives "".
     */
    private String createActionString()
    {
        String action = "";
        for (int i = 0; i < this.getNotifications().size(); i++)
        {
            if (action.length() > 0)
            {
                action = new StringBuffer().append(action).
                        append("; ").
                        toString();
            }
            action = new StringBuffer().append(action).
                    append(((Notification) this.getNotifications().get(i)).getAction()).
                    toString();
        }
        return action;
    }

    /**
     * The restored id must be an AbstractCMDBDigest for the cast to succeed; its digest bytes are
     * returned.
     */
    protected byte[] getCmdbObjectIDBytes(String id)
    {
        CmdbObjectID entityObjectID = CmdbObjectID.Factory.restoreObjectID(id);
        return AbstractCMDBDigest.toBytes((AbstractCMDBDigest) entityObjectID);
    }

    /**
     * Used inside log-failure messages to identify the alert by id, customer id and name.
     */
    public String getDetails()
    {
        return new StringBuffer().append("id: ").
                append(this.getId()).
                append(", customer id: ").
                append(this.getCustomerId()).
                append(", name: ").
                append(this.getName()).
                toString();
    }

    /**
     * Six entries in alternating label/value pairs, with the customer id rendered as a string;
     * getPropertyErrorParameters extends this array.
     */
    public Object[] getLogParameters()
    {
        return new Object[]{"Alert id", this.getId(),
                "Customer id", new StringBuffer().append(this.getCustomerId()).
                        append("").
                        toString(),
                "Name", this.getName()};
    }

    /**
     * Keeps at most maxLength characters; for example, "abcdef" with 4 gives "abcd", and shorter
     * strings return unchanged.
     */
    private String prepareStringForLogSample(String value, int maxLength)
    {
        if (value.length() > maxLength)
        {
            value = value.substring(0, maxLength);
        }
        return value;
    }


}
