/*
 * Base for loaders that fetch data and keep it between runs. It holds the Context and the shared
 * DataOrganizer, writes and reads single Java-serialized objects in app-private files named name
 * plus ".bin", and fetches the timestamp index that tells subclasses what to reload.
 */
package com.velrorel.komuna.worker;

import android.content.Context;

import com.velrorel.komuna.data.DataOrganizer;
import com.velrorel.komuna.data.TimestampObject;
import com.velrorel.komuna.parser.TimestampParser;
import com.velrorel.komuna.util.Utilities;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class BaseLoader {

	protected DataOrganizer dataOrganizer;
	protected Context context;

	public BaseLoader(final Context context, final DataOrganizer dataOrganizer) {
		this.context = context;
		this.dataOrganizer = dataOrganizer;
	}

	/**
	 * Any I/O or serialization error is printed and swallowed, so callers cannot see a failed
	 * write; a file of the same name is overwritten.
	 */
	protected <T> void serializeObject(final String name, final T object) {
		try (final FileOutputStream fos = this.context.openFileOutput(name + ".bin", Context.MODE_PRIVATE);
				final ObjectOutputStream os = new ObjectOutputStream(fos)) {
			os.writeObject(object);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * A missing file gives null without output, and other errors give null after a stack trace.
	 * The cast is unchecked, so a wrong stored type fails at the caller's assignment, not here.
	 */
	protected <T> T deserializeObject(final String name) {
		T object = null;
		try (final FileInputStream fis = this.context.openFileInput(name + ".bin");
				final ObjectInputStream is = new ObjectInputStream(fis)) {
			object = (T) is.readObject();
		} catch (final FileNotFoundException e) {
			object = null;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return object;
	}

	/**
	 * The parsed index is also cached under md5("timestamps"), so loadContentsFallback can rebuild
	 * everything from disk without a network.
	 */
	protected ArrayList<TimestampObject> getTimestamps() {
		final TimestampParser timestampParser = new TimestampParser("http://www.cityportal.example/v2/__xml__/32_timestamp.xml");
		final ArrayList<TimestampObject> timeStampObjectList = timestampParser.parse();
		this.serializeObject(Utilities.md5("timestamps"), timeStampObjectList);
		return timeStampObjectList;
	}

}
