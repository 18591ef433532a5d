/*
 * Stand-in for the ID3 library the app was built with (not served by any registry): the error
 * thrown when tags cannot be written. The real work is handed on to com.mpatric:mp3agic.
 */
package media.tags.id3.error;

public class TagWriteException extends Exception {
	public TagWriteException(String message, Throwable cause) {
		super(message, cause);
	}
}
