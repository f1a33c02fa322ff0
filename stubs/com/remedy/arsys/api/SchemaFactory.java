// Stand-in for the Remedy AR System Java API (not served): fetches form definitions from the server
package com.remedy.arsys.api;

public class SchemaFactory
{
    private static final SchemaFactory s_Factory = new SchemaFactory();

    public static SchemaFactory getFactory() { return s_Factory; }

    public static Schema findByKey(ARServerUser context, SchemaKey key, SchemaCriteria criteria) throws ARException
    {
        // Always throws here. The real API fetches the form from the server.
        throw ARServerUser.unavailable(context);
    }

    public void releaseInstance(Object instance)
    {
    }
}
