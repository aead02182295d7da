/*
 * Caches the app's server data in SQLite and reads it back, through one writable database handle
 * that the constructor opens and every method shares. Write methods copy DTO fields or Gson-parsed
 * maps into ContentValues. Most insert with CONFLICT_IGNORE, so a row the table's constraints
 * reject is skipped and -1 is returned. Many also keep the whole record in a json column. Read
 * methods build SELECT text, walk a Cursor, and return rebuilt DTOs or stored json strings; many
 * return null when no row matches or a named column is absent. Ids from Gson maps arrive as
 * doubles such as 12.0, so removeDot trims them on both the write and the read side, which keeps
 * keys aligned. Callers group writes with beginTransaction, setTransactionSuccessful and
 * endTransaction, in that order.
 */
package com.cx.ongo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.LoyaltyPoints;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.NotificationCategories;
import com.cx.ongo.dto.PollQuizDto;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.dto.StoreCategories;
import com.cx.ongo.dto.Stores;
import com.cx.ongo.dto.UserDetails;
import com.cx.ongo.dto.WebLinks;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ongo.ravi_infotech.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * This class performs common operations like adding job details, deleting
 * job details, updating job details and getting job details from the database.
 * This class serves as an interface between the database and UI/controllers
 * </p>
 */
public class OnGoDaoImpl implements OnGoDao {

    /**
     * Log tag for the IllegalArgumentException messages that the read methods catch when
     * getColumnIndexOrThrow cannot find a named column in a result.
     */
    public String TAG = OnGoDaoImpl.class.getSimpleName();
    /**
     * Opened once in the constructor and never replaced. Every read and write goes through this
     * handle, so all methods share one connection and any transaction begun by beginTransaction.
     */
    private SQLiteDatabase myDB;
    /**
     * Shared Gson used by add_Stores, addServiceFields and the readers that rebuild lists or maps
     * from stored JSON. Several add methods create a local Gson instead, which behaves the same
     * with default settings.
     */
    public Gson gson;
    private OnGoDBHandler dbHandler;
    /**
     * Reflection type for HashMap<String, Object>. Gson fills such a map with Double for JSON
     * numbers and String for text, which is why ids read from these maps look like 12.0 and are
     * passed through removeDot.
     */
    private Type hashMapType;
    /**
     * Used only to read the basedOnStore string resource, which decides whether category and
     * product queries are narrowed to a store.
     */
    Context mContext;

    /**
     * Creating the DAO opens the writable database straight away. The TypeToken is built here once
     * so that getServiceFields, getName and getParticularProductValue can reuse it on every parse.
     */
    public OnGoDaoImpl(Context context) {
        this.dbHandler = new OnGoDBHandler(context);
        this.gson = new Gson();
        this.myDB = dbHandler.getWriteDB();
        mContext=context;
        // An anonymous TypeToken subclass is needed to capture the generic map type, because
        // HashMap<String, Object>.class cannot be written in Java.
        hashMapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
    }

    /**
     * Starts a transaction on the shared handle. Every call must be matched by endTransaction on
     * all paths, usually in a finally block; writes made in between are kept only if
     * setTransactionSuccessful runs first.
     */
    @Override
    public void beginTransaction() {
        myDB.beginTransaction();
    }

    /**
     * Marks the open transaction for commit. No further database work should be done between this
     * call and endTransaction.
     */
    @Override
    public void setTransactionSuccessful() {
        myDB.setTransactionSuccessful();
    }

    /**
     * Closes the transaction. It commits if setTransactionSuccessful was called after
     * beginTransaction and rolls back otherwise, so an exception thrown before that call discards
     * the batch.
     */
    @Override
    public void endTransaction() {
        myDB.endTransaction();
    }

    /**
     * Stores a raw widget JSON response under an id; getWidgets parses it back as a list of
     * Widgets. If the table's constraints reject the row as a duplicate, the older response stays
     * and the result is -1.
     */
    public long addWidget(String responseObject, String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Widget_response", responseObject);
        contentValues.put("id", id);
        long result = myDB.insertWithOnConflict("TABLE_WIDGETS", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Records a per-API counter that getApiCount reads back. A key conflict under CONFLICT_IGNORE
     * is skipped without an exception, so the UPDATE in the catch block runs only when the insert
     * itself throws. The method returns 1 on every path, so the value does not show which path
     * ran.
     */
    public long addApiCount(String apiName, int count) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("API_NAME", apiName);
        contentValues.put("COUNT", count);
        try {
            myDB.insertWithOnConflict("TABLE_API_COUNT", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
            // The count and the API name are written as quoted text literals; getApiCount later
            // reads the column with getInt.
            String query = "UPDATE TABLE_API_COUNT SET COUNT='" + count + "' WHERE API_NAME='" + apiName + "'";
            try {
                myDB.execSQL(query);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * Saves paging figures for one job type; getJobCount reads either column back by name. Both
     * numbers are doubles because they come from parsed JSON. A repeated type is kept or dropped
     * according to the table's constraints, and -1 is returned when it is dropped.
     */
    public long addJobCount(double totalNumRecords, double count, String type) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("totalNumRecords", totalNumRecords);
        contentValues.put("count", count);
        contentValues.put("type", type);

        long result = myDB.insertWithOnConflict("jobsCountTable", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);

        return result;
    }

    /**
     * Stores an insights JSON string under the id with its fraction removed, so "345.0" becomes
     * "345". Unlike most adders this uses CONFLICT_REPLACE: a conflicting row is deleted and the
     * new one inserted, so fresh insights overwrite old ones.
     */
    public long add_Insights(String Insights, String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", removeDot(id));
        contentValues.put("INSIGHTS", Insights);
        return myDB.insertWithOnConflict("TABLE_INSIGHTS", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Caches the jobs JSON of a custom tab under the tab name. getCustomTab escapes the name,
     * reads the matching rows and parses the last one's jobs as a list of maps.
     */
    public long add_CustomTabs(String TabName, String jobs) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("TAB_NAME", TabName);
        contentValues.put("jobs", jobs);
        long result = myDB.insertWithOnConflict("TABLE_CUSTOM_TABS", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Stores one jobs JSON object per row, tagged with a tab name and an id. getKeys collects
     * every row with that id and parses each as a single map, so the jobs text must be one JSON
     * object, not an array.
     */
    public long addKeys(String TabName, String jobs, String id) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("TAB_NAME", TabName);
        contentValues.put("jobs", jobs);
        contentValues.put("id", id);
        long result = myDB.insertWithOnConflict("TABLE_KEYS", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * The first parameter goes into the customHtml column, which getCustomHtml matches on. To be
     * read back, the jobs JSON must be an object whose values are arrays of string maps.
     */
    public long add_CustomHtml(String TabName, String jobs) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("customHtml", TabName);
        contentValues.put("jobs", jobs);
        long result = myDB.insertWithOnConflict("TABLE_CUSTOM_HTML", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Copies a store-category DTO field by field. get_StoreCategories reads these six columns
     * back, filtered by createdById after removeDot.
     */
    public long addStoreCategories(StoreCategories.StoreCate_Jobs store_cat_jobs) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", store_cat_jobs.id);
        contentValues.put("ItemCode", store_cat_jobs.ItemCode);
        contentValues.put("createdByFullName", store_cat_jobs.createdByFullName);
        contentValues.put("createdById", store_cat_jobs.createdById);
        contentValues.put("Name", store_cat_jobs.Name);
        contentValues.put("publicURL", store_cat_jobs.publicURL);
        long result = myDB.insertWithOnConflict("TABLE_STORE_CATEGORIES", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Column names here must match those read in getProductCategories. That reader matches storeId
     * with LIKE '%(id)%', so storeId is expected to hold store ids inside brackets.
     */
    public long addProductCategories(ProductCategories.ProdCateJobs pro_cat_jobs) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("storeId", pro_cat_jobs.storeId);
        contentValues.put("id", pro_cat_jobs.id);
        contentValues.put("ItemCode", pro_cat_jobs.ItemCode);
        contentValues.put("createdByFullName", pro_cat_jobs.createdByFullName);
        contentValues.put("createdById", pro_cat_jobs.createdById);
        contentValues.put("Name", pro_cat_jobs.Name);
        contentValues.put("Description", pro_cat_jobs.Description);
        contentValues.put("Image_Name", pro_cat_jobs.Image_Name);
        contentValues.put("Image_URL", pro_cat_jobs.Image_URL);
        contentValues.put("isDefault", pro_cat_jobs.isDefault);
        contentValues.put("Current_Job_Status", pro_cat_jobs.Current_Job_Status);
        contentValues.put("TO_BE_SHOWED", pro_cat_jobs.tobeShowed);
        long result = myDB.insertWithOnConflict("TABLE_PRODUCT_CATEGORIES", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * MasterCategory is the value getProductSubCategories compares against exactly, so it must be
     * stored in the same form callers later pass in.
     */
    public long addProductSubCategories(ProductSubCategories.ProdSubCateJobs pro_cat_jobs) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", pro_cat_jobs.id);
        contentValues.put("ItemCode", pro_cat_jobs.ItemCode);
        contentValues.put("createdByFullName", pro_cat_jobs.createdByFullName);
        contentValues.put("createdById", pro_cat_jobs.createdById);
        contentValues.put("Name", pro_cat_jobs.Name);
        contentValues.put("Description", pro_cat_jobs.Description);
        contentValues.put("Icon_Name", pro_cat_jobs.Icon_Name);
        contentValues.put("Icon_URL", pro_cat_jobs.Icon_URL);
        contentValues.put("MasterCategory", pro_cat_jobs.MasterCategory);
        contentValues.put("SubCategoryType", pro_cat_jobs.SubCategoryType);
        long result = myDB.insertWithOnConflict("TABLE_PRODUCT_SUB_CATEGORIES", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Stores the user's profile with the api string it was fetched for. get_UserDeatials looks the
     * row up by that same api value.
     */
    public long add_UserDetail(UserDetails userDetails, String api) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("full_name", userDetails.fullname);
        contentValues.put("email", userDetails.email);
        contentValues.put("api", api);
        contentValues.put("website", userDetails.website);
        contentValues.put("id", userDetails.id);
        long result = myDB.insertWithOnConflict("TABLE_USER_DETAILS", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Keeps the push-service credentials in their own table. get_PlushDeatials reads every row and
     * keeps the last one, so with several rows the latest one read wins.
     */
    public long add_PlushDetails(Mall.PlushDetails plushDetails) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Authorization", plushDetails.Authorization);
        contentValues.put("plush_email", plushDetails.plush_email);
        contentValues.put("plush_key", plushDetails.plush_key);
        contentValues.put("plush_master_secret", plushDetails.plush_master_secret);
        contentValues.put("plush_pwd", plushDetails.plush_pwd);
        contentValues.put("plush_secret", plushDetails.plush_secret);
        long result = myDB.insertWithOnConflict("TABLE_PUSH_DETAILS", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Runs an UPDATE, not an insert. It rewrites the TABLE_STORES row whose id equals storeJob.id
     * and returns the number of rows changed. The result is 0 when no such row exists yet, so the
     * store must first be inserted, for example by addStores.
     */
    public long add_Stores(Stores.Stores_Jobs storeJob) {
        ContentValues contentValues = new ContentValues();
        // The whole DTO is also stored as json, which getParticularStore and getStores return. The
        // separate columns exist so rows can be filtered.
        contentValues.put("json", gson.toJson(storeJob));
        contentValues.put("City", storeJob.City);
        contentValues.put("createdByFullName", storeJob.createdByFullName);
        contentValues.put("createdById", storeJob.createdById);
        contentValues.put("Description", storeJob.Description);
        contentValues.put("id", storeJob.id);
        // The DTO's Image_Name and Image_URL go into the Icon_Name and Icon_URL columns.
        contentValues.put("Icon_Name", storeJob.Image_Name);
        contentValues.put("Icon_URL", storeJob.Image_URL);
        contentValues.put("ItemCode", storeJob.ItemCode);
        contentValues.put("Latitude", storeJob.Latitude);
        contentValues.put("Longitude", storeJob.Longitude);
        contentValues.put("Name", storeJob.Name);
        contentValues.put("Offerscount", storeJob.offersCount);
        contentValues.put("Productcount", storeJob.productsCount);
        contentValues.put("publicURL", storeJob.publicURL);
        contentValues.put("State", storeJob.State);
        contentValues.put("Street", storeJob.Street);

        long result = myDB.update("TABLE_STORES", contentValues, "id = ?", new String[]{String.valueOf(storeJob.id)});
        return result;
    }

    /**
     * The columns written here are read back by getParticularServiceCategory and
     * getServiceCategories. The latter matches storeId with LIKE '%(id)%', so store ids there are
     * expected inside brackets.
     */
    public long addServiceCategories(ServiceCategories.ServiceCateJobs service_cat_jobs) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("createdByFullName", service_cat_jobs.createdByFullName);
        contentValues.put("createdById", service_cat_jobs.createdById);
        contentValues.put("Description", service_cat_jobs.Description);
        contentValues.put("id", service_cat_jobs.id);
        contentValues.put("ItemCode", service_cat_jobs.ItemCode);
        contentValues.put("Name", service_cat_jobs.Name);
        contentValues.put("publicURL", service_cat_jobs.publicURL);
        contentValues.put("isSubType", service_cat_jobs.isSubType);
        contentValues.put("isSpecial", service_cat_jobs.IsSpecialService);
        contentValues.put("storeId", service_cat_jobs.storeId);
        contentValues.put("Image_Name", service_cat_jobs.Image_Name);
        contentValues.put("groupName", service_cat_jobs.GroupName);
        contentValues.put("Image_URL", service_cat_jobs.Image_URL);
        long result = myDB.insertWithOnConflict("TABLE_SERVICE_CATEGORIES", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Files an attachment under its store id with the fraction removed. getAttachments applies
     * removeDot the same way, so "7.0" written here matches either "7" or "7.0" passed there.
     */
    public long addAttachments(Attachments prod_attchment, String store_Id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Image_Name", prod_attchment.Image_Name);
        contentValues.put("store_Id", removeDot(store_Id));
        contentValues.put("URL", prod_attchment.URL);
        contentValues.put("isCoverImage", prod_attchment.isCoverImage);
        contentValues.put("AlbumName", prod_attchment.albumName);
        contentValues.put("MMtype", prod_attchment.mmType);
        contentValues.put("isBannerImage", prod_attchment.isBannerImage);
        long result = myDB.insertWithOnConflict("TABLE_ATTACHMENT", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Registers a service type for a mall. getServiceJob finds rows by serviceType and
     * get_Services by mallId.
     */
    public long addServices(ServiceType.ServiceJobs service_Jobs) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", service_Jobs.id);
        contentValues.put("mallName", service_Jobs.mallName);
        contentValues.put("mallId", service_Jobs.mallId);
        contentValues.put("serviceType", service_Jobs.type);

        long result = myDB.insertWithOnConflict("TABLE_SERVICES", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Stores a posted service from a Gson map. Numbers arrive as doubles, so createdById 42
     * becomes "42.0" and then "42" after removeDot; a missing key becomes the text "null" through
     * string concatenation. getMyServices filters on id and type and returns the json column.
     */
    public long addPostedServices(HashMap<String, Object> hash) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", removeDot(hash.get("createdById")+""));
        contentValues.put("field_id", removeDot(hash.get("id")+""));
        contentValues.put("Name", hash.get("createdByFullName")+"");
        contentValues.put("type", hash.get("jobTypeName")+"");
        contentValues.put("json", new Gson().toJson(hash));

        long result = myDB.insertWithOnConflict("TABLE_POSTED_SERVICES", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);

        return result;
    }

    /**
     * Stores one form field of a service. The row is keyed by serviceId and serviceType, and the
     * field's own id goes into field_id. allowedValuesResults is serialized to JSON here and
     * parsed back with hashMapType in getServiceFields.
     */
    public long addServiceFields(ServiceType.Fields service_Field, String serviceId, String serviceType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", serviceId);
        contentValues.put("serviceType", serviceType);
        contentValues.put("addMore", service_Field.addMore);
        contentValues.put("allowedValues", service_Field.allowedValues);
        contentValues.put("dependentFields", service_Field.dependentFields);
        contentValues.put("groupName", service_Field.groupName);
        contentValues.put("field_id", service_Field.id);
        contentValues.put("mandatory", service_Field.mandatory);
        contentValues.put("multiselect", service_Field.multiselect);
        contentValues.put("Name", service_Field.name);
        contentValues.put("propgateValueToSubFormFields", service_Field.propgateValueToSubFormFields);
        contentValues.put("type", service_Field.type);
        contentValues.put("mask", service_Field.mask);
        contentValues.put("incrementalSearch", service_Field.incrementalSearch);
        contentValues.put("allowedValuesResults", gson.toJson(service_Field.allowedValuesResults));

        long result = myDB.insertWithOnConflict("TABLE_SERVICE_FIELD", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);

        return result;
    }

    /**
     * Saves a mall DTO along with the caller's current location in locality. The id loses its
     * fraction so that getParticularMall, which also calls removeDot, can find it.
     */
    public long addAllMalls(Mall.MallJob mallJob, String Current_Location) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("id", removeDot(mallJob.id));
        contentValues.put("Name", mallJob.name);
        contentValues.put("email", mallJob.email);
        contentValues.put("Description", mallJob.description);
        contentValues.put("Offerscount", mallJob.offersCount);
        contentValues.put("Productcount", mallJob.productsCount);
        contentValues.put("mobile", mallJob.mobile);
        contentValues.put("website", mallJob.website);
        contentValues.put("publicURL", mallJob.publicURL);
        contentValues.put("logo", mallJob.logo);
        contentValues.put("fbInfo", mallJob.Facebookinfo);
        contentValues.put("twitterInfo", mallJob.Twitterinfo);
        contentValues.put("LIinfo", mallJob.LinkedIninfo);
        contentValues.put("FBPagelink", mallJob.FacebookPageLink);
        contentValues.put("storesCount", mallJob.storesCount);
        contentValues.put("locality", Current_Location);
        contentValues.put("mainCategory", mallJob.mainCategory);
        // defaultStoreId is added only when present. When it is null the column is left out of the
        // insert and takes the table's default.
        if (mallJob.defaultStoreId != null)
            contentValues.put("defaultStoreId", mallJob.defaultStoreId);
        contentValues.put("currencyType", mallJob.currencyType);
        contentValues.put("languageCode", mallJob.languageCode);
        contentValues.put("languageName", mallJob.languageName);
        contentValues.put("promotionURL", mallJob.promotionURL);
        contentValues.put("cover_Image", mallJob.Cover_Image);
        contentValues.put("formatted_address", mallJob.formatted_address);
        contentValues.put("rating", mallJob.rating);
        contentValues.put("icon", mallJob.icon);
        contentValues.put("latitude", mallJob.latitude);
        contentValues.put("longitude", mallJob.longitude);
        contentValues.put("isRegistered", mallJob.isRegistered);
        contentValues.put("category", mallJob.category);

        contentValues.put("reference", mallJob.reference);

        long result = myDB.insertWithOnConflict("TABLE_ALLMALLS", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Flattens a Gson-parsed product map into indexed columns and keeps the full map as json. The
     * id must be a JSON number, which Gson gives as a Double. Any other type makes the cast throw
     * ClassCastException, and so does a non-string value under any of the string keys.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public long addProducts(HashMap<String, Object> hashMap) {
        ContentValues contentValues = new ContentValues();
        double id = 0;
        String storeId = null;
        String name = null;
        String itemCode = null;
        String category = "", sub_cate_nameId = "", sub_cate_category = "";
        String image = "";
        String subjob_price = "";
        String age="",discount="",color="";
        Gson gson = new Gson();
        // Every key is tested against every expected name without regard to case. Keys that differ
        // only in case compete, and HashMap iteration order decides which one is read last and
        // wins.
        for (String type : hashMap.keySet()) {
            if (type.equalsIgnoreCase("id")) {
                id = (Double) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("Name")) {
                name = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("jobTypeName")) {
                category = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("SubCategoryType")) {
                sub_cate_nameId = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("P3rdCategory")) {
                sub_cate_category = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("storeId")) {
                storeId = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("ItemCode")) {
                itemCode = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("MRP")) {
                String mrp = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("Image_URL")) {
                image = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("age")) {
               age = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("DiscountAmount")) {
                discount = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("color")) {
               color = (String) hashMap.get(type);
            }
            // Only the first created sub-job is consulted, and its MRP becomes the price. If that
            // element lacks MRP, getString throws and the empty handler leaves the price as an
            // empty string.
            if (type.equalsIgnoreCase("CreatedSubJobs")) {
                ArrayList<Map<String, String>> created_sub_jobs = (ArrayList<Map<String, String>>) hashMap
                        .get("CreatedSubJobs");
                if (created_sub_jobs != null && created_sub_jobs.size() > 0) {
                    Map<String, String> single_sub_job = created_sub_jobs.get(0);
                    try {
                        // The sub-job map is wrapped in org.json's JSONObject only to read MRP as
                        // a string.
                        JSONObject json_obj = new JSONObject(single_sub_job);
                        subjob_price = json_obj.getString("MRP");
                    } catch (Exception e) {

                    }
                }
            }
        }
        // id is a double, so 15 prints as "15.0" and removeDot stores "15". With no id key the
        // default 0 is stored as "0".
        contentValues.put("id", removeDot(id + ""));
        contentValues.put("type", category);
        contentValues.put("Name", name);
        // Only the bracketed id of the sub-category is kept: "Shoes(42)" stores "42", the text
        // between the last "(" and the last ")". A non-empty value without both brackets makes
        // substring throw StringIndexOutOfBoundsException, so values must follow the Name(id)
        // shape.
        if (!sub_cate_nameId.isEmpty())
            contentValues.put("subCateNameId",
                    sub_cate_nameId.substring(sub_cate_nameId.lastIndexOf("(") + 1, sub_cate_nameId.lastIndexOf(")")));
        // The same extraction is applied to the third-level category, which gives the value
        // getJsonsWithSubcategoryandthirdCate matches on.
        if (!sub_cate_category.isEmpty())
            contentValues.put("PRODUCT_THIRDCATENAME", sub_cate_category
                    .substring(sub_cate_category.lastIndexOf("(") + 1, sub_cate_category.lastIndexOf(")")));
        contentValues.put("storeId", storeId);
        contentValues.put("ItemCode", itemCode);
        contentValues.put("price", subjob_price);
        contentValues.put("Image_URL", image);
        contentValues.put("age", age);
        contentValues.put("discount", discount);
        contentValues.put("color", color);
        contentValues.put("subjob_json_array", subjob_price);
        // The complete original map is kept as json. Most product readers return this column
        // rather than the separate ones.
        contentValues.put("json", gson.toJson(hashMap));
        long result = myDB.insertWithOnConflict("TABLE_PRODUCTS", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Returns the json of every product of a type whose stored sub-category id equals subCategory.
     * Apostrophes in productType are doubled so a name like "Men's" stays inside its SQL literal;
     * subCategory is inserted as passed.
     */
    public ArrayList<String> getJsonsWithSubcategory(String productType, String storeId, String subCategory) {
        String myQuery = null;
        if (productType != null && productType.contains("'")) {
            productType = productType.replace("'", "''");
        }
        if (productType != null) {
            myQuery = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + productType + "' AND subCateNameId = '"
                    + subCategory + "'";
        }
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            ArrayList<String> jsons = null;

            // moveToFirst is false for an empty result, which leaves jsons null. Callers must
            // check for null rather than for an empty list.
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {
                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);
                } while (cursor.moveToNext());
            }

            return jsons;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Narrows getJsonsWithSubcategory by the third-level category id that addProducts stored in
     * PRODUCT_THIRDCATENAME. No matching row returns null, as before.
     */
    public ArrayList<String> getJsonsWithSubcategoryandthirdCate(String productType, String storeId, String subCategory,
                                                                 String thirdCateGory) {
        String myQuery = null;
        if (productType != null && productType.contains("'")) {
            productType = productType.replace("'", "''");
        }
        if (productType != null) {
            myQuery = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + productType + "' AND subCateNameId = '"
                    + subCategory + "' AND PRODUCT_THIRDCATENAME = '" + thirdCateGory + "'";
        }
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            ArrayList<String> jsons = null;

            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {
                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);
                } while (cursor.moveToNext());
            }

            return jsons;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * value is a ready-made SQL condition appended after WHERE, so it must already be valid SQL
     * with its own quoting. The special type "allProducts" drops the type test and filters by
     * value alone.
     */
    public ArrayList<String> getFilterProducts(String productType, String value, String age, String discount,
                                               String color) {

        String myQuery = "";
        if (productType.equalsIgnoreCase("allProducts")) {
            myQuery = "SELECT * FROM TABLE_PRODUCTS where " + value;
        } else {
            myQuery = "SELECT * FROM TABLE_PRODUCTS where type='" + productType + "'" + " AND " + value;
        }

        // A condition built by joining clauses with "AND " ends with a dangling "AND ", and this
        // check cuts those four characters off. For example, type Toys with value "color='red' AND
        // " becomes "... where type='Toys' AND color='red' ". The query is always longer than four
        // characters, so the substring stays in range.
        if (myQuery.substring(myQuery.length() - 4).equalsIgnoreCase("AND ")) {
            myQuery = removeLastFourChars(myQuery);
        }

        Log.v("tag", "query" + myQuery);
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            if (cursor.moveToFirst()) {
                ArrayList<String> jsons = new ArrayList<String>();
                String finaljson;
                do {
                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);
                } while (cursor.moveToNext());
                Log.v("finale product size", ">>>>>>>>" + jsons.size());
                Log.v("finale product", ">>>>>>>" + jsons.toString());
                return jsons;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Null and strings of four characters or fewer come back unchanged. Otherwise the last four
     * characters are cut whatever they are, so callers first check for the trailing "AND ", as
     * getFilterProducts does.
     */
    public String removeLastFourChars(String filterQuery) {
        if (filterQuery != null && filterQuery.length() > 4) {
            filterQuery = filterQuery.substring(0, filterQuery.length() - 4);
        }
        return filterQuery;
    }

    /**
     * Stores an event from a Gson map. id and createdById are cast to Double, so both must be JSON
     * numbers. A missing createdById becomes the text "null", because a null Double joined with ""
     * prints that way. jobId is stored as given; getEvents later matches it with LIKE '%(id)%'.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public long addEvents(HashMap<String, Object> hashMap) {
        ContentValues contentValues = new ContentValues();
        Gson gson = new Gson();
        double id = 0;

        // startDate and description default to "", while endDate, name and itemCode default to
        // null. Absent keys therefore store an empty string in the first two columns and NULL in
        // the others.
        String startDate = "";
        String endDate = null;
        String name = null;
        String itemCode = null;
        String description = "";

        for (String type : hashMap.keySet()) {
            if (type.equalsIgnoreCase("id")) {
                id = (Double) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("Name")) {
                name = (String) hashMap.get(type);
            }

            if (type.equalsIgnoreCase("startDate")) {
                startDate = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("endDate")) {
                endDate = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("ItemCode")) {
                itemCode = (String) hashMap.get(type);
            }

            if (type.equalsIgnoreCase("Description")) {
                description = (String) hashMap.get(type);
            }
        }

        contentValues.put("id", removeDot(id + ""));
        contentValues.put("startDate", startDate);
        contentValues.put("Name", name);
        contentValues.put("endDate", endDate);
        contentValues.put("ItemCode", itemCode);
        contentValues.put("createdById", removeDot((Double) hashMap.get("createdById") + ""));
        contentValues.put("Description", description);
        contentValues.put("jobId", (String) hashMap.get("jobId"));
        contentValues.put("json", gson.toJson(hashMap));
        long result = myDB.insertWithOnConflict("TableEvents", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Inserts a store from a Gson map and tags it with category in the type column. add_Stores
     * later updates this row by id. Both id and createdById are doubles reduced to whole numbers,
     * and a missing one is stored as "0".
     */
    public long addStores(HashMap<String, Object> hashMap, String category) {

        ContentValues contentValues = new ContentValues();
        Gson gson = new Gson();
        double id = 0;
        double createId = 0;
        String name = null;
        String itemCode = null;
        for (String type : hashMap.keySet()) {
            if (type.equalsIgnoreCase("id")) {
                id = (Double) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("Name")) {
                name = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("ItemCode")) {
                itemCode = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("createdById")) {
                createId = (Double) hashMap.get(type);
            }

        }
        contentValues.put("id", removeDot(id + ""));
        contentValues.put("type", category);
        contentValues.put("Name", name);
        contentValues.put("ItemCode", itemCode);
        contentValues.put("createdById", removeDot(createId + ""));
        contentValues.put("json", gson.toJson(hashMap));
        long result = myDB.insertWithOnConflict("TABLE_STORES", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Files an order map. The category argument is stored as orderNumber, while the order's
     * jobTypeName becomes Name, which getOrders filters on through its type argument.
     */
    public long addOrders(HashMap<String, Object> hashMap, String category) {

        ContentValues contentValues = new ContentValues();
        Gson gson = new Gson();
        double id = 0;
        double createId = 0;
        String name = null;
        String itemCode = null;
        for (String type : hashMap.keySet()) {
            if (type.equalsIgnoreCase("id")) {
                id = (Double) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("jobTypeName")) {
                name = (String) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("createdById")) {
                createId = (Double) hashMap.get(type);
            }
            if (type.equalsIgnoreCase("ItemCode")) {
                itemCode = (String) hashMap.get(type);
            }

        }
        contentValues.put("id", removeDot(id + ""));
        contentValues.put("ItemCode", itemCode);
        contentValues.put("createdById", removeDot(createId + ""));
        contentValues.put("orderNumber", category);
        contentValues.put("json", gson.toJson(hashMap));
        contentValues.put("Name", name);
        long result = myDB.insertWithOnConflict("TABLE_ORDERS", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Stores a notification or offer map. jobTypeName goes to the type column, which
     * getNotifications, getOfferTypeStoreId and get_ParticularOffer filter on; storeId is kept
     * exactly as the map holds it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public long addNotifications(HashMap<String, Object> hashMap) {
        ContentValues contentValues = new ContentValues();
        Gson gson = new Gson();
        double id = 0;
        double createId = 0;
        String name = null;
        String ItemCode = null;
        String storeId = null;
        String type = "";
        for (String _type : hashMap.keySet()) {
            if (_type.equalsIgnoreCase("id")) {
                id = (Double) hashMap.get(_type);
            }
            if (_type.equalsIgnoreCase("Name")) {
                name = (String) hashMap.get(_type);
            }
            if (_type.equalsIgnoreCase("jobTypeName")) {
                type = (String) hashMap.get(_type);
            }
            if (_type.equalsIgnoreCase("createdById")) {
                createId = (Double) hashMap.get(_type);
            }
            if (_type.equalsIgnoreCase("ItemCode")) {
                ItemCode = (String) hashMap.get(_type);
            }
            if (_type.equalsIgnoreCase("storeId")) {
                storeId = (String) hashMap.get(_type);
            }
        }
        contentValues.put("id", removeDot(id + ""));
        contentValues.put("type", type);
        contentValues.put("ItemCode", ItemCode);
        contentValues.put("Name", name);
        contentValues.put("createdById", removeDot(createId + ""));
        contentValues.put("storeId", storeId);
        contentValues.put("json", gson.toJson(hashMap));
        long result = myDB.insertWithOnConflict("TableNotifications", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Saves one comment with its rating. getParticularRating and getRatingValues rebuild
     * JobComments from these columns, matching on jobId and postedId.
     */
    public long addRatings(JobComments comen) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("id", comen.commentId);
        contentValues.put("Description", comen.comment);
        contentValues.put("UserRatingValue", comen.rating);
        contentValues.put("time", comen.time);
        contentValues.put("userName", comen.postedBy_Name);
        contentValues.put("postedId", comen.postedBy_Id);
        contentValues.put("jobId", comen.Job_Id);
        contentValues.put("disabled", comen.disabled);
        contentValues.put("logo", comen.logo);
        long result = myDB.insertWithOnConflict("TABLE_RATINGS", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);

        return result;
    }

    /**
     * Stores the whole loyalty-points object as one JSON string. get_LoyaltyPoints returns the
     * json of the last row read, and deleteLoyalty empties the table.
     */
    public long add_LoyalPoints(LoyaltyPoints loyaltyPoints) {
        ContentValues contentValues = new ContentValues();
        Gson gson = new Gson();
        contentValues.put("json", gson.toJson(loyaltyPoints, LoyaltyPoints.class));
        long result = myDB.insertWithOnConflict("TABLE_LOYALTY_POINTS", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Stores a link's name and url under the owner's id exactly as passed. getWebLinks reads them
     * back by createdById.
     */
    public long addWebLinks(WebLinks.WeblinksArray webLink, String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("webkeyname", webLink.name);
        contentValues.put("createdById", id);
        contentValues.put("webkeyvalue", webLink.url);
        long result = myDB.insertWithOnConflict("TABLE_WEBLINKS", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Writes one quiz question into the table the caller names, so one mapping can serve more than
     * one quiz table; getQuiz and related readers use TABLE_QUIZ. seq_no loses its fraction, "3.0"
     * becoming "3", before it is stored.
     */
    public long addAssessmentQuiz(Quiz.QaJobs qa_jobs, String assessmentId, String TABLE_NAME) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("Choice1", qa_jobs.Choice1);
        contentValues.put("Choice2", qa_jobs.Choice2);
        contentValues.put("Choice3", qa_jobs.Choice3);
        contentValues.put("Choice4", qa_jobs.Choice4);
        contentValues.put("Complexity", qa_jobs.Complexity);
        contentValues.put("CorrectAnswer", qa_jobs.CorrectAnswer);
        contentValues.put("CreatedOn", qa_jobs.createdOn);
        contentValues.put("PackageName", qa_jobs.PackageName);
        contentValues.put("QuizName", qa_jobs.QuizName);
        contentValues.put("PollName", qa_jobs.PollName);
        contentValues.put("SurveyType", qa_jobs.SurveyType);
        contentValues.put("Nature", qa_jobs.Nature);
        contentValues.put("Question_name", qa_jobs.Question);
        contentValues.put("QuestionID", qa_jobs.QuestionID);
        contentValues.put("createdByFullName", qa_jobs.createdByFullName);
        contentValues.put("createdById", qa_jobs.createdById);
        contentValues.put("publicURL", qa_jobs.publicURL);
        contentValues.put("Category_Mall", qa_jobs.Category_Mall);
        contentValues.put("id", qa_jobs.id);
        contentValues.put("ItemCode", qa_jobs.ItemCode);
        contentValues.put("Display_Name", qa_jobs.Display_Name);

        // attachments
        contentValues.put("Question_Attachment", qa_jobs.Question_attachment_URL);
        contentValues.put("Choice1_name", qa_jobs.Choice1_attachment_Name);
        contentValues.put("Choice1_Attachment", qa_jobs.Choice1_attachment_URL);
        contentValues.put("Choice2_name", qa_jobs.Choice2_attachment_Name);
        contentValues.put("Choice2_Attachment", qa_jobs.Choice2_attachment_URL);
        contentValues.put("Choice3_name", qa_jobs.Choice3_attachment_Name);
        contentValues.put("Choice3_Attachment", qa_jobs.Choice3_attachment_URL);
        contentValues.put("Choice4_name", qa_jobs.Choice4_attachment_Name);
        contentValues.put("Choice4_Attachment", qa_jobs.Choice4_attachment_URL);

        // jobTypeId is stored as QA_TEST_ID, and getQuiz maps it back to jobTypeId.
        contentValues.put("QA_TEST_ID", qa_jobs.jobTypeId);
        contentValues.put("is_answered", qa_jobs.isAnswered);
        contentValues.put("seq_no", removeDot(qa_jobs.SeqNo));
        contentValues.put("AnswerTag", qa_jobs.answerTag);
        long result = myDB.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Stores a poll, quiz or survey header. The job type name column is named by
     * OnGoDBHandler.POLL_QUIZ_JOBTYPENAME, the same constant getPollQuizSurvey filters on, so
     * writer and reader stay in step if the name changes.
     */
    public long addPollQuizSurvey(PollQuizDto.PollQuizJobs pollQuizJobs) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("id", pollQuizJobs.id);
        contentValues.put("Description", pollQuizJobs.Description);
        contentValues.put("Name", pollQuizJobs.Name);
        contentValues.put("ItemCode", pollQuizJobs.ItemCode);
        contentValues.put(OnGoDBHandler.POLL_QUIZ_JOBTYPENAME, pollQuizJobs.jobTypeName);

        long result = myDB.insertWithOnConflict("TABLE_POLLQUIZ_SURVERY", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Sets one column to one value in rows whose key column equals jobName. Table and column names
     * go into the SQL text, while value and key are bound. Example: ("TABLE_PRODUCTS",
     * "favourite", "favourite", "id", "88.0") runs UPDATE TABLE_PRODUCTS SET favourite=? WHERE
     * id=? with "favourite" and "88". String.valueOf turns a null value into the text "null", not
     * SQL NULL. SQL errors are printed and swallowed.
     */
    public void updateTable(String table, String col, Object colString, String id_col, String jobName) {
        String query = "UPDATE " + table + " SET " + col + "=? WHERE "
                + removeDot(id_col + "") + "=?";
        Log.i("Update qury", "" + query);
        try {
            myDB.execSQL(query, new Object[]{String.valueOf(colString), removeDot(jobName)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the id of the first row of the table. The rows can be filtered on column, by exact
     * match or by substring LIKE, and are then sorted ascending by that same column. With no
     * filter there is no ORDER BY, so SQLite's scan order picks the row. Returns null when nothing
     * matches, when there is no id column, or when the query fails.
     */
    public String getLeastRecentMallId(String tableName, String column, String columnValue, boolean like) {
        try {

            String query = "SELECT * FROM " + tableName;
            if (column != null && columnValue != null) {
                if (like)
                    query = query + " WHERE " + column + " LIKE '%" + columnValue + "%' ORDER BY " + column
                            + " ASC";
                else
                    query = query + " WHERE " + column + "='" + columnValue + "' ORDER BY " + column
                            + " ASC";
            }
            Cursor cursor = myDB.rawQuery(query, null);
            // The result of moveToFirst is ignored here, so getCount is checked before reading.
            // Reading a column from an empty cursor would throw.
            if (cursor != null)
                cursor.moveToFirst();

            String id = null;
            try {

                if (cursor.getCount() > 0)
                    id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                return id;

            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return id;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts matching rows by loading the whole result and calling getCount. With columnValue null
     * every row is counted. Any exception, such as an unknown table, gives 0, so 0 does not prove
     * the table is empty.
     */
    public int getRecordsCount(String tableName, String columnName, String columnValue, boolean LIKE) {
        int count = 0;
        try {
            String query = "SELECT * FROM " + tableName;
            if (columnValue != null) {
                if (LIKE) {
                    query = query + " WHERE " + columnName + " LIKE '%" + columnValue + "%'";
                } else {
                    query = query + " WHERE " + columnName + "='" + columnValue + "'";
                }
            }
            Cursor c = myDB.rawQuery(query, null);
            count = c.getCount();
            c.close();
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Removes every row of the named table; the table itself stays.
     */
    public void deleteRecords(String tableName) {
        String rawQueary = "DELETE FROM " + tableName;

        myDB.execSQL(rawQueary);
    }

    /**
     * Deletes rows whose column equals id as text. Apostrophes are doubled so "O'Neil" matches
     * literally. id must not be null, because contains is called on it first.
     */
    public void deleteRecordsOnCondition(String tableName, String columnName, String id) {
        if (id.contains("'")) {
            id = id.replace("'", "''");
        }
        String rawQueary = "DELETE FROM " + tableName + " where " + columnName + "='" + id + "'";
        myDB.execSQL(rawQueary);
    }

    /**
     * Both id and createdById lose their fraction, so getNotificationCategories, which strips the
     * mall id the same way, can find the row.
     */
    public long addNotificationsCategories(NotificationCategories.Notification_Jobs notif_cat_jobs) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", removeDot(notif_cat_jobs.id));
        contentValues.put("ItemCode", notif_cat_jobs.ItemCode);
        contentValues.put("createdByFullName", notif_cat_jobs.createdByFullName);
        contentValues.put("createdById", removeDot(notif_cat_jobs.createdById));
        contentValues.put("Name", notif_cat_jobs.Name);
        contentValues.put("publicURL", notif_cat_jobs.publicURL);
        contentValues.put("Description", notif_cat_jobs.Description);
        contentValues.put("CreatedON", notif_cat_jobs.createdOn);
        contentValues.put("JobTypeId", notif_cat_jobs.jobTypeId);

        long result = myDB.insertWithOnConflict("TABLE_NOTIFICATION_CATEGORIES", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }


    /**
     * Returns the quantity column of the product with this ItemCode. If several rows share the
     * code, the last one read wins. Returns null when none match or the column is missing.
     */
    public String getProdCartQuantity(String ItemCode) {
        String myQuery = null;
        if (ItemCode != null && ItemCode.contains("'")) {
            ItemCode = ItemCode.replace("'", "''");
        }
        myQuery = "SELECT * FROM TABLE_PRODUCTS WHERE ItemCode='" + ItemCode + "'";
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            String quantity = null;
            if (cursor.moveToFirst()) {
                do {
                    quantity = cursor
                            .getString(cursor.getColumnIndexOrThrow("quantity"));

                } while (cursor.moveToNext());

                return quantity;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Same lookup as getProdCartQuantity, returning the product's Name instead.
     */
    public String getProdCartServName(String ItemCode) {
        String myQuery = null;
        if (ItemCode != null && ItemCode.contains("'")) {
            ItemCode = ItemCode.replace("'", "''");
        }
        myQuery = "SELECT * FROM TABLE_PRODUCTS WHERE ItemCode='" + ItemCode + "'";
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            String name = null;
            if (cursor.moveToFirst()) {
                do {
                    name = cursor
                            .getString(cursor.getColumnIndexOrThrow("Name"));

                } while (cursor.moveToNext());

                return name;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Builds the Name(id) label of a product category; "Shoes" with id "42" gives "Shoes(42)", the
     * bracketed form that addProducts cuts the id out of. When several categories share a name,
     * the last row read supplies the label.
     */
    public String getProdCategoryNameId(String categoryName) {
        String myQuery = null;
        if (categoryName != null && categoryName.contains("'")) {
            categoryName = categoryName.replace("'", "''");
        }
        myQuery = "SELECT * FROM TABLE_PRODUCT_CATEGORIES WHERE Name='" + categoryName + "'";
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            String cateNameId = null;
            if (cursor.moveToFirst()) {
                do {
                    cateNameId = cursor
                            .getString(cursor.getColumnIndexOrThrow("Name"))
                            + "("
                            + cursor.getString(cursor.getColumnIndexOrThrow("id"))
                            + ")";

                } while (cursor.moveToNext());

                return cateNameId;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the stored sub-category id of the product with this ItemCode. Prefixing "" turns a
     * NULL column into the text "null" instead of returning null.
     */
    public String getProdSubCategoryNameId(String ItemCode) {
        String myQuery = null;
        if (ItemCode != null && ItemCode.contains("'")) {
            ItemCode = ItemCode.replace("'", "''");
        }
        myQuery = "SELECT * FROM TABLE_PRODUCTS WHERE ItemCode='" + ItemCode + "'";
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            String cateNameId = null;
            if (cursor.moveToFirst()) {
                do {
                    cateNameId = "" + cursor
                            .getString(cursor.getColumnIndexOrThrow("subCateNameId"));

                } while (cursor.moveToNext());

                return cateNameId;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Rebuilds a mall's store categories. StoreCate_Jobs is an inner class, so each instance needs
     * an enclosing StoreCategories, which is created once and reused. No match returns null.
     */
    public ArrayList<StoreCategories.StoreCate_Jobs> get_StoreCategories(String mall_id) {
        String query = "SELECT * FROM TABLE_STORE_CATEGORIES WHERE createdById='" + removeDot(mall_id + "") + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                ArrayList<StoreCategories.StoreCate_Jobs> jsons = new ArrayList<StoreCategories.StoreCate_Jobs>();
                StoreCategories storeCategories = new StoreCategories();
                StoreCategories.StoreCate_Jobs storeCategory;
                do {

                    storeCategory = storeCategories.new StoreCate_Jobs();
                    storeCategory.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    storeCategory.createdByFullName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdByFullName")));
                    storeCategory.createdById = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdById")));
                    storeCategory.ItemCode = (cursor.getString(cursor
                            .getColumnIndexOrThrow("ItemCode")));
                    storeCategory.Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Name")));
                    storeCategory.publicURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("publicURL")));

                    jsons.add(storeCategory);
                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public ArrayList<ProductCategories.ProdCateJobs> getProductCategories(String mall_id, String storeId) {

        // When the basedOnStore resource is not "true", compared without regard to case, the store
        // filter is dropped and all of the mall's categories are returned.
        if (!Utils.getString(mContext, R.string.basedOnStore).equalsIgnoreCase("true"))
            storeId = null;

        String query = null;
        String[] args = null;
        if (storeId != null) {
            // storeId holds "Name(id)": the id is matched with its brackets, as in getServiceCategories
            query = "SELECT * FROM TABLE_PRODUCT_CATEGORIES WHERE createdById=? AND storeId LIKE ?";
            args = new String[]{removeDot(mall_id + ""), "%(" + removeDot(storeId) + ")%"};
        } else
            query = "SELECT * FROM TABLE_PRODUCT_CATEGORIES WHERE createdById='" + removeDot(mall_id + "") + "'";

        Log.i(TAG, query);

        // args is null in the branch without a store filter, where the mall id is written into the
        // SQL text instead of being bound.
        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                ArrayList<ProductCategories.ProdCateJobs> jsons = new ArrayList<ProductCategories.ProdCateJobs>();
                ProductCategories pro_cat = new ProductCategories();
                ProductCategories.ProdCateJobs pro_cat_job;
                do {

                    pro_cat_job = pro_cat.new ProdCateJobs();
                    pro_cat_job.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    pro_cat_job.createdByFullName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdByFullName")));
                    pro_cat_job.createdById = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdById")));
                    pro_cat_job.Description = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Description")));
                    pro_cat_job.Image_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Image_Name")));
                    pro_cat_job.Image_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Image_URL")));
                    pro_cat_job.ItemCode = (cursor.getString(cursor
                            .getColumnIndexOrThrow("ItemCode")));
                    pro_cat_job.Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Name")));
                    pro_cat_job.publicURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("publicURL")));
                    pro_cat_job.storeId = (cursor.getString(cursor
                            .getColumnIndexOrThrow("storeId")));
                    pro_cat_job.isDefault = (cursor.getString(cursor
                            .getColumnIndexOrThrow("isDefault")));

                    pro_cat_job.tobeShowed = (cursor.getString(cursor
                            .getColumnIndexOrThrow("TO_BE_SHOWED")));
                    pro_cat_job.Current_Job_Status = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Current_Job_Status")));

                    jsons.add(pro_cat_job);
                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (Exception e) {
            // This reader catches every Exception, so a failing query also ends in null instead of
            // reaching the caller.
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the sub-categories whose MasterCategory equals the argument exactly, or null when
     * there are none.
     */
    public ArrayList<ProductSubCategories.ProdSubCateJobs> getProductSubCategories(String sub_cate_name_id) {
        String query = "";
        if (sub_cate_name_id != null)
            query = "SELECT * FROM TABLE_PRODUCT_SUB_CATEGORIES WHERE MasterCategory='" + sub_cate_name_id + "'";

        Log.i(TAG, query);

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                ArrayList<ProductSubCategories.ProdSubCateJobs> jsons = new ArrayList<ProductSubCategories.ProdSubCateJobs>();
                ProductSubCategories pro_subcat = new ProductSubCategories();
                ProductSubCategories.ProdSubCateJobs pro_subcat_job;
                do {

                    pro_subcat_job = pro_subcat.new ProdSubCateJobs();
                    pro_subcat_job.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    pro_subcat_job.createdByFullName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdByFullName")));
                    pro_subcat_job.createdById = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdById")));
                    pro_subcat_job.Description = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Description")));
                    pro_subcat_job.Icon_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Icon_Name")));
                    pro_subcat_job.Icon_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Icon_URL")));
                    pro_subcat_job.ItemCode = (cursor.getString(cursor
                            .getColumnIndexOrThrow("ItemCode")));
                    pro_subcat_job.Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Name")));
                    pro_subcat_job.MasterCategory = (cursor.getString(cursor
                            .getColumnIndexOrThrow("MasterCategory")));

                    jsons.add(pro_subcat_job);
                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the json of the store whose id matches after removeDot. The last matching row wins,
     * and null means no match.
     */
    public String getParticularStore(String id) {
        String query = null;
        if (id != null)
            query = "SELECT * FROM TABLE_STORES WHERE id ='" + removeDot(id + "") + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String storeJson = null;
            if (cursor.moveToFirst()) {
                do {
                    storeJson = cursor
                            .getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());

                return storeJson;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Looks up a store's name by id. The initial empty string is never returned, because no match
     * falls through to null.
     */
    public String get_StoreName(String id) {
        String query = null;
        if (id != null)
            query = "SELECT * FROM TABLE_STORES WHERE id = '" + removeDot(id + "") + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String name = new String();
            if (cursor.moveToFirst()) {
                do {

                    name = cursor.getString(cursor
                            .getColumnIndexOrThrow("Name"));

                } while (cursor.moveToNext());

                return name;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    /**
     * Returns the json of the last row in the loyalty table, or null when the table is empty.
     */
    public String get_LoyaltyPoints() {
        String query = "SELECT * FROM TABLE_LOYALTY_POINTS";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String json = new String();
            if (cursor.moveToFirst()) {
                do {
                    json = cursor.getString(cursor.getColumnIndexOrThrow("json"));

                } while (cursor.moveToNext());

                return json;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns each store's json for one creator id. The id is used without removeDot, so it must
     * already be in the stored whole-number form, "9" rather than "9.0".
     */
    public ArrayList<String> getStores(String created_by_id) {

        String query = null;
        if (created_by_id != null)
            query = "SELECT * FROM TABLE_STORES WHERE createdById ='" + created_by_id + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            ArrayList<String> jsons = null;
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {
                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);

                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the stored COUNT for an API name. It gives -1 when there is no row or no COUNT
     * column, so callers can tell "never recorded" apart from 0.
     */
    public int getApiCount(String api_name) {
        String query = null;
        if (api_name != null)
            query = "SELECT * FROM TABLE_API_COUNT WHERE API_NAME='" + api_name + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            int count = -1;
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT"));

                } while (cursor.moveToNext());

                return count;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return -1;
    }

    /**
     * Reads the column named by key, such as "count" or "totalNumRecords", from the first row for
     * this job type. Returns 0 when nothing matches or the key names a missing column.
     */
    public double getJobCount(String jobName, String key)
    {

        String query = "SELECT * FROM jobsCountTable WHERE type = '" + jobName + "'";

        Log.e("Job Count", query);

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getDouble(cursor.getColumnIndexOrThrow(key));
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    /**
     * Parses the cached widget response for an id into a list of Widgets. Only the last matching
     * row's text is parsed, and the list built before the loop is replaced by Gson's result.
     */
    public ArrayList<Widgets> getWidgets(String id) {
        Type listType = new TypeToken<ArrayList<Widgets>>() {
        }.getType();
        String myQuery = "SELECT * FROM TABLE_WIDGETS WHERE id ='" + id + "'";

        Cursor cursor = myDB.rawQuery(myQuery, null);

        try {
            ArrayList<Widgets> newWidget;

            if (cursor.moveToFirst()) {
                newWidget = new ArrayList<Widgets>();
                String finalJob;
                do {
                    finalJob = cursor.getString(cursor
                            .getColumnIndexOrThrow("Widget_response"));

                } while (cursor.moveToNext());

                // Gson returns null for a null input string, so a row with a NULL response yields
                // null here.
                newWidget = gson.fromJson(finalJob, listType);

                return newWidget;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Finds insight rows whose ID contains the given id, so "12" also matches "112" or "1234".
     * Only the last matching row is parsed, as a JSON array of maps. No match returns null.
     */
    public ArrayList<HashMap<String, Object>> getInsights(String id) {
        Type listType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType();
        String myQuery = "SELECT * FROM TABLE_INSIGHTS WHERE ID LIKE '%" + removeDot(id + "") + "%'";
        System.out.println(myQuery);
        Cursor cursor = myDB.rawQuery(myQuery, null);

        try {
            ArrayList<HashMap<String, Object>> newInsights;

            if (cursor.moveToFirst()) {
                newInsights = new ArrayList<HashMap<String, Object>>();
                String finalJob;
                do {
                    finalJob = cursor.getString(cursor
                            .getColumnIndexOrThrow("INSIGHTS"));

                } while (cursor.moveToNext());

                newInsights = gson.fromJson(finalJob, listType);

                return newInsights;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Parses the jobs JSON cached for a tab name as a list of maps. The name has its apostrophes
     * doubled and must not be null.
     */
    public ArrayList<HashMap<String, Object>> getCustomTab(String tabName) {

        Type listType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType();
        String myQuery = "SELECT * FROM TABLE_CUSTOM_TABS WHERE TAB_NAME='" +
                (tabName.contains("'") ? tabName.replace("'", "''") : tabName) + "'";
        System.out.println(myQuery);
        Cursor cursor = myDB.rawQuery(myQuery, null);

        try {
            ArrayList<HashMap<String, Object>> customTab;

            if (cursor.moveToFirst()) {
                customTab = new ArrayList<HashMap<String, Object>>();
                String finalJob;
                do {
                    finalJob = cursor.getString(cursor
                            .getColumnIndexOrThrow("jobs"));

                } while (cursor.moveToNext());

                customTab = gson.fromJson(finalJob, listType);

                return customTab;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Unlike the other cache readers, each matching row is parsed on its own into one map, and the
     * maps are collected in row order. No match, or a missing jobs column, returns null.
     */
    public ArrayList<HashMap<String, Object>> getKeys(String id) {

        // This token describes a single map, matching the one JSON object stored per row.
        Type listType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        String myQuery = "SELECT jobs FROM TABLE_KEYS WHERE id = '" + id + "'";
        System.out.println(myQuery);
        Cursor cursor = myDB.rawQuery(myQuery, null);
        ArrayList<HashMap<String, Object>> widgetsList = null;
        try {
            if (cursor.moveToFirst()) {
                widgetsList = new ArrayList<HashMap<String, Object>>();
                do {
                    String finalJob = cursor.getString(cursor.getColumnIndexOrThrow("jobs"));

                    HashMap<String, Object> sample = gson.fromJson(finalJob, listType);
                    widgetsList.add(sample);

                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return widgetsList;
    }

    /**
     * Parses the last matching row's jobs JSON as a map from keys to lists of string maps. The
     * parse type differs from the declared return type and generics are erased, so inner values
     * are Strings at runtime even though Object is declared.
     */
    public HashMap<String, ArrayList<HashMap<String, Object>>> getCustomHtml(String tabName) {

        Type listType = new TypeToken<HashMap<String, ArrayList<HashMap<String, String>>>>() {
        }.getType();
        String myQuery = "SELECT * FROM TABLE_CUSTOM_HTML WHERE customHtml='" + tabName + "'";
        System.out.println(myQuery);
        Cursor cursor = myDB.rawQuery(myQuery, null);

        try {
            HashMap<String, ArrayList<HashMap<String, Object>>> customHtml;

            if (cursor.moveToFirst()) {
                customHtml = new HashMap<String, ArrayList<HashMap<String, Object>>>();
                String finalJob;
                do {
                    finalJob = cursor.getString(cursor
                            .getColumnIndexOrThrow("jobs"));

                } while (cursor.moveToNext());

                customHtml = gson.fromJson(finalJob, listType);

                return customHtml;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the service whose serviceType equals the argument, built from the last matching row,
     * or null when none match. servicetype must not be null, because contains is called on it.
     */
    public ServiceType.ServiceJobs getServiceJob(String servicetype) {
        ServiceType serv_Type = new ServiceType();
        ServiceType.ServiceJobs servJobs;

        Cursor cursor = null;
        try {
            servicetype = servicetype.contains("'") ? servicetype.replace("'", "''") : servicetype;
            String query = "SELECT * FROM TABLE_SERVICES WHERE serviceType = '" + servicetype + "'";
            cursor = myDB.rawQuery(query, null);
            servJobs = serv_Type.new ServiceJobs();
            if (cursor.moveToFirst()) {
                do {
                    servJobs.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    servJobs.mallId = (cursor.getString(cursor
                            .getColumnIndexOrThrow("mallId")));
                    servJobs.mallName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("mallName")));
                    servJobs.type = (cursor.getString(cursor
                            .getColumnIndexOrThrow("serviceType")));

                } while (cursor.moveToNext());


            } else
                return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return servJobs;

    }

    /**
     * Lists all services of one mall, with the mall id compared after removeDot; no match returns
     * null.
     */
    public ArrayList<ServiceType.ServiceJobs> get_Services(String mallId) {
        ServiceType serv_Type = new ServiceType();
        ServiceType.ServiceJobs mService_Job;
        String query = "SELECT * FROM TABLE_SERVICES WHERE mallId = '" + removeDot(mallId + "") + "'";

        Cursor cursor = null;
        try {
            cursor = myDB.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                ArrayList<ServiceType.ServiceJobs> mService_Jobs = new ArrayList<ServiceType.ServiceJobs>();
                do {
                    mService_Job = serv_Type.new ServiceJobs();
                    mService_Job.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    mService_Job.mallId = (cursor.getString(cursor
                            .getColumnIndexOrThrow("mallId")));
                    mService_Job.mallName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("mallName")));
                    mService_Job.type = (cursor.getString(cursor
                            .getColumnIndexOrThrow("serviceType")));

                    mService_Jobs.add(mService_Job);
                } while (cursor.moveToNext());
                return mService_Jobs;

            } else
                return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns the json of services posted by one creator with one type. The creator id loses its
     * fraction, as in addPostedServices, and type is compared exactly as passed.
     */
    public ArrayList<String> getMyServices(String id, String type) {

        String query = "SELECT * FROM TABLE_POSTED_SERVICES WHERE id = '" + removeDot(id + "")
                + "' AND type = '" + type + "'";

        Cursor cursor = null;
        try {
            cursor = myDB.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                ArrayList<String> jsonStrings = new ArrayList<String>();
                String finalString = new String();
                do {
                    finalString = cursor.getString(cursor
                            .getColumnIndexOrThrow("json"));
                    jsonStrings.add(finalString);
                } while (cursor.moveToNext());
                return jsonStrings;
            } else
                return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Rebuilds every form field that addServiceFields stored for one service id and type. The
     * field's own id comes from field_id, and allowedValuesResults is parsed from its JSON text
     * back into a map.
     */
    public ArrayList<ServiceType.Fields> getServiceFields(String serviceId, String serviceType) {
        ServiceType serv_Type = new ServiceType();
        ServiceType.Fields serv_Field;
        String query;
        Cursor cursor = null;
        try {
            serviceType = serviceType != null && serviceType.contains("'") ? serviceType.replace("'", "''") : serviceType;
            query = "SELECT * FROM TABLE_SERVICE_FIELD WHERE id = '" + removeDot(serviceId + "")
                    + "' AND serviceType = '" + serviceType + "'";

            cursor = myDB.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                ArrayList<ServiceType.Fields> mService_Fields = new ArrayList<ServiceType.Fields>();
                do {
                    serv_Field = serv_Type.new Fields();
                    serv_Field.addMore = (cursor.getString(cursor
                            .getColumnIndexOrThrow("addMore")));
                    serv_Field.allowedValues = (cursor.getString(cursor
                            .getColumnIndexOrThrow("allowedValues")));
                    serv_Field.dependentFields = (cursor.getString(cursor
                            .getColumnIndexOrThrow("dependentFields")));
                    serv_Field.groupName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("groupName")));
                    serv_Field.incrementalSearch = (cursor.getString(cursor
                            .getColumnIndexOrThrow("incrementalSearch")));
                    serv_Field.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("field_id")));
                    serv_Field.mask = (cursor.getString(cursor
                            .getColumnIndexOrThrow("mask")));
                    serv_Field.mandatory = (cursor.getString(cursor
                            .getColumnIndexOrThrow("mandatory")));
                    serv_Field.multiselect = (cursor.getString(cursor
                            .getColumnIndexOrThrow("multiselect")));
                    serv_Field.name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Name")));
                    serv_Field.propgateValueToSubFormFields = (cursor.getString(cursor
                            .getColumnIndexOrThrow("propgateValueToSubFormFields")));
                    serv_Field.type = (cursor.getString(cursor
                            .getColumnIndexOrThrow("type")));
                    // Values inside this map follow Gson's defaults, so any numbers come back as
                    // Double.
                    serv_Field.allowedValuesResults = gson.fromJson(cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("allowedValuesResults")),
                            hashMapType);

                    mService_Fields.add(serv_Field);
                } while (cursor.moveToNext());
                return mService_Fields;

            } else
                return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * Finds a service category id by exact name. The name is bound as a parameter, so apostrophes
     * need no escaping. The last matching row wins.
     */
    public String getServiceCateId(String nameServiceCate) {

        String query = "SELECT * FROM TABLE_SERVICE_CATEGORIES WHERE Name=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{nameServiceCate});
        try {
            String id = null;
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getString(cursor
                            .getColumnIndexOrThrow("id"));

                } while (cursor.moveToNext());

                return id;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns one service category by id, compared after removeDot, or null when there is none.
     */
    public ServiceCategories.ServiceCateJobs getParticularServiceCategory(String id) {
        String query = "SELECT * FROM TABLE_SERVICE_CATEGORIES WHERE id='" + removeDot(id + "") + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            ServiceCategories.ServiceCateJobs servicCateJob = null;
            if (cursor.moveToFirst()) {
                ServiceCategories serviCate = new ServiceCategories();
                servicCateJob = serviCate.new ServiceCateJobs();
                do {

                    servicCateJob.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    servicCateJob.createdByFullName = (cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("createdByFullName")));
                    servicCateJob.isSubType = (cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("isSubType")));
                    servicCateJob.Image_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Image_Name")));
                    servicCateJob.Image_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Image_URL")));
                    servicCateJob.IsSpecialService = (cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("isSpecial")));
                    servicCateJob.createdById = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdById")));
                    servicCateJob.GroupName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("groupName")));
                    servicCateJob.Description = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Description")));
                    servicCateJob.ItemCode = (cursor.getString(cursor
                            .getColumnIndexOrThrow("ItemCode")));
                    servicCateJob.Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Name")));
                    servicCateJob.publicURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("publicURL")));

                } while (cursor.moveToNext());

                return servicCateJob;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns a mall's service categories, optionally for one store. The LIKE '%(id)%' pattern
     * puts brackets around the id, so store 5 matches "Main(5)" but not "Main(15)". The
     * basedOnStore resource turns the store filter off when it is not "true".
     */
    public ArrayList<ServiceCategories.ServiceCateJobs> getServiceCategories(String mallId, String storeId) {

        String query = null;

        if (!Utils.getString(mContext, R.string.basedOnStore).equalsIgnoreCase("true"))
            storeId = null;

        if (storeId != null)
            query = "SELECT * FROM TABLE_SERVICE_CATEGORIES WHERE createdById='" +
                    removeDot(mallId+"") + "' AND " + "storeId LIKE '%(" + removeDot(storeId + "") + ")%'";
        else
            query = "SELECT * FROM TABLE_SERVICE_CATEGORIES WHERE createdById='" +
                    removeDot(mallId+"") + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                ArrayList<ServiceCategories.ServiceCateJobs> serviceCateJobs = new ArrayList<ServiceCategories.ServiceCateJobs>();
                ServiceCategories serviCate = new ServiceCategories();
                ServiceCategories.ServiceCateJobs serviceCateJob;
                do {

                    serviceCateJob = serviCate.new ServiceCateJobs();
                    serviceCateJob.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    serviceCateJob.createdByFullName = (cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("createdByFullName")));
                    serviceCateJob.isSubType = (cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("isSubType")));
                    serviceCateJob.Image_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Image_Name")));
                    serviceCateJob.Image_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Image_URL")));
                    serviceCateJob.IsSpecialService = (cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("isSpecial")));
                    serviceCateJob.createdById = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdById")));
                    serviceCateJob.GroupName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("groupName")));
                    serviceCateJob.Description = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Description")));
                    serviceCateJob.ItemCode = (cursor.getString(cursor
                            .getColumnIndexOrThrow("ItemCode")));
                    serviceCateJob.Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Name")));
                    serviceCateJob.publicURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("publicURL")));

                    serviceCateJobs.add(serviceCateJob);
                } while (cursor.moveToNext());

                return serviceCateJobs;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the user stored for this api value, taken from the last matching row, or null when
     * there is none.
     */
    public UserDetails get_UserDeatials(String api) {
        Cursor cursor = null;
        UserDetails UserDet;
        String query = "SELECT * FROM TABLE_USER_DETAILS WHERE api = '" + api + "'";
        try {
            cursor = myDB.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                UserDet = new UserDetails();
                do {
                    UserDet.email = cursor.getString(cursor
                            .getColumnIndexOrThrow("email"));
                    UserDet.fullname = cursor.getString(cursor
                            .getColumnIndexOrThrow("full_name"));
                    UserDet.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    UserDet.website = (cursor.getString(cursor
                            .getColumnIndexOrThrow("website")));

                } while (cursor.moveToNext());


            } else
                return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return UserDet;
    }

    /**
     * Returns the push credentials from the last row of the table, or null when it is empty.
     * PlushDetails is an inner class of Mall, hence new Mall().new PlushDetails().
     */
    public Mall.PlushDetails get_PlushDeatials()
    {
        Cursor cursor = null;
        Mall.PlushDetails PlushDet;
        String query = "SELECT * FROM TABLE_PUSH_DETAILS";
        try {
            cursor = myDB.rawQuery(query, null);
            PlushDet = new Mall().new PlushDetails();
            if (cursor.moveToFirst()) {
                do {
                    PlushDet.Authorization = cursor.getString(cursor
                            .getColumnIndexOrThrow("Authorization"));
                    PlushDet.plush_email = cursor.getString(cursor
                            .getColumnIndexOrThrow("plush_email"));
                    PlushDet.plush_key = cursor.getString(cursor
                            .getColumnIndexOrThrow("plush_key"));
                    PlushDet.plush_master_secret = cursor.getString(cursor
                            .getColumnIndexOrThrow("plush_master_secret"));
                    PlushDet.plush_pwd = cursor.getString(cursor
                            .getColumnIndexOrThrow("plush_pwd"));
                    PlushDet.plush_secret = cursor.getString(cursor
                            .getColumnIndexOrThrow("plush_secret"));

                } while (cursor.moveToNext());


            } else
                return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return PlushDet;
    }

    /**
     * Lists the attachments filed under a store id. removeDot returns null unchanged, so a null id
     * makes the query compare against the text "null".
     */
    public ArrayList<Attachments> getAttachments(String id) {
        Cursor cursor = null;
        String query = "SELECT * FROM TABLE_ATTACHMENT WHERE store_Id = '" + removeDot(id) + "'";

        try {
            cursor = myDB.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                ArrayList<Attachments> prod_Attachments = new ArrayList<Attachments>();
                Attachments prod_Attachment;
                do {
                    prod_Attachment = new Attachments();
                    prod_Attachment.Image_Name = cursor.getString(cursor
                            .getColumnIndexOrThrow("Image_Name"));
                    prod_Attachment.URL = cursor.getString(cursor
                            .getColumnIndexOrThrow("URL"));
                    prod_Attachment.isCoverImage = cursor.getString(cursor
                            .getColumnIndexOrThrow("isCoverImage"));
                    prod_Attachment.albumName = cursor.getString(cursor
                            .getColumnIndexOrThrow("AlbumName"));
                    prod_Attachment.mmType = cursor.getString(cursor
                            .getColumnIndexOrThrow("MMtype"));
                    prod_Attachment.isBannerImage = cursor.getString(cursor
                            .getColumnIndexOrThrow("isBannerImage"));
                    prod_Attachments.add(prod_Attachment);
                } while (cursor.moveToNext());

                return prod_Attachments;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();

        }
        return null;
    }

    /**
     * Returns the json of every notification of one type for one mall. Apostrophes in the type are
     * doubled, and the mall id loses its fraction.
     */
    public ArrayList<String> getNotifications(String name, String storeId, String mallId) {
        name = name != null && name.contains("'") ? name.replace("'", "''") : name;
        String myQuery;
        if (storeId != null)
            myQuery = "SELECT * FROM TableNotifications WHERE type = '" + name +
                    "' AND createdById = '" + removeDot(mallId+"") + "'";
        else
            myQuery = "SELECT * FROM TableNotifications WHERE type = '" + name +
                    "' AND createdById = '" + removeDot(mallId+"") + "'";

        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            ArrayList<String> jsons = null;
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {

                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));

                    jsons.add(finaljson);
                } while (cursor.moveToNext());

                return jsons;

            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null)
                cursor.close();

        }
        return null;
    }

    /**
     * Cuts a string at its last dot and keeps what comes before. Gson gives JSON numbers as
     * doubles, so an id 4567 arrives as "4567.0" and comes back as "4567"; "1.2.3" becomes "1.2".
     * Text without a dot, and null, come back unchanged. Applying it on both the write and the
     * read side keeps stored keys and lookups in the same form.
     */
    public String removeDot(String id) {
        if (id != null && id.contains(".")) {
            int index = id.lastIndexOf(".");
            id = id.substring(0, index);
        }
        return id;
    }

    /**
     * Returns the storeId of the last notification of this type, or null when there is none.
     */
    public String getOfferTypeStoreId(String name) {
        name = name != null && name.contains("'") ? name.replace("'", "''") : name;
        String query = "SELECT * FROM TableNotifications WHERE type = '" + name + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String storeId = new String();
            if (cursor.moveToFirst()) {
                do {
                    storeId = cursor.getString(cursor
                            .getColumnIndexOrThrow("storeId"));
                } while (cursor.moveToNext());

                return storeId;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();

        }
        return null;
    }

    /**
     * Returns a product's json by id. Apostrophes are doubled before removeDot runs, and the last
     * matching row wins.
     */
    public String getSharedProducts(String id) {
        id = id != null && id.contains("'") ? id.replace("'", "''") : id;
        String query = "SELECT * FROM TABLE_PRODUCTS WHERE id = '" + removeDot(id + "") + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String json = new String();
            if (cursor.moveToFirst()) {
                do {
                    json = cursor.getString(cursor
                            .getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());

                return json;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns a notification's json by id after removeDot, or null when none matches.
     */
    public String getSharedOffers(String id) {
        String query = "SELECT * FROM TableNotifications WHERE id = '" + removeDot(id + "") + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String json = new String();
            if (cursor.moveToFirst()) {
                do {
                    json = cursor.getString(cursor
                            .getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());

                return json;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the storeId of the last product of this type, or null when the type has no products.
     */
    public String getProductsStoreId(String type) {
        type = type != null && type.contains("'") ? type.replace("'", "''") : type;
        String query = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + type + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String storeId = new String();
            if (cursor.moveToFirst()) {
                do {
                    storeId = cursor.getString(cursor
                            .getColumnIndexOrThrow("storeId"));
                } while (cursor.moveToNext());

                return storeId;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the sub-category id of the last product of this type, or null when the type has no
     * products.
     */
    public String getProductsSubCateNameId(String type) {
        type = type != null && type.contains("'") ? type.replace("'", "''") : type;
        String query = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + type + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String sub_cat_nameId = new String();
            if (cursor.moveToFirst()) {
                do {
                    sub_cat_nameId = cursor.getString(cursor
                            .getColumnIndexOrThrow("subCateNameId"));
                } while (cursor.moveToNext());

                return sub_cat_nameId;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * True when any product row with this ItemCode has addToCart equal to "cart", ignoring case;
     * the loop stops at the first such row. No match, or a missing addToCart column, gives false.
     */
    public boolean isCart(String ItemCode) {
        String myQuery = "SELECT * FROM TABLE_PRODUCTS WHERE ItemCode = '" + ItemCode + "'";
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            boolean addToCart = false;
            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getString(cursor.getColumnIndexOrThrow("addToCart")) != null && cursor.getString(cursor.getColumnIndexOrThrow("addToCart")).equalsIgnoreCase("cart")) {
                        addToCart = true;
                        break;
                    }

                } while (cursor.moveToNext());
            }
            return addToCart;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return false;
    }

    /**
     * Returns the json of cart products whose PRODUCT_TYPE is 'Product'; get_CartProductsService
     * does the same for 'Service'. An empty cart gives null.
     */
    public ArrayList<String> get_CartProducts() {
        String myQuery = "SELECT * FROM TABLE_PRODUCTS WHERE addToCart = 'cart' AND PRODUCT_TYPE = 'Product'";
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            ArrayList<String> jsons = null;
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {

                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);

                } while (cursor.moveToNext());

                return jsons;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null)
                cursor.close();

        }
        return null;
    }

    /**
     * Service counterpart of get_CartProducts: same cart flag, PRODUCT_TYPE 'Service'.
     */
    public ArrayList<String> get_CartProductsService() {
        String myQuery = "SELECT * FROM TABLE_PRODUCTS WHERE addToCart = 'cart' AND PRODUCT_TYPE = 'Service'";
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            ArrayList<String> jsons = null;
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {

                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);

                } while (cursor.moveToNext());

                return jsons;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null)
                cursor.close();

        }
        return null;
    }

    /**
     * Returns the orders of one creator whose Name equals type. addOrders fills Name from
     * jobTypeName, so type is the order's job type name, not its orderNumber.
     */
    public ArrayList<String> getOrders(String createdById, String type) {
        String myQuery = null;
        if (createdById != null)
            myQuery = "SELECT * FROM TABLE_ORDERS WHERE createdById = '" +
                    removeDot(createdById+"") + "' AND Name = '" + type + "'";

        Cursor cursor = myDB.rawQuery(myQuery, null);

        try {
            ArrayList<String> jsons = null;
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {

                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);

                } while (cursor.moveToNext());

                return jsons;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null)
                cursor.close();

        }
        return null;
    }

    /**
     * Returns PRODUCT_FINALMRP for the product whose ItemCode matches after removeDot. addProducts
     * does not write this column.
     */
    public String getProductFinalMRP(String itemcode) {
        String query = null;
        if (itemcode != null)
            query = "SELECT * FROM TABLE_PRODUCTS WHERE ItemCode = '" + removeDot(itemcode+"") + "'";

        Cursor cursor = myDB.rawQuery(query, null);

        try {
            String finalMRP = null;
            if (cursor.moveToFirst()) {
                do {

                    finalMRP = cursor.getString(cursor.getColumnIndexOrThrow("PRODUCT_FINALMRP"));

                } while (cursor.moveToNext());

                return finalMRP;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null)
                cursor.close();

        }
        return null;
    }

    /**
     * Applies several column changes to rows whose key column equals jobName after removeDot. The
     * key is written inside quotes in the WHERE text rather than bound, and the number of changed
     * rows is only logged.
     */
    public void updateMultipleColumns(String table, ContentValues contentValues, String id_col, String jobName) {
        int count = myDB.update(table, contentValues,
                removeDot(id_col + "") + "='" + removeDot(jobName) + "'", null);
        Log.v("tag", "updateCount>>>>>" + count);
    }

    /**
     * For each service in the cart, returns a map of its final price, name and variant, read
     * straight from the columns rather than from json.
     */
    public ArrayList<HashMap<String, String>> getCartValues() {
        String myQuery = "SELECT * FROM TABLE_PRODUCTS WHERE addToCart = 'cart' AND PRODUCT_TYPE = 'Service'";
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            ArrayList<HashMap<String, String>> jsons = null;
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<HashMap<String, String>>();
                do {

                    HashMap<String, String> productValues = new HashMap<String, String>();

                    productValues.put("PRODUCT_FINALMRP", cursor.getString(cursor.getColumnIndexOrThrow
                            ("PRODUCT_FINALMRP")));
                    productValues.put("Name", cursor.getString(cursor.getColumnIndexOrThrow("Name")));
                    productValues.put("variant", cursor.getString(cursor.getColumnIndexOrThrow("variant")));
                    jsons.add(productValues);

                } while (cursor.moveToNext());

                return jsons;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null)
                cursor.close();

        }
        return null;
    }

    /**
     * Finds other products of the same type that share a category id. Rows are filtered in Java:
     * the product whose ItemCode equals ItemCode is skipped, and a row is kept only if its
     * category_propertyName value contains "(" + category_propertyValue + ")". Property
     * "SubCategoryType" with value "42" keeps "Shoes(42)". Returns null when the type has no rows,
     * and an empty list when rows exist but none qualify.
     */
    public ArrayList<String> getSuggestedProducts(String type, String ItemCode,
                                                  String category_propertyName, String category_propertyValue) {

        type = type != null && type.contains("'") ? type.replace("'", "''") : type;
        category_propertyName = category_propertyName != null && category_propertyName.contains("'") ? category_propertyName
                .replace("'", "''") : category_propertyName;

        String query = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + type + "'";

        System.out.println(query);
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            ArrayList<String> jsons = null;
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {
                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    // getName returns "" for a missing or unreadable key. A product without the
                    // property is dropped, and one without ItemCode is kept unless ItemCode is "".
                    if (!getName("ItemCode", finaljson).equalsIgnoreCase(ItemCode))
                        if (getName(category_propertyName, finaljson).contains("(" + category_propertyValue + ")"))
                            jsons.add(finaljson);
                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;

    }

    /**
     * Builds the product query in steps: type always, then storeId as a substring LIKE, then an
     * exact sub-category id. Here storeId is matched as a plain substring, without the brackets
     * used in getProductCategories and getServiceCategories. The basedOnStore resource turns the
     * store filter off when it is not "true".
     */
    public ArrayList<String> getProducts(String type, String storeId, String subCate_Name_Id) {
        type = type != null && type.contains("'") ? type.replace("'", "''") : type;
        subCate_Name_Id = subCate_Name_Id != null && subCate_Name_Id.contains("'") ? subCate_Name_Id.replace("'", "''") : subCate_Name_Id;

        if (!Utils.getString(mContext, R.string.basedOnStore).equalsIgnoreCase("true"))
            storeId = null;

        String query;
        query = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + type + "'";

        if (storeId != null) {
            query = query + " AND storeId LIKE '%" + removeDot(storeId) + "%'";
        }

        if (subCate_Name_Id != null) {
            query = query + " AND subCateNameId = '" + subCate_Name_Id + "'";
        }

        // When all three filters are null, the whole table is selected instead.
        if (type == null && storeId == null && subCate_Name_Id == null) {
            query = "SELECT * FROM TABLE_PRODUCTS";
        }

        System.out.println(query);
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            ArrayList<String> jsons = null;
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {
                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);
                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    /**
     * Returns the json of products of one type whose id is among ids. One ? placeholder is made
     * per id, so three ids give "id in (?,?,?)". The ids are bound and must be in the stored
     * whole-number form. No match gives an empty list rather than null.
     */
    public ArrayList<String> getProductsWithId(String type, String[] ids) {
        type = type != null && type.contains("'") ? type.replace("'", "''") : type;

        String query;
        query = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + type + "' AND id in ("
                + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")";

        Log.e("Product with itemcode query", "" + query);
        ArrayList<String> jsons = new ArrayList<String>();
        Cursor cursor = myDB.rawQuery(query, ids);

        try {
            if (cursor.moveToFirst()) {
                String finaljson;
                do {
                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);
                } while (cursor.moveToNext());

            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return jsons;
    }

    /**
     * Returns events whose jobId contains "(" + id + ")". Tab 31 matches "Events(31)" but not
     * "Events(131)", because the brackets anchor the id.
     */
    public ArrayList<String> getEvents(String tab_name) {

        String query = null;
        if (tab_name != null)
            query = "SELECT * FROM TableEvents WHERE jobId LIKE '%(" + removeDot(tab_name + "") + ")%'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {

            if (cursor.moveToFirst()) {
                ArrayList<String> jsons = new ArrayList<String>();
                String finaljson;
                do {
                    finaljson = cursor.getString(cursor
                            .getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);
                } while (cursor.moveToNext());
                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Parses a JSON string with hashMapType and returns one key's value as text. "id" is read as a
     * Double, so 7 gives "7.0" and a missing id gives "null". Other keys are cast to String. A
     * missing, null or non-string value, and bad JSON, all give "".
     */
    public String getName(String name, String json) {
        String value = "";
        try {
            HashMap<String, Object> hashmap = gson.fromJson(json, hashMapType);
            if (name.equals("id")) {
                value = (Double) hashmap.get(name) + "";
            } else
                value = (String) hashmap.get(name);

            if (value == null || value.equals("")) {
                value = "";
            }
            return value;
        } catch (Exception e) {

            return "";
        }

    }

    /**
     * Returns Name from any table with id and Name columns, for the row whose id matches after
     * apostrophes are doubled and removeDot is applied. The table name goes into the SQL text
     * unchanged.
     */
    public String getNamefromId(String id, String tableName) {
        String safeFormattedString = id;
        // A null id stays null, and null + "" then compares against the text "null".
        safeFormattedString = id == null || (!id.contains("'")) ? id : id.replace("'", "''");

        String query = "SELECT * FROM " + tableName + " WHERE id = '" + removeDot(safeFormattedString + "") + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String name = null;
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(cursor
                            .getColumnIndexOrThrow("Name"));
                } while (cursor.moveToNext());

                return name;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the json of the notification with this type and id. Both values have their
     * apostrophes doubled, and the id loses its fraction.
     */
    public String get_ParticularOffer(String type, String id) {
        String query = null;
        type = type != null && type.contains("'") ? type.replace("'", "''") : type;
        id = id != null && id.contains("'") ? id.replace("'", "''") : id;

        query = "SELECT * FROM TableNotifications WHERE type = '" + type +
                "' AND id = '" + removeDot(id) + "'";

        Cursor cursor = myDB.rawQuery(query, null);

        try {
            String finalProduct = null;
            if (cursor.moveToFirst()) {

                do {

                    finalProduct = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());

                return finalProduct;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the type column of a row whose id contains the given id, so "3" can also hit "13" or
     * "300"; the last such row wins. Apostrophes are doubled only when both arguments are
     * non-null.
     */
    public String getShareItemType(String tableName, String id) {

        String safeFormattedString = id;
        String safeTableName = tableName;

        if (tableName != null && id != null) {
            safeTableName = tableName.contains("'") ? tableName.replace("'", "''") : tableName;
            safeFormattedString = id.contains("'") ? id.replace("'", "''") : id;
        }

        String query = "SELECT * FROM " + safeTableName + " WHERE id LIKE '%" + removeDot(safeFormattedString + "") + "%'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String type = null;
            if (cursor.moveToFirst()) {
                do {

                    type = cursor.getString(cursor
                            .getColumnIndexOrThrow("type"));

                } while (cursor.moveToNext());

                return type;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns a product's json by id after apostrophes are doubled and removeDot is applied, or
     * null when none matches.
     */
    public String getParticularProduct(String id) {

        String safeFormattedString = id;
        safeFormattedString = id == null || (!id.contains("'")) ? id : id.replace("'", "''");

        String query = "SELECT * FROM TABLE_PRODUCTS WHERE id = '" + removeDot(safeFormattedString + "") + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String finalProduct = null;
            if (cursor.moveToFirst()) {
                do {
                    finalProduct = cursor.getString(cursor
                            .getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());

                return finalProduct;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Reads one key from a product's stored json. The key must hold a JSON string: a number comes
     * back as a Double, and the cast then throws ClassCastException to the caller. A row with NULL
     * json leaves the value null.
     */
    public String getParticularProductValue(String id, String name) {

        String safeFormattedString = id;
        safeFormattedString = id == null || (!id.contains("'")) ? id : id
                .replace("'", "''");

        String query = "SELECT * FROM TABLE_PRODUCTS WHERE id = '" + removeDot(safeFormattedString + "") + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String value = null;
            if (cursor.moveToFirst()) {
                do {
                    String finalProduct = cursor.getString(cursor
                            .getColumnIndexOrThrow("json"));

                    if (finalProduct != null) {
                        HashMap<String, Object> mFinalJobHashMap = gson
                                .fromJson(finalProduct, hashMapType);
                        if (mFinalJobHashMap != null) {
                            value = (String) mFinalJobHashMap.get(name);
                        }

                    }
                } while (cursor.moveToNext());

                return value;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns a notification's json by id, with apostrophes doubled and the fraction removed; the
     * last matching row wins.
     */
    public String getParticularNotification(String id) {

        String safeFormattedString = id;
        safeFormattedString = id == null || (!id.contains("'")) ? id : id.replace("'", "''");

        String query = "SELECT * FROM TableNotifications WHERE id = '" + removeDot(safeFormattedString + "") + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String finaljson = null;
            if (cursor.moveToFirst()) {
                do {
                    finaljson = cursor.getString(cursor
                            .getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());

                return finaljson;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the comment one user posted on one job, or null when there is none. The fields come
     * from the last matching row and are copied into one JobComments object created up front.
     */
    public JobComments getParticularRating(String id, String postedId) {

        String query;
        JobComments jobComment = new JobComments();
        query = "SELECT * FROM TABLE_RATINGS WHERE jobId='" + id + "' AND postedId='" + postedId + "'";

        Cursor cursor = myDB.rawQuery(query, null);

        try {

            if (cursor.moveToFirst()) {

                do {

                    jobComment.postedBy_Id = cursor.getString(cursor
                            .getColumnIndexOrThrow("postedId"));
                    jobComment.postedBy_Name = cursor.getString(cursor
                            .getColumnIndexOrThrow("userName"));
                    jobComment.time = cursor.getString(cursor
                            .getColumnIndexOrThrow("time"));
                    jobComment.comment = cursor.getString(cursor
                            .getColumnIndexOrThrow("Description"));
                    jobComment.rating = cursor.getString(cursor
                            .getColumnIndexOrThrow("UserRatingValue"));
                    jobComment.disabled = cursor.getString(cursor
                            .getColumnIndexOrThrow("disabled"));
                    jobComment.Job_Id = cursor.getString(cursor
                            .getColumnIndexOrThrow("jobId"));
                    jobComment.commentId = cursor.getString(cursor
                            .getColumnIndexOrThrow("id"));
                    jobComment.logo = cursor.getString(cursor
                            .getColumnIndexOrThrow("logo"));
                } while (cursor.moveToNext());

                return jobComment;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns every comment on a job, in query order. The list created up front is returned only
     * when at least one row exists; otherwise the result is null.
     */
    public ArrayList<JobComments> getRatingValues(String jobId) {
        ArrayList<JobComments> jobComments = new ArrayList<JobComments>();
        String query;
        query = "SELECT * FROM TABLE_RATINGS WHERE jobId='" + jobId + "'";

        Cursor cursor = myDB.rawQuery(query, null);

        try {

            if (cursor.moveToFirst()) {

                do {
                    JobComments jobComment = new JobComments();
                    jobComment.postedBy_Id = cursor.getString(cursor
                            .getColumnIndexOrThrow("postedId"));
                    jobComment.postedBy_Name = cursor.getString(cursor
                            .getColumnIndexOrThrow("userName"));
                    jobComment.time = cursor.getString(cursor
                            .getColumnIndexOrThrow("time"));
                    jobComment.comment = cursor.getString(cursor
                            .getColumnIndexOrThrow("Description"));
                    jobComment.rating = cursor.getString(cursor
                            .getColumnIndexOrThrow("UserRatingValue"));
                    jobComment.disabled = cursor.getString(cursor
                            .getColumnIndexOrThrow("disabled"));
                    jobComment.Job_Id = cursor.getString(cursor
                            .getColumnIndexOrThrow("jobId"));
                    jobComment.commentId = cursor.getString(cursor
                            .getColumnIndexOrThrow("id"));
                    jobComment.logo = cursor.getString(cursor
                            .getColumnIndexOrThrow("logo"));
                    jobComments.add(jobComment);
                } while (cursor.moveToNext());

                return jobComments;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Lists malls, optionally filtered on a column by exact match or substring LIKE; column and
     * value go into the SQL text unescaped. A new Mall is made for each row only to host the inner
     * MallJob. isRecent and isFavorate are read here but not written by addAllMalls.
     */
    public ArrayList<Mall.MallJob> getAllMalls(String column, String value, boolean like) {

        ArrayList<Mall.MallJob> allMallsList = new ArrayList<Mall.MallJob>();

        String query;
        query = "SELECT * FROM TABLE_ALLMALLS";

        if (column != null && value != null) {
            if (like)
                query = query + " WHERE " + column + " LIKE '%" + value + "%'";
            else
                query = query + " WHERE " + column + "='" + value + "'";
        }

        Cursor cursor = myDB.rawQuery(query, null);

        try {

            if (cursor.moveToFirst()) {

                do {
                    Mall.MallJob mallJob;
                    Mall all_Malls = new Mall();

                    mallJob = all_Malls.new MallJob();
                    mallJob.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    mallJob.mobile = (cursor.getString(cursor
                            .getColumnIndexOrThrow("mobile")));
                    mallJob.Facebookinfo = (cursor.getString(cursor
                            .getColumnIndexOrThrow("fbInfo")));
                    mallJob.locality = (cursor.getString(cursor
                            .getColumnIndexOrThrow("locality")));
                    mallJob.mainCategory = (cursor.getString(cursor
                            .getColumnIndexOrThrow("mainCategory")));
                    mallJob.Twitterinfo = (cursor.getString(cursor
                            .getColumnIndexOrThrow("twitterInfo")));
                    mallJob.defaultStoreId = (cursor.getString(cursor
                            .getColumnIndexOrThrow("defaultStoreId")));
                    mallJob.email = (cursor.getString(cursor
                            .getColumnIndexOrThrow("email")));
                    mallJob.name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Name")));
                    mallJob.reference = (cursor.getString(cursor
                            .getColumnIndexOrThrow("reference")));
                    mallJob.description = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Description")));
                    mallJob.logo = (cursor.getString(cursor
                            .getColumnIndexOrThrow("logo")));
                    mallJob.publicURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("publicURL")));
                    mallJob.offersCount = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Offerscount")));
                    mallJob.productsCount = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Productcount")));
                    mallJob.FacebookPageLink = (cursor.getString(cursor
                            .getColumnIndexOrThrow("FBPagelink")));
                    mallJob.storesCount = (cursor.getString(cursor
                            .getColumnIndexOrThrow("storesCount")));
                    mallJob.currencyType = (cursor.getString(cursor
                            .getColumnIndexOrThrow("currencyType")));
                    mallJob.languageCode = (cursor.getString(cursor
                            .getColumnIndexOrThrow("languageCode")));
                    mallJob.languageName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("languageName")));
                    mallJob.promotionURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("promotionURL")));
                    mallJob.promotionURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("promotionURL")));
                    mallJob.Cover_Image = (cursor.getString(cursor
                            .getColumnIndexOrThrow("cover_Image")));
                    mallJob.formatted_address = (cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("formatted_address")));
                    mallJob.rating = (cursor.getString(cursor
                            .getColumnIndexOrThrow("rating")));
                    mallJob.icon = (cursor.getString(cursor
                            .getColumnIndexOrThrow("icon")));
                    mallJob.latitude = (cursor.getString(cursor
                            .getColumnIndexOrThrow("latitude")));
                    mallJob.longitude = (cursor.getString(cursor
                            .getColumnIndexOrThrow("longitude")));
                    mallJob.isRegistered = (cursor.getString(cursor
                            .getColumnIndexOrThrow("isRegistered")));
                    mallJob.isRecent = (cursor.getString(cursor
                            .getColumnIndexOrThrow("isRecent")));
                    mallJob.isFavorate = (cursor.getString(cursor
                            .getColumnIndexOrThrow("isFavorate")));
                    mallJob.category = (cursor.getString(cursor
                            .getColumnIndexOrThrow("category")));
                    allMallsList.add(mallJob);
                } while (cursor.moveToNext());

                return allMallsList;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns one mall by id after removeDot. It fills only some of the fields that getAllMalls
     * reads; locality, address, coordinates, rating, icon and the flags are left unset.
     */
    public Mall.MallJob getParticularMall(String id) {

        String query = null;
        if (id != null)
            query = "SELECT * FROM TABLE_ALLMALLS WHERE id='" + removeDot(id) + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        Mall.MallJob mallJob;
        try {
            if (cursor.moveToFirst()) {
                Mall all_Malls = new Mall();
                mallJob = all_Malls.new MallJob();
                do {

                    mallJob.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    mallJob.mobile = (cursor.getString(cursor
                            .getColumnIndexOrThrow("mobile")));
                    mallJob.Facebookinfo = (cursor.getString(cursor
                            .getColumnIndexOrThrow("fbInfo")));
                    mallJob.Twitterinfo = (cursor.getString(cursor
                            .getColumnIndexOrThrow("twitterInfo")));
                    mallJob.mainCategory = (cursor.getString(cursor
                            .getColumnIndexOrThrow("mainCategory")));
                    mallJob.defaultStoreId = (cursor.getString(cursor
                            .getColumnIndexOrThrow("defaultStoreId")));
                    mallJob.email = (cursor.getString(cursor
                            .getColumnIndexOrThrow("email")));
                    mallJob.name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Name")));
                    mallJob.description = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Description")));
                    mallJob.logo = (cursor.getString(cursor
                            .getColumnIndexOrThrow("logo")));
                    mallJob.publicURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("publicURL")));
                    mallJob.offersCount = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Offerscount")));
                    mallJob.productsCount = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Productcount")));
                    mallJob.FacebookPageLink = (cursor.getString(cursor
                            .getColumnIndexOrThrow("FBPagelink")));
                    mallJob.storesCount = (cursor.getString(cursor
                            .getColumnIndexOrThrow("storesCount")));
                    mallJob.currencyType = (cursor.getString(cursor
                            .getColumnIndexOrThrow("currencyType")));
                    mallJob.languageCode = (cursor.getString(cursor
                            .getColumnIndexOrThrow("languageCode")));
                    mallJob.languageName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("languageName")));
                    mallJob.promotionURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("promotionURL")));

                } while (cursor.moveToNext());

                return mallJob;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;

    }

    /**
     * Returns favourite notifications: of one type when name is given, or of every type when name
     * is null. A favourite row holds the text "favourite" in its favourite column.
     */
    public ArrayList<String> get_Offer_Favourite(String name) {

        String query;
        if (name != null)
            query = "SELECT * FROM TableNotifications WHERE type = '" + name + "' AND favourite='favourite'";
        else {
            query = "SELECT * FROM TableNotifications WHERE favourite='favourite'";
        }

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            ArrayList<String> jsons = null;
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {

                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);

                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the json of every product marked "favourite", or null when there are none.
     */
    public ArrayList<String> get_Favourites() {
        String query = "SELECT * FROM TABLE_PRODUCTS WHERE favourite='favourite'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            ArrayList<String> jsons = null;
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {

                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);

                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    /**
     * The argument is matched against the id column after removeDot, in any table that has id and
     * favourite columns. True when a matching row's favourite equals "favourite", ignoring case.
     */
    public boolean isFavourite(String itemCode, String tableName) {
        String myQuery = "SELECT * FROM " + tableName + " WHERE id = '" + removeDot(itemCode) + "'";
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            boolean fav = false;
            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getString(cursor.getColumnIndexOrThrow("favourite")) != null && cursor
                            .getString(cursor.getColumnIndexOrThrow("favourite"))
                            .equalsIgnoreCase("favourite")) {
                        fav = true;
                        break;
                    }

                } while (cursor.moveToNext());
            }
            return fav;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return false;
    }

    /**
     * Returns the json of every store marked "favourite", or null when there are none.
     */
    public ArrayList<String> getFavouriteStores() {
        String query = "SELECT * FROM TABLE_STORES WHERE favourite='favourite'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            ArrayList<String> jsons = null;
            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                do {

                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);

                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the json column of the last product category whose isDefault equals
     * OnGoConstants.Yes. No match, or a table without a json column, gives null.
     */
    public String getDefaultCategory() {

        String query;
        query = "SELECT * FROM TABLE_PRODUCT_CATEGORIES WHERE isDefault='" + OnGoConstants.Yes + "'";

        Cursor cursor = myDB.rawQuery(query, null);

        try {
            String finalHash = null;
            if (cursor.moveToFirst()) {

                do {
                    finalHash = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());
                return finalHash;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the type of the product with this id, which addProducts filled from the product's
     * jobTypeName.
     */
    public String get_FavouriteType(String id) {
        String query = "SELECT * FROM TABLE_PRODUCTS WHERE id='" + removeDot(id) + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String type = null;
            if (cursor.moveToFirst()) {
                do {

                    type = cursor.getString(cursor.getColumnIndexOrThrow("type"));

                } while (cursor.moveToNext());

                return type;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;

    }

    /**
     * Returns the type of the notification with this id, which addNotifications filled from
     * jobTypeName.
     */
    public String get_OfferFavouriteType(String id) {
        String query = "SELECT * FROM TableNotifications WHERE id='" + removeDot(id) + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String type = null;
            if (cursor.moveToFirst()) {
                do {

                    type = cursor.getString(cursor.getColumnIndexOrThrow("type"));

                } while (cursor.moveToNext());

                return type;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;

    }

    /**
     * Returns a notification's json by id after removeDot, like getSharedOffers.
     */
    public String getSelectedCampaigns(String shareid) {
        String query = "SELECT * FROM TableNotifications WHERE id='" + removeDot(shareid) + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            String json = null;
            if (cursor.moveToFirst()) {
                do {

                    json = cursor.getString(cursor.getColumnIndexOrThrow("json"));

                } while (cursor.moveToNext());

                return json;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;

    }

    /**
     * Rebuilds a mall's notification categories from the id, name, code and URL columns.
     * Description, CreatedON and JobTypeId are stored by addNotificationsCategories but not read
     * back here.
     */
    public ArrayList<NotificationCategories.Notification_Jobs> getNotificationCategories(String mall_id) {
        String query = "SELECT * FROM TABLE_NOTIFICATION_CATEGORIES WHERE createdById='" + removeDot(mall_id + "") + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                ArrayList<NotificationCategories.Notification_Jobs> jsons = new ArrayList<NotificationCategories.Notification_Jobs>();
                NotificationCategories notifi_cat = new NotificationCategories();
                NotificationCategories.Notification_Jobs notif_cat_job;
                do {

                    notif_cat_job = notifi_cat.new Notification_Jobs();
                    notif_cat_job.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    notif_cat_job.createdByFullName = (cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("createdByFullName")));
                    notif_cat_job.createdById = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdById")));
                    notif_cat_job.ItemCode = (cursor.getString(cursor
                            .getColumnIndexOrThrow("ItemCode")));
                    notif_cat_job.Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Name")));
                    notif_cat_job.publicURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("publicURL")));

                    jsons.add(notif_cat_job);
                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Rebuilds the name and url pairs stored by addWebLinks for one owner id, compared after
     * removeDot.
     */
    public ArrayList<WebLinks.WeblinksArray> getWebLinks(String mall_id) {
        String query = "SELECT * FROM TABLE_WEBLINKS WHERE createdById='" + removeDot(mall_id + "") + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                ArrayList<WebLinks.WeblinksArray> jsons = new ArrayList<WebLinks.WeblinksArray>();
                WebLinks webLinks = new WebLinks();
                WebLinks.WeblinksArray weblinksArray;
                do {

                    weblinksArray = webLinks.new WeblinksArray();
                    weblinksArray.name = (cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("webkeyname")));
                    weblinksArray.url = (cursor.getString(cursor
                            .getColumnIndexOrThrow("webkeyvalue")));
                    jsons.add(weblinksArray);
                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Rebuilds all of one creator's questions from TABLE_QUIZ in ascending seq_no order, including
     * the attachment names and URLs. is_bookmarked and result are read here but not written by
     * addAssessmentQuiz. PollName and SurveyType are not read here; getQuizWithSurveyType reads
     * them.
     */
    public ArrayList<Quiz.QaJobs> getQuiz(String mall_id) {
        String query = "SELECT * FROM TABLE_QUIZ WHERE createdById='" +
                removeDot(mall_id + "") + "' ORDER BY seq_no ASC";

        Log.e("QA QUERY : ", "" + query);

        Cursor cursor = myDB.rawQuery(query, null);
        Quiz quiz = new Quiz();
        try {
            if (cursor.moveToFirst()) {
                ArrayList<Quiz.QaJobs> jsons = new ArrayList<Quiz.QaJobs>();
                Quiz.QaJobs QuizJobs;
                do {

                    QuizJobs = quiz.new QaJobs();
                    QuizJobs.publicURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("publicURL")));
                    QuizJobs.Choice1 = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice1")));
                    QuizJobs.Choice2 = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice2")));
                    QuizJobs.Choice3 = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice3")));
                    QuizJobs.Choice4 = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice4")));
                    QuizJobs.Complexity = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Complexity")));
                    QuizJobs.CorrectAnswer = (cursor.getString(cursor
                            .getColumnIndexOrThrow("CorrectAnswer")));
                    QuizJobs.createdOn = (cursor.getString(cursor
                            .getColumnIndexOrThrow("CreatedOn")));
                    QuizJobs.QuizName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("QuizName")));
                    QuizJobs.Nature = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Nature")));
                    QuizJobs.Question = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Question_name")));
                    QuizJobs.QuestionID = (cursor.getString(cursor
                            .getColumnIndexOrThrow("QuestionID")));
                    QuizJobs.createdByFullName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdByFullName")));
                    QuizJobs.createdById = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdById")));
                    QuizJobs.PackageName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("PackageName")));
                    QuizJobs.Category_Mall = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Category_Mall")));
                    QuizJobs.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    QuizJobs.ItemCode = (cursor.getString(cursor
                            .getColumnIndexOrThrow("ItemCode")));
                    QuizJobs.Display_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Display_Name")));
                    QuizJobs.jobTypeId = (cursor.getString(cursor
                            .getColumnIndexOrThrow("QA_TEST_ID")));

                    // attachments
                    QuizJobs.Question_attachment_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Question_Attachment")));
                    QuizJobs.Choice1_attachment_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice1_name")));
                    QuizJobs.Choice1_attachment_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice1_Attachment")));
                    QuizJobs.Choice2_attachment_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice2_name")));
                    QuizJobs.Choice2_attachment_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice2_Attachment")));
                    QuizJobs.Choice3_attachment_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice3_name")));
                    QuizJobs.Choice3_attachment_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice3_Attachment")));
                    QuizJobs.Choice4_attachment_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice4_name")));
                    QuizJobs.Choice4_attachment_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice4_Attachment")));

                    QuizJobs.SeqNo = (cursor.getString(cursor
                            .getColumnIndexOrThrow("seq_no")));

                    QuizJobs.isAnswered = (cursor.getString(cursor
                            .getColumnIndexOrThrow("is_answered")));

                    QuizJobs.isBookmarked = (cursor.getString(cursor
                            .getColumnIndexOrThrow("is_bookmarked")));

                    QuizJobs.result = (cursor.getString(cursor
                            .getColumnIndexOrThrow("result")));

                    jsons.add(QuizJobs);
                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.d(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    /**
     * Same as getQuiz but limited to one SurveyType, and it also fills PollName and SurveyType.
     */
    public ArrayList<Quiz.QaJobs> getQuizWithSurveyType(String mall_id, String surveyType) {
        String query = "SELECT * FROM TABLE_QUIZ WHERE createdById='" +
                removeDot(mall_id + "") + "' AND SurveyType='" + surveyType + "' ORDER BY seq_no ASC";

        Log.e("QA QUERY : ", "" + query);

        Cursor cursor = myDB.rawQuery(query, null);
        Quiz quiz = new Quiz();
        try {
            if (cursor.moveToFirst()) {
                ArrayList<Quiz.QaJobs> jsons = new ArrayList<Quiz.QaJobs>();
                Quiz.QaJobs QuizJobs;
                do {

                    QuizJobs = quiz.new QaJobs();
                    QuizJobs.publicURL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("publicURL")));
                    QuizJobs.Choice1 = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice1")));
                    QuizJobs.Choice2 = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice2")));
                    QuizJobs.Choice3 = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice3")));
                    QuizJobs.Choice4 = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice4")));
                    QuizJobs.Complexity = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Complexity")));
                    QuizJobs.CorrectAnswer = (cursor.getString(cursor
                            .getColumnIndexOrThrow("CorrectAnswer")));
                    QuizJobs.createdOn = (cursor.getString(cursor
                            .getColumnIndexOrThrow("CreatedOn")));
                    QuizJobs.QuizName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("QuizName")));
                    QuizJobs.PollName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("PollName")));
                    QuizJobs.SurveyType = (cursor.getString(cursor
                            .getColumnIndexOrThrow("SurveyType")));
                    QuizJobs.Nature = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Nature")));
                    QuizJobs.Question = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Question_name")));
                    QuizJobs.QuestionID = (cursor.getString(cursor
                            .getColumnIndexOrThrow("QuestionID")));
                    QuizJobs.createdByFullName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdByFullName")));
                    QuizJobs.createdById = (cursor.getString(cursor
                            .getColumnIndexOrThrow("createdById")));
                    QuizJobs.PackageName = (cursor.getString(cursor
                            .getColumnIndexOrThrow("PackageName")));
                    QuizJobs.Category_Mall = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Category_Mall")));
                    QuizJobs.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    QuizJobs.ItemCode = (cursor.getString(cursor
                            .getColumnIndexOrThrow("ItemCode")));
                    QuizJobs.Display_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Display_Name")));
                    QuizJobs.jobTypeId = (cursor.getString(cursor
                            .getColumnIndexOrThrow("QA_TEST_ID")));

                    // attachments
                    QuizJobs.Question_attachment_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Question_Attachment")));
                    QuizJobs.Choice1_attachment_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice1_name")));
                    QuizJobs.Choice1_attachment_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice1_Attachment")));
                    QuizJobs.Choice2_attachment_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice2_name")));
                    QuizJobs.Choice2_attachment_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice2_Attachment")));
                    QuizJobs.Choice3_attachment_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice3_name")));
                    QuizJobs.Choice3_attachment_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice3_Attachment")));
                    QuizJobs.Choice4_attachment_Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice4_name")));
                    QuizJobs.Choice4_attachment_URL = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice4_Attachment")));

                    QuizJobs.SeqNo = (cursor.getString(cursor
                            .getColumnIndexOrThrow("seq_no")));

                    QuizJobs.isAnswered = (cursor.getString(cursor
                            .getColumnIndexOrThrow("is_answered")));

                    QuizJobs.isBookmarked = (cursor.getString(cursor
                            .getColumnIndexOrThrow("is_bookmarked")));

                    QuizJobs.result = (cursor.getString(cursor
                            .getColumnIndexOrThrow("result")));

                    jsons.add(QuizJobs);
                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.d(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    /**
     * Returns the poll, quiz or survey headers whose job type name equals pollSurveyType, or null
     * when there are none.
     */
    public ArrayList<PollQuizDto.PollQuizJobs> getPollQuizSurvey(String pollSurveyType) {
        String query = "SELECT * FROM TABLE_POLLQUIZ_SURVERY WHERE " +
                OnGoDBHandler.POLL_QUIZ_JOBTYPENAME + "='" + pollSurveyType + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        PollQuizDto pollQuiz = new PollQuizDto();
        try {
            if (cursor.moveToFirst()) {
                ArrayList<PollQuizDto.PollQuizJobs> jsons = new ArrayList<PollQuizDto.PollQuizJobs>();
                PollQuizDto.PollQuizJobs QuizJobs;
                do {

                    QuizJobs = pollQuiz.new PollQuizJobs();

                    QuizJobs.id = (cursor.getString(cursor
                            .getColumnIndexOrThrow("id")));
                    QuizJobs.Name = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Name")));
                    QuizJobs.ItemCode = (cursor.getString(cursor
                            .getColumnIndexOrThrow("ItemCode")));
                    QuizJobs.Description = (cursor.getString(cursor
                            .getColumnIndexOrThrow("Description")));

                    QuizJobs.jobTypeName = (cursor.getString(cursor
                            .getColumnIndexOrThrow(OnGoDBHandler.POLL_QUIZ_JOBTYPENAME)));

                    jsons.add(QuizJobs);
                } while (cursor.moveToNext());

                return jsons;
            }

        } catch (IllegalArgumentException e) {
            Log.d(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Finds a question by its exact text, bound as a parameter, and returns one of its fields
     * chosen by valueToReturn, ignoring case: "ISANSWERED", "CORRECTANSWER", "SEQNO", "Choice1" to
     * "Choice4" or "ANSWERTAG". "seqno" returns seq_no with any fraction cut. Any other selector,
     * including null, returns null, as does an unknown question. With duplicate question texts,
     * the last row read decides.
     */
    public String getQuizSeqNo(String question, String valueToReturn) {
        String query = "SELECT * FROM TABLE_QUIZ WHERE Question_name=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{question});
        try {
            if (cursor.moveToFirst()) {
                String seqNo = null;
                String is_answered = null;
                String CorrectAnswer = null;
                String Choice1, Choice2, Choice3, Choice4, answerTag;

                do {

                    seqNo = cursor.getString(cursor
                            .getColumnIndexOrThrow("seq_no"));
                    is_answered = cursor.getString(cursor
                            .getColumnIndexOrThrow("is_answered"));
                    CorrectAnswer = cursor.getString(cursor
                            .getColumnIndexOrThrow("CorrectAnswer"));
                    Choice1 = cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice1"));
                    Choice2 = cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice2"));
                    Choice3 = cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice3"));
                    Choice4 = cursor.getString(cursor
                            .getColumnIndexOrThrow("Choice4"));

                    answerTag = cursor.getString(cursor
                            .getColumnIndexOrThrow("AnswerTag"));

                } while (cursor.moveToNext());

                if (valueToReturn != null && valueToReturn.equalsIgnoreCase("ISANSWERED")) {
                    return is_answered;

                } else if (valueToReturn != null && valueToReturn.equalsIgnoreCase("CORRECTANSWER")) {
                    return CorrectAnswer;

                } else if (valueToReturn != null && valueToReturn.equalsIgnoreCase("SEQNO")) {
                    return (removeDot(seqNo));
                } else if (valueToReturn != null && valueToReturn.equalsIgnoreCase("Choice1")) {
                    return Choice1;

                } else if (valueToReturn != null && valueToReturn.equalsIgnoreCase("Choice2")) {
                    return Choice2;

                } else if (valueToReturn != null && valueToReturn.equalsIgnoreCase("Choice3")) {
                    return Choice3;

                } else if (valueToReturn != null && valueToReturn.equalsIgnoreCase("Choice4")) {
                    return Choice4;

                } else if (valueToReturn != null && valueToReturn.equalsIgnoreCase("ANSWERTAG")) {
                    return answerTag;

                }

            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the question text of the quiz row with this ItemCode; the last matching row wins.
     */
    public String getQuizQuestionThroughItemCode(String itemCode) {
        String query = "SELECT * FROM TABLE_QUIZ WHERE ItemCode='" + itemCode + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {

            if (cursor.moveToFirst()) {

                String question = null;
                do {
                    question = cursor.getString(cursor
                            .getColumnIndexOrThrow("Question_name"));

                } while (cursor.moveToNext());

                return question;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Records the answer state of the question with this ItemCode and returns the number of rows
     * changed, 0 when no question has that code. ItemCode is rewritten with its own value.
     */
    public long updateQuizTable(String itemcode, String isAnswered, String answerTag) {
        ContentValues v = new ContentValues();
        v.put("ItemCode", itemcode);
        v.put("is_answered", isAnswered);
        v.put("AnswerTag", answerTag);

        long index = myDB.update("TABLE_QUIZ", v,
                "ItemCode = ?",
                new String[]{String.valueOf(itemcode)});
        return index;
    }

    /**
     * Sets is_answered to NULL on every quiz row, because an empty where clause adds no WHERE.
     * Returns the number of rows changed.
     */
    public long updateQuizAnswerColumnTable() {
        ContentValues v = new ContentValues();
        v.putNull("is_answered");
        long index = myDB.update("TABLE_QUIZ", v,
                "",
                new String[]{});
        return index;
    }

    /**
     * Empties the loyalty-points table, so the next get_LoyaltyPoints returns null until a new row
     * is added.
     */
    public void deleteLoyalty() {
        this.myDB.delete("TABLE_LOYALTY_POINTS", null, null);
    }

    /**
     * Returns every cached update json in query order, or null when there are none.
     */
    public ArrayList<String> getUpdatesNowfloats() {

        String query = "SELECT * FROM TABLE_UPDATES_NOWFLOATS";
        Cursor cursor = myDB.rawQuery(query, null);

        try {
            ArrayList<String> updates;
            if (cursor.moveToFirst()) {
                updates = new ArrayList<String>();
                String update;
                do {

                    update = cursor
                            .getString(cursor.getColumnIndexOrThrow("json"));

                    updates.add(update);

                } while (cursor.moveToNext());

                return updates;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;

    }

    /**
     * Plain insert: each call adds a new row, and a failed insert returns -1 instead of throwing.
     */
    public long addUpdatesNowfloats(String json) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("json", json);
        long result = myDB.insert("TABLE_UPDATES_NOWFLOATS",
                null, contentValues);

        return result;
    }

    /**
     * Adds one product variant to the cart table. Both ids must be integer text, or
     * Integer.parseInt throws NumberFormatException. ItemCode joins them as prodId_variantId, so
     * "12" and "3" give "12_3"; updateRSDProducts and insertOrUpdateRSDCArtProducts use that key.
     * subjobs_json_array and json_obj must not be null.
     */
    public long addRSDProducts(String prod_id, String variant_id, String prod_name, String prod_rest_name, String
            quantity, String price, String variant, JSONArray subjobs_json_array, JSONObject json_obj) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Integer.parseInt(prod_id));
        contentValues.put("Name", prod_name);
        contentValues.put("product_restaurant_name", prod_rest_name);
        contentValues.put("variant_id", Integer.parseInt(variant_id));
        contentValues.put("variant", variant);
        contentValues.put("ItemCode", prod_id + "_" + variant_id);
        contentValues.put("quantity", quantity);
        contentValues.put("MRP", price);
        contentValues.put("subjob_json_array", subjobs_json_array.toString());
        contentValues.put("json", json_obj.toString());

        long result = myDB.insertWithOnConflict("TABLE_PRODUCTS_RSD", null, contentValues, SQLiteDatabase
                .CONFLICT_IGNORE);
        return result;
    }

    /**
     * Same row shape as addRSDProducts, written to the favourites table;
     * removeRSDFavouritesProducts deletes by the same prodId_variantId code.
     */
    public long addRSDFavourites(String prod_id, String variant_id, String prod_name, String prod_rest_name, String
            quantity, String price, String variant, JSONArray subjobs_json_array, JSONObject json_obj) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Integer.parseInt(prod_id));
        contentValues.put("Name", prod_name);
        contentValues.put("product_restaurant_name", prod_rest_name);
        contentValues.put("variant_id", Integer.parseInt(variant_id));
        contentValues.put("variant", variant);
        contentValues.put("ItemCode", prod_id + "_" + variant_id);
        contentValues.put("quantity", quantity);
        contentValues.put("MRP", price);
        contentValues.put("subjob_json_array", subjobs_json_array.toString());
        contentValues.put("json", json_obj.toString());

        long result = myDB.insertWithOnConflict("TABLE_FAVOURITES_RSD", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Returns the cart row count as a badge label. A single digit gets a space on each side, so 0
     * gives " 0 " and 7 gives " 7 "; 10 or more, such as 12, gives "12" without padding. The final
     * return is reached only by a negative count, which getCount does not produce.
     */
    public String getRSDCartCount() {
        String countQuery = "SELECT  * FROM TABLE_PRODUCTS_RSD";

        Cursor cursor = myDB.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        if (cnt == 0) {
            return " 0 ";
        } else if ((cnt != 0) && (cnt <= 9)) {
            return " " + cnt + " ";
        } else if ((cnt != 0) && (cnt >= 10)) {
            return cnt + "";
        }
        return " 0 ";
    }

    /**
     * Sets the quantity of the cart line with this ItemCode, or deletes the line when quantity is
     * exactly "0"; "00" or " 0" are stored as they are. quantity must not be null. SQL errors are
     * printed and swallowed.
     */
    public void updateRSDProducts(String itemcode, String quantity) {
        if (!quantity.equalsIgnoreCase("0")) {
            String query = "UPDATE TABLE_PRODUCTS_RSD SET quantity='" + quantity
                    + "' WHERE ItemCode='" + itemcode + "'";
            try {
                myDB.execSQL(query);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            String rawQueary = "DELETE FROM TABLE_PRODUCTS_RSD where ItemCode='" + itemcode + "'";

            try {
                myDB.execSQL(rawQueary);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Deletes the favourite with this prodId_variantId code; SQL errors are printed and swallowed.
     */
    public void removeRSDFavouritesProducts(String itemcode, String quantity) {
        String rawQueary = "DELETE FROM TABLE_FAVOURITES_RSD where ItemCode='" + itemcode + "'";

        try {
            myDB.execSQL(rawQueary);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the cart holds this product and variant. The query already filters on both, and
     * the loop checks the variant again against the column text, ignoring case.
     */
    public boolean isRSDCart(String prod_id, String variant_id) {
        String myQuery = "SELECT * FROM TABLE_PRODUCTS_RSD WHERE id = '" + prod_id + "' AND variant_id = '"
                + variant_id + "'";
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            boolean addToCart = false;
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("id")) != null
                            && cursor.getString(cursor.getColumnIndexOrThrow("variant_id"))
                            .equalsIgnoreCase(variant_id)) {
                        addToCart = true;
                        break;
                    }

                } while (cursor.moveToNext());
            }
            return addToCart;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * True when any favourite row has this product id, whatever its variant.
     */
    public boolean isRSDFavourite(String prod_id) {
        String myQuery = "SELECT * FROM TABLE_FAVOURITES_RSD WHERE id = '" + prod_id + "'";
        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            boolean fav = false;
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("id")) != null
                            && cursor.getString(cursor.getColumnIndexOrThrow("id"))
                            .equalsIgnoreCase(prod_id)) {
                        fav = true;
                        break;
                    }

                } while (cursor.moveToNext());
            }
            return fav;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Returns each cart line as a map of its columns as strings, in query order, or null for an
     * empty cart. The integer id and variant_id come back as text.
     */
    public ArrayList<HashMap<String, String>> getRSDCartProducts() {
        String query = "SELECT * FROM TABLE_PRODUCTS_RSD";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            ArrayList<String> jsons = null;

            if (cursor.moveToFirst()) {
                jsons = new ArrayList<String>();
                String finaljson;
                ArrayList<HashMap<String, String>> arraylist_hashmap_cart_products = new ArrayList<HashMap<String, String>>();
                do {
                    finaljson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    jsons.add(finaljson);
                    HashMap<String, String> hashmap_cart_products = new HashMap<>();
                    hashmap_cart_products.put("id", cursor.getString(cursor.getColumnIndexOrThrow("id")));
                    hashmap_cart_products.put("Name", cursor.getString(cursor.getColumnIndexOrThrow("Name")));
                    hashmap_cart_products.put("variant", cursor.getString(cursor.getColumnIndexOrThrow("variant")));
                    hashmap_cart_products.put("variant_id", cursor.getString(cursor.getColumnIndexOrThrow("variant_id")));
                    hashmap_cart_products.put("quantity", cursor.getString(cursor.getColumnIndexOrThrow("quantity")));
                    hashmap_cart_products.put("MRP", cursor.getString(cursor.getColumnIndexOrThrow("MRP")));
                    hashmap_cart_products.put("product_restaurant_name", cursor.getString(cursor
                            .getColumnIndexOrThrow("product_restaurant_name")));
                    hashmap_cart_products.put("ItemCode", cursor.getString(cursor
                            .getColumnIndexOrThrow("ItemCode")));
                    arraylist_hashmap_cart_products.add(hashmap_cart_products);

                } while (cursor.moveToNext());

                return arraylist_hashmap_cart_products;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Replaces the whole cart with the given lines. Every row is deleted first, then each map is
     * inserted in list order. No transaction is opened here, so a failure part-way leaves the cart
     * partly rebuilt unless the caller wraps the call in beginTransaction and endTransaction. The
     * list must not be null.
     */
    public void insertOrUpdateRSDCArtProducts(ArrayList<HashMap<String, String>> arraylist_hashmap_products) {
        try {
            String rawQueary = "DELETE FROM TABLE_PRODUCTS_RSD";
            try {
                myDB.execSQL(rawQueary);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (arraylist_hashmap_products.size() != 0) {
                for (int i = 0; i < arraylist_hashmap_products.size(); i++) {
                    HashMap<String, String> hashmap = arraylist_hashmap_products.get(i);

                    // Because the table was just emptied, this count finds a row only when an
                    // earlier map in the same list had the same ItemCode. Two maps for "12_3" with
                    // quantities "1" and then "4" leave one row with "4".
                    String countQuery = "SELECT  * FROM TABLE_PRODUCTS_RSD where ItemCode='" + hashmap.get("ItemCode") + "'";
                    Cursor cursor = myDB.rawQuery(countQuery, null);
                    int cnt = cursor.getCount();
                    cursor.close();
                    if (cnt == 0) {
                        // insert
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id", hashmap.get("id"));
                        contentValues.put("Name", hashmap.get("Name"));
                        contentValues.put("product_restaurant_name", hashmap.get("product_restaurant_name"));
                        contentValues.put("variant_id", hashmap.get("variant_id"));
                        contentValues.put("variant", hashmap.get("variant"));
                        contentValues.put("ItemCode", hashmap.get("ItemCode"));
                        contentValues.put("quantity", hashmap.get("quantity"));
                        contentValues.put("MRP", hashmap.get("MRP"));
                        // Rows rebuilt from maps carry empty subjob_json_array and json, so the
                        // json column no longer holds the product JSON that addRSDProducts stored.
                        contentValues.put("subjob_json_array", "");
                        contentValues.put("json", "");

                        myDB.insertWithOnConflict("TABLE_PRODUCTS_RSD", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {

                        // update
                        String query = "UPDATE TABLE_PRODUCTS_RSD SET quantity='" + hashmap.get("quantity")
                                + "' WHERE ItemCode='" + hashmap.get("ItemCode") + "'";
                        try {
                            myDB.execSQL(query);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first non-null CART_ID among products with this ItemCode after removeDot. It
     * gives "" when none has one or the column is missing.
     */
    public String getCartId(String prod_id) {
        String cart_id = "";
        String myQuery = "SELECT * FROM TABLE_PRODUCTS WHERE ItemCode = '" + removeDot(prod_id) + "'";

        Cursor cursor = myDB.rawQuery(myQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("CART_ID")) != null) {
                        cart_id = cursor.getString(cursor.getColumnIndexOrThrow("CART_ID"));
                        break;
                    } else {
                        cart_id = "";
                    }
                } while (cursor.moveToNext());
            }
            return cart_id;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return cart_id;
    }

    /**
     * Only TABLE_PRODUCTS is emptied; SQL errors are printed and swallowed.
     */
    public void clearTablesData() {
        String rawQueary = "DELETE FROM TABLE_PRODUCTS";
        try {
            myDB.execSQL(rawQueary);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
