package com.velrorel.komuna.data;

/**
 * Kind of a news module: the portal's own news, an RSS feed or a plain link.
 */
public enum NewsType {
    /**
     * Items of RSS modules are not cached, so they are missing after an offline start.
     */
    NEWS, RSS, NEWS_LINK
}
