/*
 * Lets the user reorder a vendor's provider categories by drag and drop and save the result.
 * onCreate turns the intent's responseStr JSON into dataItems, one flat list where each category
 * map is followed by its provider maps. visibleItems, the list handed to the adapter, starts with
 * the categories only. filterProviders rebuilds it with the providers of categories whose
 * show_providers is "1". Save runs SaveProvidersTask only when the internet check passes.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.DragAndDropListView.DragNDropListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "unused"})
public class SortProviders extends Activity implements OnClickListener{
	
	Analytics tracker;
	ProgressDialog progressDialog=null;
	
	DragNDropListView listView;
	SortProvidersAdapter adapter;
	
	// The same list object is passed to the adapter; filterProviders clears and refills it instead
	// of replacing it.
	ArrayList<HashMap<String, String>> visibleItems = new ArrayList<HashMap<String,String>>();
	// Ordered rows: a category map with is_category "1", then the maps of its providers with
	// is_category "0".
	ArrayList<HashMap<String, String>> dataItems = new ArrayList<HashMap<String,String>>();
	
	String vendorId;
	
	// Appends every category row in dataItems order without clearing first, so onCreate calls it
	// while visibleItems is still empty.
	public void collectCategories(){
		
		for(int i=0;i<dataItems.size();i++){
			if(dataItems.get(i).get("is_category").equalsIgnoreCase("1")){
				visibleItems.add(dataItems.get(i));
			}
		}
		
		DebugLog.logError("showListOfItems", ""+visibleItems);
		
		
		
	}
	
	// Scans dataItems in order, keeping the id and show_providers of the latest category seen. A
	// provider row is added only when that category has show_providers "1" and the provider's
	// subcategory_id equals the category id. This relies on each category's providers following it
	// in dataItems.
	public void filterProviders(){
		
		
		while(visibleItems.size()>0){
			visibleItems.clear();
		}
		
		
		String categoryid="";
		String showProviders="";
		
		for(int i=0;i<dataItems.size();i++){
			if(dataItems.get(i).get("is_category").equalsIgnoreCase("1")){
				visibleItems.add(dataItems.get(i));
				categoryid=dataItems.get(i).get("category_id");
				showProviders=dataItems.get(i).get("show_providers");
			}else{
				String subcategory_id=dataItems.get(i).get("subcategory_id");
				if(showProviders.equalsIgnoreCase("1") && subcategory_id.equalsIgnoreCase(categoryid)){
					visibleItems.add(dataItems.get(i));
				}
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
		Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onBackPressed() {
		// As with the back button, the caller always gets RESULT_OK with an empty intent.
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back:
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();
			break;
			
		case R.id.Save:
			DebugLog.logError("Save", "click");
			// The save task starts only when the check returns true.
			if(tracker.checkInternetWithAlert()){
				new SaveProvidersTask(SortProviders.this).execute();
			}
			break;
			
		default:
			break;
		}
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sort_providers);
		
		tracker = new Analytics(this);
		tracker.runGarbageCollection();
		
		SharedPreferences appSharedPrefs = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
		String primary_color = appSharedPrefs.getString("primary_color", "");
	
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.top_bar);
		rl_top.setBackgroundColor(Color.parseColor(primary_color));
		
		ImageView back=(ImageView)findViewById(R.id.back);
		TextView save=(TextView)findViewById(R.id.Save);
		
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			
			vendorId=extras.getString("vendor_id");
			String responseStr = extras.getString("responseStr");
			
			try {
				
				// k is the start index in the provider array for the current category's run of
				// providers.
				int k=0;
				
				JSONObject wholeJSON=new JSONObject(responseStr);
				JSONArray categoryArray=wholeJSON.getJSONArray("category");
				JSONArray providerArray=wholeJSON.getJSONArray("provider");

				for(int i=0;i<categoryArray.length();i++){
					
					JSONObject object=categoryArray.getJSONObject(i);
					String category_id=object.getString("id");
					String category_name=object.getString("category_name");
					String count=object.getString("count");
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("is_category","1");
					map.put("category_id",category_id);
					map.put("category_name",category_name);
					map.put("count",count);
					map.put("show_providers","0");
					
					dataItems.add(map);
					
					
					DebugLog.logError("error","category_id="+category_id+", index="+k+", to index="+(Integer.parseInt(count)+k));
					
					// providers of this category follow one another in the provider array
					for(int j=k;j<Integer.parseInt(count)+k;j++){
						
						DebugLog.logError("k", "="+j);
						JSONObject obj=providerArray.getJSONObject(j);
						DebugLog.logError("jsonobj", ""+obj);
						
						String subcategory_id=obj.getString("subcategory_id");
						
						if(subcategory_id.equalsIgnoreCase(category_id)){
							
							String provider_id=obj.getString("id");
							
							String name=obj.getString("name");	
							String company=obj.getString("company");	
							String catId=obj.getString("category_id");
							String category=obj.getString("category");
							String subcategory=obj.getString("subcategory");
							String list_name_on=obj.getString("list_name_on");
							String is_user_provider=obj.getString("is_user_provider");
							String lock=obj.getString("lock");
							String show=obj.getString("show");
							
							DebugLog.logError("error","provider_id="+provider_id+", list_name_on="+list_name_on+", name="+name);
							
							// With list_name_on "1" and a non-empty name, the label becomes "name
							// | company", for example "Ann | Acme".
							if(list_name_on.equalsIgnoreCase("1") && name.length()>0){
								company=name+" | "+company;
							}
							
							// " (Hidden)" is added only for a provider with is_user_provider "0",
							// lock other than "1" and show other than "1".
							if(is_user_provider.equalsIgnoreCase("0")){
								if(!lock.equalsIgnoreCase("1")){
									if(!show.equalsIgnoreCase("1")){
										company=company+" (Hidden)";
									}
								}
							}
							
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("is_category","0");
							map1.put("provider_id",provider_id);
							map1.put("company",company);
							map1.put("category_id",catId);
							map1.put("category",category);
							map1.put("subcategory",subcategory);
							map1.put("subcategory_id",subcategory_id);
							dataItems.add(map1);
							
						}
						
					}
					
					// Moves k past this category's run so the next category starts right after it.
					k+=Integer.parseInt(count);
					
					
				}
				
				
				
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		
		DebugLog.logError("in sort provider", "");
		DebugLog.logError("vendor_id", vendorId);
		DebugLog.logError("dataSource", ""+dataItems);
		
		this.collectCategories();
		
		DebugLog.logError("showListOfItems.size()", ""+visibleItems.size());
		
		listView=(DragNDropListView) findViewById(R.id.listProviders);
		
		listView.setFocusable(true);
		listView.setEnabled(true);
		
		// The adapter gets visibleItems with the provider_cell layout, empty from/to mappings and
		// R.id.handle.
		adapter=new SortProvidersAdapter(this,this,visibleItems,R.layout.provider_cell,new String[] {},new int[] {},R.id.handle);
		listView.setDragNDropAdapter(adapter);
		
		// Drop events on the list go to SortProvidersDragListener, which is given this activity.
		listView.setOnItemDragNDropListener(new SortProvidersDragListener(SortProviders.this));
		
		
		
		
	}
    
    
}
