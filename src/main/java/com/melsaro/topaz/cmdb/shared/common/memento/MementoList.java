package com.melsaro.topaz.cmdb.shared.common.memento;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A list of mementos that is itself a CmdbBeanData, so it can nest inside other mementos. Its
 * elements are converted in iteration order, and that order becomes the "index" property of each
 * child in the resulting graph.
 */
public interface MementoList extends CmdbBeanData
{
   /**
    * Adds the specified element to the list
    * @param element the element to add
    */
   public void add(CmdbBeanData element);

   /**
    * Removes the first occurrence of the specified element in this list
    * @param element element to remove from this list, if present
    * @return <tt>true</tt> if this list contained the specified element
    */
   public boolean remove(CmdbBeanData element);

   /**
    * Removes the element at the specified position in this list.
    * Shifts any subsequent elements to the left (subtracts one from their
    * indices).
    *
    * @param index the index of the element to remove
    * @return the element previously at the specified position
    */
   public Object remove(int index);

   /**
    * Returns the index in this list of the first occurrence of the specified
    * element, or -1 if this list does not contain this element.
    * More formally, returns the lowest index i such that
    * <tt>(o==null ? get(i)==null : get(i).equals(o))</tt>,
    * or -1 if there is no such index.
    *
    * @param element element to search for
    * @return the index in this list of the first occurrence of the specified
    *         element, or -1 if this list does not contain this element
    */
   public int indexOf(Object element);

   /**
    * @return a new {@link ReadOnlyIterator} over the elements in the list
    */
   public ReadOnlyIterator getElementsIterator();

   /**
   * @return <tt>true</tt> if this collection contains no elements
   */
   public boolean isEmpty();

   /**
    * @return the number of elements in this collection
    */
   public int size();

   /**
    * @param element element whose presence in this list is to be tested
    * @return <tt>true</tt> if this list contains the specified element
    */
   public boolean contains(Object element);
}
