/*
 * Shows one MiscObject passed in the arguments under the key miscObject: its name as a header and
 * its content rendered from HTML, hiding the content view when there is no content.
 */
package com.velrorel.komuna.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrorel.komuna.data.MiscObject;

import de.komuna.aichach.R;

public class MiscDetailFragment extends BaseFragment {
	
	private MiscObject miscObject = null;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
	    super.onCreate( savedInstanceState );
	    miscObject = getArguments().getParcelable("miscObject");
	}
 
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
	    super.onCreate( savedInstanceState );
	    View view = inflater.inflate( R.layout.misc_detail_layout, container, false );
	    
	    TextView header = (TextView) view.findViewById(R.id.header);
	    header.setText(miscObject.name);
	    
	    TextView contentText = (TextView) view.findViewById( R.id.misc_content_text );
	    // Only a null content hides the text view; an empty string still shows it, with nothing in
	    // it.
	    if(miscObject.content != null){
	    	contentText.setText(Html.fromHtml(miscObject.content));
	    }else{
	    	contentText.setVisibility(View.GONE);
	    }
	    
	    return view;
	}

}
