/*
 * Stand-in for the ID3 library the app was built with (not served by any registry): the editable
 * text fields and pictures of an ID3 tag, read from and written to an mp3agic ID3v2 tag.
 */
package media.tags.id3.metadata;

import com.mpatric.mp3agic.EncodedText;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;

import java.util.Vector;

public class TagMetadata {
	private String title, artist, album, year, genre;
	private Vector<PictureData> pictures = new Vector<PictureData>();

	TagMetadata(ID3v2 tag) {
		title = tag.getTitle();
		artist = tag.getArtist();
		album = tag.getAlbum();
		year = tag.getYear();
		if (year == null && tag instanceof ID3v24Tag) {
			year = ((ID3v24Tag) tag).getRecordingTime(); // ID3v2.4 keeps the year in TDRC
		}
		genre = tag.getGenreDescription();
		byte[] image = tag.getAlbumImage();
		if (image != null) {
			pictures.add(new PictureData(image, tag.getAlbumImageMimeType(), "", 3));
		}
	}

	/** Copies these fields into the given tag. */
	public void applyTo(ID3v2 tag) {
		tag.setTitle(title);
		tag.setArtist(artist);
		tag.setAlbum(album);
		tag.setYear(year);
		if (genre != null && !genre.isEmpty()) {
			// An ID3v2 genre is free text, which mp3agic takes only into a v2.4 tag: make the genre
			// frame in the tag's own version, then give it the text as it is.
			tag.setGenre(0);
			EncodedText text = new EncodedText(genre);
			byte[] bytes = text.toBytes(true, false);
			byte[] data = new byte[bytes.length + 1];
			data[0] = text.getTextEncoding();
			System.arraycopy(bytes, 0, data, 1, bytes.length);
			tag.getFrameSets().get("TCON").getFrames().get(0).setData(data);
		}
		if (!pictures.isEmpty()) {
			PictureData picture = pictures.get(0);
			// ID3v2 lets the MIME type be left out, "image/" being implied then; mp3agic wants one.
			String mimeType = picture.mimeType.isEmpty() ? "image/" : picture.mimeType;
			tag.setAlbumImage(picture.imageData, mimeType, (byte) picture.pictureType,
					picture.description);
		}
	}

	/** Field by name; the app asks for "year" this way. */
	public Object get(String key) {
		return "year".equals(key) ? year : null;
	}

	public String getTitle() { return title; }
	public String getArtist() { return artist; }
	public String getAlbum() { return album; }
	public String getGenre() { return genre; }
	public Vector<PictureData> getPictures() { return pictures; }

	public void setTitle(String title) { this.title = title; }
	public void setArtist(String artist) { this.artist = artist; }
	public void setAlbum(String album) { this.album = album; }
	public void setYear(String year) { this.year = year; }
	public void setGenre(String genre) { this.genre = genre; }
	public void setPictures(Vector<PictureData> pictures) { this.pictures = pictures; }
}
