/*
 * Handles a promotion that plays a video from a local cache. On construction the creative looks in
 * a shared cache directory for a file whose name carries the URL's hash prefix. If one is there, a
 * background task re-reads the server's Expires header and renames the file to match; otherwise
 * another task downloads it. Either task sets videoPath, and isReady stays false until it does.
 * File names are the prefix plus the expiry time in milliseconds. VideoFragment plays the file,
 * treats a tap inside an inset area as a positive action, and deletes the file and aborts if
 * playback fails.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class VideoCreative extends Creative {

    public final static String TAG = "[NN]VideoCreative";

    /**
     * Static, so the directory is looked up once and shared by every video creative in the
     * process.
     */
    private static String _videoCacheDir;
    public final String videoUrl;

    /**
     * Written by an AsyncTask worker thread and read by isReady on another thread, hence volatile.
     */
    private volatile String videoPath = null;

    public VideoCreative(Campaign campaign, JSONObject jsonCreative) throws JSONException {
        super(Type.VIDEO, campaign, jsonCreative);

        if(_videoCacheDir == null) {
            // If the client returns null the field stays null, so the next creative repeats the
            // lookup.
            _videoCacheDir = NoodleNewsClient.internal(key).getVideoCacheDirectoryPath();
        }

        videoUrl = jsonCreative.getString("video_url");

        if(_videoCacheDir != null) {
            boolean matchedFile = false;
            // Only the prefix is matched, not the expiry part of the name. An expired file
            // therefore goes to the update task rather than to a new download.
            for (File f : new File(_videoCacheDir).listFiles()) {
                if (f.getName().contains(getFileNamePrefix())) {
                    matchedFile = true;
                    break;
                }
            }

            if(matchedFile) {
                new VideoExpiryDateUpdateTask().execute();
            } else {
                new VideoCachingTask().execute();
            }
        } else {
            Timber.d("The video cache directory could not be found -- video creative will never be downloaded!");
        }
    }

    private String getFileNamePrefix() {
        Log.d(TAG, "url " + videoUrl + "\n prefix: nnvid_" + videoUrl.hashCode());
        // Example: a URL whose hashCode is -42 gives "nnvid_-42_". Two URLs with the same hash
        // share a prefix.
        return "nnvid_" + videoUrl.hashCode() + "_";
    }

    private String getFileName(Date expiryDate) {
        // Example: prefix "nnvid_-42_" with an expiry of 1000 ms gives "nnvid_-42_1000".
        return getFileNamePrefix() + expiryDate.getTime();
    }

    @Override
    public boolean isReady() {
        // Becomes true only after a background task stores a path. It stays false if the cache
        // directory is missing or the download failed.
        return this.videoPath != null;
    }

    /**
     * Returns null when there is no Expires header. downloadFile then falls back to one month
     * ahead, and the update task keeps the current file name.
     */
    private Date getExpiryDate(HttpURLConnection conn) {
        Date ret = null;
        if(conn.getHeaderFields().containsKey("Expires")) {
            String dateString = conn.getHeaderField("Expires");
            // This pattern follows the HTTP date form, e.g. "Sun, 06 Nov 1994 08:49:37 GMT". Day
            // and month names are English whatever the device's locale.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            try {
                ret = format.parse(dateString);
            } catch (ParseException e) {
                Log.e(TAG, "Error parsing expiry date string (" + dateString + ") - video is considered expired as of now");
                // An unparseable date becomes the current time, so the file name records an expiry
                // that has already passed.
                ret = new Date();
            }
        }

        return ret;
    }

    private String downloadFile() {
        String path;
        HttpURLConnection conn = null;
        File file = null;
        try {
            URL url = new URL(videoUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            // get the expiry date specified in the headers
            Date expiryDate = getExpiryDate(conn);
            // if no expiry date was found (or unable to retrieve it) set one month from now
            if(expiryDate == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.MONTH, 1);
                expiryDate = calendar.getTime();
            }

            // The name is fixed from the header expiry before any body bytes are read.
            file = new File(_videoCacheDir + File.separator + getFileName(expiryDate));
            // Copies in 1024-byte chunks until read returns -1. Both streams are closed on exit,
            // including when an exception is thrown.
            try (FileOutputStream fos = new FileOutputStream(file); InputStream is = conn.getInputStream()) {
                //create a buffer...
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
            }

            // return the path of the downloaded video file
            path = file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "Error downloading video file, it will not be available for use." + e.toString());
            // An error status or a broken download leaves no file to be taken for a cached video.
            if (file != null) file.delete();
            path = null;
        } finally {
            // Runs on success and on failure, so the connection is released on every path.
            if (conn != null) conn.disconnect();
        }
        return path;
    }

    @Override
    public void show(Activity activity) {
        Bundle bundle = new Bundle();
        super.startShow(activity, bundle);

        bundle.putString("video_path", this.videoPath);

        VideoFragment video = new VideoFragment();
        video.setArguments(bundle);
        video.show(activity.getFragmentManager(), "noodlenews_video");
    }

    public static class VideoFragment extends VisualCreativeFragment {
        /**
         * Subtracted from view coordinates, so it is in pixels.
         */
        final static int CLOSEBUTTON_MARGIN = 20;
        String path;

        protected void parseBundle(Bundle savedInstanceState) {
            super.parseBundle(savedInstanceState);
            // Reads the path without a null check; both callers in this class pass a non-null
            // bundle.
            this.path = savedInstanceState.getString("video_path");
        }

        public VideoFragment() {
            super();
        }

        @Override
        public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if(savedInstanceState != null)
                parseBundle(savedInstanceState);

            android.view.View view = super.setupDialog(inflater, R.id.news_video);

            final VideoView videoView = (VideoView)view.findViewById(R.id.news_video);
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Deleting the failed file means the next construction finds no match and
                    // downloads the video again. If deletion fails now, it is retried when the VM
                    // exits.
                    File f = new File(path);
                    if (!f.delete()) {
                        f.deleteOnExit();
                    }
                    abortView();
                    // Returning true marks the error as handled, so VideoView neither shows its
                    // own error dialog nor calls a completion listener.
                    return true;
                }
            });
            Uri uri = Uri.parse(this.path);
            videoView.setVideoURI(uri);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once the player is prepared.
                    videoView.start();
                }
            });
            videoView.setOnTouchListener(new android.view.View.OnTouchListener() {
                @Override
                public boolean onTouch(android.view.View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                        // The area is the view's bounds with the top raised and the right edge
                        // pulled in by the margin. Touch coordinates are shifted into the parent's
                        // space by adding left and top. Example: a view from (0,100) to (1080,700)
                        // gives a rect from (0,80) to (1060,700). A tap at local x 1070 maps to
                        // 1070, which is not below 1060, so the rightmost 20-pixel strip falls
                        // outside.
                        Rect rect = new Rect(v.getLeft(), v.getTop() - CLOSEBUTTON_MARGIN,
                                v.getRight() - CLOSEBUTTON_MARGIN, v.getBottom());
                        if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            if(event.getAction() == MotionEvent.ACTION_UP)
                                positiveClicked();
                            // Both DOWN and UP inside the area are consumed, but only UP calls
                            // positiveClicked. Touches outside and other actions return false and
                            // pass on.
                            return true;
                        }
                    }
                    return false;
                }
            });

            super.applyBranding(view);

            return view;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Same window set-up as the plain text alert: no title feature and no dimming behind.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return dialog;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Saved under the key parseBundle reads, so a re-created fragment plays the same file.
            outState.putString("video_path", this.path);

            super.onSaveInstanceState(outState);
        }

        @Override
        public void setArguments(Bundle args) {
            // Parses the arguments immediately so path is set before onCreateView runs.
            this.parseBundle(args);
            super.setArguments(args);
        }

    }

    // AsyncTask to download the video
    class VideoCachingTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... v) {
            // A failed download stores null, which leaves this creative never ready; nothing here
            // retries.
            videoPath = downloadFile();
            return null;
        }
    }

    // AsyncTask to update the video expiry time
    class VideoExpiryDateUpdateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... v) {

            try {
                HttpURLConnection conn;
                // A second GET is made only for its headers. The body is never read before the
                // connection is dropped.
                URL url = new URL(videoUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();

                Date expiryDate = getExpiryDate(conn);

                conn.disconnect();

                // set the new file name with the new expiry date if it wasn't updated already
                for (File f : new File(_videoCacheDir).listFiles()) {
                    // The first file carrying the prefix is used and the task ends there.
                    if (f.getName().contains(getFileNamePrefix())) {
                        if(expiryDate != null) {
                            File file = new File(new File(_videoCacheDir).getAbsolutePath() + File.separator + getFileName(expiryDate));
                            // If the target name already exists, for example when the expiry is
                            // unchanged, the rename is skipped and the existing file is used.
                            if (!file.exists()) {
                                f.renameTo(file);
                            }
                            videoPath = file.getAbsolutePath();
                        } else {
                            // With no Expires header, the file keeps its current name and expiry.
                            videoPath = f.getAbsolutePath();
                        }

                        return null;
                    }
                }

            } catch (IOException e) {
                Log.e(TAG, "Error updating video file's expiry date, it will keep the old expiry date." + e.toString());
                // if an error occurs, log it and keep the current expiry date
                for (File f : new File(_videoCacheDir).listFiles()) {
                    // On a network error, any cached file with the prefix is still used, under its
                    // old name.
                    if (f.getName().contains(getFileNamePrefix())) {
                        videoPath = f.getAbsolutePath();
                        return null;
                    }
                }
            }

            // Reached when no file matches, for example one deleted after the constructor's check;
            // videoPath then stays null.
            return null;
        }
    }
}
