package com.elberio.model;

/**
 * A video of the media library, as its MediaStore row gives it.
 */
public class Song {
	private Integer id;
	private String path;
	private String displayName;
	private Integer size;
	private Integer duration;

	public void setId(Integer id) { this.id = id; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public void setSize(Integer size) { this.size = size; }
	public Integer getDuration() { return duration; }
	public void setDuration(Integer duration) { this.duration = duration; }
}
