/*
 * Renders sample data as text into a StringBuffer through nested print overloads: a sample array
 * prints each sample, a sample prints its type and then its PropertyBag, and the bag prints each
 * key followed by its Variant. A Variant is printed by looking up its selector in a table of
 * VarTypePrinter objects that the constructor fills. The ARRAY and PROPERTY_BAG printers call back
 * into print, so nested values print recursively. Callers get the shared instance from
 * getInstance, and each method appends to the buffer it is given and returns that same buffer.
 */
package com.melsaro.sitescope.ems.core.probe.util.printers;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.infra.xdr_utils.variant_array;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This singleton class "prints" the samples.<br>
 * This means printing the sample_t object as a string representation:
 * type=&lt;type&gt;; [ key1:TYPE=value1; key2:TYPE=value2; ... ]
 *
 */
public class SamplePrinter {

	/////////////////////////////// Instance methods ////////////////////////////////
	
	
	
	/**
	 * print the sample into a string
	 * @param sample
	 * @return
	 */
	public String toString(sample_t sample) {	
		// With "; " as the separator, a sample prints like "type=X; [ a:INT=5; b:STRING=s ]".
		return print(sample, new StringBuffer(), "; ").toString();
	}

		
		
	
	
	
	/**
	 * print the sample array into a string buffer
	 * @param samples
	 * @param sb
	 * @param sampleSeparator
	 * @param fieldSeparator
	 * @return
	 */
	public StringBuffer print(sample_array_t samples, StringBuffer sb, String sampleSeparator, String fieldSeparator) {
		
		// A null array or buffer throws instead of returning the buffer unchanged, unlike the
		// PropertyBag overload.
		if (null == samples || null == sb) {
			throw new IllegalArgumentException();
		}
		
		sb.append("sample_array_t: ");
		
		// The separator goes only before the second and later samples, so two samples give
		// "sample_array_t: S1<sep>S2" followed by a newline.
		for (int i=0; i < samples.size(); i++) {
			if (i > 0) {
				sb.append(sampleSeparator);
			}
			print(samples.get(i), sb, fieldSeparator);
		}
		sb.append("\n");
		return sb;
	}
		
		
	
	
	
	
	/**
	 * print the sample - mark it's type and the next properties
	 * @param sample
	 * @param sb
	 * @param fieldSeparator
	 * @return
	 */
	public StringBuffer print(sample_t sample, StringBuffer sb, String fieldSeparator) {
		
		if (null == sample || null == sb) {
			throw new IllegalArgumentException();
		}
		
		// The field separator is appended after the type even when the property bag turns out to
		// be null.
		sb.append("type=").append(sample.get_type()); 
		sb.append(fieldSeparator);
		PropertyBag pb = sample.get_property_bag();
		// A null bag adds nothing here, so the output ends with "type=X" and the separator.
		print(pb, sb, fieldSeparator);
		
		return sb;
	}
	
	
	
	/**
	 * print the sample properties without its type, separated by ";"
	 * @param sample
	 * @return
	 */
	public String printWithoutType(sample_t sample) {
		StringBuffer sb = new StringBuffer();
		if (null == sample || null == sb) {
			throw new IllegalArgumentException();
		}
		
		PropertyBag pb = sample.get_property_bag();
		// Uses ";" with no following space, unlike toString, which uses "; ".
		print(pb, sb, ";");
		return sb.toString();
	}
		
	
	
		
	
	
	/**
	 * print the properties of a properties_bag into a string buffer
	 * @param pb
	 * @param sb
	 * @param fieldSeparator
	 * @return
	 */
	public StringBuffer print(PropertyBag pb, StringBuffer sb, String fieldSeparator) {
		
		// Null inputs return quietly, and no brackets are written.
		if (null == sb || null == pb) {
			return sb;
		}
		
		sb.append("[ ");
		
		// print each property with its variant value
		Iterator it = pb.entrySet().iterator();
		
		// The first flag puts separators only between entries, whose order is the bag's entrySet
		// order; an empty bag yields "[  ]".
		boolean first = true;
		
		while (it.hasNext()) {
			
			Map.Entry me = (Map.Entry)it.next();
			if (!first) {
				sb.append(fieldSeparator);
			}
				first = false;
				// The key is written bare because the variant printer adds ":TYPE=value", which
				// gives for example "count:INT=3".
				sb.append(me.getKey());
				Variant v = (Variant)me.getValue();

				print(v, sb);		
		}
		
		sb.append(" ]");
		
		return sb;
	}
	
	
	
	/**
	 * Print by using SamplePrinter
	 * @param v - the variant to print
	 * @param sb - this is where will be the string stored 
	 * @return the populated string
	 */
	public StringBuffer print(Variant v, StringBuffer sb) {
		
		// The selector is boxed to look up its printer; a selector with no entry appends "Unknown
		// sample type N" rather than throwing.
		VarTypePrinter printer = (VarTypePrinter)vTypePrinters_s_.get(new Integer(v.get_selector()));
		
		if (null != printer) {
			if (v != null) {			
				printer.printVariant(v, sb);
			}
			else {
				sb.append("=<null>");
			}
		}
		else {
			sb.append("Unknown sample type ").append(v.get_selector());		
		}

		return sb;
	}
	

	///////////////////////////////////////////////////////
	////  Construction
	///////////////////////////////////////////////////////
	
	
	protected SamplePrinter() {
		
		// Maps each selector from 0 to 16 to a printer that appends a colon, a type label, "=",
		// and the value read with the matching getter.
		vTypePrinters_s_ = new HashMap();
		
		vTypePrinters_s_.put(new Integer(0), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":BOOL=").append(v.get_as_bool());	
			}});
		
		
		vTypePrinters_s_.put(new Integer(1), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":CHAR=").append(v.get_as_char());	
			}});
		
		
		vTypePrinters_s_.put(new Integer(2), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":U_CHARL=").append(v.get_as_u_char());	
			}});

		
		
		vTypePrinters_s_.put(new Integer(3), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":INT=").append(v.get_as_int());	
			}});
		
		
		vTypePrinters_s_.put(new Integer(4), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":U_INT=").append(v.get_as_u_int());	
			}});
		
		
		
		vTypePrinters_s_.put(new Integer(5), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":SHORT=").append(v.get_as_short());	
			}});
		
		
		vTypePrinters_s_.put(new Integer(6), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":U_SHORT=").append(v.get_as_u_short());	
			}});
		
		
		
		vTypePrinters_s_.put(new Integer(7), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":LONG=").append(v.get_as_long());	
			}});
		
		
		vTypePrinters_s_.put(new Integer(8), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":U_LONG=").append(v.get_as_u_long());	
			}});
		
		
		
		vTypePrinters_s_.put(new Integer(9), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":HYPER=").append(v.get_as_hyper());	
			}});
		
		
		vTypePrinters_s_.put(new Integer(10), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":U_HYPER=").append(v.get_as_u_hyper());	
			}});
		
		
		
		vTypePrinters_s_.put(new Integer(11), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":FLOAT=").append(v.get_as_float());	
			}});
		
		
		vTypePrinters_s_.put(new Integer(12), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":DOUBLE=").append(v.get_as_double());	
			}});
		
		
		
		

		
		
		vTypePrinters_s_.put(new Integer(13), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":STRING=").append( v.get_as_string() );	
			}});
		
		
		vTypePrinters_s_.put(new Integer(14), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":MBLOB=").append(v.get_as_mblob());	
			}});
		
		
		

		vTypePrinters_s_.put(new Integer(15), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				// Elements are appended one after another with no separator and no key, so two
				// ints give ":ARRAY=[ :INT=1:INT=2 ]".
				sb.append(":ARRAY=").append("[ ");
				
				// array printing
				variant_array va = v.get_as_variant_array();
				
				if (null != va) {
					for (int i=0; i < va.size(); i++) {
						print(va.get(i), sb); 
					}
				}
				else {
					// A null array still gets its closing bracket, giving ":ARRAY=[ (null) ]".
					sb.append("(null)");
				}
					
				sb.append(" ]");

			}});
		
		
		
		vTypePrinters_s_.put(new Integer(16), new VarTypePrinter(){
			public void printVariant(Variant v, StringBuffer sb) {
				sb.append(":PROPERTY_BAG=").append("[ ");
				// The nested bag always uses "; " whatever the outer separator, and it adds its
				// own brackets, giving ":PROPERTY_BAG=[ [ k:INT=1 ] ]"; a null bag yields
				// ":PROPERTY_BAG=[  ]".
				print(v.get_as_prop_bag(), sb, "; ");
				sb.append(" ]");
			}});
		
		
	}
	
	
	
	///////////////////////////  Inner classes
	
	
	
	
	
	/**
	 * Print specific type of variants to string 
	 */
	private interface VarTypePrinter {
		/**
		 * Each implementation appends its ":TYPE=value" text to sb and returns nothing.
		 */
		public void printVariant(Variant v, StringBuffer sb);
	}
	
	
	
	
	

	
	
	/////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////// Static framework ///////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////
	
	
	public static SamplePrinter getInstance() {
		// The second null check inside the lock stops two threads that both saw null from each
		// building an instance.
		if (null == instance_s_) {
			synchronized (lock_s_) {
				if (null == instance_s_) {
					instance_s_ = new SamplePrinter();
				}
			}
		}
		return instance_s_;
	}

	

	
	
	/////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////  Data members ///////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////


	private static SamplePrinter 		instance_s_	= null;
	/**
	 * Used only as the monitor that guards creating the instance.
	 */
	private static Object 				lock_s_		= new Object();	
	
	/**
	 * Filled once by the constructor and afterwards only read by print(Variant), including the
	 * recursive calls from the ARRAY and PROPERTY_BAG printers.
	 */
	private HashMap						vTypePrinters_s_;
	
}
