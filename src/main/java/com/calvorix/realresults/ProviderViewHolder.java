/*
 * Holds the views of one provider_cell, which contains the header, a provider row and the "no
 * list" placeholder, and handles taps on a whole cell. The adapter's bind chooses the visible
 * section and stores the adapter position as the item view's tag; onItemClicked reads that tag
 * back, so a cell must be bound before it is clicked. A tap on position 0 opens the agent profile
 * or reloads data. Later positions go to the dashboard's item handler with the header offset
 * removed.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.CircularImageView.CircularImageView;
import com.norlator.DragListView.DragItemAdapter;

public class ProviderViewHolder extends DragItemAdapter.ViewHolder {
        RelativeLayout providerSubRelative;
   		ImageView categoryImage;
   		TextView  categoryText;
   		ImageView adLogoImage;
   		ImageView arrowImage;
   		
   		TextView  noListText;
	    
	    RelativeLayout businessView;
	    
	    
	    
	    ImageView backgroundImage;
	    ImageView agentImageIcon;
	    CircularImageView menImage;
	    
	    TextView  fullNameText;
	    TextView  listNameText;
	    TextView  companyText;
	    
	    LinearLayout buttonMain;

	    Button browseAgentButton;
	    Button listingButton;
	    Button calculatorButton;
	    Button referButton;
	    
	    final ProviderListAdapter adapter;
	    
	    public ProviderViewHolder(ProviderListAdapter adapter, final View itemView) {
        	// The drag handle id comes from the adapter, which sets dragHandleId in its
        	// constructor before any holder is created.
        	super(adapter, itemView,adapter.dragHandleId);
        	
        	this.adapter=adapter;
        	
        	providerSubRelative=(RelativeLayout)itemView.findViewById(R.id.providersubRelative);
        	categoryImage = (ImageView)itemView.findViewById(R.id.categoryImage);
        	categoryText = (TextView)itemView.findViewById(R.id.categoryText);
        	adLogoImage = (ImageView)itemView.findViewById(R.id.adLogoImage);
        	arrowImage = (ImageView)itemView.findViewById(R.id.arrowImage);
        	
        	businessView = (RelativeLayout)itemView.findViewById(R.id.businessView);
        	
        	
        	backgroundImage=(ImageView)itemView.findViewById(R.id.bgImage);
        	
        	agentImageIcon=(ImageView)itemView.findViewById(R.id.agentImageIcon);
        	menImage = (CircularImageView) itemView.findViewById(R.id.menImage);
        	
        	listNameText = (TextView)itemView.findViewById(R.id.listnameText);
        	fullNameText = (TextView)itemView.findViewById(R.id.fullnameText);
        	companyText = (TextView)itemView.findViewById(R.id.companyText);
        	
        	noListText=(TextView)itemView.findViewById(R.id.noListText);
        	
        	buttonMain = (LinearLayout)itemView.findViewById(R.id.buttonMain);
        	
        	 
        	browseAgentButton = (Button) itemView.findViewById(R.id.browseAgentBtn);
      	    listingButton=(Button)  itemView.findViewById(R.id.listingBtn);
      	  	calculatorButton=(Button) itemView.findViewById(R.id.calculatorBtn);
      	  	referButton = (Button) itemView.findViewById(R.id.referBtn);

        }
	    
	    @Override
        public void onItemClicked(View view) {
            DebugLog.logError("onItemClicked","true");
            
            // Reads back the position that onBindViewHolder stored as the tag. A null tag throws
            // NullPointerException, and a non-numeric one throws NumberFormatException.
            int position=Integer.parseInt(view.getTag().toString());
        	DebugLog.logError("position",""+position);
	    	
        	if (position==0)
        	{
        		// Header tap: status "1" loads the profile with argument "0", except for a
        		// personal list owned by the user, where the tap is ignored. Any other status
        		// refetches the dashboard data.
        		if (adapter.dashboard.agentStatus.equalsIgnoreCase("1"))
	            {
	            	if (adapter.dashboard.businessList.equalsIgnoreCase("0") && adapter.dashboard.owner.equalsIgnoreCase("1"))
	        		{
	        			//Do nothing
	        		}
	        		else
	        		{
	        			AgentProfileLoader loader=new AgentProfileLoader(adapter.dashboard,"0");
		        		loader.execute(new String[0]);
	        		}
	            }
	        	else
	        	{
	        		adapter.dashboard.fetchDashboardData();
	        	}
        	}
        	else
        	{
        		if (adapter.dashboard.visibleItems.size()==0 && position==1)
            	{
            		// "no list" placeholder row, nothing to open
            	}
            	else
            	{
            		// Removes the header offset so the dashboard gets an index into visibleItems;
            		// tapping position 3 passes 2.
            		adapter.dashboard.onItemClicked(position-1);
            	}
        	}
        }

        @Override
        public boolean onItemLongClicked(View view) {
        	DebugLog.logError("onItemLongClicked","true");
            // Returns true so the long click counts as handled; logging is its only other effect.
            return true;
        }
        
        
}
