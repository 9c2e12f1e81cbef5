/*
 * A Glide cache Key made of a string id and a signature key: the disk cache digest takes the id's
 * UTF-8 bytes and then the signature's own update, and equals and hashCode compare both parts, so
 * keys match only when id and signature both match.
 */
package com.daltenor.mechat.util.image;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Key.
 */

public class OriginalKey implements Key {
    private final String id;
    private final Key signature;

    public OriginalKey(String id, Key signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            messageDigest.update(id.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OriginalKey originalKey = (OriginalKey) o;

        return id.equals(originalKey.id) && signature.equals(originalKey.signature);
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + signature.hashCode();
        return result;
    }
}
