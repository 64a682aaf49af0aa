/*
 * Stores the session fields in the injected SharedPreferences under fixed string keys. Each write
 * is its own asynchronous apply, and reads fall back to defaults when a key is absent.
 */
package com.obdania.vetassist.session

import android.content.SharedPreferences

class SharePreferenceRepository(private val sharedPreferences: SharedPreferences) : SessionManger
{
    // Returned when a string key is missing, so the getters give empty text rather than null.
    private val sharedPreferencesDefaultValue = ""
    // A getUserId result of -1 means no id was saved, or removeUserData has cleared it.
    private val sharedPreferencesUserIDDefaultValue = -1

    override fun saveEmail(email: String) {
        sharedPreferences.edit().putString("user_email", email).apply()
    }

    override fun getEmail() = sharedPreferences.getString("user_email", sharedPreferencesDefaultValue) ?: ""

    override fun removeUserEmail() {
        sharedPreferences.edit().remove("user_email").apply()
    }

    // Derived from the stored email only: returns true exactly when an email is saved and not
    // removed.
    override fun isRemember() = getEmail().isNotEmpty()


    override fun saveUserId(userId: Int) {
        sharedPreferences.edit().putInt("user_id", userId).apply()
    }

    override fun getUserId(): Int = sharedPreferences.getInt("user_id", sharedPreferencesUserIDDefaultValue)


    override fun saveFullName(fullName: String) {
        sharedPreferences.edit().putString("user_full_name", fullName).apply()
    }

    override fun getFullName() = sharedPreferences.getString("user_full_name", sharedPreferencesDefaultValue) ?: ""

    // Clears the id, user and full name in one edit but keeps the email and the contact flag, so
    // isRemember stays true after this.
    override fun removeUserData() {
        sharedPreferences
                .edit()
                .remove("user_id")
                .remove("user")
                .remove("user_full_name")
                .apply()
    }

    override fun saveUser(user: String) {
        sharedPreferences.edit().putString("user", user).apply()
    }

    override fun getUser(): String = sharedPreferences.getString("user", sharedPreferencesDefaultValue) ?: sharedPreferencesDefaultValue


    override fun saveContact(isContactSenior: Boolean) {
        sharedPreferences.edit().putBoolean("contact_person", isContactSenior).apply()
    }

    override fun getContactPerson(): Boolean {
        // With no stored value the flag reads true, so it is true both before any saveContact call
        // and after removeContact.
        return sharedPreferences.getBoolean("contact_person", true)
    }

    override fun removeContact() {
        sharedPreferences
                .edit()
                .remove("contact_person")
                .apply()
    }
}
