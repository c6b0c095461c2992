/*
 * Keeps one shared Config whose getBaseUrl looks the property up on each call, so a value set
 * after startup is used from the next call on.
 */
package com.obdavio.videer;

/**
 * The server root, as scheme://host[:port] without a trailing slash. It is a setting: the system
 * property "videer.server" when it is set (the start command and the tests point it at the local
 * backend), else the built-in address. It is read again on every call.
 */
public class Config {
  public static final String SERVER_PROPERTY = "videer.server";
  private static final String DEFAULT_BASE_URL = "http://media.example";
  private static final Config instance = new Config();

  public static Config getInstance() {
    return instance;
  }

  public String getBaseUrl() {
    // The default is returned only when the property is unset; a set value is returned exactly as
    // given, with nothing trimmed or checked.
    return System.getProperty(SERVER_PROPERTY, DEFAULT_BASE_URL);
  }
}
