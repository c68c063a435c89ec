/*
 * Lists the children of one Category passed as "category", or the root UCM objects when no
 * category is given, sorted by their natural order, and navigates when a row is tapped. In a last
 * category each item is a UCMObject: URL entries open WebViewFragment and the rest open
 * UCMDetailFragment. Any other list, including the root list, is treated as categories and opens a
 * nested instance of this fragment. Every navigation clears the back stack and replaces
 * frame_container.
 */
package com.velrorel.komuna.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.activities.FragmentPanel;
import com.velrorel.komuna.data.Category;
import com.velrorel.komuna.data.UCMBaseObject;
import com.velrorel.komuna.data.UCMObject;
import com.velrorel.komuna.util.UCMListAdapter;

import de.komuna.aichach.R;

import java.util.ArrayList;
import java.util.Collections;

public class UCMOverviewFragment extends BaseFragment implements AdapterView.OnItemClickListener {



    // UI
    private ArrayList<UCMBaseObject> contentList = null;
    /**
     * Null means the root level; it is set only from the "category" argument in onCreate.
     */
    private Category category = null;
    private View view = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getArguments().getParcelable("category");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.ucm_overview_layout,container,false);

        TextView header = (TextView) view.findViewById(R.id.header);
        if (category != null) {
            header.setText(category.toString());
        }

        // Chooses the rows: root objects when there is no category, UCM objects for a last
        // category, and subcategories otherwise. Copying into a new list lets it be sorted without
        // reordering the source maps.
        if (category == null) {
            contentList = new ArrayList<UCMBaseObject>(MainActivity.getDataOrganizer().rootUCMMap.values());
        }
        else {
            if (category.isLastCategory()) {
                contentList = new ArrayList<UCMBaseObject>(category.ucmObjectMap.values());
            } else {
                contentList = new ArrayList<UCMBaseObject>(category.subCategoryMap.values());
            }
        }

        ListView ucmListView = (ListView) view.findViewById(R.id.ucm_overview_list);
        // Sorting happens before the adapter is built, so the positions passed to onItemClick
        // index the same sorted contentList.
        Collections.sort(contentList);

        ucmListView.setAdapter(new UCMListAdapter(getActivity(),contentList));
        ucmListView.setOnItemClickListener(this);

        return view;
    }

    public void showOverviewMap(View view){
        //TODO
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

        // This test must mirror the choice made in onCreateView, because the cast on each side
        // depends on which list was built.
        if (this.category != null && this.category.isLastCategory()) {

            UCMObject base = (UCMObject) contentList.get(position);

            if(base.isUrl){

                Fragment fragment = new WebViewFragment();

                Bundle bundle = new Bundle();
                bundle.putString("url", base.url);
                fragment.setArguments(bundle);

                FragmentPanel.fragmentList.add(fragment);

                FragmentManager fragmentManager = getFragmentManager();

                fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            }
            else{
                Fragment fragment = new UCMDetailFragment();
                Bundle bdl = new Bundle();
                bdl.putParcelable("base",base);
                fragment.setArguments(bdl);
                FragmentPanel.fragmentList.add(fragment);

                FragmentManager fragmentManager = getFragmentManager();

                fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();

            }

		} else {
            Category category = (Category) contentList.get(position);
            Fragment fragment = new UCMOverviewFragment();
            Bundle bdl = new Bundle();
            bdl.putParcelable("category", category);
            fragment.setArguments(bdl);
            FragmentPanel.fragmentList.add(fragment);


            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();



		}
	}
}
