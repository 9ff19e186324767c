// Stand-in for the ad SDK's banner sizes: the ad service is not rebuilt here (see README).
package com.qq.e.ads;

public enum AdSize {
	BANNER(320, 50);

	final int widthDp;
	final int heightDp;

	AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
