/*
 * Holds a status string plus store jobs. Each has address parts, latitude and longitude, an image
 * name and URL, a public URL, and offer and product counts, all held as strings, so coordinates
 * and counts need parsing before use.
 */
package com.cx.ongo.dto;

import java.util.ArrayList;

public class Stores {
    public String status;
    public ArrayList<Stores_Jobs> jobs;

    public class Stores_Jobs {
        public String Address;
        public String City;
        public String Description;
        public String Image_Name;
        public String Image_URL;
        public String ItemCode;
        public String Latitude;
        public String Longitude;
        public String Name;
        public String State;
        public String Street;
        public String createdByFullName;
        public String createdById;
        public String id;
        public String offersCount;
        public String productsCount;
        public String publicURL;
    }
}
