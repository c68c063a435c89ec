/*
 * Fills the shared DataOrganizer at startup from the remote timestamp index. Each index entry
 * names a module type, an id and a URL. loadContents downloads an entry only when its timestamp is
 * newer than the one stored in preferences under that entry's key; otherwise it reads the cached
 * file, then loads weather and calls finalize on the organizer. loadContentsFallback rebuilds the
 * same fields from cached files only, using the index saved during the last online run. Each
 * branch replaces its organizer field, so for RSP, MISC and CUSTOMER the last matching entry wins,
 * while UCM entries accumulate and news entries are keyed by id.
 */
package com.velrorel.komuna.worker;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrorel.komuna.data.Category;
import com.velrorel.komuna.data.CustomerObject;
import com.velrorel.komuna.data.DataOrganizer;
import com.velrorel.komuna.data.Moduls;
import com.velrorel.komuna.data.NewsObject;
import com.velrorel.komuna.data.NewsType;
import com.velrorel.komuna.data.NewsWrapper;
import com.velrorel.komuna.data.TimestampObject;
import com.velrorel.komuna.parser.CustomerParser;
import com.velrorel.komuna.parser.MiscParser;
import com.velrorel.komuna.parser.NewsParser;
import com.velrorel.komuna.parser.RSPParser;
import com.velrorel.komuna.parser.RSSParser;
import com.velrorel.komuna.parser.UCMParser;
import com.velrorel.komuna.parser.WeatherParser;
import com.velrorel.komuna.util.Utilities;

import de.komuna.aichach.R;

import java.util.ArrayList;
import java.util.Collections;

public class DataLoader extends BaseLoader {

	private static final String tag = "DataLoader";

	public DataLoader(final DataOrganizer dataOrganizer, final Context context) {
		super(context, dataOrganizer);
	}

	/**
	 * Preference writes stay in the editor until the single commit at the end, so a failure midway
	 * records no new timestamps and the next run downloads those entries again, even though some
	 * cache files may already have been rewritten.
	 */
	public void loadContents(final SharedPreferences preferences) {

		try {
			final SharedPreferences.Editor editor = preferences.edit();
			final ArrayList<TimestampObject> timeStampObjectList = this.getTimestamps();

			for (final TimestampObject timestampObject : timeStampObjectList) {
				final Moduls type = timestampObject.type;
				// One key serves as both the preference name holding the last timestamp and the
				// cache file name; for example, type UCM with id 5 hashes the string form of UCM,
				// then "_5".
				final String key = Utilities.md5(type.toString() + "_" + String.valueOf(timestampObject.id));

				// Check timestamps if data has to be downloaded or/and serialized
				if (type == Moduls.UCM) {

					// A stored value defaults to 0, so on a first run any positive server
					// timestamp triggers a download; for example, 1200 against a stored 1000
					// downloads, while 1000 against 1000 reads the cache.
					if (timestampObject.timestamp > preferences.getLong(key, 0)) {
						final Category category = this.parseUCMFile(timestampObject.url);
						// When parsing yields null, neither the cache nor the timestamp is
						// updated, so the next run tries the download again.
						if (category != null) {
							this.dataOrganizer.addRootCategory(category);
							this.serializeObject(key, category);
							editor.putLong(key, timestampObject.timestamp);
						}
					} else {
						final Category category = this.deserializeObject(key);
						if (category != null) {
							this.dataOrganizer.addRootCategory(category);
						}

					}

				} else if (type == Moduls.RSP) {

					if (timestampObject.timestamp > preferences.getLong(key, 0)) {
						final RSPParser rspParser = new RSPParser(timestampObject.url);
						this.dataOrganizer.rspObjectList = rspParser.parse();
						this.serializeObject(key, this.dataOrganizer.rspObjectList);
						editor.putLong(key, timestampObject.timestamp);
					} else {
						this.dataOrganizer.rspObjectList = this.deserializeObject(key);
					}

				} else if (type == Moduls.NEWS) {

					// RSS feeds have no timestamp check and are fetched on every run; they are
					// never cached, which is why the fallback skips them.
					if (timestampObject.isRSS) {
						final RSSParser rssParser = new RSSParser(timestampObject.url);
						final ArrayList<NewsObject> newsList = rssParser.parse();
						if (newsList != null) {
							Collections.sort(newsList);
							this.dataOrganizer.newsMap.put(timestampObject.id, new NewsWrapper(timestampObject.id, timestampObject.order, NewsType.RSS, timestampObject.url, timestampObject.name, newsList));
						}
					} else if (timestampObject.isNewsLink) {
						// A news-link entry carries only its URL and name, with no article list.
						this.dataOrganizer.newsMap.put(timestampObject.id, new NewsWrapper(timestampObject.id, timestampObject.order, NewsType.NEWS_LINK, timestampObject.url, timestampObject.name, null));
					} else {

						ArrayList<NewsObject> newsList = null;
						// Entries in the app's own news format follow the same timestamp-or-cache
						// rule as the other modules; a null list is still wrapped so the id stays
						// present in newsMap.
						if (timestampObject.timestamp > preferences.getLong(key, 0)) {
							final NewsParser newsParser = new NewsParser(timestampObject.url);
							newsList = newsParser.parse();
							this.serializeObject(key, newsList);
							editor.putLong(key, timestampObject.timestamp);
						} else {
							newsList = this.deserializeObject(key);
						}
						if (newsList != null) {
							Collections.sort(newsList);
						}
						this.dataOrganizer.newsMap.put(timestampObject.id, new NewsWrapper(timestampObject.id, timestampObject.order, NewsType.NEWS, timestampObject.url, timestampObject.name, newsList));
					}

				} else if (type == Moduls.MISC) {

					if (timestampObject.timestamp > preferences.getLong(key, 0)) {
						final MiscParser miscParser = new MiscParser(timestampObject.url);
						this.dataOrganizer.miscObjectList = miscParser.parse();
						this.serializeObject(key, this.dataOrganizer.miscObjectList);
						editor.putLong(key, timestampObject.timestamp);
					} else {
						this.dataOrganizer.miscObjectList = this.deserializeObject(key);
					}
				} else if (type == Moduls.CUSTOMER) {

					if (timestampObject.timestamp > preferences.getLong(key, 0)) {
						final CustomerParser customerParser = new CustomerParser(timestampObject.url);
						this.dataOrganizer.customerObject = customerParser.parse();
						this.serializeObject(key, this.dataOrganizer.customerObject);
						editor.putLong(key, timestampObject.timestamp);
					} else {
						this.dataOrganizer.customerObject = this.deserializeObject(key);
					}
				}
			}

			// Weather is fetched every time, after the loop, and is not cached.
			this.getWeatherData();
			this.dataOrganizer.finalize();
			// Marking the first start as done is committed together with all new timestamps.
			editor.putBoolean(this.context.getString(R.string.extras_first_start), false);
			editor.commit();

		} catch (final RuntimeException ex) {
			ex.printStackTrace();
			// Non-runtime exceptions are rethrown unchecked, with the exception as their cause.
			throw ex;
		} catch (final Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Works without a network: it reads the index cached by getTimestamps and loads each entry
	 * from its cache file under the same key scheme as loadContents.
	 */
	public void loadContentsFallback() {

		final ArrayList<TimestampObject> timestampObjectList = this.deserializeObject(Utilities.md5("timestamps"));

		for (final TimestampObject timestampObject : timestampObjectList) {
			final Moduls type = timestampObject.type;

			final String key = Utilities.md5(timestampObject.type.toString() + "_" + String.valueOf(timestampObject.id));

			if (type == Moduls.UCM) {

				final Category category = this.deserializeObject(key);
				this.dataOrganizer.addRootCategory(category);

			} else if (type == Moduls.RSP) {

				this.dataOrganizer.rspObjectList = this.deserializeObject(key);

			} else if (type == Moduls.NEWS) {

				// Only links and cached own-format news are restored; entries flagged as RSS get
				// no wrapper here.
				if (timestampObject.isNewsLink) {
					this.dataOrganizer.newsMap.put(timestampObject.id, new NewsWrapper(timestampObject.id, timestampObject.order, NewsType.NEWS_LINK, timestampObject.url, timestampObject.name, null));
				} else if (!timestampObject.isRSS && !timestampObject.isNewsLink) {

					final ArrayList<NewsObject> newsList = this.deserializeObject(key);
					if (newsList != null) {
						Collections.sort(newsList);
					}
					this.dataOrganizer.newsMap.put(timestampObject.id, new NewsWrapper(timestampObject.id, timestampObject.order, NewsType.NEWS, timestampObject.url, timestampObject.name, newsList));
				}

			} else if (type == Moduls.MISC) {
				this.dataOrganizer.miscObjectList = this.deserializeObject(key);
			} else if (type == Moduls.CUSTOMER) {
				this.dataOrganizer.customerObject = this.deserializeObject(key);
			}
		}

		// finalize runs here as well, so the organizer is completed in the same way after an
		// offline load.
		this.dataOrganizer.finalize();
	}

	/**
	 * Replaces the weather list with the parse result of a fixed three-day forecast request.
	 */
	private void getWeatherData() {
		final WeatherParser weatherParser = new WeatherParser("http://api.worldweatheronline.com/free/v2/weather.ashx?q=48.4577035,11.1359857&format=xml&num_of_days=3&key=YOUR_API_KEY");
		this.dataOrganizer.weatherList = weatherParser.parse();
	}

	private Category parseUCMFile(final String url) {
		final UCMParser ucmParser = new UCMParser(url);
		return ucmParser.parse();
	}
}
