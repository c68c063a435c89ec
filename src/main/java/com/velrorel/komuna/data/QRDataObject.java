package com.velrorel.komuna.data;

import com.velrorel.komuna.util.Utilities;

import java.util.Date;

/**
 * A scanned QR code: the text it holds and when it was scanned.
 */
public class QRDataObject {

    public Date date = null;
    public String url = null;

    public QRDataObject(Date date, String url) {
        this.date = date;
        this.url = url;
    }

    @Override
    public String toString() {
        // Two lines: the scan's date and time, then the scanned text exactly as read.
        return Utilities.getDateTimeAsString(date) + "\n" + url;
    }
}
