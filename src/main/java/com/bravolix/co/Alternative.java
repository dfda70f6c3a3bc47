/*
 * Holds one answer option as two strings, a name and a selected marker, which are set and read
 * through plain accessors with no checks.
 */
package com.bravolix.co;

public class Alternative {
	private String queoptionname;
	private String queoptionselected;
	public String getqueoptionname() {
		return queoptionname;
	}
	public void setqueoptionname(String queoptionname) {
		this.queoptionname = queoptionname;
	}
	public String getqueoptionselected() {
		return queoptionselected;
	}
	public void setqueoptionselected(String queoptionselected) {
		this.queoptionselected = queoptionselected;
	}


}
