/*
 * List adapter for the office picker that mixes section headers and office names in one rows list.
 * addSectionHeader appends a "Separator" placeholder and records its index in separatorPositions.
 * getItemViewType uses those indexes to choose the header layout (type 1) or the item layout (type
 * 0). Item rows get a ProvidersOfficeClickListener that holds their position.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.util.ArrayList;
import java.util.TreeSet;

class ProvidersOfficeAdapter extends BaseAdapter {

    /**
     * Indexes into rows of header placeholders, looked up on every getItemViewType call.
     */
    private TreeSet separatorPositions = new TreeSet();

    public ArrayList rows;
    public ArrayList headers;
    public ArrayList subheaders;

    final Providers activity;
    
    
    
    ProvidersOfficeAdapter(Providers act) {
    	
    	super();
    	
    	rows = new ArrayList();
        headers = new ArrayList();
        subheaders = new ArrayList();
    	
    	activity = act;
    	
    	
    }
    
    
    public void addItem(String item) {
        
    	rows.add( item );
        notifyDataSetChanged();
        
    }

    public void addSectionHeader(String header, String subHeader) {

        headers.add(header);
        subheaders.add(subHeader);
        rows.add( "Separator" ); 
        // Index of the placeholder just appended. A header added first is stored as 0.
        separatorPositions.add( rows.size() - 1 );
        notifyDataSetChanged();
    }

    public int getItemViewType(int position) {

    	// Returns only 0 or 1, which matches the count of 2 in getViewTypeCount.
    	return separatorPositions.contains( position ) ? 1 : 0;
    	
    }

    public int getViewTypeCount(){
        return 2;
    }

    public int getCount() {
     
    	return rows.size();
    }

    public Object getItem(int position) {
        
    	// Returns null, because the click listener reads rows and the activity's officeList
    	// directly.
    	return null;
    }

    public long getItemId(int position) {
       
    	return position;
    }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {    		

    	View view;
	       
		switch ( getItemViewType(position) ) {

				case 0: // Item
				
				        LayoutInflater inflater1 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				        view = inflater1.inflate(R.layout.section_item, null);
				    
				        TextView text = (TextView) view.findViewById(R.id.item);
				        text.setText( ( String ) rows.get(position));
				        
				        // The listener receives the TextView so it can read the office label when
				        // tapped.
				        view.setOnClickListener(new ProvidersOfficeClickListener(this, position, text));			        
				     
				        break;

				case 1: // Header/Separator
				
				        LayoutInflater inflater2 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				        view = inflater2.inflate(R.layout.section_header, null);

				        TextView headerView = (TextView)view.findViewById(R.id.header);
				        TextView subHeaderView = (TextView)view.findViewById(R.id.subheader);
				        
				        
				        // Every header row reads index 0 of headers and subheaders. The subheader
				        // view is hidden when that text is blank.
				        if (((String) subheaders.get(0)).trim().length() == 0) {
				        	
				        	subHeaderView.setVisibility(View.GONE);
				        	
				        }

				        headerView.setText(( String ) headers.get(0));				        	
						
					    break;

				// getItemViewType yields only 0 or 1, so this branch is not reached.
				default:

				        view = convertView;

				        break;

		}
		
		return view;    			
	}			
}
