/*
 * Gathers the app's shared constants in one class: server endpoint URLs built by appending path
 * segments to BASE_URL, request and response key names, fragment and dialog tags, debug flags,
 * size limits and a set of English-locale SimpleDateFormat objects, plus three small enums that
 * pair search types and week days with ints or strings. Nothing here holds logic. ApplicationData
 * reads the two debug flags and the Gson date pattern while it initializes, and other code reads
 * members as static fields through the class name.
 */
package com.admin.salon.utility;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * All members are static and the class keeps no instance state, so nothing is gained by
 * constructing it; the nested enums are static as well and are reached as AppConstants.SearchType
 * and so on.
 */
public class AppConstants {

    public static final String LABEL_YES = "Yes";
    public static final String LABEL_No = "No";
    public static final String STATUS_ACTIVE = "Active";
    public static final String STATUS_NOT_ACTIVE = "DeActive";
    public static final String FCM_TOKEN_ID_KEY = "fcmTokenID";
    public static final String KEY_NAME = "name";
    public static final String KEY_COUNTRY_CODE = "COUNTRY_CODE";
    /**
     * Global Constants
     */
    public static final String FORGOT_PASSWORD_STAFF = AppConstants.BASE_URL;
    /**
     * The stored key text is errormessage, so code reading this entry must use the constant rather
     * than assume the key matches the constant name.
     */
    public static final String KEY_MESSAGE = "errormessage";
    public static final String KEY_DATA = "user_data";
    public static final String USER_AGENT = "NI-AAPP";
    public static final int LAZY_LOADING_LIMIT = 20;
    public static final String LOGIN_USER_TYPE = "login_user_type";
    /**
     * Server paths
     */
    public static final String BASE_URL = "https://salon-api.example/salon/admin/";
    /**
     * Each endpoint below is BASE_URL followed by a module segment and an action, e.g. LOGIN is
     * BASE_URL plus login/check_login; because BASE_URL is a compile-time constant string, each
     * concatenation is folded at compile time, which is also why FORGOT_PASSWORD_STAFF above may
     * name AppConstants.BASE_URL before its declaration and still get its value.
     */
    public static final String LOGIN = BASE_URL + "login/check_login";
    /**
     * The demo sign-in goes through two paths, this one that generates an OTP request and
     * VERIFY_OTP_IN_DEMO that checks the OTP login.
     */
    public static final String LOGIN_IN_DEMO = BASE_URL + "login/generate_otp_request";
    public static final String VERIFY_OTP_IN_DEMO = BASE_URL + "login/check_otp_login";
    /**
     * Offers, services, categories, products and CMS pages each pair a list path with an add path
     * and a delete path; the ADD_EDIT and UPDATE_CMS names point at that single add path.
     */
    public static final String ADD_EDIT_OFFER = BASE_URL + "offers/add_offer";
    public static final String DELETE_OFFER = BASE_URL + "offers/delete_offer";
    public static final String GET_OFFER_LIST = BASE_URL + "offers/get_offer_list";
    public static final String GET_SERVICE_LIST = BASE_URL + "services/get_services_list";
    public static final String ADD_EDIT_SERVICE = BASE_URL + "services/add_services";
    public static final String DELETE_SERVICE = BASE_URL + "services/delete_service";
    public static final String GET_CUSTOMER_PROFILE = BASE_URL + "user/profile";
    public static final String DELETE_HOLIDAY = BASE_URL + "booking_slots/remove_holidays";
    /**
     * The name says update, yet the path is booking_slots/remove_time_slot.
     */
    public static final String UPDATE_TIME_SLOT = BASE_URL + "booking_slots/remove_time_slot";
    public static final String DELETE_CUSTOMER = BASE_URL + "user/delete_user";
    public static final String DELETE_STAFF = BASE_URL + "staff/delete_staff";
    public static final String GET_CMS_DATA = BASE_URL + "dashboard/cms_data";
    public static final String ADD_EDIT_STAFF = BASE_URL + "staff/add";
    /**
     * One common_request path handles all_update_status for status changes, unlike deletes, which
     * have a path per module.
     */
    public static final String UPDATE_STATUS_REQUEST = BASE_URL + "common_request/all_update_status";
    public static final String GET_STAFF_PROFILE = BASE_URL + "staff/profile";
    public static final String ADD_HOLIDAY = BASE_URL + "booking_slots/add_holidays";
    public static final String GET_HOLIDAYS_LIST = BASE_URL + "booking_slots/get_holidays";
    public static final String ADD_EDIT_CATEGORY = BASE_URL + "category/add_category";
    public static final String GET_CATEGORY_LIST = BASE_URL + "category/get_category_list";
    public static final String DELETE_CATEGORY = BASE_URL + "category/delete_category";
    public static final String GET_SUB_DROPDOWN_DATA = BASE_URL + "common_request/get_list_json";
    public static final String GET_SUB_CATEGORY_TAG_LIST = BASE_URL + "common_request/get_subcate_tag_list";
    /**
     * Withdrawal requests sit under the user module: one path lists them and the other confirms
     * one.
     */
    public static final String GET_WITHDRAWAL_REQUEST_LIST = BASE_URL + "user/confirm_withdrawal_request_list";
    public static final String CONFIRM_WITHDRAWAL_REQUEST = BASE_URL + "user/confirm_withdrawal_request";
    public static final String ADD_EDIT_PRODUCT = BASE_URL + "product/add_product";
    public static final String DELETE_PRODUCT = BASE_URL + "product/delete_product";
    public static final String GET_PRODUCT_LIST = BASE_URL + "product/get_product_list";
    public static final String GET_PRODUCT_DETAILS = BASE_URL + "product/get_product_details";
    /**
     * Assigning a booking to staff and reading appointment history both go through the staff
     * module.
     */
    public static final String ASSIGN_BOOKING_TO_STAFF = BASE_URL + "staff/assign_booking_to_staff";
    public static final String GET_APPOINMENT_HISTORY = BASE_URL + "staff/get_appoinment_history";
    public static final String GET_PRODUCT_INQUIRY_LIST = BASE_URL + "product/get_product_inquiry_list";
    public static final String DELETE_PRODUCT_INQUIRY = BASE_URL + "product/delete_product_inquiry";
    public static final String GET_CMS_PAGE_LIST = BASE_URL + "cms_management/get_cms_page_list";
    public static final String GET_CMS_PAGE_DETAILS = BASE_URL + "cms_management/get_cms_page_details";
    public static final String UPDATE_CMS_PAGE_DETAILS = BASE_URL + "cms_management/add_cms_page";
    public static final String DELETE_CMS_PAGE = BASE_URL + "cms_management/delete_cms_page";
    public static final String GET_DASHBOARD_DATA = BASE_URL + "dashboard/get_dashboard_data";
    /**
     * Site settings are written through update_site_settings and read through get_site_config,
     * both under common_request.
     */
    public static final String UPDATE_SITE_SETTING = BASE_URL + "common_request/update_site_settings";
    public static final String GET_SITE_SETTING = BASE_URL + "common_request/get_site_config";
    public static final String GET_DAYS = BASE_URL + "booking_slots/get_days";
    public static final String GET_TIME_SLOT = BASE_URL + "booking_slots/get_time_slot";
    public static final String UPDATE_TIME_SLOTS = BASE_URL + "";
    /**
     * Response and request key names are mixed in among the URLs here; the text of KEY_USER_ID
     * starts with a capital U, and JSON member names match case-sensitively.
     */
    public static final String KEY_STATUS = "status";
    public static final String KEY_USER_ID = "User_id";
    public static final String KEY_STATUS_CODE = "statuscode";
    /**
     * Service-request paths cover payment status, request status, search, Excel and PDF report
     * generation and a staff services lookup, all under service_request.
     */
    public static final String UPDATE_PAYMENT_STATUS = BASE_URL + "service_request/payment_status_update";
    public static final String GET_SERVICE_REQUEST_LIST = BASE_URL + "service_request/all_list";
    public static final String UPDATE_SERVICE_REQUEST_STATUS = BASE_URL + "service_request/status_update";
    public static final String GET_SEARCH_REPORT = BASE_URL + "service_request/search_report";
    public static final String GENERATE_EXCEL_REPORT = BASE_URL + "service_request/generate_excel_report";
    public static final String GENERATE_PDF_REPORT = BASE_URL + "service_request/generate_pdf_report";
    public static final String GET_STAFF_SERVICES = BASE_URL + "service_request/get_staff_services";
    public static final String GET_STAFF_LIST = BASE_URL + "staff/all_list";
    /**
     * The default country here is a numeric id held as a string, while DEFAUT_COUNTRY_CODE further
     * down is a two-letter code; the two are different kinds of value.
     */
    public static final String DEFAULT_COUNTRY_CODE_ID = "2";
    /**
     * Key names for subcategory, tag, category, discount and vendor fields, all as lower-case
     * snake_case strings.
     */
    public static final String KEY_SUBCATEGORY_LIST = "sub_category_list";
    public static final String KEY_TAG_LIST = "tag_list";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_CATEGORY_NAME = "category_name";
    public static final String KEY_SUB_CATEGORY_ID = "sub_category_id";
    public static final String KEY_TAG_ID = "tag_id";
    public static final String KEY_DISCOUNT_AMOUNT = "discount_amount";
    public static final String KEY_VENDOR_ID = "vendor_id";
    //  global dialog tags
    public static final String DIALOG_QUICK_SERVICE_REQUEST = "dialog_quick_service_request";
    public static final String DIALOG_SERVICE_REQUEST = "dialog_quick_service_request";
    public static final String DIALOG_LOGIN = "dialog_login";
    public static final String DIALOG_ADD_REVIEW = "dialog_add_review";
    public static final String DIALOG_SUCCESS = "dialog_success";


    /**
     * Unlike the endpoint paths, this one is not final, so it can be reassigned at run time, and
     * it is not prefixed with BASE_URL.
     */
    public static String API_SERVER_TEST = "api/serverStatus";
    public static final String KEY_CONTINUE_REQUEST = "continue_request";
    public static final String APP_FOLDER_NAME = "Salon Admin";
    /**
     * DIR_NAME is an alias of APP_FOLDER_NAME, so both hold the same folder name and change
     * together.
     */
    public static final String DIR_NAME = APP_FOLDER_NAME;
    public static final String IMAGE_DIR_NAME = "Images";
    public static final String APP_FILE_PROVIDER = ".fileprovider";
    /**
     * ApplicationData passes this pattern to GsonBuilder.setDateFormat, so Gson reads and writes
     * Date fields as abbreviated month, day, year and 12-hour time with an AM/PM marker.
     */
    public static final String GSONDateTimeFormat = "MMM dd, yyyy hh:mm:ss a";
    /**
     * Customer list and add paths live under user, and the country calling-code list under
     * common_request.
     */
    public static final String GET_ALL_CUSTOMER = BASE_URL + "user/all_list";
    public static final String ADD_EDIT_CUSTOMER = BASE_URL + "user/add";
    public static final String GET_COUNTRY_CODE_LIST = BASE_URL + "common_request/mobile_code_api";
    public static final int MAX_IMAGE_SIZE = 3;
    public static final int MAX_VIDEO_SIZE = 10;
    public static final long SPLASH_SCREEN_TIMEOUT = 300;
    /**
     * ApplicationData.initialize passes this to AppDebugLog.setProductionMode; with false,
     * AppDebugLog keeps writing to Log.
     */
    public static final boolean PRODUCTION_DEBUG = false;    //  flag to control whether to show debug messages or not.
    /**
     * Passed to AppDebugLog.setFileLogMode during the same initialization.
     */
    public static final boolean FILE_DEBUG = true;
    /**
     * NA_STRING is a visible placeholder, while NULL_STRING is an empty string rather than a null
     * reference.
     */
    public static final String NA_STRING = "N/A";
    public static final String NULL_STRING = "";

    public static final int ADD_BUSINESS_MAX_VIDEO_COUNT = 10;
    /**
     * Keys for request and response params
     */
    public static final String KEY_TOKEN = "tocken";
    /**
     * Keys for extras such as where a screen was opened from and which tab is selected; the texts
     * mix snake_case, camelCase and upper case, so copy them from here rather than retyping.
     */
    public static final String KEY_IS_FROM_DASHBOARD = "is_from_dashboard";
    public static final String KEY_IS_FROM_NOTIFICATION = "isFromNotification";
    public static final String SELECTED_TAB = "selectedTab";
    public static final String KEY_TOTAL_COUNT = "total_count";
    public static final String KEY_IS_USER_BUSINESS = "IS_USER_BUSINESS";
    /**
     * Various fragment tags for linking up with fragment transactions
     */
    public static final String TAG_CHAT = "fragment_chat";
    /**
     * Some tag texts differ from their constant names, e.g. TAG_ADD_SERVICE holds
     * fragment_add_business and TAG_CART holds fragment_service_request, so look fragments up by
     * constant.
     */
    public static final String TAG_BUSINESS_DETAIL = "fragment_business_detail";
    public static final String TAG_BUSINESS_LIST = "fragment_business_list";
    public static final String TAG_BOOKING = "fragment_booking";
    public static final String TAG_ADD_SERVICE = "fragment_add_business";
    public static final String TAG_DASHBOARD = "fragment_dashboard";
    public static final String TAG_MY_DASHBOARD = "fragment_my_dashboard";
    public static final String TAG_SEARCH = "fragment_search";
    public static final String TAG_WALLET = "fragment_wallet";
    public static final String TAG_MY_PROFILE = "fragment_my_profile";
    public static final String TAG_SETTINGS = "fragment_settings";
    public static final String TAG_CONTACT_US = "fragment_contactus";
    public static final String TAG_MEMBERSHIP = "fragment_membership";
    public static final String TAG_CART = "fragment_service_request";
    public static final String TAG_MORE_CATEGORY = "fragment_more_category";
    public static final String TAG_MY_APPOINMENTS = "fragment_my_appoinments";
    public static final String TAG_FEEDBACK = "fragment_feddback";
    public static final String TAG_CMS_DATA = "fragment_cms";
    public static final String TAG_NOTIFICATION = "fragment_notification";
    public static final String TAG_STAFF = "fragment_staff";
    public static final String TAG_PRODUCTS = "fragment_our_products";


    /**
     * FOR datetimeFORMAT
     */
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
    /**
     * Each formatter uses Locale.ENGLISH, so month and day names stay English on any device; these
     * are shared static SimpleDateFormat objects, which keep mutable state and need external
     * synchronization if used from several threads at once. Patterns with hh give 12-hour values
     * 01 to 12, those with HH give 0 to 23.
     */
    public static final SimpleDateFormat captureImgDateTimeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    public static final SimpleDateFormat serverDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
    public static final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat trackingTimeFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat filterDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * EEEE prints the full weekday name and EEE the short one, in English because of the locale.
     */
    public static final SimpleDateFormat appointmentDateFormat = new SimpleDateFormat("EEEE dd/MM/yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat dateFormatWithTime = new SimpleDateFormat("EEE MMMM dd,yyyy hh:mm a", Locale.ENGLISH);
    public static final SimpleDateFormat serverBirthDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat notificationDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat notificationTimeFormat = new SimpleDateFormat("HH:mm:ss a", Locale.ENGLISH);
    public static final SimpleDateFormat notificationDayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    public static final SimpleDateFormat myTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh a", Locale.ENGLISH);
    // payment
    public static final String CSRF_NEW_SALON = "csrf_new_salon";
    public static final String KEY_PAYMENT_URL = "PAYMENT_URL";
    public static final String GET_EARNING_DATA = BASE_URL + "dashboard/get_transaction_data";
    public static final String SEND_MESSAGE = BASE_URL + "help/send_message";
    public static final String DELETE_MESSAGE = BASE_URL + "delete_single_message";
    public static final String GET_ALL_DROPDOWN_DATA = BASE_URL + "common_request/get_common_list_ddr";
    public static final String GET_TOKEN = BASE_URL + "common_request/get_tocken";
    /**
     * The payment outcome URLs are built from BASE_URL just like the API endpoints.
     */
    public static final String PAYMENT_SUCCESS_URL = BASE_URL + "payment/success";
    public static final String PAYMENT_FAIL_URL = BASE_URL + "payment/failure";
    public static final String CONVERSATION_DETAILS = BASE_URL + "help/conversation_details";
    public static final String NOTIFICATION_LIST = BASE_URL + "dashboard/get_notification_list";
    public static final String DEFAUT_COUNTRY_CODE = "AE";

    public static final String UPDATE_USER_PROFILE = BASE_URL+"update_user/details";

    public static final String MULTIPART_REQ_KEY_VALUE_SEPARATOR = "~";

    /*  Enums */
    public enum SearchType {         //  SearchType
        /**
         * Each search type carries a fixed int from 1 to 4 in declaration order, returned by
         * getSearchType; e.g. byQuickSearch yields 3.
         */
        byKeyword(1),
        byProfileId(2),
        byQuickSearch(3),
        byAdvanceSearch(4);

        private final int value;

        private SearchType(int newValue) {
            value = newValue;
        }

        public int getSearchType() {
            return value;
        }
    }

    /**
     * Uses the same four constant names as SearchType, each paired with a snake_case string, so
     * SearchType.byQuickSearch and SearchTypeName.byQuickSearch give 3 and quick_search; the two
     * enums are linked only by matching names.
     */
    public enum SearchTypeName {         //  SearchType Name
        byKeyword("search_keyword"),
        byProfileId("search_profile_id"),
        byQuickSearch("quick_search"),
        byAdvanceSearch("advance_search");

        private final String value;

        private SearchTypeName(String newValue) {
            value = newValue;
        }

        public String getSearchType() {
            return value;
        }
    }

    /*  FOR Week Days */
    public enum Days {
        /**
         * Declared from sunday to saturday, so ordinal() runs from 0 for sunday to 6 for saturday,
         * and getDay returns the capitalised English name, e.g. Wednesday for wednesday.
         */
        sunday("Sunday"),
        monday("Monday"),
        tuesday("Tuesday"),
        wednesday("Wednesday"),
        thursday("Thursday"),
        friday("Friday"),
        saturday("Saturday");

        private final String value;

        private Days(String newValue) {
            value = newValue;
        }

        public String getDay() {
            return value;
        }
    }
}
