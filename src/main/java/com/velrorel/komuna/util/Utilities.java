/*
 * Static helpers: an MD5 hex digest used to build cache keys, date text in day.month.year form,
 * random UUID identifiers, and shrinking bitmaps so that neither side exceeds 300 pixels.
 */
package com.velrorel.komuna.util;

import android.graphics.Bitmap;
import android.text.format.DateFormat;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.UUID;

public abstract class Utilities {

	public static String md5(final String s) {
		String digest;
		try {
			final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			final byte[] bytes = s.getBytes();
			messageDigest.update(bytes, 0, bytes.length);

			// The hex text is not zero-padded, so it can be shorter than 32 characters; the
			// loaders name their cache files and preference keys with this exact form, so changing
			// it would stop old entries from being found.
			digest = new BigInteger(1, messageDigest.digest()).toString(16);

		} catch (final NoSuchAlgorithmException e) {
			digest = "";
			e.printStackTrace();
		}
		return digest;
	}

	public static String getDateTimeAsString(final Date date) {
		return (String) DateFormat.format("dd.MM.yyyy kk:mm", date);
	}

	public static String getDateAsString(final Date date) {
		return (String) DateFormat.format("dd.MM.yyyy", date);
	}

	public static String getUniqueActivityID() {
		return UUID.randomUUID().toString();
	}

	public static Bitmap scalePhoto(final Bitmap bitmap) {

		Bitmap finalPhoto;
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();

		// we only need to resize if they're too big
		if ((width <= 300) && (height <= 300)) {
			return bitmap;
		}

		// The longer side becomes 300 and the other keeps the ratio, so 1200x600 gives 300 by
		// 600*(300/1200) = 150.
		if (width > height) {
			// proportionately determine the dimensions of the scaled image
			finalPhoto = Bitmap.createScaledBitmap(bitmap, 300, (int) (height * (300.0F / width)), true);
		} else if (height > width) {
			// proportionately determine the dimensions of the scaled image
			finalPhoto = Bitmap.createScaledBitmap(bitmap, (int) (width * (300.0F / height)), 300, true);
		} else {
			// Equal sides above 300 become exactly 300x300.
			finalPhoto = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
		}

		return finalPhoto;
	}

}
