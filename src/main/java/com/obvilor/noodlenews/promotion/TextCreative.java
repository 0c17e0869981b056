/*
 * Shows a text promotion as a dialog fragment. The creative reads its body and title from the
 * JSON. show() lets the base class fill a Bundle through startShow, then adds the title, body and
 * button labels. TextAlertFragment reads those values back in setArguments, and again from saved
 * state in onCreateView, so they survive recreation. When branded it inflates its own layout and
 * wires the buttons there; otherwise onCreateDialog builds a plain AlertDialog. In both forms the
 * positive button calls positiveClicked and the negative one cancels the dialog.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvilor.noodlenews.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TextCreative extends Creative {
    public final static String TAG = "[NN]TextCreative";
    public final String body;
    public final String title;

    /**
     * getString throws JSONException when "body" or "title" is absent, so a creative lacking
     * either is never built.
     */
    public TextCreative(Campaign campaign, JSONObject jsonCreative) throws JSONException {
        super(Type.TEXT, campaign, jsonCreative);
        body = jsonCreative.getString("body");
        title = jsonCreative.getString("title");
    }

    @Override
    public boolean isReady() {
        // Always ready, because everything it shows is already in memory from the JSON and nothing
        // has to be fetched.
        return true;
    }

    @Override
    public void show(Activity activity) {
        Bundle bundle = new Bundle();
        // The base class writes its own entries into the same bundle first; the alert keys are
        // added after it.
        super.startShow(activity, bundle);

        bundle.putString("alert_title", this.title);
        bundle.putString("alert_body", this.body);
        // A null label is stored as null, and the fragment reads that as a request to leave the
        // button out.
        bundle.putString("alert_positive_text", this.positiveText);
        bundle.putString("alert_negative_text", this.negativeText);

        TextAlertFragment alertFragment = new TextAlertFragment();
        alertFragment.setArguments(bundle);
        alertFragment.show(activity.getFragmentManager(), "noodlenews_textalert");
    }

    /**
     * Public and static with an empty constructor, so the framework can re-create the fragment by
     * itself after a configuration change.
     */
    public static class TextAlertFragment extends CreativeFragment {
        String title;
        String body;

        /**
         * A null bundle leaves title and body as they were. The keys match those written by show()
         * and onSaveInstanceState.
         */
        protected void parseBundle(Bundle savedInstanceState) {
            super.parseBundle(savedInstanceState);
            if (savedInstanceState != null) {
                this.title = savedInstanceState.getString("alert_title");
                this.body = savedInstanceState.getString("alert_body");
            }
        }

        public TextAlertFragment() {
            super();
        }

        @Override
        public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // After re-creation, the saved state overwrites the fields that setArguments had set.
            if(savedInstanceState != null) {
                parseBundle(savedInstanceState);
            }

            android.view.View view = null;
            if(this.branded) {
                view = inflater.inflate(R.layout.news_text_alert_branded, null);

                TextView bodyView = (TextView)view.findViewById(R.id.textcreative_body);
                bodyView.setText(this.body);

                TextView titleView = (TextView)view.findViewById(R.id.textcreative_title);
                // The title is upper-cased in both the branded and the plain dialog.
                titleView.setText(this.title.toUpperCase());

                Button yesButton = (Button)view.findViewById(R.id.textcreative_positive_button);
                // Without a positive label the button is disabled and set to GONE, so it also
                // takes no space in the layout.
                if(this.positiveText == null) {
                    yesButton.setEnabled(false);
                    yesButton.setVisibility(android.view.View.GONE);
                } else {
                    yesButton.setText(this.positiveText);
                    yesButton.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            positiveClicked();
                        }
                    });
                }

                Button noButton = (Button)view.findViewById(R.id.textcreative_negative_button);
                if (this.negativeText == null) {
                    noButton.setEnabled(false);
                    noButton.setVisibility(android.view.View.GONE);
                }
                else {
                    noButton.setText(this.negativeText);
                    noButton.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            // cancel() rather than dismiss() goes through the dialog's cancel
                            // listener, the same path as a back press.
                            getDialog().cancel();
                        }
                    });
                }

            } else {
                view = super.onCreateView(inflater, container, savedInstanceState);
            }

            return view;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = null;

            // Branded dialogs take the base dialog, and their content comes from onCreateView
            // above.
            if(this.branded) {
                dialog = super.onCreateDialog(savedInstanceState);

            } else {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setTitle(this.title.toUpperCase());
                alertBuilder.setMessage(this.body);
                alertBuilder.setPositiveButton(this.positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        positiveClicked();
                    }
                });
                // The negative button is added only when a label exists, which matches the hidden
                // button in the branded layout.
                if (this.negativeText != null) {
                    alertBuilder.setNegativeButton(this.negativeText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getDialog().cancel();
                        }
                    });
                }

                dialog = alertBuilder.create();

                // Drops the window title feature and the dim layer, so the activity behind keeps
                // full brightness.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            return dialog;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Written under the same keys parseBundle reads. The base class then saves its own
            // fields.
            outState.putString("alert_title", this.title);
            outState.putString("alert_body", this.body);

            super.onSaveInstanceState(outState);
        }

        @Override
        public void setArguments(Bundle args) {
            // Parsing here sets the fields as soon as show() hands over the bundle, not only after
            // re-creation.
            this.parseBundle(args);
            super.setArguments(args);
        }

    }


}
