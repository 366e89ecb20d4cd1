/*
 * Stand-in for the SSO client utilities: the user info that the SSO's check auth answers.
 */
package com.sso.hp.utils;

public class UserEntry {
	private String userid;
	private String empName;
	private String commpanyName;
	private String deptName;
	private String mail;

	public UserEntry(String userid, String empName, String commpanyName, String deptName, String mail) {
		this.userid = userid;
		this.empName = empName;
		this.commpanyName = commpanyName;
		this.deptName = deptName;
		this.mail = mail;
	}

	public String getUserid() {
		return userid;
	}

	public String getEmpName() {
		return empName;
	}

	public String getCommpanyName() {
		return commpanyName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getMail() {
		return mail;
	}
}
