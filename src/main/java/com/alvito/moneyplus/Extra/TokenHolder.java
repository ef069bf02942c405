/*
 * Keeps the authorization token in one static field shared across the process, and
 * AuthJsonObjectRequest reads it for every request.
 */
package com.alvito.moneyplus.Extra;

public class TokenHolder {
    private static String token="";
    private  static int curtask;

    public static void setToken(String token){
        // A null token is ignored, so the previous value, initially "", is kept.
        if(token!=null)
            TokenHolder.token = token;
    }

    public static  String getToken(){
        return token;
    }
}
