package com.velrorel.komuna.data;

/**
 * The content modules of the portal; the plain name is part of the cache keys, e.g. "NEWS_7".
 */
public enum Moduls {
    /**
     * Renaming a constant changes its cache keys, so entries cached under the old name stop
     * matching.
     */
    UCM, NEWS, RSP, MISC, CUSTOMER, SERVICE
}
