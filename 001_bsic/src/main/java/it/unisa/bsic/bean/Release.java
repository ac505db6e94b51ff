package it.unisa.bsic.bean;

import java.util.Date;

/**
 * A release of a project and the day it was issued.
 */
public class Release {

	private String name;
	/**
	 * The Date is stored and returned as the same object, so changing it outside also changes this
	 * release.
	 */
	private Date releaseDate;

	public Release() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}
}
