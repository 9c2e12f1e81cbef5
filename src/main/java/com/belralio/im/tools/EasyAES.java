/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, handing ciphertext in and
 * out as Base64 text. A constructor derives the key by hashing a password and the IV by hashing an
 * optional IV string. It then creates one Cipher, which every later encrypt or decrypt call
 * re-initialises before use. The static helpers build a fresh instance per call with a 128-bit key
 * and a fixed IV string. decryptString turns empty input or any failure into null, while the
 * instance methods wrap failures in RuntimeException.
 */
package com.belralio.im.tools;

import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EasyAES {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String ALGORITHM = "AES";
    /**
     * Sixteen bytes, one AES block, used as the IV whenever no IV string is supplied.
     */
    private static final IvParameterSpec DEFAULT_IV = new IvParameterSpec(new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    });

    private Key key;
    private IvParameterSpec iv;
    /**
     * Shared by every encrypt and decrypt call on this instance; each call re-inits it with the
     * mode it needs, so the most recent init decides its state.
     */
    private Cipher cipher;

    public EasyAES(String password) {
        this(password, 128);
    }

    public EasyAES(String password, int keySize) {
        this(password, keySize, null);
    }

    /**
     * Only keySize 256 selects SHA-256, giving a 32-byte AES-256 key; any other value, such as 128
     * or 192, falls to MD5 and a 16-byte AES-128 key.
     */
    public EasyAES(String password, int keySize, String ivKey) {
        // generate password hash
        // custom keySize (128, 256...)
        if (keySize == 256) {
            this.key = new SecretKeySpec(getHash("SHA-256", password), ALGORITHM);
        } else {
            this.key = new SecretKeySpec(getHash("MD5", password), ALGORITHM);
        }
        // create the IV
        if (ivKey != null) {
            // MD5 yields 16 bytes, exactly the AES block size that CBC requires of an IV.
            this.iv = new IvParameterSpec(getHash("MD5", ivKey));
        } else {
            this.iv = DEFAULT_IV;
        }
        init();
    }

    /**
     * Hashes the UTF-8 bytes of text; a null text or an unknown algorithm ends in a
     * RuntimeException that carries only the original message.
     */
    private static byte[] getHash(String algorithm, String text) {
        try {
            // Every key and IV derivation logs the hash name through LogUtil, which writes only
            // while its debug flag is on.
            LogUtil.i("~algorithm~" + algorithm);
            return getHash(algorithm, text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] getHash(String algorithm, byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes);
            return digest.digest();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private void init() {
        try {
            this.cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String encrypt(String input) {
        try {
            return encrypt(input.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String encrypt(byte[] inputBytes) {
        try {
            // Re-initialising before each doFinal lets encrypt and decrypt calls alternate on the
            // same Cipher.
            this.cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = this.cipher.doFinal(inputBytes);
            // Android's Base64.DEFAULT wraps long output with line breaks; decrypt also decodes
            // with DEFAULT, so it accepts that text back.
            return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String decrypt(String encrypted) {
        try {
            return decrypt(Base64.decode(encrypted, Base64.DEFAULT));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String decrypt(byte[] encryptedBytes) {
        try {
            this.cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(this.cipher.doFinal(encryptedBytes), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * 加密
     */
    public static String encryptString(String content, String password) {
        // A fresh instance per call rehashes the password each time; decryptString must use the
        // same key size and IV string to read the result back.
        EasyAES encrypt = new EasyAES(password, 128, "0a81ea039b");
        String output = encrypt.encrypt(content);
        return output;
    }


    /**
     * 解密
     */
    public static String decryptString(String content, String password) {
        String output = null;
        try {
            // A null or empty password or content skips decryption and returns null, as does any
            // exception below, such as bad Base64, a wrong password or bad padding.
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(content)) {
                EasyAES decrypt = new EasyAES(password, 128, "0a81ea039b");
                output = decrypt.decrypt(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

}
