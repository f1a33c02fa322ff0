/*
 * Creates a business-process object for a process that has no adapter of its own, by finding its
 * factory class through a naming pattern in each search package. The inherited reflective dispatch
 * then runs the requested method on the object that the factory's create method returns.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;

import java.lang.reflect.Method;

public class GenericTBPAdapter extends AbstractTBPInvoker
	implements InvokeTBPAdapter
{
	private static final String TBP_PACKAGES_SEARCH_ROOT = "com.melsaro.topaz.tmc";
	/**
	 * Holds a single package, com.melsaro.topaz.tmc.bizprocess.
	 */
	private static final String[] PACKAGES_SEARCH_PATH = new String[] {
		new StringBuffer()
			.append(TBP_PACKAGES_SEARCH_ROOT)
			.append(".bizprocess")
			.toString()
	};

	public GenericTBPAdapter(String bizProcessName)
	{
		super(bizProcessName);
	}

	protected Object createTBPInstance(InvokeRequestParams params)
		throws Throwable
	{
		String bizProcessNameLowerCase = _bizProcessName.toLowerCase();
		// Example: "Profiles" gives profiles.ProfilesFactory, which is looked up as
		// com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory.
		String factoryClassName = new StringBuffer()
			.append(bizProcessNameLowerCase)
			.append(".")
			.append(_bizProcessName)
			.append("Factory")
			.toString()
		;
		// Used only in the error message below.
		String tbpClassName = new StringBuffer()
			.append(bizProcessNameLowerCase)
			.append(".")
			.append(_bizProcessName)
			.append("TBP")
			.toString()
		;

		for (int i = 0; i < PACKAGES_SEARCH_PATH.length; i++) {
			String currClassName = new StringBuffer()
				.append(PACKAGES_SEARCH_PATH[i])
				.append(".")
				.append(factoryClassName)
				.toString()
			;
			try {
				// The factory needs a public no-argument constructor and a public no-argument
				// create method; only ClassNotFoundException moves on to the next package, and
				// other failures propagate.
				Object factoryInstance = Class.forName(currClassName).newInstance();
				Method facotryCreateMethod = factoryInstance.getClass().getMethod("create", (Class[])null);
				return facotryCreateMethod.invoke(factoryInstance, (Object[])null);
			} catch (ClassNotFoundException e) {
				// This is not the one, so we try other package path.
			}
		}
		StringBuffer searchPath = new StringBuffer();
		for (int i = 0; i < PACKAGES_SEARCH_PATH.length; i++) {
			searchPath.append(PACKAGES_SEARCH_PATH[i]).append(';');
		}
		throw new ClassNotFoundException(new StringBuffer()
				.append("Can't find '")
				.append(tbpClassName)
				.append("' in the tbp search path: ")
				.append(searchPath.toString())
				.toString()
		);
	}
}
