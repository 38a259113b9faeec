/*
 * Backs a city picker list with five row types, chosen by each bean's viewType: the located city,
 * recently visited cities, hot cities, letter titles and plain cities. createView inflates one
 * layout per type and fillView binds it. Recent and hot cities are laid out three buttons per row
 * by setTopItemView. The location text and every city button get the listener stored by
 * setOnTopItemClickListener, with the city name as the view tag. As a SectionIndexer it exposes
 * one section per character of mSections and maps a section to a row by the first letter of the
 * city's pinyin.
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

public class IndexSelectCityAdapter extends BaseAdapter<IndexSelectCityAdapter.IndexCityAdapterBean, IndexSelectCityAdapter.ItemHolder> implements SectionIndexer{
	public static final int TYPE_LOCATION = 0;
	public static final int TYPE_RECENT_VISIT = 1;
	public static final int TYPE_HOT_CITIES = 2;
	public static final int TYPE_ITEM = 3;
	public static final int TYPE_ITEM_TITLE = 4;
	/**
	 * 28 characters: '#', A to Z, '#'. Section indices 1 to 26 are letters; 0 and 27 are '#'.
	 */
	private String mSections ="#ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private View.OnClickListener onTopItemClickListener;
	/**
	 * Gives each created city button a distinct id. It starts at 1 and grows by three for every
	 * row built, across all calls.
	 */
	private int hotRecentResId = 1;
    private Context mContext;

	public IndexSelectCityAdapter(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * The listener is passed to views when they are bound, so it should be set before binding; a
	 * later change does not reach views already bound.
	 */
	public void setOnTopItemClickListener(View.OnClickListener onTopItemClickListener) {
		this.onTopItemClickListener = onTopItemClickListener;
	}
	@Override
    public Object[] getSections() {
        String []sections = new String[mSections.length()];
        for (int i=0; i<mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }
	
	@Override
	public int getPositionForSection(int sectionIndex) {
	    // Walks from the requested section down to 0, scanning rows from the top for each one. A
	    // letter section returns the first row whose uppercase pinyin first character matches, so
	    // a letter with no cities falls back to the nearest earlier letter that has one. For
	    // example, section 'C' with no C cities but a B city at row 4 returns 4.
	    for (int i=sectionIndex; i>=0; i--){
	    	for(int j=0;j<getCount();j++){
		        	// Section 0 returns the index of the first row that has a city with non-blank
		        	// pinyin.
		        	if (i == 0) {
		        		for (int k = 0; k <= 9; k++) {
		        			IndexCityAdapterBean cityBean = getItem(j);
		        			City city = cityBean.city;
		        			if (city != null) {
			        			String cityPinyin = city.cityPinyin;
			        			if (!Util.UString.isBlank(cityPinyin)) {
			        				char firstChar = cityPinyin.toUpperCase(Locale.CHINA).charAt(0);
				 	                    if (StringMatcher.match(
				 	                    		String.valueOf(firstChar), String.valueOf(k))) {
				 	                    	System.out.println("j:" + j);
				 	                        return j;
				 	                    }
				 	                    return j;
				 	                }
		        			} 
		        		}
		            } else {
		            	IndexCityAdapterBean cityBean = getItem(j);
		            	City city = cityBean.city;
		            	if (city != null) {
		            	String cityPinyin = city.cityPinyin;
			            if (!Util.UString.isBlank(cityPinyin)) {
			                    char firstChar = cityPinyin.toUpperCase(Locale.CHINA).charAt(0);
			                    if (StringMatcher.match(
			                    		String.valueOf(firstChar), String.valueOf(mSections.charAt(i)))) {
			                        return j;
			                    }
			                }
		            	}
		            }
	           }
	    }
	    // Returned when no row qualifies, for example when the list holds no city beans.
	    return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the five type constants 0–4, because getItemViewType returns each bean's
		// viewType unchanged.
		return 5;
	}
	
	@Override
	public int getItemViewType(int position) {
		IndexCityAdapterBean cityAdapter = getItem(position);
		return cityAdapter.viewType;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		// Every position maps to section 0.
		return 0;
	}
	
	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		// Recent-visit and hot-city rows inflate the same layout but fill different holder fields.
		// Any other type, including TYPE_ITEM, gets the plain city row.
		int type = getItemViewType(position);
		if (type == TYPE_LOCATION) {
			convertView = mInflater.inflate(R.layout.frg_index_select_location_city_item, null);
			holder.location_city_tv = (TextView) convertView.findViewById(R.id.location_city_tv);
		} else if (type == TYPE_RECENT_VISIT) {
			convertView = mInflater.inflate(R.layout.frg_index_select_other_city_item, null);
			holder.recent_headertitle_tv = (TextView) convertView.findViewById(R.id.header_title_tv);
			holder.recent_cities_ll = (LinearLayout) convertView.findViewById(R.id.cities_ll);
		} else if (type == TYPE_HOT_CITIES) {
			convertView = mInflater.inflate(R.layout.frg_index_select_other_city_item, null);
			holder.hot_headertitle_tv = (TextView) convertView.findViewById(R.id.header_title_tv);
			holder.hot_cities_ll = (LinearLayout) convertView.findViewById(R.id.cities_ll);
		} else if (type == TYPE_ITEM_TITLE) {
			convertView = mInflater.inflate(R.layout.frg_index_city_item_title, null);
			holder.header_title_tv = (TextView) convertView.findViewById(R.id.header_title_tv);
		} else {
			convertView = mInflater.inflate(R.layout.frg_index_select_city_item, null);
			holder.cityName_tv = (TextView) convertView.findViewById(R.id.cityName_tv);
		}
		convertView.setTag(holder);
		return convertView;
	}
	
	@Override
	protected void fillView(int position, IndexCityAdapterBean item,ItemHolder holder) {
		int type = getItemViewType(position);
		if (type == TYPE_LOCATION) {
			holder.location_city_tv.setText(item.locationCityName);
			holder.location_city_tv.setTag(item.locationCityName);
			holder.location_city_tv.setOnClickListener(onTopItemClickListener);
		} else if (type == TYPE_RECENT_VISIT) {
			// The title is cleared and the buttons removed before rebuilding, so an empty recent
			// list leaves a blank header and no duplicated buttons.
			holder.recent_headertitle_tv.setText(null);
			holder.recent_cities_ll.removeAllViews();
			if (item.recentVisitCities != null && item.recentVisitCities.size() > 0) {
				holder.recent_headertitle_tv.setText("最近访问城市");
				setTopItemView(item.recentVisitCities,holder.recent_cities_ll);
			}
		} else if (type == TYPE_HOT_CITIES) {
			// The hot-city title is set even when hotCities is empty, and the buttons are rebuilt
			// on every bind.
			holder.hot_headertitle_tv.setText("热门城市");
			holder.hot_cities_ll.removeAllViews();
			setTopItemView(item.hotCities,holder.hot_cities_ll);
		} else if (type == TYPE_ITEM_TITLE) {
			holder.header_title_tv.setText(item.headerTitle);
		} else {
			// Plain city rows need item.city to be non-null.
			holder.cityName_tv.setText(item.city.city);
		}
	}

	/**
	 * Rows are the city count divided by three and rounded up: 7 cities give 3 rows, and the last
	 * row shows only its first button. Returns the last row inflated, or null for an empty list.
	 */
	private View setTopItemView(List<City> data,ViewGroup parent) {
		View conentView = null;
		int rows = 0;
		if(data.size()%3!=0){
		 rows = data.size()/3+1;	
		}else{
			rows = data.size()/3;
		}
		for(int i = 0;i<rows;i++){
		conentView = View.inflate(mContext, R.layout.frg_index_select_other_city_item_row, null);
		Button city1_tv = (Button) conentView.findViewById(R.id.city1_tv);
		// Replacing the layout id with a counter value keeps button ids distinct across rows. Each
		// button stays invisible until a city fills it.
		city1_tv.setId(hotRecentResId++);
		city1_tv.setVisibility(View.INVISIBLE);
		Button city2_tv = (Button) conentView.findViewById(R.id.city2_tv);
		city2_tv.setId(hotRecentResId++);
		city2_tv.setVisibility(View.INVISIBLE);
		Button city3_tv = (Button) conentView.findViewById(R.id.city3_tv);
		city3_tv.setId(hotRecentResId++);
		city3_tv.setVisibility(View.INVISIBLE);
			int z = 0;
		// Row i starts at city i*3, and z caps it at three cities; for row 1 that is cities 3–5,
		// and later indices are skipped.
		for (int j = i*3; j < data.size(); j++) {
			if(z<3){
			if(z == 0 ){
				City city = data.get(j);
				city1_tv.setText(city.city);
				city1_tv.setTag(city.city);
				city1_tv.setVisibility(View.VISIBLE);
				city1_tv.setOnClickListener(onTopItemClickListener);
			}else if(z ==1){
				City city = data.get(j);
				city2_tv.setText(city.city);
				city2_tv.setTag(city.city);
				city2_tv.setVisibility(View.VISIBLE);
				city2_tv.setOnClickListener(onTopItemClickListener);
			}else if(z ==2){
				City city = data.get(j);
				city3_tv.setText(city.city);
				city3_tv.setTag(city.city);
				city3_tv.setVisibility(View.VISIBLE);
				city3_tv.setOnClickListener(onTopItemClickListener);
			}
			z++;
			}
		}
		parent.addView(conentView);
		}
		return conentView;
	}

	class ItemHolder {
		//定位城市header
		TextView location_city_tv;
		//顶部最近访问城市按钮header
		TextView recent_headertitle_tv;
		LinearLayout recent_cities_ll;
		//顶部热门城市按钮
		TextView hot_headertitle_tv;
		LinearLayout hot_cities_ll;
		//标题bar header
		TextView header_title_tv;
		//item城市名称
		TextView cityName_tv;
	}
	
	/**
	 * Which fields matter depends on viewType. Both city lists start as empty ArrayLists, so they
	 * are non-null unless replaced.
	 */
	public static class IndexCityAdapterBean {
		public int viewType;
		public String locationCityName;
		public List<City> recentVisitCities = new ArrayList<City>();
		public List<City> hotCities = new ArrayList<City>();
		public String headerTitle;
		public City city;
	}
	class HeaderViewHolder {
	    TextView text;
	}
}
