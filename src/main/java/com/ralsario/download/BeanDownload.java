package com.ralsario.download;

/**
 * A file to download and its progress. The download thread writes size and loadedSize, the dialog's
 * timer reads them and the pause button writes enable, so they are volatile.
 */
public class BeanDownload {
    public String url;
    public String name;
    /** Folder the file is saved in, as downsavepath/name. */
    public String downsavepath;
    public String newVer;
    /** Total bytes, 0 until the server answered. */
    public volatile long size;
    public volatile long loadedSize;
    /** loadedSize one timer tick ago, and the bytes loaded since then. */
    public volatile long lastsecond_loadedSize;
    public volatile long down_speed;
    /** false stops the download after the current block. */
    public volatile boolean enable;
}
