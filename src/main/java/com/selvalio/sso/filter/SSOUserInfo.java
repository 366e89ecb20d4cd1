/*
 * Serializable bean holding one signed-in user's profile. The login filter fills it from the
 * sign-on response and from the 4A user and organisation lookups, then stores it in the shared
 * session under SSOUserInfo. Each field has a plain getter and setter with no checks.
 */
package com.selvalio.sso.filter;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape; adding, removing
 * or retyping a field changes it and makes instances serialized before the change fail to
 * deserialize.
 */
@SuppressWarnings("serial")
public class SSOUserInfo implements Serializable{
	/**
	 * The int ids, cloudAccountId included, default to 0. A reader sees that value when the
	 * filter's 4A lookup failed or returned null for them.
	 */
	private int cloudUserId;
	private int cloudOrgId;
	private String userid;
	private String orgCode;
	private String deptCode;
	private String hrEmpCode;
	private String mdmEmpCode;
	private String userStatus;
	private String userEmpName;
	private String userMail;
	private String userDeptName;
	private String userCommpanyName;
	/**
	 * The province and city names come from a single org lookup in the filter and stay null when
	 * that lookup fails or a level is absent.
	 */
	private String provinceOrgShortName;
	private String provinceOrgCName;
	private String cityOrgShortName;
	private String cityOrgCName;
	
	public String getProvinceOrgShortName() {
		return provinceOrgShortName;
	}
	public void setProvinceOrgShortName(String provinceOrgShortName) {
		this.provinceOrgShortName = provinceOrgShortName;
	}
	public String getProvinceOrgCName() {
		return provinceOrgCName;
	}
	public void setProvinceOrgCName(String provinceOrgCName) {
		this.provinceOrgCName = provinceOrgCName;
	}
	public String getCityOrgShortName() {
		return cityOrgShortName;
	}
	public void setCityOrgShortName(String cityOrgShortName) {
		this.cityOrgShortName = cityOrgShortName;
	}
	public String getCityOrgCName() {
		return cityOrgCName;
	}
	public void setCityOrgCName(String cityOrgCName) {
		this.cityOrgCName = cityOrgCName;
	}
	public String getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}
	public String getUserEmpName() {
		return userEmpName;
	}
	public void setUserEmpName(String userEmpName) {
		this.userEmpName = userEmpName;
	}
	public String getUserMail() {
		return userMail;
	}
	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}
	public String getUserDeptName() {
		return userDeptName;
	}
	public void setUserDeptName(String userDeptName) {
		this.userDeptName = userDeptName;
	}
	public String getUserCommpanyName() {
		return userCommpanyName;
	}
	public void setUserCommpanyName(String userCommpanyName) {
		this.userCommpanyName = userCommpanyName;
	}
	public int getCloudUserId() {
		return cloudUserId;
	}
	public void setCloudUserId(int cloudUserId) {
		this.cloudUserId = cloudUserId;
	}
	public int getCloudOrgId() {
		return cloudOrgId;
	}
	public void setCloudOrgId(int cloudOrgId) {
		this.cloudOrgId = cloudOrgId;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public String getHrEmpCode() {
		return hrEmpCode;
	}
	public void setHrEmpCode(String hrEmpCode) {
		this.hrEmpCode = hrEmpCode;
	}
	public String getMdmEmpCode() {
		return mdmEmpCode;
	}
	public void setMdmEmpCode(String mdmEmpCode) {
		this.mdmEmpCode = mdmEmpCode;
	}
	public int getCloudAccountId() {
		return cloudAccountId;
	}
	public void setCloudAccountId(int cloudAccountId) {
		this.cloudAccountId = cloudAccountId;
	}
	/**
	 * Declared after its accessors; its position in the class has no effect on behaviour.
	 */
	private int cloudAccountId;
}
