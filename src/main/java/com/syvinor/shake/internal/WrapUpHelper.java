package com.syvinor.shake.internal;

import android.app.Activity;
import android.view.View;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.view.dialog.DialogBuilder;
import com.syvinor.shake.internal.view.dialog.DialogOrientation;

/**
 * Prompts of the wrap-up screen that hand their answer back to it.
 */
public class WrapUpHelper {

    /**
     * What the wrap-up screen does on the answers of its prompts and helpers.
     */
    public interface Callback {

        void refreshState();

        void onCancelSubmit();

        void onPresenterRefresh();

        void onAttachmentsChanged();

        void onAttachmentCancelled();

        void dispatchPendingAction();
    }

    private final Activity activity;
    private final Callback callback;

    public WrapUpHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Asks whether to send a report without description: send runs the pending submit, the
     * other answer goes back to the description.
     */
    public void showPrompt() {
        new DialogBuilder(activity)
                .setIcon(R.drawable.shake_sdk_ic_question_icon)
                .setTitle(activity.getString(R.string.shake_sdk_wrap_up_no_description_title))
                .setMessage(activity.getString(R.string.shake_sdk_wrap_up_no_description_message))
                .setPositiveButton(R.string.shake_sdk_wrap_up_send_anyway, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.dispatchPendingAction();
                    }
                })
                .setNegativeButton(R.string.shake_sdk_wrap_up_add_description, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onCancelSubmit();
                    }
                })
                .setOrientation(DialogOrientation.VERTICAL)
                .show();
    }
}
