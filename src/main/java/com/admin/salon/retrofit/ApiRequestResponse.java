/*
 * Sends the app's HTTP requests through Retrofit and reports each result to an
 * AppApiRequestCallbacks listener, echoing the caller's requestTag. Each public method first
 * checks connectivity. When the device is offline it shows a message, calls onError(true, tag, "")
 * and sends nothing. Otherwise it builds an AppApiService from RetrofitClient and enqueues the
 * call asynchronously. postRequest and postFileRequest share mainApiCall, which reads a textual
 * "status" of "success" or "error". postMultipleFilesRequest has its own callback that expects a
 * numeric status of 200. Failures are shown as toasts, with text chosen by
 * getErrorMessageFromErrorCode.
 */
package com.admin.salon.retrofit;

import android.content.Context;

import com.admin.salon.R;
import com.admin.salon.application.Application;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.ConnectionDetector;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiRequestResponse {

    public ApiRequestResponse() {
    }

    /**
     * The caller's params map is modified in place: user_agent and the stored csrf token are
     * always added, and user_type is added when a session is logged in. Because put replaces
     * entries, these override caller keys of the same name. Example: WalletFragment's {user_id}
     * leaves with three entries, or four when logged in.
     */
    public void postRequest(Context context, String url, Map<String,
            String> params, final AppApiRequestCallbacks listener, final String requestTag) {

        if (!ConnectionDetector.isConnectingToInternet(context)) {
            // Offline is reported with an alert here but with a toast in the two file methods; the
            // listener receives an empty message because the user has already seen one.
            Utility.showUserAlert(context, "Message", context.getString(R.string.err_msg_no_intenet_connection), null);
            if (listener != null) {
                listener.onError(true, requestTag, "");
            }
            return;
        }

        AppDebugLog.print("Request Url : " + url);

        // A new service proxy is created for every request.
        AppApiService service = RetrofitClient.getClientWithHeader().create(AppApiService.class);

        Call<JsonObject> jsonObjectCall;
        if (params != null) {
            params.put("user_agent","NI-AAPP");
            params.put("csrf_new_salon",ApplicationData.getSession().getUserData("csrf_new_salon"));

            if (ApplicationData.getSession().isLoggedIn()){
                params.put("user_type",ApplicationData.getSession().getUserData("login_user_type"));
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // the csrf token is kept out of the log
                AppDebugLog.print("params : " + entry.getKey() + ":"
                        + ("csrf_new_salon".equals(entry.getKey()) ? "***" : entry.getValue()));
            }
            // Sent as a form-url-encoded POST with the map as fields.
            jsonObjectCall = service.postRequestWithParams(url, params);
        } else {
            // A null params map turns the call into a bodyless GET, despite the method name.
            jsonObjectCall = service.getRequest(url);
        }
        mainApiCall(jsonObjectCall, listener, requestTag);
    }

    /**
     * Sends one file part plus a map of extra multipart parts. The response is handled by
     * mainApiCall, so it follows the same status rules as postRequest.
     */
    public void postFileRequest(Context context, String url,
                                Map<String, RequestBody> partMap, MultipartBody.Part file, final AppApiRequestCallbacks listener, final String requestTag) {
        if (!ConnectionDetector.isConnectingToInternet(context)) {
            Utility.showToast(context, context.getString(R.string.err_msg_no_intenet_connection));
            if (listener != null) {
                listener.onError(true, requestTag, "");
            }
            return;
        }

        AppDebugLog.print("Request Url : " + url);

        AppApiService service = RetrofitClient.getClientWithHeader().create(AppApiService.class);

        Call<JsonObject> userCall = service.uploadPhoto(url, file, partMap);

        mainApiCall(userCall, listener, requestTag);
    }

    /**
     * Sorts every outcome into one listener callback, except a body without a status key, which
     * only produces a toast. Worked status cases: "success" leads to onSuccess, and "error" leads
     * to onError(false) with the server text. "404" leads to onError(true, "") plus the fixed 404
     * toast.
     */
    private void mainApiCall(Call<JsonObject> userCall, final AppApiRequestCallbacks listener, final String requestTag) {

        userCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                AppDebugLog.print(requestTag + " response in postRequest : " + response.body());
                JsonObject data = response.body();
                // A null body with a response is reported as a failed request, with the toast text
                // chosen from the HTTP code.
                if (data != null) {
                    if (response.isSuccessful()) {
                        AppDebugLog.print("data : " + data.toString());

                        // status is compared as a string, so a numeric JSON status such as 200
                        // does not match "success".
                        if (data.has("status") && data.get("status").getAsString().equals("success")) {
                            if (listener != null) {
                                listener.onSuccess(data, requestTag);
                            }
                        } else if (data.has("status") && data.get("status").getAsString().equals("error")) {

                            // A server error with errormessage is handed to the listener with
                            // isRequestFailed false and no toast, leaving display to the caller.
                            if (listener != null && data.has("errormessage")){
                                listener.onError(false, requestTag, data.get("errormessage").getAsString());
                            }else if (listener != null) {
                                listener.onError(false, requestTag, "Please try again");
                            }

                        } else {

                            if (listener != null && data.has("status")) {
                                // Any other status reaches the listener as a failure with an empty
                                // message, because the toast below is the user-facing message.
                                listener.onError(false, requestTag, "");
                            }
                            if (data.has("errormessage") && data.has("status")) {
                                // The status text is parsed as an integer error code. Example:
                                // "1001" logs the user out and toasts the server's errormessage
                                // unchanged.
                                Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(Integer.valueOf(data.get("status").getAsString()), data.get("errormessage").getAsString()));
                            } else {
                                // Without errormessage the HTTP code is used; on a successful
                                // response this is 2xx, which falls to the default "Something went
                                // wrong" text.
                                Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(true, requestTag, "");
                        }
                        if (data.has("errormessage") && data.has("status")) {
                            Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(Integer.valueOf(data.get("status").getAsString()), data.get("errormessage").getAsString()));
                        } else {
                            Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(true, requestTag, "");
                    }

                    Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable error) {
                // Reached when no HTTP response arrived at all, for example a network failure; the
                // toast uses a fixed text.
                AppDebugLog.print("error in  : " + requestTag + " " + error.getMessage());
                Utility.showToast(Application.getAppContext(), "Something went wrong, Please try again later!!");
                if (listener != null) {
                    listener.onError(true, requestTag, "");
                }
            }
        });
    }

    /**
     * Sends several file parts in one multipart POST and logs partMap through its toString. Unlike
     * mainApiCall, it succeeds only when status parses to 200. Every other case reaches the
     * listener as onError(true, tag, "") plus a toast.
     */
    public void postMultipleFilesRequest(Context context, String url,
                                         Map<String, RequestBody> partMap, MultipartBody.Part[] files,
                                         final AppApiRequestCallbacks listener, final String requestTag) {
        if (!ConnectionDetector.isConnectingToInternet(context)) {
            Utility.showToast(context, context.getString(R.string.err_msg_no_intenet_connection));
            if (listener != null) {
                listener.onError(true, requestTag, "");
            }
            return;
        }

        AppDebugLog.print("Request Url : " + url);
        if (partMap != null) {
            AppDebugLog.print("params : " + partMap.toString());
        }

        AppApiService service = RetrofitClient.getClientWithHeader().create(AppApiService.class);

        Call<JsonObject> userCall = service.uploadMultipleFiles(url, files, partMap);

        userCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                AppDebugLog.print(requestTag + " response in postRequest : " + response.body());
                JsonObject data = response.body();
                if (data != null) {
                    if (response.isSuccessful()) {
                        // Example: a status of "200" calls onSuccess, while "500" falls through to
                        // the error toast path.
                        if (data.has("status") && Integer.parseInt(data.get("status").getAsString()) == 200) {
                            if (listener != null) {
                                listener.onSuccess(data, requestTag);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(true, requestTag, "");
                            }
                            if (data.has("errormessage") && data.has("status")) {
                                Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(Integer.parseInt(data.get("status").getAsString()), data.get("errormessage").getAsString()));
                            } else {
                                Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(true, requestTag, "");
                        }
                        if (data.has("errormessage") && data.has("status")) {
                            Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(Integer.parseInt(data.get("status").getAsString()), data.get("errormessage").getAsString()));
                        } else {
                            Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(true, requestTag, "");
                    }

                    Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable error) {
                AppDebugLog.print("error in  : " + requestTag + error.getMessage());
                Utility.showToast(Application.getAppContext(), "Something went wrong, Please try again later!!");
                if (listener != null) {
                    listener.onError(true, requestTag, "");
                }
            }
        });
    }

    /**
     * isRequestFailed is false only when a body arrived whose status is not success. An empty
     * errorMessage means the user was already shown a message.
     */
    public interface AppApiRequestCallbacks {
        /**
         * Called only after a status of "success" (or 200 for multiple files); type is the
         * requestTag given to the request method.
         */
        void onSuccess(JsonObject jsonObject, String type);

        void onError(boolean isRequestFailed, String type, String errorMessage);
    }

    /**
     * Maps an HTTP or server status code to toast text. The listed 3xx, 4xx and 5xx codes replace
     * errorMessage with fixed text. For 300 and 1001–1004, errorMessage is returned as passed,
     * possibly empty, and any other code gets the generic text. Example: (1003, "Slot taken")
     * returns "Slot taken", and (404, "x") returns the fixed 404 sentence.
     */
    private static String getErrorMessageFromErrorCode(int statusCode, String errorMessage) {
        switch (statusCode) {
            case 300:
                break;
            case 304:
                errorMessage = "The URL has not been modified.";
                break;
            case 301:
                errorMessage = "The requested page has moved to a new url.";
                break;
            case 302:
                errorMessage = "The requested page has moved temporarily to a new url.";
                break;
            case 400:
                errorMessage = "The server did not understand the request.";
                break;
            case 401:
                errorMessage = "The requested page needs a username and a password.";
                break;
            case 403:
                errorMessage = "Access is forbidden to the requested page.";
                break;
            case 404:
                errorMessage = "The server can not find the requested page.";
                break;
            case 408:
                errorMessage = "The request took longer than the server was prepared to wait.";
                break;
            case 500:
                errorMessage = "The request was not completed. The server met an unexpected condition.";
                break;
            case 501:
                errorMessage = "The request was not completed. The server did not support the functionality required.";
                break;
            case 502:
                errorMessage = "The request was not completed. The server received an invalid response from the upstream server.";
                break;
            case 503:
                errorMessage = "The request was not completed. The server is temporarily overloading or down.";
                break;
            case 504:
                errorMessage = "The gateway has timed out.";
                break;
            case 505:
                errorMessage = "The server does not support the \"http protocol\" version.";
                break;

            // Codes 1001 and 1002 end the session as well as returning the passed message.
            case 1001:
                logoutFromApp();
                break;
            case 1002:
                logoutFromApp();
                break;
            case 1003:
                break;
            case 1004:
                break;
            default:
                errorMessage = "Something went wrong, Please try again later!!";
        }
        return errorMessage;
    }

    private static void logoutFromApp() {
        // A SessionManager is built on the application context, since no caller context is
        // available inside the static path.
        SessionManager session = new SessionManager(Application.getAppContext());
        session.logoutUser();
    }
}
