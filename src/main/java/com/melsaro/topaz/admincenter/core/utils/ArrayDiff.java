package com.melsaro.topaz.admincenter.core.utils;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Set;

/**
 * This class gets two arrays. It then computes the diff between the two.
 *
 */
public class ArrayDiff {

	Object[] _oldArray = new Object[] {};
	Object[] _newArray = new Object[] {};

	Set _addedSet = new HashSet();

	Set _removedSet = new HashSet();

	/**
	 * Set semantics: duplicates within either array collapse, so repeated elements count once.
	 * Elements present in both arrays end up in neither result.
	 */
	public ArrayDiff(Object[] oldArray, Object[] newArray) {
		_oldArray = oldArray;
		_newArray = newArray;

		initialize();
	}

	private void initialize() {
		// add all the elements of the old array to the removed set
		_removedSet = ArrayUtil.toSet(_oldArray);
		Set oldSet = new HashSet(_removedSet);

		// go over all the new array's elements and check if they are
		// in the old array.
		// If so remove them. If not add them to the added.
		Object obj;
		for (int i = 0; i < _newArray.length; i++) {
			obj = _newArray[i];

			// An element of the new array that is also in the old one is struck from the removed
			// set; whatever is left there afterwards was only in the old array.
			if (oldSet.contains(obj)) {
				_removedSet.remove(obj);
			} else {
				_addedSet.add(obj);
			}
		}
	}

	public Object[] getAddedElements() {
        // The result array's runtime type follows the old array's component type, so callers can
        // cast to that array type, e.g. String[].
        return _addedSet.toArray((Object[]) Array.newInstance(_oldArray.getClass().getComponentType(), 0));
	}

	public Object[] getRemovedElements() {
        return _removedSet.toArray((Object[]) Array.newInstance(_oldArray.getClass().getComponentType(), 0));
	}

	private static void main(String[] args) {
		String[] oldArr = new String[] { "jane" };
		String[] newArr = new String[] { "jane", "doe", "tac", "activewatch" };
		ArrayDiff diff = new ArrayDiff(oldArr, newArr);

		String[] added = (String[]) diff.getAddedElements();
		String[] removed = (String[]) diff.getRemovedElements();

		for (int i = 0; i < added.length; i++) {
			System.out.println("added element " + added[i]);
		}

		for (int i = 0; i < removed.length; i++) {
			System.out.println("removed element " + removed[i]);
		}

	}

}
