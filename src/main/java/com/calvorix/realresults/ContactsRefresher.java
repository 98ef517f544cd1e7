/*
 * Runnable that makes the SendToContacts activity run loadContacts.
 */
package com.calvorix.realresults;

class ContactsRefresher
    implements Runnable
{
    final SendToContacts contacts;

    ContactsRefresher(SendToContacts sendtocontacts)
    {
        contacts = sendtocontacts;
    }

    public void run()
    {
        contacts.loadContacts();
    }
}
