/*
 * Stand-in for the ID3 library the app was built with (not served by any registry): reads and
 * writes the ID3v2 tag of an MP3 file through com.mpatric:mp3agic.
 */
package media.tags.id3.io;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

import media.tags.id3.error.TagWriteException;
import media.tags.id3.metadata.TagMetadata;
import media.tags.id3.metadata.TagSet;

import java.io.File;
import java.io.IOException;

public class TagFileEditor {

	/** Reads the file's tags; a file that is not an MP3 fails with an IOException. */
	public TagSet read(File file) throws IOException {
		try {
			return new TagSet(new Mp3File(file));
		} catch (InvalidDataException e) {
			throw new IOException("Not an MP3 file: " + file, e);
		} catch (UnsupportedTagException e) {
			throw new IOException("Unsupported tag in " + file, e);
		} catch (IllegalArgumentException e) {
			throw new IOException("Too short for an MP3 file: " + file, e);
		}
	}

	/** Writes the metadata into the file, through a copy that then replaces it. */
	public void write(File file, TagSet tagSet, TagMetadata metadata)
			throws TagWriteException, IOException {
		ID3v2 tag = tagSet.getId3v2Tag();
		metadata.applyTo(tag);
		tagSet.mp3File.setId3v2Tag(tag);
		File copy = new File(file.getParentFile(), file.getName() + ".tmp");
		try {
			tagSet.mp3File.save(copy.getAbsolutePath());
		} catch (NotSupportedException e) {
			copy.delete();
			throw new TagWriteException("Cannot write tags to " + file, e);
		}
		if (!copy.renameTo(file)) {
			copy.delete();
			throw new IOException("Cannot replace " + file);
		}
	}
}
