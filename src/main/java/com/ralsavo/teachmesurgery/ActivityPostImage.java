/*
 * Shows every img tag found in a post's content as pages of a ViewPager. onCreate builds an empty
 * list and a pager adapter around it. onViewCreated reads "id" and "title" from the arguments and
 * loads the Post from Realm. When hosted by MainActivity, it logs a gallery-view event to Firebase
 * Analytics. It then URL-decodes the content and fills the list through extractImages before
 * attaching the adapter.
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.adapters.MyPagerAdapter;
import com.ralsavo.teachmesurgery.realms.Post;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityPostImage extends Fragment {

    public static ActivityPostImage newInstance() {

        ActivityPostImage fragment = new ActivityPostImage();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;

    }

    private ArrayList<String> images;
    private MyPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created once per fragment instance and handed to the adapter; extractImages clears and
        // refills this same object rather than assigning a new list.
        images = new ArrayList<>();
        pagerAdapter = new MyPagerAdapter(getActivity(), images);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.activity_post_image, container, false);

        return view;

    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        TextView txtTitle = view.findViewById(R.id.txtActivityBrowseTitle);
        int id = 0;
        Post post = null;
        // Stays empty when there is no post or decoding throws. In that case no extraction runs
        // and the pager gets an empty list.
        String result = "";

        String exp = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern regExp = Pattern.compile(exp);

        //Realm Instance
        Realm realm = Realm.getDefaultInstance();

        //Get id from other activities
        Bundle bundle = getArguments();

        if(null != bundle) {

            id = bundle.getInt("id");
            txtTitle.setText(bundle.getString("title"));

        }

        //Retrieve post from Realm
        if(id != 0) {

            post =
                    realm.where(Post.class)
                            .equalTo("postId", id)
                            .findFirst();

        }

        Activity activity = getActivity();

        //Track the view post
        if(activity instanceof MainActivity) {

            if(post != null) {

                MainActivity mainActivity = ((MainActivity) activity);

                Bundle bundleAnalytics = new Bundle();
                // For example, post 42 titled "Hernia" is logged with item id "POSTID:42" and item
                // name "POSTGALLERY:Hernia".
                bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_ID, "POSTID:" + post.getPostId());
                bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "POSTGALLERY:" + post.getTitle());
                bundleAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~POSTGALLERY:" + post.getTitle());

                mainActivity.mFirebaseAnalytics.logEvent(
                        FirebaseAnalytics.Event.SELECT_CONTENT,
                        bundleAnalytics
                );

            }

        }

        //Get images from string
        if(post != null) {

            try {

                result = URLDecoder.decode(post.getContent(), "UTF-8");
                result = result.replace("\ufffd", " ");

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();

            }

        }

        if(!result.equals("")) {

            extractImages(result, regExp);

        }

        ViewPager viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Closed only after extraction. The list holds strings cut from the content, so no Realm
        // object is used after this point.
        realm.close();

    }

    @Override
    public void onDetach() {

        super.onDetach();
        Log.v("DETACHING", "DETACHING");
        onDestroy();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        System.gc();

    }

    /**
     * Stores the whole matched tag, not just the src group, with each "srcset" renamed
     * "data-srcset". For example, <img src="a.jpg" srcset="b.jpg 2x"> is stored as <img
     * src="a.jpg" data-srcset="b.jpg 2x">. A RuntimeException mid-scan keeps the tags found so
     * far.
     */
    private void extractImages(String result, Pattern regExp) {

        try {

            String str_img;
            Matcher m = regExp.matcher(result);

            // Clearing first means a recreated view does not append the same tags a second time.
            images.clear();

            while(m.find()) {

                str_img = m.group();
                str_img = str_img.replace("srcset", "data-srcset");
                images.add(str_img);

            }

        } catch (RuntimeException e) {

            e.printStackTrace();

        }

    }
}
