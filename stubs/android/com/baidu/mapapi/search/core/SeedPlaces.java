/* Part of the Baidu map SDK stand-in (no such class in the SDK): the places its searches answer
   from, which are the POI rows (map_poi) of the API stand-in's seed file with their district, city
   and province from its region table. Results come back on the main thread, as the SDK's do. */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeedPlaces {

    /** A seed place: its PoiInfo, its kind (写字楼, 小区, 学校, …) and its region names. */
    public static class Place {
        public final PoiInfo info = new PoiInfo();
        public String kind;
        public String district;
        public String city;
        public String province;

        public boolean matches(String keyword) {
            return keyword == null || kind.equals(keyword) || info.name.contains(keyword) || info.address.contains(keyword);
        }

        /** Metres from a position. */
        public double distance(LatLng from) {
            double lat1 = Math.toRadians(from.latitude);
            double lat2 = Math.toRadians(info.location.latitude);
            double dLng = Math.toRadians(info.location.longitude - from.longitude);
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(a));
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            String sql = read("/stub/seed.sql");
            Map<String, Map<String, String>> regions = new HashMap<String, Map<String, String>>();
            for (Map<String, String> region : rows(sql, "region")) {
                regions.put(region.get("region_id"), region);
            }
            places = new ArrayList<Place>();
            for (Map<String, String> row : rows(sql, "map_poi")) {
                Place place = new Place();
                place.info.name = row.get("name");
                place.info.address = row.get("address");
                place.info.location = new LatLng(Double.parseDouble(row.get("lat")), Double.parseDouble(row.get("lng")));
                place.kind = row.get("kind");
                Map<String, String> district = regions.get(row.get("region_id"));
                Map<String, String> city = regions.get(district.get("parent_id"));
                place.district = district.get("region_name");
                place.city = city.get("region_name");
                place.province = regions.get(city.get("parent_id")).get("region_name");
                places.add(place);
            }
        }
        return places;
    }

    /** Runs the delivery of a result on the main thread, after the call that asked for it. */
    public static void deliver(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    private static String read(String resource) {
        try (InputStream in = SeedPlaces.class.getResourceAsStream(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("no seed data " + resource, e);
        }
    }

    /** The rows of the seed's INSERT INTO table (columns) VALUES (…), (…); statements. */
    private static List<Map<String, String>> rows(String sql, String table) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Matcher insert = Pattern.compile("INSERT INTO " + table + " \\(([^)]*)\\) VALUES(.*?);\\s*$",
                Pattern.DOTALL | Pattern.MULTILINE).matcher(sql);
        Pattern value = Pattern.compile("\\s*('((?:[^']|'')*)'|[^,()]+?)\\s*(,|\\))");
        while (insert.find()) {
            String[] columns = insert.group(1).split("\\s*,\\s*");
            String values = insert.group(2);
            for (int open = values.indexOf('('); open >= 0; open = values.indexOf('(', open)) {
                Map<String, String> row = new HashMap<String, String>();
                Matcher m = value.matcher(values);
                int at = open + 1;
                for (String column : columns) {
                    m.find(at);
                    row.put(column.trim(), m.group(2) != null ? m.group(2).replace("''", "'") : m.group(1));
                    at = m.end();
                }
                rows.add(row);
                open = at;
            }
        }
        return rows;
    }
}
