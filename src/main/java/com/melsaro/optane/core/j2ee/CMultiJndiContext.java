/*
 * Keeps the local JNDI context from CJndiContext plus a cache of extra contexts, one per provider
 * URL. Each extra context is built from the j2ee config entries without the provider URL entry,
 * then given the requested instance name as its provider URL. It stays cached until
 * removeJndiContex closes it. Like CJndiContext, there is a single instance, and its config is
 * read only on the first getInstance call.
 */
package com.melsaro.optane.core.j2ee;

import com.melsaro.optane.core.CXmlConfigFileReader;
import com.melsaro.optane.core.IConfigFile;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public final class CMultiJndiContext
{
   public static final String URL_PROP_NAME = "java.naming.provider.url";

   public static final String DEFAULT_INSTANCE = "local";

   private static CMultiJndiContext m_instance;
   private Map m_jndiContexts = new HashMap();
   private Context m_localContext;
   /**
    * Holds the j2ee entries other than the provider URL, reused as the base environment of every
    * per-instance context.
    */
   private Hashtable props = new Hashtable();

   private CMultiJndiContext(IConfigFile configFile) throws Exception
   {
      m_localContext = CJndiContext.getInstance(configFile).getJndiContext();
      List j2ee = configFile.getChildrenOfSection("j2ee");
      if (j2ee != null)
      {
         Iterator iter = j2ee.iterator();
         while (iter.hasNext())
         {
            CXmlConfigFileReader.CConfigFileElement item =
               (CXmlConfigFileReader.CConfigFileElement)iter.next();
            if (!item.getName().equals(URL_PROP_NAME))
            {
               props.put(item.getName(),item.getValue());
            }
         }
      }
   }

    public synchronized static CMultiJndiContext getInstance(IConfigFile configFile) throws Exception
   {
      if (m_instance == null)
      {
         m_instance = new CMultiJndiContext(configFile);
      }
      return m_instance;
   }


   /**
    * Returns the cached context for instanceName or creates one. For example, "APPSRV2:1099"
    * yields a context whose provider URL is that string, stored under that key for later calls. A
    * failed creation is not cached.
    */
   public Context getJndiContext (String instanceName) throws javax.naming.NamingException
   {
      if (m_jndiContexts.containsKey(instanceName))
      {
         return (Context)m_jndiContexts.get(instanceName);
      }
      else
      {
		  try
		  {
            Context ctx;
            if (!props.isEmpty()) ctx = new InitialContext(props);
            else ctx = new InitialContext();

            ctx.addToEnvironment(URL_PROP_NAME,instanceName);
            m_jndiContexts.put(instanceName, ctx);
            return ctx;

		  }
		  catch (NamingException e){
			e.printStackTrace();
			throw e;
		  }
      }
   }

   public Context getJndiContext () throws javax.naming.NamingException
   {
      return m_localContext;
   }

   /**
    * A context is closed only when an entry existed; an unknown name does nothing.
    */
   public void removeJndiContex(String instanceName) throws Exception
   {
      Context context = (Context)m_jndiContexts.remove(instanceName);
      try {
         if (null != context)
            context.close();
      }
      catch (Exception e){
         throw e;
      }
   }

}
