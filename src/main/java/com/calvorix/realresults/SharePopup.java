/*
 * Full-width share sheet built from the alert_dialog layout, with facebook, twitter, sms, email,
 * cancel and add-to-contact buttons. When is_message is false it relabels one button as Add
 * Contact and hides rows according to show_flag and phoneStatus; when true the layout stays as
 * inflated. All six buttons report to the one listener passed in, so the caller tells them apart
 * by view. A touch released above the panel dismisses it through PopupTouchListener.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

public class SharePopup extends PopupWindow
{
	View contentView;
    private Button emailButton;
    private Button facebookButton;
    private Button twitterButton;
    private Button smsButton;
    private Button cancelButton;
    private Button addToContactButton;

    /**
     * phoneStatus is read only when is_message is false and show_flag is true, and must be
     * non-null then.
     */
    public SharePopup(Activity activity,android.view.View.OnClickListener onClickListener,boolean is_message,boolean show_flag,String phoneStatus){
        super(activity);
        LayoutInflater layoutinflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutinflater.inflate(R.layout.alert_dialog, null);
        facebookButton = (Button)contentView.findViewById(R.id.btn_facebook);
        twitterButton = (Button)contentView.findViewById(R.id.btn_twitter);
        smsButton = (Button)contentView.findViewById(R.id.btn_sms);
        emailButton = (Button)contentView.findViewById(R.id.btn_email);
        cancelButton = (Button)contentView.findViewById(R.id.btn_cancel);
        addToContactButton = (Button)contentView.findViewById(R.id.btn_add_to_contact);
        RelativeLayout rl_email = (RelativeLayout)contentView.findViewById(R.id.emaillayout);
        RelativeLayout rl_face = (RelativeLayout)contentView.findViewById(R.id.facebooklayout);
        RelativeLayout rl_twit = (RelativeLayout)contentView.findViewById(R.id.twitterlayout);
        TextView textFace = (TextView) contentView.findViewById(R.id.facebookstatictext);
        TextView share = (TextView) contentView.findViewById(R.id.sharestatictext);
        RelativeLayout rl_addContact = (RelativeLayout)contentView.findViewById(R.id.addToContactlayout);
        TextView textSMS = (TextView) contentView.findViewById(R.id.smsstatictext);

        if(!is_message) {
            share.setText("Share Profile");

            if (show_flag)
            {
                // phoneStatus 0: the sms button becomes Add Contact and the email, facebook and
                // twitter rows are hidden. Any other value: the facebook row becomes Add Contact
                // and the twitter and add-to-contact rows are hidden.
                if(phoneStatus.equalsIgnoreCase("0")){
                    smsButton.setBackgroundResource(R.mipmap.add_contact);
                    textSMS.setText("Add Contact");
                    rl_email.setVisibility(View.GONE);
                    rl_face.setVisibility(View.GONE);
                    rl_twit.setVisibility(View.GONE);
                }else{
                    rl_face.setVisibility(View.VISIBLE);
                    facebookButton.setBackgroundResource(R.mipmap.add_contact);
                    textFace.setText("Add Contact");
                    rl_twit.setVisibility(View.GONE);
                    rl_addContact.setVisibility(View.GONE);
                }
            }
            else
            {
                // Without show_flag the facebook button becomes Add Contact and only the twitter
                // row is hidden.
                facebookButton.setBackgroundResource(R.mipmap.add_contact);
                textFace.setText("Add Contact");
                rl_twit.setVisibility(View.GONE);
            }


        }

        // Cancel gets no dismiss of its own here; the shared listener decides what each press
        // does.
        facebookButton.setOnClickListener(onClickListener);
        twitterButton.setOnClickListener(onClickListener);
        smsButton.setOnClickListener(onClickListener);
        emailButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        addToContactButton.setOnClickListener(onClickListener);

        setContentView(contentView);
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT: full width, as tall as the content.
        setWidth(-1);
        setHeight(-2);
        // Focusable, together with the background drawable, lets the popup take key input such as
        // back.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Semi-transparent black behind the content, alpha 0xb0 out of 0xff.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        contentView.setOnTouchListener(new PopupTouchListener(this));
    }

}
