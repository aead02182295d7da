/*
 * Holds a status string plus a list of sub-category jobs, each with names, an item code, a master
 * category, a sub-category type, an icon name and URL, and creator details.
 */
package com.cx.ongo.dto;

import java.util.ArrayList;

public class ProductSubCategories {
    public String status;
    public ArrayList<ProdSubCateJobs> jobs;

    public class ProdSubCateJobs {
        public String Description;
        public String Icon_Name;
        public String Icon_URL;
        public String ItemCode;
        public String MasterCategory;
        public String Name;
        public String SubCategoryType;
        public String createdByFullName;
        public String createdById;
        public String id;
    }
}
