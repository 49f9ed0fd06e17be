/* Stand-in for the JPush sample's helper class: only the member the app calls. */
package com.example.jpushdemo;

public class ExampleUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
