package com.daltenor.mechat.util.image;

import com.bumptech.glide.c.h;
import com.bumptech.glide.h.e;
import com.bumptech.glide.h.i;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generates and caches safe (and unique) cache keys based on Glide's
 * {@link h} objects, using a SHA-256 hash of the key.
 */
public class SafeKeyGenerator {
	/**
	 * Lookups and inserts both lock this map, so concurrent callers never touch it at the same
	 * time.
	 */
	private final e<h, String> loadIdToSafeHash = new e<h, String>(1000L);

	public String getSafeKey(h key) {
		String safeKey;
		synchronized (loadIdToSafeHash) {
			safeKey = loadIdToSafeHash.b(key);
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
				safeKey = i.a(messageDigest.digest());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			synchronized (loadIdToSafeHash) {
				loadIdToSafeHash.b(key, safeKey);
			}
		}
		return safeKey;
	}
}
