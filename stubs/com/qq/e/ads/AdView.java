// Stand-in for the ad SDK's banner view: the ad service is not rebuilt here (see README). A fetched
// ad is a plain placeholder banner; destroy clears it.
package com.qq.e.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private final AdSize size;

	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
		this.size = size;
	}

	public void fetchAd(AdRequest request) {
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		float density = getResources().getDisplayMetrics().density;
		setWidth((int) (size.widthDp * density));
		setHeight((int) (size.heightDp * density));
	}

	public void destroy() {
		setText(null);
		setBackground(null);
	}
}
