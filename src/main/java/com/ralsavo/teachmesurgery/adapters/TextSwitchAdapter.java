/*
 * Supplies a ViewPager with one centred TextView per string, built when the pager asks for a page
 * and removed when the pager drops it.
 */
package com.ralsavo.teachmesurgery.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Pager adapter with one centred text page per entry.
 */
public class TextSwitchAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> texts;

    public TextSwitchAdapter(Context context, ArrayList<String> texts) {
        this.context = context;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The TextView is both added to the container and returned as the page key. That is why
     * isViewFromObject compares by identity and destroyItem can remove the key itself.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(24, 0, 24, 0);
        textView.setText(texts.get(position));
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
