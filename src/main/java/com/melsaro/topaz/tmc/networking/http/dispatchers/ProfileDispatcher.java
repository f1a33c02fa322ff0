/*
 * Maps HTTP request handlers for profile operations onto calls to profile business objects and
 * turns each result into a DispatcherResponse made of a numeric code and a text body. Each public
 * method builds an anonymous BizProcessDispatcher and returns the result of its doAll. In that
 * dispatcher, getNeededParams names the request parameters, doCore reads them and calls one
 * business method, and doFinally receives the object doCore created. Most handlers create a
 * ProfileTBP through ProfileFactory, and the lock-status handler creates a ProfilesTBP through
 * ProfilesFactory. The object is kept in a field of the anonymous instance so that doCore and
 * doFinally share it. List results arrive as XML elements and are rendered by ResultSetUtil
 * through a column-to-field name map, while createTransList and _getLockStatusFromXml hold the
 * longer request and XML parsing.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazScript;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.FailureInfo;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCStringResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has no instance fields, only static name constants, so each call builds a fresh dispatcher and
 * no business object is shared between requests.
 */
public class ProfileDispatcher {

	// #########################################################
	// interface requests:
	// #########################################################

	public DispatcherResponse addAction(final DispatcherParameters paramList) {
		// The text given to doAll names the handler; the created profile is stored in this
		// anonymous instance's own field so that doFinally can reach it.
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_ADDACTION = { SESSION_ID_KEY,
						HOST_NAME_KEY, ACTION_KEY };
				return NEEDED_PARAMS_ADDACTION;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				String sessionId = paramList.getParameter(SESSION_ID_KEY);
				String hostName = paramList.getParameter(HOST_NAME_KEY);
				String groupName = paramList.getParameter(GROUP_NAME_KEY);
				String action = paramList.getParameter(ACTION_KEY);

				// Both sessionid and action go through Integer.parseInt, so non-numeric text
				// throws before any business call and the profile field is then still null.
				profile = ProfileFactory.create(Integer
						.parseInt(sessionId));
				TMCResponse retTMC = profile.addAction(hostName, groupName,
						Integer.parseInt(action));
				// Success sends String.valueOf of the return value. Failure casts the response to
				// TMCResponseFailure, logs its description and sends that text, still with code 0,
				// so a client can tell failure apart only by the body.
				if (retTMC.isSuccess()) {
					ret = new DispatcherResponse(0,
							String.valueOf(retTMC.getRetVal()));
				} else {
					String err = ((TMCResponseFailure) retTMC).getDescription();
					_cat.error(err);
					ret = new DispatcherResponse(0, err);
				}

				return ret;
			}

			// Passes the stored profile to removeEJBObject; if doCore failed before the factory
			// call, the field still holds null.
			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "addAction");
	}

	public DispatcherResponse deleteAction(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_DELETEACTION = { SESSION_ID_KEY,
						HOST_NAME_KEY };
				return NEEDED_PARAMS_DELETEACTION;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				String sessionId = paramList.getParameter(SESSION_ID_KEY);
				String hostName = paramList.getParameter(HOST_NAME_KEY);
				String groupName = paramList.getParameter(GROUP_NAME_KEY);

				profile = ProfileFactory.create(Integer
						.parseInt(sessionId));
				TMCResponse retTMC = profile
						.deleteAction(hostName, groupName);
				if (retTMC.isSuccess()) {
					// The success value is cast to String rather than converted, so here the
					// business call must return a String.
					ret = new DispatcherResponse(0,
							(String) retTMC.getRetVal());
				} else {
					// if no action was deleted - don't show
					// an error message on client side
					TMCResponseFailure failResp = (TMCResponseFailure) retTMC;
					// Only failure ID -7 is mapped, and it gets the body "0"; any other ID logs
					// its description and sends it with code 0.
					if (failResp.getID() == -7L) {
						ret = new DispatcherResponse(0, "0");
					} else {
						String err = failResp.getDescription();
						_cat.error(err);
						ret = new DispatcherResponse(0, err);
					}
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "deleteAction");
	}

	/**
	 * The profile id comes from the sessionid parameter even though the local variable is named
	 * profileId.
	 */
	public DispatcherResponse deleteGroup(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_DELETEGROUP = { SESSION_ID_KEY,
						GROUP_NAME_KEY };
				return NEEDED_PARAMS_DELETEGROUP;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				String profileId = paramList.getParameter(SESSION_ID_KEY);
				String groupName = paramList.getParameter(GROUP_NAME_KEY);

				profile = ProfileFactory.create(Integer
						.parseInt(profileId));
				TMCResponse retTMC = profile.deleteGroup(groupName);
				// Success always sends "0" (String.valueOf(0L)), whatever value deleteGroup
				// returned.
				if (retTMC.isSuccess()) {
					ret = new DispatcherResponse(0, String
							.valueOf(0L));
				} else {
					String err = ((TMCResponseFailure) retTMC).getDescription();
					_cat.error(err);
					ret = new DispatcherResponse(0, err);
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "deleteGroup");
	}

	/**
	 * Still lists groupname and sessionid as needed, but doCore ignores them and answers every
	 * call with a fixed text and code 0; nothing is created, so doFinally is empty.
	 */
	public DispatcherResponse addGroup(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_ADDGROUP = { GROUP_NAME_KEY,
						SESSION_ID_KEY };
				return NEEDED_PARAMS_ADDGROUP;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = new DispatcherResponse( 0, "setGroup API is not supported any more" );
				return ret;
			}

			public void doFinally() {
			}
		}.doAll(paramList, "addGroup");
	}

	public DispatcherResponse appendScript(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_ADDSCRIPT = { SCRIPT_NAME_KEY,
						SCRIPT_DATA_KEY, SESSION_ID_KEY, COMMIT_KEY };
				return NEEDED_PARAMS_ADDSCRIPT;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				String scriptName = paramList.getParameter(SCRIPT_NAME_KEY);
				String scriptData = paramList.getParameter(SCRIPT_DATA_KEY);
				String sessionId = paramList.getParameter(SESSION_ID_KEY);
				// commit falls back to "1" when absent, and only the exact text "1" means true, so
				// "true" or "01" both give false.
				String strCommit = paramList.getParameter(COMMIT_KEY, "1");
				final boolean commit = strCommit.equals("1");
				_cat.debug("commit is set to:" + (commit ? "true" : "false"));

				profile = ProfileFactory.create(Integer
						.parseInt(sessionId));
				TMCResponse retTMC = profile.appendScript(scriptName,
						scriptData, commit);
				String strRet;
				if (retTMC.isSuccess()) {
					// The success value must be an Integer, and 0 is reported as 1: a result of 0
					// sends "1", a result of 4 sends "4". A failure sends its numeric ID instead
					// of a description, still with code 0.
					Integer i = (Integer) retTMC.getRetVal();
					if (0 == i.intValue()) {
						i = new Integer(1);
					}
					strRet = i.toString();
				} else {
					strRet = Long.toString(((TMCResponseFailure) retTMC).getID());
				}
				ret = new DispatcherResponse(0, strRet);

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "appendScript");
	}

	public DispatcherResponse deleteScript(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_DELETESCRIPT = { SCRIPT_NAME_KEY,
						SESSION_ID_KEY };
				return NEEDED_PARAMS_DELETESCRIPT;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				String scriptName = paramList.getParameter(SCRIPT_NAME_KEY);
				String sessionId = paramList.getParameter(SESSION_ID_KEY);

				profile = ProfileFactory.create(Integer
						.parseInt(sessionId));
				// deleteScript returns a TMCIntegerResponse, which offers getDescription itself,
				// so the failure path needs no cast.
				TMCIntegerResponse retTMC = profile
						.deleteScript(scriptName);
				if (retTMC.isSuccess()) {
					ret = new DispatcherResponse(0, String
							.valueOf(retTMC.getRetVal()));
				} else {
					ret = new DispatcherResponse(0, retTMC
							.getDescription());
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "deleteScript");
	}

	public DispatcherResponse getProfileStatus(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_GETPROFILESTATUS = { LAST_ID_KEY,
						SESSION_ID_KEY };
				return NEEDED_PARAMS_GETPROFILESTATUS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				// lastid is read through getParameterInt with 0 as its default argument, unlike
				// sessionid on the next line, which later goes through Integer.parseInt.
				int lastId = paramList.getParameterInt(LAST_ID_KEY, 0);
				String sessionId = paramList.getParameter(SESSION_ID_KEY);

				profile = ProfileFactory.create(Integer
						.parseInt(sessionId));
				TMCStringResponse retTMC = profile
						.getProfileStatus(lastId);
				// TMCStringResponse carries its text in getString on success and in getDescription
				// on failure, and both go out with code 0.
				if (retTMC.isSuccess()) {
					ret = new DispatcherResponse(0, retTMC
							.getString());
				} else {
					ret = new DispatcherResponse(0, retTMC
							.getDescription());
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "getProfileStatus");
	}

	/**
	 * Needs no parameters, answers every call with a fixed text and creates no business object.
	 */
	public DispatcherResponse setProfileUsers(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_SETPROFILEUSERS = {};
				return NEEDED_PARAMS_SETPROFILEUSERS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = new DispatcherResponse(0, "setProfileUsers API is deprecated");

				return ret;
			}

			public void doFinally() {
			}
		}.doAll(paramList, "setProfileUsers");
	}

	public DispatcherResponse associateScriptProfWithSm(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_ASSOCIATESCRIPTPROFWITHSM = {
						SM_PROFILE_ID, PROFILE_ID_KEY };
				return NEEDED_PARAMS_ASSOCIATESCRIPTPROFWITHSM;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				// Unlike most handlers, the profile id comes from profileid rather than sessionid,
				// and sm_profileid supplies the second id; both must be integer text for parseInt.
				String smProfileId = paramList.getParameter(SM_PROFILE_ID);
				String profileId = paramList.getParameter(PROFILE_ID_KEY);

				profile = ProfileFactory.create(Integer
						.parseInt(profileId));
				TMCIntegerResponse retTMC = profile
						.associateScriptProfWithSm(Integer.parseInt(smProfileId));
				// Success sends "0" whatever the business call returned.
				if (retTMC.isSuccess()) {
					ret = new DispatcherResponse(0, String
							.valueOf(0L));
				} else {
					ret = new DispatcherResponse(0, retTMC
							.getDescription());
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "associateScriptProfWithSm");
	}

	public DispatcherResponse getProfileLockStatus( final DispatcherParameters paramList )
	{
        return new BizProcessDispatcher(ProfileDispatcher.class)
        {
            public String[] getNeededParams()
            {
                final String[] NEEDED_PARAMS_GETPROFILELOCKSTATUS = { SESSION_ID_KEY };
                return NEEDED_PARAMS_GETPROFILELOCKSTATUS;
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception
            {
				DispatcherResponse ret = null;
				// ProfilesTBP takes an array of profile ids, so the single sessionid value (read
				// with default argument 0) is wrapped in a one-element array.
				int sessionId = paramList.getParameterInt(SESSION_ID_KEY, 0);
				profiles = ProfilesFactory.create();
				int [] profileList = { sessionId };
				TMCResponse retTMC = profiles.getLockStatus( profileList );
				// On failure the return value, not the response, is cast to FailureInfo to get the
				// description. The success value is an XML element that _getLockStatusFromXml
				// reduces to one status text.
				if ( retTMC.isSuccess() )
				{
					String lockStatus = _getLockStatusFromXml( (Element) retTMC.getRetVal() );
					ret = new DispatcherResponse(0, lockStatus);
				}
				else
					ret = new DispatcherResponse(0, ((FailureInfo) retTMC.getRetVal()).getDescription());
                return ret;
            }

            public void doFinally()
            {
				removeEJBObject( profiles );
            }

            private ProfilesTBP profiles = null;
        }.doAll(paramList, "getProfileLockStatus");
	}

	public DispatcherResponse showActions(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_SHOWACTIONS = { SESSION_ID_KEY };
				return NEEDED_PARAMS_SHOWACTIONS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception
			{
				DispatcherResponse ret = null;
				String sessionId = paramList.getParameter(SESSION_ID_KEY);

				profile = ProfileFactory.create(Integer
						.parseInt(sessionId));
				TMCResponse retTMC = profile.getActionList();
				if (retTMC.isSuccess()) {
					Element rslt = (Element) retTMC.getRetVal();
					// Keys are result-set column names and values are the field names the client
					// sees; for example, column A_HOSTNAME is published as hostname when
					// ResultSetUtil.resultSetXML2TopazTable renders the rows.
					HashMap fieldNames = new HashMap(4);
					fieldNames.put("A_HOSTNAME", "hostname");
					fieldNames.put("G_NAME", "groupname");
					fieldNames.put("A_ID", "actionid");
					fieldNames.put("A_ACTION", "action");
					StringBuffer sb = ResultSetUtil.resultSetXML2TopazTable(rslt, null, fieldNames, _cat);
					ret = new DispatcherResponse(0, sb.toString());
				} else {
					// The list handlers answer a failure with code 1 and String.valueOf of the raw
					// return value, whereas the mutating handlers keep code 0 and send a
					// description.
					ret = new DispatcherResponse(1, String
							.valueOf(retTMC.getRetVal()));
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "showActions");
	}

	// Lists the profile's actions without their groups.
	public DispatcherResponse showActionsWithNoGroups(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				// SESSION_ID resolves to this anonymous class's own field "session_id", so this
				// handler expects a different parameter name from the "sessionid" used by
				// showActions.
				final String[] NEEDED_PARAMS_SHOWACTIONS_WHEN_NO_GROUPS = { SESSION_ID };
				return NEEDED_PARAMS_SHOWACTIONS_WHEN_NO_GROUPS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception
			{
				DispatcherResponse ret = null;
				int sessionId = paramList.getParameterInt(SESSION_ID, 0);

				// An exception from the factory is caught and answered with a single space under
				// code 0, so the client gets no error text; the profile field stays null for
				// doFinally.
				try {
					profile = ProfileFactory.create(sessionId);

				} catch (Exception e) {
					return new DispatcherResponse(0, " ");
				}

				TMCResponse retTMC = profile.getActionListWithNoGroups();
				if (retTMC.isSuccess()) {
					Element rslt = (Element) retTMC.getRetVal();
					HashMap fieldNames = new HashMap(3);
					fieldNames.put("A_HOSTNAME", "hostname");
					fieldNames.put("A_ID", "actionid");
					fieldNames.put("A_ACTION", "action");
					StringBuffer sb = ResultSetUtil.resultSetXML2TopazTable(rslt, null, fieldNames, _cat);
					ret = new DispatcherResponse(0, sb.toString());
				} else {
					ret = new DispatcherResponse(1, String
							.valueOf(retTMC.getRetVal()));
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
			// The parameter name for the profile id in this handler only; as a compile-time
			// constant it is available whenever getNeededParams runs.
			final String SESSION_ID = "session_id";
		}.doAll(paramList, "showActionsWithNoGroups");
	}

	public DispatcherResponse getProfileName(final DispatcherParameters paramList) {
		BizProcessDispatcher adapter = new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS = { SESSION_ID_KEY };
				return NEEDED_PARAMS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				TMCResponse retTMC;
				int sessionId = paramList.getParameterInt(SESSION_ID_KEY, 0);

				try {
					profile = ProfileFactory.create(sessionId);

				} catch (Exception e) {
					// A factory failure is answered with a single space and code 0, as in
					// showActionsWithNoGroups.
					return new DispatcherResponse(0, " ");
				}

				retTMC = profile.getProfileName();

				DispatcherResponse ret;
				if (retTMC.isSuccess()) {
					ret = new DispatcherResponse(0,
							(String) retTMC.getRetVal());
				} else {
					// Failure sends the failure object's toString rather than its description.
					ret = new DispatcherResponse(0,
							((TMCResponseFailure) retTMC).toString());
				}
				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			// Shadows the class-level SESSION_ID_KEY inside this anonymous class, so both
			// getNeededParams and doCore look up "session_id", not "sessionid".
			private final String SESSION_ID_KEY = "session_id";
			ProfileTBP profile;
		};

		return adapter.doAll(paramList, "getProfileName");
	}

	public DispatcherResponse getAssociatedAIMsProfileId(final DispatcherParameters paramList) {
		BizProcessDispatcher adapter = new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS = { SESSION_ID_KEY };
				return NEEDED_PARAMS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				TMCResponse retTMC;
				int sessionId = paramList.getParameterInt(SESSION_ID_KEY, 0);

				try {
					profile = ProfileFactory.create(sessionId);

				} catch (Exception e) {
					// A factory failure answers "-1", the same text passed as the second argument
					// of getProfileSystemKey below.
					return new DispatcherResponse(0, "-1");
				}

				// Reads the profile's system key named SMSessionID; on success the value, which
				// must be a String, becomes the body.
				retTMC = profile.getProfileSystemKey("SMSessionID", "-1");

				DispatcherResponse ret;
				if (retTMC.isSuccess()) {
					ret = new DispatcherResponse(0,
							(String) retTMC.getRetVal());
				} else {
					ret = new DispatcherResponse(0,
							((TMCResponseFailure) retTMC).toString());
				}
				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			// Shadows the class constant, so this handler reads the profile id from
			// "trans_session_id".
			private final String SESSION_ID_KEY = "trans_session_id";
			ProfileTBP profile;
		};

		return adapter.doAll(paramList, "getAssociatedAIMsProfileId");
	}
	
	public DispatcherResponse showScripts(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_SHOWSCRIPT = { SESSION_ID_KEY };
				return NEEDED_PARAMS_SHOWSCRIPT;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				String sessionId = paramList.getParameter(SESSION_ID_KEY);

				profile = ProfileFactory.create( Integer.parseInt(sessionId));

				TMCResponse retTMC = profile.getScriptList();
				if (retTMC.isSuccess()) {
					Element rslt = (Element) retTMC.getRetVal();
					HashMap fieldNames = new HashMap( 5 );
					fieldNames.put("SC_ID", "scriptid");
					fieldNames.put("SC_NAME", "scriptname");
					fieldNames.put("SC_CRC", "scriptcrc");
					fieldNames.put("SC_UPDATETIME", "scriptupdatetime");
					fieldNames.put("SC_BP_REPOSITORY_ID", "scriptbprepositoryid");
					StringBuffer sb = new StringBuffer();

					// The converter returns its own buffer, and that buffer becomes the response
					// body.
					sb = ResultSetUtil.resultSetXML2TopazTable(rslt, null, fieldNames, _cat);
					ret = new DispatcherResponse( 0, sb.toString() );
				} else {
					// Failure sends the failure object's toString with code 1.
					TMCResponseFailure failure = (TMCResponseFailure) retTMC;
					ret = new DispatcherResponse( 1, String.valueOf( failure.toString() ) );
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "showScripts");
	}

	public DispatcherResponse showScriptTransactions(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_SHOWSCRIPTTRANS = {
						SESSION_ID_KEY, SCRIPT_NAME_KEY };
				return NEEDED_PARAMS_SHOWSCRIPTTRANS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				// sessionid is read through getParameterInt with default argument 0 rather than
				// Integer.parseInt, and the script name is passed straight to getScriptTransList.
				int sessionId = paramList.getParameterInt(SESSION_ID_KEY, 0);
				profile = ProfileFactory.create(sessionId);
				TMCResponse retTMC = profile
						.getScriptTransList(paramList.getParameter(SCRIPT_NAME_KEY));
				if (retTMC.isSuccess()) {
					Element rslt = (Element) retTMC.getRetVal();
					HashMap fieldNames = new HashMap(11);
					// Only the first four columns are renamed to lower case; the rest keep their
					// upper-case column names as field names.
					fieldNames.put("TRANSACTION_NAME", "transaction_name");
					fieldNames.put("TRANSACTION_ANALYSIS", "transaction_analysis");
					fieldNames.put("RANK_1_FROM", "rank_1_from");
					fieldNames.put("RANK_1_TO", "rank_1_to");
					fieldNames.put("T_TIME_OUT", "T_TIME_OUT");
					fieldNames.put("ST_TXORDER", "ST_TXORDER");
					fieldNames.put("SESSION_ID", "SESSION_ID");
					fieldNames.put("TRANSACTION_ID", "TRANSACTION_ID");
					fieldNames.put("T_SINGLE_URL_TX_URL", "T_SINGLE_URL_TX_URL");
					fieldNames.put("T_TRANSACTION_DESC", "T_TRANSACTION_DESC");
					
					StringBuffer sb = ResultSetUtil.resultSetXML2TopazTable( rslt, null, fieldNames, _cat );
					ret = new DispatcherResponse( 0, sb.toString() );
				} else {
					ret = new DispatcherResponse(1,String.valueOf(
									retTMC.getRetVal()));
				}
				return ret;
			}

			public void doFinally() {
				removeEJBObject( profile );
			}

			private ProfileTBP profile;
		}.doAll(paramList, "showScriptTransactions");
	}

	public DispatcherResponse updateProfileActions(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_UPDATEPROFILEACTIONS = {
						SESSION_ID_KEY, ACTION_KEY };
				return NEEDED_PARAMS_UPDATEPROFILEACTIONS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				String sessionId = paramList.getParameter(SESSION_ID_KEY);
				// The action parameter is the single integer passed to updateProfileActions.
				String actionId = paramList.getParameter(ACTION_KEY);

				profile = ProfileFactory.create(Integer
						.parseInt(sessionId));
				TMCResponse retTMC = profile
						.updateProfileActions(Integer.parseInt(actionId));
				// On success the return value is read as a Long and sent. A failed call sends its
				// description.
				if (retTMC.isSuccess()) {
					ret = new DispatcherResponse(0,
							((Long) retTMC.getRetVal()).toString());
				} else {
					ret = new DispatcherResponse(0, ((TMCResponseFailure) retTMC).getDescription());
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "updateProfileActions");
	}

	public DispatcherResponse updateAction(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_UPDATEPROFILEACTIONS = {
						SESSION_ID_KEY, ACTION_KEY, ACTION_ID_KEY };
				return NEEDED_PARAMS_UPDATEPROFILEACTIONS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				String sessionId = paramList.getParameter(SESSION_ID_KEY);
				// actionid selects the action to change and action gives its new integer value;
				// they are passed to updateAction in that order.
				String actionId = paramList.getParameter(ACTION_ID_KEY);
				String action = paramList.getParameter(ACTION_KEY);

				profile = ProfileFactory.create(Integer
						.parseInt(sessionId));
				TMCResponse retTMC = profile.updateAction(Integer
						.parseInt(actionId), Integer.parseInt(action));
				// Success sends String.valueOf of the return value, so any return type is accepted
				// here, unlike updateProfileActions.
				if (retTMC.isSuccess()) {
					ret = new DispatcherResponse(0, String
							.valueOf(retTMC.getRetVal()));
				} else {
					ret = new DispatcherResponse(0, ((TMCResponseFailure) retTMC).getDescription());
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "updateAction");
	}

	public DispatcherResponse uploadScript(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_ADDSCRIPT = { SCRIPT_NAME_KEY,
						SCRIPT_CRC_KEY, SCRIPT_DATA_KEY, SESSION_ID_KEY };
				return NEEDED_PARAMS_ADDSCRIPT;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				String scriptName = paramList.getParameter(SCRIPT_NAME_KEY);
				String scriptCrc = paramList.getParameter(SCRIPT_CRC_KEY);
				String scriptData = paramList.getParameter(SCRIPT_DATA_KEY);
				String sessionId = paramList.getParameter(SESSION_ID_KEY);
				// scriptbprepositoryid is optional with an empty-string default. commit falls back
				// to "1", and only the exact text "1" means true, as in appendScript.
				String bpRepositoryId = paramList.getParameter(SCRIPT_BP_REPOSITORY_ID_KEY, "");
				String strCommit = paramList.getParameter(COMMIT_KEY, "1");
				final boolean commit = strCommit.equals("1");

				_cat.debug("commit is set to:" + (commit ? "true" : "false"));

				profile = ProfileFactory.create(Integer.parseInt(sessionId));
				TMCResponse retTMC = profile.uploadScript(scriptName, scriptCrc, scriptData, bpRepositoryId, commit);
				String strRet;
				if (retTMC.isSuccess()) {
					// Uses the same result mapping as appendScript: a success value of 0 is sent
					// as "1", other values as they are, and a failure sends its numeric ID.
					Integer i = (Integer) retTMC.getRetVal();
					if (0 == i.intValue()) {
						i = new Integer(1);
					}

					strRet = i.toString();
				} else {
					strRet = Long.toString(((TMCResponseFailure) retTMC).getID());
				}
				ret = new DispatcherResponse(0, strRet);

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "uploadScript");
	}

	public DispatcherResponse downloadScript(final DispatcherParameters paramList) {
		BizProcessDispatcher adapter = new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS = { SESSION_ID_KEY, SCRIPT_NAME_KEY };
				return NEEDED_PARAMS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret;
				TMCResponse retTMC;
				String scriptName = paramList.getParameter(SCRIPT_NAME_KEY);
				int sessionId = paramList.getParameterInt(SESSION_ID_KEY, 0);

				profile = ProfileFactory.create(sessionId);
				retTMC = profile.getScript(scriptName);
				if (retTMC.isSuccess()) {
					TopazScript script = (TopazScript) retTMC.getRetVal();
					// The capacity is only a starting size; the fixed parts add 28 characters
					// around the script data, so the buffer grows as needed.
					StringBuffer sbRet = new StringBuffer(script.getScriptData().length() + 20);
					// The body is three lines, each ending in <BR>: the header "1^**^1", the field
					// name scriptdata, then the raw script data.
					sbRet.append("1").append("^**^").append("1").append("<BR>");
					sbRet.append("scriptdata").append("<BR>");
					sbRet.append(script.getScriptData()).append("<BR>");
					
					ret = new DispatcherResponse(0, sbRet.toString());
				} else {
					// Failure sends the failure object's toString with code 0.
					ret = new DispatcherResponse(0, ((TMCResponseFailure) retTMC).toString());
				}
				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			// These fields shadow the class constants but hold the same texts, so the parameter
			// names stay sessionid and scriptname.
			private final String SESSION_ID_KEY = "sessionid";
			private final String SCRIPT_NAME_KEY = "scriptname";
			ProfileTBP profile;
		};

		return adapter.doAll(paramList, "saveScriptTransactions");
	}

	public DispatcherResponse saveScriptTransactions(final DispatcherParameters paramList) {
		BizProcessDispatcher adapter = new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS = { SESSION_ID_KEY, SCRIPT_NAME_KEY };
				return NEEDED_PARAMS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret;
				String scriptName = paramList.getParameter(SCRIPT_NAME_KEY);
				int sessionId = paramList.getParameterInt(SESSION_ID_KEY, 0);

				profile = ProfileFactory.create( sessionId );
				// createTransList reads the numbered transaction parameters from the same request
				// and passes an empty array when t1 is empty.
				TMCResponse retTMC = profile.saveScriptTransactions( scriptName, createTransList( paramList, _cat ) );
				if (retTMC.isSuccess())
				{
					// Success sends String.valueOf of the return value with code 0.
					ret = new DispatcherResponse(0, String.valueOf( retTMC.getRetVal() ) );
				} else
					ret = new DispatcherResponse(0, ((TMCResponseFailure) retTMC).toString());
				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			// These shadow the class constants with identical texts; createTransList, being an
			// outer method, reads the class-level sessionid, which has the same value.
			private final String SESSION_ID_KEY = "sessionid";
			private final String SCRIPT_NAME_KEY = "scriptname";
			ProfileTBP profile;
		};

		return adapter.doAll(paramList, "saveScriptTransactions");
	}

	public DispatcherResponse showGroups(final DispatcherParameters paramList) {
		return new BizProcessDispatcher(ProfileDispatcher.class) {
			public String[] getNeededParams() {
				final String[] NEEDED_PARAMS_SHOWGROUPS = { SESSION_ID_KEY };
				return NEEDED_PARAMS_SHOWGROUPS;
			}

			public DispatcherResponse doCore(DispatcherParameters paramList)
					throws Exception {
				DispatcherResponse ret = null;
				String sessionId = paramList.getParameter(SESSION_ID_KEY);

				profile = ProfileFactory.create(Integer
						.parseInt(sessionId));
				TMCResponse retTMC = profile.getGroupList();
				if (retTMC.isSuccess()) {
					Element rslt = (Element) retTMC.getRetVal();
					// Twelve columns are renamed, some to mixed case such as G_BROWSERID to
					// G_BrowserID; the HashMap capacity of 10 is only a starting size.
					HashMap fieldNames = new HashMap(10);
					fieldNames.put("G_ID", "groupid");
					fieldNames.put("G_NAME", "groupname");
					fieldNames.put("G_SCHEDULE", "schedulename");
					fieldNames.put("G_SCRIPTSLIST", "scripts");
					fieldNames.put("G_ACTION", "groupaction");
					fieldNames.put("ORGANIZATION_NAME", "organizationname");
					fieldNames.put("G_ISPID", "G_ISPID");
					fieldNames.put("G_BROWSERID", "G_BrowserID");
					fieldNames.put("G_CONNECTIONMODEID", "G_ConnectionModeID");
					fieldNames.put("G_UPDATEDTIME", "G_UpdatedTime");
					fieldNames.put("G_DIALUP_CONN_NAME", "G_DialupConnName");
					fieldNames.put("G_USE_DIALUP", "G_UseDialup");
					
					StringBuffer sb = ResultSetUtil.resultSetXML2TopazTable(rslt, null, fieldNames, _cat);
					ret = new DispatcherResponse(0,
							sb.toString());
				} else {
					ret = new DispatcherResponse(1, String
							.valueOf(retTMC.getRetVal()));
				}

				return ret;
			}

			public void doFinally() {
				removeEJBObject(profile);
			}

			private ProfileTBP profile = null;
		}.doAll(paramList, "showGroups");
	}

	/**
	 * Builds TopazTransaction objects from numbered parameter groups: t1, ta1,
	 * threshold_rank1_from1, threshold_rank1_to1 and timeout1, then t2 and so on, stopping at the
	 * first index whose name is empty.
	 */
	private TopazTransaction [] createTransList(DispatcherParameters paramList, final Category TabupLog)
    {
		final String sBaseName = "t";
		final String sBaseAnalysis = "ta";
		final String sBaseIndex = "txindex";
		final String sBaseRank1From = "threshold_rank1_from";
		final String sBaseRank1to = "threshold_rank1_to";
		final String sBaseTimeout = "timeout";
		
		String currNameKey = null;
		String currAnalysisKey = null;
		String currRankFromKey = null;
		String currRankToKey = null;
		String currTimeoutKey = null;

		ArrayList transList = new ArrayList();
		
		// Numbering starts at 1, so parameter t0 is never read.
		int counter = 1; // start with 1, not 0.
		// Every transaction gets the same profile id, read from sessionid with default argument 0.
		int profileID = paramList.getParameterInt(SESSION_ID_KEY, 0);

		TopazTransaction transaction = null;
		
		String transNameValue;
        do
		{
			currNameKey = sBaseName + counter;
			currAnalysisKey = sBaseAnalysis + counter;
			currRankFromKey = sBaseRank1From + counter;
			currRankToKey = sBaseRank1to + counter;
			currTimeoutKey = sBaseTimeout + counter;

            // get value and append new Transaction to the list.
			transNameValue = paramList.getParameter(currNameKey);
			// Example: with t1="Login", t2="Search" and t3 empty, passes 1 and 2 add transactions
			// and pass 3 adds nothing and ends the loop, giving two entries; a t4 after the empty
			// t3 is never read.
			if (transNameValue.length() > 0 )
			{
				// Absent numbers use default arguments of 0 for the analysis and -1 for both rank
				// bounds and the timeout.
				int transAnalysisValue = paramList.getParameterInt(currAnalysisKey, 0); 
				int rank1fromValue = paramList.getParameterInt(currRankFromKey, -1);
				int rank1toValue = paramList.getParameterInt(currRankToKey, -1);
				int timeoutValue = paramList.getParameterInt(currTimeoutKey, -1);

				transaction = new TopazTransaction( profileID, 0, transNameValue, transAnalysisValue, rank1fromValue, rank1toValue, timeoutValue );
                
				// The guard skips building the long debug text when debug logging is off.
				if (TabupLog.isDebugEnabled())
				{
					TabupLog.debug("createTransList:: created TopazTx object for: transName=" + transNameValue +
						", transAnalysis=" + transAnalysisValue + ", rank1from=" + rank1fromValue + ", rank1to=" +
						rank1toValue + ", timeout=" + timeoutValue);
				}

				transList.add(transaction);
            }
            counter++;

        }  while (transNameValue.length() > 0 );
        
        if (transList.size() > 0)
		{
			// Create an array of TopazTransaction objects and copy the list into it.
			TopazTransaction[] trans = new TopazTransaction[transList.size()];
			// toArray copies into the given array, whose length equals the list size, and returns
			// that same array.
			return (TopazTransaction[]) transList.toArray(trans);
		}
		
        // No transactions were given: return an array of zero size.
        return (new TopazTransaction[0]);
	}
	
    /**
     * Scans only the direct children of the element and returns the LE_LOCKED_STATUS attribute of
     * the first child named ROW, ignoring any later ROW. With no ROW child the result is "0"; a
     * ROW without that attribute gives the empty string, which DOM getAttribute returns for an
     * absent attribute.
     */
    private String _getLockStatusFromXml( Element profileStatus )
	{
		NodeList profileNodes = profileStatus.getChildNodes();
		for ( int i = 0; i < profileNodes.getLength(); i++ )
		{
			Node profileNode = profileNodes.item( i );
			// The name comparison is exact and case-sensitive, and text nodes between elements are
			// passed over because their node name is "#text".
			if ( profileNode.getNodeName().equals( "ROW" ) )
			{
				return ((Element) profileNode).getAttribute( "LE_LOCKED_STATUS" );
			}
		}

		// no ROW element found
		return "0";
	}

	/**
	 * Request parameter names shared by the handlers; an anonymous dispatcher that declares a
	 * field of the same name uses its own value inside that class instead.
	 */
	private final static String SESSION_ID_KEY = "sessionid";
	private final static String HOST_NAME_KEY = "hostname";
	private final static String GROUP_NAME_KEY = "groupname";
	private final static String SCRIPT_NAME_KEY = "scriptname";
	private final static String ACTION_KEY = "action";
	private final static String SCRIPT_DATA_KEY = "scriptdata";
	private final static String SCRIPT_CRC_KEY = "scriptcrc";
	private final static String LAST_ID_KEY = "lastid";
	/**
	 * Used only by associateScriptProfWithSm, which takes the profile id from this parameter
	 * instead of sessionid.
	 */
	private final static String PROFILE_ID_KEY = "profileid";
	private final static String SM_PROFILE_ID = "sm_profileid";
	/**
	 * Read by appendScript and uploadScript with "1" as the default, where only the exact text "1"
	 * means commit.
	 */
	private final static String COMMIT_KEY = "commit";
	private final static String SCRIPT_BP_REPOSITORY_ID_KEY = "scriptbprepositoryid";
	/**
	 * Used only by updateAction, to name the action being changed, while ACTION_KEY carries its
	 * new value.
	 */
	private final static String ACTION_ID_KEY = "actionid";
}
