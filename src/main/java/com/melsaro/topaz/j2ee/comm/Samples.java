/*
 * Pairs a sequence id string with a SampleSequence and encodes both as an optional XDR struct, id
 * first and sequence second; decode must use the same order. An unset field is a null member.
 * decode clears both fields before filling them from the decoded array.
 */
package com.melsaro.topaz.j2ee.comm;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMarshaller;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr_utils.XDROptStructGenericMarshaller;
import com.melsaro.infra.xdr_utils.XDRStruct;

public class Samples extends XDRStruct {
  private XDRString _sequence_id;
  private SampleSequence _sample_sequence;

  public Samples() {}

  public Samples(
    String sequence_id,
    SampleSequence sample_sequence) {

    set_sequence_id(sequence_id);
    set_sample_sequence(sample_sequence);
  }

  public Samples(
    String sequence_id) {

    set_sequence_id(sequence_id);
  }


  public boolean is_sequence_id_set() { return _sequence_id != null; }
  /**
   * Throws NullPointerException when the id is unset.
   */
  public String get_sequence_id() { return _sequence_id.get(); }
  public Samples set_sequence_id(String v) {
    _sequence_id = new XDRString(v);
    return this;
  }
  public void clear_sequence_id() { _sequence_id = null; }

  public boolean is_sample_sequence_set() { return _sample_sequence != null; }
  /**
   * Returns the held sequence itself, so changing it changes this Samples.
   */
  public SampleSequence get_sample_sequence() { return _sample_sequence; }
  public Samples set_sample_sequence(SampleSequence mc) {
    // A null argument is ignored and the previous sequence is kept; use clear_sample_sequence to
    // unset it. The sequence is stored by reference.
    if (mc != null) _sample_sequence = mc;
    return this;
  }
  public void clear_sample_sequence() { _sample_sequence = null; }

  public void clear() {
    _sequence_id = null;
    _sample_sequence = null;
  }

  public void encode(XDROutputStream s) throws XDRException {
    XDRMarshaller[] fields = { _sequence_id, _sample_sequence };
    XDROptStructGenericMarshaller.genericEncode(s, fields);
  }

  public static Samples decode(byte[] stream) throws XDRException {
    Samples r = new Samples();
    XDRMemInputStream s = new XDRMemInputStream(stream);
    r.decode(s);
    return r;
  }

  public void decode(XDRInputStream s) throws XDRException {
    clear();
    // A fresh SampleSequence is the decode target, so its contents never mix with an older
    // sequence.
    XDRMarshaller[] fields = { new XDRString(), new SampleSequence() };
    XDROptStructGenericMarshaller.genericDecode(s, fields);
    _sequence_id = (XDRString)fields[0];
    _sample_sequence = (SampleSequence)fields[1];
  }
}
