/*
 * Serializable model of a response that has a status, user details and a list of jobs.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductCategories implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;
    public UserDetails userdetails;
    public ArrayList<ProdCateJobs> jobs;

    /**
     * Each job carries ids, creator and store fields, image and text fields, String flags, and two
     * Attachments lists. As a non-static inner class, each instance is tied to an enclosing
     * ProductCategories, which is also Serializable.
     */
    public class ProdCateJobs implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        public String createdById;
        public String createdByFullName;
        public String storeId;
        public String Image_Name;
        public String Image_URL;
        public String Name;
        public String Description;
        public String Current_Job_Status;
        public String ItemCode;
        public String tobeShowed;
        public String isDefault;

        public String publicURL;

        public ArrayList<Attachments> createdSubJobs;
        public ArrayList<Attachments> Attachments;
    }
}
