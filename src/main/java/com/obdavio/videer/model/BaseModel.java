package com.obdavio.videer.model;

/**
 * A response the app reads nothing from but its header's code, which GsonConverterFactoryProvider
 * checks; the other responses add their data to it.
 */
public class BaseModel {
}
