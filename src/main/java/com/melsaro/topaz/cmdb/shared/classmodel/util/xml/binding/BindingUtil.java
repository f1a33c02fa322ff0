/*
 * Calls the non-public add and getContainerIterator methods of BasicContainerImpl by reflection,
 * so XML parsing and building code can fill and walk BasicContainer instances. Each Method is
 * looked up on first use, made accessible and kept in a static field for later calls. The loaded
 * implementation Class is cached as well and shared by both lookups. Lookup and invocation
 * failures of the three checked reflection kinds, including an exception thrown inside the invoked
 * method, are rethrown as ClassModelException carrying the cause's text.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;

public class BindingUtil {
  private static Method containerIteratorMethod;
  private static Method addMethod;

  /**
   * The entity is passed as the single argument of add(Object). A container that is not a
   * BasicContainerImpl makes invoke throw IllegalArgumentException, which these handlers do not
   * catch.
   */
  public static void invokeAdd(BasicContainer basicContainer, Object entity) {
    try {
      getAddMethod().invoke(basicContainer, new Object[]{entity});
    } catch (IllegalAccessException e) {
      throw new ClassModelException("problem in XML parsing/building, details:" + e);
    } catch (InvocationTargetException e) {
      throw new ClassModelException("problem in XML parsing/building, details:" + e);
    } catch (NoSuchMethodException e) {
      throw new ClassModelException("problem in XML parsing/building, details:" + e);
    }
  }

  public static Iterator invokeGetIterator(BasicContainer basicContainer) {
    // A null container gives an empty iterator instead of an error, so callers can walk an absent
    // container as if it were empty.
    if (basicContainer == null) {
      return Collections.EMPTY_LIST.iterator();
    }
    try {
      // The null argument array invokes the no-argument method, and its result is cast to
      // Iterator.
      return (Iterator) getContainerIteratorMethod().invoke(basicContainer, null);
    } catch (IllegalAccessException e) {
      throw new ClassModelException("problem in XML parsing/building, details:" + e);
    } catch (InvocationTargetException e) {
      throw new ClassModelException("problem in XML parsing/building, details:" + e);
    } catch (NoSuchMethodException e) {
      throw new ClassModelException("problem in XML parsing/building, details:" + e);
    }
  }

  private static Method getContainerIteratorMethod() throws NoSuchMethodException {
    if (containerIteratorMethod == null) {
      // getDeclaredMethod sees only methods declared on this exact class, not inherited ones, so
      // the method must be declared in BasicContainerImpl itself.
      Class clazz = (basicContainerImplClass == null ? (basicContainerImplClass = classForName("com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl")) : basicContainerImplClass);
      containerIteratorMethod = clazz.getDeclaredMethod("getContainerIterator", null);
      // setAccessible lets invoke reach the method even when it is not public.
      containerIteratorMethod.setAccessible(true);
    }
    return containerIteratorMethod;
  }

  private static Method getAddMethod() throws NoSuchMethodException {
    if (addMethod == null) {
      Class clazz = (basicContainerImplClass == null ? (basicContainerImplClass = classForName("com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl")) : basicContainerImplClass);
      // The parameter type is exactly Object, so an add overload with a narrower parameter type
      // would not match.
      addMethod = clazz.getDeclaredMethod("add", new Class[]{(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)});
      addMethod.setAccessible(true);
    }
    return addMethod;
  }

  /**
   * Class caches shared by both lookups, filled on first use through classForName.
   */
  static Class basicContainerImplClass;
  static Class objectClass;

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error. Callers need not declare it,
   * and the ClassModelException wrappers above do not catch it.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
