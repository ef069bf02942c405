/*
 * Stores the user's session, identity and ad settings in one private SharedPreferences file named
 * after the app package. Each setter writes one key and commits it with apply(), which updates
 * memory at once and writes to disk in the background. Each getter returns a default, usually "",
 * when the key is absent, so callers should treat an empty string as "not set". Several values are
 * only written here and never read back. getUserImg reads a key that no method here writes.
 */
package com.alvito.moneyplus.Extra;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    SharedPreferences prefs;

    public AppPreferences(Context context){
        // Every instance opens the same file by name, so values written through one AppPreferences
        // are seen by every other instance in the process.
        prefs=context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void setImei(String imei){
        // Key names are case-sensitive: "IMEI", "Banner1" and "Banner_f1" are separate entries,
        // and each getter must use the exact string its setter uses.
        prefs.edit().putString("IMEI", imei).apply();
    }
    public String getImei(){
        return prefs.getString("IMEI","");
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
     */
    public void setLoggedIn(Boolean logedin){
        prefs.edit().putBoolean("logedin", logedin).apply();
    }

    public Boolean isLoggedIn(){
        // Returns false until setLoggedIn has been called.
        return prefs.getBoolean("logedin",false);
    }

    public void setBanner1(String banner1){
        prefs.edit().putString("Banner1",banner1).apply();
    }

    public String getBanner1(){
        return prefs.getString("Banner1","");
    }

    public void setAppId(String app_id){
        prefs.edit().putString("App_id",app_id).apply();
    }

    public void setTotalInstall(String total_install){
        prefs.edit().putString("total_install",total_install).apply();
    }

    public void setMaxSize(String max_size){
        prefs.edit().putString("max_size",max_size).apply();
    }

    public void setTelegramLink(String telegram_link){
        prefs.edit().putString("telegram_link",telegram_link).apply();
    }
    public String getTelegramLink(){
        return prefs.getString("telegram_link","");
    }

    public void setAdType(String ad_type){
        prefs.edit().putString("Ad_type",ad_type).apply();
    }

    public void setAppType(String app_type){
        prefs.edit().putString("App_type",app_type).apply();
    }
    public String getAppType(){
        return prefs.getString("App_type","");
    }

    public void setRewardVideo(String reward_video){
        prefs.edit().putString("reward_video",reward_video).apply();
    }

    public void setBanner2(String banner){
        prefs.edit().putString("Banner2",banner).apply();
    }

    public void setBanner3(String banner){
        prefs.edit().putString("Banner3",banner).apply();
    }

    public void setBannerF1(String banner_f){
        prefs.edit().putString("Banner_f1",banner_f).apply();
    }
    public String getBannerF1(){
        return prefs.getString("Banner_f1","");
    }

    public void setBannerF2(String banner_f){
        prefs.edit().putString("Banner_f2",banner_f).apply();
    }
    public String getBannerF2(){
        return prefs.getString("Banner_f2","");
    }

    public void setBannerF3(String banner_f){
        prefs.edit().putString("Banner_f3",banner_f).apply();
    }
    public String getBannerF3(){
        return prefs.getString("Banner_f3","");
    }

    public void setInterstrialF(String interstrial){
        prefs.edit().putString("Interstrial_f",interstrial).apply();
    }

    public void setNativeFb(String native_fb){
        prefs.edit().putString("native_fb",native_fb).apply();
    }

    public void setInterstrial(String interstrial){
        prefs.edit().putString("Interstrial",interstrial).apply();
    }
    public String getInterstrial(){
        // Returns "" until setInterstrial has run, and mIntrastitial uses this value as its ad
        // unit id.
        return prefs.getString("Interstrial","");
    }

    public void setFirebaseToken(String firebase_token){
        prefs.edit().putString("firebase_token",firebase_token).apply();
    }
    public String getFirebaseToken(){
        return prefs.getString("firebase_token","");
    }

    public void setUserId(String id){
        prefs.edit().putString("userId",id).apply();
    }
    public String getUserId(){
        return prefs.getString("userId","");
    }

    public void setUsername(String username){
        prefs.edit().putString("Username",username).apply();
    }
    public String getUsername(){
        return prefs.getString("Username","");
    }
    public String getUserImg(){
        // Returns "" unless something else writes "User_img" to the same file.
        return prefs.getString("User_img","");
    }

    public void setPassword(String Password){
        prefs.edit().putString("Password",Password).apply();
    }

    public void setReferral(String Referral){
        prefs.edit().putString("Referral",Referral).apply();
    }

    public void setRefferalKey(String refferal_key){
        prefs.edit().putString("refferal_key",refferal_key).apply();
    }

    public String getRefferalKey(){
        return prefs.getString("refferal_key","");
    }

    public void setMobile(String Mobile){
        prefs.edit().putString("Mobile",Mobile).apply();
    }

    public String getMobile(){
        return prefs.getString("Mobile","");
    }


    public void setStatus(String status){
        prefs.edit().putString("Status",status).apply();
    }

    public void setBalance(String balance){
        prefs.edit().putString("Balance",balance).apply();
    }

    public void setUniqueId(String Unique_id){
        prefs.edit().putString("Unique_id",Unique_id).apply();
    }

    public String getUniqueId(){
        return prefs.getString("Unique_id","");
    }


    public void setId(String id){
        prefs.edit().putString("id",id).apply();
    }
    public String getId(){
        return prefs.getString("id","");
    }


    public void setAdvertiseId(String advertise_id){
        // The setter and the getter use the exact same key string, including its trailing space.
        // Any other code reading this file directly must use that same string.
        prefs.edit().putString("advertise_id ",advertise_id).apply();
    }
    public String getAdvertiseId(){
        return prefs.getString("advertise_id ","");
    }

    public void setDeviceId(String device_id){
        prefs.edit().putString("device_id",device_id).apply();
    }
    public String getDeviceId(){
        return prefs.getString("device_id","");
    }

    public void setIduu(String iduu){
        prefs.edit().putString("iduu",iduu).apply();
    }
    public String getIduu(){
        return prefs.getString("iduu","");
    }
    public void setImageNo(String imageno){
        prefs.edit().putString("imageno",imageno).apply();
    }
    public String getImageNo(){
        return prefs.getString("imageno","");
    }


    public void setModelNumber(String modelNumber){
        prefs.edit().putString("ModelNumber",modelNumber).apply();
    }
    public String getModelNumber(){
        // Unlike the other getters, this one defaults to "0" rather than "".
        return prefs.getString("ModelNumber","0");
    }

}
