/*
 * Handles a tap on one row of the add-list menu. It reads that row's label from the activity's
 * options list and acts on it: it opens list creation with request code 1, opens search with
 * request code 2, or sets the expanded state for invite-code entry.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.view.View;

class ListItemClickListener implements View.OnClickListener {
    final AddListAdapter holder;
    final int position;

    ListItemClickListener(AddListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public void onClick(View view) {
        // Labels are compared ignoring case, and a label that matches none of the three branches
        // does nothing.
        if (((String) this.holder.list.options.get(this.position)).equalsIgnoreCase("Create New List")) {
            this.holder.list.collapseMenu();
            Intent create = new Intent(this.holder.list, CreateList.class);
            create.addFlags(4194304);
            create.addFlags(67108864);
            this.holder.list.startActivityForResult(create, 1);
        } else if (((String) this.holder.list.options.get(this.position)).equalsIgnoreCase("Enter Invite Code")) {
            // Passes "0" when the options list contains an "expand" entry and "1" otherwise.
            if (this.holder.list.options.contains("expand")) {
                this.holder.list.setExpandedState("0");
            } else {
                this.holder.list.setExpandedState("1");
            }
        } else if (((String) this.holder.list.options.get(this.position)).equalsIgnoreCase("Search")) {
            this.holder.list.collapseMenu();
            Intent in = new Intent(this.holder.list, SearchList.class);
            in.addFlags(4194304);
            in.addFlags(67108864);
            this.holder.list.startActivityForResult(in, 2);
        }
    }
}
