package com.melsaro.topaz.chartgenerator;

/**
 * Holds the output of one chart render: image bytes, the client-side image map and applet
 * parameters. Any field not set stays null.
 */
public class TopazChart  {

	private byte[] _imageBytes = null;
	private String _map = null;
	private String _appletParams = null;

	/**
	 * Returns the image content.
	 * @return The image content.
	 */
	public byte[] getImageBytes() {
		// The array is returned as stored, so callers share it with this object.
		return _imageBytes;
	}

	/**
	 * Returns the client-side image map used to render the image.
	 * @return The client-side image map.
	 */
	public String getLinkMap() {
		return _map;
	}


    /**
     * Returns the special applet parms that the charts use
     */
     public String getAppletParams() {
        return _appletParams;
     }

	/**
	 * Sets the image content.
	 * @param imageBytes The image bytes.
	 */
	public void setImage(byte[] imageBytes) {
		_imageBytes = imageBytes;
	}

	/**
	 * Sets the client-side image map used to render the image.
	 * @param map The image map.
	 */
	public void setImageMap(String map) {
		_map = map;
	}

    /**
     * Sets the applet params for special attributes
     */
    public void setAppletParams(String appletParams) {
        _appletParams = appletParams;
    }
}
