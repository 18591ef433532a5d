package com.elberio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio file of the merge list.
 */
public class Mp3Model implements Parcelable {
	private Long id = 0L;
	private String path = "";
	private String title = "";
	private String artist = "";
	private Integer duration = 0;

	public Mp3Model() {
	}

	private Mp3Model(Parcel in) {
		id = in.readLong();
		path = in.readString();
		title = in.readString();
		artist = in.readString();
		duration = in.readInt();
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getArtist() { return artist; }
	public void setArtist(String artist) { this.artist = artist; }
	public Integer getDuration() { return duration; }
	public void setDuration(Integer duration) { this.duration = duration; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(path);
		out.writeString(title);
		out.writeString(artist);
		out.writeInt(duration);
	}

	public static final Parcelable.Creator<Mp3Model> CREATOR = new Parcelable.Creator<Mp3Model>() {
		@Override
		public Mp3Model createFromParcel(Parcel in) {
			return new Mp3Model(in);
		}

		@Override
		public Mp3Model[] newArray(int size) {
			return new Mp3Model[size];
		}
	};
}
