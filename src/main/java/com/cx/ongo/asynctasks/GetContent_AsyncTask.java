/*
 * Runs in the background over the type codes mStart through mEnd, building a request URL for each,
 * casting the reply to the type that code expects and storing its jobs through OnGoDaoImpl. The
 * boolean result is that of the last code only, so for 10..11 a failed 10 followed by a stored 11
 * still reports true. onPostExecute then either opens the service form for a "Services" request
 * or, when something was stored, calls the ToggleCallBack overload that matches mEnd.
 */
package com.cx.ongo.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.PollQuizDto;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;

import java.util.HashMap;

/**
 * Downloads the content of the type codes start..end, stores it through OnGoDaoImpl and then
 * tells the ToggleCallBack (the context when none is given):
 * 10/11 service definition and the user's posted services of service typeOrJobId (then
 * DescriptionTabsPage opens with it), 18 job typeOrJobId for an order (toggleScreen(refId, refName),
 * refName being the item's "index(F|T)"), 22 sub-categories of the category refName "Name(id)"
 * (toggleScreen()), 23/24 quiz/poll questions of refId (toggleScreen(refId, refName, typeOrJobId)),
 * 25 the polls or quizzes, typeOrJobId = "Poll"/"Quiz" (toggleScreen(refId, typeOrJobId)).
 */
public class GetContent_AsyncTask extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "GetContent";
    private Context mContext;
    private int mStart, mEnd;
    private String mTypeOrJobId, mRefId, mRequestedFor, mRefName;
    private ToggleCallBack mCallBack;
    private OnGoDaoImpl mDaoImpl;

    public GetContent_AsyncTask(Context context, int start, int end, String typeOrJobId, String refId,
                                String requestedFor, String refName, ToggleCallBack callBack) {
        mContext = context;
        mStart = start;
        mEnd = end;
        mTypeOrJobId = typeOrJobId;
        mRefId = refId;
        mRequestedFor = requestedFor;
        mRefName = refName;
        mCallBack = callBack;
    }

    @Override
    protected Boolean doInBackground(String... subURLs) {
        // The DAO is created on the worker thread and is also used by onPostExecute, which runs
        // only after this method returns.
        mDaoImpl = new OnGoDaoImpl(mContext);
        boolean stored = false;
        for (int code = mStart; code <= mEnd; code++) {
            try {
                stored = download(code);
            } catch (Exception e) {
                Log.e(TAG, code + ": " + e);
                stored = false;
            }
        }
        return stored;
    }

    private Object request(int code, String params) {
        // The mall id is appended to every request, so each request is scoped to the current mall.
        String url = OnGoConstants.getUrl(mContext, params + "&mallId=" + OnGoConstants.encode(Utils.getMallId(mContext)), "");
        return MainManager.getInstance().makeRequest(mContext, url, code);
    }

    private boolean download(int code) {
        switch (code) {
            case 10:
                ServiceType serviceType = (ServiceType) request(code, "type=ServiceTypes&keyWord=" + OnGoConstants.encode(mTypeOrJobId));
                // An empty job list still counts as stored for code 10, unlike codes 11 and 18.
                if (serviceType == null || serviceType.jobs == null)
                    return false;
                for (ServiceType.ServiceJobs job : serviceType.jobs) {
                    mDaoImpl.addServices(job);
                    if (job.fields != null) {
                        for (ServiceType.Fields field : job.fields)
                            mDaoImpl.addServiceFields(field, job.id, job.type);
                    }
                }
                return true;
            case 11:
            case 18:
                // Code 11 asks for the services of this type that the saved user created, sending
                // an empty user id when none is saved; code 18 asks for the job whose id is
                // mTypeOrJobId.
                String params = code == 11 ? "type=" + OnGoConstants.encode(mTypeOrJobId) + "&createdById=" + OnGoConstants.encode(
                        mContext.getSharedPreferences(Utils.PREF, Context.MODE_PRIVATE).getString("USER_ID", ""))
                        : "PrefferedJobs=" + OnGoConstants.encode(mTypeOrJobId);
                Products products = (Products) request(code, params);
                if (products == null || products.jobs == null || products.jobs.isEmpty())
                    return false;
                for (HashMap<String, Object> job : products.jobs) {
                    if (code == 11)
                        mDaoImpl.addPostedServices(job);
                    else
                        mDaoImpl.addProducts(job);
                }
                return true;
            case 22:
                // The id sits between the last "(" and the last ")", so "Shoes(7)" gives "7";
                // without both brackets substring throws, and doInBackground catches that as a
                // failed download.
                String id = mRefName.substring(mRefName.lastIndexOf("(") + 1, mRefName.lastIndexOf(")"));
                ProductSubCategories subCategories = (ProductSubCategories) request(code,
                        "type=PSubCategories&refTypeProperty=MasterCategory&refId=" + OnGoConstants.encode(id));
                if (subCategories == null || subCategories.jobs == null)
                    return false;
                for (ProductSubCategories.ProdSubCateJobs job : subCategories.jobs)
                    mDaoImpl.addProductSubCategories(job);
                return true;
            case 23:
            case 24:
                Quiz quiz = (Quiz) request(code, "type=Questions&refTypeProperty=" + (code == 23 ? "QuizName" : "PollName")
                        + "&refId=" + OnGoConstants.encode(mRefId));
                if (quiz == null || quiz.jobs == null)
                    return false;
                for (Quiz.QaJobs job : quiz.jobs)
                    mDaoImpl.addAssessmentQuiz(job, mRefId, "TABLE_QUIZ");
                return true;
            case 25:
                PollQuizDto pollQuiz = (PollQuizDto) request(code, "type=" + OnGoConstants.encode(mTypeOrJobId));
                if (pollQuiz == null || pollQuiz.jobs == null)
                    return false;
                for (PollQuizDto.PollQuizJobs job : pollQuiz.jobs)
                    mDaoImpl.addPollQuizSurvey(job);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean stored) {
        // A "Services" request opens the form whether or not the download stored anything, looks
        // the service up again by mTypeOrJobId and skips the callback.
        if ("Services".equals(mRequestedFor)) {
            Intent intent = new Intent(mContext, DescriptionTabsPage.class);
            intent.putExtra("SERVICE", mDaoImpl.getServiceJob(mTypeOrJobId));
            mContext.startActivity(intent);
            return;
        }
        if (!stored)
            return;
        // With no callback given, the context itself has to implement ToggleCallBack, or the cast
        // fails.
        ToggleCallBack callBack = mCallBack != null ? mCallBack : (ToggleCallBack) mContext;
        // Dispatch depends on mEnd alone, so a run ending at 11 or 22 falls through to the
        // no-argument toggleScreen.
        if (mEnd == 18)
            callBack.toggleScreen(mRefId, mRefName);
        else if (mEnd == 23 || mEnd == 24)
            callBack.toggleScreen(mRefId, mRefName, mTypeOrJobId);
        else if (mEnd == 25)
            callBack.toggleScreen(mRefId, mTypeOrJobId);
        else
            callBack.toggleScreen();
    }
}
