/*
 * Defines the local SQLite schema: column-name constants, one CREATE TABLE IF NOT EXISTS string
 * per table, and the create and upgrade callbacks that run them. onCreate executes every one of
 * the 32 CREATE strings. Because each one uses IF NOT EXISTS, onUpgrade can call onCreate first to
 * add any table an older install lacks. For an old version from 1 to 7, onUpgrade then empties 28
 * tables and resets three values in the "OnGOPref" preferences; any other version only gets a
 * toast. The context stored by the constructor is what onUpgrade uses for those preferences and
 * toasts.
 */
package com.cx.ongo.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cx.ongo.utils.Utils;

/**
 * Each table's DDL is an instance string built from the static constants. Changing a constant's
 * value changes that column's name in every table that uses it. An existing install keeps the old
 * name, because IF NOT EXISTS skips tables that are already present.
 */
public class OnGoDBHandler extends DBHandler {
    /**
     * Set by the constructor and read only in onUpgrade, both for the preferences reset and for
     * the toasts. If it were null, getSharedPreferences would throw inside the try, and the catch
     * would print the exception and rethrow it.
     */
    public Context mContext;

    /**
     * First column of TABLE_USER_DETAILS. That table has no key, so every insert adds a row rather
     * than replacing one.
     */
    public final static String API = "api";
    /**
     * Primary key of TABLE_API_COUNT, which therefore holds at most one row per name, paired with
     * its integer COUNT.
     */
    public final static String API_NAME = "API_NAME";
    public final static String FULL_NAME = "full_name";
    public final static String EMAIL = "email";
    /**
     * The six PLUSH_ constants are the columns of TABLE_PUSH_DETAILS, which has no primary key.
     */
    public final static String PLUSH_EMAIL = "plush_email";
    public final static String PLUSH_KEY = "plush_key";
    /**
     * The column is literally named "Authorization". SQLite matches column names
     * case-insensitively, so a query that writes it in other letter cases still finds it.
     */
    public final static String PLUSH_AUTH = "Authorization";

    public final static String PLUSH_MASTER_SECRET = "plush_master_secret";
    public final static String PLUSH_PWD = "plush_pwd";
    public final static String PLUSH_SECRET = "plush_secret";

    /**
     * Shared by TABLE_USER_DETAILS and TABLE_ALLMALLS.
     */
    public final static String WEBSITE = "website";
    /**
     * Text column present in the stores, products, product RSD, favourites RSD, posted services,
     * events, offers, orders, loyalty points and now-floats update tables.
     */
    public final static String JSON = "json";
    public final static String SUBJOB_JSON_ARRAY = "subjob_json_array";
    /**
     * Same value as SERV_FIELD_TYPE and the lowercase type constant, so all three name one column
     * wherever they appear.
     */
    public final static String TYPE = "type";
    public final static String ORDER_NUMBER = "orderNumber";
    public final static String FAVOURITE = "favourite";
    public final static String ADDtoCART = "addToCart";
    /**
     * Autoincrement key of TABLE_WIDGETS.
     */
    public final static String RESPONSE_NO = "RespNumber";

    public final static String STOREID = "storeId";
    /**
     * Its value equals ATT_ID and ID, so it names the id column. VARIANT_ID, below, is the
     * separate "variant_id" integer column.
     */
    public final static String VARIANT_ID_NEW = "id";
    public final static String VARIANT_ID = "variant_id";
    public final static String VARIANT_WEIGHT = "Weight";
    public final static String CART_ID = "CART_ID";
    public final static String PRODUCT_RESTAURANT_NAME = "product_restaurant_name";
    /**
     * Same value as STATE. Only STATE is used in the DDL, in TABLE_ALLMALLS.
     */
    public final static String STORES_STATE = "State";
    public final static String ATTisBannerImage = "isBannerImage";
    /**
     * Column of TABLE_API_COUNT. The lowercase count constant, "count", belongs to jobsCountTable;
     * the two never meet in one table, which matters because SQLite treats column names
     * case-insensitively.
     */
    public final static String COUNT = "COUNT";
    /**
     * Database name handed to the base class by the constructor.
     */
    public final static String DATABASE = "OnGoDB";
    public final static String ISCOVERIMAGE = "isCoverImage";
    public final static String ALBUMNAME = "AlbumName";
    public final static String ATT_MMTYPE = "MMtype";
    /**
     * IS_DEFAULT and TO_BE_SHOWED are plain VARCHAR columns of TABLE_PRODUCT_CATEGORIES, so any
     * flag stored in them is held and compared as text.
     */
    public final static String IS_DEFAULT = "isDefault";
    public final static String TO_BE_SHOWED = "TO_BE_SHOWED";
    public final static String POSTED_DATE = "Date";
    /**
     * Table name, not a column. Its value differs from the constant's name, so SQL must be written
     * with the constant.
     */
    public final static String POSTED_SERVICES_TABLE = "TABLE_POSTED_SERVICES";
    /**
     * Autoincrement key of TABLE_LOYALTY_POINTS, which holds only this key and the json column.
     */
    public final static String LOYALTY_SERIALNO = "serialNo";

    /**
     * The four filter columns sit in TABLE_PRODUCTS. Only price is REAL, so only it orders
     * numerically. Under VARCHAR, "10" sorts before "9" as text, while REAL puts 9 before 10.
     */
    public static final String DISCOUNT_FILTER = "discount";
    public static final String PRICE_FILTER = "price";
    public static final String COLOR_FILTER = "color";
    public static final String AGE_FILTER = "age";
    /**
     * Its value is "store_Id", not STOREID's "storeId". It is the attachment table's link column,
     * and mixing up the two constants would address a column that table doesn't have.
     */
    public static final String ATT_TYPE_ID = "store_Id";
    /**
     * Primary key of the product categories, product sub-categories, service categories, offers
     * and orders tables. In the other tables that carry it, it is an ordinary column.
     */
    public static final String ITEM_CODE = "ItemCode";

    public static final String IS_BOOKMARKED = "is_bookmarked";
    /**
     * Equal to ATT_ID, ID and VARIANT_ID_NEW.
     */
    public static final String QA_id = "id";

// Attachment Table
    public static final String ATT_ID = "id";
    /**
     * Same value as Image_Name. The attachment table and the category tables therefore share this
     * column name.
     */
    public static final String ATT_IMG_NAME = "Image_Name";
    public static final String ATT_URL = "URL";

// Service table
    public static final String SERV_TYPE = "serviceType";
    /**
     * SERV_MALLNAME and SERV_MALLID are columns of SERVICES_TABLE only.
     */
    public static final String SERV_MALLNAME = "mallName";
    public static final String SERV_MALLID = "mallId";

    public final static String PRODUCT_QUANTITY = "quantity";
    /**
     * Table name for the poll, quiz and survey list, which is created with an INTEGER PRIMARY KEY
     * id.
     */
    public final static String TABLE_POLLQUIZ_SURVERY = "TABLE_POLLQUIZ_SURVERY";
    /**
     * Unlike its neighbours, this is not final. CREATE_TABLE_POLL_QUIZ_SURVERY reads its value
     * each time a handler is constructed, so an assignment made before then changes the column
     * name that DDL uses.
     */
    public static String POLL_QUIZ_JOBTYPENAME = "JobTypeName";

// Service field Tables
    public static final String SERV_FIELD_ID = "field_id";
    /**
     * The SERV_FIELD_ constants, other than SERV_FIELD_ID, are VARCHAR columns of
     * SERVICE_FIELD_TABLE. Any list such as allowed values or dependent fields is therefore stored
     * as a single string.
     */
    public static final String SERV_FIELD_GROUPNAME = "groupName";
    public static final String SERV_FIELD_MANDATORY = "mandatory";
    public static final String SERV_FIELD_ALLOWED_VALS = "allowedValues";
    public static final String SERV_FIELD_MULTI_SELCT = "multiselect";
    public static final String SERV_FIELD_DPNDNT_FIELDS = "dependentFields";
    public static final String SERV_FIELD_PROP_VALUES = "propgateValueToSubFormFields";
    public static final String SERV_FIELD_ADD_MORE = "addMore";
    public static final String SERV_FIELD_ALLOWD_RESULTS = "allowedValuesResults";
    /**
     * "type", the same column name as TYPE.
     */
    public static final String SERV_FIELD_TYPE = "type";
    public static final String SERV_FIELD_MASK = "mask";
    public static final String SERV_FIELD_INCRE_SEARCH = "incrementalSearch";

    /**
     * DESCRIPTION, OFFERSCOUNT, PRODUCTCOUNT, STREET, CITY and STATE carry the same values as
     * their STORES_ counterparts below, so either constant addresses the same column.
     */
    public static final String DESCRIPTION = "Description";
    public static final String OFFERSCOUNT = "Offerscount";
    public static final String PRODUCTCOUNT = "Productcount";
    public static final String STREET = "Street";
    public static final String CITY = "City";
    public static final String STATE = "State";

// Widgets Table
    public static final String WIDGET_RESPONSE = "Widget_response";

    /**
     * "Latitude" here and MALL_latitude's "latitude" differ only in case, which SQLite treats as
     * the same column name.
     */
    public static final String STORES_LATITUDE = "Latitude";
    public static final String STORES_LONGITUDE = "Longitude";
    public static final String STORES_CITY = "City";
    public static final String STORES_PRODUCTCOUNT = "Productcount";
    public static final String STORES_OFFERSCOUNT = "Offerscount";
    public static final String STORES_STREET = "Street";

    /**
     * Columns of TABLE_PRODUCTS. PRODUCT_SUBCATENAME, whose value is "subCateNameId", also appears
     * in both RSD tables.
     */
    public static final String PRODUCT_TYPE = "PRODUCT_TYPE";
    public static final String PRODUCT_THIRDCATENAME = "PRODUCT_THIRDCATENAME";
    public static final String PRODUCT_SUBCATENAME = "subCateNameId";
    public static final String TABLE_QUIZ = "TABLE_QUIZ";
    public static final String QA_PUBLICURL = "publicURL";

    /**
     * The QA_ constants are the VARCHAR columns of TABLE_QUIZ. Each of the four choices has a
     * value, a name and an attachment column.
     */
    public static final String QA_QUIZNAME = "QuizName";
    public static final String QA_QUESTIONID = "QuestionID";
    public static final String QA_POLLNAME = "PollName";
    public static final String QA_SURVEYTYPE = "SurveyType";
    public static final String QA_DISPLAYNAME = "Display_Name";
    public static final String QA_ANSWER_TAG = "AnswerTag";
    public static final String QA_IS_ANSWERED = "is_answered";
    public static final String QA_TOPIC = "Topic";
    public static final String QA_PACKAGENAME = "PackageName";
    public static final String QA_CATEGORYMALL = "Category_Mall";
    public static final String QA_COMPLEXITY = "Complexity";
    public static final String QA_CORRECTANSWER = "CorrectAnswer";
    public static final String QA_CHOICE3_NAME = "Choice3_name";
    public static final String QA_CHOICE4_NAME = "Choice4_name";
    /**
     * Stored as VARCHAR, so ordering by it is textual: "10" comes before "2".
     */
    public static final String QA_SEQ_NO = "seq_no";
    public static final String QA_CREATEDON = "CreatedOn";
    public static final String QA_QUESTION_ATTACHMENT = "Question_Attachment";
    public static final String QA_CHOICE1 = "Choice1";
    public static final String QA_CHOICE2 = "Choice2";
    public static final String QA_CHOICE2_NAME = "Choice2_name";
    public static final String QA_CHOICE1_ATTACHMENT = "Choice1_Attachment";
    public static final String QA_CHOICE2_ATTACHMENT = "Choice2_Attachment";
    public static final String QA_CHOICE3_ATTACHMENT = "Choice3_Attachment";
    public static final String QA_CHOICE4_ATTACHMENT = "Choice4_Attachment";
    public static final String QA_CHOICE3 = "Choice3";
    public static final String QA_CHOICE4 = "Choice4";
    public static final String QA_CHOICE1_NAME = "Choice1_name";
    /**
     * Lowercase value "result", a column of TABLE_QUIZ.
     */
    public static final String QA_result = "result";
    public static final String QA_QUESTION_NAME = "Question_name";
    public static final String QA_TEST_ID = "QA_TEST_ID";
    public static final String QA_NATURE = "Nature";

    /**
     * Both are columns of TABLE_NOTIFICATION_CATEGORIES.
     */
    public final static String NOTIFICATION_CREATED_ON = "CreatedON";
    public final static String NOTIFICATION_JOBTYPEID = "JobTypeId";

    /**
     * TABLE_RATINGS is keyed by id as text. The RATING_ constants are its other columns.
     */
    public final static String TABLE_RATINGS = "TABLE_RATINGS";
    public static final String RATING_TIME = "time";
    public static final String RATING_JOBID = "jobId";
    public static final String RATING_DISABLED = "disabled";
    /**
     * VARCHAR, so a numeric rating read from this column comes back as text.
     */
    public static final String RATING_USERVALUE = "UserRatingValue";
    public static final String RATING_LOGO = "logo";
    public static final String RATING_POSTED_NAME = "userName";
    public static final String RATING_POSTED_ID = "postedId";

    // General offers
    public static final String GEN_OFF_DISCOUNTTYPE = "DiscountType";
    /**
     * The GEN_OFF_ constants appear in none of the CREATE strings in this class.
     */
    public static final String GEN_OFF_DISCOUNTVALUE = "DiscountValue";
    public static final String GEN_OFF_EXPIREDON = "ExpiredOn";
    public static final String GEN_OFF_SUBTITLE = "SubTitle";

    // PRODUCTS TABLE
    public static final String VARIANT = "variant";
    /**
     * PRODUCT_MRP and the meal, food-choice and validity columns exist in the two RSD tables.
     * PRODUCT_FINALMRP exists only in TABLE_PRODUCTS.
     */
    public static final String PRODUCT_MRP = "MRP";
    public static final String PRODUCT_FINALMRP = "PRODUCT_FINALMRP";
    public static final String PRODUCT_VALIDFROM = "ValidFrom";
    public static final String PRODUCT_VALIDTILL = "ValidTill";
    public static final String PRODUCT_EXCEPTIONDAYS = "ExceptionDays";
    public static final String PRODUCT_MEALCHOICE = "MealChoice";
    public static final String PRODUCT_MEALPLANDAYS = "MealPlanDays";
    public static final String PRODUCT_FOODCHOICEDAYS = "FoodChoiceDays";
    public static final String PRODUCT_FOODCHOICE = "FoodChoice";
    public static final String PRODUCT_EXTENDEDDATE = "ExtendedDate";

    /**
     * Column of TABLE_PRODUCT_CATEGORIES.
     */
    public static final String CURR_JOB_STATUS = "Current_Job_Status";

    /**
     * The created-by pair appears in many tables. Only the id is used in stores, events, offers,
     * orders and weblinks.
     */
    public static final String CREATED_BY_ID = "createdById";
    public static final String CREATED_BY_FULL_NAME = "createdByFullName";

    /**
     * The WEB_ constants are the columns of TABLE_WEBLINKS. WEB_COUNT's column is named
     * "webHashMap" and is VARCHAR.
     */
    public static final String WEB_KEY_URL = "webkeyvalue";
    public static final String WEB_KEY_NAME = "webkeyname";
    public static final String WEB_STATUS = "webstatus";
    public static final String WEB_COUNT = "webHashMap";

    /**
     * keyNAME and CUSTOM_TAB_NAME share "TAB_NAME", and KEY_STRING, STRING and CUSTOM_TAB_STRING
     * share "jobs". TABLE_KEYS, TABLE_CUSTOM_TABS and TABLE_CUSTOM_HTML therefore use the same
     * "jobs" column name.
     */
    public static final String keyNAME = "TAB_NAME";
    public static final String KEY_STRING = "jobs";
    public static final String STRING = "jobs";

    /**
     * INSIGHTS_ID, "ID", is the key of TABLE_INSIGHTS and INSIGHTS_STRING is its only other
     * column. The ICON_ pair belongs to the product sub-categories table.
     */
    public static final String INSIGHTS_STRING = "INSIGHTS";
    public static final String INSIGHTS_ID = "ID";
    public static final String ICON_NAME = "Icon_Name";
    public static final String ICON_URL = "Icon_URL";

    public static final String CUSTOM_TAB_STRING = "jobs";
    public static final String CUSTOM_TAB_NAME = "TAB_NAME";

    /**
     * TableEvents, jobsCountTable and TableNotifications are table names. The constants that
     * follow them are column names used by those and other tables.
     */
    public static final String TableEvents = "TableEvents";
    public static final String jobsCountTable = "jobsCountTable";
    public static final String TableNotifications = "TableNotifications";
    /**
     * Column of TABLE_ALLMALLS.
     */
    public static final String defaultStoreId = "defaultStoreId";
    public static final String jobId = "jobId";
    /**
     * Primary key of TABLE_CUSTOM_HTML.
     */
    public static final String customHtml = "customHtml";
    public static final String type = "type";
    /**
     * Event dates are held as VARCHAR, so comparing them in SQL compares strings.
     */
    public static final String startDate = "startDate";
    public static final String endDate = "endDate";
    /**
     * totalNumRecords and count are REAL in jobsCountTable, so they read back as floating-point
     * values.
     */
    public static final String totalNumRecords = "totalNumRecords";
    public static final String count = "count";
    public static final String Image_Name = "Image_Name";
    public static final String Image_URL = "Image_URL";

    // Table names
    public final static String TABLE_USER_DETAILS = "TABLE_USER_DETAILS";
    /**
     * Table names. Each matches one CREATE string below and one delete in onUpgrade, apart from
     * the two RSD tables, which no delete touches.
     */
    public final static String TABLE_PUSH_DETAILS = "TABLE_PUSH_DETAILS";
    public static final String TABLE_ATTACHMENT = "TABLE_ATTACHMENT";
    public static final String TABLE_CUSTOM_TABS = "TABLE_CUSTOM_TABS";
    /**
     * Created by CREATE_TABLE_CUSTOM_HTML and keyed by customHtml.
     */
    public final static String TABLE_CUSTOM_HTML = "TABLE_CUSTOM_HTML";
    public final static String TABLE_STORES = "TABLE_STORES";
    public final static String TABLE_STORE_CATEGORIES = "TABLE_STORE_CATEGORIES";
    public final static String SERVICES_TABLE = "TABLE_SERVICES";
    public final static String TABLE_API_COUNT = "TABLE_API_COUNT";
    public final static String TABLE_FAVOURITES_RSD = "TABLE_FAVOURITES_RSD";
    public final static String TABLE_INSIGHTS = "TABLE_INSIGHTS";
    public final static String TABLE_KEYS = "TABLE_KEYS";
    public final static String TABLE_LOYALTY_POINTS = "TABLE_LOYALTY_POINTS";
    /**
     * Created by CREATE_TABLE_NOTIFICATIONS, whereas the TableNotifications table is created by
     * CREATE_TABLE_OFFERS.
     */
    public final static String TABLE_NOTIFICATION_CATEGORIES = "TABLE_NOTIFICATION_CATEGORIES";
    public final static String TABLE_ORDERS = "TABLE_ORDERS";
    public final static String TABLE_PRODUCTS = "TABLE_PRODUCTS";
    public final static String TABLE_PRODUCTS_RSD = "TABLE_PRODUCTS_RSD";
    public final static String TABLE_PRODUCTS_VARIANTS = "TABLE_PRODUCTS_VARIANTS";
    public final static String TABLE_PRODUCT_SUB_CATES = "TABLE_PRODUCT_SUB_CATEGORIES";
    public final static String TABLE_UPDATES_NOWFLOATS = "TABLE_UPDATES_NOWFLOATS";
    public final static String TABLE_WEBLINKS = "TABLE_WEBLINKS";
    public final static String TABLE_WIDGETS = "TABLE_WIDGETS";

    // Service Categories Table Fields

    public final static String TABLE_SERVICE_CATEGORIES = "TABLE_SERVICE_CATEGORIES";
    /**
     * Same value as ATT_ID. Used as the key of TABLE_NOTIFICATION_CATEGORIES and as a plain column
     * in the service tables.
     */
    public static final String ID = "id";
    public static final String SERVICE_IS_SPECIAL = "isSpecial";
    public static final String SERVICE_IS_SUBTYPE = "isSubType";
    public static final String PUBLIC_URL = "publicURL";
    public static final String SERVICE_GROUPNAME = "groupName";
    /**
     * Column of TABLE_ALLMALLS.
     */
    public static final String MALL_COVERIMAGE = "cover_Image";

    //Service Fields Table Fields
    public final static String SERVICE_FIELD_TABLE = "TABLE_SERVICE_FIELD";

    /**
     * Table of malls, keyed by id as text.
     */
    public final static String TABLE_ALLMALLS = "TABLE_ALLMALLS";
    // All Malls Table Fields
    public static final String MALL_LOCATION = "Location";
    /**
     * The MALL_ constants are VARCHAR columns of TABLE_ALLMALLS, so coordinates, counts and flags
     * are all stored as text.
     */
    public static final String MALL_COUNTRY_ID = "Coun_Id";
    public static final String MALL_LANG_CODE = "languageCode";
    public static final String MALL_LANG_NAME = "languageName";
    public static final String MALL_CURRENCY_TYPE = "currencyType";
    public static final String MALL_COUNTRY_CODE = "Coun_Code";
    public static final String MALL_COUNTRY_NAME = "Coun_Name";
    public static final String MALL_ZIPCODE = "Zipcode";
    public static final String MALL_MOBILE = "mobile";
    public static final String MALL_LOGO = "logo";
    public static final String MALL_FBINFO = "fbInfo";
    public static final String MALL_FBPAGELINK = "FBPagelink";
    public static final String MALL_TWITTERINFO = "twitterInfo";
    public static final String MALL_LInINFO = "LIinfo";
    public static final String MALL_GUEST_MAIL_ID = "guestMailId";
    public static final String MALL_GUEST_USER_ID = "GuestUserId";
    public static final String MALL_PROMOTION_URL = "promotionURL";
    public static final String MALL_HRS_OF_OPER = "hrsOfOperation";
    public static final String MALL_GALLERY = "gallery";
    public static final String MALL_mainCategory = "mainCategory";
    public static final String MALL_category = "category";
    public static final String MALL_LOCALITY = "locality";
    public static final String MALL_rating = "rating";
    public static final String MALL_formatted_address = "formatted_address";
    public static final String MALL_icon = "icon";
    /**
     * Stored as VARCHAR, so any numeric or distance comparison on these coordinates needs
     * conversion after reading.
     */
    public static final String MALL_latitude = "latitude";
    public static final String MALL_longitude = "longitude";
    public static final String MALL_isRegistered = "isRegistered";
    public static final String MALL_STORE_COUNT = "storesCount";
    public static final String MALL_isRecent = "isRecent";
    /**
     * The stored column name is this constant's value as written, so queries must use the
     * constant.
     */
    public static final String MALL_isFavorite = "isFavorate";

    public static final String MALL_reference = "reference";


    // Product categories Table Fields
    public final static String TABLE_PRODUCT_CATEGORIES = "TABLE_PRODUCT_CATEGORIES";

    // Product Sub Categories Table
    public static final String MasterCategory = "MasterCategory";
    /**
     * MasterCategory and SubCategoryType are columns of TABLE_PRODUCT_SUB_CATES.
     */
    public static final String SubCategoryType = "SubCategoryType";

    /**
     * Name column shared by most tables here.
     */
    public final static String NAME = "Name";


    /**
     * No primary key, so repeated inserts accumulate rows rather than replacing one.
     */
    private String CREATE_USER_DETAILS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_DETAILS + " ("
            + API + " VARCHAR,"
            + ATT_ID + " VARCHAR,"
            + FULL_NAME + " VARCHAR,"
            + EMAIL + " VARCHAR,"
            + WEBSITE + " VARCHAR" + ")";

    /**
     * Also has no key. Every insert appends a row.
     */
    private String CREATE_PUSH_DETAILS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_DETAILS + " ("
            + PLUSH_EMAIL + " VARCHAR,"
            + PLUSH_KEY + " VARCHAR,"
            + PLUSH_AUTH + " VARCHAR,"
            + PLUSH_MASTER_SECRET + " VARCHAR,"
            + PLUSH_PWD + " VARCHAR,"
            + PLUSH_SECRET + " VARCHAR" + ")";

    /**
     * ItemCode is the key, so two categories may share an id but not an ItemCode. Inserting a
     * second row with ItemCode "A1" conflicts even when its id differs.
     */
    private String CREATE_PRODUCT_CATEGORIES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCT_CATEGORIES + " ("
            + ATT_ID + " VARCHAR,"
            + ITEM_CODE + " VARCHAR PRIMARY KEY,"
            + CREATED_BY_FULL_NAME + " VARCHAR,"
            + CREATED_BY_ID + " VARCHAR,"
            + PUBLIC_URL + " VARCHAR,"
            + NAME + " VARCHAR,"
            + DESCRIPTION + " VARCHAR,"
            + STOREID + " VARCHAR,"
            + Image_Name + " VARCHAR,"
            + CURR_JOB_STATUS + " VARCHAR,"
            + IS_DEFAULT + " VARCHAR,"
            + TO_BE_SHOWED + " VARCHAR,"
            + Image_URL + " VARCHAR" + ")";

// Product Sub Categories
    private String CREATE_PRODUCT_SUB_CATES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCT_SUB_CATES + " ("
            + ATT_ID + " VARCHAR,"
            + ITEM_CODE + " VARCHAR PRIMARY KEY,"
            + CREATED_BY_FULL_NAME + " VARCHAR,"
            + CREATED_BY_ID + " VARCHAR,"
            + MasterCategory + " VARCHAR,"
            + SubCategoryType + " VARCHAR,"
            + NAME + " VARCHAR,"
            + DESCRIPTION + " VARCHAR,"
            + ICON_NAME + " VARCHAR,"
            + ICON_URL + " VARCHAR" + ")";

    /**
     * Keyed by the pair (id, variant). Rows (5, "red") and (5, "blue") coexist, while a second (5,
     * "red") conflicts. The separate variant_id column takes no part in the key.
     */
    private String CREATE_TABLE_PRODUCTS_RSD = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCTS_RSD + " ("
            + ATT_ID + " INTEGER,"
            + NAME + " VARCHAR,"
            + JSON + " VARCHAR,"
            + SUBJOB_JSON_ARRAY + " VARCHAR,"
            + TYPE + " VARCHAR,"
            + STOREID + " VARCHAR,"
            + FAVOURITE + " VARCHAR,"
            + ITEM_CODE + " VARCHAR,"
            + ADDtoCART +" VARCHAR,"
            + PRODUCT_QUANTITY + " VARCHAR,"
            + PRODUCT_RESTAURANT_NAME + " VARCHAR,"
            + VARIANT_ID + " INTEGER,"
            + VARIANT + " VARCHAR,"
            + PRODUCT_VALIDFROM + " VARCHAR,"
            + PRODUCT_VALIDTILL + " VARCHAR,"
            + PRODUCT_EXTENDEDDATE + " VARCHAR,"
            + PRODUCT_EXCEPTIONDAYS + " VARCHAR,"
            + PRODUCT_MEALCHOICE + " VARCHAR,"
            + PRODUCT_MEALPLANDAYS + " VARCHAR,"
            + PRODUCT_FOODCHOICEDAYS + " VARCHAR,"
            + PRODUCT_FOODCHOICE + " VARCHAR,"
            + PRODUCT_MRP + " VARCHAR,"
            + PRODUCT_SUBCATENAME + " VARCHAR,"
            + " PRIMARY KEY (" + ATT_ID + ", " + VARIANT + ")" + ")";


    /**
     * Has exactly the same columns and key as the RSD products table, so a row can move between
     * the two tables column for column.
     */
    private String CREATE_TABLE_FAVOURITES_RSD = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVOURITES_RSD + " ("
            + ATT_ID + " INTEGER,"
            + NAME + " VARCHAR,"
            + JSON + " VARCHAR,"
            + SUBJOB_JSON_ARRAY + " VARCHAR,"
            + TYPE + " VARCHAR,"
            + STOREID + " VARCHAR,"
            + FAVOURITE + " VARCHAR,"
            + ITEM_CODE + " VARCHAR,"
            + ADDtoCART +" VARCHAR,"
            + PRODUCT_QUANTITY + " VARCHAR,"
            + PRODUCT_RESTAURANT_NAME + " VARCHAR,"
            + VARIANT_ID + " INTEGER,"
            + VARIANT + " VARCHAR,"
            + PRODUCT_VALIDFROM + " VARCHAR,"
            + PRODUCT_VALIDTILL + " VARCHAR,"
            + PRODUCT_EXTENDEDDATE + " VARCHAR,"
            + PRODUCT_EXCEPTIONDAYS + " VARCHAR,"
            + PRODUCT_MEALCHOICE + " VARCHAR,"
            + PRODUCT_MEALPLANDAYS + " VARCHAR,"
            + PRODUCT_FOODCHOICEDAYS + " VARCHAR,"
            + PRODUCT_FOODCHOICE + " VARCHAR,"
            + PRODUCT_MRP + " VARCHAR,"
            + PRODUCT_SUBCATENAME + " VARCHAR,"
            + " PRIMARY KEY (" + ATT_ID + ", " + VARIANT + ")" + ")";

    /**
     * The key is text. "7" and "07" are therefore two different stores, and an integer 7 written
     * here is stored as "7".
     */
    private String CREATE_TABLE_STORES = "CREATE TABLE IF NOT EXISTS " + TABLE_STORES + " ("
            + ATT_ID + " VARCHAR PRIMARY KEY,"
            + NAME + " VARCHAR,"
            + JSON + " VARCHAR,"
            + TYPE + " VARCHAR,"
            + FAVOURITE + " VARCHAR,"
            + CREATED_BY_ID + " VARCHAR," + ITEM_CODE + " VARCHAR" + ")";

    /**
     * Like the product categories table, it is keyed by ItemCode, and id is an ordinary column.
     */
    private String CREATE_TABLE_SERVICE_CATEGORIES = "CREATE TABLE IF NOT EXISTS " + TABLE_SERVICE_CATEGORIES + " ("
            + ID + " VARCHAR,"
            + ITEM_CODE + " VARCHAR PRIMARY KEY,"
            + CREATED_BY_FULL_NAME + " VARCHAR,"
            + CREATED_BY_ID + " VARCHAR,"
            + PUBLIC_URL + " VARCHAR,"
            + NAME + " VARCHAR,"
            + DESCRIPTION + " VARCHAR,"
            + SERVICE_IS_SUBTYPE + " VARCHAR,"
            + SERVICE_IS_SPECIAL + " VARCHAR,"
            + STOREID + " VARCHAR,"
            + Image_Name + " VARCHAR,"
            + Image_URL + " VARCHAR,"
            + SERVICE_GROUPNAME + " VARCHAR" + ")";


    /**
     * AUTOINCREMENT never reissues an id: once 40 has been issued, the next insert gets 41 even
     * after the table is emptied.
     */
    private String CREATE_TABLE_ATTCHMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_ATTACHMENT + " ("
            + ATT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ATT_IMG_NAME + " VARCHAR,"
            + ATT_URL + " VARCHAR,"
            + ATT_TYPE_ID + " VARCHAR,"
            + ISCOVERIMAGE + " VARCHAR,"
            + ALBUMNAME + " VARCHAR,"
            + ATT_MMTYPE + " VARCHAR,"
            + ATTisBannerImage + " VARCHAR" + ")";


    /**
     * Ids come from AUTOINCREMENT. ItemCode is not unique here.
     */
    private String CREATE_TABLE_STORE_CATEGORIES = "CREATE TABLE IF NOT EXISTS " + TABLE_STORE_CATEGORIES + " ("
            + ATT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CREATED_BY_FULL_NAME + " VARCHAR,"
            + CREATED_BY_ID + " VARCHAR,"
            + NAME + " VARCHAR,"
            + PUBLIC_URL + " VARCHAR,"
            + ITEM_CODE + " VARCHAR" + ")";

    /**
     * Autoincrement id, plus mall, favourite and cart columns, all VARCHAR.
     */
    private String CREATE_TABLE_SERVICES = "CREATE TABLE IF NOT EXISTS " + SERVICES_TABLE + " ("
            + ATT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + SERV_TYPE + " VARCHAR,"
            + SERV_MALLNAME + " VARCHAR,"
            + SERV_MALLID + " VARCHAR,"
            + FAVOURITE + " VARCHAR,"
            + ADDtoCART + " VARCHAR" + ")";


    /**
     * field_id is the autoincrement key. The separate id and serviceType columns tie a field to
     * its service.
     */
    private String CREATE_TABLE_SERVICE_FIELDS = "CREATE TABLE IF NOT EXISTS " + SERVICE_FIELD_TABLE + " ("
            + SERV_FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + SERV_FIELD_TYPE + " VARCHAR,"
            + NAME + " VARCHAR,"
            + SERV_FIELD_MANDATORY + " VARCHAR,"
            + SERV_FIELD_ALLOWED_VALS + " VARCHAR,"
            + SERV_FIELD_MULTI_SELCT + " VARCHAR,"
            + SERV_FIELD_GROUPNAME + " VARCHAR,"
            + SERV_FIELD_DPNDNT_FIELDS + " VARCHAR,"
            + SERV_FIELD_PROP_VALUES + " VARCHAR,"
            + SERV_FIELD_ADD_MORE + " VARCHAR,"
            + ID + " VARCHAR,"
            + SERV_FIELD_ALLOWD_RESULTS + " VARCHAR,"
            + SERV_TYPE + " VARCHAR,"
            + SERV_FIELD_MASK + " VARCHAR,"
            + SERV_FIELD_INCRE_SEARCH + " VARCHAR" + ")";


    /**
     * INTEGER PRIMARY KEY without AUTOINCREMENT: with rows 1 to 5, deleting 5 lets the next insert
     * take 5 again, and an emptied table restarts at 1.
     */
    private String CREATE_TABLE_POSTED_SERVICES = "CREATE TABLE IF NOT EXISTS " + POSTED_SERVICES_TABLE + " ("
            + SERV_FIELD_ID + " INTEGER PRIMARY KEY," + SERV_FIELD_TYPE + " VARCHAR," + NAME + " VARCHAR,"
            + ID + " VARCHAR," + JSON + " VARCHAR" + ")";

    /**
     * The id is the rowid alias, so the table holds one row per id despite its variant columns; a
     * second variant under the same id conflicts. Only price is REAL.
     */
    private String CREATE_TABLE_PRODUCTS = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCTS + " ("
            + ATT_ID + " INTEGER PRIMARY KEY," + NAME + " VARCHAR," + JSON + " VARCHAR," + TYPE + " VARCHAR,"
            + STOREID + " VARCHAR," + FAVOURITE + " VARCHAR," + ITEM_CODE + " VARCHAR," + ADDtoCART +" VARCHAR,"
            + PRODUCT_QUANTITY + " VARCHAR," + PRODUCT_SUBCATENAME + " VARCHAR,"+ CART_ID +" VARCHAR,"
            + PRODUCT_TYPE +" VARCHAR," + PRODUCT_THIRDCATENAME +" VARCHAR," + PRICE_FILTER + " REAL,"+ AGE_FILTER +" VARCHAR,"
            + SUBJOB_JSON_ARRAY + " VARCHAR,"+ DISCOUNT_FILTER +" VARCHAR," +VARIANT_ID+ " INTEGER," +VARIANT+ " VARCHAR,"
            + COLOR_FILTER + " VARCHAR," + PRODUCT_FINALMRP + " VARCHAR, "+Image_URL+ " VARCHAR"+")";

    /**
     * Keyed by integer id. The start and end dates are text.
     */
    private String createTableEvents = "CREATE TABLE IF NOT EXISTS " + TableEvents + " ("
            + ATT_ID + " INTEGER PRIMARY KEY," + NAME + " VARCHAR," + JSON + " VARCHAR," + startDate
            + " VARCHAR," + endDate + " VARCHAR," + DESCRIPTION + " VARCHAR," + ITEM_CODE
            + " VARCHAR," + jobId + " VARCHAR," + CREATED_BY_ID + " VARCHAR" + ")";


    /**
     * Keyed by id as text. Every column here is VARCHAR.
     */
    private String CREATE_TABLE_ALL_MALLS = "CREATE TABLE IF NOT EXISTS " + TABLE_ALLMALLS + " ("
            + ATT_ID + " VARCHAR  PRIMARY KEY," + NAME + " VARCHAR," + EMAIL + " VARCHAR,"
            + DESCRIPTION + " VARCHAR," + OFFERSCOUNT + " VARCHAR," + PRODUCTCOUNT + " VARCHAR,"
            + MALL_STORE_COUNT + " VARCHAR," + MALL_LOCATION + " VARCHAR," + STREET + " VARCHAR,"
            + STATE + " VARCHAR," + MALL_COUNTRY_ID + " VARCHAR," + MALL_LANG_CODE + " VARCHAR,"
            + MALL_LANG_NAME + " VARCHAR," + MALL_CURRENCY_TYPE + " VARCHAR," + MALL_COUNTRY_CODE + " VARCHAR,"
            + MALL_COUNTRY_NAME + " VARCHAR," + CITY + " VARCHAR," + MALL_ZIPCODE + " VARCHAR,"
            + MALL_MOBILE + " VARCHAR," + WEBSITE + " VARCHAR," + MALL_LOGO + " VARCHAR,"
            + MALL_FBINFO + " VARCHAR," + MALL_FBPAGELINK + " VARCHAR," + MALL_TWITTERINFO + " VARCHAR,"
            + MALL_LInINFO + " VARCHAR," + MALL_GUEST_MAIL_ID + " VARCHAR," + MALL_GUEST_USER_ID + " VARCHAR,"
            + PUBLIC_URL + " VARCHAR," + MALL_PROMOTION_URL + " VARCHAR," + MALL_HRS_OF_OPER + " VARCHAR,"
            + MALL_GALLERY + " VARCHAR," + MALL_COVERIMAGE + " VARCHAR," + MALL_rating + " VARCHAR,"
            + MALL_category + " VARCHAR," + MALL_formatted_address + " VARCHAR," + MALL_icon + " VARCHAR,"
            + MALL_latitude + " VARCHAR," + MALL_longitude + " VARCHAR," + MALL_isRegistered + " VARCHAR,"
            + MALL_isRecent + " VARCHAR," + MALL_isFavorite + " VARCHAR," + defaultStoreId + " VARCHAR,"
            + MALL_LOCALITY + " VARCHAR," + MALL_reference + " VARCHAR," + MALL_mainCategory + " VARCHAR" + ")";

    /**
     * Creates TableNotifications. ItemCode is the primary key and id is also UNIQUE, so an insert
     * that repeats either value conflicts.
     */
    private String CREATE_TABLE_OFFERS = "CREATE TABLE IF NOT EXISTS " + TableNotifications + " ("
            + ATT_ID + " VARCHAR UNIQUE," + ITEM_CODE + " VARCHAR PRIMARY KEY," + CREATED_BY_ID + " VARCHAR,"
            + FAVOURITE + " VARCHAR," + ADDtoCART + " VARCHAR," + JSON + " VARCHAR," + STOREID + " VARCHAR,"
            + TYPE + " VARCHAR," + NAME + " VARCHAR" + ")";


    /**
     * Uses the same pair of uniqueness rules as TableNotifications: id UNIQUE and ItemCode primary
     * key.
     */
    private String CREATE_TABLE_ORDERS = "CREATE TABLE IF NOT EXISTS " + TABLE_ORDERS
            + " (" + ATT_ID + " VARCHAR UNIQUE," + ITEM_CODE + " VARCHAR PRIMARY KEY,"
            + CREATED_BY_ID + " VARCHAR," + ORDER_NUMBER + " VARCHAR," + JSON + " VARCHAR,"
            + NAME + " VARCHAR" + ")";


    /**
     * Keyed by id as text, so one rating row per id.
     */
    private String CREATE_TABLE_RATINGS = "CREATE TABLE IF NOT EXISTS " + TABLE_RATINGS
            + " (" + ATT_ID + " VARCHAR PRIMARY KEY,"
            + RATING_DISABLED + " VARCHAR," + DESCRIPTION + " VARCHAR," + RATING_USERVALUE + " VARCHAR,"
            + RATING_TIME + " VARCHAR," + RATING_LOGO + " VARCHAR," + RATING_POSTED_NAME + " VARCHAR,"
            + RATING_POSTED_ID + " VARCHAR," + RATING_JOBID + " VARCHAR" + ")";

    /**
     * Each row is a serial number and a json string.
     */
    private String CREATE_TABLE_LOYALTY_POINTS = "CREATE TABLE IF NOT EXISTS " + TABLE_LOYALTY_POINTS + " ("
            + LOYALTY_SERIALNO + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + JSON + " VARCHAR" + ")";

    /**
     * A single unkeyed json column, so rows are told apart only by content or rowid.
     */
    private String CREATE_UPDATES_NOWFLOATS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_UPDATES_NOWFLOATS + " ("
            + JSON + " VARCHAR" + ")";

    /**
     * The autoincrement RespNumber keeps rows in insertion order. The id column is not unique.
     */
    private String CREATE_TABLE_WIDGET_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_WIDGETS + " ("
            + RESPONSE_NO + " INTEGER PRIMARY KEY AUTOINCREMENT," + WIDGET_RESPONSE + " VARCHAR," + ATT_ID + " VARCHAR" + ")";

    /**
     * One row per ID value.
     */
    private String CREATE_TABLE_INSIGHTS = "CREATE TABLE IF NOT EXISTS " + TABLE_INSIGHTS + " ("
            + INSIGHTS_ID + " VARCHAR PRIMARY KEY," + INSIGHTS_STRING + " VARCHAR" + ")";

    /**
     * One row per tab name, with its "jobs" string.
     */
    private String CREATE_TABLE_CUSTOM_TABS = "CREATE TABLE IF NOT EXISTS " + TABLE_CUSTOM_TABS + " ("
            + CUSTOM_TAB_NAME + " VARCHAR PRIMARY KEY," + CUSTOM_TAB_STRING + " VARCHAR" + ")";

    /**
     * Same key and column as the custom tabs table, plus an id column.
     */
    private String CREATE_TABLE_KEYS = "CREATE TABLE IF NOT EXISTS " + TABLE_KEYS + " ("
            + keyNAME + " VARCHAR PRIMARY KEY," + KEY_STRING + " VARCHAR," + ATT_ID + " VARCHAR" + ")";

    /**
     * One row per customHtml value, with its "jobs" string.
     */
    private String CREATE_TABLE_CUSTOM_HTML = "CREATE TABLE IF NOT EXISTS " + TABLE_CUSTOM_HTML + " ("
            + customHtml + " VARCHAR PRIMARY KEY," + STRING + " VARCHAR" + ")";

    /**
     * COUNT is INTEGER, so increments in SQL stay numeric.
     */
    private String CREATE_TABLE_API_COUNT = "CREATE TABLE IF NOT EXISTS " + TABLE_API_COUNT + " ("
            + API_NAME + " VARCHAR PRIMARY KEY," + COUNT + " INTEGER" + ")";

    /**
     * Creates TABLE_NOTIFICATION_CATEGORIES, keyed by an integer rowid alias.
     */
    private String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION_CATEGORIES + " ("
            + ID + " INTEGER PRIMARY KEY," + NAME + " VARCHAR,"
            + DESCRIPTION + " VARCHAR," + NOTIFICATION_JOBTYPEID + " VARCHAR,"
            + NOTIFICATION_CREATED_ON + " VARCHAR," + CREATED_BY_FULL_NAME + " VARCHAR,"
            + CREATED_BY_ID + " VARCHAR," + PUBLIC_URL + " VARCHAR,"
            + ITEM_CODE + " VARCHAR" + ")";

    /**
     * One autoincrement row per insert. The type column is not unique, so the same type can appear
     * more than once.
     */
    private String createJobsCountTable = "CREATE TABLE IF NOT EXISTS " + jobsCountTable + " ("
            + ATT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + type + " VARCHAR," + totalNumRecords + " REAL,"
            + count + " REAL" + ")";

    /**
     * Autoincrement id. The key name, URL, status and created-by values are all text.
     */
    private String CREATE_TABLE_WEBLINKS = "CREATE TABLE IF NOT EXISTS " + TABLE_WEBLINKS + " ("
            + ATT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + WEB_COUNT + " VARCHAR," + WEB_KEY_NAME + " VARCHAR,"
            + WEB_KEY_URL + " VARCHAR," + WEB_STATUS + " VARCHAR," + CREATED_BY_ID + " VARCHAR" + ")";


    /**
     * No primary key or unique column. Inserting the same question twice yields two rows, and
     * onUpgrade never clears this table.
     */
    private String CREATE_TABLE_QUIZ = "CREATE TABLE IF NOT EXISTS " + TABLE_QUIZ + " ("
            + ITEM_CODE + " VARCHAR," + ATT_ID + " VARCHAR," + QA_result + " VARCHAR," + QA_SEQ_NO + " VARCHAR,"
            + CREATED_BY_FULL_NAME + " VARCHAR," + CREATED_BY_ID + " VARCHAR,"
            + QA_CATEGORYMALL + " VARCHAR," + QA_CREATEDON + " VARCHAR," + QA_CHOICE1 + " VARCHAR,"
            + QA_CHOICE2 + " VARCHAR," + QA_CHOICE3 + " VARCHAR," + QA_CHOICE4 + " VARCHAR,"
            + QA_TOPIC + " VARCHAR," + QA_COMPLEXITY + " VARCHAR," + QA_PUBLICURL + " VARCHAR,"
            + QA_QUIZNAME + " VARCHAR," + QA_POLLNAME + " VARCHAR," + QA_SURVEYTYPE + " VARCHAR,"
            + QA_NATURE + " VARCHAR," + QA_CORRECTANSWER + " VARCHAR," + QA_QUESTIONID + " VARCHAR,"
            + QA_DISPLAYNAME + " VARCHAR," + QA_IS_ANSWERED + " VARCHAR," + QA_ANSWER_TAG + " VARCHAR,"
            + IS_BOOKMARKED + " VARCHAR," + QA_QUESTION_NAME + " VARCHAR," + QA_QUESTION_ATTACHMENT + " VARCHAR,"
            + QA_CHOICE1_NAME + " VARCHAR," + QA_CHOICE1_ATTACHMENT + " VARCHAR," + QA_CHOICE2_NAME + " VARCHAR,"
            + QA_CHOICE2_ATTACHMENT + " VARCHAR," + QA_CHOICE3_NAME + " VARCHAR," + QA_CHOICE3_ATTACHMENT + " VARCHAR,"
            + QA_CHOICE4_NAME + " VARCHAR," + QA_CHOICE4_ATTACHMENT + " VARCHAR," + QA_TEST_ID + " VARCHAR,"
            + QA_PACKAGENAME + " VARCHAR" + ")";

    /**
     * Integer id key. onUpgrade neither deletes from nor recreates this table beyond IF NOT
     * EXISTS.
     */
    private String CREATE_TABLE_POLL_QUIZ_SURVERY = "CREATE TABLE IF NOT EXISTS " + TABLE_POLLQUIZ_SURVERY + " ("
            + ATT_ID + " INTEGER PRIMARY KEY," + POLL_QUIZ_JOBTYPENAME + " VARCHAR," + NAME + " VARCHAR,"
            + ITEM_CODE + " VARCHAR," + DESCRIPTION + " VARCHAR" + ")";

        // Constructor
    public OnGoDBHandler(Context context) {
        // Gives the base class the database name and the schema version from Constants. The DDL
        // strings are instance fields, so they are already built when this runs.
        super(context, DATABASE, Constants.DB_VERSION, Constants.TAG);
        this.mContext = context;
    }

    /**
     * Re-running this on an existing database leaves present tables, their columns and their rows
     * as they are, because every statement uses IF NOT EXISTS.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table references another, so the order of these statements carries no dependency.
        db.execSQL(CREATE_USER_DETAILS_TABLE);
        db.execSQL(CREATE_TABLE_STORES);
        db.execSQL(CREATE_TABLE_SERVICE_CATEGORIES);
        db.execSQL(CREATE_TABLE_ATTCHMENT);
        db.execSQL(CREATE_TABLE_ALL_MALLS);
        db.execSQL(CREATE_TABLE_SERVICES);
        db.execSQL(CREATE_TABLE_SERVICE_FIELDS);
        db.execSQL(CREATE_TABLE_OFFERS);
        db.execSQL(CREATE_TABLE_RATINGS);
        db.execSQL(CREATE_TABLE_ORDERS);
        db.execSQL(CREATE_TABLE_POSTED_SERVICES);
        db.execSQL(CREATE_TABLE_STORE_CATEGORIES);
        db.execSQL(CREATE_TABLE_PRODUCTS);
        db.execSQL(CREATE_TABLE_PRODUCTS_RSD);
        db.execSQL(CREATE_TABLE_FAVOURITES_RSD);
        db.execSQL(CREATE_TABLE_LOYALTY_POINTS);
        db.execSQL(CREATE_TABLE_WIDGET_TABLE);
        db.execSQL(CREATE_TABLE_INSIGHTS);
        db.execSQL(CREATE_PRODUCT_CATEGORIES_TABLE);
        db.execSQL(CREATE_TABLE_API_COUNT);
        db.execSQL(CREATE_TABLE_NOTIFICATIONS);
        db.execSQL(createTableEvents);
        db.execSQL(CREATE_TABLE_CUSTOM_TABS);
        db.execSQL(CREATE_TABLE_KEYS);
        db.execSQL(CREATE_TABLE_CUSTOM_HTML);
        db.execSQL(CREATE_TABLE_WEBLINKS);
        db.execSQL(CREATE_PUSH_DETAILS_TABLE);
        db.execSQL(createJobsCountTable);
        db.execSQL(CREATE_PRODUCT_SUB_CATES_TABLE);
        db.execSQL(CREATE_TABLE_QUIZ);
        db.execSQL(CREATE_TABLE_POLL_QUIZ_SURVERY);
        db.execSQL(CREATE_UPDATES_NOWFLOATS_TABLE);

    }


    /**
     * Works only by table-wide deletes and a preferences reset. No column is added to or dropped
     * from an existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logged at error level on every call, giving both versions.
        Log.e("DB VERSION ", " Old " + oldVersion + " New " + newVersion);
        // An exception from any step below ends the upgrade at that step. The catch prints and
        // rethrows it, so the upgrade's transaction is rolled back and the database keeps its old
        // version and rows.
        try {
            // Only a strictly larger newVersion is handled here. Equal or lower values fall to the
            // else branch below.
            if (newVersion > oldVersion) {
                switch (oldVersion) {
                    // Cases 1 to 7 fall through to one shared block, so any old version in that
                    // range gets the same full wipe.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // Creates any table an older install lacks, so that each delete below
                        // finds its table. Tables that already exist keep their old column layout.
                        onCreate(db);

                        // Clear all cached data
                        db.delete(TABLE_USER_DETAILS, null, null);
                        // A delete with a null where clause removes every row but keeps the table
                        // and its columns.
                        db.delete(TABLE_STORES, null, null);
                        // Deleting rows does not reset AUTOINCREMENT counters, so wiped
                        // autoincrement tables keep numbering from their old highest id.
                        db.delete(TABLE_SERVICE_CATEGORIES, null, null);
                        db.delete(TABLE_ATTACHMENT, null, null);
                        db.delete(TABLE_ALLMALLS, null, null);
                        db.delete(SERVICES_TABLE, null, null);
                        db.delete(SERVICE_FIELD_TABLE, null, null);
                        db.delete(TableNotifications, null, null);
                        db.delete(TABLE_RATINGS, null, null);
                        db.delete(TABLE_ORDERS, null, null);
                        db.delete(POSTED_SERVICES_TABLE, null, null);
                        db.delete(TABLE_STORE_CATEGORIES, null, null);
                        // TABLE_PRODUCTS uses a plain INTEGER PRIMARY KEY, so once it is emptied,
                        // new rows without an explicit id start again at 1.
                        db.delete(TABLE_PRODUCTS, null, null);
                        db.delete(TABLE_LOYALTY_POINTS, null, null);
                        db.delete(TABLE_WIDGETS, null, null);
                        db.delete(TABLE_INSIGHTS, null, null);
                        db.delete(TABLE_PRODUCT_CATEGORIES, null, null);
                        db.delete(TABLE_API_COUNT, null, null);
                        db.delete(TABLE_NOTIFICATION_CATEGORIES, null, null);
                        db.delete(TableEvents, null, null);
                        db.delete(TABLE_CUSTOM_TABS, null, null);
                        db.delete(TABLE_KEYS, null, null);
                        db.delete(TABLE_CUSTOM_HTML, null, null);
                        db.delete(TABLE_WEBLINKS, null, null);
                        db.delete(TABLE_PUSH_DETAILS, null, null);
                        db.delete(jobsCountTable, null, null);
                        db.delete(TABLE_PRODUCT_SUB_CATES, null, null);
                        // Rows of TABLE_PRODUCTS_RSD, TABLE_FAVOURITES_RSD, TABLE_QUIZ and
                        // TABLE_POLLQUIZ_SURVERY survive this block, because none of these deletes
                        // names them.
                        db.delete(TABLE_UPDATES_NOWFLOATS, null, null);

                        // Resets, in the app's private "OnGOPref" file, the values that go with
                        // the wiped data: First_Time becomes true and both store coordinates
                        // become empty strings.
                        SharedPreferences mPreferences =  mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor mPrefEditor = mPreferences.edit();
                        mPrefEditor.putBoolean("First_Time", true);
                        mPrefEditor.putString("StoreLatitude", "");
                        mPrefEditor.putString("StoreLongitude", "");
                        // commit writes synchronously and returns whether it succeeded. Its result
                        // is ignored, so a failed write leaves the upgrade going on without any
                        // sign.
                        mPrefEditor.commit();

                        break;

                    // Reached for an old version of 0 or of 8 and above. Only a toast is shown; no
                    // table or preference is touched.
                    default:
                        Utils.toast("Unknown DB version \n Please Re-install application", mContext);
                        break;
                }
            } else {
                // Reached when newVersion is not greater than oldVersion. Again only a toast; the
                // data is left as it is.
                Utils.toast("Please re-install application ", mContext);
            }
        } catch (Exception e) {
            // Prints the trace before rethrowing, so the failing step shows in the log even if a
            // caller handles the exception.
            e.printStackTrace();
            throw e;
        }
    }

}
