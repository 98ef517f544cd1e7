/*
 * When a button becomes checked, this opens the CreateList photo popup unless a photo choice is
 * already pending; unchecking does nothing here.
 */
package com.calvorix.realresults;

import android.widget.CompoundButton;

class CreateListCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final CreateList list;

    CreateListCheckedListener(CreateList list) {

        this.list = list;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            if (!list.photoPending) {
                list.showPhotoPopup();
            }
        }

    }

}
