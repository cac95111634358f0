package com.dorvavo.chuonnathdictionary;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

//Messages of the report page: mode 2 the comment is too short, mode 3 the report was sent
public class ErrorDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String message;
        if (args.getInt("mode") == 3)
            message = getString(R.string.report_sent, args.getString("word"));
        else
            message = getString(R.string.comment_too_short);
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.close, null)
                .create();
    }
}
