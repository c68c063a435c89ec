/*
 * Refreshes the article list of a single news source, chosen by id, in the DataOrganizer shared
 * through MainActivity. It fetches the timestamp index again, finds the NEWS entry with that id
 * and, if it is RSS, reloads it every time. For the app's own news format it reloads only when the
 * server timestamp is newer than the stored one, and then caches the result and commits the new
 * timestamp. The new list replaces the one held by the organizer's newsMap wrapper for that id, so
 * that wrapper must already exist, as DataLoader creates it.
 */
package com.velrorel.komuna.worker;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrorel.komuna.MainActivity;
import com.velrorel.komuna.data.Moduls;
import com.velrorel.komuna.data.NewsObject;
import com.velrorel.komuna.data.TimestampObject;
import com.velrorel.komuna.parser.NewsParser;
import com.velrorel.komuna.parser.RSSParser;
import com.velrorel.komuna.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;

public class NewsUpdater extends BaseLoader {

	private SharedPreferences preferences = null;
	private int id;

	/**
	 * The preferences file is opened by name here, not passed in, so the timestamps it compares
	 * against are the ones stored in that file.
	 */
	public NewsUpdater(final Context context, final int id) {
		super(context, MainActivity.getDataOrganizer());
		this.id = id;
		this.preferences = context.getSharedPreferences("preferences_aichach", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the fresh list only when something was downloaded; it returns null for a news link,
	 * an unchanged timestamp, an id not found in the index or any exception, which is printed and
	 * swallowed.
	 */
	public ArrayList<NewsObject> updateNews() {

		ArrayList<NewsObject> newsList = null;

		try {

			final SharedPreferences.Editor editor = this.preferences.edit();
			final ArrayList<TimestampObject> timeStampObjectList = this.getTimestamps();

			for (final TimestampObject timestampObject : timeStampObjectList) {
				final Moduls type = timestampObject.type;
				if (type == Moduls.NEWS) {
					if (timestampObject.id == this.id) {

						final String key = Utilities.md5(timestampObject.type.toString() + "_" + String.valueOf(timestampObject.id));

						if (timestampObject.isRSS) {
							final RSSParser rssParser = new RSSParser(timestampObject.url);
							newsList = rssParser.parse();
							Collections.sort(newsList);
							MainActivity.getDataOrganizer().newsMap.get(this.id).newsObjects = newsList;
						} else if (!timestampObject.isRSS && !timestampObject.isNewsLink) {
							final long oldTimestamp = this.preferences.getLong(key, 0);
							// Same rule as in DataLoader: a stored value of 0 means never loaded,
							// so any positive timestamp downloads.
							if (timestampObject.timestamp > oldTimestamp) {
								final NewsParser newsParser = new NewsParser(timestampObject.url);
								newsList = newsParser.parse();
								Collections.sort(newsList);
								MainActivity.getDataOrganizer().newsMap.get(this.id).newsObjects = newsList;
								this.serializeObject(key, newsList);
								editor.putLong(key, timestampObject.timestamp);
								// Committing right here keeps the stored timestamp in step with
								// the cache file just written.
								editor.commit();
							}
						}
						// Ids are treated as unique among news entries, so the search stops at the
						// first match.
						break;
					}
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return newsList;
	}

}
