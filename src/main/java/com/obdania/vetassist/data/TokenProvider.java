/*
 * Keeps the signed-in user's session and profile in the SharedPreferences object passed to the
 * constructor. Each getter reads one fixed key and falls back to an empty string, false or 0 when
 * that key was never written. Each setter opens an editor, puts one key and calls apply(), so a
 * setter and its getter must use the same key string to see each other's value.
 */
package com.obdania.vetassist.data;

import android.content.SharedPreferences;

public class TokenProvider {

    /**
     * Supplied by the constructor and used for every read and write here; this class never
     * reassigns it.
     */
    SharedPreferences preferences;


    public TokenProvider(SharedPreferences prefernce) {
        this.preferences = prefernce;
    }

    public String getCurrentTokenValue() {
        // An unset token and a stored empty token both come back as "", so this value alone cannot
        // tell them apart.
        return preferences.getString("token", "");
    }
    public void setTokenValue(String token) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getter already sees the new token.
        preferences.edit().putString("token", token).apply();
    }

    public boolean isLogged() {
        // This flag is stored apart from the token, and setting a token does not change it, so
        // nothing here keeps the two in step.
        return preferences.getBoolean("isLogged", false);
    }

    public void setLogged(boolean  value) {
        preferences.edit().putBoolean("isLogged", value).apply();
    }

    /**
     * Stored under "name", a different key from the "fname" used by getUserName and setUserName,
     * so the two pairs never overwrite each other.
     */
    public String getName() {
        return preferences.getString("name", "");
    }

    public void setName(String name) {
        preferences.edit().putString("name", name).apply();
    }
    public int getUserId() {
        // Returns 0 when no id has been stored.
        return preferences.getInt("userId", 0);
    }

    public void setUserId(int value) {
        preferences.edit().putInt("userId", value).apply();
    }

    public void setAffiliation(String affiliation) {
        preferences.edit().putString("affiliation", affiliation).apply();
    }
    public String getAffiliation() {
        return preferences.getString("affiliation", "");
    }


    public  String getUserName() {
        return preferences.getString("fname", "");
    }
    public  String getUserLastName() {
        return preferences.getString("lname", "");
    }
    public  String getUserPhoneNumber() {
        return preferences.getString("phone", "");
    }
    public  String getUserEmail() {
        return preferences.getString("email", "");
    }
    public  String getUserCompany() {
        return preferences.getString("company", "");
    }
    public  String getUserBranch() {
        return preferences.getString("branch", "");
    }

    public void setUserName(String name) {
        preferences.edit().putString("fname", name).apply();
    }
    public void setUserLastName(String value) {
        preferences.edit().putString("lname", value).apply();
    }
    public void setUserPhoneNumber(String value) {
        preferences.edit().putString("phone", value).apply();
    }
    public void setUserEmail(String value) {
        preferences.edit().putString("email", value).apply();
    }
    public void setUserCompany(String value) {
        preferences.edit().putString("company", value).apply();
    }
    public void setUserBranch(String value) {
        preferences.edit().putString("branch", value).apply();
    }

    public void setUserCity(String value){
        preferences.edit().putString("city",value).apply();
    }
    public void setUserState(String value){
        preferences.edit().putString("state",value).apply();
    }
    public void setUserZip(String value){
        preferences.edit().putString("zip",value).apply();
    }
    /**
     * Written under "address1", the same key getUserAdress reads back.
     */
    public void setUserAdress(String value){
        preferences.edit().putString("address1",value).apply();
    }

    public  String getUserCity() {
        return preferences.getString("city", "");
    }
    public  String getUserState() {
        return preferences.getString("state", "");
    }
    public  String getUserZip() {
        return preferences.getString("zip", "");
    }
    public  String getUserAdress() {
        return preferences.getString("address1", "");
    }

}
