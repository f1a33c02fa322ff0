package com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.Chunker;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of Chunker - splits a result into smaller chunks.
 */
class TqlResultChunkerImpl implements Chunker {

	// ---------------------------------------------------------------
	// Instance members
	// ---------------------------------------------------------------

	/**
	 * The id of the original result pattern that is being chunked. This is stored for validation purposes when requesting the next chunk of the
	 * result.
	 */
	private CmdbPatternID _originalResultPatternID;

	/**
	 * The id of the chunker result to be chunked.
	 */
	private CmdbPatternID _chunkerID;

	/**
	 * Map of all the chunks of the original result created by this chunker.
	 * K: chunk number V: chunk result
	 */
	private Map _chunksMap;

	/**
	 * The number of the first chunk available
	 */
	private ChunkNumber _firstChunkNumber;

	/**
	 * The number of the last chunk available out of all the chunks created.
	 */
	private ChunkNumber _lastChunkNumber;

	/**
	 * The cmdb version of the result being chunked, taken from the original result.
	 * It is needed to be able to create the chunk result objects.
	 */
	private CmdbVersion _resultVersion;

	// ---------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------

	/**
	 * Package protected constructor.
	 * 
	 * @param originalResultPatternID
	 *          The id of the original result pattern that is being chunked. required.
	 * @param originalResult
	 *          The original result - the result that is being chunked. required.
	 * @param chunkSize
	 *          The chunk size. This is the max amount of Objects and Links that can be in a single chunk.
	 *          required, must be greater than 0.
	 */
	TqlResultChunkerImpl(CmdbPatternID originalResultPatternID, TqlResult originalResult, int chunkSize) {
		// The pattern id is stored first because the chunker id below is built from its pattern
		// name; a null id fails here with IllegalArgumentException rather than as a
		// NullPointerException in the concatenation.
		setOriginalResultPatternID(originalResultPatternID);
		// the id of the chunker includes the original result pattern id and a unique value to make sure the chunker_id is unique
		CmdbPatternID chunkerID = CmdbPatternIDFactory.createObjectID(new StringBuffer().append(originalResultPatternID.getPatternName()).append(
				CmdbObjectID.Factory.createObjectID()).toString());
		// The chunker id is the original pattern name followed by a freshly created object id, so
		// two chunkers over the same pattern get different ids.
		setChunkerID(chunkerID);

		// The chunk size is checked before the result, so a size of 0 fails with the "not
		// positive" message and is never used as a divisor in chunkResult.
		validateChunkSize(chunkSize);
		// The result must be non-null and strictly larger than the chunk size, so every chunker
		// holds at least two chunks; for example size 10 with chunk size 10 is rejected, and size
		// 11 gives chunks 0 and 1.
		validateResult(originalResult, chunkSize);

		// store the result version from the original result
		setResultVersion(originalResult.getCmdbVersion());

		// create the chunks
		chunkResult(originalResult, chunkSize);
	}

	// ---------------------------------------------------------------
	// ResultMap interface
	// ---------------------------------------------------------------
	public ModelObjects getObjects(PatternElementNumber nodeNumber) {
		throw new UnsupportedOperationException();
	}

	public ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber) {
		throw new UnsupportedOperationException();
	}

	public ModelLinks getLinks(PatternElementNumber linkNumber) {
		throw new UnsupportedOperationException();
	}

	public boolean contains(CmdbObjectID objectID) {
		throw new UnsupportedOperationException();
	}

	public boolean contains(CmdbLinkID linkID) {
		throw new UnsupportedOperationException();
	}

	public boolean contains(ModelLink link) {
		throw new UnsupportedOperationException();
	}

	public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId) {
		throw new UnsupportedOperationException();
	}

	public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId) {
		throw new UnsupportedOperationException();
	}

	public boolean contains(PatternElementNumber linkKey, ModelLink link) {
		throw new UnsupportedOperationException();
	}

	public boolean containsElementNumber(PatternElementNumber key) {
		throw new UnsupportedOperationException();
	}

	public int size() {
		throw new UnsupportedOperationException();
	}

	public int objectsSize() {
		throw new UnsupportedOperationException();
	}

	public int linksSize() {
		throw new UnsupportedOperationException();
	}

	/**
	 * This returns an empty iterator rather than throwing, so a caller walking the entries of this
	 * result sees none; the content is reached only through chunk requests.
	 */
	public ReadOnlyIterator getObjectResultEntryIterator() {
		// return an empty iterator since the objects are held in the chunks.
		return EmptyIterator.getInstance();
	}

	public ReadOnlyIterator getLinkResultEntryIterator() {
		// return an empty iterator since the links are held in the chunks.
		return EmptyIterator.getInstance();
	}

	public ReadOnlyIterator getDataResultEntryIterator() {
		throw new UnsupportedOperationException();
	}

	// ---------------------------------------------------------------
	// End ResultMap interface
	// ---------------------------------------------------------------

	// ---------------------------------------------------------------
	// VersionedBean interface
	// ---------------------------------------------------------------

	/**
	 * Returns the version of the object.
	 * <p>
	 * 
	 * @return the version of the result being chunked.
	 * @see CmdbVersion
	 */
	public CmdbVersion getCmdbVersion() {
		// This is the version captured from the original result at construction; every chunk is
		// given the same version.
		return getResultVersion();
	}

	// ---------------------------------------------------------------
	// End VersionedBean interface
	// ---------------------------------------------------------------

	// ---------------------------------------------------------------
	// Chunker interface
	// ---------------------------------------------------------------
	/**
	 * add all links and objects of the original result to the chunks map ensuring that the requested chunk size is maintained.
	 * @param originalResult the original result to be chunked.
	 * @param chunkSize the chunk size - must be greater than 0.
	 */
	private void chunkResult(TqlResult originalResult, int chunkSize) {

		// estimate the number of map entries ( +1 for the remaining partial chunk )
		int expectedMapSize = originalResult.size() / chunkSize + 1;
		// The capacity is only a sizing hint; for example size 25 with chunk size 10 gives 25 / 10
		// + 1 = 3, which matches the three chunks of 10, 10 and 5.
		setChunksMap(new HashMap(expectedMapSize));

		// the partial chunk result which will collect all the objects and links until it reaches the chunk size
		TqlModifiableResult chunkResult = createChunkResult(originalResult);

		// Numbering starts at 0, and the first chunk number is fixed before any chunk exists, so
		// it is always 0.
		ChunkNumber currentChunkNumber = new ChunkNumberImpl(0);
		setFirstChunkNumber(currentChunkNumber);

		// add all the node entries of the original result to the chunks map
		ReadOnlyIterator iter = originalResult.getObjectResultEntryIterator();
		while (iter.hasNext()) {
			ResultEntry resultEntry = (ResultEntry) iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			ModelObjects modelObjects = originalResult.getObjects(elementNumber);
			// handle objects where a single object is returned at a time
			ReadOnlyIterator objectsIter = modelObjects.getObjectsIterator();
			while (objectsIter.hasNext()) {
				ModelObject modelObject = (ModelObject) objectsIter.next();
				chunkResult.addObject(elementNumber, modelObject);
				// The count is checked after every single add, so no chunk ever exceeds chunkSize,
				// and one element number's objects can be split across consecutive chunks.
				if (chunkResult.size() == chunkSize) {
					// add the partial result to the chunks map, create and return the next chunk number
					currentChunkNumber = addToChunksMap(currentChunkNumber, chunkResult);
					// create a new chunk result for the iterative process
					chunkResult = createChunkResult(originalResult);
				}
			}
		}

		// add all the link entries of the original result to the chunks map
		ReadOnlyIterator linkIter = originalResult.getLinkResultEntryIterator();
		// Links are appended after all objects and continue filling the same partial chunk, so one
		// chunk can hold the last objects together with the first links.
		while (linkIter.hasNext()) {
			ResultEntry resultEntry = (ResultEntry) linkIter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			ModelLinks modelLinks = originalResult.getLinks(elementNumber);
			// handle links where a single link is returned at a time
			ReadOnlyIterator linksIter = modelLinks.getLinksIterator();
			while (linksIter.hasNext()) {
				ModelLink modelLink = (ModelLink) linksIter.next();
				chunkResult.addLink(elementNumber, modelLink);
				// The same size rule applies as for objects; size() counts both the objects and
				// the links already in this chunk.
				if (chunkResult.size() == chunkSize) {
					// add the partial result to the chunks map, create and return the next chunk number
					currentChunkNumber = addToChunksMap(currentChunkNumber, chunkResult);
					// create a new chunk result for the iterative process
					chunkResult = createChunkResult(originalResult);
				}
			}
		}

		// add the last partial chunk result
		addToChunksMap(currentChunkNumber, chunkResult);
	}

	/**
	 * Helper method to create a modifiable result to store the original result content upto
	 * the chunk size limit.  The modifiable result is used since entries of the cmdb objects and
	 * links of the original result are being spread between the chunks, meaning that the same
	 * model element number will appear in multiple chunks with different content.
	 * @param originalResult the original result to be chunked - used to get the cmdb version
	 */
	private TqlModifiableResult createChunkResult(TqlResult originalResult) {
		// Each chunk gets its own modifiable result because the same element number appears in
		// several chunks with different content.
		TqlModifiableResult chunkResult = TqlResultServerFactory.createModifiableResult();
		// set the result version
		chunkResult.setVersion(originalResult.getCmdbVersion());
		return chunkResult;
	}

	/**
	 * @see Chunker#getChunkResult(ChunkRequest)
	 */
	public Object getChunkResult(ChunkRequest chunkRequest) {

		// once a chunk has been returned, it is removed from the chunks map
		// so it is only available once.

		// check that the chunk number exists, if not then throw an exception.
		if (getChunksMap().containsKey(chunkRequest.getChunkNumber())) {
			// A requested chunk is handed out once and then removed, so asking for the same chunk
			// number again throws.
			Object result = getChunksMap().get(chunkRequest.getChunkNumber());
			// remove the result from the map, so the chunk will not stay in the map
			getChunksMap().remove(chunkRequest.getChunkNumber());
			return result;
		} else {
			// Unknown or already consumed chunk numbers are rejected with an
			// IllegalArgumentException rather than returning null.
			throw new IllegalArgumentException(new StringBuffer()
				.append("Chunk number does not exist. ChunkRequest: ").append(chunkRequest).toString());
		}
	}

	/**
	 * @see Chunker#getFirstChunkRequest()
	 */
	public ChunkRequest getFirstChunkRequest() {
		// Both first and last numbers are final once the constructor returns, because no chunks
		// are added afterwards.
		return new TqlResultChunkRequestImpl(getFirstChunkNumber(), getLastChunkNumber(), getOriginalResultPatternID(), getChunkerID());
	}

	// ---------------------------------------------------------------
	// End Chunker interface
	// ---------------------------------------------------------------

	/**
	 * add the current result to the chunks map
	 * @param currentChunkNumber the current chunk number used for the next chunk.
	 * @param chunkResult the resultt chunk to add to the chunks map
	 */
	private ChunkNumber addToChunksMap(ChunkNumber currentChunkNumber, TqlModifiableResult chunkResult) {
		// Empty chunks are never stored and do not advance the number, so the stored chunk numbers
		// run 0..last with no gaps.
		if (chunkResult.size() > 0) {
			getChunksMap().put(currentChunkNumber, chunkResult);
			// Each non-empty store moves the last chunk number forward, so after construction it
			// is the highest stored number.
			setLastChunkNumber(currentChunkNumber);
			ChunkNumber nextChunkNumber = getNextChunkNumber(currentChunkNumber);
			return nextChunkNumber;
		} else {
			return currentChunkNumber;
		}
	}

	/**
	 * calculates the next chunk number from the current chunk number.
	 * @param currentChunkNumber the current chunk number used for the next chunk.
	 * @return the chunk number for the next chunk
	 */
	private ChunkNumber getNextChunkNumber(ChunkNumber currentChunkNumber) {
		// create a new chunk number by incrementing the previous chunk number
		ChunkNumber nextChunkNumber = new ChunkNumberImpl(currentChunkNumber.getNumber() + 1);
		// Consecutive numbering, for example 0 then 1 then 2, lets a caller step from the first
		// number to the last.
		return nextChunkNumber;
	}

	/**
	 * Validates the chunk size is legal.  Chunk size must be greater than 0
	 * @param chunkSize the requested chunk size
	 * @throws IllegalArgumentException if the <code>chunkSize</code> is illegal.
	 */
	private void validateChunkSize(long chunkSize) {
		// Zero is rejected as well as negatives, because the size is used as a divisor and as a
		// chunk limit.
		if (chunkSize <= 0) {
			throw new IllegalArgumentException(new StringBuffer().append("chunkSize was not positive. ChunkSize = ").append(chunkSize).toString());
		}
	}

	/**
	 * validates the original result given the chunk size.
	 * @throws IllegalArgumentException if the original result doesn't contain enough objects/links to chunk or is illegal.
	 */
	private void validateResult(TqlResult originalResult, int chunkSize) {
		if (originalResult == null) {
			throw new IllegalArgumentException("Result was null");
		}
		// if the result does not contain enough objects or links then there is no need to chunk it.
		// - there must be enough links and objects in the result to justify chunking it.
		if (originalResult.size() == 0) {
			throw new IllegalArgumentException("Can not chunk empty result. Result size was 0.");
		}
		// Equality is rejected too: such a result would fit in a single chunk, so chunking it is
		// not allowed.
		if (originalResult.size() <= chunkSize) {
			throw new IllegalArgumentException(new StringBuffer().append("Can not chunk small result. Result size=").append(originalResult.size())
				.append(". ChunkSize=").append(chunkSize).toString());
		}
	}

	// ---------------------------------------------------------------
	// Implementation details
	// ---------------------------------------------------------------

	/**
	 * Gets the chunksMap which contains the chunks for the chunker
	 */
	private Map getChunksMap() {
		return _chunksMap;
	}

	/**
	 * Sets the chunksMap which contains the chunks for the chunker
	 * 
	 * @param chunksMap
	 *          The chunksMap to set
	 * 
	 */
	private void setChunksMap(Map chunksMap) {
		if (chunksMap == null) {
			throw new IllegalArgumentException("chunksMap was null.");
		}
		this._chunksMap = chunksMap;
	}

	/**
	 * Gets the firstChunkNumber which contains the number of the first chunk of the chunker
	 */
	private ChunkNumber getFirstChunkNumber() {
		return this._firstChunkNumber;
	}

	/**
	 * Sets the firstChunkNumber which contains the number of the first chunk of the chunker
	 * 
	 * @param firstChunkNumber
	 *          The firstChunkNumber to set
	 * 
	 */
	private void setFirstChunkNumber(ChunkNumber firstChunkNumber) {
		if (firstChunkNumber == null) {
			throw new IllegalArgumentException("firstChunkNumber was null.");
		}
		this._firstChunkNumber = firstChunkNumber;
	}

	/**
	 * Gets the lastChunkNumber which contains the number of the last chunk of the chunker
	 */
	private ChunkNumber getLastChunkNumber() {
		return this._lastChunkNumber;
	}

	/**
	 * Sets the lastChunkNumber which contains the number of the last chunk of the chunker
	 * 
	 * @param lastChunkNumber
	 *          The lastChunkNumber to set
	 * 
	 */
	private void setLastChunkNumber(ChunkNumber lastChunkNumber) {
		if (lastChunkNumber == null) {
			throw new IllegalArgumentException("lastChunkNumber was null.");
		}
		this._lastChunkNumber = lastChunkNumber;
	}

	/**
	 * Gets the id of the chunker result to be chunked.
	 */
	private CmdbPatternID getChunkerID() {
		return this._chunkerID;
	}

	/**
	 * Sets the id of the chunker result to be chunked.
	 * 
	 * @param chunkerID
	 *          The id of the chunker result to be chunked
	 * 
	 */
	private void setChunkerID(CmdbPatternID chunkerID) {
		if (chunkerID == null) {
			throw new IllegalArgumentException("chunkerID was null.");
		}
		this._chunkerID = chunkerID;
	}

	/**
	 * Gets the resultVersion - this is the version of the result being chunked.
	 */
	private CmdbVersion getResultVersion() {
		return this._resultVersion;
	}

	/**
	 * set the version of the result being chunked.
	 * It is needed to be able to create the chunk result objects.
	 * @param resultVersion the version of the result that is being chunked.
	 */
	private void setResultVersion(CmdbVersion resultVersion) {
		// Unlike the other setters this accepts null, because the original result's version is
		// copied as given.
		this._resultVersion = resultVersion;
	}

	/**
	 * get the id of the original result pattern.  This is stored for validation purposes when requesting the next chunk of the
	 * result.
	 */
	private CmdbPatternID getOriginalResultPatternID() {
		return this._originalResultPatternID;
	}

	/**
	 * set the id of the original result pattern that is being chunked.
	 * @param originalResultPatternID The id of the original result pattern
	 */
	private void setOriginalResultPatternID(CmdbPatternID originalResultPatternID) {
		if (originalResultPatternID == null) {
			throw new IllegalArgumentException("originalResultPatternID was null.");
		}
		this._originalResultPatternID = originalResultPatternID;
	}
}
