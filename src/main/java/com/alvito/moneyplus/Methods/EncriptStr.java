/*
 * AES/CBC/PKCS5 encryption of UTF-8 text with a key and IV taken from two fixed strings; encode
 * gives one-line Base64, and DecriptStr uses the same cipher factory in decrypt mode, so both
 * always share key, IV and transformation.
 */
package com.alvito.moneyplus.Methods;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the request and reply payloads, the wire format that the backend shares.
 */
public class EncriptStr {
    static final String KEY = "k7Qm2Xw9Lp4Rt8Vz";
    static final String IV = "n3Bf6Hs1Jd5Gc0Ya";

    static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher;
    }

    public byte[] encrypt(String text) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
