/*
 * Static helpers for an audio converter: they read and write a few settings in one private
 * preferences file, find the output folder under external storage from the stored target path,
 * query a content URI for song details, decode downsampled bitmaps for cover art, and write tag
 * fields with an optional picture. writeTags reaches loadArtworkBytes, which either takes a video
 * thumbnail or goes through loadThumbnailBytes and decodeSampledBitmap with a 100 by 100 limit.
 * The rest format durations, sizes, file names and extensions for display.
 */
package com.elberio.utils;

import media.tags.id3.error.TagWriteException;
import media.tags.id3.io.TagFileEditor;
import media.tags.id3.metadata.PictureData;
import media.tags.id3.metadata.TagMetadata;
import media.tags.id3.metadata.TagSet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.elberio.model.Song;
import com.elberio.model.TagInfo;
import com.trungpt.mp3converter.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class AudioUtils {
	public static String text = "";
	/**
	 * Read once when the class loads, so getOutputDir and getTrimmedFile always build on this same
	 * root.
	 */
	public static final String externalStorageDir;

	static {
		externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Falls back to 5 when no bit rate has been stored yet; setBitRate writes the same key.
	 */
	public static int getBitRate(final Context context) {
		return context.getSharedPreferences("", Context.MODE_PRIVATE).getInt("bitRate", 5);
	}

	/**
	 * Doubles the sample size while both halved dimensions, divided by it, still exceed their
	 * limits, giving a power of two. For 1600x1200 with a 100x100 limit, the halves are 800x600:
	 * sizes 1, 2 and 4 pass, and 8 gives 75, which stops the loop, so the result is 8 and the
	 * decode is 200x150. Images already within both limits get 1.
	 */
	public static int calculateInSampleSize(
			final BitmapFactory.Options bitmapFactoryOptions, final int maxWidth,
			final int maxHeight) {
		int sampleSize = 1;
		int height = bitmapFactoryOptions.outHeight;
		int width = bitmapFactoryOptions.outWidth;
		if (height > maxHeight || width > maxWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while (halfHeight / sampleSize > maxHeight && halfWidth / sampleSize > maxWidth) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}

	/**
	 * Decodes in two passes, so a large image is never fully loaded; any failure, including an
	 * unreadable URI, is printed and yields null.
	 */
	public static Bitmap decodeSampledBitmap(final Context context, final Uri uri,
			final int maxWidth, final int maxHeight) {
		try {
			InputStream inputStream = context.getContentResolver().openInputStream(uri);
			final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			// This pass only fills outWidth and outHeight, which calculateInSampleSize reads.
			bitmapFactoryOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, bitmapFactoryOptions);
			inputStream.close();
			bitmapFactoryOptions.inSampleSize = calculateInSampleSize(bitmapFactoryOptions, maxWidth, maxHeight);
			bitmapFactoryOptions.inJustDecodeBounds = false;
			// The first pass consumed the stream, so the URI is opened again for the real decode.
			inputStream = context.getContentResolver().openInputStream(uri);
			final Bitmap decodeStream = BitmapFactory.decodeStream(inputStream, new Rect(-1, -1, -1,
					-1), bitmapFactoryOptions);
			inputStream.close();
			return decodeStream;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null for a null URI, an empty result or any exception; a null cursor throws at
	 * moveToFirst and lands in the catch.
	 */
	public static Song readSongInfo(final Context context, final Uri uri) {
		Song song = null;
		if (uri != null) {
			try {
				final Uri queryUri = "file".equals(uri.getScheme()) ? Uri.fromFile(new File(uri.getPath())) : uri;
				final Cursor query = context.getContentResolver().query(queryUri, new String[] { "", "_data",
						"_display_name", "_size", "duration" }, null, null, null);
				if (query.moveToFirst()) {
					song = new Song();
					// Columns are read by position, so their order must match the projection
					// above.
					song.setId(Integer.valueOf(query.getInt(0)));
					song.setPath(query.getString(1));
					song.setDisplayName(query.getString(2));
					song.setSize(Integer.valueOf(query.getInt(3)));
					song.setDuration(Integer.valueOf(query.getInt(4)));
				}
				query.close();
			}
			catch (Exception ignored) {
				song = null;
			}
		}
		return song;
	}

	public static String getDefaultName() {
		return "";
	}

	/**
	 * Uses "MM:SS" under an hour and "H:MM:SS" from an hour up. For example, 65000 ms gives 65 s,
	 * so "01:05"; 3725000 ms gives 1 h, (3725-3600)/60 = 2 min and 5 s, so "1:02:05".
	 */
	public static String formatDuration(final long millis) {
		String string;
		if (millis < 1000L) {
			string = "";
		}
		else {
			string = "";
			try {
				final long totalSeconds = millis / 1000L;
				final long hours = totalSeconds / 3600L;
				final long minutes = (totalSeconds - hours * 3600L) / 60L;
				final long seconds = totalSeconds - (hours * 3600L + minutes * 60L);
				if (hours == 0L) {
					return String.valueOf(padZero(minutes)) + ":" + padZero(seconds);
				}
				return hours + ":" + padZero(minutes) + ":" + padZero(seconds);
			}
			catch (Exception ex) {}
		}
		return string;
	}

	public static String getFileName(final String s) {
		return new File(s).getName();
	}

	// XORs the Base64-decoded input with the key bytes, cycling over all but the key's last byte.
	public static String decodeXor(final String encoded, final String key) {
		final byte[] decode = Base64.decode(encoded, 0);
		final int length = decode.length;
		final byte[] bytes = key.getBytes();
		final int keyPeriod = bytes.length - 1;
		final byte[] array = new byte[length];
		for (int i = 0; i < length; ++i) {
			array[i] = (byte) (decode[i] ^ bytes[i % keyPeriod]);
		}
		return new String(array);
	}

	/**
	 * Looks for the end marker only after the start marker. For "a[bc]d" with "[" and "]", the
	 * start is at 1, the text begins at 2 and the end is at 4, giving "bc"; if either marker is
	 * missing, the result is empty.
	 */
	public static String substringBetween(final String source, final String start, final String end) {
		final String empty = "";
		final int index = source.indexOf(start, 0);
		if (index < 0) {
			return empty;
		}
		final int from = index + start.length();
		final int endIndex = source.indexOf(end, from);
		if (endIndex > 0) {
			return source.substring(from, endIndex);
		}
		return "";
	}

	public static void setBitRate(final Context context, final int bitRate) {
		// commit writes synchronously, so the value is saved before this returns.
		context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putInt("bitRate", bitRate).commit();
	}

	/**
	 * Does nothing when the file yields no tag set; the editor's read and write exceptions reach
	 * the caller.
	 */
	public static void writeTags(final Context context, final File file, final TagInfo tagInfo)
			throws TagWriteException, IOException {
		final TagSet tagSet = new TagFileEditor().read(file);
		if (tagSet != null) {
			final TagMetadata metadata = tagSet.getMetadata();
			metadata.setTitle(tagInfo.getTitle());
			metadata.setArtist(tagInfo.getArtist());
			metadata.setAlbum(tagInfo.getAlbum());
			metadata.setYear(tagInfo.getYear());
			metadata.setGenre(tagInfo.getGenre());
			final byte[] loadArtworkBytes = loadArtworkBytes(context, tagInfo.getCoverPath(),
					tagInfo.isEmbeddedCover());
			// setPictures is called only when artwork bytes exist, so without a cover the picture
			// list is left as read.
			if (loadArtworkBytes != null) {
				final Vector<PictureData> vector = new Vector<PictureData>();
				vector.add(new PictureData(loadArtworkBytes, "", "", 1));
				metadata.setPictures(vector);
			}
			new TagFileEditor().write(file, tagSet, metadata);
		}
	}

	public static void showToast(final Context context, final String s) {
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * mkdirs also creates any missing parent folders.
	 */
	public static void createDirIfMissing(final File file) {
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * An empty path gives null. Otherwise the path is treated as a video file for a micro
	 * thumbnail, or parsed as a URI for a 100x100 image. Any exception, such as a null path or a
	 * bitmap that failed to decode, is swallowed and yields null.
	 */
	public static byte[] loadArtworkBytes(final Context context, final String path,
			final boolean fromVideo) {
		byte[] artwork = null;
		try {
			if (!path.equals("")) {
				if (fromVideo) {
					artwork = bitmapToPngBytes(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND));
				}
				else {
					artwork = loadThumbnailBytes(context, Uri.parse(path));
				}
			}
		}
		catch (Exception ignored) {}
		return artwork;
	}

	public static byte[] bitmapToPngBytes(final Bitmap bitmap) {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * The two resource arrays are parallel: the value at the index of the matching entry is
	 * returned, or null when no entry matches.
	 */
	public static String[] findBitrateEntry(final Activity activity, final String entry) {
		final String[] entries = activity.getResources().getStringArray(R.array.mp3_bitrate_entries);
		final String[] entryValues = activity.getResources().getStringArray(R.array.mp3_bitrate_entry_values);
		final String prefix = entry.contains("") ? "" : "";
		String value = null;
		for (int i = 0; i < entries.length; ++i) {
			if (entries[i].equals(entry)) {
				value = entryValues[i];
				break;
			}
		}
		return new String[] { prefix, value };
	}

	public static int getConvType(final Context context) {
		// Falls back to 0 when no conversion type has been stored.
		return context.getSharedPreferences("", Context.MODE_PRIVATE).getInt("convType", 0);
	}

	/**
	 * Only builds the path under the output folder's Trimmed subfolder; createDirIfMissing must be
	 * called to make it exist.
	 */
	public static File getTrimmedFile(final Context context, final String s) {
		return new File(getOutputDir(context).toString() + File.separator + "Trimmed" + File.separator + s);
	}

	/**
	 * Divides to kilobytes, then by 1024 again while the value still exceeds 1024, and keeps only
	 * the part before the decimal point. For 5,000,000 bytes, 4882 KB exceeds 1024, which gives
	 * about 4.77 MB and the text "4".
	 */
	public static String formatSize(final long size) {
		final double kilobytes = size / 1024L;
		String str;
		if (kilobytes > 1024.0) {
			final double megabytes = kilobytes / 1024.0;
			if (megabytes > 1024.0) {
				final double gigabytes = megabytes / 1024.0;
				str = String.valueOf(gigabytes).split("\\.")[0] + "";
			}
			else {
				str = String.valueOf(megabytes).split("\\.")[0] + "";
			}
		}
		else {
			str = String.valueOf(kilobytes).split("\\.")[0] + "";
		}
		return str;
	}

	public static String getFileSizeText(final File file) {
		return formatSize(file.length());
	}

	/**
	 * Drops the extension, then anything from the first underscore on, so "song_128.mp3" gives
	 * "song"; a name with no dot, or only a leading dot, gives "".
	 */
	public static String getBaseName(final String s) {
		final int lastIndex = s.lastIndexOf(".");
		if (lastIndex > 0) {
			final String substring = s.substring(0, lastIndex);
			final int index = substring.indexOf("_");
			if (index != -1) {
				return substring.substring(0, index);
			}
			return substring;
		}
		return "";
	}

	public static void setConvType(final Context context, final int convType) {
		context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putInt("convType", convType).commit();
	}

	public static byte[] loadThumbnailBytes(final Context context, final Uri uri) {
		final Bitmap decodeSampledBitmap = decodeSampledBitmap(context, uri, 100, 100);
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		decodeSampledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Pads a single character with a leading zero: 5 gives "05" and 12 stays "12".
	 */
	private static String padZero(final long n) {
		String string;
		if (("" + n).length() < 2) {
			string = "0" + n;
		}
		else {
			string = "" + n;
		}
		return string;
	}

	/** The preferences file that the settings and the output folder share. */
	public static SharedPreferences getPreferences(final Context context) {
		return context.getSharedPreferences("", Context.MODE_PRIVATE);
	}

	public static String getTargetPath(final Context context) {
		// The stored value is a folder relative to external storage and defaults to "MP3
		// Converter".
		return context.getSharedPreferences("", Context.MODE_PRIVATE).getString("target_path", "MP3 Converter");
	}

	/**
	 * The dot must be neither first nor last: "a.mp3" gives "mp3", while ".mp3", "a." and null
	 * give "".
	 */
	public static String getExtension(final String s) {
		String extension = "";
		if (s != null) {
			try {
				final int lastIndex = s.lastIndexOf(".");
				if (lastIndex > 0 && lastIndex < s.length() - 1) {
					extension = s.substring(lastIndex + 1);
				}
			}
			catch (Exception ignored) {}
		}
		return extension;
	}

	public static File getOutputDir(final Context context) {
		return new File(externalStorageDir + File.separator
				+ getTargetPath(context));
	}

	public static String getMimeType(final String s) {
		final String extension = getExtension(s);
		if (extension == null) {
			return null;
		}
		// MimeTypeMap returns null for an extension it does not know.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	public static Typeface getAppTypeface(final Context context) {
		return Typeface.createFromAsset(context.getAssets(), "arimo.ttf");
	}

	public static String replaceWithUnderscores(final String s) {
		return s.replaceAll("", "_");
	}

	/**
	 * Expects "H:M:S", the form formatDuration uses from an hour up: "1:02:05" gives 3600 + 120 +
	 * 5 = 3725. Blank text, fewer than three parts such as "02:05", or non-numeric parts give 0.
	 */
	public static int parseTimeToSeconds(final String s) {
		try {
			final String trim = s.trim();
			if (trim.length() == 0) {
				return 0;
			}
			final String[] split = trim.split(":");
			if (split.length < 3) {
				return 0;
			}
			return Integer.parseInt(split[0]) * 60 * 60 + Integer.parseInt(split[1]) * 60
					+ Integer.parseInt(split[2]);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}
}
