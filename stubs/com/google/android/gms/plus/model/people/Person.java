// Stand-in for Google+ sign-in's Person (the stand-in PlusClient never returns one).
package com.google.android.gms.plus.model.people;

public interface Person {

	String getId();

	Name getName();

	String getDisplayName();

	String getBirthday();

	interface Name {
		String getGivenName();

		String getFamilyName();
	}
}
