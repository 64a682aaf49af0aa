/*
 * Builds the fixed lists that the app's screens show: status choices, page numbers, clients,
 * documents, side menus, sales period selectors, FAQ questions, eligibility rows and per-state
 * contacts. Each function creates and fills a new MutableList on every call and keeps no state, so
 * a caller may add to or remove from its copy without touching another caller's list. Three lists
 * mix item subtypes under one element type, with a special entry appended last. Only status and
 * getContactPage take input; the rest return the same contents on every call.
 */
package com.obdania.vetassist.utils

import android.content.Context
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.FAQActivity.Question
import com.obdania.vetassist.ui.activity.contactUs.ContactModel
import com.obdania.vetassist.ui.activity.editClient.documentAdapter.AddDocumentItem
import com.obdania.vetassist.ui.activity.editClient.documentAdapter.DocumentItem
import com.obdania.vetassist.ui.activity.editClient.documentAdapter.UploadDocumentItem
import com.obdania.vetassist.ui.activity.menuMain.menuMainAdpter.MenuItem
import com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu.ProviderMenu
import com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu.ProviderMenuItem
import com.obdania.vetassist.ui.activity.menuMain.providerPortalMenu.SupportUsItem
import com.obdania.vetassist.ui.checkEligibility.CheckEligibilityItem
import com.obdania.vetassist.ui.customView.PageNumber.PageNumberItem
import com.obdania.vetassist.ui.customView.vetAssistSalesView.SelectRangeDateItem
import com.obdania.vetassist.ui.customView.vetAssistSalesView.SelectTimeItem
import com.obdania.vetassist.ui.customView.vetAssistSalesView.VetAssistSaleItem
import com.obdania.vetassist.ui.dialog.statusDialog.StatusItem
import com.obdania.vetassist.ui.providerPortal.ClientItem

/**
 * Holds no fields, so the functions below can be called in any order and from any screen without
 * affecting one another.
 */
object ItemsHelper {

    /**
     * Labels are resolved through context at call time, so they come out in the current locale;
     * each entry pairs a drawable with its label, in the order active, in progress, enable.
     */
    fun status(context: Context): MutableList<StatusItem> {
        val items = mutableListOf<StatusItem>()
        items.add(StatusItem(R.drawable.oval_active, context.getString(R.string.active)))
        items.add(StatusItem(R.drawable.oval_in_progress, context.getString(R.string.in_progress)))
        items.add(StatusItem(R.drawable.oval_enable, context.getString(R.string.enable)))
        return items
    }

    /**
     * Returns pages 1 to 5 in ascending order; the count is fixed and does not depend on any data
     * size.
     */
    fun pagesNumber(): MutableList<PageNumberItem> {
        val items = mutableListOf<PageNumberItem>()
        items.add(PageNumberItem(1))
        items.add(PageNumberItem(2))
        items.add(PageNumberItem(3))
        items.add(PageNumberItem(4))
        items.add(PageNumberItem(5))
        return items
    }

    /**
     * Adds seven separate ClientItem instances whose field values are all identical, so code that
     * finds or removes a client by those values cannot tell the entries apart.
     */
    fun clients(): MutableList<ClientItem> {
        val items = mutableListOf<ClientItem>()
        items.add(ClientItem(1, "Jane", "Doe", "Pat Rivera", 345, "Active", "02/25/220"))
        items.add(ClientItem(1, "Jane", "Doe", "Pat Rivera", 345, "Active", "02/25/220"))
        items.add(ClientItem(1, "Jane", "Doe", "Pat Rivera", 345, "Active", "02/25/220"))
        items.add(ClientItem(1, "Jane", "Doe", "Pat Rivera", 345, "Active", "02/25/220"))
        items.add(ClientItem(1, "Jane", "Doe", "Pat Rivera", 345, "Active", "02/25/220"))
        items.add(ClientItem(1, "Jane", "Doe", "Pat Rivera", 345, "Active", "02/25/220"))
        items.add(ClientItem(1, "Jane", "Doe", "Pat Rivera", 345, "Active", "02/25/220"))
        return items
    }

    /**
     * Ten DocumentItem rows with ids 1 to 10 come first, then one AddDocumentItem, giving a list
     * of size 11 with the add entry at index 10; the UploadDocumentItem element type lets both
     * kinds share one list.
     */
    fun documents(): MutableList<UploadDocumentItem> {
        val items = mutableListOf<UploadDocumentItem>()
        items.add(DocumentItem(1, "dfgdgdfgdf"))
        items.add(DocumentItem(2, "dfgdgdfgdf"))
        items.add(DocumentItem(3, "dfgdgdfgdf"))
        items.add(DocumentItem(4, "dfgdgdfgdf"))
        items.add(DocumentItem(5, "dfgdgdfgdf"))
        items.add(DocumentItem(6, "dfgdgdfgdf"))
        items.add(DocumentItem(7, "dfgdgdfgdf"))
        items.add(DocumentItem(8, "dfgdgdfgdf"))
        items.add(DocumentItem(9, "dfgdgdfgdf"))
        items.add(DocumentItem(10, "dfgdgdfgdf"))
        // Appended after the documents so it is the last element; code that inserts more documents
        // has to place them before it, at index size - 1, to keep that order.
        items.add(AddDocumentItem())
        return items
    }

    /**
     * Entries carry an id plus drawable and string resource ids; the text is not resolved here, so
     * the caller needs a Context to turn the string id into a label.
     */
    fun menuMain(): MutableList<MenuItem> {
        val items = mutableListOf<MenuItem>()
        // The ids used are 1, 2, 4 and 5 with no 3, so ids are not list positions: id 4 sits at
        // index 2.
        items.add(MenuItem(1, R.drawable.ic_home, R.string.home))
        items.add(MenuItem(2, R.drawable.ic_check, R.string.check_eligibility))
        items.add(MenuItem(4, R.drawable.ic_info, R.string.vhc))
        items.add(MenuItem(5, R.drawable.ic_phone, R.string.contact_ss))
        return items
    }

    /**
     * Three ProviderMenuItem rows come first and one SupportUsItem last, all under the
     * ProviderMenu element type. The first and third rows both use id 1, and the second and third
     * share an icon, so id alone does not identify a row; index or string id does.
     */
    fun menuProviderPortal(): MutableList<ProviderMenu> {
        val items = mutableListOf<ProviderMenu>()
        items.add(ProviderMenuItem(1, R.drawable.ic_dashboard, R.string.dashboard))
        items.add(ProviderMenuItem( 2,  R.drawable.ic_tag, R.string.referrals))
        items.add(ProviderMenuItem( 1,  R.drawable.ic_tag, R.string.submit_a_referral))
        items.add(SupportUsItem())
        return items
    }


    /**
     * Three SelectTimeItem entries built from the codes "Y", "M" and "W" in that order, then one
     * SelectRangeDateItem at index 3; the shared VetAssistSaleItem type lets one list hold both
     * kinds.
     */
    fun times(): MutableList<VetAssistSaleItem> {
        val items = mutableListOf<VetAssistSaleItem>()
        items.add(SelectTimeItem("Y"))
        items.add(SelectTimeItem("M"))
        items.add(SelectTimeItem("W"))
        items.add(SelectRangeDateItem())
        return items
    }


    /**
     * Question texts are English literals rather than string resources, so they are not localized;
     * ids run 1 to 5 in list order.
     */
    fun question(): MutableList<Question> {
        val items = mutableListOf<Question>()
        items.add(Question(1, "How it works?"))
        items.add(Question(2, "How much it cost?"))
        items.add(Question(3, "When can I start?"))
        items.add(Question(4, "How to get referral?"))
        items.add(Question(5, "Submit a referral?"))
        return items
    }

    /**
     * Each row has an id, a label, an optional note that is null for ids 1 to 3 and set only for
     * id 4, and an amount kept as a preformatted string with a thousands comma, such as "1,936";
     * the amount must be parsed before any arithmetic or numeric sort.
     */
    fun checkEligibility(): MutableList<CheckEligibilityItem> {
        val items = mutableListOf<CheckEligibilityItem>()
        items.add(CheckEligibilityItem(1, "Surviving Spouse", null, "1,244"))
        items.add(CheckEligibilityItem(2, "Veteran", null, "1,936"))
        items.add(CheckEligibilityItem(3, "Married Couple", null, "2,295"))
        items.add(CheckEligibilityItem(4, "Two Married Veterans", "(As of 12.1.2020)", "3,072"))
        return items
    }

    /**
     * Picks a contact list by exact, case-sensitive match of place against state names: "Kansas"
     * gives its four rows, while "kansas", an unlisted state or null all fall to the else branch.
     * Matched branches return between 2 (New York) and 7 (Texas) rows, each opening with a
     * Territory Vice President entry, and rows keep their insertion order.
     */
    fun getContactPage(place: String?): MutableList<ContactModel> {
        val items = mutableListOf<ContactModel>()
        // when compares a nullable String with equals, so a null place matches no state branch
        // instead of throwing.
        when(place){
           "Kansas" ->{
               items.add(ContactModel("Territory Vice President - Morgan Hale ", "800-555-0100", "bhale@contacts.example"))
               items.add(ContactModel("Regional Manager - Casey Brook", "800-555-0102", "cBrook@contacts.example"))
               items.add(ContactModel("Regional Manager - Jordan Pike", "800-555-0103", "jPike@contacts.example"))
               items.add(ContactModel("Key Account Manager - Riley Stone", "800-555-0101", "rStone@contacts.example"))
           }
            "Nevada" ->{
                items.add(ContactModel("Territory Vice President – Avery Lane", "800-555-0104", "aLane@contacts.example"))
                items.add(ContactModel("Regional Manager - Quinn Ford", "800-555-0105", "qFord@contacts.example"))
                items.add(ContactModel("Key Account Manager - Skyler Reed", "800-555-0101", "sReed@contacts.example"))
            }
            "Arkansas" ->{
                items.add(ContactModel("Territory Vice President - Morgan Hale ", "800-555-0100", "bhale@contacts.example"))
                items.add(ContactModel("Regional Manager – Harper Cole", "800-555-0106", "hcole@contacts.example"))
                items.add(ContactModel("Regional Manager – Jordan Pike", "800-555-0103", "jpike@contacts.example"))
                items.add(ContactModel("Key Account Manager - Riley Stone", "800-555-0101", "rStone@contacts.example"))
            }
            "Illinois" ->{
                items.add(ContactModel("Territory Vice President – Morgan Hale", "800-555-0100", "mhale@contacts.example"))
                items.add(ContactModel("Regional Manager - Parker West", "800-555-0107", "pWest@contacts.example"))
                items.add(ContactModel("Regional Manager - Riley Stone", "800-555-0101", "rStone@contacts.example"))
            }
            "Missouri" ->{
                items.add(ContactModel("Territory Vice President - Morgan Hale ", "800-555-0100", "bhale@contacts.example"))
                items.add(ContactModel("Regional Manager - Parker West", "800-555-0107", "pWest@contacts.example"))
                items.add(ContactModel("Regional Manager - Emery Knox", "800-555-0108", "eKnox@contacts.example"))
                items.add(ContactModel("Regional Manager - Casey Brook", "800-555-0102", "cBrook@contacts.example"))
                items.add(ContactModel("Regional Manager - Jordan Pike", "800-555-0103", "jPike@contacts.example"))
            }
            "Texas" ->{
                items.add(ContactModel("Territory Vice President - Avery Lane", "800-555-0104", "aLane@contacts.example"))
                items.add(ContactModel("Regional Manger - Rowan Hart", "800-555-0109", "rhart@contacts.example"))
                items.add(ContactModel("Regional Manger - Finley Moss", "800-555-0110", "fMoss@contacts.example"))
                items.add(ContactModel("Regional Manger - Sawyer Dale", "800-555-0111", "sDale@contacts.example"))
                items.add(ContactModel("Regional Manger - Blake Wren", "800-555-0112", "bWren@contacts.example"))
                items.add(ContactModel("Regional Manger - Reese Lowe", "800-555-0113", "rLowe@contacts.example"))
                items.add(ContactModel("Key Account Manager - Skyler Reed", "800-555-0101", "sReed@contacts.example"))
            }
            "Tennessee" ->{
                items.add(ContactModel("Territory Vice President - Morgan Hale ", "800-555-0100", "mhale@contacts.example"))
                items.add(ContactModel("Regional Manager - Harper Cole", "800-555-0106", "hcole@contacts.example"))
                items.add(ContactModel("Regional Manager - Emery Knox", "800-555-0108", "eKnox@contacts.example"))
                items.add(ContactModel("Key Account Manager - Riley Stone", "800-555-0101", "rStone@contacts.example"))
            }
            "Florida" ->{
                items.add(ContactModel("Territory Vice President – Drew Marsh", "800-555-0114", "dMarsh@contacts.example"))
                items.add(ContactModel("Regional Manager - Kendall Frost", "800-555-0115", "kFrost@contacts.example"))
                items.add(ContactModel("Regional Manager - Logan Vale", "800-555-0116", "lVale@contacts.example"))
                items.add(ContactModel("Regional Manager - Jamie Crest", "800-555-0117", "jCrest@contacts.example"))
                items.add(ContactModel("Key Account Manager - Cameron Bell", "800-555-0101", "cBell@contacts.example"))
            }
            "Pennsylvania" ->{
                items.add(ContactModel("Territory Vice President - Drew Marsh", "800-555-0114", "dMarsh@contacts.example"))
                items.add(ContactModel("Regional Manager - Peyton Shaw", "800-555-0118", "pShaw@contacts.example"))
                items.add(ContactModel("Regional Manager - Hayden Cross", "800-555-0119", "hCross@contacts.example"))
                items.add(ContactModel("Key Account Manager - Cameron Bell", "800-555-0101", "cBell@contacts.example"))
            }
            "New York" ->{
                items.add(ContactModel("Territory Vice President – Drew Marsh", "800-555-0114", "dMarsh@contacts.example"))
                items.add(ContactModel("Key Account Manager - Cameron Bell", "800-555-0101", "cBell@contacts.example"))
            }
            "California" ->{
                items.add(ContactModel("Territory Vice President - Avery Lane", "800-555-0104", "alane@contacts.example"))
                items.add(ContactModel("Regional Manager - Jesse Ward", "800-555-0120", "jward@contacts.example"))
                items.add(ContactModel("Key Account Manager - Charlie Moore", "800-555-0101", "cmoore@contacts.example"))
            }
            "New Jersey" ->{
                items.add(ContactModel("Territory Vice President – Drew Marsh", "800-555-0114", "dMarsh@contacts.example"))
                items.add(ContactModel("Regional Manager - Sam Hollis", "800-555-0121", "sHollis@contacts.example"))
                items.add(ContactModel("Regional Manager - Ellis Grant", "800-555-0122", "eGrant@contacts.example"))
                items.add(ContactModel("Key Account Manager - Cameron Bell", "800-555-0101", "cBell@contacts.example"))
            }
            else ->{
                // Fallback for null or unmatched place: four Key Account Manager rows that all
                // share one phone number, so the returned list is never empty.
                items.add(ContactModel("Key Account Manager - Skyler Reed", "800-555-0101", "sReed@contacts.example"))
                items.add(ContactModel("Key Account Manager - Riley Stone", "800-555-0101", "rStone@contacts.example"))
                items.add(ContactModel("Key Account Manager - Cameron Bell", "800-555-0101", "cBell@contacts.example"))
                items.add(ContactModel("Key Account Manager - Charlie Moore", "800-555-0101", "cMoore@contacts.example"))
            }
        }

        return items
    }
}
