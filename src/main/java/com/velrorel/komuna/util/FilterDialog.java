/*
 * Builds a dialog with an "Alle" row and one checkable row per category in the data organizer's
 * UCMList; each row writes straight to its category's showOnMap flag. "Alle" is held in the static
 * MapOverviewFragment.all. Switching it on clears every category flag and unchecks the rows, and
 * checking any category switches it off. The rows are kept in a static list so the static helpers
 * can update their checks. Pressing Accept asks the map fragment to redraw its pins from the
 * flags.
 */
package com.velrorel.komuna.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.activities.FragmentPanel;
import com.velrorel.komuna.data.Category;
import com.velrorel.komuna.fragments.MapOverviewFragment;

import de.komuna.aichach.R;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends DialogFragment {
	/**
	 * Static so setAllShowOnMap can reach it; refilled by each onCreateDialog, so it holds only
	 * the rows of the latest dialog.
	 */
	private static List<CheckedTextView> textList;
	private CheckedTextView textAll;
	
	public Dialog onCreateDialog(Bundle savedState) {	
		textList = new ArrayList<CheckedTextView>();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setTitle("Filter");
        final View view = inflater.inflate(R.layout.filter_dialog_layout, null);
        builder.setView(view)
               .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   	// Accept expects the last entry of FragmentPanel.fragmentList to be the
                	   	// MapOverviewFragment; pins are redrawn only here, since row clicks change
                	   	// flags without touching the map.
                	   	MapOverviewFragment map = (MapOverviewFragment) FragmentPanel.fragmentList.get(FragmentPanel.fragmentList.size()-1);
               			map.addPins();
                   }
               });
        List<Category> UCMList = MainActivity.getDataOrganizer().UCMList;
        boolean showOnMap = !UCMList.isEmpty() && UCMList.get(0).showOnMap; 
        final LinearLayout myLayout = (LinearLayout) view.findViewById(R.id.choiceLayout);
        // Inflated with myLayout as parent for its layout params but not attached; it is added by
        // hand once set up.
        View catline = inflater.inflate(R.layout.filter_dialog_checkbox, myLayout, false);
       	textAll = (CheckedTextView) catline.findViewById(R.id.checkedTextView);
       	textAll.setText("Alle");
    	textAll.setChecked(MapOverviewFragment.all);
    	textAll.setOnClickListener(new View.OnClickListener() {
    		public void onClick (View v){
    			// Turning "Alle" off leaves the category flags as they are, so categories cleared
    			// earlier stay hidden until picked again.
    			if(textAll.isChecked()){
    				textAll.setChecked(false);
    				MapOverviewFragment.all = false;
    			}
    			else{
    				textAll.setChecked(true);
    				MapOverviewFragment.all = true;
    				setAllShowOnMap(false);
    			}
    		}
    	});
    	myLayout.addView(catline);
        // Rows keep the order of UCMList, and a row's position picks its pin drawable.
        for(int i=0; i<UCMList.size(); i++){     	
        	catline = inflater.inflate(R.layout.filter_dialog_checkbox, myLayout, false);
        	final CheckedTextView text = (CheckedTextView) catline.findViewById(R.id.checkedTextView);
        	text.setText(UCMList.get(i).title);
        	// Rows start from the current flags, which the call after the loop may override.
        	text.setChecked(UCMList.get(i).showOnMap);
        	textList.add(text);
        	text.setOnClickListener(new View.OnClickListener() {
        		public void onClick (View v){
        			// The row title is the key back into UCMList, so categories with equal titles
        			// update only the first match.
        			if(text.isChecked()){
        				text.setChecked(false);
        				setShowOnMap((String)text.getText(), false);
        			}
        			else{
        				text.setChecked(true);
        				// Picking a category while "Alle" is on switches "Alle" off, so "Alle" and
        				// a category are never checked together.
        				if(MapOverviewFragment.all){
        					textAll.setChecked(false);
        					MapOverviewFragment.all = false;
        				}
        				setShowOnMap((String)text.getText(), true);
        			}
        		}
        	});
        	ImageView pin =(ImageView) catline.findViewById(R.id.pinImage);
        	switch(i){
        	case 0: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_1));
        		break;
        	case 1: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_2));
    			break;
        	case 2: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_3));
				break;
        	case 3: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_4));
				break;
        	case 4: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_5));
				break;
        	case 5: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_6));
				break;
        	case 6: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_7));
				break;
        	case 7: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_8));
				break;
        	case 8: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_9));
				break;
        	case 9: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_10));
				break;
        	case 10: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_11));
				break;
        	// Row i shows pin_(i + 1); every row from index 19 on shows pin_20.
        	case 11: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_12));
				break;		
        	case 12: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_13));
				break;
        	case 13: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_14));
				break;
        	case 14: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_15));
				break;
        	case 15: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_16));
				break;
        	case 16: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_17));
				break;
        	case 17: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_18));
				break;
        	case 18: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_19));
				break;
        	default: pin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_20));
				break;
			}
        		
        	myLayout.addView(catline);
        }
        // Runs after the loop because it needs textList filled; with "Alle" on, every category
        // flag is cleared and every row unchecked, whatever the flags were.
        if(MapOverviewFragment.all)
			setAllShowOnMap(false);
        return builder.create();
	}


	/**
	 * Changes the first category whose title equals name; a name with no match changes nothing.
	 */
	private static void setShowOnMap(String name, boolean show){
		List<Category> UCMList = MainActivity.getDataOrganizer().UCMList;
		for(int i=0; i<UCMList.size(); i++)
        	if(name.equals(UCMList.get(i).title)){
        		UCMList.get(i).showOnMap = show;
        		break;
        	}  
	}
	
	
	/**
	 * Sets every category flag and every row of the latest dialog to show; this class only passes
	 * false.
	 */
	private static void setAllShowOnMap(boolean show){
		List<Category> UCMList = MainActivity.getDataOrganizer().UCMList;
		for(int i=0; i<UCMList.size(); i++)
        	UCMList.get(i).showOnMap = show;
		for(int i=0; i<textList.size(); i++){
			textList.get(i).setChecked(show);
		}  
	}
}
