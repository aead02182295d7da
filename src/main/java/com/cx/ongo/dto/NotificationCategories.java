/*
 * Offer categories, stored by the splash download's code 6.
 */
package com.cx.ongo.dto;

import java.util.ArrayList;

public class NotificationCategories {
    public String status;
    public ArrayList<Notification_Jobs> jobs;

    public class Notification_Jobs {
        public String Description;
        public String ItemCode;
        /**
         * Sent as the type when code 7 fetches each category's offers.
         */
        public String Name;
        public String createdByFullName;
        public String createdById;
        public String createdOn;
        public String id;
        public String jobTypeId;
        public String publicURL;
    }
}
