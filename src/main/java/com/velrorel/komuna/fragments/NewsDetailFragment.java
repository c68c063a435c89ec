/*
 * Shows one news item taken from the arguments under the key news: date, headline, optional image,
 * HTML content and a share button. The image is fetched by an ImageLoaderTask started during
 * onCreateView. The share button opens a ShareDialog given the item's id and the type news. The
 * button image is scaled to fit a 60 dp square while keeping its proportions.
 */
package com.velrorel.komuna.fragments;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrorel.komuna.activities.FragmentPanel;
import com.velrorel.komuna.data.NewsObject;
import com.velrorel.komuna.util.ImageLoaderTask;
import com.velrorel.komuna.util.ShareDialog;
import com.velrorel.komuna.util.Utilities;

import de.komuna.aichach.R;

public class NewsDetailFragment extends BaseFragment {
	
	private NewsObject news = null;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
	    super.onCreate( savedInstanceState );
	    news = getArguments().getParcelable("news");
	}
 
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
	    View view = inflater.inflate( R.layout.news_detail_layout, container, false );
	    
	    TextView date = (TextView) view.findViewById( R.id.news_detail_date );
	    date.setText(Utilities.getDateAsString(news.date));
	    TextView headline = (TextView) view.findViewById( R.id.news_detail_title ); 
	    headline.setText(news.headline);
	    ImageView image = (ImageView) view.findViewById(R.id.news_detail_image);
	    // Both null and empty URLs hide the image view, so no loader task is started for them.
	    if(news.imageUrl != null && news.imageUrl.length() > 0){
		    ImageLoaderTask imageLoaderTask = new ImageLoaderTask(image);
		    imageLoaderTask.execute(news.imageUrl);
	    }else{
	    	image.setVisibility(View.GONE);
	    }
	    
	    TextView content = (TextView) view.findViewById( R.id.news_detail_content );
	    content.setText(Html.fromHtml(news.content));
	    
	    //create drawable for FAB
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_share);
        //resize the image to fit correctly on the FAB
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = dpToPx(60);
        float scaleHeight, scaleWidth, scale;
        scaleWidth = ((float) size) / width;
        scaleHeight = ((float) size) / height;
        // Picks the smaller ratio so the whole image fits: at density 2.0 size is 120 px, and a
        // 240x160 image gives ratios 0.5 and 0.75, so it scales by 0.5 to 120x80.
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

        //Floating Action Button initialization
        ImageButton ib = (ImageButton) view.findViewById(R.id.fabbutton);
        ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment shareFragment = new ShareDialog();
				Bundle bundle = new Bundle();
				// The dialog receives the news id and the fixed type string news, which identify
				// what is shared.
				bundle.putInt("EXTRA_OBJECT_ID", news.news_object_id);
				bundle.putString("EXTRA_OBJECT_TYPE", "news");
				shareFragment.setArguments(bundle);
				shareFragment.show(getFragmentManager(), null);
			}
		});
        ib.setImageBitmap(croppedImage);

	    return view;
	}
	
	/**
	 * Rounds dp times the screen density to the nearest pixel.
	 */
	private int dpToPx(int dp) {
		float density = FragmentPanel.context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

}
