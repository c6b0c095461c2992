/*
 * Holds the fixed base address and builds the placeholder image address by adding a static path to
 * it.
 */
package app.config;

/**
 * Fixed addresses. Requests take only the path of BASE_URL: scheme, host and port come from
 * Config on every request.
 */
public class ServerUrls {
  public static final String BASE_URL = "http://media.example/";
  public static final String placeholderImageUrl = BASE_URL + "static/placeholder.png";
}
