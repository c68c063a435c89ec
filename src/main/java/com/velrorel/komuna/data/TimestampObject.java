package com.velrorel.komuna.data;

import java.io.Serializable;

/**
 * One entry of the timestamp list: which module lives at which url, and when it last changed.
 */
public class TimestampObject implements Serializable {

    private static final long serialVersionUID = -2817364410983625471L;

    public int id = 0;
    public Moduls type = null;
    /**
     * A start downloads a module again only when this is newer than the cached value. An equal
     * value reads the cache.
     */
    public long timestamp = 0;
    public String name = null;
    public String url = null;
    public int order = 0;
    public boolean isRSS = false;
    public boolean isNewsLink = false;
}
