/*
 * Gives the current time in milliseconds by converting MTimeManager.getEasyTime() with
 * MTimeUtils.secondsToMillis.
 */
package com.melsaro.topaz.cmdb.server.util.time;

import com.melsaro.infra.utils.time.MTimeManager;
import com.melsaro.infra.utils.time.MTimeUtils;

import java.io.Serializable;

public class CmdbTime implements Serializable {
    public static long currentTimeMillis() {
        return MTimeUtils.secondsToMillis(MTimeManager.getEasyTime());
    }
}
