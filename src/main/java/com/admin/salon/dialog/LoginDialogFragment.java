/*
 * Inflates dialog_login and wires its two buttons. Both close the prompt, and only btnLogin starts
 * a new screen first.
 */
package com.admin.salon.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.admin.salon.R;
import com.admin.salon.activity.LoginDemoActivity;

/**
 * Asks a logged-out user to log in. Login opens the app's login screen (LoginDemoActivity);
 * Cancel only closes the prompt.
 */
public class LoginDialogFragment extends WideDialogFragment {

    public LoginDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        Button btnLogin = view.findViewById(R.id.btnLogin);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnLogin.setOnClickListener(v -> {
            // Started before dismiss, while the fragment is still attached to its activity.
            startActivity(new Intent(getActivity(), LoginDemoActivity.class));
            dismiss();
        });
        btnCancel.setOnClickListener(v -> dismiss());
        return view;
    }
}
