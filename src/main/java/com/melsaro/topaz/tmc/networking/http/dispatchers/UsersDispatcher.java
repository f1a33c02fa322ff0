/*
 * Handles user-administration requests through anonymous BizProcessDispatcher templates passed to
 * doAll. setUserSettings answers every call with a fixed message. deleteUsers gathers a list of
 * user IDs from the request and deletes them through a UsersTBP, reporting status 1 on success or
 * status 0 with the failure response.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.users.UsersFactory;
import com.melsaro.topaz.tmc.bizprocess.users.UsersTBP;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.util.VariantMap;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

public class UsersDispatcher {
	/**
	 * Instance logger used when deleting users fails.
	 */
	private Category _category = Log4jCategoryFactory.getInstance(UsersDispatcher.class);

	public DispatcherResponse setUserSettings(final DispatcherParameters dpParams) {
		BizProcessDispatcher template= new BizProcessDispatcher(UsersDispatcher.class)
		{
			UsersTBP users= null;
			UserTBP user= null;
			UserTBP suUser= null;
			VariantMap inArgs;

			public String[] getNeededParams() {
				return new String[] { "apiargs" };
			}

			// Returns status 0 and a fixed message without calling any business process.
			public DispatcherResponse doCore(final DispatcherParameters paramList) throws Exception {
				return new DispatcherResponse(0, "setUserSettings API is deprecated");
			}

			// Each object is removed only when it is non-null.
			public void doFinally() {
				if (users != null) {
					removeEJBObject(users);
				}

				if (user != null) {
					removeEJBObject(user);
				}

				if (suUser != null) {
					removeEJBObject(suUser);
				}
			}
		};
		// do the real work in the template. we'll just be filling in
		// some details.
		return template.doAll(dpParams, "getUserSettings");
	}

	public DispatcherResponse deleteUsers(final DispatcherParameters dpParams) {
		DispatcherResponse ret = null;

		BizProcessDispatcher template = new BizProcessDispatcher(UsersDispatcher.class) {
			UsersTBP users = null;
			UserTBP user = null;
			UserTBP suUser = null;
			private static final String USER_ID_KEY_PREFIX = "userid";
			private static final String USERS_COUNT_KEY = "nusers";

			VariantMap inArgs;

			public String[] getNeededParams() {
				return new String[] { USERS_COUNT_KEY };
			}

			public DispatcherResponse doCore(final DispatcherParameters paramList) throws Exception {
				TMCResponse retTMC= null;
				int userIDs[];

				// The count under "nusers" and the keys starting with "userid" supply the IDs to
				// delete.
				userIDs = paramList.getIntArrayPrameters(USER_ID_KEY_PREFIX, USERS_COUNT_KEY);
				users = UsersFactory.create();

				retTMC = users.deleteUsers(userIDs);

				if (retTMC.isFailure()) {
					// The failure description is logged, and the whole TMCResponse is returned to
					// the caller.
					_category.error("Failed to delete users. " + ((TMCResponseFailure) retTMC).getDescription());
					return new DispatcherResponse(0, retTMC);
				}

				// Success is status 1 with the message "0".
				return new DispatcherResponse(1, "0");
			}

			public void doFinally() {
				// Releases the UsersTBP created in doCore.
				removeEJBObject(users);
				removeEJBObject(user);
				removeEJBObject(suUser);
			}

		};
		ret = template.doAll(dpParams, "deleteUsers");
		return ret;
	}
}
