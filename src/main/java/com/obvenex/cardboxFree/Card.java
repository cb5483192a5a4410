package com.obvenex.cardboxFree;

/**
 * One saved card as the grid lists it: its name and the paths of its images. A single card has
 * null back paths.
 */
public class Card {
	private String name;
	private String frontalPath;
	private String backPath;
	private String thumbPath;
	private String thumbBack;

	public Card(String name, String frontalPath, String backPath, String thumbPath, String thumbBack) {
		this.name = name;
		this.frontalPath = frontalPath;
		this.backPath = backPath;
		this.thumbPath = thumbPath;
		this.thumbBack = thumbBack;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFrontalPath() {
		return frontalPath;
	}

	public void setFrontalPath(String frontalPath) {
		this.frontalPath = frontalPath;
	}

	public String getBackPath() {
		return backPath;
	}

	public void setBackPath(String backPath) {
		this.backPath = backPath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getThumbBack() {
		return thumbBack;
	}

	public void setThumbBack(String thumbBack) {
		this.thumbBack = thumbBack;
	}
}
