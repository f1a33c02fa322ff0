/*
 * Holds an ordered, growable list of name/value property records and converts it to and from XDR
 * bytes. The wire form is a count written with XDRint, followed by each element's own encoding in
 * list order. decode reads the same layout back, so the two methods must stay in step. The typed
 * methods pass through to the inherited inner list and cast its entries to
 * NotificationPropertyXDR. deepClone reuses this codec to build a copy that shares no element
 * objects.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

public class NotificationPropertyArrayXDR extends com.melsaro.infra.xdr_utils.XDRSequence
    
{



	public NotificationPropertyArrayXDR(){
		
		
	}

	/**
	 * Copies references only, so both sequences hold the same element objects and a change made
	 * through one is seen through the other; deepClone gives an independent copy.
	 */
	public NotificationPropertyArrayXDR(NotificationPropertyArrayXDR other){
        NotificationPropertyXDR[] otherArray = other.toArray();
        for (int i=0; i<otherArray.length; i++) {
            this.add(otherArray[i]);
        }
	}
	
	/**
	 * Elements are appended in array order; a null array throws NullPointerException when its
	 * length is read.
	 */
	public NotificationPropertyArrayXDR(NotificationPropertyXDR[] initArray) {
        for (int i=0; i<initArray.length; i++) {
            this.add(initArray[i]);
        }
	}

	public NotificationPropertyArrayXDR(int size){
	    super(size);
	}
	
    public void add(int index, NotificationPropertyXDR element) {
        inner.add(index, element);
	}
	
	public boolean add( NotificationPropertyXDR v) {
        return inner.add(v);
    }

	public boolean addAll(NotificationPropertyArrayXDR other) {
	    // Inserting at the current size appends every element of other.
	    return addAll(inner.size(), other);
	}
	
	/**
	 * index is where the elements of other are inserted here, in order.
	 */
	public boolean addAll(int index, NotificationPropertyArrayXDR other) {
        // The other sequence is turned into an array before any insert, so the loop count is fixed
        // up front. Each element goes to index + i to keep its order: with this = [a, b], other =
        // [x, y] and index 1, x lands at 1 and y at 2, giving [a, x, y, b].
        NotificationPropertyXDR[] otherArray = other.toArray();
        for (int i=0; i<otherArray.length; i++) {
            this.add(index + i, otherArray[i]);
        }
        // Returns true even when other is empty and nothing was added.
        return true;
	}
	
	public boolean contains(NotificationPropertyXDR v) {
        return inner.contains(v);
	}
	
	public NotificationPropertyXDR get(int index) {
        return (NotificationPropertyXDR)inner.get(index);
	}

    /**
     * Same result as toArray, paired as the bulk getter with set(NotificationPropertyXDR[]).
     */
    public NotificationPropertyXDR[] get() {
      return this.toArray();
    }
    
	public int indexOf(NotificationPropertyXDR v) {
        return inner.indexOf(v);
	}

	public int lastIndexOf(NotificationPropertyXDR v) {
        return inner.lastIndexOf(v);
	}

	public NotificationPropertyXDR remove(int index) {
        return (NotificationPropertyXDR)inner.remove(index);
	}
	
	/**
	 * A null element is ignored: nothing is replaced, and null comes back instead of the old
	 * element.
	 */
	public NotificationPropertyXDR set(int index, NotificationPropertyXDR element){
		if (element == null)
			return null;

        return (NotificationPropertyXDR)inner.set(index, element);
	}

    public void set(NotificationPropertyXDR[] v) {
        // Clearing happens before the null check, so passing null empties the sequence rather than
        // leaving it as it was.
        this.clear();
        if (v==null)
            return;
        for (int i=0; i<v.length; i++) {
            this.add(v[i]);
        }
    }
    
	public NotificationPropertyArrayXDR deepClone() throws com.melsaro.infra.xdr.XDRException
	{
		// Round-trips through the byte encoding, so every element in the copy is a freshly decoded
		// object; any XDRException from either step propagates.
		return NotificationPropertyArrayXDR.decode(encode());
	}
	
    public NotificationPropertyXDR[] toArray()
    {
        // The zero-length NotificationPropertyXDR array selects the element type of the returned
        // array; an empty sequence gives an empty array.
        return (NotificationPropertyXDR[])inner.toArray(new NotificationPropertyXDR[0]);
    }

    public static NotificationPropertyArrayXDR decode(byte buf[]) throws com.melsaro.infra.xdr.XDRException
	{
		NotificationPropertyArrayXDR tmp = new NotificationPropertyArrayXDR();

		com.melsaro.infra.xdr.XDRMemInputStream stream = new com.melsaro.infra.xdr.XDRMemInputStream(buf);

		tmp.decode(stream);

		return tmp;
	}

	public void encode(com.melsaro.infra.xdr.XDROutputStream stream)
		throws com.melsaro.infra.xdr.XDRException
	{
		//sequence size

		com.melsaro.infra.xdr.XDRint.sencode(stream, inner.size());

		// Elements follow the count in list order; a null entry would throw NullPointerException
		// on its encode call.
		for(int i = 0; i < inner.size(); i++)
			((NotificationPropertyXDR)inner.get(i)).encode(stream);
	}

	public void decode(com.melsaro.infra.xdr.XDRInputStream stream)
		throws com.melsaro.infra.xdr.XDRException
	{
        //cleanup the old values
        
        clear();
        
		//sequence size
		int size = com.melsaro.infra.xdr.XDRint.sdecode(stream);


		//the elements themselves
		for(int i = 0; i < size; i++)
		{
			// A new element is made for each entry and filled from the stream in turn; a count of
			// zero or less leaves the sequence empty.
			NotificationPropertyXDR temp = new NotificationPropertyXDR();

			temp.decode(stream);

			inner.add(temp);
		}
	}
}
