/*
 * Turns a tap on a list settings row into the matching action on the settings screen, reached
 * through the adapter. The label at the captured position picks the action, so labels and
 * positions in optionNames must line up with the rows.
 */
package com.calvorix.realresults;

import android.view.View;

/**
 * Dispatches a settings menu tap by the label stored at position in optionNames. Labels match
 * case-insensitively, so a label renamed in optionNames must also be renamed here.
 */
class MenuClickListener implements View.OnClickListener {
    /**
     * The adapter whose settings field supplies both the option labels and the action methods.
     */
    final ListSettingsAdapter owner;

    /**
     * Row index into optionNames, fixed when the listener is created.
     */
    final int position;



    MenuClickListener(ListSettingsAdapter owner, int position) {
        this.owner = owner;
        this.position = position;

    }



    @Override
    public void onClick(View v) {
        // Two labels, with and without "& Description", open the same editor.
        if (owner.settings.optionNames.get(position).equalsIgnoreCase("Update List Name & Description") || owner.settings.optionNames.get(position).equalsIgnoreCase("Update List Name") ) {
            owner.settings.openEditList();
        }
        else if (owner.settings.optionNames.get(position).equalsIgnoreCase("Change Image")) {
            owner.settings.showPhotoPopup();
        }
        else if (owner.settings.optionNames.get(position).equalsIgnoreCase("View Statistics")) {
            owner.settings.openStats();
        }
        else if (owner.settings.optionNames.get(position).equalsIgnoreCase("Remove List")) {
            owner.settings.removeList();
        }
        else if (owner.settings.optionNames.get(position).equalsIgnoreCase("Listings")) {
            owner.settings.openListingUrl();
        }
        else if (owner.settings.optionNames.get(position).equalsIgnoreCase("Mortgage Calculator")) {
            owner.settings.openMortgageCalculator();
        }
        else if (owner.settings.optionNames.get(position).equalsIgnoreCase("Delete List")) {
            // A label that matches none of these branches makes the tap do nothing.
            owner.settings.openDeleteList();
        }
    }
}
