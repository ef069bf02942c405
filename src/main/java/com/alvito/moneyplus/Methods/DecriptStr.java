package com.alvito.moneyplus.Methods;

import android.util.Base64;

import javax.crypto.Cipher;

/**
 * Reverses EncriptStr: Base64 text in, the plain bytes out.
 */
public class DecriptStr {
    public byte[] decrypt(String text) throws Exception {
        return EncriptStr.cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
    }
}
