/*
 * Wraps an RLE of fixed capacity and, after each add, remembers the value just added and the
 * element the RLE evicted. It can also record the value passed by an iterator taken some positions
 * into the history, so that calculators with windows smaller than the capacity can learn what left
 * their window. add must come before calculators read these values. getLastRemoved chooses the
 * evicted value or the iterator value by comparing the requested size with the capacity.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.history;

import com.melsaro.am.platform.processing.ble.rulesfwk.RuleLogFactory;
import com.melsaro.infra.utils.logger.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class RLEAdapter implements Serializable {

	static final long serialVersionUID = -5580089017796203516L;

	public static Log log = null;
	
    private RLE _rle = null;

    private Comparable _addedValue = null;

    private Comparable _removedValue = null;

    private Comparable _removedIndexedValue = null;

    /**
     * Because this field is transient, it is null after deserialization. The next getLastRemoved
     * call with a non-capacity index rebuilds it, and until then add records no indexed value.
     */
    private transient Iterator _iterator = null;

    private int _iteratorIndex = 0; // relevant iff _iteratorIndex != 0 and iterator != null

    RLEAdapter(int size, int index) {

        if (log == null) {
            log = RuleLogFactory.getLog(RLEAdapter.class);
        }

        _rle = new RLE(size);
        setIterator(index);
    }

    public RLEAdapter(int size) {

        if (log == null) {
            log = RuleLogFactory.getLog(RLEAdapter.class);
        }

        if (log.isInfoEnabled()) {
            log.info(new StringBuffer().append("RLEAdapter:: size = [")
                    .append(size).append("]").toString());
        }

        _rle = new RLE(size);
    }

    /**
     * A non-positive index, or one the RLE rejects with NoSuchElementException, leaves no
     * iterator, so indexed removals read as null.
     */
    private void setIterator(int index) {

        if (index > 0) {

            try {
                _iterator = _rle.iterator(index);
                _iteratorIndex = index;

            } catch (NoSuchElementException nsee) {

                resetIterator();

            }

        } else {
            resetIterator();
        }
    }

    private void resetIterator() {
        _iterator = null;
        _iteratorIndex = 0;
        _removedIndexedValue = null;
    }

    public void add(Comparable obj) {
    	
        _addedValue = obj;

        RLEElement removedRLEElement = _rle.add(new RLEElement(obj));
        if (removedRLEElement != null) {
            _removedValue = removedRLEElement.getValue();

        } else {
            _removedValue = null;
        }
        setRemovedIndexed();
    }

    /**
     * Advances the iterator one step per add. A null element or an exhausted iterator drops
     * indexed tracking until a later getLastRemoved call rebuilds it.
     */
    private void setRemovedIndexed() {

        if (_iterator == null) {
            return;
        }

        try {
            RLEElement removedIndexedRLEElement = (RLEElement) _iterator.next();
            if (removedIndexedRLEElement != null) {
                _removedIndexedValue = removedIndexedRLEElement.getValue();

            } else {
                resetIterator();
            }

        } catch (NoSuchElementException nsee) {
            resetIterator();
        }
    }

    public Comparable getLastAdded() {
        return _addedValue;
    }

    private Comparable getLastRemoved() {
        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer()
                    .append("getLastRemoved:: removedValue = [")
                    .append(_removedValue).append("]").toString());
        }
       
        return _removedValue;
    }

    public Comparable getLastRemoved(int index) {
        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("getLastRemoved:: index = [")
                    .append(index).append("] , rleCapcity = [")
                    .append(_rle.capacity()).append("] , rleSize = [")
                    .append(_rle.size()).append("]").toString());
        }

        // A window as large as the whole RLE loses exactly what the RLE evicts, so no iterator is
        // needed.
        if (index == _rle.capacity()) {
            return getLastRemoved();
        }

        // Only one index is tracked at a time. Alternating calls with two different indexes,
        // neither equal to the capacity, rebuild the iterator and step it once on every call.
        if (_iteratorIndex != index || _iterator == null) {
            setIterator(index);                 
            setRemovedIndexed();
        }

        if (log.isDebugEnabled()) {

            log.debug(new StringBuffer()
                    .append("getLastRemoved:: removedIndexedValue = [")
                    .append(_removedIndexedValue).append("]").toString());
        }

        return _removedIndexedValue;
    }

    public int getSize() {
        return _rle.capacity();
    }

}
