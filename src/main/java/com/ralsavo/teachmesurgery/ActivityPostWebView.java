/*
 * Renders one post, looked up in the default Realm by the "id" argument, as HTML in a WebView. The
 * stored content is URL-decoded and, when the host is MainActivity, logged as a select-content
 * analytics event. It is loaded with a file base URL pointing at the unpacked uploads folder so
 * relative image paths resolve to local files, at a text size taken from the saved font-size
 * setting.
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.realms.Post;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The Post tab: the post's content in a WebView at the chosen font size, with the unpacked uploads
 * folder as base so that local images show.
 */
public class ActivityPostWebView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_post_web, container, false);
        WebView webView = view.findViewById(R.id.webView);

        Post post = Realm.getDefaultInstance().where(Post.class).equalTo("postId", getArguments().getInt("id")).findFirst();
        // Stays empty when no post has that id, and the WebView then shows a blank page.
        String html = "";
        if(post != null) {
            // After decoding, each U+FFFD replacement character is turned into a space.
            try {
                // Decoded as ActivityPostImage decodes it
                html = URLDecoder.decode(post.getContent(), "UTF-8").replace("\ufffd", " ");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Activity activity = getActivity();
            // Analytics goes through MainActivity's public field, so any other host logs nothing.
            if (activity instanceof MainActivity) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "POSTID:" + post.getPostId());
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "POSTWEBVIEW:" + post.getTitle());
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~POSTWEBVIEW:" + post.getTitle());
                ((MainActivity) activity).mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }
        }

        String fontSize = new GlobalFunctions().getFontSize(getContext());
        // Maps the setting to a default font size: "large" gives 19, "larger" gives 22, and any
        // other value keeps 16.
        int fontSizeValue = 16;
        if (fontSize.equals("large")) {
            fontSizeValue = 19;
        } else if (fontSize.equals("larger")) {
            fontSizeValue = 22;
        }
        webView.getSettings().setDefaultFontSize(fontSizeValue);
        webView.loadDataWithBaseURL("file://" + getContext().getFilesDir() + "/teachmeanatomy/wp-content/uploads/",
                html, "text/html", "UTF-8", null);

        return view;
    }
}
