/*
 * Shows one past service job taken from a JSON string passed in the "rating" extra, and lets the
 * user rate and comment on it. The submit click first sends the rating and comment to the
 * UPDATE_MULTIPLE_PROPERTIES web service. Only when that reply has status "1" does postReviews
 * build a query string and start GetRegistered_AsyncTask tagged "Reviews". That task reports back
 * through registrationCallBack, which closes the screen once the review is accepted. The
 * commentText field carries the typed comment from the click handler into postReviews.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingSerReqActivity extends AppCompatActivity implements   RegistrationCallBack{

	 Context mContext;
	private TextView orderTitle,OrderStatus,orderAddress,orderdatetime;
     private Gson gson;
    private OnGoDaoImpl mDaoImpl;
    private SharedPreferences mPreferences;
    /**
     * Read only by postReviews, where a non-null value adds a commentId parameter to the review
     * request.
     */
    private JobComments jobComment;
    private String ratingString;
    /**
     * Rebuilt from scratch on each postReviews call.
     */
    private String urlParameters;
    /**
     * Set in the click handler before the first request, so postReviews sends the same text that
     * went into the JSON payload.
     */
    private String commentText;

    @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating_ser_req);
		mContext = this;
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
        // Expected to be a JSON object; every header field and the job id are pulled from it
        // through getName.
        ratingString = getIntent().getStringExtra("rating");


        orderTitle=(TextView)findViewById(R.id.orderTitle);
        OrderStatus=(TextView)findViewById(R.id.OrderStatus);
        orderAddress=(TextView)findViewById(R.id.orderAddress);
        orderdatetime=(TextView)findViewById(R.id.orderdatetime);

        mPreferences = mContext.getSharedPreferences("OnGOPref",MODE_PRIVATE);
        RatingBar ratingBar=(RatingBar)findViewById(R.id.ratingBar1);
        final EditText edrating=(EditText)findViewById(R.id.edRating);
        TextView ratingsubmit=(TextView)findViewById(R.id.ratingsubmit);

        // Looks up the platform's own action bar title view; the colour and font are applied only
        // when both the id and the view are found.
        final int resId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        final TextView actionBarTitle = (TextView) findViewById(resId);
        if (resId > 0) {
            if (actionBarTitle != null) {
                actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
                Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
            }
        }
        getSupportActionBar().setTitle("Service History");

        gson =new Gson();
        mDaoImpl = new OnGoDaoImpl(mContext);
        // getName turns the numeric id into text such as "42.0" before removeDot is applied.
        String serviceid = mDaoImpl.removeDot(getName("id",ratingString));
        orderTitle.setText(serviceid);


        String status = getName("Current_Job_Status",ratingString);
        OrderStatus.setText(status);

        String address = getName("Address",ratingString);
        orderAddress.setText(address);

        String datetime = getName("createdOn",ratingString);
        orderdatetime.setText(datetime);


        ratingsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Final so the response listener below can pass it on to postReviews.
                    final String uId  =  mDaoImpl.removeDot(getName("id",ratingString));
                     // This local hides the ratingString field. RatingBar gives a float, so three
                     // stars become "3.0" and no stars become "0.0".
                     String ratingString=String.valueOf(ratingBar.getRating());
                     if (ratingString ==null ||ratingString.equalsIgnoreCase(""))
                     {
                        ratingString="0.0";
                     }
                     // "0.0" means no star was chosen, so nothing is sent and the user sees "Not
                     // Rated yet".
                     if (ratingString!=null&& !ratingString.equals("0.0")){
                    JSONObject jObjContent = new JSONObject();
                    try {

                        // Becomes the jsonString parameter, e.g.
                        // {"Rating":"4.0","Comment":"good"}.
                        jObjContent.put("Rating", ratingString);
                        jObjContent.put("Comment",edrating.getText().toString() );
                        commentText=edrating.getText().toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // First of two requests: it stores the rating and comment on the job, keyed by
                    // jobId and the owner id from Utils.getMallId.
                    WebServices webServices = new WebServices(mContext);
                    RequestParams params = new RequestParams();
                    params.put("jobId", uId );
                    params.put("ownerId", Utils.getMallId(mContext));
                    params.put("jsonString", jObjContent.toString());
                    Log.e("params in interestact",""+params);
                    webServices.invokeWebService(params, "UPDATE_MULTIPLE_PROPERTIES", new WSResponnse() {
                        @Override
                        public void onResponse(boolean status, String responseString) {
                            // A failed call (status false) is dropped without any message.
                            if (status) {
                                try {
                                    JSONObject resultJson = new JSONObject(responseString);
                                    // Only a reply whose "status" is "1" goes on to the review
                                    // post; any other value shows "Internal Problem".
                                    if (resultJson.getString("status").equalsIgnoreCase("1")) {
                                        // The rating is read again from the bar, so it equals the
                                        // value sent in the first request unless the bar changed
                                        // in between.
                                        postReviews(String.valueOf(ratingBar.getRating()), uId);

                                    }else{
                                        Utils.toast("Internal Problem",mContext);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    });
                }else {
                         Utils.toast("Not Rated yet",mContext);
                     }
            }
        });

    }

    /**
     * The comment comes from commentText, which is set in the click handler before the first
     * request. commentId is added only when jobComment is set.
     */
    private void postReviews(String rating, String jobid) {
        // Cleared so a failed branch can't reuse parameters from an earlier call.
        urlParameters = "";
        if (jobid != null && "type" != null){
            Utils.hideSoftKeyboard(mContext);
            // A logged-in user is identified by USER_ID and a guest by Utils.getGuestUserId. The
            // comment is passed through OnGoConstants.encode before it goes into the query string.
            if (mPreferences.getBoolean("LOGGED_IN", false)) {
                if (jobComment != null)
                    urlParameters = "jobId=" + mDaoImpl.removeDot(jobid) + "&userId=" + mPreferences.getString("USER_ID", "") + "&comment=" + OnGoConstants.encode(commentText) + "&rating=" + rating + "&commentId=" + jobComment.commentId;
                else
                    urlParameters = "jobId=" + mDaoImpl.removeDot(jobid) + "&userId=" + mPreferences.getString("USER_ID", "") + "&comment=" + OnGoConstants.encode(commentText) + "&rating=" + rating;
            } else {
                urlParameters = "jobId=" + mDaoImpl.removeDot(jobid) + "&userId=" + Utils.getGuestUserId(mPreferences) + "&comment=" + OnGoConstants.encode(commentText) + "&rating=" + rating;
            }
            Log.e("urlparmsreview", "reviews......" + urlParameters);
            // The request goes out only with a network and a logged-in user. A guest still gets a
            // query string built but only sees the login toast.
            if (Utils.isNetworkAvailable(mContext)) {
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    // The "Reviews" tag and this activity as callback send the result to
                    // registrationCallBack.
                    new GetRegistered_AsyncTask(
                            mContext, OnGoConstants.postReviews(mContext), urlParameters, "Reviews", RatingSerReqActivity.this, "", null).execute();
                } else {
                    Toast.makeText(mContext,"Please login to rate and review.", Toast.LENGTH_SHORT).show();
                }
            } else
                Utils.toast("Internet Not Available", mContext);
        }
    }

    /**
     * Parses the whole JSON into a map on each call. Gson stores numbers as Double, so "id" is
     * cast to Double and turned into text, e.g. 42 gives "42.0". Every other field is cast to
     * String. If that field holds a number, the cast throws and the result is the text
     * "ClassCastException". Bad or null JSON ends in the generic catch and returns "". A missing
     * string field gives "". A missing "id" gives the text "null".
     */
    public String getName(String fieldName, String json) {
        String  name = "";
        try {
            Type hashMapType = new TypeToken<HashMap<String,Object>>(){}.getType();
            HashMap<String, Object> prodHashMap = gson.fromJson(json, hashMapType);
            if (fieldName.equals("id")) {
                name = ""+(Double)prodHashMap.get(fieldName);
            } else {
                name = (String) prodHashMap.get(fieldName);
            }
            if (name == null || name.equals("")){
                name = "";
            }
        } catch (ClassCastException e1) {
            name = "ClassCastException";
        } catch (Exception e1) {
            name = "";
        }
        return name;
    }

    /**
     * Receives the result of the review post started in postReviews; results with other tags are
     * ignored.
     */
    @Override
    public void registrationCallBack(String jsonString, String requestedFor) {
        if (requestedFor.equalsIgnoreCase("Reviews")) {

            try {
                String status = "";
                Log.e("Reviews json", "**********" + jsonString);
                JSONObject reviewsjson = new JSONObject(jsonString);
                if (reviewsjson.has("status")) {
                    status = reviewsjson.getString("status");
                }
                // A missing status stays "", so only an explicit "1" shows the success toast and
                // closes the screen.
                if (status!=null && !status.equalsIgnoreCase("") && status.equalsIgnoreCase("1")) {
                    Utils.toast("Review submitted Successfully", mContext);
                    finish();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
