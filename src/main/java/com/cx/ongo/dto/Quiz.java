/*
 * Holds a status string plus a list of question jobs. Each job holds the question text and its
 * attachment URL, four choices, the correct answer, and per-user answered, bookmarked and result
 * values. Every field is a String, the sequence number and flags included, so the caller must
 * parse any numeric or boolean reading.
 */
package com.cx.ongo.dto;

import java.util.ArrayList;

public class Quiz {
    public String status;
    public ArrayList<QaJobs> jobs;

    public class QaJobs {
        public String Category_Mall;
        /**
         * Choice1 to Choice4 pair by number with the ChoiceN_attachment_Name and
         * ChoiceN_attachment_URL fields below.
         */
        public String Choice1;
        public String Choice2;
        public String Choice3;
        public String Choice4;
        public String Choice1_attachment_Name;
        public String Choice2_attachment_Name;
        public String Choice3_attachment_Name;
        public String Choice4_attachment_Name;
        public String Choice1_attachment_URL;
        public String Choice2_attachment_URL;
        public String Choice3_attachment_URL;
        public String Choice4_attachment_URL;
        public String Complexity;
        public String CorrectAnswer;
        public String Display_Name;
        public String ItemCode;
        public String Nature;
        public String PackageName;
        public String PollName;
        public String Question;
        public String QuestionID;
        public String Question_attachment_URL;
        public String QuizName;
        public String SeqNo;
        public String SurveyType;
        public String answerTag;
        public String createdByFullName;
        public String createdById;
        public String createdOn;
        public String id;
        public String isAnswered;
        public String isBookmarked;
        public String jobTypeId;
        public String publicURL;
        public String result;
    }
}
