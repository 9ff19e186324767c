// Stand-in for the ad SDK's request: the ad service is not rebuilt here (see README).
package com.qq.e.ads;

public class AdRequest {
}
