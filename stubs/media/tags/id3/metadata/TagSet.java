/*
 * Stand-in for the ID3 library the app was built with (not served by any registry): the tags of
 * one MP3 file as mp3agic read them.
 */
package media.tags.id3.metadata;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

public class TagSet {
	public final Mp3File mp3File;
	private final TagMetadata metadata;

	public TagSet(Mp3File mp3File) {
		this.mp3File = mp3File;
		this.metadata = new TagMetadata(getId3v2Tag());
	}

	/** The file's ID3v2 tag, or a new empty one when it has none. */
	public ID3v2 getId3v2Tag() {
		return mp3File.hasId3v2Tag() ? mp3File.getId3v2Tag() : new ID3v24Tag();
	}

	public TagMetadata getMetadata() {
		return metadata;
	}
}
