/*
 * Holds a status string plus store category jobs, each with an id, item code, name, public URL and
 * creator details.
 */
package com.cx.ongo.dto;

import java.util.ArrayList;

public class StoreCategories {
    public String status;
    public ArrayList<StoreCate_Jobs> jobs;

    public class StoreCate_Jobs {
        public String ItemCode;
        public String Name;
        public String createdByFullName;
        public String createdById;
        public String id;
        public String publicURL;
    }
}
