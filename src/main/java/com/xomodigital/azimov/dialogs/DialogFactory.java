/*
 * Creates progress dialogs as DialogFragments whose text and style travel in the arguments bundle.
 * The fragment can then rebuild its dialog when it is recreated, e.g. on rotation.
 */
package com.xomodigital.azimov.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * A progress dialog showing text; style is a ProgressDialog style (0: spinner).
     */
    public static DialogFragment createProgressDialog(CharSequence text, int style) {
        Bundle args = new Bundle();
        args.putCharSequence("text", text);
        args.putInt("style", style);
        DialogFragment dialog = new ProgressDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Must stay public and static, with a no-argument constructor, so the framework can recreate
     * it.
     */
    public static class ProgressDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // requireArguments throws if the fragment was created without createProgressDialog's
            // arguments.
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(requireArguments().getCharSequence("text"));
            dialog.setProgressStyle(requireArguments().getInt("style"));
            return dialog;
        }
    }
}
