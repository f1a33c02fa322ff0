/*
 * Client-side RMI proxy for TrinityRemoteReadingInterface: each of its two methods sends its
 * arguments to the remote object held in the inherited ref and returns the server's reply. The
 * static initializer decides once per class load which RemoteRef calling style to use. If
 * RemoteRef offers invoke(Remote, Method, Object[], long), it sets useNewInvoke and resolves the
 * two interface Method objects those calls pass. Otherwise calls fall back to newCall, writing the
 * arguments and reading the result by hand, and select the operation by its index into operations.
 * Both methods pass declared and runtime exceptions through unchanged and wrap any other checked
 * exception in UnexpectedException.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.processing.ble.EntityNotFoundException;
import com.melsaro.am.platform.processing.ble.FilterInvocationException;
import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.NoActiveModelException;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.ResultsFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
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
import java.util.List;
import java.util.Map;

public final class TrinityRemoteReadingInterfaceImpl_Stub extends
		RemoteStub implements TrinityRemoteReadingInterface, Remote {
	private static final long serialVersionUID = 2;

	/**
	 * Set by the static initializer. It is true only when the four-argument invoke exists and both
	 * Method lookups succeed, because a NoSuchMethodException from any of them resets it to false.
	 */
	private static boolean useNewInvoke;

	/**
	 * Resolved from the interface in the static initializer and read only on the useNewInvoke
	 * path.
	 */
	private static Method $method_applyFilter_0;

	/**
	 * Resolved alongside the applyFilter method and likewise read only when useNewInvoke is true.
	 */
	private static Method $method_getRawLastSample_1;

	/**
	 * Passed to newCall on the legacy path only, together with the operation index.
	 */
	private static final long interfaceHash = 4480848867088200668L;

	/**
	 * The legacy path selects entries by position: 0 for applyFilter and 1 for getRawLastSample.
	 * Reordering or inserting entries changes which remote method a call reaches.
	 */
	private static final Operation[] operations = {
			new Operation(
					"com.melsaro.am.platform.processing.ble.FilterResultsSet applyFilter(com.melsaro.am.platform.processing.ble.TrinityContextID, java.util.List, com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier, com.melsaro.am.platform.processing.ble.filtering.ResultsFilter)"),
			new Operation(
					"java.util.Map getRawLastSample(com.melsaro.am.platform.processing.ble.TrinityContextID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID, com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID)") };

	/**
	 * With this constructor ref stays unset, so the object must receive its reference, as
	 * RemoteObject deserialization provides, before any remote method is called.
	 */
	public TrinityRemoteReadingInterfaceImpl_Stub() {
		super();
	}

	/**
	 * Binds the proxy to the given reference, through which every call on it goes.
	 */
	public TrinityRemoteReadingInterfaceImpl_Stub(RemoteRef remoteRef) {
		super(remoteRef);
	}

	/**
	 * Arguments travel in declaration order on both paths. If the server returns another type, the
	 * cast of the reply to FilterResultsSet throws ClassCastException, which passes through as a
	 * runtime exception.
	 */
	public FilterResultsSet applyFilter(TrinityContextID $param_TrinityContextID_1,
			List $param_List_2, ResultIdentifier $param_ResultIdentifier_3,
			ResultsFilter $param_ResultsFilter_4) throws FilterInvocationException, NoActiveModelException,
			RemoteException {
		try {
			if (useNewInvoke) {
				// The array order must match the parameter order of the resolved Method. The
				// constant long is the operation identifier that RemoteRef.invoke takes with it.
				Object $result = ref.invoke(this, $method_applyFilter_0,
						new Object[] { $param_TrinityContextID_1,
								$param_List_2, $param_ResultIdentifier_3,
								$param_ResultsFilter_4 }, -5888812994898716085L);
				return (FilterResultsSet) $result;
			} else {
				// Selects entry 0 of operations. The returned call is in use until done is called
				// on it.
				RemoteCall remoteCall = ref.newCall(this,
						operations, 0, interfaceHash);
				try {
					// Any stream failure while writing is reported as MarshalException, a
					// RemoteException, so callers see it as a communication failure.
					ObjectOutput out = remoteCall.getOutputStream();
					out.writeObject($param_TrinityContextID_1);
					out.writeObject($param_List_2);
					out.writeObject($param_ResultIdentifier_3);
					out.writeObject($param_ResultsFilter_4);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				// Executes the call. Exceptions thrown by the server surface here and reach the
				// outer handlers.
				ref.invoke(remoteCall);
				FilterResultsSet $result;
				try {
					ObjectInput in = remoteCall.getInputStream();
					$result = (FilterResultsSet) in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					// Releases the call whether reading the reply succeeded or failed.
					ref.done(remoteCall);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (FilterInvocationException e) {
			throw e;
		} catch (NoActiveModelException e) {
			throw e;
		} catch (Exception e) {
			// Only checked exceptions outside the throws clause reach this point, for example
			// those the generic reflective invoke declares. Wrapping them keeps the method's
			// declared signature.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Works like applyFilter but uses operation index 1. The two CmdbObjectID arguments are sent
	 * in parameter order, entity before dimension.
	 */
	public Map getRawLastSample(TrinityContextID $param_TrinityContextID_1,
			CmdbObjectID $param_CmdbObjectID_2, CmdbObjectID $param_CmdbObjectID_3)
			throws EntityNotFoundException, NoActiveModelException, RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getRawLastSample_1,
						new Object[] { $param_TrinityContextID_1,
								$param_CmdbObjectID_2, $param_CmdbObjectID_3 },
						-2134819540844154181L);
				return (Map) $result;
			} else {
				RemoteCall remoteCall = ref.newCall(this,
						operations, 1, interfaceHash);
				try {
					ObjectOutput out = remoteCall.getOutputStream();
					out.writeObject($param_TrinityContextID_1);
					out.writeObject($param_CmdbObjectID_2);
					out.writeObject($param_CmdbObjectID_3);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(remoteCall);
				Map $result;
				try {
					ObjectInput in = remoteCall.getInputStream();
					// The reply is cast to a raw Map, so its key and value types are whatever the
					// server put in it.
					$result = (Map) in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(remoteCall);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (EntityNotFoundException e) {
			throw e;
		} catch (NoActiveModelException e) {
			throw e;
		} catch (Exception e) {
			// As in applyFilter, any undeclared checked exception is wrapped rather than leaked.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Class cache filled lazily by the static initializer through loadClass; each field is checked
	 * for null before it is loaded.
	 */
	static java.lang.Class remoteRefClass;
	static java.lang.Class remoteClass;
	static java.lang.Class methodClass;
	static java.lang.Class objectArrayClass;
	static java.lang.Class trinityRemoteReadingInterfaceClass;
	static java.lang.Class trinityContextIDClass;
	static java.lang.Class listClass;
	static java.lang.Class resultIdentifierClass;
	static java.lang.Class resultsFilterClass;
	static java.lang.Class cmdbObjectIDClass;

	static {
		// Probes for the four-argument invoke first. On a runtime without it, getMethod throws
		// NoSuchMethodException, which jumps to the catch and leaves the legacy path in use.
		try {
			Class refClass = remoteRefClass != null ? remoteRefClass
					: (remoteRefClass = loadClass("java.rmi.server.RemoteRef"));
			Class rClass = remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"));
			Class mClass = methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"));
			Class oaClass = objectArrayClass != null ? objectArrayClass
					: (objectArrayClass = loadClass("[Ljava.lang.Object;"));
			Class[] params = { rClass, mClass, oaClass, long.class };
			Class invokeRef = refClass;

			invokeRef.getMethod("invoke", params);

			// Set before the Method lookups, so a missing interface method also lands in the catch
			// below and reverts it to false.
			useNewInvoke = true;
			Class tClass = trinityRemoteReadingInterfaceClass != null ? trinityRemoteReadingInterfaceClass
					: (trinityRemoteReadingInterfaceClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.filter.TrinityRemoteReadingInterface"));
			Class tcClass = trinityContextIDClass != null ? trinityContextIDClass
					: (trinityContextIDClass = loadClass("com.melsaro.am.platform.processing.ble.TrinityContextID"));
			Class lClass = listClass != null ? listClass : (listClass = loadClass("java.util.List"));
			Class riClass = resultIdentifierClass != null ? resultIdentifierClass : (resultIdentifierClass = loadClass("com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier"));
			Class rfClass = resultsFilterClass != null ? resultsFilterClass : (resultsFilterClass = loadClass("com.melsaro.am.platform.processing.ble.filtering.ResultsFilter"));
			Class[] methParams0 = { tcClass, lClass, riClass, rfClass };

			// Looked up on the interface type with exact parameter types, so any signature change
			// in the interface makes this lookup fail and disables the reflective path.
			$method_applyFilter_0 = tClass.getMethod("applyFilter", methParams0);
			tClass = trinityRemoteReadingInterfaceClass != null ? trinityRemoteReadingInterfaceClass
					: (trinityRemoteReadingInterfaceClass = loadClass("com.melsaro.am.platform.processing.ble.core.impl.filter.TrinityRemoteReadingInterface"));
			tcClass = trinityContextIDClass != null ? trinityContextIDClass
					: (trinityContextIDClass = loadClass("com.melsaro.am.platform.processing.ble.TrinityContextID"));
			Class cbClass = cmdbObjectIDClass != null ? cmdbObjectIDClass
					: (cmdbObjectIDClass = loadClass("com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID"));
			cbClass = cmdbObjectIDClass != null ? cmdbObjectIDClass
					: (cmdbObjectIDClass = loadClass("com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID"));
			// The entity and dimension parameters share the CmdbObjectID type, so one Class fills
			// both slots.
			Class[] methParams1 = { tcClass, cbClass, cbClass };

			$method_getRawLastSample_1 = tClass.getMethod("getRawLastSample",
					methParams1);
		} catch (NoSuchMethodException e) {
			useNewInvoke = false;
		}
	}

	/**
	 * Turns a missing class into NoClassDefFoundError. That is an Error the NoSuchMethodException
	 * handler does not catch, so class initialization fails instead of falling back.
	 */
	static java.lang.Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

}
