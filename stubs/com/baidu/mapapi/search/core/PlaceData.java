package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the Baidu stand-in (no class of the SDK): the places its geocoder, place search and
 * location answer from, read from pois.json next to this class (uid, name, address, city,
 * province, Baidu city code, and bd09ll lat/lng).
 */
public final class PlaceData {

    public static final class Place {
        public final PoiInfo info = new PoiInfo();
        public String province;
        public int cityCode;
    }

    private static List<Place> places;

    private PlaceData() {
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = PlaceData.class.getResourceAsStream("pois.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(bytes.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Place place = new Place();
                    place.info.uid = o.getString("uid");
                    place.info.name = o.getString("name");
                    place.info.address = o.getString("address");
                    place.info.city = o.getString("city");
                    place.info.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                    place.province = o.getString("province");
                    place.cityCode = o.getInt("cityCode");
                    list.add(place);
                }
            } catch (IOException | JSONException | NullPointerException e) {
                throw new IllegalStateException("pois.json cannot be read", e);
            }
            places = list;
        }
        return places;
    }

    /**
     * The places within the distance (metres) of the point, nearest first.
     */
    public static List<Place> near(final LatLng point, double metres) {
        List<Place> found = new ArrayList<>();
        for (Place place : places()) {
            if (distance(point, place.info.location) <= metres) {
                found.add(place);
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(distance(point, a.info.location), distance(point, b.info.location)));
        return found;
    }

    /**
     * The places of the city (or province) whose name or address holds the keyword.
     */
    public static List<Place> search(String city, String keyword) {
        List<Place> found = new ArrayList<>();
        for (Place place : places()) {
            boolean inCity = place.info.city.equals(city) || place.province.equals(city);
            if (inCity && (place.info.name.contains(keyword) || place.info.address.contains(keyword))) {
                found.add(place);
            }
        }
        return found;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
