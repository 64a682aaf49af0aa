/*
 * Contract for persisting the signed-in user's email, id, full name, user string and a contact
 * flag, with separate removal calls for each group.
 */
package com.obdania.vetassist.session

interface SessionManger
{
    fun saveEmail(email: String)
    fun getEmail(): String
    fun isRemember(): Boolean
    fun saveUserId(userId: Int)
    fun getUserId(): Int
    fun saveFullName(fullName: String)
    fun getFullName(): String
    fun removeUserData()
    fun saveUser(user: String)
    fun getUser(): String
    fun saveContact(isContactSenior: Boolean)
    fun getContactPerson(): Boolean
    fun removeContact()
    fun removeUserEmail()
}
