/*
 * Shows an alert with one EditText of the caller's input type and, when OK is tapped, passes the
 * view given to the constructor and the typed text to the callback; Cancel just closes it. One
 * Dialog can be shown several times, each time with a new EditText.
 */
package de.veldavio.twiled;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for one value. OK hands the typed text and the view that was tapped to the callback.
 */
class Dialog {

    interface Callback {
        void onPositive(View view, String edit);
    }

    private final View mView;
    private final Activity mActivity;
    private final Callback mCallback;

    Dialog(View view, Activity activity, Callback callback) {
        mView = view;
        mActivity = activity;
        mCallback = callback;
    }

    void showEditText(String title, String message, int inputType) {
        // A new field on every call, so no text from an earlier dialog carries over; it is final
        // so the listener below can read it.
        final EditText edit = new EditText(mActivity);
        edit.setInputType(inputType);

        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.onPositive(mView, edit.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
