/*
 * Feeds the dashboard's draggable list. Position 0 is a header cell with the agent's colors, name,
 * avatar and action buttons; each later position shows dashboard.visibleItems at index position-1,
 * except that position 1 becomes a "no list" placeholder when visibleItems is empty. Every cell
 * inflates the same provider_cell layout, and binding switches which of its three sections is
 * visible. Header binding parses the dashboard's cached JSON, saves agent details to the
 * MyPrefsFile preferences, then reads those preferences back for layout choices. Button taps go to
 * small listener classes that act on the dashboard.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;

import com.calvorix.ConnectU.R;
import com.norlator.DragListView.DragItemAdapter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProviderListAdapter extends DragItemAdapter<Pair<Long, String>, ProviderViewHolder> {
        /**
         * View id of the drag handle inside each cell; ProviderViewHolder hands it to the
         * DragItemAdapter.ViewHolder constructor.
         */
        int dragHandleId;
        /**
         * Owning screen: binding reads its cached JSON, flags and item lists, and each click
         * listener made here acts on it.
         */
        final AgentDashboard dashboard;
        private int viewType;
	
        /**
         * Row contents come from dashboard.visibleItems at position-1, not from these pairs. Any
         * position past 0 must therefore stay within visibleItems, apart from the placeholder at
         * position 1 when it is empty.
         */
        public ProviderListAdapter(AgentDashboard dashboard, ArrayList<Pair<Long, String>> list, int viewType , int dragHandleId, boolean dragOnLongPress) {
        	super(dragOnLongPress);
            this.dashboard = dashboard;
            this.viewType=viewType;
        	this.dragHandleId = dragHandleId;
            // Stable ids come from the Long stored with each item, which getItemId returns.
            setHasStableIds(true);
            setItemList(list);
        }

        @Override
        public ProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        	LayoutInflater inflater=(LayoutInflater) dashboard.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        	// With a null parent, the root's layout_* attributes in the XML are not applied; the
        	// header's height is set later in code by ProviderCellResizer.
        	View cellView=inflater.inflate(R.layout.provider_cell, null);
        	
        	ProviderViewHolder cellHolder=new ProviderViewHolder(this,cellView);
        	
        	
            return cellHolder;
        }

        @Override
        public void onBindViewHolder(ProviderViewHolder holder, int position) {
            // Holders are recycled, so each branch below sets the visibility of all three sections
            // (header, provider row, placeholder) rather than relying on earlier state.
            super.onBindViewHolder(holder, position);
            
            DebugLog.logError("onBindViewHolder", "position="+position);

            if (position==0)
            {
            	holder.providerSubRelative.setVisibility(View.GONE);
            	holder.businessView.setVisibility(View.VISIBLE);
            	holder.noListText.setVisibility(View.GONE);
            	
            	// parseColor needs a valid color string such as "#RRGGBB". With the default "" it
            	// throws IllegalArgumentException, so both color keys must be stored before the
            	// header binds.
            	SharedPreferences prefs=dashboard.getSharedPreferences("MyPrefsFile",Context.MODE_PRIVATE);
        		String primaryColor=prefs.getString("primary_color", "");
        		String secondaryColor=prefs.getString("secondary_color", "");
            	
            	holder.businessView.setBackgroundColor(Color.parseColor(primaryColor));
            	
            	// SRC_ATOP tints each button's existing background with the secondary color while
            	// keeping its shape.
            	holder.referButton.getBackground().setColorFilter(Color.parseColor(secondaryColor), PorterDuff.Mode.SRC_ATOP);
            	holder.browseAgentButton.getBackground().setColorFilter(Color.parseColor(secondaryColor), PorterDuff.Mode.SRC_ATOP);
            	holder.listingButton.getBackground().setColorFilter(Color.parseColor(secondaryColor), PorterDuff.Mode.SRC_ATOP);
            	holder.calculatorButton.getBackground().setColorFilter(Color.parseColor(secondaryColor), PorterDuff.Mode.SRC_ATOP);
            	
            	// Plural by appending "s": a stored title "Agent" gives "Browse Agents".
            	holder.browseAgentButton.setText("Browse "+prefs.getString("industry_title", "")+"s");
                
                try {
                	
                	// With no cached JSON the header texts are left as they were, and the steps
                	// below use whatever agent values are already in preferences.
                	if (dashboard.jsonData!=null && dashboard.jsonData.length()>0)
                	{
                		
        	        	JSONObject parentObj=new JSONObject(dashboard.jsonData);
        	            	
                    	dashboard.tracker.runGarbageCollection();
                        
                    	JSONArray vendorArray=parentObj.getJSONArray("vendor");
                        
                        JSONObject vendor=null;
                    	// Only the first vendor is used. An empty array or any missing key throws
                    	// JSONException and skips the rest of the block: keys read before the
                    	// preference write also stop that write, while list_name, business_list or
                    	// owner fail after it.
                    	vendor=vendorArray.getJSONObject(0);
                    	
                    	String firstName=vendor.getString("firstname");
                    	
                    	String company=vendor.getString("Company");
                    	String officeId=vendor.getString("office_id");
                    	String accountType=vendor.getString("account_type");
                    	String listId=vendor.getString("list_id");
                    	
                    	// Saved before the layout logic reads agent_account_type back, so the
                    	// branch choice follows this JSON; list_id also names the avatar file
                    	// loaded further down.
                    	Editor editor=prefs.edit();
                		editor.putString("agent_name", dashboard.agentFullName);
                		editor.putString("agent_firstname", firstName);
                		editor.putString("agent_company", company);
                		editor.putString("agent_office_id", officeId);
                		editor.putString("agent_account_type", accountType);
                		editor.putString("list_id", listId);
                		editor.commit();
                    	
                    	holder.listNameText.setText(vendor.getString("list_name"));
                    	
                    	holder.companyText.setText(company);
            			
                    	// Business list "0" with account type "13" shows the plain full name,
                    	// marked " (Personal List)" when the vendor's owner field is not "0".
                    	// Otherwise an enabled, non-empty agent title is added after a comma, or
                    	// shown alone when the full name is empty.
                    	if (vendor.getString("business_list").equalsIgnoreCase("0") && accountType.equalsIgnoreCase("13"))
                    	{
                    		if (vendor.getString("owner").equalsIgnoreCase("0"))
                			{
                				holder.fullNameText.setText(dashboard.agentFullName);
                			}
                			else
                			{
                				holder.fullNameText.setText(dashboard.agentFullName+" (Personal List)");	
                			}
                    	}
            			else if (dashboard.agentTitleEnabled && dashboard.agentTitle.length()>0 && dashboard.agentFullName.length()>0)
            			{
            				holder.fullNameText.setText(dashboard.agentFullName+", "+dashboard.agentTitle);
            			}
            			else if (dashboard.agentTitleEnabled && dashboard.agentTitle.length()>0)
            			{
            				holder.fullNameText.setText(dashboard.agentTitle);
            			}
            			else
            			{
            				holder.fullNameText.setText(dashboard.agentFullName);
            			}
                	}

        	   }
        	   catch (JSONException e)
        	   {
        	   	e.printStackTrace();
        	   }
                
                
                // Read from preferences rather than the parsed vendor, so the header still picks a
                // layout when jsonData is empty, using whatever was saved before.
                String accountType=prefs.getString("agent_account_type","");
                // Account types 7, 10 and 11 hide the list name, full name, refer button and
                // images, enlarge the company text and show the browse button. At most one of
                // listing or calculator is added, with listing taking priority.
                // applyListingButtonLayout gets "1" when browse is the only button and "0" for
                // each of a pair.
                if (accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("10") || accountType.equalsIgnoreCase("11"))
                {
                	holder.referButton.setVisibility(View.GONE);
                	holder.browseAgentButton.setVisibility(View.VISIBLE);
                	holder.listNameText.setVisibility(View.GONE);
                	holder.fullNameText.setVisibility(View.GONE);
                	holder.companyText.setTextSize(20f);
                	holder.menImage.setVisibility(View.GONE);
                	holder.agentImageIcon.setVisibility(View.GONE);
                	
                	dashboard.applyTitleMargins(holder.companyText,holder.buttonMain);
                	
                	if (dashboard.showListing.equalsIgnoreCase("1"))
                	{
                		holder.listingButton.setVisibility(View.VISIBLE);
                		holder.calculatorButton.setVisibility(View.GONE);
                		
                		dashboard.applyListingButtonLayout(holder.browseAgentButton, "0");
                		dashboard.applyListingButtonLayout(holder.listingButton, "0");
                	}
                	else if (dashboard.showCalculator.equalsIgnoreCase("1"))
                	{
                		holder.listingButton.setVisibility(View.GONE);
                		holder.calculatorButton.setVisibility(View.VISIBLE);
                		
                		dashboard.applyListingButtonLayout(holder.browseAgentButton, "0");
                		dashboard.applyListingButtonLayout(holder.calculatorButton, "0");
                	}
                	else
                	{
                		holder.listingButton.setVisibility(View.GONE);
                		holder.calculatorButton.setVisibility(View.GONE);
                		
                		dashboard.applyListingButtonLayout(holder.browseAgentButton, "1");
                	}
                	
                }
                else
                {
                	// Full header: sets the company text margins to 10dp left and right and 5dp
                	// top, converted to pixels.
                	MarginLayoutParams cellParams=(MarginLayoutParams)holder.companyText.getLayoutParams();
                	
                	int leftMarginInPixels=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,dashboard.getResources().getDisplayMetrics());
                	int rightMarginInPixels=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,dashboard.getResources().getDisplayMetrics());
                	int marginInPixels=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,dashboard.getResources().getDisplayMetrics());
                	
					cellParams.setMargins(leftMarginInPixels, marginInPixels, rightMarginInPixels, 0);
                	
                	if (dashboard.showRefer.equalsIgnoreCase("1"))
                	{
                		holder.referButton.setVisibility(View.VISIBLE);
                	}
                	else
                	{
                		holder.referButton.setVisibility(View.GONE);
                	}
                	holder.listNameText.setVisibility(View.VISIBLE);
                	holder.menImage.setVisibility(View.VISIBLE);
                	holder.browseAgentButton.setVisibility(View.GONE);
                	holder.fullNameText.setVisibility(View.VISIBLE);
                	
                	
                	// showName "0" hides the name line that was just made visible.
                	if (dashboard.showName.equalsIgnoreCase("0"))
                	{
                		holder.fullNameText.setVisibility(View.GONE);
                	}
                	
                	// A personal list (businessList "0") never shows listing or calculator, only
                	// refer when enabled. A business list shows refer plus at most one of listing
                	// or calculator, with listing taking priority. applyButtonLayout gets "1" when
                	// exactly one button is visible and "0" for each of two.
                	if (dashboard.businessList.equalsIgnoreCase("0"))
                	{
                		holder.calculatorButton.setVisibility(View.GONE);
                		holder.listingButton.setVisibility(View.GONE);
                		if (dashboard.showRefer.equalsIgnoreCase("1"))
                    	{
                    		holder.referButton.setVisibility(View.VISIBLE);
                    		dashboard.applyButtonLayout(holder.referButton,"1");
                    	}
                	}
                	else 
                	{
                		if (dashboard.showRefer.equalsIgnoreCase("1"))
                    	{
                    		if (dashboard.showListing.equalsIgnoreCase("1")) 
                        	{
                        		holder.listingButton.setVisibility(View.VISIBLE);
                        		holder.calculatorButton.setVisibility(View.GONE);
                        		
                        		dashboard.applyButtonLayout(holder.referButton,"0");
                    			dashboard.applyButtonLayout(holder.listingButton,"0");
                        	}
                        	else if (dashboard.showCalculator.equalsIgnoreCase("1"))
                        	{
                        		holder.listingButton.setVisibility(View.GONE);
                        		holder.calculatorButton.setVisibility(View.VISIBLE);
                        		
                        		dashboard.applyButtonLayout(holder.referButton,"0");
                        		dashboard.applyButtonLayout(holder.calculatorButton,"0");
                        	}
                        	else
                        	{
                        		holder.listingButton.setVisibility(View.GONE);
                        		holder.calculatorButton.setVisibility(View.GONE);
                        		
                        		dashboard.applyButtonLayout(holder.referButton,"1");
                        	}
                    	}
                    	else 
                    	{
                        	if (dashboard.showListing.equalsIgnoreCase("1")) 
                        	{
                        		holder.listingButton.setVisibility(View.VISIBLE);
                        		holder.calculatorButton.setVisibility(View.GONE);
                        		
                        		dashboard.applyButtonLayout(holder.listingButton,"1");
                        	}
                        	else if (dashboard.showCalculator.equalsIgnoreCase("1"))
                        	{
                        		holder.listingButton.setVisibility(View.GONE);
                        		holder.calculatorButton.setVisibility(View.VISIBLE);
                        		
                        		dashboard.applyButtonLayout(holder.calculatorButton,"1");
                        	}
                        	else
                        	{
                        		holder.listingButton.setVisibility(View.GONE);
                        		holder.calculatorButton.setVisibility(View.GONE);
                        	}
                    	}
                	}
                	
                	// Hides the agent icon for a personal list owned by the user (businessList
                	// "0", owner "1"). ProviderViewHolder.onItemClicked ignores header taps in
                	// this same case.
                	if (dashboard.businessList.equalsIgnoreCase("0") && dashboard.owner.equalsIgnoreCase("1"))
                	{
                		holder.agentImageIcon.setVisibility(View.GONE);
                	}
                	else
                	{
                		holder.agentImageIcon.setVisibility(View.VISIBLE);
                	}
                }
                
                // Runs 500 ms later on this thread's looper, after the header TextViews have been
                // laid out and report their wrapped line counts.
                Handler h=new Handler();
                h.postDelayed(new ProviderCellResizer(this,prefs,holder),500);         	
            	
                // The avatar file is keyed by the stored list_id, so list id 42 gives
                // "list_id42.png" in the app's private files. When that file is absent, the
                // agent's initials are drawn on a grey circle instead.
                String fileName="list_id"+prefs.getString("list_id", "")+".png";
                
                DebugLog.logError("error", fileName);
                
                File file = dashboard.getFileStreamPath(fileName);
                if (file.exists())
                {
                	Bitmap bitmap = new ImageDownloader().loadBitmap(dashboard,fileName);
                	holder.menImage.setImageBitmap(bitmap);
                }
                else
                {
                	DebugLog.logError("set vendorpicture","fullname="+dashboard.agentFullName);
                	
                	int color1 = Color.parseColor("#ADADAD");
                	
            	    TextDrawable drawable1 = TextDrawable.builder().buildRound(new InitialsHelper().getInitials(dashboard.agentFullName), color1); 
            		
            		
            		holder.menImage.setBackgroundDrawable(drawable1);
                }
                
                // The background image is keyed by the stored agent_id; when the file is absent,
                // the current background is left unchanged.
                String bgImageFileName="id"+prefs.getString("agent_id", "")+"bg.png";
                DebugLog.logError("error", bgImageFileName);
                
                File file3 = dashboard.getFileStreamPath(bgImageFileName);
                if (file3.exists())
                {
                	Bitmap bitmap = new ImageDownloader().loadBitmap(dashboard,bgImageFileName);
                	Drawable drawable = new BitmapDrawable(dashboard.getResources(), bitmap);
                	
                	holder.backgroundImage.setBackgroundDrawable(drawable);
                }
                
                dashboard.tracker.runGarbageCollection();
                
                // New listeners are attached on each header bind; each holds this adapter so it
                // can reach the dashboard.
                holder.referButton.setOnClickListener(new ReferClickListener(this));
            	
            	holder.browseAgentButton.setOnClickListener(new AgentListClickListener(this));

            	holder.calculatorButton.setOnClickListener(new CalculatorClickListener(this));

            	holder.listingButton.setOnClickListener(new WebsiteClickListener(this));
            	
            	// Stores the position so ProviderViewHolder.onItemClicked can parse it back from
            	// the tag; every branch sets it, because that method calls toString on the tag.
            	holder.itemView.setTag(position);
            }
            else
            {
            	// With no visible items, position 1 is the placeholder that shows only the "no
            	// list" text.
            	if (dashboard.visibleItems.size()==0 && position==1)
            	{
            		holder.providerSubRelative.setVisibility(View.GONE);
            		holder.businessView.setVisibility(View.GONE);
            		holder.noListText.setVisibility(View.VISIBLE);
            		
            		holder.itemView.setTag(position);
            	}
            	else
            	{
            		holder.providerSubRelative.setVisibility(View.VISIBLE);
            		// Clears an ad highlight left from a row this holder showed before.
            		holder.providerSubRelative.setBackgroundColor(Color.TRANSPARENT);
            		holder.businessView.setVisibility(View.GONE);
            		holder.noListText.setVisibility(View.GONE);
                    
                    // Offset by one for the header. Each key later used with equalsIgnoreCase or
                    // trim (is_category, list_name_on, name, company, ad, show_providers) must be
                    // present in the row's map.
                    String categoryId=(String)dashboard.visibleItems.get(position-1).get("category_id");
                    String categoryName=(String)dashboard.visibleItems.get(position-1).get("category_name");
                    String isCategory=(String)dashboard.visibleItems.get(position-1).get("is_category");   
                    String listNameOn=(String)dashboard.visibleItems.get(position-1).get("list_name_on");
                    String name=(String)dashboard.visibleItems.get(position-1).get("name");
                    String company=(String)dashboard.visibleItems.get(position-1).get("company");
                    String id=(String)dashboard.visibleItems.get(position-1).get("id");
                    String ad=(String)dashboard.visibleItems.get(position-1).get("ad");
                    
                    SharedPreferences prefs=dashboard.getSharedPreferences("MyPrefsFile",Context.MODE_PRIVATE);
            		
                    // Category rows show their name and an icon from "categoryid<id>.png", greyed
                    // by the color filter.
                    if (isCategory.equalsIgnoreCase("1"))
                    {
                    	holder.categoryImage.setVisibility(View.VISIBLE);
                    	
                    	String fileName="categoryid"+categoryId+".png";
                        
                        Bitmap bitmap = new ImageDownloader().loadBitmap(dashboard,fileName);
                        // A missing icon clears the image, so a recycled holder does not keep
                        // another category's icon.
                        if (bitmap!=null)
                        {
                        	holder.categoryImage.setImageBitmap(bitmap);
                        }
                        else
                        {
                        	holder.categoryImage.setImageDrawable(null);
                        }
                    	
                        holder.categoryImage.setColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP);
                        
                        String category=(String)dashboard.visibleItems.get(position-1).get("show_providers");
                        
                        // When the category's providers are shown, ArrowRotator turns the arrow 50
                        // ms after binding.
                        if (category.equalsIgnoreCase("1"))
                    	{
                        	Handler h=new Handler();
                        	h.postDelayed(new ArrowRotator(this,categoryName,holder),50);
                        	
                    	}
                        
                        holder.categoryText.setText(categoryName); 
                    }
                    else
                    {
                    	// Provider rows keep the icon's space (INVISIBLE) but remove the arrow
                    	// completely (GONE).
                    	holder.categoryImage.setVisibility(View.INVISIBLE);
                    	holder.arrowImage.setVisibility(View.GONE);
                    	
                    	// Shows "name | company" when list_name_on is "1" and both are non-blank,
                    	// else the company if non-blank, else the name. For example, list_name_on
                    	// "0" with a blank company shows only the name.
                    	if (listNameOn.equalsIgnoreCase("1") && name.trim().length()>0 &&  company.trim().length()>0)
                        {
                        	holder.categoryText.setText(name+" | "+company);
                        }
                        else if (company.trim().length()>0)
                        {
                        	holder.categoryText.setText(company);  
                        }
                        else
                        {
                            holder.categoryText.setText(name);   
                        }
                    	
                    	// Advertised rows get the light blue highlight only while the dashboard's
                    	// advertisingEnabled is "1".
                    	if (ad.equalsIgnoreCase("1"))
    					{
    						if (dashboard.advertisingEnabled.equalsIgnoreCase("1"))
        					{
    							holder.providerSubRelative.setBackgroundColor(Color.parseColor("#B2D3EB"));
        					}
    					}
                    }
                    
                    holder.itemView.setTag(position);

                    // When displayItems holds more entries than visibleItems, binding the last
                    // visible row asks the dashboard to start the expand animation with a delay
                    // value of 100. With 5 of 8 items visible, that happens at position 5.
                    if (dashboard.visibleItems.size()<dashboard.displayItems.size())
                    {
                		if (dashboard.displayItems.size()>0 && position==dashboard.visibleItems.size())
                		{
                			int delay=100;
                			dashboard.startExpandAnimation(delay);
                			
                        }
                    }
            	}
            }
            
            
            
        }

        @Override
        public long getItemId(int position) {
            // Returns the Long from each pair, matching the stable ids turned on in the
            // constructor.
            return mItemList.get(position).first;
        }
    }
