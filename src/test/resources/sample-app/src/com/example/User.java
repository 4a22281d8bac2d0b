/*
 * Holds a name and an email, set once by the constructor and only read afterwards.
 */
package com.example;

/** A signed-in user. */
public class User {
	private String mName;
	private String mEmail;

	public User(String name, String email) {
		mName = name;
		mEmail = email;
	}

	public String getName() {
		return mName;
	}

	public String getEmail() {
		return mEmail;
	}
}
