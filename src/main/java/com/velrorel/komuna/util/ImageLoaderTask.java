/*
 * Loads one bitmap for an ImageView in the background. The URL's MD5 is the key into the shared
 * memory cache; on a miss the image is fetched, decoded and cached. The view is held weakly, and
 * the result is shown only if the view still exists and the task was not cancelled.
 */
package com.velrorel.komuna.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velrorel.komuna.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {
	
	WeakReference<ImageView> viewReference;
	
	public ImageLoaderTask(ImageView view) {
		viewReference = new WeakReference<ImageView>(view);
	}
	
	protected Bitmap doInBackground(String... urls) {
		// Only the first URL passed to execute is used.
		String urlString = urls[0];
		String hashKey = Utilities.md5(urlString);
		Bitmap bm;
		if(MainActivity.getDataOrganizer().getBitmapFromMemCache(hashKey) != null) 
			bm = MainActivity.getDataOrganizer().getBitmapFromMemCache(hashKey); 
		else{
			try (InputStream in = (InputStream) new URL(urlString).getContent()) {
				bm = BitmapFactory.decodeStream(in);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// A stream that does not decode gives null, which is not cached and leaves the view
			// unchanged.
			if(bm != null && hashKey != null)
				MainActivity.getDataOrganizer().addBitmapToMemoryCache(hashKey, bm);
		}
		return bm;
	}
	
	protected void onPostExecute(Bitmap bm) {		
		if(isCancelled())
			bm = null;
		if(viewReference != null) {
			ImageView imageView = viewReference.get();
			if(imageView != null) {
				if(bm != null) {
					imageView.setImageBitmap(bm);
					imageView.invalidate();
				}
			}
		}
	}
	
}
