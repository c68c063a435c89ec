/*
 * Shows the detail screen for one UCMObject, read in onCreate from the Parcelable argument "base",
 * so onCreate must run before onCreateView uses it. onCreateView fills the layout field by field
 * and hides each view whose source field is null. It then appends a headline view and a body view
 * for each sub-object. The header image is fetched on a worker thread. The thread looks first in
 * the shared memory cache under the MD5 of the image URL, stores the bitmap in topImage, and then
 * notifies MyInnerHandler, which applies it on the thread that built the view. The map, directions
 * and share buttons hand off to another fragment, an external activity or a dialog.
 */
package com.velrorel.komuna.fragments;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.activities.FragmentPanel;
import com.velrorel.komuna.data.UCMObject;
import com.velrorel.komuna.data.UCMSubObject;
import com.velrorel.komuna.util.ShareDialog;
import com.velrorel.komuna.util.Utilities;

import de.komuna.aichach.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UCMDetailFragment extends BaseFragment{

    /**
     * Message codes sent from the image thread to MyInnerHandler; handleMessage switches on these
     * values.
     */
    private static final int IMAGE_LOADED = 0;
    private static final int IMAGE_REMOVE = 2;
   

    //UI
    private Bitmap topImage = null;

    private UCMObject ucmObject = null;
    private View view = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator must set arguments that contain "base"; UCMOverviewFragment does this with
        // the selected UCMObject.
        ucmObject = getArguments().getParcelable("base");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.ucm_detail_layout,container,false);

        // Created here on the UI thread, so its messages are handled on the main looper, where
        // views may be touched; it holds the fragment only weakly.
        final MyInnerHandler handler = new MyInnerHandler(this);

        // Without a URL, the header image and its spinner are hidden at once and no thread is
        // started.
        if(ucmObject.imageUrl==null)
        {
            try{
                ImageView imageBox = (ImageView)view.findViewById(R.id.ucm_header_image);
                imageBox.setVisibility(View.INVISIBLE);

                ProgressBar progress = (ProgressBar) view.findViewById(R.id.ucm_progress);
                progress.setVisibility(View.INVISIBLE);

            }catch(Exception e){

            }
        }
        else
        {
            new Thread(new Runnable(){
                @Override
                public void run(){

                    try {
                        //Check from cache
                        final String hashedUri = Utilities.md5(ucmObject.imageUrl);
                        // A cache hit skips the network entirely; the cache is keyed by the hash
                        // rather than by the raw URL.
                        if(MainActivity.getDataOrganizer().getBitmapFromMemCache(hashedUri)!=null)
                        {
                            topImage = MainActivity.getDataOrganizer().getBitmapFromMemCache(hashedUri);
                        }
                        else
                        {
                            // A network fetch; decodeStream returns null for undecodable data,
                            // which the cache does not take.
                            try (InputStream in = (InputStream) new URL(ucmObject.imageUrl).getContent()) {
                                topImage = BitmapFactory.decodeStream(in);
                            }
                            if (topImage != null) {
                                MainActivity.getDataOrganizer().addBitmapToMemoryCache(hashedUri,topImage);
                            }
                        }
                    } catch (MalformedURLException e) {
                        handler.sendEmptyMessage(IMAGE_REMOVE);
                    } catch (IOException e) {
                        handler.sendEmptyMessage(IMAGE_REMOVE);
                    }
                    // Sent in every case, even right after IMAGE_REMOVE, so the spinner is always
                    // hidden; when loading failed, topImage is null and the image view ends up
                    // with no bitmap.
                    handler.sendEmptyMessage(IMAGE_LOADED);
                }
            }).start();
        }

        TextView title = (TextView) view.findViewById(R.id.ucm_detail_title);
        title.setText(ucmObject.name);

        TextView name = (TextView) view.findViewById(R.id.ucm_detail_name);
        if(ucmObject.subTitle != null)
        {
            name.setText(ucmObject.subTitle);
        }
        else
        {
            name.setVisibility(View.GONE);
        }

        // Set by any of address, phone, email or web; the shared headline is hidden only when all
        // four are absent.
        boolean showAddressHeadline = false;

        TextView addressContent = (TextView) view.findViewById(R.id.ucm_adress_content);
        if(isThereAnAddress())
        {
            showAddressHeadline = true;
            addressContent.setText(generateAddressString());
        }
        else
        {
            addressContent.setVisibility(View.GONE);
        }

        TextView phone = (TextView) view.findViewById(R.id.ucm_adress_phone);
        if(ucmObject.phone != null)
        {
            phone.setText(ucmObject.phone);
            showAddressHeadline = true;
        }
        else
        {
            phone.setVisibility(View.GONE);
        }

        TextView email = (TextView) view.findViewById(R.id.ucm_adress_email);
        if(ucmObject.email != null)
        {
            email.setText(ucmObject.email);
            showAddressHeadline = true;
        }
        else
        {
            email.setVisibility(View.GONE);
        }

        TextView web = (TextView) view.findViewById(R.id.ucm_adress_web);
        if(ucmObject.internet != null)
        {
            web.setText(ucmObject.internet);
            showAddressHeadline = true;
        }
        else
        {
            web.setVisibility(View.GONE);
        }

        if(!showAddressHeadline)
        {
            TextView headlineAddress = (TextView) view.findViewById(R.id.ucm_adress_headline);
            headlineAddress.setVisibility(View.GONE);
        }

        TextView text = (TextView) view.findViewById(R.id.ucm_detail_content);
        if(ucmObject.text != null)
        {

            // Example: "<ul><li>A</li><li>B</li></ul>" becomes " - A<br> - B<br>", so list items
            // render as dash-prefixed lines through Html.fromHtml.
            String texthtml = ucmObject.text;

            //Replace all list things with text...
            texthtml = texthtml.replace("<li>"," - ");
            texthtml = texthtml.replace("</li>","<br>");
            texthtml = texthtml.replace("<ol>","");
            texthtml = texthtml.replace("</ol>","");
            texthtml = texthtml.replace("<ul>","");
            texthtml = texthtml.replace("</ul>","");
            text.setText(Html.fromHtml(texthtml));

        }
        else
        {
            text.setVisibility(View.GONE);
        }

        // Each sub-object adds a headline view and then a content view to the end of the main
        // layout, in list order; the leading <br> starts the description on a new line below the
        // headline.
        if(!ucmObject.subObjectsList.isEmpty())
        {
            LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ucm_main_layout);
            for(UCMSubObject sub : ucmObject.subObjectsList)
            {
                final TextView headline = (TextView) getActivity().getLayoutInflater().inflate(R.layout.ucm_headline_textview, null);
                headline.setText(sub.headline);

                mainLayout.addView(headline);

                final TextView content = (TextView) getActivity().getLayoutInflater().inflate(R.layout.ucm_content_textview,null);
                content.setText(Html.fromHtml("<br>"+sub.description));
                mainLayout.addView(content);
            }
        }

        Button buttonMap = (Button) view.findViewById(R.id.map_button);
        // Both route buttons are hidden when coordinates are missing, but their listeners are
        // attached anyway; showOnMap and showWayTo check the coordinates again themselves.
        if(ucmObject.latitude==null || ucmObject.longitude == null)
        {
            buttonMap.setVisibility(View.GONE);
        }
        buttonMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnMap();
            }
        });

        Button buttonWay = (Button) view.findViewById(R.id.way_button);
        if(ucmObject.latitude==null || ucmObject.longitude == null)
        {
            buttonWay.setVisibility(View.GONE);
        }
        buttonWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showWayTo();
            }
        });

        //FAB
        //Share button

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_share);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scales the share icon to fit an 80 dp square while keeping its aspect ratio.
        int newWidth = dpToPx(80);
        int newHeight = dpToPx(80);

        // calculate the scale
        float scaleWidth = ((float)newWidth / width);
        float scaleHeight = ((float)newHeight / height);

        //Choose smallest scale!
        if(scaleWidth<=scaleHeight)
        {
            scaleHeight = scaleWidth;
        }
        else
        {
            scaleWidth = scaleHeight;
        }

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

        // Example: a 100x50 bitmap at density 2 gives a 160 px target and scales of 1.6 and 3.2;
        // the smaller, 1.6, is used for both axes, so the result is 160x80 and fits the square
        // without distortion.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        ImageButton fabButton = (ImageButton) view.findViewById(R.id.fabbutton);
        fabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogFragment shareFragment = new ShareDialog();

                Bundle bundle = new Bundle();
                // The dialog receives only the object id and the fixed type "content", not the
                // object itself.
                bundle.putInt("EXTRA_OBJECT_ID", ucmObject.id);
                bundle.putString("EXTRA_OBJECT_TYPE", "content");
                shareFragment.setArguments(bundle);

                // Show the ShareDialogFragment
                shareFragment.show(getFragmentManager(), null);
            }
        });

        fabButton.setImageBitmap(resizedBitmap);

        return view;
    }

    /**
     * Rounds to the nearest pixel using the density from FragmentPanel.context; 80 dp at density
     * 1.5 gives 120 px.
     */
    private int dpToPx(int dp) {
        float density = FragmentPanel.context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * True when at least one of the four fields used by generateAddressString is set, so
     * onCreateView calls that method only when there is something to join.
     */
    private boolean isThereAnAddress() {
        return (ucmObject.street !=null || ucmObject.housenumber != null || ucmObject.zipcode !=null || ucmObject.city !=null);
    }
    /**
     * Street and house number form the first line, zip code and city the second: with street S,
     * number 5, zip Z and city C the result is "S 5\nZ C". A missing street leaves a leading
     * space, as in " 5\nZ C".
     */
    private String generateAddressString() {
        String ret ="";

        if(ucmObject.street !=null)
        {
            ret = ret +ucmObject.street;
        }
        if(ucmObject.housenumber !=null)
        {
            ret= ret+" "+ucmObject.housenumber;
        }
        if(ucmObject.zipcode !=null)
        {
            ret= ret+"\n"+ucmObject.zipcode;
        }
        if(ucmObject.city !=null)
        {
            ret= ret+" "+ucmObject.city;
        }

        return ret;

    }

    /**
     * Opens MapDetailFragment with the whole object under "ucmObject" and also records it in
     * FragmentPanel.fragmentList. Because the whole back stack is cleared and the replacement is
     * not added to the back stack, the fragment manager has no back entry that returns here.
     */
    public void showOnMap() {

        if(ucmObject.latitude!=null && ucmObject.longitude !=null) {



            Fragment fragment = new MapDetailFragment();
            Bundle bdl = new Bundle();
            bdl.putParcelable("ucmObject",ucmObject);
            fragment.setArguments(bdl);
            FragmentPanel.fragmentList.add(fragment);

            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();

        }
        else{
            Toast.makeText(FragmentPanel.context, getString(R.string.ucm_no_position), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Needs a last-known device location first. It then opens an external view of a Google Maps
     * directions URL that runs from that position to the object's coordinates, so the route is
     * computed outside the app.
     */
    public void showWayTo() {
        Location location = getGPS();

        if(location==null)
        {
            Toast.makeText(FragmentPanel.context,getString(R.string.ucm_no_gps), Toast.LENGTH_SHORT).show();
            return;
        }


        if(ucmObject.latitude!=null && ucmObject.longitude !=null) {


            String srcLat = String.valueOf(location.getLatitude());
            String srcLng = String.valueOf(location.getLongitude());

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="+srcLat+","+srcLng+"&daddr="+ucmObject.latitude+","+ucmObject.longitude));
            startActivity(intent);

        }
        else{
            Toast.makeText(FragmentPanel.context, getString(R.string.ucm_no_position), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks only enabled providers and walks the list from its end, taking the first non-null
     * last-known fix. It returns null when no provider is enabled or none has a fix, and never
     * requests a fresh location.
     */
    private Location getGPS() {
        LocationManager lm = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(true);

        /* Loop over the providers backwards and take the first last known location found */
        Location l=null;

        for (int i=providers.size()-1; i>=0; i--) {
            l = lm.getLastKnownLocation(providers.get(i));
            if (l != null) break;
        }

        return l;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment
     * reachable.
     */
    static class MyInnerHandler extends Handler {
        WeakReference<UCMDetailFragment> ucmDetailReference;

        MyInnerHandler(UCMDetailFragment ucmDetailFragment){
            ucmDetailReference = new WeakReference<UCMDetailFragment>(ucmDetailFragment);
        }

        @Override
        public void handleMessage(Message msg) {

            final UCMDetailFragment fragment = ucmDetailReference.get();



            switch (msg.what) {
                case IMAGE_LOADED:

                    ImageView imageView = (ImageView)fragment.view.findViewById(R.id.ucm_header_image);
                    imageView.setImageBitmap(fragment.topImage);

                    ProgressBar progress = (ProgressBar)fragment.view.findViewById(R.id.ucm_progress);
                    progress.setVisibility(View.GONE);
                    break;
                // Hides the image box but leaves it taking up its space, since INVISIBLE is used
                // rather than GONE; any exception here is swallowed.
                case IMAGE_REMOVE:
                    try{
                        ImageView imageBox = (ImageView)fragment.view.findViewById(R.id.ucm_header_image);
                        imageBox.setVisibility(View.INVISIBLE);

                    }catch(Exception e){

                    }
                    break;

            }
        }
    }

}
