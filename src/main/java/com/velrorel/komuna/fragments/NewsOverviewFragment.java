/*
 * Lists the news of one news source, chosen by the news_id argument, and lets the user open an
 * item or refresh the list by pulling down at the top. The touch and scroll listeners share the
 * fields isTop, firstTouch and updated to detect the pull, which starts an UpdateTask. That task
 * fetches news on a background thread and hands them to the adapter. Tapping an item opens its url
 * in a WebViewFragment if it has one, otherwise a NewsDetailFragment.
 */
package com.velrorel.komuna.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.activities.FragmentPanel;
import com.velrorel.komuna.data.NewsObject;
import com.velrorel.komuna.util.NewsListAdapter;
import com.velrorel.komuna.worker.NewsUpdater;

import de.komuna.aichach.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewsOverviewFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private NewsListAdapter newsListAdapter = null;
	/**
	 * news_id from the arguments; it keys the news map here and is passed to NewsUpdater.
	 */
	private int id;
	private float firstTouch = 0.0f;
	private boolean isTop = true;
	private boolean updated = false;
	private boolean rss;
	
	@Override
	 public void onCreate( Bundle savedInstanceState )
	 {
	  super.onCreate( savedInstanceState );
	  id = getArguments().getInt("news_id");
	  rss = getArguments().getBoolean("rss");
	 }

	 @Override
	 public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	 {
	  View view = inflater.inflate( R.layout.news_overview_layout, container, false );
	  ListView listView = (ListView)view.findViewById( R.id.news_overview_list );
	  // Requires newsMap to hold an entry for id; the adapter starts from that entry's newsObjects
	  // list.
	  newsListAdapter = new NewsListAdapter(getActivity(), MainActivity.getDataOrganizer().newsMap.get(id).newsObjects, rss);
	  listView.setAdapter(newsListAdapter);
	  listView.setOnItemClickListener(this);
	  listView.setOnTouchListener(new View.OnTouchListener() {
		
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		switch (event.getAction()) {
        		
        		case MotionEvent.ACTION_DOWN:
        			// The start point is only recorded while the list shows its first item;
        			// otherwise firstTouch stays 0 and the move check below ignores the gesture.
        			if(isTop){
        				firstTouch = event.getY(0);
        			}
        			break;
        		case MotionEvent.ACTION_UP:
        			// Lifting the finger clears the start point and re-arms the refresh for the
        			// next pull.
        			firstTouch = 0;
        			updated = false;
        			break;
        		case MotionEvent.ACTION_OUTSIDE:
        			break;
       			case MotionEvent.ACTION_MOVE:
       				if(firstTouch != 0 && isTop && !updated){
       					// Triggers when the finger has moved more than 400 px down: a press at
       					// y=100 dragged to y=520 gives 100-520=-420. The updated flag limits this
       					// to one task per gesture.
       					if((firstTouch - event.getY(0)) < -400){
	       					// Update
	       					new UpdateTask(newsListAdapter).execute();
	       					updated = true;
       					}
       				}
       				break;
        		}
        		// Returning false leaves the event to the ListView, so normal scrolling still
        		// works.
        		return false;
        	}
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// isTop is true only while the first row is the first visible one.
				if(firstVisibleItem == 0){
					isTop = true;
				}else{
					isTop = false;
				}
				
			}
		});
	  return view;
	 }
	 
	 private class UpdateTask extends AsyncTask<Void, Void, ArrayList<NewsObject>>{
			/**
			 * Held weakly so the running task does not keep the adapter alive; onPostExecute skips
			 * the update if it is gone.
			 */
			private WeakReference<NewsListAdapter> adapterReference = null;
			private ProgressDialog dialog = null;
			

			public UpdateTask(NewsListAdapter newsListAdapter) {
				adapterReference = new WeakReference<NewsListAdapter>(newsListAdapter);
			}


			@Override
			protected void onPreExecute() {
				dialog = ProgressDialog.show(getActivity(), "", getString(R.string.news_refresh),true);
			}

			@Override
			protected ArrayList<NewsObject> doInBackground(Void... params) {
				NewsUpdater newsUpdater = new NewsUpdater(FragmentPanel.context, id);
				return newsUpdater.updateNews();
			}

			@Override
			protected void onPostExecute(ArrayList<NewsObject> news) {
				// A null result leaves the list unchanged; the progress dialog is dismissed either
				// way.
				if(news != null){
					NewsListAdapter adapter = adapterReference.get();
					if(adapter != null){
						adapter.updateAdapter(news);
					}
				}
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
			
		}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsObject news = newsListAdapter.getContentList().get(position);
		// Any non-null url, even an empty one, takes the web view branch.
		if(news.url != null){
			Fragment fragment = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", news.url);
			fragment.setArguments(bundle);
			FragmentPanel.fragmentList.add(fragment);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
			
		}else{
			Fragment fragment = new NewsDetailFragment();
			Bundle bdl = new Bundle();
			bdl.putParcelable("news", news);
			fragment.setArguments(bdl);
			FragmentPanel.fragmentList.add(fragment);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
			
		}
	}
	 
}
