/*
 * Builds the start screen as an expandable list of five fixed groups, whose child titles are
 * copied from the lists held by MainActivity's data organizer. Tapping a child opens that entry
 * either as a fragment shown through FragmentPanel or as an external intent. onCreate first uses
 * up a pending news selection stored in shared preferences. It then fills paired title and item
 * lists per group, so a child position indexes both. Group clicks go through rebuildList, which
 * swaps in a new adapter with the chosen group's active icon and expands or collapses that group.
 * changeToPanel passes the chosen fragment to FragmentPanel through the static chosenFragment
 * field.
 */
package com.velrorel.komuna.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.data.MiscObject;
import com.velrorel.komuna.data.Moduls;
import com.velrorel.komuna.data.NewsObject;
import com.velrorel.komuna.data.NewsType;
import com.velrorel.komuna.data.NewsWrapper;
import com.velrorel.komuna.data.ServiceModuls;
import com.velrorel.komuna.data.StartListItem;
import com.velrorel.komuna.data.UCMBaseObject;
import com.velrorel.komuna.fragments.MapOverviewFragment;
import com.velrorel.komuna.fragments.MiscDetailFragment;
import com.velrorel.komuna.fragments.NewsDetailFragment;
import com.velrorel.komuna.fragments.NewsOverviewFragment;
import com.velrorel.komuna.fragments.QROverviewFragment;
import com.velrorel.komuna.fragments.ReportServiceMainFragment;
import com.velrorel.komuna.fragments.UCMOverviewFragment;
import com.velrorel.komuna.fragments.WeatherFragment;
import com.velrorel.komuna.fragments.WebViewFragment;
import com.velrorel.komuna.util.CustomExpandAdapter;
import com.velrorel.komuna.util.ExpLVParent;
import com.velrorel.komuna.util.NewsListAdapter;

import de.komuna.aichach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartOverviewActivity extends Activity implements AdapterView.OnItemClickListener{

	private static Context context;

	// data
	private List<StartListItem> contentList = null;
	private List<MiscObject> optionContentList = null;
	
	// expandablelistview
	private ExpandableListView exListView;
	/**
	 * Maps each group title to its child titles, keyed by the same strings used for the
	 * ExpLVParent titles. It is static so getListDataChild can return it without an instance, and
	 * each onCreate replaces it.
	 */
	private static HashMap<String, List<String>> listDataChild;
	CustomExpandAdapter customAdapter;
	List<ExpLVParent> listParent;
	
	// data for the different modules
	private List<String> aAktuelles = new ArrayList<String>();
	/**
	 * Child titles per group, in display order. Each must stay index-aligned with the matching
	 * item list below, because onChildClick looks up the item by childPosition.
	 */
	private List<String> aInfo = new ArrayList<String>();
	private List<String> aService = new ArrayList<String>();
	private List<String> aDienste = new ArrayList<String>();
	private List<String> aMehr = new ArrayList<String>();
	
	/**
	 * Items behind each group's children, filled in the same loops as the title lists, so index i
	 * here and index i in the title list are the same entry. mehrList holds MiscObject because the
	 * last group is built from miscObjectList.
	 */
	private ArrayList<StartListItem> aktuellesList = new ArrayList<StartListItem>();
	private ArrayList<StartListItem> infoList = new ArrayList<StartListItem>();
	private ArrayList<StartListItem> serviceList = new ArrayList<StartListItem>();
	private ArrayList<StartListItem> diensteList = new ArrayList<StartListItem>();
	private ArrayList<MiscObject> mehrList = new ArrayList<MiscObject>();

	private static ArrayList<UCMBaseObject> ucmList;
	/**
	 * Group position last expanded, or -1 when none. The expand listener records it, and
	 * rebuildList compares it with chosenParent to choose between collapsing and expanding.
	 */
	private int previousItem = -1;
	private static int chosenParent = -1; // which parent item is chosen, -1 = none, 0 ("Aktuelles"), 1 ("Info"), 2 ("Service"), 3 ("Dienste"), 4 ("Mehr")

	/**
	 * Set by changeToPanel just before FragmentPanel is started. The fragment travels through this
	 * static field rather than through the intent.
	 */
	public static Fragment chosenFragment = null; // fragment object that we proceed to 

	/**
	 * Cleared on every group or child click, so the two back presses only quit if no list click
	 * comes between them.
	 */
	private boolean backpressed = false; // needed for back button, 2 times pressed to exit app
	private boolean generalmap = true; // needed to add the general map to "INFO" list, it only has to be added once
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// chosenParent is static and would otherwise keep the group chosen by an earlier instance.
		// Resetting it makes the first adapter draw every group with its normal icon.
		chosenParent = -1;

        setContentView(R.layout.start_overview_layout);
       
		context = getApplicationContext();

		contentList = MainActivity.getDataOrganizer().startItemList;
		
    	// Reads the pending push target and immediately writes -1 back, so a given target is
    	// opened at most once. commit writes synchronously. If only one of the two ids is set,
    	// both are still cleared and nothing opens.
    	SharedPreferences settings = getSharedPreferences("push_news_identification", Context.MODE_PRIVATE);
    	String newsParentId = settings.getString("news_parent_id", "-1");
		String newsChildId = settings.getString("news_child_id", "-1");
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("news_parent_id", "-1");
		editor.putString("news_child_id", "-1");
		editor.commit();

		NewsObject news = null;

		// check if news has to be started (triggered by push notification)
		if (!newsParentId.equals("-1") && !newsChildId.equals("-1"))
		{
			Log.i("newsParentId newsChildId != null", "");
			// Integer.parseInt throws NumberFormatException if a stored id is not numeric. The
			// news is found by wrapping the parent's newsObjects in a NewsListAdapter and scanning
			// getContentList for the child id.
			if (MainActivity.getDataOrganizer().newsMap.containsKey(Integer.parseInt(newsParentId)))
			{
				Log.i("MainActivity.getDataOrganizer().newsMap.containsKey(Integer.parseInt(newsParentId))", "");
				NewsListAdapter newsListAdapter = new NewsListAdapter(StartOverviewActivity.this, MainActivity.getDataOrganizer().newsMap.get(Integer.parseInt(newsParentId)).newsObjects, false);
				// The loop does not stop on a match, so when several objects share the child id
				// the last one is used. With no match, news stays null and nothing is shown.
				for (int i = 0; i < newsListAdapter.getContentList().size(); i ++)
	    		{
	    			if (newsListAdapter.getContentList().get(i).news_object_id == Integer.parseInt(newsChildId))
	    			{
	    				Log.i("newsListAdapter.getContentList().get(i).news_object_id == Integer.parseInt(newsChildId)", "");
	    				news = newsListAdapter.getContentList().get(i);
	    			}
	    		}
				
				// display news fragment (if news is found)
				if (news != null)
				{
					Log.i("news != null", "");
					// The news goes to the fragment as a Parcelable under the key news. onCreate
					// keeps running after changeToPanel, so the start list is still built
					// underneath the started panel.
					Fragment fragment = new NewsDetailFragment();
		                Bundle bdl = new Bundle();
		                bdl.putParcelable("news", news);
		                fragment.setArguments(bdl);
					changeToPanel(fragment);
				}
			}
		}		
		
		// collect data for modules
		ArrayList<StartListItem> tmpinfoList = MainActivity.getDataOrganizer().ucmItemList;
	    	// The general-map entry is prepended inside the loop on its first pass, so an empty
	    	// ucmItemList adds no map entry. Example: two UCM items A and B give the children
	    	// [general map, A, B] at positions 0, 1 and 2.
	    	for (int i = 0; i < tmpinfoList.size(); i ++)
	    	{
	    		if (generalmap)
	    		{
	    			aInfo.add(getString(R.string.general_map)); // we don't need a specific ID for the general map item, it is only used for this case, always placed first
	    			// Tagged Moduls.UCM with no id, because the click handler opens
	    			// MapOverviewFragment for a UCM item at child position 0 without reading its
	    			// id.
	    			infoList.add(new StartListItem(getString(R.string.general_map), Moduls.UCM));
	    			generalmap = false;
	    		}
	    		aInfo.add(tmpinfoList.get(i).title);
	    		infoList.add(tmpinfoList.get(i));
	    	}
	    	
	    	ArrayList<StartListItem> tmpAktuellesList = MainActivity.getDataOrganizer().aktuellesItemList;
	    	for (int i = 0; i < tmpAktuellesList.size(); i ++)
	    	{
	    		aAktuelles.add(tmpAktuellesList.get(i).title);
	    		aktuellesList.add(tmpAktuellesList.get(i));
	    	}

	    	// The organizer's serviceItemList feeds the Dienste group (position 3), while
	    	// rspItemList below feeds the Service group (position 2).
	    	ArrayList<StartListItem> tmpServiceList = MainActivity.getDataOrganizer().serviceItemList;
	    	for (int i = 0; i < tmpServiceList.size(); i ++)
	    	{
	    		aDienste.add(tmpServiceList.get(i).title);
	    		diensteList.add(tmpServiceList.get(i));
	    	}
	    	
	    	ArrayList<StartListItem> tmpRSPList = MainActivity.getDataOrganizer().rspItemList;
	    	for (int i = 0; i < tmpRSPList.size(); i ++)
	    	{
	    		aService.add(tmpRSPList.get(i).title);
	    		serviceList.add(tmpRSPList.get(i));
	    	}
	    	
	    	// Mehr titles come from MiscObject.name, and the click handler compares these names
	    	// with string resources to choose the action.
	    	optionContentList = MainActivity.getDataOrganizer().miscObjectList;
	    	for (int i = 0; i < optionContentList.size(); i ++)
	    	{
	    		aMehr.add(optionContentList.get(i).name);
	    		mehrList.add(optionContentList.get(i));
	    	}

	    	this.exListView = (ExpandableListView) findViewById(R.id.start_overview_list);

            // The order of the groups fixes the positions 0 to 4 used by the click switch and by
            // rebuildList. The listDataChild keys below must use the same strings.
            listParent = new ArrayList<ExpLVParent>();
            listDataChild = new HashMap<String, List<String>>();
            
            // ExpandableListview header items
            listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_normal, R.drawable.ic_action_expand));
            listParent.add(new ExpLVParent("Info", R.drawable.info_icon_normal, R.drawable.ic_action_expand));
            listParent.add(new ExpLVParent("Service", R.drawable.service_icon_normal, R.drawable.ic_action_expand));
            listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_normal, R.drawable.ic_action_expand));
            listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_normal, R.drawable.ic_action_expand));

            listDataChild.put("Aktuelles", aAktuelles);
            listDataChild.put("Info", aInfo);
            listDataChild.put("Service", aService);
            listDataChild.put("Dienste", aDienste);
            listDataChild.put("Mehr", aMehr);
 
            // chosenParent is -1 at this point, so no group is passed as selected.
            customAdapter = new CustomExpandAdapter(StartOverviewActivity.this, listParent, listDataChild, chosenParent);
 
            // setting list adapter   
            this.exListView.setAdapter(customAdapter);
            // The registered onItemClick is empty; group and child taps are handled by the
            // dedicated listeners below.
            this.exListView.setOnItemClickListener(this);
            
            exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() 
    		{
    			@Override
    			public void onGroupExpand(int groupPosition) 
    			{
    				// Opening one group collapses the group expanded before it, then records the
    				// new position.
    				if (groupPosition != previousItem)
    				    exListView.collapseGroup(previousItem);
    				previousItem = groupPosition;
    			}
            });
            
            exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() 
    		{
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
				{
					backpressed = false;
					// Returning true consumes the click, so the list does not toggle the group
					// itself. rebuildList replaces the adapter and then expands or collapses
					// chosenParent explicitly.
					chosenParent = groupPosition;
					rebuildList();
					return true;
				}
            });
            
            exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
            {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
                {        
                	backpressed = false;
                	// Groups 0 to 3 set item and modul, and group 4 sets mItem and more. Any other
                	// position leaves everything null, and changeToPanel then does nothing.
                	StartListItem item = null;
                	MiscObject mItem = null;
                	Moduls modul = null;
            		Fragment fragment = null;
                	boolean more = false;
                	switch(groupPosition) // 0 = "Aktuelles", 1 = "Info, 2 = "Service", 3 = "Dienste", 4 = "Mehr"
                	{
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
                	default: break;
                	}
                	
                    // open corresponding class depending on what was clicked
                	if (modul != null)
                	{
                		// A UCM item at child position 0 opens the general map. Any other UCM item
                		// is looked up in rootUCMMap by its id and passed as the Parcelable
                		// category.
                		if (modul == Moduls.UCM)
                    	{
                    		// open map overview if first item, which is always the one of the general map!
                    		if (childPosition == 0) // generel map
                    		{
                    			fragment = new MapOverviewFragment();
                    		}
                    		// else open ucm fragment
                    		else
                    		{
                    			fragment = new UCMOverviewFragment();
                    			Bundle bundle = new Bundle();
                    			bundle.putParcelable("category", MainActivity.getDataOrganizer().rootUCMMap.get(item.id));
                    			fragment.setArguments(bundle);
                    		}
                    	}
                    	else if (modul == Moduls.NEWS)
                    	{
                    		// check if we eithe show a news overview or a news link
                    		NewsWrapper wrapper = MainActivity.getDataOrganizer().newsMap.get(item.id);
                    		// The wrapper stored for item.id decides the view. NEWS_LINK opens
                    		// item.link in a web view. Any other type opens NewsOverviewFragment
                    		// with the news id and an rss flag that is true only for NewsType.RSS.
                    		if (wrapper.type == NewsType.NEWS_LINK)
                    		{
                    			// start webview fragment
                    			fragment = new WebViewFragment();
                    			Bundle bundle = new Bundle();
                    			bundle.putString("url", item.link);
                    			fragment.setArguments(bundle);
                    		}
                    		else
                    		{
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
                    	else if (modul == Moduls.RSP)
                    	{
                    		// we pass an URL to the fragment
                			fragment = new WebViewFragment();
                			Bundle bundle = new Bundle();
                			bundle.putString("url", item.link);
                			fragment.setArguments(bundle);
                    	}
                    	else if (modul == Moduls.SERVICE)
                    	{
                    		ServiceModuls serviceModul = item.serviceModul;
                    		// Each service module maps to its own fragment, and TIMETABLE reuses
                    		// WebViewFragment with a fixed url. An unlisted value leaves fragment
                    		// null, so nothing opens.
                    		switch (serviceModul)
                    		{
                    		case REPORT_SERVICE:
                    			fragment = new ReportServiceMainFragment();
                    			break;
                    		case TIMETABLE:
                    			// start fragment with bayernfahrplan URL
                    			fragment = new WebViewFragment();
                    			Bundle bundle = new Bundle();
                    			bundle.putString("url", "http://m.bayern-fahrplan.de/");
                    			fragment.setArguments(bundle);
                    			break;
                    		case QR_SCANNER:
                    			// start qr scanner
                    			fragment = new QROverviewFragment();
                    			break;
                    		default:
                    			break;
                    		}
                    	}
                	}
                	else if (more)
                	{
            			// Mehr entries are matched by name against string resources, ignoring
            			// case, and the first matching branch wins. A name that matches none opens
            			// MiscDetailFragment with the whole MiscObject.
            			String appName = getPackageName();
        				String miscName = mItem.name;
        		    	String playWebsite = "http://play.google.com/store/apps/details?id=" + appName;
        		    	// Rating starts an external activity and leaves fragment null. If no app
        		    	// handles the market scheme, the ActivityNotFoundException branch opens
        		    	// the store web page built from the package name.
        		    	if (miscName.equalsIgnoreCase(getString(R.string.misc_rate_app)))
        		    	{
	        		    	try
	        		    	{
	        		    		// first try to open the rating with the google play app
	        		    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
	        		    	}
	        		    	catch (ActivityNotFoundException e)
	        		    	{
	        		    		// otherwise redirect the user to the google play website
	        		    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playWebsite)));
	        		    	}
        		    	}
        		    	else if (miscName.equalsIgnoreCase(getString(R.string.misc_advise_app)))
        		    	{
	        		    	// get email application
	    					Intent adviseIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
	    	
	    					adviseIntent.setType(getString(R.string.content_html)); // use html as extra, message should be able to contain link
	    					adviseIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.misc_email_subject));
	    					// The body is converted from HTML so that the store page built from
	    					// the package name appears as a link in the mail.
	    					adviseIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>Laden Sie sich diese Android App aus dem Google Play Store herunter.</p>" + "<p><a href=\"" + playWebsite + "\">Link zur App</a></p>"));
	
	    					startActivity(Intent.createChooser(adviseIntent, getString(R.string.misc_chooser_title)));
        		    	}
        		    	else if (miscName.equalsIgnoreCase(getString(R.string.misc_weather)))
        		    	{
        		    		// Weather opens only when the organizer holds exactly three weather
        		    		// entries. A null list or any other size shows a toast and opens no
        		    		// fragment.
        		    		if (MainActivity.getDataOrganizer().weatherList != null && MainActivity.getDataOrganizer().weatherList.size() == 3)
	    		    		{
        		    			// create weather fragment and show it
	    		    			fragment = new WeatherFragment();
	    		    		}
	    		    		else
	    		    		{
	    		    			Toast.makeText(StartOverviewActivity.this, getString(R.string.misc_no_weather), Toast.LENGTH_SHORT).show();
	    		    		}
        		    	}
        		    	else if (miscName.equalsIgnoreCase(getString(R.string.misc_facebook)))
        		    	{
        		    		// The social entries only differ in their resource name; both open the
        		    		// url stored in the MiscObject content.
        		    		fragment = new WebViewFragment();
                			Bundle bundle = new Bundle();
                			bundle.putString("url", mItem.content); // here the user can specify any url, can also be the twitter timeline
                			fragment.setArguments(bundle);
        		    	}
        		    	else if (miscName.equalsIgnoreCase(getString(R.string.misc_twitter)))
        		    	{
        		    		fragment = new WebViewFragment();
                			Bundle bundle = new Bundle();
                			bundle.putString("url", mItem.content); // here the user can specify any url, can also be the twitter timeline
                			fragment.setArguments(bundle);
        		    	}
        		    	else
        		    	{
        		    		fragment = new MiscDetailFragment();
                			Bundle bundle = new Bundle();
                			bundle.putParcelable("miscObject", mItem);
                			fragment.setArguments(bundle);
        		    	}
                	}
					// Reached for every child click. fragment is null in the intent-based and
					// toast branches, and changeToPanel ignores null. Returning false reports the
					// click as not handled.
					changeToPanel(fragment);
                    return false;
                }
            }); 
	}
	
	// called if a new fragment is openened which requires only a part of the screen
	public void changeToPanel(Fragment fragment)
	{
		// Null is ignored, so callers can pass whatever their branch produced. The static field is
		// assigned before startActivity so it already holds the fragment when FragmentPanel
		// starts.
		if (fragment != null)
		{
			// change intent to panel_main
			Intent intent = new Intent(this, FragmentPanel.class);
			chosenFragment = fragment;
			startActivity(intent);
		}
	}

	@Override
    public void onBackPressed() // when back button pressed more than 2 times, leave the app
    {
        // The first press only warns and sets the flag. The second sends a HOME intent instead of
        // calling finish, so this activity is not destroyed here.
        if (!backpressed)
        {
        	Toast.makeText(StartOverviewActivity.this, getString(R.string.press_to_quit), Toast.LENGTH_SHORT).show();
    		backpressed = true;
        }
        else
        {
        	Intent startMain = new Intent(Intent.ACTION_MAIN);
        	startMain.addCategory(Intent.CATEGORY_HOME);
        	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(startMain);
        }
    }
	
	private void rebuildList()
	{
		// rebuild the list elements
		listParent = new ArrayList<ExpLVParent>();
		// At most one flag is set, from chosenParent, and it gives that group its active icon
		// while every other group gets the normal icon. A value outside 0 to 4 sets none.
		boolean aktuelles = false;
		boolean info = false;
		boolean service = false;
		boolean dienste = false;
		boolean mehr = false;

		switch (chosenParent)
		{
		case 0: aktuelles = true; break;
		case 1: info = true; break;
		case 2: service = true; break;
		case 3: dienste = true; break;
		case 4: mehr = true; break;
		default: break;
		}

		// ExpandableListview header items
		if (aktuelles)	listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_aktiv, R.drawable.ic_action_expand));	
		else listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_normal, R.drawable.ic_action_expand));
		
		if (info) listParent.add(new ExpLVParent("Info", R.drawable.info_icon_aktiv, R.drawable.ic_action_expand));
		else listParent.add(new ExpLVParent("Info", R.drawable.info_icon_normal, R.drawable.ic_action_expand));
		
		if (service) listParent.add(new ExpLVParent("Service", R.drawable.service_icon_aktiv, R.drawable.ic_action_expand));
		else listParent.add(new ExpLVParent("Service", R.drawable.service_icon_normal, R.drawable.ic_action_expand));
		
		if (dienste) listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_aktiv, R.drawable.ic_action_expand));
		else listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_normal, R.drawable.ic_action_expand));
		
		if (mehr) listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_aktiv, R.drawable.ic_action_expand));
		else listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_normal, R.drawable.ic_action_expand));
		
		// Example, tapping Info twice: on the first tap previousItem is -1, which differs from 1,
		// so group 1 expands and the expand listener sets previousItem to 1. On the second tap 1
		// equals 1, so this branch redraws all-normal icons with selection -1, expands nothing and
		// resets previousItem.
		if (previousItem == chosenParent) // if already selected, collapse
		{
			listParent = new ArrayList<ExpLVParent>();
			listParent.add(new ExpLVParent("Aktuelles", R.drawable.aktuelles_icon_normal, R.drawable.ic_action_expand));
			listParent.add(new ExpLVParent("Info", R.drawable.info_icon_normal, R.drawable.ic_action_expand));
			listParent.add(new ExpLVParent("Service", R.drawable.service_icon_normal, R.drawable.ic_action_expand));
			listParent.add(new ExpLVParent("Dienste", R.drawable.dienste_icon_normal, R.drawable.ic_action_expand));
			listParent.add(new ExpLVParent("Mehr", R.drawable.mehr_icon_normal, R.drawable.ic_action_expand));
			
            customAdapter = new CustomExpandAdapter(StartOverviewActivity.this, listParent, listDataChild, -1);
            exListView.setAdapter(customAdapter);
            previousItem = -1;
		}
		else
		{
            // The chosen group is passed to the new adapter and expanded. expandGroup fires the
            // expand listener, which collapses the old group and stores chosenParent in
            // previousItem.
            customAdapter = new CustomExpandAdapter(StartOverviewActivity.this, listParent, listDataChild, chosenParent);
            exListView.setAdapter(customAdapter);
            exListView.expandGroup(chosenParent);
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean ret = true;
        switch (item.getItemId())
        {
        	// This menu action only shows the no-weather toast and does not open WeatherFragment.
        	case R.id.action_weather:
        		Toast.makeText(StartOverviewActivity.this, getString(R.string.misc_no_weather), Toast.LENGTH_SHORT).show();
        		break;
        	 // restarts the app
      	  	case R.id.action_refresh:
                // Starts the package's launch activity with CLEAR_TOP, which removes activities
                // above an existing instance of it in the task.
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        	default:
        		ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

	/**
	 * Required by AdapterView.OnItemClickListener; expandable list taps arrive through the group
	 * and child listeners instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{	
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	/**
	 * @return the listDataChild
	 */
	public static HashMap<String, List<String>> getListDataChild() {
		// Returns the map built by the most recent onCreate, or null if no StartOverviewActivity
		// has been created yet.
		return listDataChild;
	}
}
