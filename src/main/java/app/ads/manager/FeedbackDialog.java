package app.ads.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.belvolio.cameraAI.R;

/**
 * Offered on leaving the camera screen: send feedback by e-mail, or just close. Either way the
 * screen closes; after sending, "Show_rate" is stored so the dialog is not offered again.
 */
public class FeedbackDialog extends Dialog {
    /** closeAction 1 finishes the Activity the dialog was opened from; any other value leaves it open. */
    private final int closeAction;
    private final Context context;
    private final String email;
    private final String subject;

    public FeedbackDialog(Context context, String email, String subject, int closeAction) {
        super(context);
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.closeAction = closeAction;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        findViewById(R.id.sendFeedback).setOnClickListener(v -> sendFeedback());
        findViewById(R.id.closeApp).setOnClickListener(v -> {
            dismiss();
            closeScreen();
        });
    }

    private void sendFeedback() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Show_rate", true).apply();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No mail app: there is nothing to send with.
        }
        dismiss();
        closeScreen();
    }

    private void closeScreen() {
        if (closeAction == 1 && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
