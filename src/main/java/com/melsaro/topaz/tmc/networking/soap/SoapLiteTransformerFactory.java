package com.melsaro.topaz.tmc.networking.soap;

/***
 * singleton factory for extracting an SoapLiteTransformer interface
 * 
 */

public class SoapLiteTransformerFactory
{
    /**
     * Both statics are built eagerly during class initialization, so every caller of
     * getTransformer() shares one SoapLiteTransformerImpl and its cached DocumentBuilder.
     */
    private static SoapLiteTransformerFactory _singleton = new SoapLiteTransformerFactory();
    private static SoapLiteTransformer _transformer = new SoapLiteTransformerImpl();
    
	/**
	 * Private so getInstance() is the only way to reach the factory.
	 */
	private SoapLiteTransformerFactory()
	{
		// not needed for this factory
	}
	
	public static SoapLiteTransformerFactory getInstance()
	{
		return _singleton;
	}
	
	public SoapLiteTransformer getTransformer()
	{
		return _transformer;
	}
}
