// Stand-in for CityPicker's OnCustomCityPickerItemClickListener (library not served): receives
// the chosen province, city and district (district is null when only two columns are shown).
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CustomCityData;

public interface OnCustomCityPickerItemClickListener {

    void onSelected(CustomCityData province, CustomCityData city, CustomCityData district);
}
