/*
 * When the popup is dismissed, unticks the image checkbox if it is ticked and no photo is pending,
 * so a popup closed without a choice leaves the box clear.
 */
package com.calvorix.realresults;

import android.widget.PopupWindow;

class CreateListDismissListener implements PopupWindow.OnDismissListener {

    final CreateList list;

    CreateListDismissListener(CreateList list) {

        this.list = list;

    }

    @Override
    public void onDismiss() {

        DebugLog.logError("error", "on dismiss popup");

        if (list.imageCheck.isChecked()) {
            if (!list.photoPending) {
                list.imageCheck.setChecked(false);
            }
        }

    }

}
