/*
 * Performs Diffie-Hellman key agreement over a fixed modulus p and generator g, and offers AES and
 * hex helpers around it. createKey derives a public value from hex key text and saves both key
 * strings through ConfigInfo. getShareKey turns BigInteger key values into JCE DH keys and returns
 * the raw agreed secret, whose bytes encrypt and decrypt accept as an AES key.
 */
package com.belralio.im.tools;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DHCoderUtil {


    // 密钥算法
    private static final String KEY_ALGORITHM = "AES";
    //AES是加密方式 ECB是工作模式 PKCS7Padding是填充模式
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS7Padding";
    private static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', //
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    // DH 模数（十六进制）
    private static BigInteger p = new BigInteger("9305E826200FA27382742EA3ABD701F494A76826E2CF00E469F154999B480835", 16);


    private static BigInteger g = new BigInteger("2");


    /**
     * Joins the two hex strings into one exponent and returns g to that power mod p as lowercase
     * hex: "1" and "2" give exponent 0x12, or 18, and the result 2^18 = 262144, which is hex
     * 40000. Both strings are saved before returning. Non-hex or empty input makes the BigInteger
     * constructor throw NumberFormatException.
     */
    public static String createKey(String prikey, String pubkey) {
        String priKey = prikey + pubkey;
        BigInteger g1 = g.modPow(new BigInteger(priKey, 16), p);
        pubkey = g1.toString(16);
        ConfigInfo.setPriKey(priKey);
        ConfigInfo.setPubKey(pubkey);
        LogUtil.i("上传~pubKey:" + pubkey);
        return pubkey;
    }

    public static void clearPrivateKey(){
        if(!TextUtils.isEmpty(ConfigInfo.getPriKey())){
            ConfigInfo.setPriKey("");
        }
    }

    /**
     * Looks up the high and low nibble of each byte in HEX_CHAR, giving lowercase output; the
     * unsigned shift plus the mask keep negative bytes in range, so (byte)0xA5 becomes a5.
     */
    public static String bytesToHexFun2(byte[] bytes){
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (int index = 0, len$ = bytes.length; index < len$; index++) {
            buf.append(HEX_CHAR[(bytes[index] >>> 4) & 0x0f]).append(
                    HEX_CHAR[bytes[index] & 0x0f]);
        }
        return buf.toString();
    }
    public static String bytesToHexString(byte[] src) {
        StringBuffer stringBuilder = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF makes the byte unsigned, so -1 becomes 255 and prints as FF, while
            // values under 16 get a leading 0, so 10 prints as 0A.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv.toUpperCase());
        }
        return stringBuilder.toString();
    }
    /**
     * Wraps each value in a DH spec over this class's p and g and converts it through a DH
     * KeyFactory before the agreement runs.
     */
    public static byte[] getShareKey(BigInteger pri_key, BigInteger pub_key) throws Exception {
        KeyFactory keyFac = KeyFactory.getInstance("DH");
        DHPrivateKeySpec priSpec = new DHPrivateKeySpec(pri_key, p, g);
        DHPrivateKey priKey = (DHPrivateKey) keyFac.generatePrivate(priSpec);

        DHPublicKeySpec pubSpec = new DHPublicKeySpec(pub_key, p, g);
        DHPublicKey pubKey = (DHPublicKey) keyFac.generatePublic(pubSpec);
        return sharedKey(priKey, pubKey);
    }

    private static byte[] decrypt(String data,byte[]key) throws
            Exception {
        Key k = toKey(key);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, k);
        return cipher.doFinal(data.getBytes("UTF-8"));

    }

    /**
     * 生成秘钥
     */
    private static Key toKey(byte[] key) throws Exception {
        // The bytes are used unchanged, so their length sets the AES key size; Cipher.init accepts
        // only 16, 24 or 32 bytes.
        Key k = new SecretKeySpec(key, KEY_ALGORITHM);
        return k;
    }

    /**
     * 加密
     */
    public static byte[] encrypt(String data, byte[] key) throws Exception {

        Key k = toKey(key);
        // Security.addProvider leaves the list unchanged when BouncyCastle is already installed,
        // so repeated encrypt calls do not stack providers; the cipher is then requested by the
        // provider name BC.
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM,"BC");
        cipher.init(Cipher.ENCRYPT_MODE, k);
        return cipher.doFinal(data.getBytes("UTF-8"));
    }
    private static byte[] tohash256Deal(String oldPass) {
        byte[] pass = null;
        try {
            MessageDigest hash256 = MessageDigest.getInstance("SHA-256");
            hash256.update(oldPass.getBytes());
            pass = hash256.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
        return pass;
    }
    private static byte[] sharedKey(PrivateKey pri_key, PublicKey pub_key)
            throws Exception {
        // Runs one agreement phase with the peer public key marked as the last one and returns the
        // raw secret, without hashing it.
        KeyAgreement agreement = KeyAgreement.getInstance("DH");
        agreement.init(pri_key);
        agreement.doPhase(pub_key, true);
        byte[] secret = agreement.generateSecret();
        return secret;
    }


}
