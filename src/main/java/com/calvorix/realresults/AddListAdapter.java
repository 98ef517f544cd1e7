/*
 * Builds one row per string in AddList's options list. A row whose text is "expand" (in any case)
 * becomes a 170 dp grey panel. The panel holds the invite code field and a button tinted with the
 * stored primary color, and it hands its EditText to AddList through searchInput. Every other row
 * shows its text and an arrow. Each row gets a ListItemClickListener that carries its position.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

class AddListAdapter extends BaseAdapter {

	final AddList list;

	AddListAdapter(AddList list) {

		this.list = list;

	}

	@Override
	public int getCount() {

		return list.options.size();

	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the option string; code that needs the text reads
		// list.options.
		return position;

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(final int parentPosition, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) list.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new cell is inflated on every call and convertView is not reused, so each visibility
		// and listener below is set from scratch.
		View cell = inflater.inflate(R.layout.text_cell, null);

		TextView cellText = (TextView) cell.findViewById(R.id.cellText);

		RelativeLayout invite_code_view = (RelativeLayout) cell
				.findViewById(R.id.inviteCodeView);

		RelativeLayout parentLayout = (RelativeLayout) cell
				.findViewById(R.id.parentLayout);

		ImageView img = (ImageView) cell.findViewById(R.id.arrowImage);

		
		if (list.options.get(parentPosition).equalsIgnoreCase("expand")) {
			
			// Converts 170 dp to pixels using the screen density, so density 2.0 gives 340 px; the
			// cast drops any fraction.
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 170, list.getResources()
							.getDisplayMetrics());

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height);

			parentLayout.setLayoutParams(params);

			parentLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));

			SharedPreferences sharedPreferences = list
					.getSharedPreferences("MyPrefsFile",
							Context.MODE_PRIVATE);

			String primaryColor = sharedPreferences.getString("primary_color",
					"");
			
			
			invite_code_view.setVisibility(View.VISIBLE);
			cellText.setVisibility(View.GONE);
			img.setVisibility(View.GONE);			

			// This field is overwritten each time the expand row is built, so it points at the
			// field of the most recently built expand cell.
			list.searchInput = (EditText) cell.findViewById(R.id.invite_code);
				

			Button btn = (Button) cell.findViewById(R.id.invite_code_btn);
			Drawable bg = btn.getBackground();
			// mutate() gives this button its own drawable state, so the color filter does not tint
			// other views that share the same background.
			bg.mutate();
			bg.setColorFilter(Color.parseColor(primaryColor),
					PorterDuff.Mode.SRC_ATOP);
			btn.setBackgroundDrawable(bg);
			btn.setOnClickListener(new InviteCodeClickListener(this));

		} else {

			invite_code_view.setVisibility(View.GONE);

			cellText.setText(list.options.get(parentPosition));

			img.setVisibility(View.VISIBLE);

			if(list.options.contains("expand") && list.options.get(parentPosition).equalsIgnoreCase(
					"Enter Invite Code"))  {

				// The Handler is bound to the looper of the thread calling getView, and the
				// runnable is posted to run after 50 ms.
				Handler handler = new Handler();
				handler.postDelayed(new ArrowRotateRunnable(this, img), 50);

			}

		}

		cell.setOnClickListener(new ListItemClickListener(this, parentPosition));

		return cell;

	}

}
