/*
 * One image or media item of a store, read from the store's Attachments list by Splash_AsyncTask.
 */
package com.cx.ongo.dto;

import java.io.Serializable;

public class Attachments implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Image_Name;
    public String URL;
    public String albumName;
    public String isBannerImage;
    public String isCoverImage;
    public String mmType;
}
