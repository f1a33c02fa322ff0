package com.melsaro.topaz.tmc.bizprocess.scheduler.util;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.log4j.Category;

public class FromToArray implements Serializable {

  private static Category CAT = Log4jCategoryFactory.getInstance(FromToArray.class);
  private ArrayList  m_array;

  public FromToArray() {
    m_array = new ArrayList();
  }

  /** Remove the item with index index from the array.
  * @param index Index of the item that should be removed
  */
  public void remove(int index) {
    m_array.remove(index);

  }

  /** Add an item to the array, at the end.
  * @param from From date scheduling
  * @param to   To date scheduling
  */

  public void add(Date from, Date to) {
    //add the new
    m_array.add(new FromToItem((Date)from.clone(),(Date)to.clone()));
  }

  /** Add an item to the array, at the end.
  * @param from From date scheduling
  * @param to   To date scheduling
  * @param key Type of event
  */
  public void add(Date from, Date to, int key) {
    //add the new
    m_array.add(new FromToItem((Date)from.clone(),(Date)to.clone(),key));
  }

  /** Add an item to the array, at the end.
  * @param from From date scheduling in milisec
  * @param to   To date scheduling in milisec
  */
  public void add(long from, long to) {
    //add the new
    m_array.add(new FromToItem(new Date(from), new Date(to)));
  }

  /** Add an item to the array, at the end.
  * @param from From time in milisec since 1/1/1970
  * @param to   To time  in milisec since 1/1/1970
  * @param key Type of event
  */
  public void add(long from, long to, int key) {
    //add the new
    m_array.add(new FromToItem(new Date(from), new Date(to), key));
  }
  /** Add an item to the array, at index 'index'.
  * @param index Index of the item that will be added
  * @param from From date scheduling
  * @param to   To date scheduling
  */
  public void add(int index, Date from, Date to) {
    //add the new
    m_array.add(index, new FromToItem((Date)from.clone(),(Date)to.clone()));
  }

  /** Add an item to the array, at index 'index'.
   * @param index Index of the item that will be added
   * @param from From date scheduling
   * @param to   To date scheduling
   @param key Type of event
   */
  public void add(int index, Date from, Date to,int key) {
    //add the new
    m_array.add(index, new FromToItem((Date)from.clone(),(Date)to.clone(),key));
  }




  /** Set the date@index.
  * @param index Index of the item that will be added
  * @param from From date scheduling
  * @param to   To date scheduling
  */

  public void set(int index, Date from, Date to) {

    //set the new
    m_array.set(index,new FromToItem((Date)from.clone(),(Date)to.clone()));
  }

  /** Get a specified item from the array, at index 'index'.
  * @param index Index of the item that will be returned
  * @return The From part.
  */
  public Date from(int index) {
    // Returns a copy, so callers cannot change the stored date; the add and set methods clone
    // their inputs for the same reason.
    return  (Date)( ((FromToItem)m_array.get(index)).fromDate).clone();
  }

  /** Get a specified item from the array, at index 'index'.
  * @param index Index of the item that will be returned
  * @return The its time scheduling  type.
  */
  public int key (int index) {
    return ((FromToItem)m_array.get(index)).key;
  }
  /** Get a specified item from the array, at index 'index'.
  * @param index Index of the item that will be returned
  * @return The To part.
  */
  public Date to(int index) {
    return  (Date)( ((FromToItem)m_array.get(index)).toDate).clone();
  }

  /** Get the array size.
  * @return number of items in the array
  */
  public int size() {
    return m_array.size();
  }


  /** clone the object.
  * @return clone
  */
  public Object clone() {
    FromToArray newArr = new FromToArray();
    for(int i = 0;i< size(); i++) {
      // The copy keeps the dates and the keys of every item.
      newArr.add((Date)from(i).clone(),(Date)to(i).clone(),key(i));
    }
    return newArr;
  }


  /** prints the object as a string
  * @return string
  */
  public String toString() {
    StringBuffer b = new StringBuffer();

    SimpleDateFormat sdf = new SimpleDateFormat("E d/MM/yyyy HH:mm:ss",Locale.US);

    for(int i = 0;i< size(); i++) {
      b.append("\nFrom: ");
      b.append(sdf.format(from(i)));
      b.append("\nTo:   ");
      b.append(sdf.format(to(i)));

    }
    return b.toString();
  }

  /** prints the object as a string in a format described in the Scheduler XML document.
  * @return string
  */
  public String toXMLString(TimeZone timeZone) {


    StringBuffer b = new StringBuffer();

    final SimpleDateFormat sdfFrom = new SimpleDateFormat
         ("'<Time day=\"'d'\" hour=\"'HH'\" minute=\"'mm'\" month=\"'MM'\" sec=\"'ss'\" year=\"'yyyy'\"/>'",Locale.US);

    // The To element carries exclusive="yes", so each period's end instant itself is not part of
    // the period.
    final SimpleDateFormat sdfTo = new SimpleDateFormat
         ("'<Time day=\"'d'\" hour=\"'HH'\" minute=\"'mm'\" month=\"'MM'\" sec=\"'ss'\" year=\"'yyyy'\" exclusive=\"yes\"/>'",Locale.US);

    // Both formatters use the given zone, so the XML shows local wall-clock fields while the
    // stored dates stay absolute.
    sdfFrom.setTimeZone(timeZone);
    sdfTo.setTimeZone(timeZone);

    for(int i = 0;i< size(); i++) {
      b.append("<ContinuousData>");
      b.append("<From>");
      b.append(sdfFrom.format(from(i)));
      b.append("</From>");
      b.append("<To>");
      b.append(sdfTo.format(to(i)));
      b.append("</To>");
      b.append("</ContinuousData>");
    }
    return b.toString();
  }



  /** returns the total time of the continuous periods
   * @return time
   */
  public long getTime() {
    long total = 0;
    for(int i = 0;i< size(); i++) {
      // Sums durations without merging overlaps, so overlapping items are counted twice; a
      // reversed item subtracts.
      total += (to(i).getTime() - from(i).getTime());
    }
    return total;
  }


  /** unites adjacent items whose To part equals the next item's From part */
  public void defrag() {
    int i = 0;
    while( i < (m_array.size()-1)) {
      // Only exact equality counts as adjacent; overlapping or gapped items stay separate, and
      // items are compared in list order, so sort first to merge everything mergeable.
      if (to(i).equals(from(i+1))) {
        //unite
        Date newFrom = from(i);
        Date newTo =   to(i + 1);
        // Merged keys are summed: merging items with keys 1 and 2 gives key 3.
        int newKey = key(i)+ key(i+1);
        remove(i);
        remove(i);
        add(i,newFrom,newTo,newKey);
        // Index i is not advanced, so the merged item can merge again with the next one, e.g.
        // [1-2],[2-3],[3-4] collapses to [1-4].
        continue;
      }
      else {
        i++;
      }
    }
  }


  /** check if the array contain an element between the 2 values.
  * @param from From date scheduling
  * @param to   To date scheduling
  * @return true or false
  */
  public boolean isContained(Date from, Date to) {

      if(CAT.isDebugEnabled()) {
          CAT.debug("in isContained function - from = " + from + " to = " + to);
      }

    for(int i = 0;i< m_array.size() ;i++) {
        if(CAT.isDebugEnabled()) {
            CAT.debug("place " + i + " - from = " + from(i) + " to = " + to(i));
        }

    // True only if one single item covers the whole range; a range spread over two touching items
    // is not contained unless defrag has merged them.
    if((from(i).getTime() <= from.getTime()) && (to(i).getTime() >= to.getTime())) {
            if(CAT.isDebugEnabled()) {
                CAT.debug("containing !!!!!!");
            }
      return true;
      }
    }
    return false;
  }








  /** sort the array by the From part
  */
  public void sort() {

    Object[] arr = m_array.toArray();
    Comparator c = new TheComparator();

    // Arrays.sort is stable, so items with equal From dates keep their previous order.
    Arrays.sort(arr,c);

    ArrayList newArr = new ArrayList();
    for(int i = 0;i < arr.length;i++) {
      newArr.add(i,arr[i]);
    }
    m_array.clear();
    m_array = newArr;

  }



  private class TheComparator implements Comparator,Serializable {
    public int compare(Object o1, Object o2) {
      int result = 0;
      // The three checks set result to 1, 0 or -1, ordering items by From date only.
      if ((((FromToItem)o1).fromDate).after(((FromToItem)o2).fromDate)) {
        result = 1;
        }
      if((((FromToItem)o1).fromDate).equals(((FromToItem)o2).fromDate)) {
        result = 0;
        }
      if((((FromToItem)o1).fromDate).before(((FromToItem)o2).fromDate)) {
        result = -1;
        }

      return result;
      }
    };

  /**
   * Non-static inner class, so each item also serializes its enclosing FromToArray.
   */
  private class FromToItem implements Serializable {

   public Date fromDate;
   public Date toDate;
   public int key;

    public FromToItem() {

    }

    public FromToItem(Date from, Date to) {
      this.fromDate = from;
      this.toDate = to;
      this.key = 0;
    }
    public FromToItem(Date from, Date to, int p_key) {
      this.fromDate = from;
      this.toDate = to;
      this.key = p_key;
    }

  }

}
