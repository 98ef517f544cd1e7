/*
 * Builds one row of the list-settings screen for each entry in settings.optionNames, inflating a
 * text_cell layout and choosing what to show from the option's name. On every row, the three
 * toggles are set from the screen's "1"/"0" string flags listShare, showRefer and business, then
 * wired to listeners that send changes to the server. The invite-code and reward rows also hand
 * their EditText to the settings screen, whose save methods read it later. Every row gets a
 * MenuClickListener that carries its position.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvorix.ConnectU.R;

class ListSettingsAdapter extends BaseAdapter

{
	/**
	 * The settings screen that owns the option names, flags and input fields; every listener
	 * reaches it through this field.
	 */
	final ListSettings settings;
	ListSettingsAdapter(ListSettings aActivityInstance) {
		settings = aActivityInstance;
	}
    /**
     * The row count follows optionNames, and it includes the "Empty" spacer entries.
     */
    public int getCount() {
        return settings.optionNames.size();
    }
    /**
     * Returns the position itself, not the option name; code that needs the text reads
     * settings.optionNames.
     */
    public Object getItem(int position) {
        return position;
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final LayoutInflater inflater = (LayoutInflater)settings.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused, so each call inflates new views and no checked state or
        // visibility carries over from another row.
        final View layout = inflater.inflate(R.layout.text_cell, null);
        final TextView cell = (TextView) layout.findViewById(R.id.cellText);
        final ToggleButton shareCheck = (ToggleButton)layout.findViewById(R.id.allowShareCheck);
        final ToggleButton referalCheck = (ToggleButton)layout.findViewById(R.id.allowReferralCheck);
        final ToggleButton publicCheck = (ToggleButton)layout.findViewById(R.id.publicCheck);

        
        final RelativeLayout parentLayout = (RelativeLayout)layout.findViewById(R.id.parentLayout);

        // Each flag is compared to "1" ignoring case; any other value, including "0" or an empty
        // string, leaves the toggle off. A null flag would throw a NullPointerException here.
        if (settings.listShare.equalsIgnoreCase("1")) {
        	shareCheck.setChecked(true);
        }else{
        	shareCheck.setChecked(false);
        }

        if (settings.showRefer.equalsIgnoreCase("1")) {
        	referalCheck.setChecked(true);
        }else{
        	referalCheck.setChecked(false);
        }
        
        
        if (settings.business.equalsIgnoreCase("1")) {
        	publicCheck.setChecked(true);
        }else{
        	publicCheck.setChecked(false);
        }
        
        // The listeners are attached after the setChecked calls, so setting the initial state does
        // not start a server task. With the order reversed, building a row could send a request.
        shareCheck.setOnCheckedChangeListener(new ShareCheckedListener(this));
        referalCheck.setOnCheckedChangeListener(new ReferralCheckedListener(this));
        publicCheck.setOnCheckedChangeListener(new PublicCheckedListener(this));
        
        // "Empty" rows are blank spacers between option groups
        if (settings.optionNames.get(position).equalsIgnoreCase("Empty")) {
        	// INVISIBLE, unlike GONE, keeps the text's space in the layout, so the spacer row
        	// keeps its height.
        	cell.setVisibility(View.INVISIBLE);
        	shareCheck.setVisibility(View.GONE);
        	parentLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
        else {
        	cell.setText(settings.optionNames.get(position));
        	parentLayout.setBackgroundColor(Color.WHITE);
        	
        	// The remove and delete options are drawn in red text.
        	if (settings.optionNames.get(position).equalsIgnoreCase("Remove List")
        		||settings.optionNames.get(position).equalsIgnoreCase("Delete List")) {
        		cell.setTextColor(Color.parseColor("#ff0000")); 
        	}
        	else if (settings.optionNames.get(position).equalsIgnoreCase("Allow to Share")) {
        		shareCheck.setVisibility(View.VISIBLE);
        	}
        	else if (settings.optionNames.get(position).equalsIgnoreCase("Enable Referrals")) {
        		referalCheck.setVisibility(View.VISIBLE);
        	}        	
        	else if (settings.optionNames.get(position).equalsIgnoreCase("List is Public")) {
        		publicCheck.setVisibility(View.VISIBLE);
        		// canAddList decides from the current business flag whether the public toggle may
        		// be used; when it returns false, the toggle is both disabled and hidden.
        		Boolean canOpenList = settings.canAddList(settings.business);
        		publicCheck.setEnabled(canOpenList);
				if (!canOpenList) {
					publicCheck.setVisibility(View.GONE);
				}
				// When business is "0", the label reads "List is Private" even though the option
				// name is "List is Public".
				if (settings.business.equalsIgnoreCase("0")) {
					cell.setText("List is Private");
		        }
        	}				
        	else if (settings.optionNames.get(position).equalsIgnoreCase("Invite Code")) {
				// Each build of this row replaces the screen's inputCodeInput reference with this
				// row's EditText. saveInviteCode and the keyboard listeners act on whichever
				// invite-code row was built last.
				settings.inviteCodeInput = (EditText)layout.findViewById(R.id.inviteCodeEditText);
				settings.inviteCodeInput.setVisibility(View.VISIBLE);
				// The label becomes, for example, "Invite Code: ", and the value sits in the
				// EditText beside it.
				cell.setText((String)settings.optionNames.get(position)+": ");
				settings.inviteCodeInput.setText(settings.inviteCode);
				// Both a Done action on the soft keyboard and an Enter key press lead to
				// saveInviteCode.
				settings.inviteCodeInput.setOnEditorActionListener(new InviteCodeEditorActionListener(this));
				settings.inviteCodeInput.setOnKeyListener(new InviteCodeKeyListener(this));
			}
        	else if (settings.optionNames.get(position).equalsIgnoreCase("Reward")) {
				// This follows the same pattern as the invite code: rewardInput is replaced on
				// each build, and saveReward reads it.
				settings.rewardInput = (EditText)layout.findViewById(R.id.rewardEditText);
				settings.rewardInput.setVisibility(View.VISIBLE);
				cell.setText((String)settings.optionNames.get(position)+": ");
				settings.rewardInput.setText(settings.reward);
				settings.rewardInput.setOnEditorActionListener(new RewardEditorActionListener(this));
				settings.rewardInput.setOnKeyListener(new RewardKeyListener(this));
        	}
        }
        
		
       
        // Each row gets its own click listener holding its position, which tells the listener
        // which option was tapped.
        layout.setOnClickListener(new MenuClickListener(this, position));
        return layout;
    }
}
