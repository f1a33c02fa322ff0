package com.melsaro.am.admin.viewtraverse.data;

import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.helper.VTRelectedLimitedFactory;
import com.melsaro.topaz.util.session.BasicUserData;

// Factory for the view system handler, which represents the view system
//		as a simple tree, where each node has an id and knows which id is its parent.

public class VSHProviderFactory extends VTRelectedLimitedFactory
{
	
	/**
	 * Eager singleton, passed through doGetInstance, whose result is cast back to this type.
	 */
	private static VSHProviderFactory _factory = new VSHProviderFactory();
	
	private VSHProviderFactory(){}
	
	/**
	 * Get an instance of VSHProviderFactory
	 */	
	public static VSHProviderFactory getInstance()
	{
		return (VSHProviderFactory)doGetInstance(_factory);
	}
	
	/**
	 * Create an instance of View System Handler
	 *
	 * @param basicUserData  Basic user data
	 *
	 * @return View System Handler according to the basic user data
	 *
	 * @throws VTDataProviderException
	 */
	public ViewSystemHandler create(BasicUserData basicUserData) throws VTDataProviderException
	{				
		// The key string, implementation class, constructor arguments and parameter types are
		// handed to doCreate together; the Object[] and Class[] must stay the same length and
		// order.
		return (ViewSystemHandler)doCreate("viewsystemhandler", ViewSystemHandlerImpl.class, new Object[] { basicUserData }, new Class<?>[] { BasicUserData.class });
	}
}
