// Stand-in for youth Banner 1.4's OnBannerListener: told which slide was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
