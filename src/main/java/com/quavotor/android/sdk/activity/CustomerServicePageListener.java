/*
 * Keeps the customer service tabs in step with the pager. Selecting a page passes its position to
 * the activity's static switchTab. Scroll progress and scroll state changes are ignored.
 */
package com.quavotor.android.sdk.activity;

import android.support.v4.view.ViewPager;

final class CustomerServicePageListener implements ViewPager.OnPageChangeListener {
    private QuavotorCustomerServiceActivity activity;

    CustomerServicePageListener(QuavotorCustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        QuavotorCustomerServiceActivity.switchTab(this.activity, position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
