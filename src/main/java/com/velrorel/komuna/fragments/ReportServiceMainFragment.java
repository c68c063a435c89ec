/*
 * Collects a defect description and an optional photo and hands both to a mail app. The gallery
 * and camera buttons start activities for result on the host activity, so the results reach
 * FragmentPanel, which returns the bitmap through setPhoto. The camera writes into a fixed file in
 * the external cache, and its Uri is kept in MainActivity.imageUri. send checks the description,
 * then attaches the scaled photo by rewriting that same file.
 */
package com.velrorel.komuna.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.util.Utilities;

import de.komuna.aichach.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Report of a defect: a description and a photo from the gallery or the camera, sent by e-mail to
 * the customer. FragmentPanel.onActivityResult hands the chosen photo to setPhoto.
 */
public class ReportServiceMainFragment extends BaseFragment {

	/**
	 * These request codes tell the host's onActivityResult which source the picture came from.
	 */
	private static final int IMAGE_FROM_GALLERY = 1;
	private static final int IMAGE_FROM_CAMERA = 2;

	private EditText description = null;
	private ImageView photoView = null;
	/**
	 * Holds the scaled copy that send attaches; it stays null until setPhoto gets a bitmap.
	 */
	private Bitmap photo = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_service_layout, container, false);
		description = (EditText) view.findViewById(R.id.report_description);
		photoView = (ImageView) view.findViewById(R.id.report_photo);

		view.findViewById(R.id.report_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The request is started on the activity so that the activity's onActivityResult
				// receives exactly this request code.
				getActivity().startActivityForResult(intent, IMAGE_FROM_GALLERY);
			}
		});
		view.findViewById(R.id.report_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Uri is stored statically because the result handler needs the file location
				// after the camera returns.
				MainActivity.imageUri = Uri.fromFile(getPhotoFile());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, MainActivity.imageUri);
				getActivity().startActivityForResult(intent, IMAGE_FROM_CAMERA);
			}
		});
		view.findViewById(R.id.report_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		return view;
	}

	public void setPhoto(Bitmap bitmap) {
		// null where the chosen picture could not be opened or read
		if (bitmap == null) {
			Toast.makeText(getActivity(), getString(R.string.report_no_photo), Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the scaled bitmap is kept, so the preview and the attachment have the same size.
		photo = Utilities.scalePhoto(bitmap);
		photoView.setImageBitmap(photo);
	}

	private File getPhotoFile() {
		// The camera output and the attachment use one fixed name, so each new photo overwrites
		// the last one.
		return new File(getActivity().getExternalCacheDir(), "report_photo.jpg");
	}

	private void send() {
		// Trimming means a description of only spaces counts as empty and blocks sending.
		String text = description.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(getActivity(), getString(R.string.report_no_description), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser toward e-mail apps.
		intent.setType("message/rfc822");
		// The address comes from the customer data that DataOrganizer loaded at start.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { MainActivity.getDataOrganizer().customerObject.email });
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_subject));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (photo != null) {
			// the scaled photo is attached, written over the camera's file
			File file = getPhotoFile();
			try {
				FileOutputStream out = new FileOutputStream(file);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// The attachment is added only after the write succeeds; on an IOException the
				// mail goes without a photo.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		startActivity(Intent.createChooser(intent, getString(R.string.misc_chooser_title)));
	}
}
