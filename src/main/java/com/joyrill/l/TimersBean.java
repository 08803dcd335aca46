/*
 * Holds one timers row as Dbclass.selectTimersAll reads it: the id that the timer commands carry,
 * a name and an icon path.
 */
package com.joyrill.l;

/** A timer stored in the app's database. */
public class TimersBean {
	private final int id;
	private final String name;
	private final String imgIco;

	public TimersBean(int id, String name, String imgIco) {
		this.id = id;
		this.name = name;
		this.imgIco = imgIco;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgIco() {
		return imgIco;
	}
}
