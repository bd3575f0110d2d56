/*
 * Plays one YouTube video, given by its id, in a full-screen dialog with a back toolbar.
 * newInstance stores the id. onCreateView reads it, sets up the toolbar and the player view, and
 * loads the video once the player reports ready. onCreate picks a full-screen style, and onStart
 * stretches the window to fill the screen.
 */
package com.admin.salon.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.admin.salon.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YoutubePlayerDialog extends DialogFragment {

    private String youtubeVideoID = "";

    public static YoutubePlayerDialog newInstance(String youtubeVideoId) {
        YoutubePlayerDialog f = new YoutubePlayerDialog();
        Bundle args = new Bundle();
        args.putSerializable("youtubeVideoId", youtubeVideoId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_youtube_video, container, false);

        Bundle bundle = getArguments();
        // A present, non-empty id is kept for loading; an empty one dismisses the dialog instead.
        if (getArguments() != null && bundle.getString("youtubeVideoId").length() > 0) {
            youtubeVideoID = bundle.getString("youtubeVideoId");
        } else {
            getDialog().dismiss();
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view1 -> {
            // The back arrow only dismisses the dialog.
            getDialog().dismiss();
        });
        toolbar.setTitle("Video");
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.themeBlack));

        YouTubePlayerView youTubePlayerView = view.findViewById(R.id.youtube_player_view);
        youTubePlayerView.enterFullScreen();
        // Adding the player view as a lifecycle observer lets it follow the fragment's lifecycle.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // Loading waits for onReady because the player takes no video before then; 0
                // starts playback at the beginning.
                youTubePlayer.loadVideo(youtubeVideoID, 0);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Both dimensions are MATCH_PARENT, so the dialog covers the whole screen rather than
            // only its width.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

}
