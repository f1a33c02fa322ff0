package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * A typed sequence of SummaryReportXDR held in the inherited list, inner, and encoded as a count
 * followed by the elements.
 */
public class SummaryReportArrayXDR extends XDRSequence
{
  /* Constructors */
     public SummaryReportArrayXDR()
     {
         super();
     }

     /* Copy Constructor */
     public SummaryReportArrayXDR(SummaryReportArrayXDR s)
     {
         super();
         // The copy holds the same element references as s; deepClone is the way to get copied
         // elements.
         SummaryReportXDR[] u = s.toArray();
     for (int i = 0;i < u.length;i++)
     add(u[i]);
     }
   public SummaryReportArrayXDR(SummaryReportXDR[] a)
   {
     super();
    for(int i=0;i<a.length;i++)
       add(a[i]);
   }
   

     public SummaryReportArrayXDR(int initialCapacity)
        {
          super(initialCapacity);
        }

  /* Add/Get/Set methods */  
      public void add(int index, SummaryReportXDR element)
      {
         // This inserts at index and shifts later elements toward the end.
         inner.add(index,element);
      }

      /* Add new element into sequence */
     public boolean add(SummaryReportXDR v)
      {
         return inner.add(v);
      }

      /* Add all of the elements of the specified sequence */
      public boolean addAll(SummaryReportArrayXDR s)
      {
          // Inserts at the current size, so every element is appended.
          return addAll(inner.size(), s);
      }
     
      /**
       * index is a position in this sequence; the elements of s are inserted there in order.
       */
      public boolean addAll(int index, SummaryReportArrayXDR s)
      {
          SummaryReportXDR[] u = s.toArray();
      for (int i = 0; i < u.length; i++)                        
              add(index + i, u[i]);
          return true;
      }

      public boolean contains(SummaryReportXDR v)
      {
      return inner.contains(v);
      }

      /**
       * Return the element on the give index.
       * @param index index of element we want to get.
       */
      public SummaryReportXDR get(int index) 
      {
        return (SummaryReportXDR)inner.get(index);
      }
     /* Returns internal representation of the SummaryReportArrayXDR structure */
     public SummaryReportXDR[] get()
     {
         return toArray();
     }

      public int indexOf(SummaryReportXDR v)
      {
         return inner.indexOf(v);
      }

      public int lastIndexOf(SummaryReportXDR v)
      {
          return inner.lastIndexOf(v);
      }

      public SummaryReportXDR remove(int index)
      {
          return (SummaryReportXDR)inner.remove(index);
      }

      public SummaryReportXDR set(int index, SummaryReportXDR element)
      {
          // A null element is ignored and null is returned; the slot keeps its old value.
          if (element == null)
              return null;
          return (SummaryReportXDR) inner.set(index, element);
      } 
     /* Sets the internal representation of the SummaryReportArrayXDR structure */
   public void set(SummaryReportXDR[] a)
   {
     // The sequence is cleared first, so a null array leaves it empty.
     this.clear();
     if (a== null)
       return;
       
     for(int i=0;i<a.length;i++)
     this.add(a[i]);
   }  
    
   
      /**
       * Return a deep copy of this variable array.
       * @throws XDRException
       */
      public SummaryReportArrayXDR deepClone() throws XDRException
      {
        // The copy is made by an encode/decode round trip, so every element is rebuilt from its
        // bytes.
        return SummaryReportArrayXDR.decode(encode());
      }

   /*
    * toArray is used to construct standard Java Array from the inner elements
    */
   public SummaryReportXDR[] toArray()
   {
    return (SummaryReportXDR[]) inner.toArray(new com.melsaro.topaz.tmc.bizobjects.tasks.SummaryReportXDR[0]);
   }
  
   
     public static SummaryReportArrayXDR decode(byte[]buf) throws XDRException
     {
         SummaryReportArrayXDR tmp = new SummaryReportArrayXDR();
         XDRMemInputStream s = new XDRMemInputStream(buf);
     tmp.decode(s);
         return tmp;
     }
   
      /* Encode the Array into the XDR Stream */
      public void encode(XDROutputStream s)throws XDRException
     {
         // The element count is written first; decode reads it to know how many elements follow.
         com.melsaro.infra.xdr.XDRint.sencode(s, inner.size());
         for (int i = 0;i < inner.size();i++)
         ((SummaryReportXDR)inner.get(i)).encode(s);
     }   
  
   /* Decode the Array from the given XDR Stream */
   public void decode(XDRInputStream s)throws XDRException
   {
       // Existing elements are dropped, so decoding replaces the contents instead of adding to
       // them.
       this.clear();
       int len = com.melsaro.infra.xdr.XDRint.sdecode(s);
       for (int i = 0;i < len;i++)
            {
           SummaryReportXDR temp = new SummaryReportXDR();     
           temp.decode(s);
           inner.add(temp);
       }
   }
  
  
}
