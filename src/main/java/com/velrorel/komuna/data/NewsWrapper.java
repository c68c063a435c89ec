/*
 * Groups a list of news objects with an id, type, url and title, and orders wrappers by their
 * order field for the start list.
 */
package com.velrorel.komuna.data;

import java.util.ArrayList;

public class NewsWrapper implements Comparable<NewsWrapper> {

    public int id = 0;
    public int order = 0;
    public NewsType type = null;
    public String url = null;
    public String title = null;

    public ArrayList<NewsObject> newsObjects = null;

    public NewsWrapper(int id, int order, NewsType type, String url, String title, ArrayList<NewsObject> newsObjects) {
        this.id = id;
        this.order = order;
        this.type = type;
        this.url = url;
        this.title = title;
        this.newsObjects = newsObjects;
    }

    @Override
    public int compareTo(NewsWrapper another) {
        if (another != null) {
            if (this.order == another.order) {
                return 0;
            } else {
                if (this.order > another.order) {
                    return 1;
                } else {
                    return -1;
                }
            }
        } else {
            return 0;
        }
    }


}
