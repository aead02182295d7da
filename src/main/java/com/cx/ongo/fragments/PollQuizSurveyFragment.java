/*
 * Lists the mall's polls and quizzes in two ListViews on one screen, with two buttons switching
 * which list is visible. onCreateView fills each list from the local database; when a type has no
 * stored rows, it starts a GetContent_AsyncTask with this fragment as its ToggleCallBack, and
 * toggleScreen(String, String) later rebuilds that list from the database. Tapping a row's button
 * needs a stored LOGGED_IN flag. It then opens QuizActivity directly when questions of that type
 * are stored locally, or starts a fetch that ends in toggleScreen(String, String, String) opening
 * QuizActivity. Each list's names, descriptions and ids are kept as parallel lists indexed by row
 * position.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.Login_Activity;
import com.cx.ongo.QuizActivity;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.PollQuizDto;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

public class PollQuizSurveyFragment extends Fragment implements ToggleCallBack {

    private OnGoDaoImpl mDaoImpl;
    private Context mContext;
    private LinearLayout inflated_layout;

    private Button pollBt,quizBt;

    /**
     * Three parallel lists per type. Index i of each belongs to the same row, and the adapters
     * read them by position, so they must always be appended together.
     */
    private ArrayList<String> pollNameArray,quizNameArray,pollDescriptionArray,quizDescriptionArray,pollIdArray,quizIdArray;
    /**
     * Each database read replaces these lists whole. Null or empty means nothing is stored for
     * that type, which is what triggers a server fetch.
     */
    private ArrayList<PollQuizDto.PollQuizJobs> pollSurveyArray,quizSurveyArray;//data comes from local db
    private ListView pollListView,quizListView;
    private PollAdapter pollAdapter;
    private QuizAdapter quizAdapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater mainInflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = null;
        mContext = getActivity();
        // With no container nothing is inflated, every view field stays unset and the method
        // returns null.
        if (container != null) 
		{
            // Inflated with a null root, so the XML root's layout params are not resolved against
            // a parent; the lint warning about this is suppressed above.
            inflated_layout = (LinearLayout) mainInflater.inflate(R.layout.quiz_survey_fragment, null);
            quizBt = (Button) inflated_layout.findViewById(R.id.quiz_survey_bt);
            pollBt = (Button) inflated_layout.findViewById(R.id.poll_survey_bt);
            
            pollListView = (ListView) inflated_layout.findViewById(R.id.poll_listview);
            quizListView = (ListView) inflated_layout.findViewById(R.id.quiz_listview);

            mDaoImpl = new OnGoDaoImpl(mContext);
            pollNameArray = new ArrayList<String>();
            quizNameArray = new ArrayList<String>();
            pollDescriptionArray = new ArrayList<String>();
            quizDescriptionArray = new ArrayList<String>();
            pollIdArray = new ArrayList<String>();
            quizIdArray = new ArrayList<String>();
            pollSurveyArray = new ArrayList<PollQuizDto.PollQuizJobs>();
            quizSurveyArray = new ArrayList<PollQuizDto.PollQuizJobs>();

            quizBt.getBackground().setLevel(5);
            pollBt.getBackground().setLevel(5);

            //checking data present in the local db or not
            pollSurveyArray = mDaoImpl.getPollQuizSurvey("Poll");
            // Both types are read before either list is built, so each type takes the local path
            // or the server path on its own.
            quizSurveyArray = mDaoImpl.getPollQuizSurvey("Quiz");

            //setting data to poll list view
            if (pollSurveyArray != null && pollSurveyArray.size() > 0) {
                // The adapter is rebuilt and reattached on every pass. The one left after the last
                // pass covers all rows, and the poll list is shown over the quiz list.
                for (int i = 0; i < pollSurveyArray.size(); i++) 
				{
                    pollNameArray.add(pollSurveyArray.get(i).Name);
                    pollDescriptionArray.add(pollSurveyArray.get(i).Description);
                    pollIdArray.add(pollSurveyArray.get(i).id);

                    pollListView.setVisibility(View.VISIBLE);
                    quizListView.setVisibility(View.GONE);

                    pollAdapter = new PollAdapter(mContext, pollIdArray, pollNameArray, pollDescriptionArray, "Poll");
                    pollListView.setAdapter(pollAdapter);
                }

            }
            //no details present in local db, then load them from the server
            else {
                if (Utils.isNetworkAvailable(mContext)) 
				{
                    // The integer codes and strings are passed to the task as they stand. This
                    // fragment goes in as the ToggleCallBack the task is given to call back.
                    GetContent_AsyncTask mAsyncTask = new GetContent_AsyncTask(mContext, 25, 25, "Poll","", "SurveyPollQuiz","",PollQuizSurveyFragment.this);
                    mAsyncTask.execute(new String[0]);
                } else 
				{
                    // Without a network the poll list stays empty, and nothing here schedules a
                    // later retry.
                    Utils.toast("Internet not available", mContext);
                }
            }

            //setting data to quiz list view
            if (quizSurveyArray != null && quizSurveyArray.size() > 0) {
                for (int i = 0; i < quizSurveyArray.size(); i++) {
                    quizNameArray.add(quizSurveyArray.get(i).Name);
                    quizDescriptionArray.add(quizSurveyArray.get(i).Description);
                    quizIdArray.add(quizSurveyArray.get(i).id);
                }

                // The quiz list's visibility is not set here. It stays as the poll branch or the
                // layout left it until the quiz button is pressed.
                quizAdapter = new QuizAdapter(mContext, quizIdArray, quizNameArray, quizDescriptionArray, "Quiz");
                quizListView.setAdapter(quizAdapter);
            }
            //no details present in local db, then load them from the server
            else 
			{
                if (Utils.isNetworkAvailable(mContext)) 
				{
                    // Same as the poll fetch but with type "Quiz". If both types are empty, two
                    // tasks are started.
                    GetContent_AsyncTask mAsyncTask = new GetContent_AsyncTask(mContext, 25, 25, "Quiz","", "SurveyPollQuiz","",PollQuizSurveyFragment.this);
                    mAsyncTask.execute(new String[0]);

                }
				else 
				{
                    Utils.toast("Internet not available", mContext);
                }
            }

            quizBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each button switches lists only when its type has stored rows; otherwise the
                    // current list stays on screen. The check reads the field, so rows loaded
                    // later by toggleScreen are seen here.
                    if (quizSurveyArray != null && quizSurveyArray.size() > 0)
                    {
                        pollListView.setVisibility(View.GONE);
                        quizListView.setVisibility(View.VISIBLE);
                    }
                }
            });

            pollBt.setOnClickListener(new View.OnClickListener() 
			{

                @Override
                public void onClick(View v) 
				{

                    if (pollSurveyArray != null && pollSurveyArray.size() > 0) 
					{
                        pollListView.setVisibility(View.VISIBLE);
                        quizListView.setVisibility(View.GONE);
                    }
                }
            });
            layout = inflated_layout;
        }

        return layout;
    }

    /**
     * Poll list adapter
     */
    private class PollAdapter extends BaseAdapter {
        /**
         * Adapter for the poll list. It keeps references to the fragment's lists, not copies, and
         * reads rows by position.
         */
        private Context mContext;
        private ArrayList<String> pqIdArray, pqNameArray, pqDescriptionArray;
        private String type;
        /**
         * Replaced on every tap with the stored "Poll" questions for the current mall.
         */
        private ArrayList<Quiz.QaJobs> quizArray;
        private SharedPreferences mPreferences;

        public PollAdapter(Context context, ArrayList<String> pqIdArray, ArrayList<String> pqNameArray, ArrayList<String> pqDescriptionArray, String type) {
            mContext = context;
            this.pqIdArray = pqIdArray;
            this.pqNameArray = pqNameArray;
            this.pqDescriptionArray = pqDescriptionArray;
            this.type = type;
            quizArray = new ArrayList<Quiz.QaJobs>();

            mPreferences = context.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        }

        @Override
        public int getCount() {
            // The row count comes from the id list, so the name and description lists must be at
            // least as long.
            return pqIdArray.size();
        }

        @Override
        public Object getItem(int position) {
            // A row's item is its id string.
            return pqIdArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh holder is made on every call but is replaced by the tagged one when a row
            // view is recycled.
            ViewHolder holder = new ViewHolder();

            // Row views are inflated once and then reused. The holder stored as the view's tag
            // saves repeated findViewById lookups.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.poll_quiz_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.poll_quiz_name);
                holder.description = (TextView) convertView.findViewById(R.id.poll_quiz_description);
                holder.takepollQuizSurvey = (Button) convertView.findViewById(R.id.take_poll_quiz_bt);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText("" + pqNameArray.get(position).toString());
            holder.description.setText("" + pqDescriptionArray.get(position).toString());

            //setting text accoding to poll or quiz
            if (type.equalsIgnoreCase("Poll")) {
                holder.takepollQuizSurvey.setText("Take Poll");

            } else if (type.equalsIgnoreCase("Quiz")) {
                holder.takepollQuizSurvey.setText("Take Quiz");
            }

            //poll button click
            holder.takepollQuizSurvey.setOnClickListener(new View.OnClickListener() 
			{

                // A new listener is set on every bind, so a recycled row view always acts on its
                // current position rather than the one it was first built for.
                @Override
                public void onClick(View v) 
				{
                    // The flag defaults to false, so a user with no stored flag is sent to sign
                    // in.
                    if (mPreferences.getBoolean("LOGGED_IN", false))
					{
                        mDaoImpl.updateQuizAnswerColumnTable();

                        //getting poll details from local db
                        quizArray = mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext), "Poll");

                        //poll details found locally
                        if (quizArray != null && quizArray.size() > 0) 
						{
                            // The check above looks for any stored poll questions for the mall,
                            // not for the tapped poll. When it passes, QuizActivity opens without
                            // a fetch, getting the id after removeDot and an empty
                            // FINAL_PRODUCT_ID.
                            Intent intent = new Intent(mContext, QuizActivity.class);
                            intent.putExtra("QUIZ_REFID", mDaoImpl.removeDot(pqIdArray.get(position)));
                            intent.putExtra("QUIZ_NAME", pqNameArray.get(position));
							intent.putExtra("FINAL_PRODUCT_ID","");
                            intent.putExtra("SURVEYTYPE", "Poll");
                            startActivity(intent);
                        }
                        //no poll details locally, load them from the server
                        else 
						{
                            if (Utils.isNetworkAvailable(mContext)) 
							{

                                // Hands the tapped poll's id (after removeDot) and name to the
                                // task. "PollSurvey" is the type toggleScreen(String, String,
                                // String) checks before opening a poll.
                                GetContent_AsyncTask mAsyncTask = new GetContent_AsyncTask(mContext, 24, 24, "PollSurvey", mDaoImpl.removeDot(pqIdArray.get(position)),"PollQuizSurvey", pqNameArray.get(position),PollQuizSurveyFragment.this);
                                mAsyncTask.execute(new String[0]);
                            } else {
                                Utils.toast("Internet not available", mContext);
                            }

                        }

                    } else 
					{
                        Utils.toast("Please sign in into account", mContext);
                        // Login_Activity opens instead. Casting mContext to Activity for the
                        // transition holds because mContext comes from getActivity().
                        Intent intent = new Intent(mContext,Login_Activity.class);
                        startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Quiz list adapter
     */
    private class QuizAdapter extends BaseAdapter {
        /**
         * Works like PollAdapter, but a tap looks up stored "Quiz" questions and fetches with
         * codes 23 and type "QuizSurvey".
         */
        private Context mContext;
        private ArrayList<String> pqIdArray, pqNameArray, pqDescriptionArray;
        private String type;
        private ArrayList<Quiz.QaJobs> quizArray;
        private SharedPreferences mPreferences;

        public QuizAdapter(Context context, ArrayList<String> pqIdArray, ArrayList<String> pqNameArray, ArrayList<String> pqDescriptionArray, String type)
		{
            mContext = context;
            this.pqIdArray = pqIdArray;
            this.pqNameArray = pqNameArray;
            this.pqDescriptionArray = pqDescriptionArray;
            this.type = type;
            quizArray = new ArrayList<Quiz.QaJobs>();
            mPreferences = context.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        }

        @Override
        public int getCount() {
            return pqIdArray.size();
        }

        @Override
        public Object getItem(int position) {
            return pqIdArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.poll_quiz_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.poll_quiz_name);
                holder.description = (TextView) convertView.findViewById(R.id.poll_quiz_description);
                holder.takepollQuizSurvey = (Button) convertView.findViewById(R.id.take_poll_quiz_bt);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText("" + pqNameArray.get(position).toString());
            holder.description.setText("" + pqDescriptionArray.get(position).toString());

            if (type.equalsIgnoreCase("Poll")) {
                holder.takepollQuizSurvey.setText("Take Poll");

            } else if (type.equalsIgnoreCase("Quiz")) {
                holder.takepollQuizSurvey.setText("Take Quiz");
            }

            holder.takepollQuizSurvey.setOnClickListener(new View.OnClickListener() 
			{
                @Override
                public void onClick(View v) 
				{

                    if (mPreferences.getBoolean("LOGGED_IN", false)) 
					{
                        mDaoImpl.updateQuizAnswerColumnTable();

                        //getting quiz details from local db
                        quizArray = mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext), "Quiz");

                        //quiz details found locally
                        if (quizArray != null && quizArray.size() > 0)
						{
                            Intent intent = new Intent(mContext, QuizActivity.class);
                            intent.putExtra("QUIZ_REFID", mDaoImpl.removeDot(pqIdArray.get(position)));
                            intent.putExtra("QUIZ_NAME", pqNameArray.get(position));
							intent.putExtra("FINAL_PRODUCT_ID","");
                            intent.putExtra("SURVEYTYPE", "Quiz");
                            startActivity(intent);
                        }
                        //no quiz details locally, load them from the server
                        else
						{
                            if (Utils.isNetworkAvailable(mContext)) 
							{
                                // "QuizSurvey" is the type toggleScreen(String, String, String)
                                // checks before opening a quiz.
                                GetContent_AsyncTask mAsyncTask = new GetContent_AsyncTask(mContext, 23, 23, "QuizSurvey",mDaoImpl.removeDot(pqIdArray.get(position)) ,"OnlyQuizSurvey", pqNameArray.get(position),PollQuizSurveyFragment.this);
                                mAsyncTask.execute(new String[0]);

                            }
							else
							{
                                Utils.toast("Internet not available", mContext);
                            }

                        }
                    }
					else 
					{
                        Utils.toast("Please sign in into account", mContext);
                        
						Intent intent = new Intent(mContext,Login_Activity.class);
                        startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                }
            });

            return convertView;
        }

    }

    //view holder which contains view widgets to set data from list
    private class ViewHolder {
        /**
         * The views of one row, found once and kept as that row view's tag.
         */
        TextView name, description;
        Button takepollQuizSurvey;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void toggleScreen() {

    }

    /**
     * Rebuilds one list from the local database. type picks the list and selectedCategory is not
     * read; any type other than "Poll" or "Quiz" (case-insensitive) changes nothing. After the
     * fetch started in onCreateView the lists are still empty, so the appended rows form the whole
     * list.
     */
    @Override
    public void toggleScreen(String selectedCategory, String type) 
	{
	
        //Poll or Quiz from DB
        if (type.equalsIgnoreCase("Poll")) {
            pollSurveyArray = mDaoImpl.getPollQuizSurvey("Poll");
            if (pollSurveyArray != null && pollSurveyArray.size() > 0) {
                for (int i = 0; i < pollSurveyArray.size(); i++) {
                    pollNameArray.add(pollSurveyArray.get(i).Name);
                    pollDescriptionArray.add(pollSurveyArray.get(i).Description);
                    pollIdArray.add(pollSurveyArray.get(i).id);

                    // A poll refresh also hides the quiz list, so the screen switches to polls.
                    pollListView.setVisibility(View.VISIBLE);
                    quizListView.setVisibility(View.GONE);

                    pollAdapter = new PollAdapter(mContext, pollIdArray, pollNameArray, pollDescriptionArray, "Poll");
                    pollListView.setAdapter(pollAdapter);
                }
            }
        }

        else if (type.equalsIgnoreCase("Quiz")) {
            quizSurveyArray = mDaoImpl.getPollQuizSurvey("Quiz");
            if (quizSurveyArray != null && quizSurveyArray.size() > 0) {
                for (int i = 0; i < quizSurveyArray.size(); i++) {
                    quizNameArray.add(quizSurveyArray.get(i).Name);
                    quizDescriptionArray.add(quizSurveyArray.get(i).Description);
                    quizIdArray.add(quizSurveyArray.get(i).id);
                }

                // A quiz refresh sets a new adapter but leaves visibility as it is.
                quizAdapter = new QuizAdapter(mContext, quizIdArray, quizNameArray, quizDescriptionArray, "Quiz");
                quizListView.setAdapter(quizAdapter);
            }
        }
    }

    @Override
    public void toggleSpinnerLayout(String street) {

    }

    @Override
    public void toggleRightSlideMenu(boolean topicSelected, String screenName) {

    }

    /**
     * Opens QuizActivity after a single poll's or quiz's questions have been requested. refID and
     * refName go into the intent as received, and any other type does nothing.
     */
    @Override
    public void toggleScreen(String refID, String refName, String type) {

        //open the quiz
        if (type.equalsIgnoreCase("QuizSurvey")) {
            Intent intent = new Intent(mContext, QuizActivity.class);
            intent.putExtra("QUIZ_REFID", refID);
            intent.putExtra("QUIZ_NAME", refName);
			intent.putExtra("FINAL_PRODUCT_ID","");
            intent.putExtra("SURVEYTYPE", "Quiz");
            startActivity(intent);
        }
        //open the poll
        else if (type.equalsIgnoreCase("PollSurvey")) {
            Intent intent = new Intent(mContext, QuizActivity.class);
            intent.putExtra("QUIZ_REFID", refID);
            intent.putExtra("QUIZ_NAME", refName);
			intent.putExtra("FINAL_PRODUCT_ID","");
            intent.putExtra("SURVEYTYPE", "Poll");
            startActivity(intent);
        }
    }
}
