/*
 * Manages profiles of type 10 together with the probes mapped to them. Profile creation and
 * removal go through ProfileApi. Probe queries and mapping changes each get a fresh AppMonProfTBP
 * from AppMonProfFactory and delegate to it. Each probe operation catches any Exception, logs it
 * through the class logger and rethrows it wrapped in a TACApiException. Probe lists returned by
 * the TBP are copied into ProbeInfo arrays by a small visitor that walks the list in iterator
 * order.
 */
package com.melsaro.topaz.admincenter.api.monitors.j2ee;

import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.appmonprof.AppMonProfFactory;
import com.melsaro.topaz.tmc.bizprocess.appmonprof.AppMonProfTBP;
import com.melsaro.topaz.tmc.bizprocess.appmonprof.ProbeInfo;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Category;

public class J2EEProfileApi extends ProfileApi {

    /**
     * Logger for this class. The Class object is loaded by name once and cached in
     * j2eeProfileApiClass, so later uses skip the lookup.
     */
    private static Category cat = Log4jCategoryFactory.getInstance(J2EEProfileApi.j2eeProfileApiClass == null ? (J2EEProfileApi.j2eeProfileApiClass = loadClass("com.melsaro.topaz.admincenter.api.monitors.j2ee.J2EEProfileApi")) : J2EEProfileApi.j2eeProfileApiClass);
    /**
     * Profile type code that getProfileType returns and createNewProfile passes to createProfile,
     * so created profiles and type queries agree.
     */
    private static final int PROFILE_TYPE = 10;

    /**
     * This is the only way to get an instance. Each call builds a new object bound to the given
     * context.
     */
    public static J2EEProfileApi getProfileApi(TACClientsContext context)
    {
        return new J2EEProfileApi(context);
    }

    private J2EEProfileApi(TACClientsContext context)
    {
        super(context);
    }

    protected int getProfileType()
    {
        return PROFILE_TYPE;
    }

    /**
     * Callers cannot choose the type; the profile is always created with type 10.
     */
    public int createNewProfile(String profile, int offset, String schema)
            throws TACApiException
    {
        return super.createProfile(profile, PROFILE_TYPE, offset, schema);
    }

    public void removeProfile(String profile)
            throws TACApiException
    {
        try
        {
            // Probes are unmapped before the profile is removed. If unmapping throws, the profile
            // stays in place and the caller gets the wrapped error.
            AppMonProfTBP appMonTBP = AppMonProfFactory.create();
            appMonTBP.unmapProbesFromProfile(profile);
            super.removeProfile(profile);
        }
        catch(Exception e)
        {
            cat.error("Failed deleting j2ee profile from Topaz repository. This could be due to a problem in unmapping probes from profile or an error in deleting profile information", e);
            throw new TACApiException("Failed deleting j2ee profile from Topaz repository. This could be due to a problem in unmapping probes from profile or an error in deleting profile information", e);
        }
    }

    public ProbeInfo[] getAssociatedProbes(String profile)
            throws TACApiException
    {
        try
        {
            AppMonProfTBP appMonTBP = AppMonProfFactory.create();
            // The TBP's list is converted to an array, and an empty list gives an empty array.
            ArrayList list = appMonTBP.getProbes(profile);
            return getProbNamesFromList(list);
        }
        catch(Exception e)
        {
            cat.error((new StringBuffer()).append("Failed fetching associated probes for profile ").append(profile).toString(), e);
            throw new TACApiException((new StringBuffer()).append("Failed fetching associated probes for profile ").append(profile).toString(), e);
        }
    }

    public void associatedProbesToProfile(ProbeInfo probes[], String profile)
            throws TACApiException
    {
        try
        {
            AppMonProfTBP appMonTBP = AppMonProfFactory.create();
            // The whole probes array goes to the TBP in a single call.
            appMonTBP.mapProbesToProfile(probes, profile);
        }
        catch(Exception e)
        {
            cat.error((new StringBuffer()).append("Failed associating probes to profile ").append(profile).toString(), e);
            throw new TACApiException((new StringBuffer()).append("Failed associating probes to profile ").append(profile).toString(), e);
        }
    }

    public void unAssociatedProbesFromProfile(ProbeInfo probes[], String profile)
            throws TACApiException
    {
        try
        {
            AppMonProfTBP appMonTBP = AppMonProfFactory.create();
            appMonTBP.unmapProbesFromProfile(probes);
        }
        catch(Exception e)
        {
            cat.error((new StringBuffer()).append("Failed un-associating probes from profile ").append(profile).toString(), e);
            throw new TACApiException((new StringBuffer()).append("Failed un-associating probes from profile").append(profile).toString(), e);
        }
    }

    public ProbeInfo[] getUnmappedProbeInstances()
            throws TACApiException
    {
        try
        {
            AppMonProfTBP appMonTBP = AppMonProfFactory.create();
            ArrayList list = appMonTBP.getUnmappedProbes();
            return getProbNamesFromList(list);
        }
        catch(Exception e)
        {
            cat.error("Failed fetching unmapped probes ", e);
            throw new TACApiException("Failed fetching unmapped probes ", e);
        }
    }

    /**
     * Collects each element of list, cast to ProbeInfo, into a new array in iterator order. An
     * element of another type raises ClassCastException. The array holds the same ProbeInfo
     * objects, not copies.
     */
    private ProbeInfo[] getProbNamesFromList(ArrayList list)
    {
        final ArrayList namesList = new ArrayList();
        ProbeInstanceInfoVisitor nameVisitor = new ProbeInstanceInfoVisitor() {

            public void visitProbeInstanceInfo(ProbeInfo info)
            {
                namesList.add(info);
            }

        };
        iterateProbeInstanceInfoList(list, nameVisitor);
        ProbeInfo probes[] = (ProbeInfo[])namesList.toArray(new ProbeInfo[0]);
        return probes;
    }

    private void iterateProbeInstanceInfoList(ArrayList list, ProbeInstanceInfoVisitor visitor)
    {
        ProbeInfo currentPi;
        // The update clause runs after each assignment, so each element is cast and passed to the
        // visitor exactly once before the next hasNext check.
        for(Iterator iter = list.iterator(); iter.hasNext(); visitor.visitProbeInstanceInfo(currentPi))
            currentPi = (ProbeInfo)iter.next();

    }

    static Class j2eeProfileApiClass;

        /**
         * Resolves a class by name and turns the checked ClassNotFoundException into an unchecked
         * NoClassDefFoundError, so it can run inside a static field initializer.
         */
        static Class loadClass(String pClassName){
        try{
            return Class.forName(pClassName);
        }
        catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

        /**
         * Callback that iterateProbeInstanceInfoList invokes once per ProbeInfo.
         */
        interface ProbeInstanceInfoVisitor
    {

        void visitProbeInstanceInfo(ProbeInfo probeinfo);
    }

}
