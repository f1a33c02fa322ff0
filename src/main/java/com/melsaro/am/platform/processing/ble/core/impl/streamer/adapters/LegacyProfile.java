/*
 * Holds one session profile and loads a customer's profiles into a map keyed by Long session id.
 * getLegacyProfiles asks the profiles service for the customer's sessions and reads each ROW
 * element's id, name and type. Type 2 maps to ss_t and any other type to trans_t.
 * DSSampleTypeAdapter4Legacy looks up these Long keys to turn u_iSessionId values into profile
 * names.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.adapters;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class LegacyProfile {
    private static final Log _log = BLELogFactory.getLog(LegacyProfile.class);
    int profileId;
    int customerId;
    String profileName;
    String sampleType;

    public LegacyProfile(int profileId_, int customer, String profileName_, String sampleType_) {
        super();
        this.profileId = profileId_;
        this.customerId = customer;
        this.profileName = profileName_;
        this.sampleType = sampleType_;
    }

    public int getProfileId() {
        return profileId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getSampleType() {
        return sampleType;
    }
    
    public static Map getLegacyProfiles(BLECustomerContext bleContext) {
        Map returnProfileId2NameMap = new HashMap();
        
        Element doc = null;
        
        // This stays -1 if reading the id fails, and any id not above zero skips the service call,
        // so the method then returns an empty map.
        int customerId = -1;
        
        // Get profiles ID from Legacy
        int mask = 3;
        
        try {
            customerId = bleContext.getID().getCustomerID();
            
            if (customerId > 0) {
                // Get profiles
                ProfilesTBP profilesTBP = ProfilesFactory.create();
                TMCResponse response = profilesTBP.showSessions(mask, null, customerId);
                doc = (Element)response.getRetVal();
            } else {
                _log.error(new StringBuffer().append("Not valid customer id was found. Customer:").append(customerId).toString());
            }
        } catch (Exception e) {
            // A failed service call is logged and yields an empty map instead of an exception.
            _log.error("failed get profiles list by tmc", e);
        } 

        if (doc != null) {
            Element row = (Element) doc.getFirstChild();
            
            // Only one leading non-ROW node is skipped; every later sibling is read as a row
            // element.
            if (!row.getTagName().equals("ROW"))
                row = (Element)row.getNextSibling();
    
            while( row != null) { 
                // This parsing is outside the try, so a SESSION_ID or SESSION_TYPE_ID that is not
                // an integer throws NumberFormatException to the caller.
                int profId = Integer.parseInt(row.getAttribute("SESSION_ID"));
                String profName = row.getAttribute("SESSION_NAME");
                int profType = Integer.parseInt(row.getAttribute("SESSION_TYPE_ID"));
                String sampleType = "trans_t";
                if (profType == 2) {
                    sampleType = "ss_t";
                }
                
                // The key is a Long to match the lookup in DSSampleTypeAdapter4Legacy, and a
                // repeated SESSION_ID replaces the earlier entry.
                returnProfileId2NameMap.put(new Long(profId), new LegacyProfile(profId, customerId, profName, sampleType));
              
                row = (Element)row.getNextSibling();
            }
        }
        return returnProfileId2NameMap;
    }
}
