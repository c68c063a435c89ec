/*
 * Lists the scanned QR entries held in the data organizer's qrDataList, with a floating button
 * that opens the scanner and a reset button that empties the list after confirmation. Tapping an
 * entry opens its url in a WebViewFragment. Scanning first checks for a camera and shows a toast
 * when there is none. The fragment is itself the click listener of the confirmation dialog, so
 * reset only builds the dialog and onClick does the clearing.
 */
package com.velrorel.komuna.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.activities.FragmentPanel;
import com.velrorel.komuna.data.QRDataObject;
import com.velrorel.komuna.util.FloatingActionButton;
import com.velrorel.komuna.util.QRListAdapter;

import de.komuna.aichach.R;

import java.util.ArrayList;

public class QROverviewFragment extends BaseFragment implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener{
	
	private ArrayList<QRDataObject> contentList = null;
	private ListView listView;
	
	@Override
	 public void onCreate( Bundle savedInstanceState )
	 {
	  super.onCreate( savedInstanceState );
	 }

	 @Override
	 public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	 {
	  View view = inflater.inflate( R.layout.qr_overview_layout, container, false );
	  
	  //Floating Action Button initialization
		FloatingActionButton mFab = (FloatingActionButton) view.findViewById(R.id.fabbutton);
		mFab.setOnClickListener(new View.OnClickListener() {

		 @Override
		 public void onClick(View v) {
			 scan();
		 }
		});
			
	  // contentList refers to the same list object as qrDataList, so the adapter, item clicks and
	  // reset all work on the organizer's data directly.
	  contentList = MainActivity.getDataOrganizer().qrDataList;
	  
	  //create adapter
	  listView = (ListView)view.findViewById(R.id.qr_item_list);
	  listView.setAdapter(new QRListAdapter(getActivity(), contentList));
	  listView.setOnItemClickListener(this);
	  
	  //register button reset
	  Button buttonReset = (Button) view.findViewById( R.id.qr_reset );
	  buttonReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reset();
			}
		});

     //create drawable for FAB
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_symbol);
        //resize the image to fit correctly on the FAB
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // This button image targets 80 dp, e.g. 160 px at density 2.0, and is fitted inside that
        // square by the smaller of the two ratios below.
        int size = dpToPx(80);
        float scaleHeight, scaleWidth, scale;
        scaleWidth = ((float) size) / width;
        scaleHeight = ((float) size) / height;
        if(scaleWidth <= scaleHeight){
        	scale = scaleWidth;
        }else{
        	scale = scaleHeight;
        }
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scale, scale);
     // "RECREATE" THE NEW BITMAP
        Bitmap croppedImage = Bitmap.createBitmap(bitmap,0 ,0,width,height, matrix, true);
        //create BitmapDrawable for the FAB
        BitmapDrawable fabImage = new BitmapDrawable(croppedImage);
        //set the FAB drawable
        mFab.setDrawable(fabImage);


      return view;
	 }

	/**
	 * Rounds dp times the screen density to the nearest pixel, so 80 dp at density 1.5 is 120.
	 */
	private int dpToPx(int dp) {
    	float density = FragmentPanel.context.getResources().getDisplayMetrics().density;
    	return Math.round(dp * density);
    }

	public void scan(){
		// FEATURE_CAMERA reports a back-facing camera; without it the scanner fragment is never
		// shown.
		if (!getActivity().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			//no camera -> toast and no action
			   Toast.makeText(getActivity(), getString(R.string.qr_no_camera), Toast.LENGTH_SHORT).show();
		} else {
			Fragment fragment = new QRScannerFragment();
			
			// The fragment is recorded in FragmentPanel.fragmentList, then the back stack is
			// emptied and the container replaced without a back stack entry.
			FragmentPanel.fragmentList.add(fragment);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();


		}
	}
	
	public void reset(){
		// On an empty list no dialog is shown and nothing happens.
		if(!contentList.isEmpty()){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.qr_delete_ask))
			.setTitle(getString(R.string.dialog_attentation))
					.setPositiveButton(getString(R.string.dialog_yes), this)
					.setNegativeButton(getString(R.string.dialog_no), this).show();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Fragment fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		// position is used as an index into contentList, the same list given to the adapter.
		bundle.putString("url", contentList.get(position).url);
		fragment.setArguments(bundle);
		FragmentPanel.fragmentList.add(fragment);
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
		// Only the yes button clears; no, or any other button, falls through to the default and
		// keeps the list.
		case DialogInterface.BUTTON_POSITIVE:
			MainActivity.getDataOrganizer().qrDataList.clear();
			contentList.clear();
			// A new adapter is set so the list view redraws from the emptied list.
			listView.setAdapter(new QRListAdapter(getActivity(), contentList));
			break;

		default:
			break;
		}
	}


}
