/*
 * Adds the account name, country, password and server token to the inherited profile, matching
 * columns of tab_user_login. UserSessionHelper fills them after a sign-in or sign-up, and a
 * sign-up stores an empty password.
 */
package com.elvoria.user.model;

/** The signed-in account: the profile plus the login fields (table tab_user_login). */
public class UserLoginInfo extends UserInfo {
	private static final long serialVersionUID = 1L;
	private String loginUserName;
	private String userCountry;
	private String userPassword;
	/**
	 * Comes from the login and register answers and is stored in the login row.
	 */
	private String token;

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getUserCountry() {
		return userCountry;
	}

	public void setUserCountry(String userCountry) {
		this.userCountry = userCountry;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
