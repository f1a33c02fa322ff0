/*
 * Holds one measurement as four optional fields (measure type, time stamp, value, big tick) and
 * converts it to and from the XDR wire format. Each field is kept as an XDR wrapper object, and a
 * null wrapper means the field is unset. Setters create a new wrapper, clear methods set it to
 * null, and is_*_set tests for null. encode passes the four wrappers, nulls included, to
 * XDROptStructGenericMarshaller in a fixed order. decode reads them back in that same order, so
 * the two field lists must stay aligned.
 */
package com.melsaro.topaz.j2ee.comm;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMarshaller;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRboolean;
import com.melsaro.infra.xdr.XDRdouble;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr.XDRlong;
import com.melsaro.infra.xdr_utils.XDROptStructGenericMarshaller;
import com.melsaro.infra.xdr_utils.XDRStruct;

public class Sample extends XDRStruct {
  private XDRint _measure_type;
  private XDRlong _time_stamp;
  private XDRdouble _value;
  private XDRboolean _big_tick;

  public Sample() {}

  /**
   * Each shorter constructor sets only the leading fields it takes; the remaining fields stay
   * unset.
   */
  public Sample(
    int measure_type,
    long time_stamp,
    double value,
    boolean big_tick) {

    set_measure_type(measure_type);
    set_time_stamp(time_stamp);
    set_value(value);
    set_big_tick(big_tick);
  }

  public Sample(
    int measure_type,
    long time_stamp,
    double value) {

    set_measure_type(measure_type);
    set_time_stamp(time_stamp);
    set_value(value);
  }

  public Sample(
    int measure_type,
    long time_stamp) {

    set_measure_type(measure_type);
    set_time_stamp(time_stamp);
  }

  public Sample(
    int measure_type) {

    set_measure_type(measure_type);
  }


  public boolean is_measure_type_set() { return _measure_type != null; }
  /**
   * Calling a getter on an unset field dereferences null and throws NullPointerException, so check
   * is_*_set first.
   */
  public int get_measure_type() { return _measure_type.get(); }
  /**
   * Setters return this, so calls can be chained, e.g. new Sample(3).set_value(1.5).
   */
  public Sample set_measure_type(int v) {
    _measure_type = new XDRint(v);
    return this;
  }
  public void clear_measure_type() { _measure_type = null; }

  public boolean is_time_stamp_set() { return _time_stamp != null; }
  public long get_time_stamp() { return _time_stamp.get(); }
  public Sample set_time_stamp(long v) {
    _time_stamp = new XDRlong(v);
    return this;
  }
  public void clear_time_stamp() { _time_stamp = null; }

  public boolean is_value_set() { return _value != null; }
  public double get_value() { return _value.get(); }
  public Sample set_value(double v) {
    _value = new XDRdouble(v);
    return this;
  }
  public void clear_value() { _value = null; }

  public boolean is_big_tick_set() { return _big_tick != null; }
  public boolean get_big_tick() { return _big_tick.get(); }
  public Sample set_big_tick(boolean v) {
    _big_tick = new XDRboolean(v);
    return this;
  }
  public void clear_big_tick() { _big_tick = null; }

  public void clear() {
    _measure_type = null;
    _time_stamp = null;
    _value = null;
    _big_tick = null;
  }

  public void encode(XDROutputStream s) throws XDRException {
    XDRMarshaller[] fields = { _measure_type, _time_stamp, _value, _big_tick };
    XDROptStructGenericMarshaller.genericEncode(s, fields);
  }

  public static Sample decode(byte[] stream) throws XDRException {
    Sample r = new Sample();
    XDRMemInputStream s = new XDRMemInputStream(stream);
    r.decode(s);
    return r;
  }

  /**
   * Clearing first means no value from an earlier decode survives; each field then becomes
   * whatever genericDecode leaves in its array slot.
   */
  public void decode(XDRInputStream s) throws XDRException {
    clear();
    XDRMarshaller[] fields = { new XDRint(), new XDRlong(), new XDRdouble(), new XDRboolean() };
    XDROptStructGenericMarshaller.genericDecode(s, fields);
    _measure_type = (XDRint)fields[0];
    _time_stamp = (XDRlong)fields[1];
    _value = (XDRdouble)fields[2];
    _big_tick = (XDRboolean)fields[3];
  }
}
