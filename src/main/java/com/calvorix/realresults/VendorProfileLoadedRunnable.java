package com.calvorix.realresults;

/**
 * Designed to be run immediately after the user profile data has been loaded, and populates the
 * UI elements of the edit mode to match the profile data.
 */
class VendorProfileLoadedRunnable implements Runnable {

    final VendorProfileTask parent;

    VendorProfileLoadedRunnable(VendorProfileTask parent)
    {
        this.parent = parent;
    }

    /**
     * Touches views, so it runs through runOnUiThread once VendorProfileTask has stored the
     * profile values.
     */
    public void run()
    {
        this.parent.profileEdit.populateFields();
        this.parent.profileEdit.updateEditMode();
    }
}
