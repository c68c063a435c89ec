/*
 * Feeds an ExpandableListView with groups from a list of ExpLVParent and child strings looked up
 * in a map by each group's title. Each call to getGroupView or getChildView inflates a new row. A
 * collapsed group and the last child of a group each get a layout variant with a divider. Rows at
 * positions 0 to 4 get a stripe in their group's colour. The group at chosenParent shows its title
 * in that colour, and an expanded group's arrow is turned by an animation.
 */
package com.velrorel.komuna.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.komuna.aichach.R;

import java.util.HashMap;
import java.util.List;

/** Implementation of BaseExpandableListAdapter to provide custom ExpandableListView with
 * parents and children as well as supplement cases like grouping and dividers
 * 
 */
public class CustomExpandAdapter extends BaseExpandableListAdapter {
	/**
	 * Groups in display order; a group's position selects its stripe and title colour.
	 */
	private List<ExpLVParent> parentRecord;
	/**
	 * Children keyed by group title, so an ExpLVParent title must match a key for its children to
	 * appear.
	 */
	private HashMap<String, List<String>> childRecord;
	private LayoutInflater inflater = null;
	private Activity mContext;
	/**
	 * Position of the group whose title is drawn in its group colour; a value matching no group
	 * leaves every title black.
	 */
	private int chosenParent;
	/**
	 * Set by getGroupView to the position, 0 to 4 only, of a group drawn expanded; starts at -1
	 * and keeps its last value when that group collapses.
	 */
	private int currentExpanded =-1;
	
	
	public CustomExpandAdapter(Activity context, List<ExpLVParent> parentList, HashMap<String, List<String>> childList, int chosenParent){
		parentRecord = parentList;
		childRecord = childList;
		this.chosenParent = chosenParent;
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
			
	//getter methods for the complete ExpandableListView (Parent and child elements) 
	@Override
	public String getChild(int groupPosition, int childPosition) {
		// Precondition: childRecord holds a list for the group's title and childPosition is inside
		// it, otherwise this call throws.
		return childRecord.get(getGroup(groupPosition).getTitle()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		String childConfig = getChild(groupPosition, childPosition);
		try{
			//Initialization of class ViewHolder and layout inflater
			ViewHolder holder;
			holder = new ViewHolder();
			// The last child of a group uses the layout variant with a divider, closing off the
			// group's block.
			if (isLastChild) 
				convertView = inflater.inflate(R.layout.expandable_list_child_divider, null);
			else 
				convertView = inflater.inflate(R.layout.expandable_list_child, null);
			//Initialization view for stripe
			holder.stripe = (LinearLayout) convertView.findViewById(R.id.stripe);

			//Match and draw stripe color for each block related to parent
			switch (groupPosition){
			// Groups 0 to 4 each map to a fixed colour resource; for example, a child of group 2
			// gets the service colour, while a later group keeps the stripe colour from the
			// layout.
			case 0:
				holder.stripe.setBackgroundColor(mContext.getResources().getColor(R.color.aktuelles));
				break;
			case 1:
				holder.stripe.setBackgroundColor(mContext.getResources().getColor(R.color.info));
				break;
			case 2:
				holder.stripe.setBackgroundColor(mContext.getResources().getColor(R.color.service));
				break;
			case 3:
				holder.stripe.setBackgroundColor(mContext.getResources().getColor(R.color.dienste));
				break;
			case 4:
				holder.stripe.setBackgroundColor(mContext.getResources().getColor(R.color.mehr));
				break;
			default:
				break;
			}

			//Initialization of child text
			holder.childTitle = (TextView) convertView.findViewById(R.id.childTitle);
			holder.childTitle.setTextColor(mContext.getResources().getColor(R.color.black));
			// The holder is stored as the tag, though each call inflates a new row instead of
			// reading an existing tag.
			convertView.setTag(holder);
			holder.childTitle.setText(childConfig);
			
		}
		catch(Exception e)
		{}
		// If any step above throws, the exception is dropped and whatever convertView holds at
		// that point is returned.
		return convertView;
	}

	@Override
	public ExpLVParent getGroup(int groupPosition) {
		return parentRecord.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
	return parentRecord.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	/** Parent view with title, icon, colored stripe and expand indicator **/
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ExpLVParent explvParent = parentRecord.get(groupPosition);
		try{
			//Define different styles for each block 
			ViewHolder holder;
			holder = new ViewHolder();
			switch (groupPosition){
			// Expanded groups use the plain parent layout and collapsed ones the divider layout,
			// since an open group's last child row carries the divider.
			case 0: 
				if(isExpanded)
					currentExpanded = 0;
				if(isExpanded)
					convertView = inflater.inflate(R.layout.expandable_list_parent, null);
				else
					convertView = inflater.inflate(R.layout.expandable_list_parent_divider, null);
				break;
			case 1: 
				if(isExpanded)
					currentExpanded = 1;
				if(isExpanded)
					convertView = inflater.inflate(R.layout.expandable_list_parent, null);
				else
					convertView = inflater.inflate(R.layout.expandable_list_parent_divider, null);
				break;
			case 2:
				if(isExpanded)
					currentExpanded = 2;
				if(isExpanded)
					convertView = inflater.inflate(R.layout.expandable_list_parent, null);
				else
					convertView = inflater.inflate(R.layout.expandable_list_parent_divider, null);
				break;
			case 3:
				if(isExpanded)
					currentExpanded = 3;
				if(isExpanded)
					convertView = inflater.inflate(R.layout.expandable_list_parent, null);
				else
					convertView = inflater.inflate(R.layout.expandable_list_parent_divider, null);
				break;
			case 4: 
				if(isExpanded)
					currentExpanded = 4;
				if(isExpanded)
					convertView = inflater.inflate(R.layout.expandable_list_parent, null);
				else
					convertView = inflater.inflate(R.layout.expandable_list_parent_divider, null);
				break;
			default:
				if(isExpanded)
					convertView = inflater.inflate(R.layout.expandable_list_parent, null);
				else
					convertView = inflater.inflate(R.layout.expandable_list_parent_divider, null);
				break;
			}

			//Initialization of view for the parent Title
			holder.parentTitle = (TextView) convertView.findViewById(R.id.parentTitle);
			holder.stripe = (LinearLayout) convertView.findViewById(R.id.stripe);
			// With chosenParent 1, the group at position 1 gets its title in the info colour and
			// every other group gets black; a chosen position above 4 keeps the layout's own title
			// colour.
			if(chosenParent == groupPosition){
				switch (chosenParent){
				case 0:
					holder.parentTitle.setTextColor(mContext.getResources().getColor(R.color.aktuelles));
					break;
				case 1:
					holder.parentTitle.setTextColor(mContext.getResources().getColor(R.color.info));
					break;
				case 2: 
					holder.parentTitle.setTextColor(mContext.getResources().getColor(R.color.service));
					break;
				case 3: 
					holder.parentTitle.setTextColor(mContext.getResources().getColor(R.color.dienste));
					break;
				case 4: 
					holder.parentTitle.setTextColor(mContext.getResources().getColor(R.color.mehr));
					break;
				default:
					break;
				}
			}
			else
				holder.parentTitle.setTextColor(mContext.getResources().getColor(R.color.black));

			//Set the stripe color for each parent block in its individual color
			switch (groupPosition){
			// Same position-to-colour mapping as the child stripes, so a group and its children
			// share one colour.
			case 0:
				holder.stripe.setBackgroundColor(mContext.getResources().getColor(R.color.aktuelles));
				break;
			case 1:
				holder.stripe.setBackgroundColor(mContext.getResources().getColor(R.color.info));
				break;
			case 2:
				holder.stripe.setBackgroundColor(mContext.getResources().getColor(R.color.service));
				break;
			case 3:
				holder.stripe.setBackgroundColor(mContext.getResources().getColor(R.color.dienste));
				break;
			case 4:
				holder.stripe.setBackgroundColor(mContext.getResources().getColor(R.color.mehr));
				break;
			default:
				break;
			}
			
			//Setting icons for each parent on the left side
			holder.parentIcon = (ImageView) convertView.findViewById(R.id.parentIcon);
			convertView.setTag(holder);
			holder.parentTitle.setText(explvParent.getTitle());
			holder.parentIcon.setBackgroundResource(explvParent.getIcon());
			
			//Setting icons for the arrow indicator on the right side
			holder.indicatorIcon = (ImageView) convertView.findViewById(R.id.indicatorIcon);
			holder.indicatorIcon.setBackgroundResource(explvParent.getIndicator());
			//Define rotation for arrow indicator if expanded
			RotateAnimation animOpen = new RotateAnimation(0, 180,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
			// Turns the arrow 180 degrees about its centre over 400 ms at constant speed;
			// fillAfter keeps it turned once the animation ends.
			animOpen.setInterpolator(new LinearInterpolator());
			animOpen.setFillAfter(true);
			// Only expanded groups start it, so the turn replays each time an expanded row is
			// rebuilt, and collapsed rows show the arrow unturned.
			animOpen.setDuration(400);
			
			//Draw arrow for expanded parent view
			if(isExpanded)	
				holder.indicatorIcon.startAnimation(animOpen);
		}
		catch(Exception e)
		{}
		return convertView;
	}
	
	//Subclass to initialize the views for the above methods
	public static class ViewHolder {
		/**
		 * Child rows fill childTitle and stripe; group rows fill parentTitle, stripe and both
		 * icons.
		 */
		private TextView childTitle,parentTitle;
		private ImageView parentIcon,indicatorIcon;
		private LinearLayout stripe;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	int count=0;
	try{
		// A group whose title has no entry in childRecord, or any other failure here, counts as 0
		// children.
		count = childRecord.get(getGroup(groupPosition).getTitle()).size();
		}
	catch(Exception e)
	{}
	return count;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true; /*if false, children are not clickable*/
	}

}
