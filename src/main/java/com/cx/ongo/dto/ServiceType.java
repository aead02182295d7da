/*
 * Holds a status string plus service jobs, each tied to a mall and a type and holding a list of
 * form fields. A field describes its name, type, mask, allowed values, dependent fields and flags
 * such as mandatory or multiselect, all as strings.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ServiceType implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;
    public ArrayList<ServiceJobs> jobs;

    public class ServiceJobs implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        public String mallId;
        public String mallName;
        public String type;
        /**
         * Fields is an inner class of ServiceType, not of ServiceJobs, so each entry is bound to a
         * ServiceType instance.
         */
        public ArrayList<Fields> fields;
    }

    public class Fields implements Serializable {
        private static final long serialVersionUID = 1L;
        public String addMore;
        public String allowedValues;
        public String dependentFields;
        public String groupName;
        public String id;
        public String incrementalSearch;
        public String mandatory;
        public String mask;
        public String multiselect;
        public String name;
        public String propgateValueToSubFormFields;
        public String type;
        public HashMap<String, Object> allowedValuesResults;
    }
}
