package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.tql.operation.impl.AbstractTqlOperation;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.Chunkable;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.TqlQuery;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Base class for TQL queries. Chunkable queries run through collectResult, isNeedChunks, then
 * either splitToChunks or writeRegularResponse, and the chunk state is always written to the
 * response. Other queries run only tqlQuery.
 */
public abstract class AbstractTqlQuery extends AbstractTqlOperation 
	implements TqlQuery
{

	private boolean _isChunked = false;

	private ChunkRequest _firstChunkRequest;

	private static final String KEY_CHUNK_REQUEST = "key_chunk_request";

	private static final String KEY_CHUNK_IS_CHUNKED = "key_is_chunked";

    private static Log _queryShortLogger = CmdbLogFactory.getQueryShortLog();

    private static Log _queryDetailedLogger = CmdbLogFactory.getQueryDetailedLog();

	/**
	 * This method will be invoked when a TQL query required.
	 * 
	 * @param m -
	 *            The peer SubsystemManager this operation is to be executed on.
	 */
	public final void tqlExecute(SubsystemManager m, CmdbResponse r) {
        // This method is final! Watch for duplication
		if (this instanceof Chunkable) {
			// The result must be collected before isNeedChunks runs, since the decision depends on
			// it.
			collectResult(m, r);
			if (isNeedChunks(m, r)) {
				setChunked(true);
				ChunkRequest firstChunkRequest = splitToChunks(m, r);
				setFirstChunkRequest(firstChunkRequest);
			} else {
				setChunked(false);
				writeRegularResponse(m, r);
			}
			// Runs on both branches, so the response always holds the chunked flag, and also the
			// first chunk request when chunked.
			saveChunkResponse(r);
		} else {
			tqlQuery(m, r);
		}


        // Logging runs after the response is filled, so the response messages can describe the
        // result.
        logQueryRequestAndResult(r.getContext().getCallerApplicationName());
	}

    /**
     * short and detailed logs
     */
    private void logQueryRequestAndResult(String callerName) {
        logShortQueryRequestAndResult(callerName);
        logDetailedQueryRequestAndResult(callerName);
    }

    /**
     * short message is info level log. It appends only the main caller name,
     * operation name and short version of request and response.
     */
    private void logShortQueryRequestAndResult(String callerName) {
        // Message builders are called only when the level is enabled, and their failures are
        // caught so logging never breaks the query.
        if (_queryShortLogger.isInfoEnabled()) {
            String queryRequestMessage = "";
            String queryResponseMessage = "";

            try {
                queryRequestMessage = getShortRequestMessage();
            } catch (Exception e) {
                queryRequestMessage = "Exception in getting short request message. " + e.getMessage();
            }
            try {
                queryResponseMessage = getShortResponseMessage();
            } catch (Exception e) {
                queryResponseMessage = "Exception in getting short response message. " + e.getMessage();
            }
            _queryShortLogger.info("[Caller Name=" + callerName + "] " +
                    ". Operation Name = " + this.getClass().getName() +
                    "\nRequest: " + queryRequestMessage +
                    "\nResponse: " + queryResponseMessage);
        }
    }

    /**
     * detailed message is debug level log.   It appends only the main caller name,
     * operation name and detailed version of request and response.
     */
    private void logDetailedQueryRequestAndResult(String callerName) {
        if (_queryDetailedLogger.isDebugEnabled()) {
            String queryRequestMessage = "";
            String queryResponseMessage = "";

            try {
                queryRequestMessage = getDetailedRequestMessage();
            } catch (Exception e) {
                queryRequestMessage = "Exception in getting detailed request message. " + e.getMessage();
            }
            try {
                queryResponseMessage = getDetailedResponseMessage();
            } catch (Exception e) {
                queryResponseMessage = "Exception in getting detailed response message. " + e.getMessage();
            }
            _queryDetailedLogger.debug("[Caller Name=" + callerName + "] " +
                    ". Operation Name = " + this.getClass().getName() +
                    "\nRequest: " + queryRequestMessage +
                    "\nResponse: " + queryResponseMessage);
        }
    }

    /**
     * Default log texts; subclasses override these to describe their request and result.
     */
    protected String getShortRequestMessage() {
        return "Get short request message wasn't implemented by " + getClass().getName();
    }

    protected String getShortResponseMessage() {
        return "Get short response message wasn't implemented by " + getClass().getName();
    }

    protected String getDetailedRequestMessage() {
        return "Get detailed request message wasn't implemented by " + getClass().getName();
    }

    protected String getDetailedResponseMessage() {
        return "Get detailed response message wasn't implemented by " + getClass().getName();
    }

    protected boolean isChunked() {
		return _isChunked;
	}

	/**
	 * The operation that supports Chunkable interface, should override this
	 * method and provide its implementation for writing the response when the
	 * response will be included in one message.
	 * 
	 */
	protected void writeRegularResponse(SubsystemManager m, CmdbResponse r) {
		// Chunkable subclasses must override this and the three hooks below; tqlExecute calls them
		// in place of tqlQuery.
		throw new UnsupportedOperationException("Chunkable operations should override this method.");
	}

	/**
	 * The operation that supports Chunkable interface, should override this
	 * method and provide its implementation for: 1. Run the query. 2. Write the
	 * specific response. 3. Create the chunks from the result.. 4. Return the
	 * first chunk request.
	 * 
	 */
	protected ChunkRequest splitToChunks(SubsystemManager m, CmdbResponse r) {
		throw new UnsupportedOperationException("Chunkable operations should override this method.");
	}

	/**
	 * The operation that supports Chunkable interface, should override this
	 * method and run the query logic.
	 * 
	 */
	protected void collectResult(SubsystemManager m, CmdbResponse r) {
		throw new UnsupportedOperationException("Chunkable operations should override this method.");
	}

	/**
	 * The operation that supports Chunkable interface, should override this
	 * method and provide boolean whether or not the result should be chunked.
	 * 
	 */
	protected boolean isNeedChunks(SubsystemManager m, CmdbResponse r) {
		throw new UnsupportedOperationException("Chunkable operations should override this method.");
	}

	/**
	 * This mehod should override by each type of query and execute the whole
	 * query logic
	 * 
	 * @param m
	 * @param r
	 */
	protected abstract void tqlQuery(SubsystemManager m, CmdbResponse r);

	/**
	 * When the result is chunked, the client gets a chunk id. This id can be
	 * used to retrieve each chunk at a time.
	 * 
	 * @param r -
	 *            Response
	 */
	private void saveChunkResponse(CmdbResponse r) {
		// The key names must match those read in updateQueryWithChunkResponse.
		if (isChunked()) {
			r.addResult(KEY_CHUNK_IS_CHUNKED, Boolean.TRUE);
			r.addResult(KEY_CHUNK_REQUEST, getFirstChunkRequest());
		} else {
			r.addResult(KEY_CHUNK_IS_CHUNKED, Boolean.FALSE);
		}
	}

	/**
	 * Translating the isChunked flag and the first chunk request from the response.
	 */
	protected void updateQueryWithChunkResponse(CmdbResponse response) {
		// Unboxing throws NullPointerException if the response lacks the chunked flag, for example
		// one built from a non Chunkable query.
		Boolean isChunked = (Boolean) response.getResult(KEY_CHUNK_IS_CHUNKED);
		this.setChunked(isChunked);
		if (isChunked) {
			setFirstChunkRequest((ChunkRequest) response.getResult(KEY_CHUNK_REQUEST));
		}
	}

	/**
	 * Validates the pattern against the class model, when the ad hoc
	 * validation setting is on.
	 * 
	 */
	protected void validatePattern(SubsystemManager m, Pattern pattern) {
		// Validation is off unless the local setting is true, and it checks against the
		// synchronized class model.
		boolean shouldValidate = m.getLocalSettings().getBoolean("tql.resultutils.adhoc.validate", false);
		if (shouldValidate) {
	        try {				
	            pattern.validate(m.getSynchronizedClassModel());
	        } catch (TqlValidationException e) {
	            // Rethrown as IllegalArgumentException, with the pattern name and the validation
	            // error in the message.
	            throw new IllegalArgumentException(new StringBuffer()
	            		.append("Pattern [")
	            		.append(pattern.getID().getPatternName())
	            		.append("] not valid. ")
	            		.append(e).toString());
	        }
		}
	}
	
	/**
	 * Lists per element counts only, for example "Node 3: 12 object(s)". A null result gives an
	 * empty string.
	 */
	protected String getResultShortString(TqlResultMap result) {
        if (result == null)
            return "";

		StringBuffer sb = new StringBuffer();
		sb.append("Nodes result\n");
		ReadOnlyIterator iter = result.getObjectResultEntryIterator();
		while (iter.hasNext()) {
			ResultEntry resultEntry = (ResultEntry) iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbObjects objects = result.getObjects(elementNumber);
			sb.append("Node ").append(elementNumber.getNumber()).append(": ").append(objects.size()).append(" object(s)\n");
		}
		sb.append("Links result\n");
		ReadOnlyIterator iter1 = result.getLinkResultEntryIterator();
		while (iter1.hasNext()) {
			ResultEntry resultEntry = (ResultEntry) iter1.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbLinks links = result.getLinks(elementNumber);
            sb.append("Link ").append(elementNumber.getNumber()).append(": ").append(links.size()).append(" link(s)\n");
		}
		return sb.toString();
	}

	/**
	 * Prints every object and link, so its size grows with the result; it is used only at debug
	 * level.
	 */
	protected String getResultDetailedString(TqlResultMap result) {
        if (result == null)
            return "";

        StringBuffer sb = new StringBuffer();
        sb.append("Nodes result\n");
        ReadOnlyIterator iter = result.getObjectResultEntryIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            CmdbObjects objects = result.getObjects(elementNumber);
            sb.append("Node ").append(elementNumber.getNumber()).append(":\n");
            ReadOnlyIterator objectsIter = objects.getObjectsIterator();
            while (objectsIter.hasNext()) {
                CmdbObject object = (CmdbObject) objectsIter.next();
                sb.append(object).append("\n");
            }
        }
        sb.append("Links result\n");
		ReadOnlyIterator iter1 = result.getLinkResultEntryIterator();
		while (iter1.hasNext()) {
			ResultEntry resultEntry = (ResultEntry) iter1.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbLinks links = result.getLinks(elementNumber);
            sb.append("Link ").append(elementNumber.getNumber()).append(":\n");
            ReadOnlyIterator linksIter = links.getLinksIterator();
            while (linksIter.hasNext()) {
                CmdbLink link = (CmdbLink) linksIter.next();
                sb.append(link).append("\n");
            }
		}

		return sb.toString();
	}
	
	private void setChunked(boolean isChunked) {
		_isChunked = isChunked;
	}

	/**
	 * Throws unless chunked, so callers must check the chunked flag first.
	 */
	protected ChunkRequest getFirstChunkRequest() {
		if (isChunked()) {
			return _firstChunkRequest;
		} else {
			throw new UnsupportedOperationException(
					"This method is supported only when the result is chunked. You need to check the method boolean isDividedToChunks() first.");
		}
	}

	private void setFirstChunkRequest(ChunkRequest firstChunkRequest) {
		_firstChunkRequest = firstChunkRequest;
	}

}
