/*
 * Downloads the mall's data on a background thread, one type code at a time from mFrom to mTo
 * inclusive. Each code is parsed through Gson or MainManager.makeRequest and written to the local
 * database through OnGoDaoImpl, with a few values also saved to shared preferences. Each code runs
 * in its own try, so a failed code is logged and the loop moves on. Codes run in ascending order,
 * which code 7 relies on because it reads the offer categories that code 6 stored. After the loop,
 * onPostExecute may replace the launching screen.
 */
package com.cx.ongo.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.cx.ongo.HomeActivity;
import com.cx.ongo.LoginActivity;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.NotificationCategories;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.StoreCategories;
import com.cx.ongo.dto.WebLinks;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ongo.ravi_infotech.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * First-run download of the mall data for the type codes from..to: 0 mall, 1 widgets, 2 stores,
 * 3 store categories, 4 product categories, 5 service categories, 6 offer categories, 7 the offers
 * of each category, 8 web links, 12 the first page of the category. The "home" run (0..7) then
 * opens HomeActivity when logged in, else LoginActivity, as SplashScreenActivity.splash() does,
 * unless the launch screen has already finished (a mall switch opened login, or Back closed it).
 */
public class Splash_AsyncTask extends AsyncTask<String, Void, Void> {
    private static final String TAG = "Splash_AsyncTask";
    private Context mContext;
    /**
     * Inclusive range of type codes; a code with no case in download does nothing.
     */
    private int mFrom, mTo;
    /**
     * Category for code 12; the value "home" also marks the run that moves on to the next screen.
     */
    private String mCategory;
    private String mMallId;
    private OnGoDaoImpl mDaoImpl;
    /**
     * Set at the start of doInBackground, which runs before onPostExecute reads it.
     */
    private SharedPreferences mPreferences;
    private Gson gson = new Gson();

    public Splash_AsyncTask(Context context, int from, int to, String subCategory, String image, String category,
                            String cardType, ToggleCallBack callBack) {
        mContext = context;
        mFrom = from;
        mTo = to;
        mCategory = category;
    }

    @Override
    protected Void doInBackground(String... url) {
        mMallId = Utils.getMallId(mContext);
        mDaoImpl = new OnGoDaoImpl(mContext);
        mPreferences = mContext.getSharedPreferences(Utils.PREF, Context.MODE_PRIVATE);
        for (int code = mFrom; code <= mTo; code++) {
            try {
                download(code);
            } catch (Exception e) {
                Log.e(TAG, code + ": " + e);
            }
        }
        return null;
    }

    /**
     * Appends params as given, so they must begin with "&"; for example, type "Stores" gives
     * type=Stores&mallId= followed by the encoded mall id.
     */
    private String jobsUrl(String type, String params) {
        return OnGoConstants.getUrl(mContext, "type=" + OnGoConstants.encode(type) + "&mallId="
                + OnGoConstants.encode(mMallId) + params, "");
    }

    /**
     * The download code is passed as the makeRequest type, and each case casts the result to its
     * own class.
     */
    private Object request(int code, String type) {
        return MainManager.getInstance().makeRequest(mContext, jobsUrl(type, ""), code);
    }

    private void download(int code) throws Exception {
        switch (code) {
            case 0:
                String body = MainManager.getInstance().getResponse(jobsUrl("Mall", ""), null);
                Mall mall = gson.fromJson(body, Mall.class);
                if (mall.plushDetails != null)
                    mDaoImpl.add_PlushDetails(mall.plushDetails);
                if (mall.userdetails != null)
                    mDaoImpl.add_UserDetail(mall.userdetails, "Mall");
                // GuestUserId has no field in Mall.MallJob, so it is read from the raw array at
                // the same index i, keeping the two lists in step.
                JSONArray jobs = new JSONObject(body).getJSONArray("jobs");
                for (int i = 0; i < mall.jobs.size(); i++) {
                    Mall.MallJob job = mall.jobs.get(i);
                    mDaoImpl.addAllMalls(job, job.locality);
                    // Only the job whose id, with dots removed, equals the selected mall id fills
                    // the preferences; STOREID is what InsightsFragment's empty-id refresh falls
                    // back to.
                    if (mMallId.equals(mDaoImpl.removeDot(job.id))) {
                        // commit writes synchronously, so these values are stored before the next
                        // code runs; a missing language code is saved as "en".
                        mPreferences.edit().putString("STOREID", job.defaultStoreId)
                                .putString("StoreLatitude", job.latitude).putString("StoreLongitude", job.longitude)
                                .putString("PREF_SELECTED_MALL_FPID", job.fpId)
                                .putString("selectedLanguage", job.languageCode == null ? "en" : job.languageCode)
                                .putString(Utils.GUEST_USER_ID, jobs.getJSONObject(i).optString("GuestUserId"))
                                .commit();
                    }
                }
                break;
            case 1:
                Products widgets = (Products) request(code, "Widgets");
                if (widgets.widgets == null)
                    break;
                mDaoImpl.addWidget(gson.toJson(widgets.widgets), mMallId);
                // The cart flag is true only when isWidgetVisible finds a widget named "Cart".
                mPreferences.edit().putBoolean("isCartVisible",
                        Utils.isWidgetVisible(widgets.widgets, "Cart", mContext) != null).commit();
                if (widgets.widgetJobs == null)
                    break;
                // widgetJobs maps widget names to their jobs, and each list is stored by the type
                // of the widget with the same name; a name with no matching widget gets an empty
                // type and goes to the custom tabs.
                for (String name : widgets.widgetJobs.keySet()) {
                    ArrayList<HashMap<String, Object>> widgetJobs = widgets.widgetJobs.get(name);
                    Widgets widget = Utils.isWidgetVisible(widgets.widgets, name, mContext);
                    String type = widget == null ? "" : widget.Widget_Type;
                    if ("Custom Html".equalsIgnoreCase(type)) {
                        // The list is wrapped in a one-key map under its own name before it is
                        // stored.
                        HashMap<String, ArrayList<HashMap<String, Object>>> html = new HashMap<>();
                        html.put(name, widgetJobs);
                        mDaoImpl.add_CustomHtml(name, gson.toJson(html));
                    } else if ("Keys".equalsIgnoreCase(type)) {
                        // Each Keys job is stored on its own, under its Name value.
                        for (HashMap<String, Object> key : widgetJobs)
                            mDaoImpl.addKeys((String) key.get("Name"), gson.toJson(key), mMallId);
                    } else {
                        mDaoImpl.add_CustomTabs(name, gson.toJson(widgetJobs));
                    }
                }
                break;
            case 2:
                Products stores = (Products) request(code, "Stores");
                for (HashMap<String, Object> store : stores.jobs) {
                    mDaoImpl.addStores(store, "Stores");
                    if (store.get("Attachments") == null)
                        continue;
                    // Round-trips the generic map value through JSON to turn it into typed
                    // Attachments.
                    ArrayList<Attachments> attachments = gson.fromJson(gson.toJson(store.get("Attachments")),
                            new TypeToken<ArrayList<Attachments>>() {
                            }.getType());
                    // store.get("id") is concatenated with "", so a missing id is stored as the
                    // text "null".
                    for (Attachments attachment : attachments)
                        mDaoImpl.addAttachments(attachment, "" + store.get("id"));
                }
                break;
            case 3:
                StoreCategories storeCategories = (StoreCategories) request(code, "StoreCategories");
                for (StoreCategories.StoreCate_Jobs job : storeCategories.jobs)
                    mDaoImpl.addStoreCategories(job);
                break;
            case 4:
                ProductCategories productCategories = (ProductCategories) request(code, "ProductCategories");
                for (ProductCategories.ProdCateJobs job : productCategories.jobs)
                    mDaoImpl.addProductCategories(job);
                break;
            case 5:
                ServiceCategories serviceCategories = (ServiceCategories) request(code, "ServiceCategories");
                for (ServiceCategories.ServiceCateJobs job : serviceCategories.jobs)
                    mDaoImpl.addServiceCategories(job);
                break;
            case 6:
                NotificationCategories notificationCategories = (NotificationCategories) request(code, "NotificationCategories");
                for (NotificationCategories.Notification_Jobs job : notificationCategories.jobs)
                    mDaoImpl.addNotificationsCategories(job);
                break;
            case 7:
                // Reads the categories that code 6 stored; a run that starts above 6 uses those
                // saved by an earlier run.
                ArrayList<NotificationCategories.Notification_Jobs> categories = mDaoImpl.getNotificationCategories(mMallId);
                if (categories == null)
                    break;
                for (NotificationCategories.Notification_Jobs category : categories) {
                    // Each category's Name is sent as the type, one request per category; a
                    // missing reply skips only that category.
                    Products offers = (Products) request(code, category.Name);
                    if (offers == null || offers.jobs == null)
                        continue;
                    for (HashMap<String, Object> offer : offers.jobs)
                        mDaoImpl.addNotifications(offer);
                }
                break;
            case 8:
                WebLinks webLinks = (WebLinks) request(code, "WebLinks");
                for (WebLinks.WeblinksArray link : webLinks.jobs)
                    mDaoImpl.addWebLinks(link, mMallId);
                break;
            case 12:
                // Fetches page 1 at the configured page size, then records the reply's count and
                // page number 1, as RefreshContent_AsyncTask does for later pages.
                Products products = (Products) MainManager.getInstance().makeRequest(mContext, jobsUrl(mCategory,
                        "&pageNo=1&pageSize=" + Utils.getString(mContext, R.string.pageNationSize)), code);
                for (HashMap<String, Object> job : products.jobs)
                    mDaoImpl.addProducts(job);
                mDaoImpl.addJobCount(products.totalNumRecords, products.count, mCategory);
                mDaoImpl.addApiCount(mCategory, 1);
                break;
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // Only the home run navigates, and not when the launching activity is already finishing;
        // the context must be an Activity here.
        if (!"home".equals(mCategory) || ((Activity) mContext).isFinishing())
            return;
        // A LOGGED_IN value that is false or missing sends the user to LoginActivity.
        Class<?> next = mPreferences.getBoolean("LOGGED_IN", false) ? HomeActivity.class : LoginActivity.class;
        // The splash screen finishes after starting the next one, so Back does not return to it.
        mContext.startActivity(new Intent(mContext, next));
        ((Activity) mContext).finish();
    }
}
