/*
 * Supplies fixed contact lists keyed by a page number, with no input besides that number and no
 * state kept between calls. A single method switches on the page, appends hard-coded ContactModel
 * entries to a fresh list in a set order, and returns that list, so the caller gets the entries in
 * exactly the order of the add calls. Pages 1 through 17 each yield between five and eleven
 * entries, and any other number yields an empty list. Because every call builds new objects, a
 * caller may keep or change one result without affecting later calls.
 */
package com.obdania.vetassist.ui.contact

import com.obdania.vetassist.ui.activity.contactUs.ContactModel

/**
 * Declared as a Kotlin object, so there is one shared instance and no constructor to call; the
 * single method reads and writes no fields, so calls from several threads do not interfere with
 * one another.
 */
object ContactHelper {

    /**
     * Returns the contacts for the given page number. Pages 1 to 17 have data; zero, negative
     * numbers and anything above 17 match no branch and, since the when has no else clause, leave
     * the list empty rather than throwing. For example, getContactPage(3) returns five entries and
     * getContactPage(18) returns an empty list.
     */
    fun getContactPage(page: Int): List<ContactModel> {
        // A new ArrayList is made on every call, so two calls for the same page return distinct
        // lists holding distinct ContactModel instances, and comparing entries from two calls by
        // identity never matches.
        val list: MutableList<ContactModel> = java.util.ArrayList()
        // Each branch only appends, so the order of the add calls is the order in the returned
        // list, and reordering lines changes that sequence. Each ContactModel is built from three
        // strings passed in the same order every time: a label, a phone number and an email
        // address.
        when (page) {
            // Page 1 yields eight entries. On pages 1 through 12 every label puts the name before
            // a dash and the title after it, while pages 13 through 17 put the title first with no
            // dash, so code that splits a label on the dash only works for the earlier pages.
            1 -> {
                list.add(ContactModel("Alice Turner - Territory Vice President", "555-010-0101", "aturner@company.example"))
                list.add(ContactModel("Brenda Haller - Regional Manger", "555-010-0102", "bhaller@company.example"))
                list.add(ContactModel("Victor Lang - Regional Manger", "555-010-0103", "vlang@company.example"))
                list.add(ContactModel("Peter Varga - Regional Manger", "555-010-0104", "pvarga@company.example"))
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Grace Holm - Inside Sales Represantive", "555-010-0100", "gholm@company.example"))
                list.add(ContactModel("Helen Brook - Inside Sales Represantive", "555-010-0100", "hbrook@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))

            }
            // Page 2 yields six entries, and four of them share one phone string, so the phone
            // value cannot serve as a unique key within a page.
            2 -> {
                list.add(ContactModel("Alice Turner - Territory Vice President", "555-010-0101", "aturner@company.example"))
                list.add(ContactModel("Fiona Reed - Regional Manger", "555-010-0105", "freed@company.example"))
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Grace Holm - Inside Sales Represantive", "555-010-0100", "gholm@company.example"))
                list.add(ContactModel("Helen Brook - Inside Sales Represantive", "555-010-0100", "hbrook@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))


            }
            // Page 3 yields five entries. The same email can appear on different pages with a
            // different title in its label, so matching labels across pages is not a way to
            // identify one contact.
            3 -> {
                list.add(ContactModel("Alice Turner - Territory Manger", "555-010-0101", "aturner@company.example"))
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Helen Brook - Inside Sales Represantive", "555-010-0100", "hbrook@company.example"))
                list.add(ContactModel("Grace Holm - Inside Sales Represantive", "555-010-0100", "gholm@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))

            }
            // Page 4 yields ten entries, second only to page 6.
            4 -> {
                list.add(ContactModel("Kevin Stone - Regional Manger", "555-010-0106", "kstone@company.example"))
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Oscar Hale - Territory Vice President", "555-010-0107", "ohale@company.example"))
                list.add(ContactModel("Laura Finch - Regional Manger", "555-010-0108", "lfinch@company.example"))
                list.add(ContactModel("Nathan Pryor - Regional Manger", "555-010-0109", "npryor@company.example"))
                list.add(ContactModel("Olivia Crane - Regional Manger", "555-010-0110", "ocrane@company.example"))
                list.add(ContactModel("Helen Brook - Inside Sales Represantive", "555-010-0100", "hbrook@company.example"))
                list.add(ContactModel("Grace Holm - Inside Sales Represantive", "555-010-0100", "gholm@company.example"))
                list.add(ContactModel("Rachel Dunn - Regional Manger", "555-010-0111", "rdunn@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))
            }
            // Page 5 yields five entries; the blank line inside the branch has no effect on the
            // result.
            5 -> {
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))

                list.add(ContactModel("Oscar Hale - Territory Manger", "555-010-0107", "ohale@company.example"))
                list.add(ContactModel("Helen Brook - Inside Sales Represantive", "555-010-0100", "hbrook@company.example"))
                list.add(ContactModel("Grace Holm - Inside Sales Represantive", "555-010-0100", "gholm@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))
            }
            // Page 6 is the largest branch, with eleven entries, and besides the phone string
            // shared by several entries on every page, two other entries here share a second phone
            // string.
            6 -> {
                list.add(ContactModel("Susan Novak - Regional Manger", "555-010-0112", "snovak@company.example"))
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Wendy Price - Regional Manger", "555-010-0113", "wprice@company.example"))
                list.add(ContactModel("Paula Grant - Regional Manger", "9555-010-0114", "pgrant@company.example"))
                list.add(ContactModel("Molly Kerr  - Regional Manger", "555-010-0199", "mkerr@company.example"))
                list.add(ContactModel("Gordon Ashby - Territory Manger", "555-010-0199", "gashby@company.example"))
                list.add(ContactModel("Tara Lowe - Regional Manger", "555-010-0115", "tlowe@company.example"))
                list.add(ContactModel("Ursula Dale - Regional Manger", "555-010-0116", "udale@company.example"))
                list.add(ContactModel("Helen Brook - Inside Sales Represantive", "555-010-0100", "hbrook@company.example"))
                list.add(ContactModel("Grace Holm - Inside Sales Represantive", "555-010-0100", "gholm@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))
            }
            // Page 7 yields eight entries. Compared with page 1, one email appears with a
            // different title in its label, so a title cannot be derived from an email.
            7 -> {
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Leo Marsh - Regional Manger", "555-010-0117", "lmarsh@company.example"))
                list.add(ContactModel("Gordon Ashby - Territory Manger", "555-010-0199", "gashby@company.example"))
                list.add(ContactModel("Tara Lowe - Regional Manger", "555-010-0115", "tlowe@company.example"))
                list.add(ContactModel("Helen Brook - Inside Sales Represantive", "555-010-0100", "hbrook@company.example"))
                list.add(ContactModel("Vera Hobbs - Regional Manger", "555-010-0118", "vhobbs@company.example"))
                list.add(ContactModel("Grace Holm - Inside Sales Manager", "555-010-0100", "gholm@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))

            }
            // Page 8 yields five entries.
            8 -> {
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Gordon Ashby - Territory Manger", "555-010-0199", "gashby@company.example"))
                list.add(ContactModel("Helen Brook - Inside Sales Represantive", "555-010-0100", "hbrook@company.example"))
                list.add(ContactModel("Grace Holm - Inside Sales Manager", "555-010-0100", "gholm@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))
            }
            // Page 9 yields eight entries. One label contains a typographic apostrophe rather than
            // the ASCII one, which matters to any code that searches or sorts labels by exact
            // characters.
            9 -> {
                list.add(ContactModel("Hugo Brandt - Managing Partner", "555-010-0198", "hbrandt@company.example"))
                list.add(ContactModel("Carl Weber - Territory Manger", "555-010-0119", "cweber@company.example"))
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Ian Frost - Regional Manger", "555-010-0120", "ifrost@company.example"))
                list.add(ContactModel("Nora O’Malley - Regional Manger", "555-010-0121", "nomalley@company.example"))
                list.add(ContactModel("Mary Anne Quill - Regional Manger", "555-010-0122", "mquill@company.example"))
                list.add(ContactModel("Zoe Barker - Regional Manager", "555-010-0123", "zbarker@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))

            }
            // Page 10 yields six entries.
            10 -> {
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Carl Weber - Territory Manger", "555-010-0119", "cweber@company.example"))
                list.add(ContactModel("Felix Moore - Regional Manger", "555-010-0124", "fmoore@company.example"))
                list.add(ContactModel("Helen Brook - Inside Sales Represantive", "555-010-0100", "hbrook@company.example"))
                list.add(ContactModel("Grace Holm - Inside Sales Manager", "555-010-0100", "gholm@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))

            }
            // Page 11 yields five entries.
            11 -> {
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Hugo Brandt - Managing Partner", "555-010-0198", "hbrandt@company.example"))
                list.add(ContactModel("Helen Brook - Inside Sales Represantive", "555-010-0100", "hbrook@company.example"))
                list.add(ContactModel("Grace Holm - Inside Sales Manager", "555-010-0100", "gholm@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))

            }

            // Page 12 yields five entries and is the last page whose labels put the name before
            // the title.
            12 -> {
                list.add(ContactModel("Susan Novak - Regional Manger", "555-010-0112", "snovak@company.example"))
                list.add(ContactModel("Dylan Ward - Inside Sales Manger", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Oscar Hale- Territory Manager", "555-010-0107", "ohale@company.example"))
                list.add(ContactModel("Gordon Ashby - Territory Manager", "555-010-0199", "gashby@company.example"))
                list.add(ContactModel("Irene Falk - Inside Sales Represantive", "555-010-0100", "IFalk@company.example"))

            }
            // From page 13 on, labels lead with the title, and some end with trailing spaces that
            // a plain string comparison counts. The email strings here also use capital letters in
            // places where earlier pages write the same address in a different case, so matching
            // emails across pages needs a case-insensitive comparison.
            13 -> {
                list.add(ContactModel("Exec Vice President Sales Hugo Brandt ", "555-010-0198", "hbrandt@company.example"))
                list.add(ContactModel("Territory Vice President Carl Weber", "555-010-0119", "cWeber@company.example"))
                list.add(ContactModel("Inside Sales Manager Dylan Ward", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Inside Sales Representative Helen Brook", "555-010-0100", "hBrook@company.example"))
                list.add(ContactModel("Inside Sales Representative Grace Holm ", "555-010-0100", "gHolm@company.example"))
                list.add(ContactModel("Inside Sales Representative Irena Falk", "555-010-0100", "iFalk@company.example"))

            }
            // Page 14 yields six entries.
            14 -> {
                list.add(ContactModel("Territory Vice President Carl Weber", "555-010-0119", "cWeber@company.example"))
                list.add(ContactModel("Regional Manager Felix Moore ", "555-010-0124", "fmoore@company.example"))
                list.add(ContactModel("Inside Sales Manager Dylan Ward", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Inside Sales Representative Helen Brook", "555-010-0100", "hBrook@company.example"))
                list.add(ContactModel("Inside Sales Representative Grace Holm ", "555-010-0100", "gHolm@company.example"))
                list.add(ContactModel("Inside Sales Representative Irena Falk", "555-010-0100", "iFalk@company.example"))

            }
            // Page 15 yields five entries.
            15 -> {
                list.add(ContactModel("Territory Vice President Gordon Ashby ", "555-010-0199", "gashby@company.example"))
                list.add(ContactModel("Inside Sales Manager Dylan Ward", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Inside Sales Representative Helen Brook", "555-010-0100", "hBrook@company.example"))
                list.add(ContactModel("Inside Sales Representative Grace Holm ", "555-010-0100", "gHolm@company.example"))
                list.add(ContactModel("Inside Sales Representative Irena Falk", "555-010-0100", "iFalk@company.example"))

            }
            // Page 16 yields five entries.
            16 -> {
                list.add(ContactModel("Territory Vice President Alice Turner  ", "555-010-0101", "aTurner@company.example"))
                list.add(ContactModel("Inside Sales Manager Dylan Ward", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Inside Sales Representative Helen Brook", "555-010-0100", "hBrook@company.example"))
                list.add(ContactModel("Inside Sales Representative Grace Holm ", "555-010-0100", "gHolm@company.example"))
                list.add(ContactModel("Inside Sales Representative Irena Falk", "555-010-0100", "iFalk@company.example"))

            }
            // Page 17 is the highest page with data and yields five entries. Serving another page
            // means adding a new branch here, since the entries live only in these branches and in
            // no table or lookup.
            17 -> {
                list.add(ContactModel("Territory Vice President Oscar Hale", "555-010-0107", "ohale@company.example"))
                list.add(ContactModel("Inside Sales Manager Dylan Ward", "555-010-0100", "dward@company.example"))
                list.add(ContactModel("Inside Sales Representative Helen Brook", "555-010-0100", "hBrook@company.example"))
                list.add(ContactModel("Inside Sales Representative Grace Holm ", "555-010-0100", "gHolm@company.example"))
                list.add(ContactModel("Inside Sales Representative Irena Falk", "555-010-0100", "iFalk@company.example"))

            }
        }
        // The list is returned typed as a read-only List, though the object is the ArrayList built
        // above. A page with no matching branch reaches this line with nothing added, so the list
        // comes back empty.
        return list
    }
}
