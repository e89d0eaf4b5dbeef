package com.youth.banner.listener;

/**
 * Stand-in for youth Banner 1.4.x's OnBannerListener: told the position of a tapped image.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
