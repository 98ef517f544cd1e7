/*
 * Runnable that sets selectedCount to the number of contact entries and refreshes the contact
 * list, without logging.
 */
package com.calvorix.realresults;

class ContactCountUpdater
    implements Runnable
{
	final SendToContacts contacts;

    ContactCountUpdater(SendToContacts sendtocontacts)
    {
        contacts = sendtocontacts;
    }

    public void run()
    {
        contacts.selectedCount = contacts.contacts.length();
        contacts.refreshContactList();
    }
}
