/*
 * Derives and stores a Diffie-Hellman shared key for each uid. The local private key from
 * ConfigInfo is combined with a peer's public key, and the hex result is written together with
 * that public key into one ShareKey row per uid. generateShareKey uses findByUid to update an
 * existing row or starts a new one.
 */
package com.belralio.im.dao;

import com.belralio.im.database.ShareKeyDao;
import com.belralio.im.model.ShareKey;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.DHCoderUtil;
import com.belralio.im.tools.LogUtil;
import com.belralio.im.tools.StrNumUtilForLib;

import java.math.BigInteger;

public class ShareKeyManager {

    private static volatile ShareKeyManager instance = null;
    private ShareKeyDao dao = null;

    private ShareKeyManager() {
        dao = DatabaseManager.getInstance().getDaoSession().getShareKeyDao();
    }

    public static ShareKeyManager getInstance() {
        if (instance == null) {
            synchronized (ShareKeyManager.class) {
                if (instance == null) {
                    instance = new ShareKeyManager();
                }
            }
        }
        return instance;
    }

    public ShareKey findByUid(long uid) {
        // Fresh read of the uid's row; limit 1 lets unique return a single row even if duplicates
        // exist.
        dao.detachAll();

        return (ShareKey) dao.queryBuilder().where(ShareKeyDao.Properties.Uid.eq(uid)).
                limit(1).
                unique();
    }

    /**
     * Both keys are parsed as hexadecimal BigIntegers, so a non-hex key makes the constructor
     * throw NumberFormatException before anything is stored. The shared bytes are hex-encoded, and
     * insertOrReplace overwrites any earlier key for the uid.
     */
    public void generateShareKey(String pubKey, long uid) throws Exception {
        ShareKey result = findByUid(uid);
        if (result == null) {
            result = new ShareKey();
            result.setUid(uid);
        }
        String priKey = ConfigInfo.getPriKey();
        // pubKey is replaced by what StrNumUtilForLib.getEmptyStr returns for it and the private
        // key; that value is both stored and used in the key exchange.
        pubKey = StrNumUtilForLib.getEmptyStr(pubKey, priKey);
        result.setPubKey(pubKey);
        byte[] share = DHCoderUtil.getShareKey(new BigInteger(priKey, 16), new BigInteger(pubKey, 16));
        String shareKey = DHCoderUtil.bytesToHexFun2(share);
        result.setShareKey(shareKey);

        LogUtil.i("获取~pubKey:" + pubKey);
        dao.insertOrReplace(result);
    }

}
