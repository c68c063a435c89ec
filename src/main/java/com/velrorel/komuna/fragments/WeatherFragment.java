/*
 * Builds a forecast screen from the shared weatherList, adding one inflated day row per entry for
 * at most the first three entries. Each row takes its day label from the weather_day_texts array
 * at the same index, its date and temperatures from the WeatherObject, and its icon from an
 * asynchronous ImageLoaderTask.
 */
package com.velrorel.komuna.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.data.WeatherObject;
import com.velrorel.komuna.util.ImageLoaderTask;

import de.komuna.aichach.R;

import java.util.ArrayList;

public class WeatherFragment extends BaseFragment {

    /**
     * Temperatures are appended after the text the layout views already hold; for example, maxTemp
     * 21 adds " 21° C".
     */
    private final String DEGREE = "\u00b0 C";
    private final String LARGE_SPACE = "    ";
    private final String SMALL_SPACE = " ";
    private ArrayList<WeatherObject> contentList = null;

    public WeatherFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.weather_layout, container, false);
        contentList = MainActivity.getDataOrganizer().weatherList;

        final LinearLayout dayContainer = (LinearLayout) view.findViewById(R.id.weather_day_container);
        final String[] days = getResources().getStringArray(R.array.weather_day_texts);

        // The loop breaks after index 2, so the label array needs at least as many entries as the
        // smaller of the list size and three; an empty list leaves the container empty.
        for (int i = 0; i < contentList.size(); i++) {
            final WeatherObject weatherObject = contentList.get(i);

            final View weatherDay = getActivity().getLayoutInflater().inflate(R.layout.weather_day_layout, null);

            ((TextView) weatherDay.findViewById(R.id.weather_day_text)).setText(days[i]);
            ((TextView) weatherDay.findViewById(R.id.weather_date)).setText(weatherObject.date);

            ((TextView) weatherDay.findViewById(R.id.weather_max)).append(SMALL_SPACE + weatherObject.maxTemp + DEGREE);
            ((TextView) weatherDay.findViewById(R.id.weather_min)).append(LARGE_SPACE + weatherObject.minTemp + DEGREE);

            // The row is added before the task finishes, and the icon appears later when it
            // arrives.
            ImageLoaderTask loader = new ImageLoaderTask((ImageView) weatherDay.findViewById(R.id.weather_today_image));
            loader.execute(weatherObject.url);

            dayContainer.addView(weatherDay, i);

            if (i == 2)
                break;

        }


        return view;
    }
}
