/*
 * A typed list of TaskXDR records kept in the inherited inner sequence, with an XDR form. encode
 * writes a count followed by each task's own encoding. decode clears the list, reads the count and
 * decodes that many new TaskXDR objects. deepClone passes the bytes from encode() back through the
 * static decode, so the copy shares no task objects with the source.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

public class TaskArrayXDR extends XDRSequence {
	public TaskArrayXDR() {
	}
	public TaskArrayXDR(TaskArrayXDR s) {
		TaskXDR []u = s.toArray();
		for (int i=0; i < u.length; i++) {
			add(u[i]);
		}
	}
	public TaskArrayXDR(TaskXDR[]a) {
		for (int i=0; i < a.length; i++) {
			add(a[i]);
		}
	}
	public TaskArrayXDR(int initialCapacity) {
		super(initialCapacity);
	}
	public void add(int index, TaskXDR element){
            inner.add(index, element);
	}
	public boolean add(TaskXDR v){
            return inner.add(v);
	}
	public boolean addAll(TaskArrayXDR s){
		// Appending means inserting at the current size, so the elements of s keep their order at
		// the end.
		return addAll(inner.size(), s);
	}
	/**
	 * The elements of s are inserted in order at index; the result is always true.
	 */
	public boolean addAll(int index, TaskArrayXDR s) {
		// The source is copied to an array first, so the number of inserts is fixed in advance.
		// Example: inserting [a,b] at index 1 into [x,y] gives [x,a,b,y].
		TaskXDR[]u = s.toArray();
		for (int i=0; i < u.length; i++) {
			add(index + i, u[i]);
		}
		return true;
	}
	public boolean contains(TaskXDR v){
		return inner.contains(v);
	}
	public TaskXDR get(int index){
		return (TaskXDR)inner.get(index);
	}
	public TaskXDR[] get(){
		return toArray();
	}
	public int indexOf(TaskXDR v){
		return inner.indexOf(v);
	}
	public int lastIndexOf(TaskXDR v){
		return inner.lastIndexOf(v);
	}
	public TaskXDR remove(int index){
		return (TaskXDR)inner.remove(index);
	}
	public TaskXDR set(int index, TaskXDR element){
		// A null element leaves the slot unchanged and returns null instead of the previous
		// element.
		if (element == null) return null;
		return (TaskXDR)inner.set(index, element);
	}
	public void set(TaskXDR[]a){
		// The list is cleared before the null check, so passing null leaves an empty list.
		clear();
		if (a == null) return;
		for (int i=0; i < a.length; i++) {
			add(a[i]);
		}
	}
	public TaskArrayXDR deepClone() throws XDRException{
		return decode(encode());
	}
	public TaskXDR[] toArray() {
		// Passing a zero-length TaskXDR array lets toArray allocate a typed array of the right
		// size.
		return (TaskXDR[])inner.toArray(new TaskXDR[0]);
	}
	public static TaskArrayXDR decode(byte[]buf) throws XDRException{
		TaskArrayXDR tmp = new TaskArrayXDR();
		XDRMemInputStream s = new XDRMemInputStream(buf);
		tmp.decode(s);
		return tmp;
	}
	public void encode(XDROutputStream s) throws XDRException{
		// The count comes first so that decode knows how many tasks to read.
		XDRint.sencode(s, inner.size());
		for (int i=0; i < inner.size(); i++) {
			((TaskXDR) inner.get(i)).encode(s);
		}
	}
	public void decode(XDRInputStream s) throws XDRException{
		// Clearing first means decoding into a reused object replaces its contents rather than
		// appending to them.
		clear();
		int len = XDRint.sdecode(s);
		for (int i=0; i < len; i++){
			TaskXDR temp = new TaskXDR();
			temp.decode(s);
			inner.add(temp);
		}
	}
}
