/*
 * Holds a status string plus a list of jobs, each with an id, name, item code, description and job
 * type name.
 */
package com.cx.ongo.dto;

import java.util.ArrayList;

public class PollQuizDto {
    public String status;
    public ArrayList<PollQuizJobs> jobs;

    public class PollQuizJobs {
        public String Description;
        public String ItemCode;
        public String Name;
        public String id;
        public String jobTypeName;
    }
}
