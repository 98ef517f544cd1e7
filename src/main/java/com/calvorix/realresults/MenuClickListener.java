package com.calvorix.realresults;

import android.view.View;

/**
 * Dispatches a settings menu tap by the label stored at position in menuOptions. Labels match
 * case-insensitively, so a label renamed in menuOptions must also be renamed here.
 */
class MenuClickListener implements View.OnClickListener {
    final ListSettingsAdapter owner;

    final int position;



    MenuClickListener(ListSettingsAdapter owner, int position) {
        this.owner = owner;
        this.position = position;

    }



    @Override
    public void onClick(View v) {
        // Both name-edit labels open the same editor. A label matching none of these branches is
        // ignored.
        if (owner.settings.menuOptions.get(position).equalsIgnoreCase("Update List Name & Description") || owner.settings.menuOptions.get(position).equalsIgnoreCase("Update List Name") ) {
            owner.settings.editListName();
        }
        else if (owner.settings.menuOptions.get(position).equalsIgnoreCase("Change Image")) {
            owner.settings.changeImage();
        }
        else if (owner.settings.menuOptions.get(position).equalsIgnoreCase("View Statistics")) {
            owner.settings.viewStatistics();
        }
        else if (owner.settings.menuOptions.get(position).equalsIgnoreCase("Remove List")) {
            owner.settings.removeList();
        }
        else if (owner.settings.menuOptions.get(position).equalsIgnoreCase("Listings")) {
            owner.settings.showListings();
        }
        else if (owner.settings.menuOptions.get(position).equalsIgnoreCase("Mortgage Calculator")) {
            owner.settings.openMortgageCalculator();
        }
        else if (owner.settings.menuOptions.get(position).equalsIgnoreCase("Delete List")) {
            owner.settings.deleteList();
        }
    }
}
