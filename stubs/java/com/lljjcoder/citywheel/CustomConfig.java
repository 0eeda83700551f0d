// Stand-in for CityPicker's CustomConfig (library not served): the data and look of a
// CustomCityPicker, made with CustomConfig.Builder.
package com.lljjcoder.citywheel;

import com.lljjcoder.bean.CustomCityData;

import java.util.ArrayList;
import java.util.List;

public class CustomConfig {

    public enum WheelType {
        PRO_CITY, PRO_CITY_DIS
    }

    /**
     * Getters read the builder's fields directly, so builder calls made after build() also change
     * this config, whereas CityPicker's config copies the values when it is built.
     */
    private final Builder b;

    private CustomConfig(Builder builder) {
        this.b = builder;
    }

    public List<CustomCityData> getCityDataList() {
        return b.cityData;
    }

    public String getTitle() {
        return b.title;
    }

    public String getTitleBackgroundColorStr() {
        return b.titleBackgroundColor;
    }

    public String getConfirmTextColorStr() {
        return b.confirmTextColor;
    }

    public String getCancelTextColorStr() {
        return b.cancelTextColor;
    }

    public WheelType getWheelType() {
        return b.wheelType;
    }

    public String getDefaultProvinceName() {
        return b.province;
    }

    public String getDefaultCityName() {
        return b.city;
    }

    public int getVisibleItems() {
        return b.visibleItems;
    }

    public int getCustomItemLayout() {
        return b.itemLayout;
    }

    public int getCustomItemTextViewId() {
        return b.itemTextViewId;
    }

    public static class Builder {
        private List<CustomCityData> cityData = new ArrayList<>();
        private String title = "";
        private String titleBackgroundColor = "#FFFFFF";
        private String confirmTextColor = "#000000";
        private String cancelTextColor = "#000000";
        private WheelType wheelType = WheelType.PRO_CITY_DIS;
        private String province;
        private String city;
        private int visibleItems = 5;
        private int itemLayout;
        private int itemTextViewId;

        public Builder setCityData(List<CustomCityData> data) {
            this.cityData = data;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder setCityWheelType(WheelType type) {
            this.wheelType = type;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        /** The columns here are plain lists, which do not wrap around. */
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        /**
         * This flag is dropped as well, while CityPicker's builder keeps it and makes the city
         * column wrap around.
         */
        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        /**
         * This flag is also dropped, while CityPicker's builder keeps it and makes the district
         * column wrap around.
         */
        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItems = count;
            return this;
        }

        public Builder setCustomItemLayout(int layout) {
            this.itemLayout = layout;
            return this;
        }

        public Builder setCustomItemTextViewId(int id) {
            this.itemTextViewId = id;
            return this;
        }

        public CustomConfig build() {
            return new CustomConfig(this);
        }
    }
}
