/*
 * Builds a swipeable gallery with one page per HTML fragment in the list. instantiateItem pulls
 * the src and alt values out of the fragment with regular expressions. It loads the named image
 * from the app's files directory, falling back to a bundled default image, shows the alt text as a
 * caption, and opens ActivityImageZoom with the src when the image is tapped. Each page's inflated
 * view is also its key, which isViewFromObject compares and destroyItem removes.
 */
package com.ralsavo.teachmesurgery.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.ActivityImageZoom;
import com.ralsavo.teachmesurgery.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<String> items;

    public MyPagerAdapter(Context context, ArrayList<String> items) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without being attached, then added to the container by hand before
        // it is returned, as PagerAdapter expects.
        final View itemView = mLayoutInflater.inflate(R.layout.item_post_image, container, false);

        final String html = items.get(position);

        final ImageView imageViewPost = (ImageView) itemView.findViewById(R.id.imageViewPost);
        imageViewPost.setImageBitmap(getPostImage(getSrcTag(html)));
        TextView txtPostTitle = (TextView) itemView.findViewById(R.id.txtPostImageTitle);


        imageViewPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityImageZoom.class);
                intent.putExtra("imageSrc", getSrcTag(html));
                mContext.startActivity(intent);
            }
        });
        txtPostTitle.setText(getAltTag(html));
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so this cast holds only while the root
        // of item_post_image is a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    private Bitmap getPostImage(String imageSrc){
        Bitmap updatedBitmap;
        try {
            Log.v("imageName", imageSrc);
            String filePathImage = mContext.getFilesDir().getPath() + "/teachmeanatomy/wp-content/uploads/" + imageSrc;

            Bitmap b = BitmapFactory.decodeFile(filePathImage);

            updatedBitmap = Bitmap.createBitmap(b);
            if(updatedBitmap == null){
                updatedBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_img);
            }
        }catch (Exception e){
            e.printStackTrace();
            updatedBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_img);
        }

        return updatedBitmap;
    }

    private String getSrcTag(String html) {
        String src = "";
        // Group 1 captures the opening quote and \1 requires the same quote to close it; group 2
        // is the value, which may contain neither kind of quote. For <img src='a.jpg' alt="Knee">
        // this yields a.jpg. Only the first match is used, and with none the result is an empty
        // string.
        Pattern p = Pattern.compile("src=(\"|')([^\"']+)\\1");
        Matcher m = p.matcher(html);
        if ( m.find() ) {
            src = m.group(2);
        }

        return src.trim();
    }

    private String getAltTag(String html) {
        String alt = "";

        // Same pattern as getSrcTag but for alt, so the caption is empty when the fragment has no
        // quoted alt value.
        Pattern p = Pattern.compile("alt=(\"|')([^\"']+)\\1");
        Matcher m = p.matcher(html);
        if ( m.find() ) {
            alt = m.group(2);
        }

        return alt.trim();
    }
}
