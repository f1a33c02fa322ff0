package com.melsaro.optane.core.webgate;

/**
 * Handles the received reponse.
 * <P/><BR/>
 */
public interface IResopnseHandler {
	/**
     * Handles the received reponse.
     * @param responseString the response itself. 
     * @return true continues reading the next response, false otherwise. false value usualy indicates that an error has eccured, and an excpetion was set while handling the response.
     */
    public boolean handle(String responseString);
    
}
