// Stand-in for com.facebook.login.LoginResult (Facebook SDK).
package com.facebook.login;

public class LoginResult {
}
