/*
 * Opens the details screen for one member row. It copies that row's map fields, plus the screen's
 * vendor, list and business, into intent extras and starts MemberDetails for a result.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

class MemberClickListener implements View.OnClickListener
{
	final MemberListAdapter adapter;
	/**
	 * Index into the members list at the time the row was built. It is read again on each click,
	 * so it points into whatever list the screen holds at that moment.
	 */
	final int position;

	MemberClickListener(MemberListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		// Create new intent.
		DebugLog.logError("showListOfItems.get(position)", adapter.listMembers.members.get(position) + "");

		// Started below with request code 1, which is what the list screen's onActivityResult
		// receives when the details screen returns.
		Intent myIntent = new Intent(adapter.listMembers, MemberDetails.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// With CLEAR_TOP, if MemberDetails is already in the task, the activities above it are
		// cleared rather than a second copy being stacked on top.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Pass the member's data to the details screen
		myIntent.putExtra("vendor_id", adapter.listMembers.vendorId);
		myIntent.putExtra("list_id", adapter.listMembers.listId);
		myIntent.putExtra("business", adapter.listMembers.business);
		// Each field is read from the row's map by key; a key missing from the map yields a null
		// extra.
		myIntent.putExtra("user_id", (String) ((HashMap) adapter.listMembers.members.get(position)).get("user_id"));
		myIntent.putExtra("user_business_list_id", (String) ((HashMap) adapter.listMembers.members.get(position)).get(
				"user_business_list_id"));
		myIntent.putExtra("fullname", (String) ((HashMap) adapter.listMembers.members.get(position)).get("fullname"));
		myIntent.putExtra("company", (String) ((HashMap) adapter.listMembers.members.get(position)).get("company"));
		myIntent.putExtra("phone", (String) ((HashMap) adapter.listMembers.members.get(position)).get("phone"));
		myIntent.putExtra("sms", (String) ((HashMap) adapter.listMembers.members.get(position)).get("sms"));
		myIntent.putExtra("email", (String) ((HashMap) adapter.listMembers.members.get(position)).get("email"));
		myIntent.putExtra("website", (String) ((HashMap) adapter.listMembers.members.get(position)).get("website"));
		myIntent.putExtra("address", (String) ((HashMap) adapter.listMembers.members.get(position)).get("address"));
		myIntent.putExtra("city", (String) ((HashMap) adapter.listMembers.members.get(position)).get("city"));
		myIntent.putExtra("state", (String) ((HashMap) adapter.listMembers.members.get(position)).get("state"));
		myIntent.putExtra("country", (String) ((HashMap) adapter.listMembers.members.get(position)).get("country"));
		myIntent.putExtra("zip", (String) ((HashMap) adapter.listMembers.members.get(position)).get("zip"));
		myIntent.putExtra("description", (String) ((HashMap) adapter.listMembers.members.get(position)).get("description"));
		myIntent.putExtra("add_date", (String) ((HashMap) adapter.listMembers.members.get(position)).get("add_date"));
		myIntent.putExtra("editable", (String) ((HashMap) adapter.listMembers.members.get(position)).get("editable"));
		myIntent.putExtra("active", (String) ((HashMap) adapter.listMembers.members.get(position)).get("active"));

		// Start sub Activity.
		adapter.listMembers.startActivityForResult(myIntent, 1);
	}
}
