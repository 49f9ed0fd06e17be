/*
 * Lets the user pick a search keyword and reports it to the static PickSearchKeywordListener
 * before closing. onCreate calls initData first: it asks the server for hot words, loads a keyword
 * table from a bundled JSON asset on a background thread, and restores the comma-separated history
 * from shared preferences. Then initView wires up the list, the adapter and the text field. The
 * shared flag isHistoryShow, set from the field's text, switches SearchAdapter between history
 * rows plus a clear row and filtered results, with one hot-word grid row after either. Hot words
 * reach mHotSearchList through mHandler, so they are added on the main thread.
 */
package com.car.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.talvano.app.tool.PinYin;
import com.talvano.app.tool.UtilLog;
import com.talvano.app.view.ClearableEditText;
import com.car.app.data.KeywordBean;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.listener.PickSearchKeywordListener;
import com.zz.zlibrary.view.date.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面 Car
 * */
public class CarSearchActivity extends BaseActivity {

	private ListView listView;
	
	private ClearableEditText et_input_search_keyword_view;
	
	/**
	 * Keyword table filled by the loader thread in initData while the filter may iterate it on its
	 * own worker thread; the copy-on-write list lets both happen without a
	 * ConcurrentModificationException.
	 */
	private List<KeywordBean> mAllDataList = new CopyOnWriteArrayList<KeywordBean>();
	
	/**
	 * Past searches, newest first, as restored from the preference string; in history mode they
	 * are rows 0 to size-1.
	 */
	private List<String> mPreSearchList = new ArrayList<String>();
	
	/**
	 * Chinese names matched by the last filter run; publishResults replaces the whole list rather
	 * than editing it.
	 */
	private List<String> mCurSearchList = new ArrayList<String>();
	
	/**
	 * Hot words from the server in reply order; the grid row shows entries 0 to 8, and a cell's
	 * tag indexes this list.
	 */
	private List<String> mHotSearchList = new ArrayList<String>();
	
	/**
	 * True while the input is empty; getCount, getItemViewType and the item click handler all use
	 * it to choose between the two row layouts.
	 */
	private boolean isHistoryShow = true;
	
	private SearchAdapter mSearchAdapter = null;
	
	/**
	 * Message code posted by the hot-word success callback; the handler acts on this code alone.
	 */
	private final int GET_DATA_SUCCESS = 1;
	
	private final int GET_DATA_FAIL = 2;
	
	/**
	 * The caller must assign this before starting the screen. While it is unset no keyword is
	 * reported; the menu button and a hot word still close the screen, a tapped row does not.
	 */
	public static PickSearchKeywordListener mPickSearchKeywordListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity_search);
		initData();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 初始化数据
	 * */
	private void initData(){
		// This runs before initView, so the adapter does not exist yet and nothing here may notify
		// it.
		mPreSearchList = new ArrayList<String>();
		mCurSearchList = new ArrayList<String>();
		mHotSearchList = new ArrayList<String>();
		// The hot-word reply goes through mHandler, so handleData and its notifyDataSetChanged run
		// on the main thread after onCreate has returned and mSearchAdapter is set.
		getHoteData();
		new Thread() {
			public void run() {
				super.run();
				
				// Each entry needs a name field; its pinyin is computed once here, so filtering
				// only compares strings. A malformed entry throws JSONException and ends the loop,
				// keeping the entries already added.
				String keywordJsonStr = FileUtil.readAssets(context, "searchkeys.json");
				try {
					JSONArray data = new JSONArray(keywordJsonStr);
					if(data != null && data.length() > 0){
						for(int i = 0 ; i < data.length(); i++){
							JSONObject object = data.getJSONObject(i);
							KeywordBean keyword = new KeywordBean();
							keyword.setmChineseName(object.getString("name"));//汉字
							keyword.setmPinYinName(PinYin.getPinYin(object.getString("name")));//翻译拼音
							mAllDataList.add(keyword);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
		// Same preference file and key as saveSearchHistory and cleanHistorySearch.
		SharedPreferences preferences = getSharedPreferences("app_lianche_sp", Context.MODE_PRIVATE);
		// History is one comma-joined string, newest first; a missing or empty value leaves the
		// list empty, and a stored a,b,c gives three rows in that order.
		String keyword = preferences.getString("lc_presearch_keyword", "");
		if(!TextUtils.isEmpty(keyword)){
			String[] tempArray = keyword.split(",");
			for(Integer i = 0 ; tempArray != null && i < tempArray.length; i ++){
				mPreSearchList.add(tempArray[i]);
			}
		}
		isHistoryShow = true;
    }
	
	/**
	 * 初始化页面
	 * */
	private void initView(){
		FrameLayout menu_frame_btn = (FrameLayout) findViewById(R.id.menu_frame_btn);
		menu_frame_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirms the typed text as the keyword; blank input or an unset listener just
				// closes the screen without touching history.
				String keyword = et_input_search_keyword_view.getText().toString().trim();
				if(mPickSearchKeywordListener != null && !TextUtils.isEmpty(keyword)){
					saveSearchHistory(keyword);
					mPickSearchKeywordListener.onSelectKeyword(keyword);
					finish();
				}else{
					finish();
				}
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(mItemClickListener);
		// The adapter is built before the text watcher is attached, because afterTextChanged calls
		// mSearchAdapter.getFilter().
		mSearchAdapter = new SearchAdapter(this);
		listView.setAdapter(mSearchAdapter);
		et_input_search_keyword_view = (ClearableEditText) findViewById(R.id.et_input_search_keyword_view);
		et_input_search_keyword_view.addTextChangedListener(mTextWatcher);
	}
	
	/**
	 * 处理数据
	 * */
	private void handleData(String data){
		try {
			// Expects an object whose Data field holds an array of objects with an n field; each n
			// is appended, so a second reply would add its words after the first. Any parse error
			// is swallowed, keeping the words added so far but skipping the refresh.
			String dataStr = new JSONObject(data).getString("Data");
			JSONArray dataArray = new JSONArray(dataStr);
			if(dataArray != null){
				for(int i = 0; i < dataArray.length(); i++){
					mHotSearchList.add(dataArray.getJSONObject(i).getString("n"));
				}
			}
			mSearchAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取热词
	 * */
	private void getHoteData(){
		CarHttpManager.getInstance().getHotKeyword(new CarHttpRequestListener() {
			
			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				// Only the success path posts a message; on failure mHotSearchList stays empty and
				// getCount counts no hot row.
				Message msg = Message.obtain();
				msg.what = GET_DATA_SUCCESS;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFail(String msg) {
				hiddenLoadingDialog();
			}
		});
	}
	
	/**
	 * 保存搜索历史
	 * */
	private void saveSearchHistory(String keyword){
		SharedPreferences preferences = getSharedPreferences("app_lianche_sp", Context.MODE_PRIVATE);
		// Builds newest-first storage: the keyword goes in front and an earlier copy is dropped,
		// so with history a,b,c picking b stores b,a,c and picking d stores d,a,b,c. The in-memory
		// list loses the duplicate but never gains the keyword.
		String history = keyword;
		for(int i = 0 ; i < mPreSearchList.size();i++){
			if(TextUtils.equals(keyword, mPreSearchList.get(i))){//相同删除
				mPreSearchList.remove(i);
				break;
			}
		}
		for(Integer i = 0; i < mPreSearchList.size(); i ++){
			history += "," + mPreSearchList.get(i);
		}
		// commit writes synchronously, so the stored string is updated before the caller's finish
		// runs.
		preferences.edit().putString("lc_presearch_keyword", history).commit();
	}
	
	/**
	 * 清空搜索历史
	 * */
	private void cleanHistorySearch(){
		SharedPreferences preferences = getSharedPreferences("app_lianche_sp", Context.MODE_PRIVATE);
       	// Stores the empty string, which initData reads as no history.
       	preferences.edit().putString("lc_presearch_keyword", "").commit();
	}
	
	/**
	 *  当选择历史搜索或者搜索结果
	 * */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			 String keyword = "";
			 // In history mode the row right after the entries is the clear row: it wipes storage
			 // and the list and picks nothing. With 3 entries, positions 0 to 2 pick and 3 clears;
			 // a tap on the hot row itself leaves the keyword empty.
			 if(isHistoryShow){
				 if(position < mPreSearchList.size()){
					 keyword = mPreSearchList.get(position);
				 }else if(position == mPreSearchList.size()){
					 cleanHistorySearch();
					 mPreSearchList.clear();
					 mSearchAdapter.notifyDataSetChanged();
				 }
			 }else{
				 if(position < mCurSearchList.size()){
					 keyword = mCurSearchList.get(position);
				 }
			 }
			 // Only a non-empty keyword with the listener set is saved, reported and closes the
			 // screen; otherwise the screen stays open and only the log line runs.
			 if(mPickSearchKeywordListener != null && !TextUtils.isEmpty(keyword)){
				 saveSearchHistory(keyword);
				 mPickSearchKeywordListener.onSelectKeyword(keyword);
				 finish();
			 }
			 UtilLog.v("选择的搜索关键字是: " + keyword);
		}
	};
	
	private View.OnClickListener mHotSearchClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the cell's 0 to 8 index set in getView and indexes mHotSearchList
			// directly; cells are filled only when at least nine words exist.
			Integer tag = (Integer)v.getTag();
			UtilLog.v("点击的编号是: tag = " + tag);
			saveSearchHistory(mHotSearchList.get(tag));
			 String keyword = mHotSearchList.get(tag);
			 if(mPickSearchKeywordListener != null && !TextUtils.isEmpty(keyword)){
				 saveSearchHistory(keyword);
				 mPickSearchKeywordListener.onSelectKeyword(keyword);
			 }
			// Unlike a list row, a hot word closes the screen even when no listener is set.
			finish();
		}
	};
	
	/**
	 * Builds every row from the activity's own lists, not from its list field, and lays rows out
	 * by isHistoryShow; its filter replaces mCurSearchList and refreshes the list.
	 */
	class SearchAdapter extends BaseAdapter implements Filterable{

        private LayoutInflater inflater;
        
        private Context mContext;
        
        private List<KeywordBean> list;

        final int SECTION_COUNT = 3;
        
        final int VIEW_TYPE_0 = 0;
        
        final int VIEW_TYPE_1 = 1;
        
        final int VIEW_TYPE_2 = 2;
        
        final int VIEW_TYPE_3 = 3;
        
        public SearchAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }
        
        public synchronized void setList(List<KeywordBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }
        
        @Override
        public int getViewTypeCount() {
            // Four row kinds: history entry, clear row, search result and hot-word grid.
            return 4;
        }
        
        @Override
        public int getCount() {
        	// History mode: the entries, plus one clear row when history exists, plus one hot row
        	// when any hot word exists, so 3 entries and 10 words give 3 + 1 + 1 = 5. Search mode:
        	// one row per match plus the hot row, so 4 matches and 10 words give 5.
        	return isHistoryShow ? (mHotSearchList.size() > 0 ? 1 : 0 ) + (mPreSearchList.size() > 0 ? mPreSearchList.size() + 1 : 0) : (mHotSearchList.size() > 0 ? 1 : 0 ) + (mCurSearchList.size()); 
        }
        
        @Override
        public int getItemViewType(int position) {
        	// Any position not matched below falls to the hot-word type; by getCount's layout that
        	// is the final position, such as position 4 with 3 history entries.
        	int type = VIEW_TYPE_3;
        	if(isHistoryShow){
        		if(mPreSearchList.size() > 0){
            		if(position < mPreSearchList.size()){//初始搜索
            			type = VIEW_TYPE_0;
            		}else if(position == mPreSearchList.size()){//清空搜索历史
            			type = VIEW_TYPE_1;
            		}
            	}else if(mHotSearchList.size() > 0){//热词
            		type = VIEW_TYPE_3;
            	}
        	}else{
        		if(position < mCurSearchList.size()){
        			type = VIEW_TYPE_2;
        		}else if(mHotSearchList.size() > 0){//热词
        			type = VIEW_TYPE_3;
        		}
        	}
            return type;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// A new row is inflated on every call and convertView is never reused, so the holders
        	// only carry views from the inflate step to the fill step below.
        	int type = getItemViewType(position);
        	ViewHolder0 nViewHolder0 = null;
        	ViewHolder1 nViewHolder1 = null;
        	ViewHolder2 nViewHolder2 = null;
        	ViewHolder3 nViewHolder3 = null;
			switch (type) {
            case VIEW_TYPE_0://初始搜索
                convertView = inflater.inflate(R.layout.car_adapter_presearch_cel, parent, false);
                nViewHolder0 = new ViewHolder0();
                nViewHolder0.tv_presearch_view = (TextView) convertView.findViewById(R.id.tv_presearch_view);
                convertView.setTag(nViewHolder0);
            	break;
            case VIEW_TYPE_1://清空历史
               convertView = inflater.inflate(R.layout.car_adapter_clean_cell, parent, false);
               nViewHolder1 = new ViewHolder1();
               convertView.setTag(nViewHolder1);
           	   break;
            case VIEW_TYPE_2://搜索结果
               convertView = inflater.inflate(R.layout.car_adapter_search_cell, parent, false);
               nViewHolder2 = new ViewHolder2();
               nViewHolder2.tv_search_view = (TextView) convertView.findViewById(R.id.tv_search_view);
               convertView.setTag(nViewHolder2);
            	break;
            case VIEW_TYPE_3://热词
            	convertView = inflater.inflate(R.layout.car_adapter_hot_search_cell, parent, false);
            	nViewHolder3 = new ViewHolder3();
            	//tv_view
            	nViewHolder3.tv_view_00 = (TextView)convertView.findViewById(R.id.tv_view_00);
            	nViewHolder3.tv_view_01 = (TextView)convertView.findViewById(R.id.tv_view_01);
            	nViewHolder3.tv_view_02 = (TextView)convertView.findViewById(R.id.tv_view_02);
            	nViewHolder3.tv_view_10 = (TextView)convertView.findViewById(R.id.tv_view_10);
            	nViewHolder3.tv_view_11 = (TextView)convertView.findViewById(R.id.tv_view_11);
            	nViewHolder3.tv_view_12 = (TextView)convertView.findViewById(R.id.tv_view_12);
            	nViewHolder3.tv_view_20 = (TextView)convertView.findViewById(R.id.tv_view_20);
            	nViewHolder3.tv_view_21 = (TextView)convertView.findViewById(R.id.tv_view_21);
            	nViewHolder3.tv_view_22 = (TextView)convertView.findViewById(R.id.tv_view_22);
            	//fl_view
            	nViewHolder3.fl_view_00 = (FrameLayout)convertView.findViewById(R.id.fl_view_00);
            	nViewHolder3.fl_view_01 = (FrameLayout)convertView.findViewById(R.id.fl_view_01);
            	nViewHolder3.fl_view_02 = (FrameLayout)convertView.findViewById(R.id.fl_view_02);
            	nViewHolder3.fl_view_10 = (FrameLayout)convertView.findViewById(R.id.fl_view_10);
            	nViewHolder3.fl_view_11 = (FrameLayout)convertView.findViewById(R.id.fl_view_11);
            	nViewHolder3.fl_view_12 = (FrameLayout)convertView.findViewById(R.id.fl_view_12);
            	nViewHolder3.fl_view_20 = (FrameLayout)convertView.findViewById(R.id.fl_view_20);
            	nViewHolder3.fl_view_21 = (FrameLayout)convertView.findViewById(R.id.fl_view_21);
            	nViewHolder3.fl_view_22 = (FrameLayout)convertView.findViewById(R.id.fl_view_22);
            	
            	// All nine cells share one listener; the numeric tags set next tell it which hot
            	// word was tapped.
            	nViewHolder3.fl_view_00.setOnClickListener(mHotSearchClickListener);
            	nViewHolder3.fl_view_01.setOnClickListener(mHotSearchClickListener);
            	nViewHolder3.fl_view_02.setOnClickListener(mHotSearchClickListener);
            	nViewHolder3.fl_view_10.setOnClickListener(mHotSearchClickListener);
            	nViewHolder3.fl_view_11.setOnClickListener(mHotSearchClickListener);
            	nViewHolder3.fl_view_12.setOnClickListener(mHotSearchClickListener);
            	nViewHolder3.fl_view_20.setOnClickListener(mHotSearchClickListener);
            	nViewHolder3.fl_view_21.setOnClickListener(mHotSearchClickListener);
            	nViewHolder3.fl_view_22.setOnClickListener(mHotSearchClickListener);
            	
            	nViewHolder3.fl_view_00.setTag(0);
            	nViewHolder3.fl_view_01.setTag(1);
            	nViewHolder3.fl_view_02.setTag(2);
            	nViewHolder3.fl_view_10.setTag(3);
            	nViewHolder3.fl_view_11.setTag(4);
            	nViewHolder3.fl_view_12.setTag(5);
            	nViewHolder3.fl_view_20.setTag(6);
            	nViewHolder3.fl_view_21.setTag(7);
            	nViewHolder3.fl_view_22.setTag(8);
            	convertView.setTag(nViewHolder3);
            	break;
			}
            switch (type) {
            case VIEW_TYPE_0://初始搜索
                // Positions index mPreSearchList and mCurSearchList directly because those rows
                // come first in each mode.
                nViewHolder0.tv_presearch_view.setText(mPreSearchList.get(position));
            	break;
            case VIEW_TYPE_2://搜索结果
               nViewHolder2.tv_search_view.setText(mCurSearchList.get(position));
            	break;
            case VIEW_TYPE_3://热词
            	// The grid needs at least nine words; with fewer, the row keeps its place in the
            	// count but is made invisible.
            	if(mHotSearchList != null && mHotSearchList.size() > 8){
            		convertView.setVisibility(View.VISIBLE);
            		nViewHolder3.tv_view_00.setText(mHotSearchList.get(0));
            		nViewHolder3.tv_view_01.setText(mHotSearchList.get(1));
            		nViewHolder3.tv_view_02.setText(mHotSearchList.get(2));
            		nViewHolder3.tv_view_10.setText(mHotSearchList.get(3));
            		nViewHolder3.tv_view_11.setText(mHotSearchList.get(4));
            		nViewHolder3.tv_view_12.setText(mHotSearchList.get(5));
            		nViewHolder3.tv_view_20.setText(mHotSearchList.get(6));
            		nViewHolder3.tv_view_21.setText(mHotSearchList.get(7));
            		nViewHolder3.tv_view_22.setText(mHotSearchList.get(8));
            	}else{
            		convertView.setVisibility(View.INVISIBLE);
            	}
            	break;
           }
            return convertView;
        }
        
        
        /**初始化搜索*/
        class ViewHolder0{
        	TextView tv_presearch_view = null;
        }
        /**清空历史记录*/
        class ViewHolder1{
        	TextView tv_clean_view = null;
        }
        /**当前搜索结果*/
        class ViewHolder2{
        	TextView tv_search_view = null;
        }
        /**热词搜索结果*/
        class ViewHolder3{
        	FrameLayout fl_view_00 = null;
        	FrameLayout fl_view_01 = null;
        	FrameLayout fl_view_02 = null;
        	FrameLayout fl_view_10 = null;
        	FrameLayout fl_view_11 = null;
        	FrameLayout fl_view_12 = null;
        	FrameLayout fl_view_20 = null;
        	FrameLayout fl_view_21 = null;
        	FrameLayout fl_view_22 = null;
        	
        	TextView tv_view_00 = null;
        	TextView tv_view_01 = null;
        	TextView tv_view_02 = null;
        	TextView tv_view_10 = null;
        	TextView tv_view_11 = null;
        	TextView tv_view_12 = null;
        	TextView tv_view_20 = null;
        	TextView tv_view_21 = null;
        	TextView tv_view_22 = null;
        }
        
        private PersonFilter filter;
		@Override
		public Filter getFilter() {
			// Created once and bound to mAllDataList itself, so words the loader thread adds later
			// are still searched.
			if (filter == null) {
                filter = new PersonFilter(mAllDataList);
            }
            return filter;
		}
		
		private class PersonFilter extends Filter {
            private List<KeywordBean> original;
            
            public PersonFilter(List<KeywordBean> list) {
                original = list;
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint == null || constraint.length() == 0) {
                    // No matches: the history mode shows then, and mCurSearchList stays a list of names.
                    results.values = new ArrayList<String>();
                    results.count = 0;
                } else {
                	List<String> mList = new ArrayList<String>();
                	boolean isChineseSearch = false;
                	// Input containing any Chinese character is matched against Chinese names,
                	// otherwise against the stored pinyin. Both are String.contains tests, so case
                	// must match, and results are Chinese names in table order.
                	if(PinYin.isContainChinese(constraint.toString())){
                		isChineseSearch = true;
                	}
                    for (KeywordBean p : original) {
                    	if(isChineseSearch){//查询的是中文
	                    	if (p.getmChineseName().contains(constraint.toString())){
	                    		mList.add(p.getmChineseName());
	                    	}
                    	}else{//查询拼音
                    		if (p.getmPinYinName().contains(constraint.toString())){
                    			mList.add(p.getmChineseName());
	                    	}
                    	}
                    }
                    
                    results.values = mList;
                    results.count = mList.size();
                }
                return results;
            }
            
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            	// Runs on the main thread; swapping in a new list means the row code never sees a
            	// partly built result.
            	mCurSearchList = (List<String>) results.values;
                notifyDataSetChanged();
            }
        }
		
    }
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// isActivityEnd comes from BaseActivity; once it is set, late replies are dropped
			// instead of touching the adapter.
			if(isActivityEnd)
				return;
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				String data = (String)msg.obj;
				handleData(data);
				break;

			}
		}
	};
	
	TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The mode flips at once while filtering runs later on another thread, so search mode
			// shows the previous matches until publishResults.
			if(TextUtils.isEmpty(s.toString())){
				isHistoryShow = true;
			}else{
				isHistoryShow = false;
			}
			mSearchAdapter.getFilter().filter(s);
		}
	};
	
	
}
