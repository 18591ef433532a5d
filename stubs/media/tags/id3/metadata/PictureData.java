/*
 * Stand-in for the ID3 library the app was built with (not served by any registry): one attached
 * picture of a tag.
 */
package media.tags.id3.metadata;

public class PictureData {
	public final byte[] imageData;
	public final String mimeType;
	public final String description;
	public final int pictureType;

	public PictureData(byte[] imageData, String mimeType, String description, int pictureType) {
		this.imageData = imageData;
		this.mimeType = mimeType;
		this.description = description;
		this.pictureType = pictureType;
	}
}
