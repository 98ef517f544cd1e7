/*
 * Entry activity for the lists tab: it stores itself in the static instance, then pushes Lists
 * when the stored is_clientlinkt_app flag is "1", otherwise AgentDashboard, under the same
 * "ListsGroupActivity" id.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class ListsGroupActivity extends StackActivityGroup{
	
	public static ListsGroupActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		instance=this;
		SharedPreferences settings=getSharedPreferences("MyPrefsFile",0);
        String isClientLinkt=settings.getString("is_clientlinkt_app","");

        if(isClientLinkt.equalsIgnoreCase("1")){

            pushActivity("ListsGroupActivity", new Intent(this, Lists.class));

        }else{
            pushActivity("ListsGroupActivity", new Intent(this, AgentDashboard.class));
        }

	}

}
