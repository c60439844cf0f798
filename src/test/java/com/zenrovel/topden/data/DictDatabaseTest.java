/*
 * Checks the province and city dictionary that is stored in the "topden_dict" database. Provinces
 * and cities are saved through their repositories in no particular order, then read back as the
 * address picker reads them: every province, then the cities of the one chosen. The assertions fix
 * the expected order and show that cities are filtered by their province id.
 */
package com.zenrovel.topden.data;

import static org.junit.Assert.assertEquals;

import com.zenrovel.topden.data.bean.dict.City;
import com.zenrovel.topden.data.bean.dict.Province;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;
import com.zenrovel.topden.repository.local.LocalCitySource;
import com.zenrovel.topden.repository.local.ProvinceRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The dictionary database on Robolectric's SQLite: a province and city dictionary is stored and
 * read back the way the address picker lists it (provinces, then the cities of one province).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DictDatabaseTest {

    /**
     * Runs before each test, so the dictionary file is open before any repository touches it.
     */
    @Before
    public void openDictDatabase() {
        DictDBHelper.getInstance().initDatabase(RuntimeEnvironment.getApplication(), "topden_dict");
    }

    @Test
    public void provincesThenTheCitiesOfOneProvince() {
        ProvinceRepository provinces = new ProvinceRepository();
        LocalCitySource cities = new LocalCitySource();
        // Shanghai (31) is saved before Beijing (11), but the listing is expected to put 北京 first.
        provinces.saveProvinces(Arrays.asList(
                new Province(31L, "上海", "shanghai"),
                new Province(11L, "北京", "beijing")));
        // The cities are saved out of order, and Beijing's city 1101 is mixed in to check the
        // province filter.
        cities.saveCities(Arrays.asList(
                new City(3102L, "浦东", 31L, "pudong"),
                new City(1101L, "北京市", 11L, "beijingshi"),
                new City(3101L, "黄浦", 31L, "huangpu")));

        List<Province> listed = provinces.listProvinces().toBlocking().single();
        assertEquals(2, listed.size());
        assertEquals("北京", listed.get(0).getProvinceName());
        Province shanghai = listed.get(1);

        // Only the two cities with province 31 should come back, 3101 黄浦 first and then 3102 浦东.
        List<City> shanghaiCities = cities.listCitiesByProvince(shanghai.getProvinceId()).toBlocking().single();
        assertEquals(2, shanghaiCities.size());
        assertEquals(Long.valueOf(3101L), shanghaiCities.get(0).getCityId());
        assertEquals("浦东", shanghaiCities.get(1).getCityName());
    }
}
