/*
 * Runnable that sets the activity's selectedCount to the number of contact entries, refreshes the
 * contact list and logs the whole array.
 */
package com.calvorix.realresults;

class ContactCountLogger
    implements Runnable
{
	final SendToContacts contacts;

    ContactCountLogger(SendToContacts sendtocontacts)
    {
        contacts = sendtocontacts;
    }

    public void run()
    {
        contacts.selectedCount = contacts.contacts.length();
        contacts.refreshContactList();
        DebugLog.logError("showListOfItems", (new StringBuilder()).append("").append(contacts.contacts).toString());
    }
}
