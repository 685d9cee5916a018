/*
 * Builds the subscription plan pages of a pager, mapping each page position onto fixed parallel
 * tables of SKU types and display names. Button clicks go out as local broadcasts. Whatever
 * registers for "setPurchase" and "closeSubDialog" handles the purchase and closes the dialog.
 */
package com.ralsavo.teachmesurgery.utils;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.R;

/**
 * The subscription picker's pages: Free (unless onlyGold) and the three gold SKUs at the prices
 * stored under their SKUs. Choosing broadcasts setPurchase with type and btnText; Close broadcasts
 * closeSubDialog.
 */
public class CustomPagerAdapter extends PagerAdapter {
    /**
     * TYPES and NAMES are parallel: index 0 is the free plan and indexes 1 to 3 are the gold SKUs.
     */
    private static final String[] TYPES = {"free", "gold.quarterly", "gold.halfyear", "gold.yearly"};
    private static final String[] NAMES = {"Free", "Quarterly", "Half year", "Yearly"};
    private final Context context;
    /**
     * This offset is added to every page position, and a value of 1 hides the free plan. With
     * onlyGold, getCount gives 3 and page 0 shows index 1, "gold.quarterly".
     */
    private final int first;

    public CustomPagerAdapter(Context context, boolean onlyGold) {
        this.context = context;
        first = onlyGold ? 1 : 0;
    }

    @Override
    public int getCount() {
        return TYPES.length - first;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return NAMES[position + first];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int i = position + first;
        // A gold price is read from default shared preferences under its SKU name and is empty
        // when nothing is stored there yet. The free plan uses fixed text.
        final String price = i == 0 ? "no charge, with ads" : PreferenceManager.getDefaultSharedPreferences(context).getString(TYPES[i], "");
        View page = LayoutInflater.from(context).inflate(R.layout.item_subscription, container, false);
        ((TextView) page.findViewById(R.id.txtSubName)).setText(i == 0 ? "Free" : "Gold - " + NAMES[i]);
        ((TextView) page.findViewById(R.id.txtSubPrice)).setText(price);
        page.findViewById(R.id.btnChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btnText joins the plan name and price, e.g. "Yearly " followed by the stored
                // yearly price.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("setPurchase")
                        .putExtra("type", TYPES[i]).putExtra("btnText", NAMES[i] + " " + price));
            }
        });
        page.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("closeSubDialog"));
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
