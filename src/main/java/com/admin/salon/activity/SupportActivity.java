/*
 * Shows the support conversation for one booking, named by the booking_id and service_name intent
 * extras, and lets the admin send and delete messages. History is fetched a page at a time into
 * arrayList, the same list the adapter was built with. The reversed layout draws index 0 at the
 * bottom: a sent message is inserted at index 0, and later pages are appended at the end, which
 * appears at the top. Each request is tagged, and onSuccess branches on that tag; a long press
 * stores the row that the delete reply removes.
 */
package com.admin.salon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.salon.R;
import com.admin.salon.adapter.SupportChatAdapter;
import com.admin.salon.bean.SupportChatBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.admin.salon.utility.AppDebugLog;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportActivity extends AppCompatActivity implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks, SupportChatAdapter.ItemListener {
    /**
     * Request tags that onSuccess matches to choose how the reply changes the list.
     */
    private final String CONVERSATION_DETAILS = "CONVERSATION_DETAILS";
    private final String SEND_MESSAGE = "SEND_MESSAGE";
    private final String DELETE_MESSAGE = "DELETE_MESSAGE";

    private ImageView btnBack;
    private ImageButton btnSend;
    private TextView lblTitle;

    private RecyclerView recyclerView;
    private EditText etChatboxMessage;
    private LinearLayout layoutChatbox;
    private SessionManager session;
    private RelativeLayout loader;

    private SupportChatAdapter adapter;

    /**
     * Filled from the intent extras. bookingId is sent with every conversation and send request.
     */
    private String bookingId = "";
    private String serviceName = "";

    private ArrayList<SupportChatBean> arrayList = new ArrayList<>();

    /**
     * 1-based history page. A page 1 reply replaces the list.
     */
    private int page = 1;
    private int totalCount = 0;

    /**
     * Row chosen by the last long press; the DELETE_MESSAGE reply removes that index.
     */
    private int positionForDelete = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        bookingId = getIntent().getStringExtra("booking_id");
        serviceName = getIntent().getStringExtra("service_name");

        init();
    }

    private void init() {
        btnBack = findViewById(R.id.btnBack);
        lblTitle = findViewById(R.id.lblTitle);
        recyclerView = findViewById(R.id.recyclerView);
        layoutChatbox = findViewById(R.id.layoutChatbox);
        btnSend = findViewById(R.id.btnSend);
        etChatboxMessage = findViewById(R.id.etChatboxMessage);

        lblTitle.setText(serviceName);

        btnBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        initializeRecyclerView();
        getChatData(1);
    }

    private void getChatData(int page) {
        // Only the first page shows the full-screen loader; later pages show the loader row added
        // by loadMore instead. The page number sent is the value of the field.
        if (this.page == 1) {
            showProgressLayout();
        }
        Map<String, String> params = new HashMap<>();
        params.put("booking_id", bookingId);
        params.put("page_number", String.valueOf(this.page));

        new ApiRequestResponse().postRequest(this, "https://api.example/salon/admin/help/conversation_details", params, this, CONVERSATION_DETAILS);
    }

    private void initializeRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts index 0 at the bottom, so rows appended by later
        // pages appear at the top, where scrolling triggers load-more.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new SupportChatAdapter(this, arrayList);
        // Asks for another page only while fewer messages than totalCount are held. The check is
        // posted so it runs after the adapter's callback returns.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));

        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * The page goes up and a loader row is appended before the request, so the reply can drop that
     * last row.
     */
    private void loadMore() {
        page++;
        AppDebugLog.print("In loadMore");
        SupportChatBean chatBean = new SupportChatBean();
        chatBean.setLoader(getString(R.string.str_loading));
        arrayList.add(chatBean);
        getChatData(page);
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSend:
                // An empty box is not sent; focus moves to the box instead.
                if (etChatboxMessage.getText().toString().length() > 0) {
                    Utility.hideKeyboard(this);
                    sendMessageRequest();
                } else etChatboxMessage.requestFocus();
                break;

            case R.id.btnBack:
                finish();
                break;

            default:
                break;
        }
    }

    private void sendMessageRequest() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("booking_id", bookingId);
        params.put("message", etChatboxMessage.getText().toString());
        params.put("message_type", "text");
        new ApiRequestResponse().postRequest(this, "https://api.example/salon/admin/help/send_message", params, this, SEND_MESSAGE);
    }

    private void showProgressLayout() {
        // The loader view is looked up the first time it is shown, and hiding skips it until then.
        if (loader == null) {
            loader = findViewById(R.id.loader);
        }
        loader.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        hideProgressLayout();
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        switch (requestTag) {
            case CONVERSATION_DETAILS:
                if (response.has("total_data_count")) {
                    totalCount = response.get("total_data_count").getAsInt();
                }

                // A reply without data shows its errormessage and closes the screen.
                if (response.has("data")) {
                    Type type = new TypeToken<List<SupportChatBean>>() {
                    }.getType();
                    List<SupportChatBean> tempList = gson.fromJson((response.get("data")).getAsJsonArray(), type);

                    if (page == 1) {
                        arrayList.clear();
                    }

                    // Same merge as the paging here needs: a later page replaces the trailing
                    // loader row with its messages, an empty list is filled directly, and an empty
                    // later page stops paging and removes the loader. For example, 20 messages
                    // plus the loader make 21; a reply of 20 drops to 20, then grows to 40.
                    if (tempList.size() > 0 && arrayList.size() > 0) {
                        arrayList.remove(arrayList.size() - 1);
                        arrayList.addAll(tempList);
                        adapter.notifyDataChanged();
                    }

                    if (arrayList.size() == 0) {
                        arrayList.addAll(tempList);
                        adapter.notifyDataChanged();
                        AppDebugLog.print("list size : " + arrayList.size());
                    }

                    if (tempList.size() == 0 && arrayList.size() > 0) {
                        adapter.setMoreDataAvailable(false);
                        arrayList.remove(arrayList.size() - 1);
                        adapter.notifyDataChanged();
                    }
                } else {
                    Utility.showToast(SupportActivity.this, response.get("errormessage").getAsString());
                    finish();
                }
                break;

            case DELETE_MESSAGE:
                Utility.showToast(SupportActivity.this, response.get("errormessage").getAsString());
                arrayList.remove(positionForDelete);
                adapter.notifyDataSetChanged();
                break;

            case SEND_MESSAGE:
                // The server returns the stored message, which is placed at index 0, the bottom of
                // the reversed list. The input box is cleared only after success.
                SupportChatBean object = gson.fromJson(response.get("last_message_data").getAsJsonObject(), SupportChatBean.class);
                arrayList.add(0, object);
                adapter.notifyDataSetChanged();
                etChatboxMessage.setText("");
                break;

            default:
                break;
        }

    }

    @Override
    public void onError(boolean isError, String requestTag, String message) {
        hideProgressLayout();
        // Errors only hide the overlay and show a toast for a non-empty message; the list is left
        // as it is.
        if (!message.isEmpty()) {
            Utility.showToast(SupportActivity.this, message);
        }
    }

    @Override
    public void itemClicked(int position, SupportChatBean object) {

    }

    @Override
    public void itemLongClicked(int position, SupportChatBean object) {
        // Stored before the confirmation so the reply removes this index; the request itself sends
        // only the message id.
        positionForDelete = position;
        Utility.showConfirmationAlert(SupportActivity.this, "Are you sure to you want to delete this message?", (dialogInterface, i) -> deleteConversationMessage(object));
    }

    private void deleteConversationMessage(SupportChatBean object) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("message_id", String.valueOf(object.getId()));

        new ApiRequestResponse().postRequest(this, "https://api.example/salon/admin/delete_single_message", params, this, DELETE_MESSAGE);
    }
}
