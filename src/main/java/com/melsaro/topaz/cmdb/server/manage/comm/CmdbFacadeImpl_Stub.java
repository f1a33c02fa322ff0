/*
 * Client-side proxy for CmdbFacade. Each method sends a CmdbRequest to the remote CmdbFacadeImpl
 * and returns the deserialized CmdbResponse. A static initializer checks once whether RemoteRef
 * has a method-based invoke. If it does, calls use that invoke with a per-method hash; otherwise
 * they use the older RemoteCall sequence, which writes the argument and reads the result by hand.
 * Both paths pass runtime and remote exceptions through unchanged and wrap any other exception in
 * UnexpectedException.
 */
package com.melsaro.topaz.cmdb.server.manage.comm;

import com.melsaro.topaz.cmdb.shared.manage.CmdbFacade;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;

import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * The stub for com.melsaro.topaz.cmdb.server.manage.comm.CmdbFacadeImpl
 *
 */
public final class CmdbFacadeImpl_Stub extends RemoteStub implements CmdbFacade, Remote
{
	/**
	 * Must match the skeleton's array: index 0 is getResponse and index 1 is handleReqest, the
	 * numbers passed to newCall below.
	 */
	private static final Operation[] operations =
		{ new Operation("com.melsaro.topaz.cmdb.shared.manage.CmdbResponse getResponse("
				+ "com.melsaro.topaz.cmdb.shared.manage.CmdbRequest)"),
				new Operation("com.melsaro.topaz.cmdb.shared.manage.CmdbResponse handleReqest("
				+ "com.melsaro.topaz.cmdb.shared.manage.CmdbRequest)") };

	private static final long interfaceHash = 9072169734142923510L;
	/**
	 * Fixes the serialization version of the stub, which travels to clients in serialized form.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * Set once by the static initializer and read on every call to choose the protocol path.
	 */
	private static boolean useNewInvoke;
	private static Method $method_getResponse_0;
	private static Method $method_handleReqest_1;

	static
	{
		try
		{
			Class ref = java.rmi.server.RemoteRef.class;
			Class $remote$ = java.rmi.Remote.class;
			Class $method$ = java.lang.reflect.Method.class;
			Class $objectArray$ = java.lang.Object[].class;

			// Probes for the four-argument invoke. If RemoteRef lacks it, NoSuchMethodException
			// skips the Method lookups and the older path is chosen.
			ref.getMethod("invoke", new Class[]
			{ $remote$, $method$, $objectArray$, long.class });
			useNewInvoke = true;

			Class $CmdbFacade$ = com.melsaro.topaz.cmdb.shared.manage.CmdbFacade.class;

			$method_getResponse_0 = $CmdbFacade$.getMethod("getResponse",
					new Class[]
				{ com.melsaro.topaz.cmdb.shared.manage.CmdbRequest.class });

			$method_handleReqest_1 = $CmdbFacade$.getMethod("handleReqest",
					new Class[]
				{ com.melsaro.topaz.cmdb.shared.manage.CmdbRequest.class });
		}
		catch (java.lang.NoSuchMethodException e)
		{
			// Also reached if either CmdbFacade method lookup fails, so useNewInvoke is never left
			// true with a null Method.
			useNewInvoke = false;
		}
	}

	public CmdbFacadeImpl_Stub()
	{
		super();
	}

	/**
	 * Stores the RemoteRef that every call below goes through as ref.
	 */
	public CmdbFacadeImpl_Stub(RemoteRef ref)
	{
		super(ref);
	}

	public CmdbResponse getResponse(CmdbRequest $param_CmdbRequest_1)
			throws CmdbResponseException, RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// This hash tells the server which method to run. It must equal the value the
				// skeleton maps to operation 0.
				Object $result = ref.invoke(this, $method_getResponse_0, new Object[]
				{ $param_CmdbRequest_1 }, 7550372349415855032L);
				return ((CmdbResponse) $result);
			}
			else
			{
				// Older path: opens a call for operation 0 under the interface hash, which the
				// skeleton verifies.
				RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
				try
				{
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject($param_CmdbRequest_1);
				}
				catch (java.io.IOException e)
				{
					throw new MarshalException("error marshalling arguments", e);
				}
				// Sends the request and waits for the reply before the result stream is read.
				ref.invoke(call);
				try
				{
					java.io.ObjectInput in = call.getInputStream();
					java.lang.Object $result = in.readObject();
					return (CmdbResponse) $result;
				}
				catch (java.io.IOException e)
				{
					throw new UnmarshalException("error unmarshalling return", e);
				}
				catch (java.lang.ClassNotFoundException e)
				{
					throw new UnmarshalException("error unmarshalling return", e);
				}
				finally
				{
					// done releases the call even when reading or casting the result fails.
					ref.done(call);
				}
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Any exception not caught above is wrapped, so callers only see RemoteException
			// subtypes or runtime exceptions.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public CmdbResponse handleReqest(CmdbRequest $param_CmdbRequest_1) throws CmdbResponseException,
			RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Same flow as getResponse, with the hash the skeleton maps to operation 1.
				Object $result = ref.invoke(this, $method_handleReqest_1, new Object[]
				{ $param_CmdbRequest_1 }, 1499855245204692302L);
				return ((CmdbResponse) $result);
			}
			else
			{
				// Operation index 1 selects handleReqest in the skeleton's switch.
				RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
				try
				{
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject($param_CmdbRequest_1);
				}
				catch (java.io.IOException e)
				{
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				try
				{
					java.io.ObjectInput in = call.getInputStream();
					java.lang.Object $result = in.readObject();
					return (CmdbResponse) $result;
				}
				catch (java.io.IOException e)
				{
					throw new UnmarshalException("error unmarshalling return", e);
				}
				catch (java.lang.ClassNotFoundException e)
				{
					throw new UnmarshalException("error unmarshalling return", e);
				}
				finally
				{
					ref.done(call);
				}
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
