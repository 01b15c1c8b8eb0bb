/*
 * Parses province.json with Gson once into three static lists, then builds and shows a three-level
 * picker over them on every call. The lists line up by index: options2Items.get(i) holds the city
 * names of province i, and options3Items.get(i).get(j) holds the areas of city j. The selection
 * listener reads the chosen names through these indexes.
 */
package com.example.wyd.school.Utils;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Province / city / district picker over res/raw/province.json; the lists stay for the listener to read. */
public class ProvincePicker {
    public static List<Province> options1Items = new ArrayList<>();
    public static List<List<String>> options2Items = new ArrayList<>();
    public static List<List<List<String>>> options3Items = new ArrayList<>();

    public static void show(Context context, OptionsPickerView.OnOptionsSelectListener listener) {
        // The lists are filled only while empty, so later calls reuse the first parse.
        if (options1Items.isEmpty()) {
            List<Province> provinces = App.gson.fromJson(new InputStreamReader(
                            context.getResources().openRawResource(R.raw.province), Charset.forName("UTF-8")),
                    new TypeToken<List<Province>>() {
                    }.getType());
            for (Province p : provinces) {
                List<String> cities = new ArrayList<>();
                List<List<String>> areas = new ArrayList<>();
                for (City c : p.city) {
                    cities.add(c.name);
                    areas.add(c.area);
                }
                options1Items.add(p);
                options2Items.add(cities);
                options3Items.add(areas);
            }
        }
        OptionsPickerView picker = new OptionsPickerView.Builder(context, listener).setTitleText("选择地区").build();
        picker.setPicker(options1Items, options2Items, options3Items);
        picker.show();
    }

    /**
     * Gson fills name and city by their JSON keys, and toString returns name so the picker shows
     * it as the row text.
     */
    public static class Province {
        private String name;
        private List<City> city;

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Exists only as a Gson target for one city's name and area list.
     */
    private static class City {
        private String name;
        private List<String> area;
    }
}
