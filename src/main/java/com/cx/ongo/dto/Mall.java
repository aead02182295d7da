/*
 * Gson shape of the "Mall" reply read by Splash_AsyncTask: user and push details, plus one MallJob
 * per mall.
 */
package com.cx.ongo.dto;

import java.util.ArrayList;

public class Mall {

    public String status;
    public UserDetails userdetails;
    /**
     * Read in step with the raw jobs array to pick up GuestUserId, which has no field here.
     */
    public ArrayList<MallJob> jobs;
    public PlushDetails plushDetails;

    public class MallJob {
        public String Cover_Image;
        public String FacebookPageLink;
        public String Facebookinfo;
        public String LinkedIninfo;
        public String Twitterinfo;
        public String category;
        public String currencyType;
        /**
         * Saved as STOREID when this is the selected mall.
         */
        public String defaultStoreId;
        public String description;
        public String email;
        public String formatted_address;
        public String icon;
        public String id;
        public String isFavorate;
        public String isRecent;
        public String isRegistered;
        /**
         * Saved as selectedLanguage; null becomes "en".
         */
        public String languageCode;
        public String languageName;
        public String latitude;
        public String locality;
        public String logo;
        public String longitude;
        public String mainCategory;
        public String mobile;
        public String name;
        public String offersCount;
        public String productsCount;
        public String promotionURL;
        public String publicURL;
        public String rating;
        public String reference;
        public String storesCount;
        public String website;
        /**
         * Saved as PREF_SELECTED_MALL_FPID for the selected mall.
         */
        public String fpId;
    }

    /**
     * Stored as a whole by add_PlushDetails when present.
     */
    public class PlushDetails {
        public String Authorization;
        public String plush_email;
        public String plush_key;
        public String plush_master_secret;
        public String plush_pwd;
        public String plush_secret;
    }
}
