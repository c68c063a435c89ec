package com.velrorel.komuna.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.activities.FragmentPanel;

import de.komuna.aichach.R;

import java.io.IOException;

/**
 * Shows the camera preview and decodes its frames until one holds a QR code; the code's text is
 * added to the QR list and opened in the web view. The camera is released on pause.
 */
public class QRScannerFragment extends BaseFragment implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private Camera camera = null;
	private SurfaceHolder holder = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qr_scanner_layout, container, false);
		holder = ((SurfaceView) view.findViewById(R.id.qr_preview)).getHolder();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opened on every resume and released in onPause, so the camera is held only while this
		// screen is in front.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// the preview starts once the surface exists
		holder.addCallback(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Callbacks are cleared before release, so no frame or surface event reaches a released
		// camera.
		holder.removeCallback(this);
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			// If this throws, the preview never starts and no frame is scanned.
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	/**
	 * Called for every preview frame on the main thread, since the camera was opened from there.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// preview frames are NV21, whose first width * height bytes are the luminance
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The area is the whole frame and is not mirrored. At 640 x 480, the first 307200 bytes
		// are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no QR code in this frame, wait for the next one
			return;
		}
		// Stops further frames so that one code is handled only once.
		camera.setPreviewCallback(null);
		MainActivity.getDataOrganizer().addQRObject(result.getText());

		Fragment fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", result.getText());
		fragment.setArguments(bundle);
		FragmentPanel.fragmentList.add(fragment);
		FragmentManager fragmentManager = getFragmentManager();
		// Empties the back stack first. The replace below is not added to it.
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
	}
}
