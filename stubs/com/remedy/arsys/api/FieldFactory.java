// Stand-in for the Remedy AR System Java API (not served): fetches field definitions from the server
package com.remedy.arsys.api;

public class FieldFactory
{
    private static final FieldFactory s_Factory = new FieldFactory();

    public static FieldFactory getFactory() { return s_Factory; }

    /**
     * This always throws, unlike the AR System API, which fetches the field definitions from the
     * server.
     */
    public static Field[] findObjects(ARServerUser context, FieldListCriteria listCriteria, FieldCriteria criteria) throws ARException
    {
        throw ARServerUser.unavailable(context);
    }

    public void releaseInstance(Object instance)
    {
    }
}
