/*
 * Backs a city picker list whose rows come in five kinds, chosen by each MyCityAdapterBean's
 * viewType: the located city, a block of recently visited cities, a block of hot cities, letter
 * titles and plain city rows. createView inflates the layout for the row's kind and fillView fills
 * it. setTopItemView builds the recent and hot blocks as rows of three buttons. Those buttons and
 * the located city share one click listener and carry the city name as their tag. As a
 * SectionIndexer, the adapter maps each index letter to the first row whose city pinyin starts
 * with that letter.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elveria.widget.indexable.StringMatcher;
import com.evrovik.R;
import com.evrovik.util.Util;
import com.evrovik.weather.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MySelectCityAdapter extends BaseAdapter<MySelectCityAdapter.MyCityAdapterBean, MySelectCityAdapter.ItemHolder> implements SectionIndexer {

    public static final int TYPE_LOCATION = 0;
    public static final int TYPE_RECENT_VISIT = 1;
    public static final int TYPE_HOT_CITIES = 2;
    public static final int TYPE_ITEM = 3;
    public static final int TYPE_ITEM_TITLE = 4;

    private Context mContext;
    /**
     * The section letters, with '#' at both ends. Index 0 stands for cities whose pinyin starts
     * with a digit.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    /**
     * Counter for the ids given to the recent and hot buttons. It grows by one for each button
     * created and is never reset.
     */
    private int hotRecentResId = 1;
    private View.OnClickListener onTopItemClickListener;

    public MySelectCityAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public void setOnTopItemClickListener(View.OnClickListener onTopItemClickListener) {
        this.onTopItemClickListener = onTopItemClickListener;
    }

    @Override
    public Object[] getSections() {
        // Each character becomes a one-letter string, giving 28 sections.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

    /**
     * Tries the requested section first, then each earlier section down to index 0, and returns
     * the first row whose city pinyin's first letter matches. For example, asking for 'C' (index
     * 3) when no city starts with C falls back to the first B city, then to the first A city.
     * Returns 0 when nothing matches.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {

        for (int i = sectionIndex; i >= 0; i--) {
            for (int i1 = 0; i1 < getCount(); i1++) {
                if(i==0){
                    //#对应以数字开头的城市
                    for (int k=0;k<=9;k++){
                        MyCityAdapterBean adapter = getItem(i1);
                        City town = adapter.city;
                        // Rows without a city, such as the location, recent, hot and title rows,
                        // are skipped, as are cities with blank pinyin.
                        if(town!=null){
                            String nameSpell = town.cityPinyin;
                            if(Util.UString.isBlank(nameSpell)){
                                continue;
                            }
                            // Upper-casing the first letter lets lower-case pinyin match the
                            // capital section letters.
                            String firstNameSpell = String.valueOf(nameSpell.toUpperCase(Locale.CHINA).charAt(0));
                            if(StringMatcher.match(firstNameSpell,String.valueOf(k))){
                                return i1;
                            }
                        }
                    }
                }else{
                    MyCityAdapterBean adapter = getItem(i1);
                    City town = adapter.city;
                    if(town!=null){
                        String nameSpell = town.cityPinyin;
                        if(Util.UString.isBlank(nameSpell)){
                            continue;
                        }
                        String firstNameSpell = String.valueOf(nameSpell.toUpperCase(Locale.CHINA).charAt(0));
                        if(StringMatcher.match(firstNameSpell,String.valueOf(mSections.charAt(i)))){
                            return i1;
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each TYPE_ constant from 0 to 4, so every bean's viewType must fall in
        // that range.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        MyCityAdapterBean item = getItem(position);
        return item.viewType;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    class HeaderViewHolder {
        TextView text;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = null;
        int viewType = getItemViewType(position);
        if (viewType == TYPE_LOCATION) {
            view = mInflater.inflate(R.layout.frg_my_select_location_city_item, null);
            holder.location_city_tv = (TextView) view.findViewById(R.id.location_city_tv);
        } else if (viewType == TYPE_RECENT_VISIT) {
            // Recent and hot rows share this layout but fill different holder fields, which
            // fillView picks by the same type.
            view = mInflater.inflate(R.layout.frg_my_select_other_city_item, null);
            holder.recent_headertitle_tv = (TextView) view.findViewById(R.id.header_title_tv);
            holder.recent_cities_ll = (LinearLayout) view.findViewById(R.id.cities_ll);
        } else if (viewType == TYPE_HOT_CITIES) {
            view = mInflater.inflate(R.layout.frg_my_select_other_city_item, null);
            holder.hot_headertitle_tv = (TextView) view.findViewById(R.id.header_title_tv);
            holder.hot_cities_ll = (LinearLayout) view.findViewById(R.id.cities_ll);
        } else if (viewType == TYPE_ITEM_TITLE) {
            view = mInflater.inflate(R.layout.frg_my_city_item_title, null);
            holder.header_title_tv = (TextView) view.findViewById(R.id.header_title_tv);
        } else {
            view = mInflater.inflate(R.layout.frg_my_select_city_item, null);
            holder.cityName_tv = (TextView) view.findViewById(R.id.cityName_tv);
        }
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position, MyCityAdapterBean item, ItemHolder holder) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_LOCATION) {
            holder.location_city_tv.setText(item.locationCityName);
            holder.location_city_tv.setTag(item.locationCityName);
            holder.location_city_tv.setOnClickListener(onTopItemClickListener);

        } else if (viewType == TYPE_RECENT_VISIT) {
            // The container is cleared before rebuilding because a reused row still holds the
            // buttons from its last binding. The title stays empty when there are no recent
            // cities.
            holder.recent_headertitle_tv.setText(null);
            holder.recent_cities_ll.removeAllViews();
            if(item.recentVisitCities!=null&&item.recentVisitCities.size()>0){
                holder.recent_headertitle_tv.setText("最近访问城市");
                setTopItemView(item.recentVisitCities, holder.recent_cities_ll);
            }
        } else if (viewType == TYPE_HOT_CITIES) {

            holder.hot_headertitle_tv.setText("热门城市");
            holder.hot_cities_ll.removeAllViews();
            setTopItemView(item.hotCities, holder.hot_cities_ll);

        } else if (viewType == TYPE_ITEM_TITLE) {
            holder.header_title_tv.setText(item.headerTitle);

        } else {
            // Plain city rows require a non-null city on the bean.
            holder.cityName_tv.setText(item.city.city);
        }
    }

    /**
     * Adds ceil(n/3) rows of three buttons to parent. For 7 cities, 7 % 3 = 1, so the row count is
     * 7/3 + 1 = 3, and the last row shows one button while the other two stay INVISIBLE. An empty
     * list adds no rows and returns null; otherwise the last row built is returned.
     */
    private View setTopItemView(List<City> citys, ViewGroup parent) {

        View view = null;
        int row = citys.size() % 3;
        if (row != 0) {
            row = citys.size() / 3 + 1;
        } else {
            row = citys.size() / 3;
        }

        for (int j = 0; j < row; j++) { //组数
            view = View.inflate(mContext, R.layout.frg_index_select_other_city_item_row, null);
            Button city1_tv = (Button) view.findViewById(R.id.city1_tv);
            city1_tv.setId(hotRecentResId++);
            // Every button starts hidden and is shown only if a city fills its slot.
            city1_tv.setVisibility(View.INVISIBLE);
            Button city2_tv = (Button) view.findViewById(R.id.city2_tv);
            city2_tv.setId(hotRecentResId++);
            city2_tv.setVisibility(View.INVISIBLE);
            Button city3_tv = (Button) view.findViewById(R.id.city3_tv);
            city3_tv.setId(hotRecentResId++);
            city3_tv.setVisibility(View.INVISIBLE);
            int m = 0;
            // Row j takes cities j*3 to j*3+2, and m selects the button slot 0, 1 or 2.
            for (int i = (j * 3); i < citys.size() && m < 3; i++, m++) {
                if (m == 0) {
                    City t1 = citys.get(i);
                    city1_tv.setText(t1.city);
                    // The city name is stored as the tag of the button given
                    // onTopItemClickListener.
                    city1_tv.setTag(t1.city);
                    city1_tv.setVisibility(View.VISIBLE);
                    city1_tv.setOnClickListener(onTopItemClickListener);
                } else if (m == 1) {
                    City t2 = citys.get(i);
                    city2_tv.setText(t2.city);
                    city2_tv.setTag(t2.city);
                    city2_tv.setVisibility(View.VISIBLE);
                    city2_tv.setOnClickListener(onTopItemClickListener);
                } else if (m == 2) {
                    City t3 = citys.get(i);
                    city3_tv.setText(t3.city);
                    city3_tv.setTag(t3.city);
                    city3_tv.setVisibility(View.VISIBLE);
                    city3_tv.setOnClickListener(onTopItemClickListener);
                }
            }
            parent.addView(view);
        }
        return view;
    }

    class ItemHolder {
        //location
        TextView location_city_tv;
        //recent visit
        LinearLayout recent_cities_ll;
        TextView recent_headertitle_tv;
        //hot cities
        LinearLayout hot_cities_ll;
        TextView hot_headertitle_tv;
        //title
        TextView header_title_tv;
        //city item
        TextView cityName_tv;
    }

    /**
     * One bean per list row. Which fields are read depends on viewType, and the two lists start
     * empty so a hot block can be built without a null check.
     */
    public static class MyCityAdapterBean {
        public List<City> recentVisitCities = new ArrayList<City>();
        public List<City> hotCities = new ArrayList<City>();
        public String locationCityName;
        public City city;
        public String headerTitle;
        public int viewType; //type 0,1,2,3,4
    }
}
