/*
 * Bottom popup offering photo sources. It inflates help_alter_dialog, labels the title and first
 * two buttons by type, hides the two extra buttons for the known types, and hands every button to
 * one click listener, which must tell them apart by view id. It spans the screen width, takes
 * focus, and closes through OutsideTouchDismissListener when touched above its panel.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

public class PhotoOptionsPopup extends PopupWindow
{
	private Button takePhotoButton;
	private Button galleryButton;
	private Button extraButton1;
	private Button extraButton2;
	private Button cancelButton;
	private TextView titleText;
	/**
	 * Read by OutsideTouchDismissListener to find the panel's top edge.
	 */
	View contentView;
	String type;

	public PhotoOptionsPopup(Activity mContext, View.OnClickListener clickListener, String type)
	{
		super(mContext);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.help_alter_dialog, null);

		titleText = (TextView) contentView.findViewById(R.id.sharestatictext);

		takePhotoButton = (Button) contentView.findViewById(R.id.btn0);
		galleryButton = (Button) contentView.findViewById(R.id.btn1);
		extraButton1 = (Button) contentView.findViewById(R.id.btn2);
		extraButton2 = (Button) contentView.findViewById(R.id.btn3);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		this.type = type;
		// Matching ignores case. A type other than "photo" or "list_photo" keeps the layout's own
		// texts and leaves the extra buttons visible, and a null type throws here.
		if (this.type.equalsIgnoreCase("photo"))
		{
			titleText.setText("Upload Profile Picture");
			takePhotoButton.setText("Take Photo");
			galleryButton.setText("Select from Gallery");
			extraButton1.setVisibility(View.GONE);
			extraButton2.setVisibility(View.GONE);
		}
		else if (this.type.equalsIgnoreCase("list_photo"))
		{
			titleText.setText("Upload List Image");
			takePhotoButton.setText("Take Photo");
			galleryButton.setText("Select from Gallery");

			extraButton1.setVisibility(View.GONE);
			extraButton2.setVisibility(View.GONE);
		}

		// Set event handlers
		takePhotoButton.setOnClickListener(clickListener);
		galleryButton.setOnClickListener(clickListener);
		extraButton1.setOnClickListener(clickListener);
		extraButton2.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so key events such as back reach the popup.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xB0000000));

		contentView.setOnTouchListener(new OutsideTouchDismissListener(this));
	}
}
