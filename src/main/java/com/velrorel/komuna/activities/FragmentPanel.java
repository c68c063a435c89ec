/*
 * Hosts the app's content screens in one frame container behind a navigation drawer with five
 * expandable groups. onCreate shows the fragment chosen in StartOverviewActivity, copies each
 * group's items out of MainActivity's data organizer, and wires the drawer listeners. A group
 * click rebuilds the drawer through rebuildList. A child click turns the group and child position
 * into a new fragment or an external intent, and changeFragment shows the fragment. Every fragment
 * shown is appended to the static fragmentList, which onBackPressed walks backwards and
 * onActivityResult reads to hand a picked or captured photo to the top fragment.
 */
package com.velrorel.komuna.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.data.DataOrganizer;
import com.velrorel.komuna.data.MiscObject;
import com.velrorel.komuna.data.Moduls;
import com.velrorel.komuna.data.NewsType;
import com.velrorel.komuna.data.NewsWrapper;
import com.velrorel.komuna.data.ServiceModuls;
import com.velrorel.komuna.data.StartListItem;
import com.velrorel.komuna.data.UCMBaseObject;
import com.velrorel.komuna.fragments.MapOverviewFragment;
import com.velrorel.komuna.fragments.MiscDetailFragment;
import com.velrorel.komuna.fragments.NewsOverviewFragment;
import com.velrorel.komuna.fragments.QROverviewFragment;
import com.velrorel.komuna.fragments.ReportServiceMainFragment;
import com.velrorel.komuna.fragments.UCMOverviewFragment;
import com.velrorel.komuna.fragments.WeatherFragment;
import com.velrorel.komuna.fragments.WebViewFragment;
import com.velrorel.komuna.util.CustomExpandAdapter;
import com.velrorel.komuna.util.ExpLVParent;

import de.komuna.aichach.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentPanel extends FragmentActivity implements AdapterView.OnItemClickListener{
	
	//Für Bilder
	private static final int IMAGE_FROM_GALLERY = 1;
	/**
	 * Request codes that onActivityResult switches on. Whoever starts the gallery or camera intent
	 * must use these same values, 1 and 2, or the photo is dropped.
	 */
	private static final int IMAGE_FROM_CAMERA = 2;
	
	
	/**
	 * Holds the application context, not the activity, and is reassigned on every onCreate. Being
	 * public static, it can be read without a reference to this activity.
	 */
	public static Context context;
	private static DataOrganizer dataOrganizer;
	
	/**
	 * Index of the drawer group the user last clicked, or -1 for none. rebuildList uses it to pick
	 * which group shows its active icon and which group to expand.
	 */
	private static int chosenParent = -1;
	/**
	 * Index of the group currently expanded, or -1 when all are collapsed. The expand listener
	 * updates it, and rebuildList compares it with chosenParent to detect a second click on the
	 * open group.
	 */
	private static int previousItem = -1;

	private static CharSequence mDrawerTitle;
	private static CharSequence mTitle;
	public static DrawerLayout mDrawerLayout;
	private static ExpandableListView exListViewDrawer;
	private static ActionBarDrawerToggle mDrawerToggle;
	private static LinearLayout navDrawerView;
	private ExpandableListView mDrawerList = null;
	 
	 static List<ExpLVParent> listParent;
	 static HashMap<String, List<String>> listDataChild;
	 static CustomExpandAdapter customAdapter;
	 
	 /**
	  * The title lists are static and onCreate only appends to them. The item lists, which the
	  * drawer's clicks read, are filled by each onCreate from the data of that start.
	  */
	 private static List<String> aAktuelles = new ArrayList<String>();
	 private static List<String> aInfo = new ArrayList<String>();
	 private static List<String> aService = new ArrayList<String>();
	 private static List<String> aDienste = new ArrayList<String>();
	 private static List<String> aMehr = new ArrayList<String>();
	 
	 /**
	  * Instance lists that the child click handler indexes by childPosition, one list per group. A
	  * drawer row therefore opens the item at the same index in the matching list.
	  */
	 private ArrayList<StartListItem> aktuellesList = new ArrayList<StartListItem>();
	 private List<StartListItem> infoList = new ArrayList<StartListItem>();
	 private ArrayList<StartListItem> serviceList = new ArrayList<StartListItem>();
	 private ArrayList<StartListItem> diensteList = new ArrayList<StartListItem>();
	 private ArrayList<MiscObject> mehrList = new ArrayList<MiscObject>();
	 
	 /**
	  * Both lists are taken from the data organizer by reference in onCreate. optionContentList
	  * feeds the "Mehr" group.
	  */
	 private static List<StartListItem> contentList = null;
	 private static List<MiscObject> optionContentList = null;
	
	
	/**
	 * Set while the drawer is open and back has been pressed once. A second back press then sends
	 * the user to the home screen instead of showing the toast again.
	 */
	private boolean doFinish = false;
	private boolean backpressed = false;
	private ArrayList<UCMBaseObject> ucmList = null;
	/**
	 * True until the first UCM item is copied. This lets a single general-map entry be put in
	 * front of the Info items, and only when ucmItemList has at least one entry.
	 */
	private boolean generalmap = true;
	/**
	 * History of the fragments shown, oldest first, with the visible one last. It is recreated
	 * empty in each onCreate.
	 */
	public static ArrayList<Fragment> fragmentList;
	
	private static Activity thisActivity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_panel);
		
		// Drawer state lives in static fields, so it is reset here. Otherwise a new start would
		// inherit the selection from an earlier instance.
		chosenParent = -1;
		previousItem = -1;
		fragmentList = new ArrayList<Fragment>();
		context = getApplicationContext();
		
		mTitle = mDrawerTitle = getTitle();
        
		// Die Liste aus der initialen StartActivity
        contentList = MainActivity.getDataOrganizer().startItemList;
       
        navDrawerView = (LinearLayout)findViewById(R.id.navDrawerView);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        exListViewDrawer = (ExpandableListView) findViewById(R.id.options_left_drawer);
        thisActivity = this;
        
        // Das in der StartOverviewActivity gewählte Fragment anzeigen
        if (StartOverviewActivity.chosenFragment != null) {
        	// The start fragment becomes the first history entry. With only this entry left, back
        	// opens the drawer instead of going further back.
        	fragmentList.add(StartOverviewActivity.chosenFragment);
        	FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(R.id.frame_container, StartOverviewActivity.chosenFragment).commit();
		}
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
		
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
 
            public void onDrawerSlide(View view, float slideOffset) {
            	// Passes zero in place of the real slide offset, so the toggle receives no sliding
            	// progress while the drawer moves.
            	super.onDrawerSlide(view, 0);
            }
            
            public void onDrawerOpened(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        };
 
        // The toggle listens to the drawer. Its open and close callbacks call
        // invalidateOptionsMenu, which reruns onPrepareOptionsMenu so the action items follow the
        // drawer state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);		
        
// Unterpunkte der Drawer-Gruppen
		ArrayList<StartListItem> tmpinfoList = MainActivity.getDataOrganizer().ucmItemList;	
		for(int i = 0;i < tmpinfoList.size(); i ++){
			// Runs only once, on the first pass, so the general-map entry becomes child 0 of Info.
			// Each real UCM item is shifted down by one. For example, three UCM items give four
			// Info children: the map, then the three items.
			if (generalmap) {
				aInfo.add(getString(R.string.general_map));
				infoList.add(new StartListItem(getString(R.string.general_map), Moduls.UCM));
				generalmap = false;
			}
			aInfo.add(tmpinfoList.get(i).title);
				
			infoList.add(tmpinfoList.get(i));
		}
		
		ArrayList<StartListItem> tmpAktuellesList = MainActivity.getDataOrganizer().aktuellesItemList;
		for(int i = 0; i < tmpAktuellesList.size(); i++){
			aAktuelles.add(tmpAktuellesList.get(i).title);
			aktuellesList.add(tmpAktuellesList.get(i));
		}
		
		ArrayList<StartListItem> tmpServiceList = MainActivity.getDataOrganizer().serviceItemList;
		for(int i = 0; i < tmpServiceList.size(); i++){
			aDienste.add(tmpServiceList.get(i).title);
			diensteList.add(tmpServiceList.get(i));
		}
		
		ArrayList<StartListItem> tmpRSPList = MainActivity.getDataOrganizer().rspItemList;
		for(int i = 0; i < tmpRSPList.size(); i++){
			aService.add(tmpRSPList.get(i).title);
			serviceList.add(tmpRSPList.get(i));
		}
		
		optionContentList = MainActivity.getDataOrganizer().miscObjectList;
		for(int i = 0;i < optionContentList.size(); i ++){
			aMehr.add(optionContentList.get(i).name);
			mehrList.add(optionContentList.get(i));
		}
		
        listParent = new ArrayList<ExpLVParent>();
        // The child rows come from StartOverviewActivity's map, while clicks read the instance
        // lists above by position. Both must list the items of a group in the same order.
        listDataChild = StartOverviewActivity.getListDataChild();
        
		//Daten an Adapter übergeben
        listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_normal, R.drawable.ic_action_expand));
        listParent.add(new ExpLVParent("Info", R.drawable.info_icon_normal, R.drawable.ic_action_expand));
        listParent.add(new ExpLVParent("Service", R.drawable.service_icon_normal, R.drawable.ic_action_expand));
        listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_normal, R.drawable.ic_action_expand));
        listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_normal, R.drawable.ic_action_expand));
        
        // chosenParent is -1 here after the reset, so the drawer starts with no active group.
        customAdapter = new CustomExpandAdapter(thisActivity, listParent, listDataChild, chosenParent);
        exListViewDrawer.setAdapter(customAdapter);
        
        exListViewDrawer.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open by collapsing the group that was expanded before.
                // On the first expansion previousItem is still -1.
                if (groupPosition != previousItem) {
                	exListViewDrawer.collapseGroup(previousItem);
                }
                previousItem = groupPosition;
            }
        });
        
        // Bei Klick auf eine Gruppe wird der Drawer mit der gewählten Gruppe neu aufgebaut
        exListViewDrawer.setOnGroupClickListener(new OnGroupClickListener() {
          @Override
          public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        	  backpressed = false;
        	  
              chosenParent = groupPosition; //Position übergeben    
              rebuildList();
              // Returning true consumes the click, so the list's own expand and collapse does not
              // run. Expansion happens only through rebuildList, which sets a new adapter and
              // expands the chosen group itself.
              return true;
          }

			
        });
        
        // Item für den jeweiligen Parent wird aufgerufen
        exListViewDrawer.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				backpressed = false;
				StartListItem item = null;
				MiscObject mItem = null;
				Moduls modul = null;
				Fragment fragment = null;
				boolean more = false;
				
				// The group index selects the source list: 0 to 3 yield a StartListItem and its
				// module. Group 4 yields a MiscObject and sets more instead. Any other index
				// leaves both null, and nothing is shown.
				switch(groupPosition){
					case 0:
						item = aktuellesList.get(childPosition);       				
						modul = item.modul;
						break;
					case 1:
						item = infoList.get(childPosition);       				
						modul = item.modul;
						break;
					case 2:
						item = serviceList.get(childPosition);
						modul = item.modul;
						break;
					case 3:
						item = diensteList.get(childPosition);
						modul = item.modul;
						break;
					case 4:
						mItem = mehrList.get(childPosition);
						more = true;
						break;
					default:
						break;
				}
				
				if (modul != null) {
        			if (modul == Moduls.UCM) {
        				// Child 0 of a UCM item is the general map. If the history's last fragment
        				// is already a map, fragment stays null and changeFragment ignores it, so
        				// the map is not stacked twice.
        				if (childPosition == 0) {
        					if (fragmentList.get(fragmentList.size() - 1) instanceof MapOverviewFragment) {
        						fragment = null;
        					}
        					else
        						fragment = new MapOverviewFragment();
        				}
        				else {
        					fragment = new UCMOverviewFragment();
    						Bundle args = new Bundle();
    						// The category object is looked up in rootUCMMap by the item's id and
    						// passed to the overview as a parcelable under "category".
    						args.putParcelable("category", MainActivity.getDataOrganizer().rootUCMMap.get(item.id));
    						fragment.setArguments(args);
        				}
        			}
        			else if(modul == Moduls.NEWS){
        				NewsWrapper wrapper = MainActivity.getDataOrganizer().newsMap.get(item.id);
        				// A link-type news entry opens its link in a web view. Every other news
        				// type opens the news overview with the news id, and the rss flag is true
        				// only for the RSS type.
        				if (wrapper.type == NewsType.NEWS_LINK) {
        					fragment = new WebViewFragment();
        					Bundle bundle = new Bundle();
        					bundle.putString("url", item.link);
        					fragment.setArguments(bundle);
        				}
        				else {
        					boolean rss = false;
        					if (wrapper.type == NewsType.RSS)
        						rss = true;
        					
        					fragment = new NewsOverviewFragment();
        					Bundle bundle = new Bundle();
        					bundle.putInt("news_id", item.id);
        					bundle.putBoolean("rss", rss);
        					fragment.setArguments(bundle);
        				}
        			}
        			else if(modul == Moduls.RSP){
        				fragment = new WebViewFragment();
        				Bundle bundle = new Bundle();
						bundle.putString("url", item.link);
						fragment.setArguments(bundle);
        			}
        			else if(modul == Moduls.SERVICE) {
        				ServiceModuls serviceModul = item.serviceModul;
        				
        				// Only the three listed service kinds produce a fragment. Any other value
        				// leaves fragment null, so the click changes nothing.
        				switch (serviceModul){
        				case REPORT_SERVICE:
        					fragment = new ReportServiceMainFragment();
        					break;
        				case TIMETABLE:
        					fragment = new WebViewFragment();
        					Bundle bundle = new Bundle();
        					bundle.putString("url", "http://m.bayern-fahrplan.de/");
        					fragment.setArguments(bundle);
        					break;
        				case QR_SCANNER:
        					fragment = new QROverviewFragment();
        					break;
        				}
        			}
        		}
        		else if(more){
        			// The "Mehr" entries are told apart by comparing their name, ignoring case,
        			// with localized strings in a fixed order. Any name that matches none of them
        			// falls through to a MiscDetailFragment.
        			String appName = getPackageName();
        			String miscName = mItem.name;
        			String playWebsite = "http://play.google.com/store/apps/details?id=" + appName;
        			if (miscName.equalsIgnoreCase(getString(R.string.misc_rate_app))) {
        				// The market: URI is tried first. If no installed app handles it,
        				// ActivityNotFoundException is caught and the store's web page is opened
        				// instead.
        				try {
        					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        		        } 
        				catch (ActivityNotFoundException anfe) {
        					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playWebsite)));
        		        }
        			}
        			else if(miscName.equalsIgnoreCase(getString(R.string.misc_advise_app))){
        				// The share message is HTML holding the store link. Html.fromHtml turns it
        				// into styled text, and the chooser lets the user pick the sending app.
        				Intent i = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        				i.setType(getString(R.string.content_html));
        				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.misc_email_subject));
        				String message = "<p>Laden Sie sich diese Android App aus dem Google Play Store herunter.</p>"; 
        				message += "<p>" + "<a href=\"" + playWebsite + "\">Link zur App</a>" + "</p>";
        				i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
        				startActivity(Intent.createChooser(i, getString(R.string.misc_chooser_title)));
        			}
        			else if(miscName.equalsIgnoreCase(getString(R.string.misc_weather))){
        				// The weather screen opens only when the data organizer holds exactly
        				// three weather entries. Otherwise a toast is shown and fragment stays
        				// null.
        				if (MainActivity.getDataOrganizer().weatherList != null && MainActivity.getDataOrganizer().weatherList.size() == 3) {
        					fragment = new WeatherFragment();
        				}
        				else {
        					Toast.makeText(FragmentPanel.this, getString(R.string.misc_no_weather), Toast.LENGTH_SHORT).show();
        				}
        				
        			}
        			else if (miscName.equalsIgnoreCase(getString(R.string.misc_facebook))) {
        				fragment = new WebViewFragment();
    					Bundle bundle = new Bundle();
    					bundle.putString("url", mItem.content);
    					fragment.setArguments(bundle);
        			}
        			else if (miscName.equalsIgnoreCase(getString(R.string.misc_twitter))) {
        				fragment = new WebViewFragment();
    					Bundle bundle = new Bundle();
    					bundle.putString("url", mItem.content);
    					fragment.setArguments(bundle);
        			}
        			else {
        				fragment = new MiscDetailFragment();
        				Bundle bundle = new Bundle();
    					bundle.putParcelable("miscObject", mItem);
    					fragment.setArguments(bundle);
        			}
        		}
        		
        		// Only some branches set fragment. Rate and share start activities instead, and
        		// the missing-weather case shows a toast. All of these leave fragment null, so the
        		// current screen and history stay as they are, yet the drawer still closes.
        		changeFragment(fragment);
        		
        		mDrawerLayout.closeDrawers();
				
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void onPause(){
		super.onPause();
	}
	
	protected void onDestroy(){
		super.onDestroy();
	}

	/**
	 * A null fragment is ignored. Otherwise fragmentList grows by exactly one entry, and the new
	 * fragment replaces whatever is in the container.
	 */
	public void changeFragment(Fragment fragment){
		if (fragment != null) {
			fragmentList.add(fragment);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Closing the drawer between presses resets the double-press state, so the next press with
		// the drawer open starts over with the toast.
		if(!mDrawerLayout.isDrawerOpen(navDrawerView))
			backpressed = false;
		// With the drawer open, the first press shows the toast and arms backpressed. A second
		// press while it is still open starts the home screen as a new task, leaving this activity
		// in the background. Example: drawer open, press → toast; press again → home screen.
		if (!backpressed && mDrawerLayout.isDrawerOpen(navDrawerView)) {
			Toast.makeText(this, getString(R.string.press_to_quit), Toast.LENGTH_SHORT).show();
			backpressed = true;
		}
		else if(backpressed){
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
		}
		// With the drawer closed, back goes through fragmentList, this activity's own history; the
		// FragmentManager back stack is cleared on every switch. Going back replaces the container
		// with the second-to-last entry and then drops the last one, so an entry is always shown
		// before it is removed.
		else if (fragmentList.size() > 1) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentList.get(fragmentList.size() - 2)).commit();
			fragmentList.remove(fragmentList.size() - 1);
		}
		else if(fragmentList.size() == 1){
			mDrawerLayout.openDrawer(navDrawerView);
		}	
	}

	
	protected void onActivityResult(int requestCode, int resultCode,
            Intent imageReturnedIntent) {
        // Results for other request codes, and cancelled results, fall through with no action.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

        Bitmap bm;
        switch(requestCode) {
        case IMAGE_FROM_GALLERY:
            if(resultCode == RESULT_OK){  
                Uri targetUri = imageReturnedIntent.getData();
                bm = null;
				// try-with-resources closes the stream. On an IOException the trace is printed, bm
				// stays null, and setPhoto receives null.
				try (InputStream in = getContentResolver().openInputStream(targetUri)) {
					bm = BitmapFactory.decodeStream(in);
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
				// The photo goes to the fragment on top of the history. That fragment has to be
				// the report fragment that started the pick, because the cast assumes it.
				ReportServiceMainFragment report = (ReportServiceMainFragment) fragmentList.get(fragmentList.size() - 1);
				
				report.setPhoto(bm);
            }
            break;
        case IMAGE_FROM_CAMERA:
            if(resultCode == RESULT_OK){  
            	Uri imageUri = null;
            	
            	// Prefers the URI in the returned intent. If the intent is missing or carries no
            	// data, it falls back to MainActivity.imageUri, which is where the photo was to be
            	// stored.
            	if (imageReturnedIntent != null) {
    				imageUri = imageReturnedIntent.getData();
    				
    				if (imageUri == null) {
    					imageUri = MainActivity.imageUri;
    				}
    			}
    			else {
    				if (MainActivity.imageUri != null) {
    					imageUri = MainActivity.imageUri;
    				}
    			}
				
                bm = null;
				try (InputStream in = getContentResolver().openInputStream(imageUri)) {
					bm = BitmapFactory.decodeStream(in);
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
				ReportServiceMainFragment report = (ReportServiceMainFragment) fragmentList.get(fragmentList.size() - 1);
				
				report.setPhoto(bm);
            }
            break;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * Builds five new group headers in which only chosenParent gets the active icon; any index
	 * outside 0 to 4 gets all normal icons. It then replaces the adapter, which resets all
	 * expansion, and reopens the chosen group. Example: previousItem -1, click group 2 → Service
	 * active and expanded, and the expand listener sets previousItem to 2. Click group 3 next →
	 * group 3 expanded and previousItem 3. Click 3 again → the branch below resets everything.
	 */
	private void rebuildList(){
		listParent = new ArrayList<ExpLVParent>();
		switch (chosenParent) {
		case 0:
			listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_aktiv, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Info", R.drawable.info_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Service", R.drawable.service_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_normal, R.drawable.ic_action_expand));
			break;
		case 1:
			listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Info", R.drawable.info_icon_aktiv, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Service", R.drawable.service_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_normal, R.drawable.ic_action_expand));
			break;
		case 2:
			listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Info", R.drawable.info_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Service", R.drawable.service_icon_aktiv, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_normal, R.drawable.ic_action_expand));
			break;
		case 3:
			listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Info", R.drawable.info_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Service", R.drawable.service_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_aktiv, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_normal, R.drawable.ic_action_expand));
			break;
		case 4:
			listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Info", R.drawable.info_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Service", R.drawable.service_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_aktiv, R.drawable.ic_action_expand));
			break;
		default:
			listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Info", R.drawable.info_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Service", R.drawable.service_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_normal, R.drawable.ic_action_expand));
			break;
		}
        
        // Klick auf die bereits aktive Gruppe setzt den Drawer zurück
        if (previousItem == chosenParent) {
        	listParent = new ArrayList<ExpLVParent>();
        	listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Info", R.drawable.info_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Service", R.drawable.service_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_normal, R.drawable.ic_action_expand));
	        listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_normal, R.drawable.ic_action_expand));
	        
	        customAdapter = new CustomExpandAdapter(this, listParent, listDataChild, -1);
	        exListViewDrawer.setAdapter(customAdapter);
	        previousItem = -1;
        }
        else {
        	customAdapter = new CustomExpandAdapter(this, listParent, listDataChild, chosenParent);
            
            exListViewDrawer.setAdapter(customAdapter);
            // expandGroup calls the group expand listener, which records chosenParent as
            // previousItem. The next click on this group is then recognised above.
            exListViewDrawer.expandGroup(chosenParent);
        }	
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.main, menu );
        return super.onCreateOptionsMenu(menu);
    }
 
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Weather and refresh are visible only while the drawer is open. The drawer callbacks
    	// invalidate the menu, so this reruns on each open and close.
    	boolean drawerOpen = mDrawerLayout.isDrawerOpen(navDrawerView);
        menu.findItem(R.id.action_weather).setVisible(drawerOpen);
        menu.findItem(R.id.action_refresh).setVisible(drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
    	
        // The toggle gets the first look, so the home button opens and closes the drawer before
        // the menu items are checked.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
 
        
        switch (item.getItemId()) {
        case R.id.action_weather:
        	Toast.makeText(this, getString(R.string.misc_no_weather), Toast.LENGTH_SHORT).show();
            break;
        case R.id.action_refresh:
        	// Restart: the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP brings up the
        	// launcher activity again and clears the activities above it in the task.
        	Intent i = getBaseContext().getPackageManager()
        	        .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(i);
            break;
        default:
        	result = super.onOptionsItemSelected(item);
        }
        
        return result;
    }
 
    @Override
    public void setTitle(CharSequence title) {
        // The title is kept in mTitle and shown in the action bar instead of the window title.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }
 
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after any restored state is applied, so the drawer indicator matches whether the
        // drawer is open.
        mDrawerToggle.syncState();
    }
 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The views that onCreate found stay; only the toggle follows the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
}
