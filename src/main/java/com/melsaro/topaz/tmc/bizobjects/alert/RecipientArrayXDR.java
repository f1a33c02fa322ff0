/*
 * Keeps an ordered list of RecipientXDR elements and converts it to and from XDR bytes: a count,
 * then each element's encoding in list order. The typed methods pass straight through to the
 * inherited inner list, casting entries back to RecipientXDR. deepClone and the static decode both
 * go through the stream decode, which rebuilds the list from scratch.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

public class RecipientArrayXDR extends com.melsaro.infra.xdr_utils.XDRSequence
    
{



	public RecipientArrayXDR(){
		
		
	}

	/**
	 * Shallow copy: the new sequence holds the same RecipientXDR objects as other.
	 */
	public RecipientArrayXDR(RecipientArrayXDR other){
        RecipientXDR[] otherArray = other.toArray();
        for (int i=0; i<otherArray.length; i++) {
            this.add(otherArray[i]);
        }
	}
	
	public RecipientArrayXDR(RecipientXDR[] initArray) {
        for (int i=0; i<initArray.length; i++) {
            this.add(initArray[i]);
        }
	}

	public RecipientArrayXDR(int size){
	    super(size);
	}
	
    public void add(int index, RecipientXDR element) {
        inner.add(index, element);
	}
	
	public boolean add( RecipientXDR v) {
        return inner.add(v);
    }

	public boolean addAll(RecipientArrayXDR other) {
	    // Appends by inserting at the current size; like the indexed form, it always returns true.
	    return addAll(inner.size(), other);
	}
	
	/**
	 * index is where the elements of other are inserted here, in order.
	 */
	public boolean addAll(int index, RecipientArrayXDR other) {
        // The snapshot is taken first and elements keep their order: inserting [p, q] at index 0
        // into [r] gives [p, q, r].
        RecipientXDR[] otherArray = other.toArray();
        for (int i=0; i<otherArray.length; i++) {
            this.add(index + i, otherArray[i]);
        }
        return true;
	}
	
	public boolean contains(RecipientXDR v) {
        return inner.contains(v);
	}
	
	public RecipientXDR get(int index) {
        return (RecipientXDR)inner.get(index);
	}

    public RecipientXDR[] get() {
      return this.toArray();
    }
    
	public int indexOf(RecipientXDR v) {
        return inner.indexOf(v);
	}

	public int lastIndexOf(RecipientXDR v) {
        return inner.lastIndexOf(v);
	}

	public RecipientXDR remove(int index) {
        return (RecipientXDR)inner.remove(index);
	}
	
	public RecipientXDR set(int index, RecipientXDR element){
		// Null is refused without touching the list, and the return is then null rather than a
		// replaced element.
		if (element == null)
			return null;

        return (RecipientXDR)inner.set(index, element);
	}

    public void set(RecipientXDR[] v) {
        // Clearing comes first, so a null argument leaves the sequence empty.
        this.clear();
        if (v==null)
            return;
        for (int i=0; i<v.length; i++) {
            this.add(v[i]);
        }
    }
    
	public RecipientArrayXDR deepClone() throws com.melsaro.infra.xdr.XDRException
	{
		return RecipientArrayXDR.decode(encode());
	}
	
    public RecipientXDR[] toArray()
    {
        return (RecipientXDR[])inner.toArray(new RecipientXDR[0]);
    }

    public static RecipientArrayXDR decode(byte buf[]) throws com.melsaro.infra.xdr.XDRException
	{
		RecipientArrayXDR tmp = new RecipientArrayXDR();

		com.melsaro.infra.xdr.XDRMemInputStream stream = new com.melsaro.infra.xdr.XDRMemInputStream(buf);

		tmp.decode(stream);

		return tmp;
	}

	public void encode(com.melsaro.infra.xdr.XDROutputStream stream)
		throws com.melsaro.infra.xdr.XDRException
	{
		//sequence size

		com.melsaro.infra.xdr.XDRint.sencode(stream, inner.size());

		// The count written above equals the number of elements that follow, because both come
		// from inner.size() with no change in between.
		for(int i = 0; i < inner.size(); i++)
			((RecipientXDR)inner.get(i)).encode(stream);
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
			RecipientXDR temp = new RecipientXDR();

			temp.decode(stream);

			inner.add(temp);
		}
	}
}
