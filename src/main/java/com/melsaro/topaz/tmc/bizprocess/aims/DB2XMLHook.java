/*
 * Marks a DB2XMLItem as an ADD_HOOK step, recording its parent and result set plus a reflective
 * Method and the object to invoke it on.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import java.lang.reflect.Method;
import java.sql.ResultSet;

class DB2XMLHook extends DB2XMLItem
{
   private Method m_hook = null;
   private Object m_instance = null;

   void addHook(DB2XMLItem parent,Method meth,Object instance,ResultSet rs)
   {
	   super.setData(parent,rs,ADD_HOOK);
       m_hook = meth;
       m_instance = instance;
   }

   Method getHook(){return m_hook;}
   Object getInstance(){return m_instance;}
}
