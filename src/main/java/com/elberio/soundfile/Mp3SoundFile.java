package com.elberio.soundfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The MPEG audio layer III frames of a file: where each lies and how loud it is (its global
 * gain), so that the editor can draw them and save any run of them as a new file.
 */
public class Mp3SoundFile {
	private static final int[][] BITRATES = {
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 }, // MPEG 1
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } }; // MPEG 2 and 2.5
	private static final int[] SAMPLE_RATES = { 44100, 48000, 32000 };

	private final File file;
	private final List<int[]> frames = new ArrayList<int[]>(); // offset, length, gain each
	private int sampleRate;
	private int samplesPerFrame;

	Mp3SoundFile(File file, ProgressListener listener) throws IOException {
		this.file = file;
		byte[] data = readAll(file);
		int pos = skipId3v2(data);
		while (pos + 4 <= data.length) {
			int length = frameLength(data, pos);
			if (length <= 0 || pos + length > data.length) {
				pos++;
				continue;
			}
			if (frames.isEmpty() && isInfoFrame(data, pos)) {
				pos += length; // the encoder's summary frame holds no sound
				continue;
			}
			frames.add(new int[] { pos, length, globalGain(data, pos) });
			pos += length;
			if (listener != null && frames.size() % 100 == 0
					&& !listener.onProgress((double) pos / data.length)) {
				break;
			}
		}
		if (frames.isEmpty()) {
			throw new IOException("No MP3 frames in " + file);
		}
		if (listener != null) {
			listener.onProgress(1.0);
		}
	}

	public int getNumFrames() { return frames.size(); }
	public int getSampleRate() { return sampleRate; }
	public int getSamplesPerFrame() { return samplesPerFrame; }

	public int[] getFrameGains() {
		int[] gains = new int[frames.size()];
		for (int i = 0; i < gains.length; i++) {
			gains[i] = frames.get(i)[2];
		}
		return gains;
	}

	/** Writes frameCount frames from startFrame on into outFile, as an MP3 of its own. */
	public void save(File outFile, int startFrame, int frameCount) throws IOException {
		int first = Math.max(0, startFrame);
		int last = Math.min(frames.size(), startFrame + frameCount);
		InputStream in = new FileInputStream(file);
		OutputStream out = new FileOutputStream(outFile);
		try {
			long position = 0;
			byte[] buffer = new byte[4096];
			for (int i = first; i < last; i++) {
				int[] frame = frames.get(i);
				while (position < frame[0]) {
					position += in.skip(frame[0] - position);
				}
				int left = frame[1];
				while (left > 0) {
					int read = in.read(buffer, 0, Math.min(left, buffer.length));
					if (read < 0) throw new IOException("Unexpected end of " + file);
					out.write(buffer, 0, read);
					left -= read;
					position += read;
				}
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private static byte[] readAll(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int done = 0;
			while (done < data.length) {
				int read = in.read(data, done, data.length - done);
				if (read < 0) break;
				done += read;
			}
		} finally {
			in.close();
		}
		return data;
	}

	/** Offset after an ID3v2 tag at the start, whose size is stored in 7-bit bytes. */
	private static int skipId3v2(byte[] d) {
		if (d.length < 10 || d[0] != 'I' || d[1] != 'D' || d[2] != '3') return 0;
		int size = (d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f);
		return 10 + size + ((d[5] & 0x10) != 0 ? 10 : 0);
	}

	/** Length in bytes of the layer III frame whose header is at pos, or 0 if none is there. */
	private int frameLength(byte[] d, int pos) {
		int b1 = d[pos] & 0xff, b2 = d[pos + 1] & 0xff, b3 = d[pos + 2] & 0xff;
		if (b1 != 0xff || (b2 & 0xe0) != 0xe0) return 0;
		int version = (b2 >> 3) & 3; // 3 = MPEG 1, 2 = MPEG 2, 0 = MPEG 2.5
		int layer = (b2 >> 1) & 3; // 1 = layer III
		int bitrateIndex = b3 >> 4, rateIndex = (b3 >> 2) & 3;
		if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
			return 0;
		}
		boolean mpeg1 = version == 3;
		int rate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
		int bitrate = BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000;
		int padding = (b3 >> 1) & 1;
		if (frames.isEmpty()) {
			sampleRate = rate;
			samplesPerFrame = mpeg1 ? 1152 : 576;
		} else if (rate != sampleRate) {
			return 0;
		}
		return (mpeg1 ? 144 : 72) * bitrate / rate + padding;
	}

	/** Bytes from the frame start to the end of its side information. */
	private static int sideInfoEnd(byte[] d, int pos) {
		boolean mpeg1 = ((d[pos + 1] >> 3) & 3) == 3;
		boolean mono = ((d[pos + 3] >> 6) & 3) == 3;
		boolean crc = (d[pos + 1] & 1) == 0;
		return 4 + (crc ? 2 : 0) + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
	}

	private static boolean isInfoFrame(byte[] d, int pos) {
		int at = pos + sideInfoEnd(d, pos);
		if (at + 4 > d.length) return false;
		String tag = new String(d, at, 4);
		return tag.equals("Xing") || tag.equals("Info");
	}

	/** The global gain of the first granule's first channel, read from the side information. */
	private static int globalGain(byte[] d, int pos) {
		boolean mpeg1 = ((d[pos + 1] >> 3) & 3) == 3;
		boolean mono = ((d[pos + 3] >> 6) & 3) == 3;
		int start = (pos + 4 + ((d[pos + 1] & 1) == 0 ? 2 : 0)) * 8;
		int bit = mpeg1 ? 9 + (mono ? 5 + 4 : 3 + 8) + 12 + 9 : 8 + (mono ? 1 : 2) + 12 + 9;
		int gain = 0;
		for (int i = 0; i < 8; i++) {
			int at = start + bit + i;
			gain = gain << 1 | ((d[at >> 3] >> (7 - (at & 7))) & 1);
		}
		return gain;
	}
}
