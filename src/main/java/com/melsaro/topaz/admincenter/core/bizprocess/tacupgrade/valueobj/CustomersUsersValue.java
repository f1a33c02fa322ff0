/*
 * Pairs a user id with a customer id. The user id is fixed at construction, while the customer id
 * stays 0 until setCustomerId fills it in.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.valueobj;

import java.util.ArrayList;

public class CustomersUsersValue {
	private int userId = 0;
	private int customerId = 0;

	public CustomersUsersValue(int userId) {
		this.userId = userId;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * Builds one value per input user id, in input order, each with customer id 0; an empty array
	 * gives an empty result.
	 */
	public static CustomersUsersValue[] getCustmoerUsersValueArray(int[] usersId) {
		ArrayList list = new ArrayList(usersId.length);
		CustomersUsersValue cusList[] = new CustomersUsersValue[usersId.length];
		for (int i = 0; i < usersId.length; i++) {
			list.add(new CustomersUsersValue(usersId[i]));
		}
		return (CustomersUsersValue[]) list.toArray(cusList);
	}

	public String toString() {
		StringBuffer buff = new StringBuffer(50);
		buff.append("user_id=").append(userId).append("  |  ").append(
				"customer_id=").append(customerId);
		return buff.toString();
	}
}
