/*
 * Grows the profile editor's business section and its background image when the company name or
 * agent title wraps past one line. It reads line counts from ProfileEdit's text views, so it is
 * meant to run after they are laid out.
 */
package com.calvorix.realresults;

import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.calvorix.ConnectU.R;

class CompanyLayoutAdjuster implements Runnable {
  final ProfileEdit edit;

  CompanyLayoutAdjuster(ProfileEdit _edit) {
    edit = _edit;
  }

  @Override
  public void run() {
    int nameLines = edit.companyNameText.getLineCount();
    int title = 0;
    // Title lines count only when a title value is set; otherwise title stays 0 and adds no
    // height.
    if (edit.agentTitleValue.length() > 0)
      title = edit.agentTitleText.getLineCount();
    DebugLog.logError("company number of lines", "" + nameLines);
    if (nameLines > 1 || title > 1) {
      // only the lines beyond the first add height
      nameLines--;
      // Example: a name on 3 lines and a 2-line title give 180 + 2*20 + 2*17 = 254, then 10 more
      // for the title, so 264 dp.
      int height = 180 + nameLines * 20 + title * 17;
      RelativeLayout.LayoutParams viewParams;

      // min is 1 once the title has at least one line and 0 otherwise, so the extra 10 dp is added
      // only for a title; the dp total is then converted to pixels.
      int min = Math.min(title, 1);
      height = (int) TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, height + min * 10,
          edit.getResources().getDisplayMetrics());

      viewParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, height);
      
      viewParams.addRule(RelativeLayout.BELOW, R.id.nameMain);
      edit.businessView.setLayoutParams(viewParams);
  
      // adjust the background image height
      viewParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, height);
      edit.backgroundImage.setLayoutParams(viewParams);
    }
  }

}
