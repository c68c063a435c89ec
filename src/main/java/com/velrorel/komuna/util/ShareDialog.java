package com.velrorel.komuna.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import de.komuna.aichach.R;

/**
 * Asks whether to share the item given by EXTRA_OBJECT_TYPE ("news" or "content") and
 * EXTRA_OBJECT_ID, and sends its link on the portal through the share chooser.
 */
public class ShareDialog extends DialogFragment implements DialogInterface.OnClickListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// "No" has no listener and only closes the dialog.
		return new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.share_question))
				.setPositiveButton(getString(R.string.dialog_yes), this)
				.setNegativeButton(getString(R.string.dialog_no), null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// share_link takes the type and then the id as format arguments. A missing id reads as 0.
		String link = getString(R.string.share_link, getArguments().getString("EXTRA_OBJECT_TYPE"), getArguments().getInt("EXTRA_OBJECT_ID"));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, link);
		startActivity(Intent.createChooser(intent, getString(R.string.misc_chooser_title)));
	}
}
