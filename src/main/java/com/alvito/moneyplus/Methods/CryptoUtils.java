/*
 * Wraps the DecriptStr and EncriptStr helpers behind two static String calls, so callers never
 * handle checked exceptions; any failure is printed as a stack trace and reported as a null
 * return.
 */
package com.alvito.moneyplus.Methods;

public class CryptoUtils
{
    public static String decrypt(String text) {
        DecriptStr decriptStr = new DecriptStr();
        String decypted_key = null;
        try {
            decypted_key = new String(decriptStr.decrypt(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  decypted_key;
    }

    public static String encrypt(String text) {
        EncriptStr encriptStr = new EncriptStr();
        String enc_key = null;
        try {
            // The encrypted output goes through EncriptStr.encode before it is returned.
            enc_key = EncriptStr.encode(encriptStr.encrypt(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enc_key;
    }

}
