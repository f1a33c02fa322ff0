package com.melsaro.topaz.appcore.gdata;

import com.melsaro.infra.config.metadata.MDQuery;
import com.melsaro.infra.config.metadata.MDQueryFactory;
import com.melsaro.infra.config.metadata.MDRequest;
import com.melsaro.infra.config.metadata.MDRequestFactory;
import com.melsaro.infra.config.metadata.MetaData;
import com.melsaro.infra.config.metadata.MetaDataFactory;
import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCHelper;
import com.melsaro.infra.config.metadata.dc.DCHelperFactory;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.config.metadata.dc.DCSampleGroup;
import com.melsaro.infra.config.metadata.tree.MDNodeList;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authentication.LoginContext;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Wrapper for the meta data interface. The main usage of this class is to get
 * meta info (the "/dc" meta data tree) of the data we want to report on.
 *
 * <p>
 *
 */
public class RegistrationProxy
{
    private LoginContext m_loginContext = null;    
    static Class registrationProxyClass;
    private static Log LOG = LogFactory.getEasyLog(registrationProxyClass == null ? (registrationProxyClass = loadClass("com.melsaro.topaz.appcore.gdata.RegistrationProxy")) : registrationProxyClass); //NOI18N
    /**
     * This field is static while the lock in getMetaRoot is on the instance; that is the same lock
     * only because there is a single instance.
     */
    private static DCHelper m_metaRoot = null;
    /**
     * Created eagerly when the class loads, with a null login context, so the first metadata load
     * happens during class initialization.
     */
    private static RegistrationProxy m_instance = new RegistrationProxy(null);

    private RegistrationProxy(LoginContext loginContext)
    {
        try
        {
            loadMetaData();
        }
        catch(Exception e)
        {
            LOG.error("failed to load meta data", e); //NOI18N
        }
        // The context is set only after loadMetaData has run, so the first request always uses
        // null.
        m_loginContext = loginContext;
    }

    /**
     * <p>
     * Returns this singleton.
     *
     * @return the registration proxy
     */
    public static RegistrationProxy getInstance()
    {
        return m_instance;
    }
    /**
     * <p>
     * Returns the meta data root, loading it if it was not loaded yet
     *
     * @return the DCHelper that's used to get meta data information 
     */
    public DCHelper getMetaRoot() throws MDException, RemoteException
    {
        // An unsynchronized read of m_metaRoot; the second check below runs under the lock.
        if(m_metaRoot == null)
        {
            //Lazy loading of the data
            synchronized(this)
            {
                if(m_metaRoot == null)
                {
                    loadMetaData();
                }
            }
        }
        return m_metaRoot;
    }

    protected synchronized void loadMetaData() throws MDException, RemoteException
    {
        MetaData md = MetaDataFactory.create();
        MDQuery query = MDQueryFactory.create("/dc"); //NOI18N
        MDRequest request = MDRequestFactory.create(m_loginContext, query);
        MDNodeList resp = md.getMetaData(request);
        // If the response is empty, the previous root is kept; on first load it stays null.
        if(resp.getLength() > 0)
        {
            //only the first node of the response is used
            DCHelper helper = DCHelperFactory.create(resp.item(0));
            m_metaRoot = helper;
        }
    }
    /**
     * <p>
     * Get a sample group (one level above a sample) by name
     *
     * @return the sample group
     */
    public DCSampleGroup getSampleGroup(String sName)
    {

        try
        {
            return getMetaRoot().getSampleGroup(sName);
        }
        catch(Exception e)
        {            
            LOG.error("failed to get meta data root", e); //NOI18N
        }
        // If loading failed, the error is logged and null is returned.
        return null;
    }
    /**
     * <p>
     * Get the names of the displayable sample groups (one level above a sample)
     *
     * @return the sample group names
     */
    public String[] getGenericSampleTypes()
    {
        try
        {
            DCHelper helper = getMetaRoot();
            DCSampleGroup ret[] = helper.getSampleGroups();
            LinkedList l = new LinkedList();
            for(int i = 0; i < ret.length; i++)
            {
                if(isGroupDisplayable(ret[i]))
                {
                    l.add(ret[i].getName());
                }                
            }
            String[] monitorNames = new String[l.size()];
            l.toArray(monitorNames);
            return monitorNames;
        }
        catch(Exception e)
        {
            LOG.error("failed to get monitor types", e); //NOI18N
        }
        return new String[0];
    }

    private boolean isGroupDisplayable(DCSampleGroup sg)
    {
        String dn = sg.getDisplayName();
        // A group is displayable only if it has a non-empty display name.
        return dn != null && dn.length() > 0;
    }
    /**
     * <p>
     * Get the names of the displayable sample groups (one level above a sample) if they are not legacy
     *
     * @return the sample group names
     */
    public String[] getNotLegacyGenericSampleTypes()
    {
        try
        {
            DCHelper helper = getMetaRoot();
            DCSampleGroup ret[] = helper.getSampleGroups();
            List monitorNames = new LinkedList();
            for(int i = 0; i < ret.length; i++)
            {
                DCSample mainSample = ret[i].getMainSample();
                // Groups with no main sample are left out rather than treated as non-legacy.
                if(isGroupDisplayable(ret[i]) && mainSample != null && !mainSample.isLegacy())
                {
                    monitorNames.add(ret[i].getName());
                }
            }
            String stsr[] = new String[monitorNames.size()];
            monitorNames.toArray(stsr);
            return stsr;
        }
        catch(Exception e)
        {
            LOG.error("failed to get monitor types", e); //NOI18N
        }
        return new String[0];
    }

    /**
     * <p>
     * Get the displayable sample groups (one level above a sample) if they are not legacy
     *
     * @return the sample groups
     */
    public DCSampleGroup[] getNotLegacyGenericSamples()
    {
        try
        {
            DCHelper helper = getMetaRoot();
            DCSampleGroup ret[] = helper.getSampleGroups();
            List monitorNames = new LinkedList();
            for(int i = 0; i < ret.length; i++)
            {
                DCSample mainSample = ret[i].getMainSample();
                if(isGroupDisplayable(ret[i]) && mainSample != null && !mainSample.isLegacy())
                {
                    monitorNames.add(ret[i]);
                }
            }
            DCSampleGroup stsr[] = new DCSampleGroup[monitorNames.size()];
            monitorNames.toArray(stsr);
            return stsr;
        }
        catch(Exception e)
        {
            LOG.error("failed to get monitor types", e); //NOI18N
        }
        return new DCSampleGroup[0];
    }
    /**
     * <p>
     * Get all of the dc fields of the main sample of a certain monitor, sorted by name.
     *
     * @param monitorName which monitor name to get the fields for
     * @return the meta data fields found for the monitor name specified
     */
    public DCField[] getSampleFields(String monitorName)
    {
        DCField fields[] = null;
        try
        {
            DCHelper helper = getMetaRoot();
            DCSampleGroup sampleGroup = helper.getSampleGroup(monitorName);
            DCSample minGranSamp = sampleGroup.getMainSample();
            fields = minGranSamp.getFields();

            // Names are compared ignoring case; a null name would throw and leave the array
            // unsorted but still returned.
            Arrays.sort(fields, new Comparator(){

                public int compare(Object o1, Object o2)
                {
                    String f1 = ((DCField)o1).getName();
                    String f2 = ((DCField)o2).getName();
                    return f1.compareToIgnoreCase(f2);
                }
            });
        }
        catch(Exception e)
        {
            LOG.error("failed loading dc fields of monitor name ["+monitorName+"]", e); //NOI18N
        }
        // Null when the monitor is unknown or loading failed, not an empty array.
        return fields;
    }
    /**
     * <p>
     * Return the DCField object by the field name passed
     *
     * @param monitorName which monitor name to get the fields for
     * @param fieldName which fields in the monitor to look for
     * @return meta data field found 
     */
    public DCField getFieldByName(String monitorName, String fieldName)
    {
       DCHelper helper = null;
        try
        {
            helper = getMetaRoot();
            DCSampleGroup sampleGroup = helper.getSampleGroup(monitorName);
            DCSample minGranSamp = sampleGroup.getMainSample();
            // Any failure, including an unknown monitor, is logged and turned into a null return.
            return minGranSamp.getField(fieldName);
        }
        catch(Exception e)
        {
            LOG.error("failed loading DCField", e); //NOI18N
        }
        return null;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
