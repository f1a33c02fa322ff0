/*
 * Loads the flat data-collection metadata once into a static map from sample name to DCSample,
 * then answers lookups against it. init must run before any getter returns anything, and later
 * calls return at once while the map holds entries. Lookups are by exact name, given directly or
 * read from a map's "sampletype" entry.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.infra.config.metadata.MDQueryFactory;
import com.melsaro.infra.config.metadata.MDRequest;
import com.melsaro.infra.config.metadata.MDRequestFactory;
import com.melsaro.infra.config.metadata.MDResponse;
import com.melsaro.infra.config.metadata.MetaData;
import com.melsaro.infra.config.metadata.MetaDataFactory;
import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.infra.config.metadata.dc.DCHelper;
import com.melsaro.infra.config.metadata.dc.DCHelperFactory;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.config.metadata.dc.DCSampleGroup;
import com.melsaro.infra.config.metadata.tree.MDNodeList;
import com.melsaro.security.authentication.AbstractLoginContext;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is introduced to support quick access to certain meta data
 */

public class BLEPMetaDataProxy {
	
	/**
	 * A mapping between a sample's name and the sample itself
	 * <br>Note: the keys of this mapping are "case" sensitive
	 */
	private static Map _samples = new HashMap();
	
	public static final String SESSION_ID_FIELD = "u_iSessionId";
	public static final String SESSION_NAME_FIELD = "szSessionName";
	public static final String PROFILE_FIELD_NAME = "profile_name";

	/**
	 * Only the first tree of the response forest is read. A missing or empty forest leaves the map
	 * empty, so a later call tries the load again.
	 */
	public static void init() throws MDException {
		// prevent reinitialization
		if( !_samples.isEmpty() )
			return;
		
		// load meta data
		try {
			MDRequest request = MDRequestFactory.create(
				new AbstractLoginContext("Topaz", "BLE Persister"),
				MDQueryFactory.create("dc/flat")
			);
			MetaData md = MetaDataFactory.create();
			MDResponse response = md.proceedRequest(request);

			MDNodeList forest = response.getForest();
			if (forest == null || forest.getLength() == 0)
				return;

			DCHelper helper = DCHelperFactory.create(forest.item(0));
			DCSampleGroup[] groups = helper.getSampleGroups();

			for (int i = 0; i < groups.length; i++) {
				DCSampleGroup group = groups[i];
				DCSample[] samples = group.getSamples();
				for (int j = 0; j < samples.length; j++) {
					DCSample sample = samples[j];
					// A name found in more than one group keeps the sample seen last.
					_samples.put(sample.getName(), sample);
				}
			}
		} catch (RemoteException e) {
			// A RemoteException from the metadata request is rethrown as MDException, carrying
			// over only its class name and message.
			throw new MDException(
				"Got '" +
				e.getClass().getName() +
				"' exception. Reason: " +
				e.getMessage()
			);
		}
	}

	public static DCSample getSample(String sample) {
		return (DCSample)_samples.get(sample);
	}
	
	public static DCSample getSample(Map map) {
		// Returns null when the map has no "sampletype" entry or that type was not loaded.
		String sampletype = getSampleType(map);
		return (DCSample)_samples.get(sampletype);
	}
	
	public static String getSampleType(Map map) {
		return (String)map.get("sampletype");
	}
	
	public static DCSample[] getSamples() {
		// Returns a new array of every loaded sample, in the map's unspecified iteration order. It
		// is empty before init has loaded anything.
		return (DCSample[])_samples.values().toArray(new DCSample[0]);
	}
	
	public static boolean isBPMorSS(String sample) {
		// The literals are on the left, so a null name gives false.
		return "trans_t".equals(sample) || "ss_t".equals(sample);
	}

}
