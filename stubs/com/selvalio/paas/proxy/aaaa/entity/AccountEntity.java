/*
 * Stand-in for the 4A service's account of a user.
 */
package com.selvalio.paas.proxy.aaaa.entity;

public class AccountEntity {
	private String accountId;
	private int cloudAccountId;

	public AccountEntity(String accountId, int cloudAccountId) {
		this.accountId = accountId;
		this.cloudAccountId = cloudAccountId;
	}

	public String getAccountId() {
		return accountId;
	}

	public int getCloudAccountId() {
		return cloudAccountId;
	}
}
