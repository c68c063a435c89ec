/*
 * Shows news items as rows with date, headline and image, reusing row views through a ViewHolder
 * stored as the row's tag. Images come from the shared memory cache, keyed by the URL's MD5, or
 * else from a background download. A row's ImageView holds a DownloadedDrawable that points at its
 * running task. This lets a recycled row cancel a download for another URL, and lets a finished
 * task check that it still owns the row before setting its bitmap.
 */
package com.velrorel.komuna.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.data.NewsObject;

import de.komuna.aichach.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewsListAdapter extends ArrayAdapter<NewsObject> {

	private ArrayList<NewsObject> content;
	private LayoutInflater inflater;
	/**
	 * Picks the date format: date and time for RSS feeds, date only otherwise.
	 */
	private boolean isRSS;
	/**
	 * Shown when an item has no image URL.
	 */
	private Drawable placeholder;
	
	public NewsListAdapter(Context context, ArrayList<NewsObject> content, boolean isRSS) {
		super(context, R.layout.news_list_item_layout, content);
		this.content = content;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		placeholder = context.getResources().getDrawable(R.drawable.no_pic);
		this.isRSS = isRSS;
	}
	
	public void updateAdapter(ArrayList<NewsObject> updateContent) {
		// ArrayAdapter.clear empties the list passed to super, which is content itself, so addAll
		// refills the same list the adapter reads.
		this.clear();
		this.content.addAll(updateContent);
		this.notifyDataSetChanged();
	}
	
	public ArrayList<NewsObject> getContentList() {
		return content;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		NewsObject news = content.get(position);
		// Only a new row looks up its child views; a recycled row reads them back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_list_item_layout, parent, false);
			vh = new ViewHolder();
			vh.dateText = (TextView) convertView.findViewById(R.id.news_item_date);
			vh.titleText = (TextView) convertView.findViewById(R.id.news_item_title);
			vh.image = (ImageView) convertView.findViewById(R.id.news_item_image);
			vh.progress = (ProgressBar) convertView.findViewById(R.id.news_item_progress);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A null date shows no date.
		if(news.date != null){
			if(isRSS)
				vh.dateText.setText(Utilities.getDateTimeAsString(news.date));
			else
				vh.dateText.setText(Utilities.getDateAsString(news.date));
		}
		else
			vh.dateText.setText("");
		vh.titleText.setText(news.headline);
		// Both a null and an empty URL fall back to the placeholder, with the progress bar hidden.
		if(news.imageUrl != null && !news.imageUrl.equals("")) 
			setImage(news.imageUrl, position, vh);
		else {
			vh.progress.setVisibility(View.GONE);
			vh.image.setImageDrawable(placeholder);
		}
		return convertView;
	}
	
	private void setImage(String url, int position, ViewHolder holder) {
		String hashKey = Utilities.md5(url);
		Bitmap bm = MainActivity.getDataOrganizer().getBitmapFromMemCache(hashKey);
		if(bm != null){ 
			holder.progress.setVisibility(View.GONE);
			holder.image.setImageBitmap(bm); 
		} else {
			// On a cache miss, a new task starts only if no task for this same URL is already
			// bound to the view.
			if (cancelPotentialDownload(url, holder.image)) {
				ImageLoaderTask task = new ImageLoaderTask(position, holder);
		        DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
		        // Binding the task to the view before execute lets later calls, and the task's own
		        // onPostExecute, find it through getDrawable.
		        holder.image.setImageDrawable(downloadedDrawable);
		        task.execute(url);
			}
		}
	}
	
	/** Check if the task has already been started **/
	private static boolean cancelPotentialDownload(String url, ImageView imageView) {
	    ImageLoaderTask imageLoaderTask = getImageLoaderTask(imageView);
	    if (imageLoaderTask != null) {
	        // url is set only once doInBackground starts, so a task still queued has a null url
	        // and is always cancelled and replaced.
	        String bitmapUrl = imageLoaderTask.url;
	        if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
	            imageLoaderTask.cancel(true);
	        } else {
	            // The same URL is already being downloaded.
	            return false;
	        }
	    }
	    return true;
	}
	
	/** @param imageView Any imageView
	 * @return Retrieve the currently active download task (if any) associated with this imageView
	 */
	private static ImageLoaderTask getImageLoaderTask(ImageView imageView) {
	    if (imageView != null) {
	        Drawable drawable = imageView.getDrawable();
	        if (drawable instanceof DownloadedDrawable) {
	            DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
	            return downloadedDrawable.getImageLoaderTask();
	        }
	    }
	    return null;
	}
	
	
	/** Subclass to provide each task async downloading an image **/
	private static class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {
		
		private final WeakReference<ViewHolder> viewHolderReference;
		public String url;
		
		public ImageLoaderTask(int position, ViewHolder holder) {
			viewHolderReference = new WeakReference<ViewHolder>(holder);
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			// Stored so cancelPotentialDownload can compare it against a new request.
			url = params[0];
			return downloadBitmap(url);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if(isCancelled()) { 
				result = null; 
			}
			if(viewHolderReference != null) {
				final ViewHolder viewHolder = viewHolderReference.get();
		        if (viewHolder != null) {
			        final ImageLoaderTask imageLoaderTask = getImageLoaderTask(viewHolder.image);
			        // Only the task still bound to the view may set it, so a row recycled for
			        // another item keeps its newer image.
			        if (this == imageLoaderTask) {
			            viewHolder.progress.setVisibility(View.GONE);
			            viewHolder.image.setImageBitmap(result);
			            viewHolder.image.invalidate();
			        }
		        }
		    }
		}
		
		private static Bitmap downloadBitmap(String url) {
			final DefaultHttpClient client = new DefaultHttpClient();
			final HttpGet getRequest = new HttpGet(url);
			try {
				HttpResponse response = client.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();
				// Any status other than 200 gives no bitmap.
				if(statusCode != HttpStatus.SC_OK) {
					return null;
				}	
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
		            InputStream inputStream = null;
		            try {
		                inputStream = entity.getContent();
		                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		                MainActivity.getDataOrganizer().addBitmapToMemoryCache(Utilities.md5(url), bitmap);
		                return bitmap;
		            } finally {
		                if (inputStream != null) {
		                    inputStream.close();  
		                }
		                // Closing the stream and consuming the entity run even when decoding
		                // throws, which releases the connection.
		                entity.consumeContent();
		            }
		        }	
			} catch (Exception e) {
				// Any failure aborts the request, and the method falls through to return null.
				getRequest.abort();
			}
			return null;
		}
	}
	
	/** Subclass to provide each drawable with a new Image-Downloading Task **/
	private static class DownloadedDrawable extends ColorDrawable {
	    /**
	     * Weak, so the drawable does not keep a finished task alive; getImageLoaderTask then
	     * returns null and the view counts as free.
	     */
	    private final WeakReference<ImageLoaderTask> imageLoaderTaskReference;
	    public DownloadedDrawable(ImageLoaderTask imageLoaderTask) {
	        imageLoaderTaskReference = new WeakReference<ImageLoaderTask>(imageLoaderTask);
	    }
	    public ImageLoaderTask getImageLoaderTask() {
	        return imageLoaderTaskReference.get();
	    }
	}
	
	/** Subclass to provide each view with the elements in the GUI **/
	private static class ViewHolder {
		public TextView dateText, titleText;
		public ImageView image;
		public ProgressBar progress; 
	}
	
}
