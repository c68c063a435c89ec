/*
 * Shows the data organizer's categorized objects as pins on a Google map, with a floating button
 * that opens a filter dialog. onCreateView inflates the layout and scales the button image.
 * onResume then looks up the map fragment, centers the camera, draws pins through addPins and
 * hooks the info window click. addPins fills objectList, which getUcmObject later searches by
 * marker title to open a detail fragment for the tapped pin. onDestroyView removes the map
 * fragment again so each new view gets its own map, and the static flag all, read by addPins,
 * decides whether every category or only showOnMap categories are drawn.
 */
package com.velrorel.komuna.fragments;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.activities.FragmentPanel;
import com.velrorel.komuna.data.Category;
import com.velrorel.komuna.data.UCMObject;
import com.velrorel.komuna.util.FilterDialog;
import com.velrorel.komuna.util.FloatingActionButton;

import de.komuna.aichach.R;

import java.util.ArrayList;
import java.util.List;

public class MapOverviewFragment extends BaseFragment {

	private View view = null;
	
	// Google Map
	private GoogleMap googleMap;

	// If true, objects of all categories are shown on the map, otherwise only those whose category has showOnMap set
	public static boolean all = true;

	private UCMObject ucmObject;
	private int lastMarker = -1;
	/**
	 * Objects that have a pin on the map, in drawing order; rebuilt by each addPins call and
	 * searched by getUcmObject when an info window is tapped.
	 */
	private ArrayList<UCMObject> objectList = new ArrayList<UCMObject>();
	
	@Override
	 public void onCreate( Bundle savedInstanceState )
	 {
	  super.onCreate( savedInstanceState );
	 }

	 @Override
	 public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	 {
		 super.onCreate(savedInstanceState);
		 view = inflater.inflate( R.layout.map_overview_layout, container, false );

		 //Floating Action Button initialization
 		FloatingActionButton mFab = (FloatingActionButton) view.findViewById(R.id.fabbutton);
 		mFab.setOnClickListener(new View.OnClickListener() {

 		 @Override
 		 public void onClick(View v) {
 		  DialogFragment newFragment = new FilterDialog();
 		  newFragment.show(getFragmentManager(), null);
 		 }
 		});
 		
 		//create drawable for FAB
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_filter);
        //resize the image to fit correctly on the FAB
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Target edge in pixels: 60 dp converts to 90 px at density 1.5.
        int size = dpToPx(60);
        float scaleHeight, scaleWidth, scale;
        scaleWidth = ((float) size) / width;
        scaleHeight = ((float) size) / height;
        // The smaller ratio wins, so the longer side fits the target and the aspect ratio is kept:
        // a 120x80 image with size 90 gives scaleWidth 0.75 and scaleHeight 1.125, so both sides
        // scale by 0.75 to 90x60.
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
	 * Converts density-independent pixels to whole pixels with the screen density of
	 * FragmentPanel.context, rounding to nearest; 60 dp at density 2.0 gives 120.
	 */
	private int dpToPx(int dp) {
		float density = FragmentPanel.context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
     * initilizing map
     */
    private void initilizeMap() 
    {
    	googleMap = null;
    	// Below Lollipop the map fragment is looked up in the activity's fragment manager,
    	// otherwise in this fragment's child manager. onDestroyView removes it from the same manager,
    	// so the two branches must stay paired.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
    		// The cast expects the layout's R.id.map fragment to be a MapFragment; getMap can
    		// return null when the map is not available, which the check below handles with a
    		// toast.
    		googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
    	} else {
    		googleMap = ((MapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    	}
    	
        // check if map is created successfully or not
        if (googleMap == null) {
            Toast.makeText(FragmentPanel.context, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        } else {
        	// Animates to a fixed point at zoom level 12 before pins are added; because this runs
        	// on every resume, the camera returns there each time.
        	googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.4577035, 11.1359857), 12));
        	//refresh the map
        	addPins();

        	// Add listener for the info windows on the markers
        	googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					// Marker titles carry the two-character suffix " >" added in addPins, and
					// cutting the last two characters gives back the object title, e.g. "Park >"
					// becomes "Park". If no object has that title, getUcmObject returns null; if
					// several share it, the first one in objectList wins.
					UCMObject ucmobject = getUcmObject(marker.getTitle().substring(0, marker.getTitle().length()-2));
					Fragment fragment = new UCMDetailFragment();
					Bundle bdl = new Bundle();
					bdl.putParcelable("base", ucmobject);
					fragment.setArguments(bdl);
					// Registers the new fragment in the shared FragmentPanel.fragmentList before
					// showing it.
					FragmentPanel.fragmentList.add(fragment);
					FragmentManager fragmentManager = getFragmentManager();
					// Pops the whole back stack, then replaces the container without adding a back
					// stack entry, so the detail screen is left with nothing beneath it on the
					// stack.
					fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
				}
				
			});
        }
    }

	/**
	 * Redraws all pins from scratch: clears the map and objectList, then walks the categories in
	 * list order, so a pin's image depends on its category's index. Needs googleMap to be
	 * non-null, which initilizeMap checks before calling it.
	 */
	public void addPins() {
    	googleMap.clear();
    	objectList = new ArrayList<UCMObject>();
    	List<Category> UCMList = MainActivity.getDataOrganizer().UCMList;
    	MarkerOptions marker;
        ArrayList<UCMObject> contentObjects;
        for(int i = 0; i < UCMList.size(); i++){
        	// Reads the static all flag on every call, so a change takes effect at the next
        	// addPins.
        	if(UCMList.get(i).showOnMap||all){
	        	contentObjects = UCMList.get(i).getAllUCMObjects();
	        	for(UCMObject ucmObject:contentObjects){
	        		// Null entries get neither a pin nor a place in objectList.
	        		if(ucmObject != null){
	        			objectList.add(ucmObject);
	        			// Coordinates are stored as strings; Double.parseDouble throws on null or
	        			// non-numeric text, which ends the loop. The " >" suffix in the title is
	        			// stripped again in the info window listener.
	        			marker = new MarkerOptions().position(new LatLng(Double.parseDouble(ucmObject.latitude), Double.parseDouble(ucmObject.longitude)))
			        							.title(ucmObject.title+" >");
			        	// Each category index gets its own pin image
	        			switch (i) {
	        			case 0:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_1));
	        				break;
	        			case 1:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_2));
	        				break;
	        			case 2:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_3));
	        				break;
	        			case 3:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_4));
	        				break;
	        			case 4:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_5));
	        				break;
	        			case 5:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_6));
	        				break;
	        			case 6:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_7));
	        				break;
	        			case 7:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_8));
	        				break;
	        			case 8:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_9));
	        				break;
	        			case 9:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_10));
	        				break;
	        			case 10:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_11));
	        				break;
	        			case 11:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_12));
	        				break;
	        			case 12:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_13));
	    					break;
	        			case 13:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_14));
	        				break;
	        			case 14:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_15));
	        				break;
	        			case 15:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_16));
	        				break;
	        			case 16:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_17));
	        				break;
	        			case 17:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_18));
	        				break;
	        			case 18:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_19));
	        				break;
	        			// Every index from 19 on falls through to pin_20.
	        			default:
	        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_20));
	        				break;
	        			}
	        			googleMap.addMarker(marker);
	        		}
	        	}
        	}
        }
    }
    	
    /**
     * Linear search by exact title; returns the first match, or null when objectList has none,
     * e.g. before any addPins call.
     */
    private UCMObject getUcmObject(String string) {
		for (int i = 0; i < objectList.size(); i++) {
			if (string.equals(objectList.get(i).title)) {
				return objectList.get(i);
			}
		}
		return null;
	}

	@Override
    public void onResume() 
    {
		super.onResume();
        // The map is set up again on every resume, and found again in a new view.
        initilizeMap();
    }
	
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the map fragment with the view lets the next view inflate a fresh map.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			Fragment fragment = getFragmentManager().findFragmentById(R.id.map);
			FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
			ft.remove(fragment);
			// commitAllowingStateLoss lets the removal go through even after the activity has
			// saved its state, where commit would throw.
			ft.commitAllowingStateLoss();
		} else {
			Fragment fragment = getChildFragmentManager().findFragmentById(R.id.map);
		    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		    ft.remove(fragment);
		    ft.commitAllowingStateLoss();
		}
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}    
}
