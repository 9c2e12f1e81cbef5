package com.daltenor.mechat.util.image;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generates and caches safe (and unique) cache keys based on Glide's
 * {@link Key} objects, using a SHA-256 hash of the key.
 */
public class SafeKeyGenerator {
	/**
	 * Lookups and inserts both lock this map, so concurrent callers never touch it at the same
	 * time.
	 */
	private final LruCache<Key, String> loadIdToSafeHash = new LruCache<Key, String>(1000L);

	public String getSafeKey(Key key) {
		String safeKey;
		synchronized (loadIdToSafeHash) {
			safeKey = loadIdToSafeHash.get(key);
		}
		// Two threads can miss together and both hash the key; each gets the same digest, so the
		// second put stores the same value.
		if (safeKey == null) {
			try {
				MessageDigest messageDigest =
						MessageDigest.getInstance("SHA-256");
				// The key writes its own disk-cache identity into the digest, so equal keys give
				// equal hashes.
				key.updateDiskCacheKey(messageDigest);
				safeKey = Util.sha256BytesToHex(messageDigest.digest());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			synchronized (loadIdToSafeHash) {
				loadIdToSafeHash.put(key, safeKey);
			}
		}
		return safeKey;
	}
}
