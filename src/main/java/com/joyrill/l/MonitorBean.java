package com.joyrill.l;

/** A camera stored in the app's database. */
public class MonitorBean {
	private final String name;

	public MonitorBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
