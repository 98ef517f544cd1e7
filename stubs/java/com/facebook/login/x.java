// Stand-in for the Facebook SDK's LoginResult, under its obfuscated name x.
package com.facebook.login;

public class x {
}
