/*
 * Holds one forecast day; each value is kept as plain text.
 */
package com.velrorel.komuna.data;

/**
 * One forecast day.
 */
public class WeatherObject {

    public String date = null;
    public String minTemp = null;
    public String maxTemp = null;
    public String url = null;
}
