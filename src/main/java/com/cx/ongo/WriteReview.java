/*
 * Lets the user rate and review the item identified by the "id" extra, using a CircleBar whose
 * integer steps are shown as half points. For a logged-in user, an earlier review is read from the
 * local store to prefill the form. The submit button builds a form-encoded parameter string and
 * starts GetRegistered_AsyncTask with the review URL, or opens the login screen when no stored
 * USER_ID exists. registrationCallBack reads a JSON reply; on status "1" it saves or updates the
 * review in the local ratings table and then closes the screen. A LoyalityAsyncTask is also
 * started for product and offer reviews whenever the network is available.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.Constants;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.CircleBar;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteReview extends AppCompatActivity implements CircleBar.OnRatingSliderChangeListener,RegistrationCallBack {

    /**
     * Raw id from the "id" extra; every use passes it through removeDot first.
     */
    private String uId;
    private String itemCode;
    private String type;
    private CircleBar circleBar;
    private EditText writeReview_EditText;
    private Button submitReviewBtn;
    private RelativeLayout relativeRating;
    /**
     * Query string sent with the review, shaped like "jobId=<id>&userId=<user>&comment=<encoded
     * text>&rating=3.5". When an earlier review is being edited, "&commentId=<id>" is appended.
     */
    private String urlParameters;
    /**
     * Set when a guest has no guest id, so the submit opens the login screen instead of posting.
     */
    private boolean noUserId;

    private Context mContext;

    private SharedPreferences mPreferences;
    private TextView ratingValueTextView;

    private int actionBarTitleId;
    private TextView actionBarTitle;
    /**
     * The logged-in user's existing review for this item; when it is non-null, each submit carries
     * its commentId.
     */
    private JobComments jobComment;
    private OnGoDaoImpl mDaoImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_writereview);
        mContext = this;
        circleBar = (CircleBar) findViewById(R.id.circleBar);
        TextView urRatingText = (TextView) findViewById(R.id.urRating_text);
        ratingValueTextView = (TextView) findViewById(R.id.urRating_value);
        writeReview_EditText = (EditText) findViewById(R.id.writeReviewEdit);
        submitReviewBtn = (Button) findViewById(R.id.submitreviewBtn);
        relativeRating = (RelativeLayout) findViewById(R.id.relativerating);
        submitReviewBtn.getBackground().setLevel(1);
        uId = getIntent().getExtras().getString("id");
        itemCode = getIntent().getExtras().getString("itemCode", "");
        type = getIntent().getExtras().getString("review_Type");

        Utils.setFont(writeReview_EditText,Utils.regular_Font,"EditText");
        Utils.setFont(submitReviewBtn, Utils.regular_Font,"Button");
        Utils.setFont(ratingValueTextView, Utils.regular_Font,"TextView");
        Utils.setFont(urRatingText, Utils.regular_Font,"TextView");

        mDaoImpl = new OnGoDaoImpl(mContext);

        mPreferences = mContext.getSharedPreferences("OnGOPref",
                Context.MODE_PRIVATE);
        // The rating control is shown only when Utils.isWidgetVisible returns a non-null result
        // for "Rating" among the current mall's widgets.
        ArrayList<Widgets> mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
        if (Utils.isWidgetVisible(mWidgets, "Rating", mContext) != null) {
            circleBar.setVisibility(View.VISIBLE);
            relativeRating.setVisibility(View.VISIBLE);
        } else {
            circleBar.setVisibility(View.GONE);
            relativeRating.setVisibility(View.GONE);
        }


        getSupportActionBar().setTitle("");
        getSupportActionBar().setTitle(Utils.getString(mContext, R.string.write_review_actionbar_title));

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle,Utils.regular_Font,"TextView");
        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

        circleBar.setOnRatingSliderChangeListener(this);

        // prefill the user's earlier review, if any
        if (mPreferences.getBoolean(
                "LOGGED_IN", false)) {

            // Looked up by the dot-stripped job id and the stored USER_ID; a match switches the
            // screen to editing that review.
            jobComment = mDaoImpl.getParticularRating(mDaoImpl.removeDot(uId), mPreferences.getString("USER_ID", ""));
            if(jobComment != null) {
                try {
                    writeReview_EditText.setText(jobComment.comment);
                    writeReview_EditText.setSelection(writeReview_EditText.getText().toString().length());
                    // The stored rating is in half points, so it is doubled for the bar: "3.5"
                    // becomes step 7. A non-numeric value is caught and only logged.
                    circleBar.setRating((int) (Float.parseFloat(jobComment.rating)*2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        submitReviewBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rating is read back from the label rather than the bar, so it is the
                // half-point text such as "3.5". An empty label is sent as "0.0".
                String mRating = ratingValueTextView.getText().toString();
                if (mRating == null || mRating.equalsIgnoreCase("")) {
                    mRating = "0.0";
                }
                if (mRating != null && !mRating.equals("")) {
                    // A blank or whitespace-only review is refused with a toast.
                    if (writeReview_EditText.getText().toString() != null
                            && !writeReview_EditText.getText().toString()
                            .trim().equals("")) {
                        // Without an item id or a review type, nothing is sent and no message is
                        // shown.
                        if (uId != null && type != null) {
                            Utils.hideSoftKeyboard(mContext);
                            if (mPreferences
                                    .getBoolean(
                                            "LOGGED_IN",
                                            false)) {
                                // Editing an earlier review adds its commentId; otherwise the same
                                // fields are sent without it. In both cases the comment passes
                                // through OnGoConstants.encode before it goes into the string.
                                if(jobComment != null) {
                                    urlParameters = "jobId="+mDaoImpl.removeDot(uId)+"&userId="
                                            +mPreferences.getString("USER_ID", "")+
                                            "&comment="+OnGoConstants.encode(writeReview_EditText.getText().toString())+
                                            "&rating="+mRating+"&commentId="+jobComment.commentId;
                                }
                                else {
                                    urlParameters = "jobId="+mDaoImpl.removeDot(uId)+"&userId="
                                            +mPreferences.getString("USER_ID", "")+
                                            "&comment="+OnGoConstants.encode(writeReview_EditText.getText().toString())+
                                            "&rating="+mRating;
                                }
                            } else {
                                // A guest posts under the id from Utils.getGuestUserId instead of
                                // USER_ID.
                                urlParameters = "jobId="+mDaoImpl.removeDot(uId)+"&userId="
                                        +Utils.getGuestUserId(mPreferences)+
                                        "&comment="+OnGoConstants.encode(writeReview_EditText.getText().toString())+
                                        "&rating="+mRating;
                                if(Utils.getGuestUserId(mPreferences).equals("") || Utils.getGuestUserId(mPreferences) == null) {
                                    noUserId = true;
                                }
                            }

                            if (Utils.isNetworkAvailable(mContext)) {
                                // A stored USER_ID is required to post. When it is empty,
                                // including for a guest session without one, the login screen
                                // opens with Constants.ScreenFromReviews set, and nothing is sent.
                                if (mPreferences.getString("USER_ID", "").equals("")) {
                                    Constants.ScreenFromReviews = true;
                                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                }
                                else if (noUserId) {
                                    noUserId = false;
                                    Constants.ScreenFromReviews = true;
                                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                }
                                else {
                                    // Posts urlParameters to the review endpoint, passing the
                                    // dot-stripped id along with this activity as the context.
                                    new GetRegistered_AsyncTask(mContext,
                                            OnGoConstants.postReviews(mContext),urlParameters,mDaoImpl.removeDot(uId),null,null,null).execute();
                                }

                            } else {
                                Utils.toast("Internet Not Available",mContext);
                            }

                            // This runs on its own network check, whichever branch above was
                            // taken, so the loyalty request is sent even when the login screen was
                            // opened. Review types other than these three start no loyalty task.
                            if(Utils.isNetworkAvailable(mContext)) {
                                if(type.equals("finalProducts")) {
                                    new LoyalityAsyncTask(mContext, "Products Comment", itemCode).execute();
                                }
                                else if(type.equals("Special Offers") || type.equals("General Offers")) {
                                    new LoyalityAsyncTask(mContext, "Offers Share", itemCode).execute();
                                }
                            }
                        }

                    } else {
                        Utils.toast("Write Review",mContext);
                    }

                } else {
                    Utils.toast("Not Rated yet",mContext);
                }
            }

        });
    }

    @Override
    public boolean onStartRating() {
        return true;
    }

    @Override
    public void onPendingRating(int rating) {
        // Bar steps are half points: step 7 shows "3.5" and step 0 shows "0.0".
        ratingValueTextView.setText(Float.toString((float) rating / 2));
    }

    @Override
    public void onFinalRating(int rating, boolean isMoving) {
    }

    @Override
    public void onCancelRating() {
        // A cancelled drag resets the label, and with it the value that will be submitted, to
        // "0.0".
        ratingValueTextView.setText("0.0");
    }

    /**
     * Installs a layout-inflater factory that inflates action menu items itself and gives them the
     * review-submit background color. Every other tag returns null, so normal inflation goes on.
     */
    protected void setMenuBackground() {
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {

            @Override
            public View onCreateView(String name, Context context,
                                     AttributeSet attrs) {

                if (name
                        .equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {
                    try {

                        LayoutInflater li = getLayoutInflater();

                        final View view = li.createView(name, null, attrs);

                        // Posted to the current thread's looper, so the background is applied
                        // after inflation returns rather than while the view is still being built.
                        new Handler().post(new Runnable() {
                            public void run() {
                                view.setBackgroundResource(R.color.review_submit_icon_bg_color);

                            }
                        });
                        // An inflation failure is swallowed and falls through to null, which
                        // leaves the item to default inflation.
                        return view;
                    } catch (InflateException e) {
                    } catch (ClassNotFoundException e) {
                    }
                }
                return null;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The keyboard is hidden before closing so it does not stay open over the previous
                // screen.
                Utils.hideSoftKeyboard(mContext);
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the server JSON, where only status "1" counts as success. Every other field is
     * optional and stays unset on the JobComments object when it is absent.
     */
    @Override
    public void registrationCallBack(String result, String uId) {
        // this result is the response from server
        String mRegistered_Response = "";
        try {
            JSONObject responseJsonObject = new JSONObject(result);
            if (responseJsonObject.has("status")) {
                mRegistered_Response = responseJsonObject.getString("status");
            }
            try {
                if (mRegistered_Response.equals("1")) {
                    Utils.toast("Review submitted. Your review will be visible after approval", mContext);


                    JobComments mComment = new JobComments();
                    if (responseJsonObject.has("userId")) {
                        mComment.postedBy_Id = responseJsonObject.getString("userId");
                    }
                    if (responseJsonObject.has("date")) {
                        mComment.time = responseJsonObject.getString("date");
                    }
                    if (responseJsonObject.has("comment")) {
                        mComment.comment = responseJsonObject.getString("comment");
                    }
                    if (responseJsonObject.has("fullname")) {
                        mComment.postedBy_Name = responseJsonObject.getString("fullname");
                    }
                    if (responseJsonObject.has("rating")) {
                        mComment.rating = responseJsonObject.getString("rating");
                    }
                    if (responseJsonObject.has("id")) {
                        mComment.commentId = responseJsonObject.getString("id");
                    }
                    if (responseJsonObject.has("disabled")) {
                        mComment.disabled = responseJsonObject.getString("disabled");
                    }
                    // The job id is stored dot-stripped, matching the key used for the prefill
                    // lookup in onCreate.
                    mComment.Job_Id = mDaoImpl.removeDot(uId);

                    if(mPreferences.getBoolean("LOGGED_IN", false)) {
                        // A logged-in user with an earlier rating for this job gets four columns
                        // updated on the row with the returned comment id. Otherwise a new row is
                        // added, as it always is for guests.
                        JobComments previousRating = mDaoImpl.getParticularRating(mComment.Job_Id,mPreferences.getString("USER_ID", ""));
                        if(previousRating != null) {
                            mDaoImpl.updateTable("TABLE_RATINGS", "Description", mComment.comment, "id", mComment.commentId);
                            mDaoImpl.updateTable("TABLE_RATINGS", "UserRatingValue", mComment.rating, "id", mComment.commentId);
                            mDaoImpl.updateTable("TABLE_RATINGS", "disabled", mComment.disabled, "id", mComment.commentId);
                            mDaoImpl.updateTable("TABLE_RATINGS", "time", mComment.time, "id", mComment.commentId);
                        }
                        else {
                            mDaoImpl.addRatings(mComment);
                        }
                    }
                    else {
                        mDaoImpl.addRatings(mComment);
                    }

                    // Only a successful reply closes the screen; any other status leaves the form
                    // open for another try.
                    finish();
                } else {
                    Utils.toast("Review not submitted", mContext);
                }
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
