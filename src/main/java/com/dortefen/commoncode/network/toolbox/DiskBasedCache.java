/*
 * Stores each Cache.Entry as one file of DataOutputStream fields: the key, the etag, the two
 * dates, the two ttls, the header count and pairs, then the body length and the body. get reads
 * them back in exactly that order. An in-memory index maps each key to its file size and keeps the
 * running total; initialize rebuilds it by reading only the leading key of every file. put writes,
 * indexes and then prunes from the oldest end of the index. All public methods are synchronized on
 * the cache.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One file per entry under root. When the files outgrow maxCacheSizeInBytes (5 MB for a value of
 * 0 or less) the least recently used entries are deleted.
 */
public class DiskBasedCache implements Cache {

	private static final int DEFAULT_MAX_SIZE = 5 * 1024 * 1024;

	private final File mRoot;

	private final long mMaxSize;

	/** Key to file size, in access order. */
	private final LinkedHashMap<String, Long> mSizes = new LinkedHashMap<String, Long>(
			16, .75f, true);

	private long mTotalSize;

	public DiskBasedCache(File root, int maxCacheSizeInBytes) {
		mRoot = root;
		// Volley passes -1 here, which gives the 5 MB default.
		mMaxSize = maxCacheSizeInBytes > 0 ? maxCacheSizeInBytes : DEFAULT_MAX_SIZE;
	}

	@Override
	public synchronized void initialize() {
		// A newly made directory holds no files, so there is nothing to index.
		if (!mRoot.exists()) {
			mRoot.mkdirs();
			return;
		}
		mSizes.clear();
		mTotalSize = 0;
		File[] files = mRoot.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			try {
				DataInputStream in = open(file);
				try {
					// Only the leading key is read, but the whole file length counts toward the
					// total; a file that cannot be read is deleted.
					index(in.readUTF(), file.length());
				} finally {
					in.close();
				}
			} catch (IOException e) {
				file.delete();
			}
		}
	}

	@Override
	public synchronized Entry get(String key) {
		// Keys missing from the index are misses even when a file exists for them.
		if (!mSizes.containsKey(key)) {
			return null;
		}
		try {
			DataInputStream in = open(fileFor(key));
			try {
				// Two keys can map to the same file name; checking the stored key turns a file
				// holding another key's entry into a miss.
				if (!key.equals(in.readUTF())) {
					return null;
				}
				Entry entry = new Entry();
				String etag = in.readUTF();
				// put writes an empty string for a null etag, so an empty string reads back as
				// null.
				entry.etag = etag.length() == 0 ? null : etag;
				entry.serverDate = in.readLong();
				entry.lastModified = in.readLong();
				entry.ttl = in.readLong();
				entry.softTtl = in.readLong();
				Map<String, String> headers = new TreeMap<String, String>(
						String.CASE_INSENSITIVE_ORDER);
				for (int i = in.readInt(); i > 0; i--) {
					headers.put(in.readUTF(), in.readUTF());
				}
				entry.responseHeaders = headers;
				entry.data = new byte[in.readInt()];
				in.readFully(entry.data);
				return entry;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A truncated or unreadable file is removed from disk and from the index.
			remove(key);
			return null;
		}
	}

	@Override
	public synchronized void put(String key, Entry entry) {
		File file = fileFor(key);
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(file)));
			try {
				out.writeUTF(key);
				out.writeUTF(entry.etag == null ? "" : entry.etag);
				out.writeLong(entry.serverDate);
				out.writeLong(entry.lastModified);
				out.writeLong(entry.ttl);
				out.writeLong(entry.softTtl);
				out.writeInt(entry.responseHeaders.size());
				for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
					out.writeUTF(header.getKey());
					out.writeUTF(header.getValue());
				}
				out.writeInt(entry.data.length);
				out.write(entry.data);
			} finally {
				out.close();
			}
			// The real file length replaces any earlier size for the key: an old file of 10 KB
			// rewritten at 12 KB adds 2 KB to the total.
			index(key, file.length());
			// The key just written is newest in the index, so it is pruned last; an entry larger
			// than the limit on its own is still removed.
			prune();
		} catch (IOException e) {
			file.delete();
		}
	}

	@Override
	public synchronized void invalidate(String key, boolean fullExpire) {
		Entry entry = get(key);
		if (entry != null) {
			entry.softTtl = 0;
			if (fullExpire) {
				entry.ttl = 0;
			}
			// The changed entry is written again through put, which also moves the key to the
			// newest end of the index.
			put(key, entry);
		}
	}

	@Override
	public synchronized void remove(String key) {
		fileFor(key).delete();
		Long size = mSizes.remove(key);
		if (size != null) {
			mTotalSize -= size;
		}
	}

	@Override
	public synchronized void clear() {
		File[] files = mRoot.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		mSizes.clear();
		mTotalSize = 0;
	}

	private void index(String key, long size) {
		// The map is in access order, so this put also moves the key to the end.
		Long old = mSizes.put(key, size);
		mTotalSize += size - (old == null ? 0 : old);
	}

	private void prune() {
		Iterator<Map.Entry<String, Long>> it = mSizes.entrySet().iterator();
		// Iteration starts at the entry put or indexed longest ago; the containsKey check in get
		// does not count as an access, so reads do not reorder entries.
		while (mTotalSize > mMaxSize && it.hasNext()) {
			Map.Entry<String, Long> eldest = it.next();
			fileFor(eldest.getKey()).delete();
			mTotalSize -= eldest.getValue();
			it.remove();
		}
	}

	private File fileFor(String key) {
		// The name is the hex hashCode of the first half of the key followed by that of the second
		// half, so different keys can share a name, which get detects.
		int half = key.length() / 2;
		return new File(mRoot, Integer.toHexString(key.substring(0, half).hashCode())
				+ Integer.toHexString(key.substring(half).hashCode()));
	}

	private static DataInputStream open(File file) throws IOException {
		return new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
	}
}
