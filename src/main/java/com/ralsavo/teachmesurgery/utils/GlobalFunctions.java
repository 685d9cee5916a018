/*
 * Keeps app-wide settings and user state in the default SharedPreferences and offers a few small
 * UI and network helpers. The class has no fields, so every `new GlobalFunctions()` reads and
 * writes the same stored values through `prefs`. Tracked article views and quiz answers are kept
 * as a JSON array string under one key each. `track` rebuilds that array on every call, putting
 * the new entry first and dropping older entries that share its id. Favourites are a string set of
 * post ids, and `amendFavourite` toggles membership in it.
 */
package com.ralsavo.teachmesurgery.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.ralsavo.teachmesurgery.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;

/**
 * App-wide state kept in the default SharedPreferences: current screen, content version, font
 * size, ad type, the logged-in user, favourites and the locally tracked article views and quiz
 * answers.
 */
public class GlobalFunctions {

    /**
     * Looked up on every call rather than cached, so any Context of the app sees the same store.
     */
    private SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setCurrent(String current, Context context) {
        prefs(context).edit().putString("current", current).apply();
    }

    public String getCurrent(Context context) {
        // Gives "other" until `setCurrent` has stored a value.
        return prefs(context).getString("current", "other");
    }

    public int getVersion(Context context) {
        // Gives 0 when no version has been saved yet.
        return prefs(context).getInt("version", 0);
    }

    public void saveVersion(Context context, int version) {
        prefs(context).edit().putInt("version", version).apply();
    }

    public String getFontSize(Context context) {
        return prefs(context).getString("fontSize", "standard");
    }

    public void setFontSize(Context context, String fontSize) {
        prefs(context).edit().putString("fontSize", fontSize).apply();
    }

    public void setAdType(String adType, Context context) {
        prefs(context).edit().putString("adType", adType).apply();
    }

    public String getAdType(Context context) {
        // Gives null when no ad type was ever stored, so callers must handle a missing value.
        return prefs(context).getString("adType", null);
    }

    /**
     * Newest first; a post viewed again moves to the front.
     */
    public void trackArticleView(Context context, String postId) {
        // Article ids carry no colon, so `track` uses the whole postId as the entry's id.
        track(context, "viewedArticles", postId);
    }

    /**
     * Kept as "questionId:position", position being the 0-based option chosen; newest first, and
     * a question answered again keeps only its latest answer.
     */
    public void trackQuizAnswer(Context context, String questionId, String position) {
        // For example, question "5" with option "3" is stored as "5:3".
        track(context, "quizAnswers", questionId + ":" + position);
    }

    /**
     * Builds a new array with the entry first, then copies only the old entries whose id, the text
     * before the first colon, differs. Old ["6:1","5:0"] plus entry "5:3" gives ["5:3","6:1"].
     */
    private void track(Context context, String key, String entry) {
        JSONArray old = getTracked(context, key);
        JSONArray tracked = new JSONArray().put(entry);
        // For an entry with no colon, such as "111", split returns the whole string as the id.
        String id = entry.split(":")[0];
        for (int i = 0; i < old.length(); i++) {
            if (!old.optString(i).split(":")[0].equals(id)) {
                tracked.put(old.optString(i));
            }
        }
        // `apply` updates the in-memory preferences at once, so a `getTracked` call straight after
        // sees the new list.
        prefs(context).edit().putString(key, tracked.toString()).apply();
    }

    public JSONArray getTracked(Context context, String key) {
        try {
            // The "[]" default makes a key that was never tracked read as an empty array.
            return new JSONArray(prefs(context).getString(key, "[]"));
        } catch (JSONException e) {
            // Unparseable stored text reads as empty; the next `track` call then overwrites it
            // with a valid array.
            return new JSONArray();
        }
    }

    /**
     * Shows the bundled default ad in the holder, for when no banner can be shown.
     */
    public void loadDefaultAd(ImageView adHolder, Context context, int position) {
        adHolder.setImageResource(R.drawable.default_ad);
        // The holder is made visible too, so the image shows even if the holder was hidden before.
        adHolder.setVisibility(View.VISIBLE);
    }

    public String getUserID(Context context) {
        // An empty string stands for "no user stored".
        return prefs(context).getString("userID", "");
    }

    public boolean isLoggedIn(Context context) {
        // Login state depends only on a non-empty userID; the stored group is not checked.
        return !getUserID(context).equals("");
    }

    public void logUserIn(Context context, String userID, String group) {
        // Both values go in one edit, so they are stored together.
        prefs(context).edit().putString("userID", userID).putString("userGroup", group).apply();
    }

    public String getUserGroup(Context context) {
        // Gives "free" when no group has been stored.
        return prefs(context).getString("userGroup", "free");
    }

    public void launchSimpleDialog(Context context, String title, String message, String button) {
        // A positive button with a null listener only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).show();
    }

    public boolean isFavourite(int postId, Context context) {
        // Ids are stored as decimal strings, so post 211 is looked up as "211".
        return prefs(context).getStringSet("favourites", new HashSet<String>()).contains("" + postId);
    }

    public void amendFavourite(int postId, Context context) {
        // The set returned by `getStringSet` must not be modified, so this works on a copy and
        // stores that copy.
        Set<String> favourites = new HashSet<>(prefs(context).getStringSet("favourites", new HashSet<String>()));
        // This toggles the id: `remove` returns true if the id was present, and only otherwise is
        // it added.
        if (!favourites.remove("" + postId)) {
            favourites.add("" + postId);
        }
        prefs(context).edit().putStringSet("favourites", favourites).apply();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network `getActiveNetworkInfo` returns null, which gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The free year is an entitlement granted outside this app; nothing here sets it.
     */
    public boolean canHaveFreeYear(Context context) {
        // Gives false unless the flag has been stored.
        return prefs(context).getBoolean("canHaveFreeYear", false);
    }
}
