/*
 * One comment on a job, filled by Gson; the refresh sets Job_Id when it is missing.
 */
package com.cx.ongo.dto;

public class JobComments {
    public String Job_Id;
    public String comment;
    public String commentId;
    public String disabled;
    public String logo;
    public String postedBy_Id;
    public String postedBy_Name;
    public String rating;
    public String time;
}
