package com.ralsavo.teachmesurgery.realms;

import io.realm.RealmObject;

/**
 * A post of the bundled content; parent 0 marks a top-level region and content is URL-encoded HTML.
 */
public class Post extends RealmObject {

    private int postId;
    private String title;
    private String content;
    private int parent;
    private int menuOrder;
    private int numOfChildren;
    private String adCategory;
    private String image;

    public int getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNumOfChildren() {
        return numOfChildren;
    }

    public String getAdCategory() {
        return adCategory;
    }

    public String getImage() {
        return image;
    }
}
