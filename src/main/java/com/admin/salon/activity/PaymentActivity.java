/*
 * Shows a payment page in an AdvancedWebView, loading the URL from the PAYMENT_URL intent extra
 * and hiding the progress bar after the first load finishes. Lifecycle and activity-result calls
 * are forwarded to the web view, which reports page events back through the Listener methods here,
 * most of which only log. A finished load at the success address opens the dashboard as a fresh
 * task, and Back needs confirmation before the screen closes.
 */
package com.admin.salon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.salon.R;
import com.admin.salon.application.Application;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.Utility;

import es.dmoral.toasty.Toasty;

import im.delight.android.webview.AdvancedWebView;

public class PaymentActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    private AdvancedWebView mWebView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        mWebView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);
        mWebView.setListener(this, this);

        progressBar.setVisibility(View.VISIBLE);
        String url = getIntent().getStringExtra("PAYMENT_URL");

        AppDebugLog.print("PAYMENT_URL : " + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        // The web view pauses before the activity does, as in onDestroy where it is torn down
        // before super.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so the web view receives results of activities it started itself.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back only closes the screen through the Yes button; No gets a
        // null listener.
        Utility.showConfirmationAlert(PaymentActivity.this, "Message", "Are you sure you want to cancel transaction?", "Yes", "No",
                (dialog, id) -> {
                    finish();
                }, null);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        AppDebugLog.print("url in onPageStarted : " + url);
    }

    @Override
    public void onPageFinished(String url) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        AppDebugLog.print("url in onPageFinished : " + url);
        // The intent is built on every finished load but started only on a match. NEW_TASK with
        // CLEAR_TASK drops this activity and everything beneath it, so Back from the dashboard
        // cannot reach the payment page.
        Intent intent = new Intent(this, DashBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // An exact string match, so the same address with another trailing slash or query string
        // does not count.
        if ("https://salon-admin.example/".equals(url)) {
            Toasty.success(Application.getAppContext(), "Payment Success", Toast.LENGTH_LONG, true).show();
            startActivity(intent);
        } else if ("https://salon-admin.example/".equals(url)) {
            Toasty.error(Application.getAppContext(), "Payment Cancelled", Toast.LENGTH_LONG, true).show();
            finish();
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        AppDebugLog.print("url in onPageError : " + failingUrl);
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        AppDebugLog.print("url in onDownloadRequested : " + url);
    }

    @Override
    public void onExternalPageRequest(String url) {
        AppDebugLog.print("url in onExternalPageRequest : " + url);
    }
}
