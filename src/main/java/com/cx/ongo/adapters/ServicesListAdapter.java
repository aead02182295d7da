/*
 * Backs a ListView in one of two modes chosen by the type string: "String" holds raw JSON service
 * records and "JobComments" holds JobComments objects. getView reuses a cached row holder. For
 * JSON records it parses the record with Gson for each field to show the name, status, a creation
 * time shifted by 330 minutes, and the counts of attachments and comments. Comment rows fill only
 * the name and status. Every row then gets the regular font.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ongo.ravi_infotech.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ServicesListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> myServiceJsons;
    private Gson gson;
    private Type hashMapType;
    private ArrayList<JobComments> mJobComments;
    /**
     * Every method compares this case-insensitively. Any other value leaves both lists null, so
     * getCount returns 0 and no rows are drawn.
     */
    private String type;
    private SimpleDateFormat dateFormat;

    public ServicesListAdapter(Context mContext, Object array, String type) {
        this.mContext = mContext;
        this.type = type;
        this.gson = new Gson();

        // The cast is unchecked, so the elements must really match the type string. A mismatch
        // fails only when an element is read.
        if (type.equalsIgnoreCase("String"))
            this.myServiceJsons = (ArrayList<String>) array;
        else if (type.equalsIgnoreCase("JobComments"))
            this.mJobComments = (ArrayList<JobComments>) array;

        // Parsing into HashMap<String, Object> lets Gson turn nested JSON arrays into lists and
        // strings into String, which getServicesNames depends on.
        this.hashMapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
    }

    public int getCount() {
        int count = 0;
        // Any exception, such as one from a null list, is swallowed and the count stays 0.
        try {
            if (type.equalsIgnoreCase("String"))
                count = myServiceJsons.size();
            else if (type.equalsIgnoreCase("JobComments"))
                count = mJobComments.size();
        } catch (Exception e) {
        }
        return count;
    }

    public Object getItem(int position) {

        Object item = null;

        try {
            if (type.equalsIgnoreCase("String"))
                item = myServiceJsons.get(position);
            else if (type.equalsIgnoreCase("JobComments"))
                item = mJobComments.get(position);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        return item;
    }

    /**
     * Positions serve as ids, so the ids are not stable when the data changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new holder is made on every call but thrown away when convertView is reused and its
        // tag is taken instead.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            // Inflating with a null parent means the layout parameters on the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.service_history_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.serviceUserName);
            holder.time = (TextView) convertView.findViewById(R.id.task_serviceDate);
            holder.attachSize = (TextView) convertView.findViewById(R.id.task_attach_count);
            holder.commentSize = (TextView) convertView.findViewById(R.id.task_comment_count);
            holder.status = (Button) convertView.findViewById(R.id.task_status_button);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        if (type.equalsIgnoreCase("String")) {
            holder.name.setText(getServicesNames(position, "Name"));
            holder.status.setText(getServicesNames(position, "Current_Job_Status"));

            String serverTime = getServicesNames(position, "createdOn");
            // Parsing and formatting use the same pattern, so the shown time keeps the server's
            // text layout. For example, 23:00 plus 330 minutes rolls over to 04:30, and the day,
            // month or year moves forward as needed.
            dateFormat = new SimpleDateFormat("HH:mm MMM dd, yyyy");
            try {
                Date myDate = dateFormat.parse(serverTime);
                Calendar cal = Calendar.getInstance();
                // shift the server time by +5:30
                cal.setTime(myDate);
                cal.add(Calendar.MINUTE, 330);
                String localTime = dateFormat.format(cal.getTime());
                holder.time.setText(localTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.attachSize.setText(getServicesNames(position, "Attachments"));
            holder.commentSize.setText(getServicesNames(position, "jobComments"));
        } else if (type.equalsIgnoreCase("JobComments")) {
            // Here getItem returns a JobComments, so the comment text goes in the name view and
            // its time in the status button. The time and count views are left untouched.
            JobComments jobComment = (JobComments) getItem(position);
            holder.name.setText(jobComment.comment);
            holder.status.setText(jobComment.time);
        }

        Utils.setFont(holder.name, Utils.regular_Font, "TextView");
        Utils.setFont(holder.time, Utils.regular_Font, "TextView");
        Utils.setFont(holder.attachSize, Utils.regular_Font, "TextView");
        Utils.setFont(holder.commentSize, Utils.regular_Font, "TextView");
        Utils.setFont(holder.status, Utils.regular_Font, "Button");

        return convertView;
    }

    private String getServicesNames(int position, String jobType) {

        // The record is parsed again on every call, so one row bind parses the same JSON five
        // times.
        HashMap<String, Object> methodDto = gson.fromJson(
                myServiceJsons.get(position), hashMapType);
        String jobData = null;

        if (methodDto != null) {
            // For the two list keys the result is the element count as text, or "0" when the key
            // is absent. Only the size is read, so the element types named in the casts are never
            // checked.
            if (jobType.equalsIgnoreCase("Attachments")) {
                ArrayList<Attachments> arrList = (ArrayList<Attachments>) methodDto
                        .get(jobType);

                if (arrList != null)
                    jobData = arrList.size() + "";
                else
                    jobData = "0";
            } else if (jobType.equalsIgnoreCase("jobComments")) {

                ArrayList<JobComments> arrList = (ArrayList<JobComments>) methodDto
                        .get(jobType);

                if (arrList != null)
                    jobData = arrList.size() + "";
                else
                    jobData = "0";
            } else {
                // Other keys must hold JSON strings. Null or empty becomes null so that the
                // fallback below applies.
                if (methodDto.get(jobType) == null
                        || ((String) methodDto.get(jobType)).equals(""))
                    jobData = null;
                else
                    jobData = (String) methodDto.get(jobType);
            }
        }

        // Missing text becomes the placeholder "Name" for the Name key and "Status" for every
        // other key, so a missing createdOn also becomes "Status".
        if (jobData == null || jobData.equals("")) {
            if (jobType.equalsIgnoreCase("Name"))
                jobData = "Name";
            else
                jobData = "Status";
        }

        return jobData;
    }

    public class ViewHolder {
        TextView name, time, attachSize, commentSize;
        Button status;
    }

}
