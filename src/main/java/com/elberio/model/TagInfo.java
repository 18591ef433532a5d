package com.elberio.model;

import java.io.Serializable;

/**
 * Tag fields for an output file, with the cover's source: a video whose frame is taken, or a
 * picked image URI.
 */
public class TagInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title = "";
	private String artist = "";
	private String album = "";
	private String genre = "";
	private String year = "";
	private String coverPath = "";
	/** True when the cover is a frame of the video at coverPath. */
	private boolean embeddedCover = false;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getArtist() { return artist; }
	public void setArtist(String artist) { this.artist = artist; }
	public String getAlbum() { return album; }
	public void setAlbum(String album) { this.album = album; }
	public String getGenre() { return genre; }
	public void setGenre(String genre) { this.genre = genre; }
	public String getYear() { return year; }
	public void setYear(String year) { this.year = year; }
	public String getCoverPath() { return coverPath; }
	public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
	public boolean isEmbeddedCover() { return embeddedCover; }
	public void setEmbeddedCover(boolean embeddedCover) { this.embeddedCover = embeddedCover; }
}
