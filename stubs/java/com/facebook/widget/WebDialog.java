package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

/** Stand-in for the Facebook SDK 3.x web dialog (a sign-in service): a plain dialog that shows the request's message. */
public class WebDialog extends Dialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    WebDialog(Context context, int theme, String message) {
        super(context, theme);
        TextView text = new TextView(context);
        text.setId(android.R.id.message);
        text.setText(message);
        setContentView(text);
        Log.i("WebDialog", "requests dialog: " + message);
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Bundle parameters;
        private int theme;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.parameters = parameters;
        }

        /**
         * The listener is dropped and never called, whereas the SDK calls it when the dialog
         * completes or fails.
         */
        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            return this;
        }

        public RequestsDialogBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, theme, parameters.getString("message"));
        }
    }
}
