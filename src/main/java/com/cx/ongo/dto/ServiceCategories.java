/*
 * Holds a status string plus a list of service category jobs, each with a name, group, image, item
 * code, store id, and special-service and sub-type values as strings. Both levels are
 * Serializable. A job is a non-static inner class, so serializing it also carries its enclosing
 * object.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceCategories implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;
    public ArrayList<ServiceCateJobs> jobs;

    public class ServiceCateJobs implements Serializable {
        private static final long serialVersionUID = 1L;
        public String Description;
        public String GroupName;
        public String Image_Name;
        public String Image_URL;
        public String IsSpecialService;
        public String ItemCode;
        public String Name;
        public String createdByFullName;
        public String createdById;
        public String id;
        public String isSubType;
        public String publicURL;
        public String storeId;
    }
}
