/*
 * Shared values for agent status checks, notification freshness, protocol names and the agent
 * details delimiter.
 */
package com.melsaro.sitescope.ems.bmc.patrol;

/**
 * This class contains constants
 */
public class Constants {

    public static int CHECK_AGENTS_STATUS_INTERVAL = 6;

    public static int VALID_LAST_NOTIFY_MINUTES = 5;

    public static String TCP_PROTOCOL = "tcp";

    public static String UDP_PROTOCOL = "udp";

    public static String AGENT_DETAILS_DELIMITER = "|#|";

}
