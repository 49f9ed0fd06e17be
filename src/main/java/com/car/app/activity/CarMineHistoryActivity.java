/*
 * Shows the user's browsing history as a pull-to-refresh list. Each time the screen resumes or is
 * pulled, a worker thread reads every stored record from the local database. It then posts a
 * message to a main-thread Handler, which stops the refresh indicator and hands the list to the
 * adapter. The adapter binds each JSONObject to a row with name, description, price, up to three
 * tip badges and a thumbnail loaded through Universal Image Loader. Tapping a row's content area
 * opens the car detail screen for that record's id, and the recommendation view's more button
 * opens the recommendation list.
 */
package com.car.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.talvano.app.tool.UtilLog;
import com.car.app.data.CarTip;
import com.car.app.data.db.MyDatabaseFunction;
import com.car.app.listener.RecommentViewListener;
import com.car.app.view.RecommentListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.refresh.api.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import com.talvano.app.base.Constants;

/**
  * 浏览历史页面
 */
public class CarMineHistoryActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView xlv_history_listview;
    private RecommentListView rlv_recomment_view;
    /**
     * Replaced as a whole by the worker thread in getDataRequest, never appended to, and then
     * handed by reference to the adapter on the main thread.
     */
    private List<JSONObject> mListData= new ArrayList<JSONObject>();
    /**
     * Only onRefresh and onLoadMore change this value; the database call in getDataRequest is made
     * without it.
     */
    private int mCurrentPage=0;
    private int mMaxIem=10;
    private int mTotalItem=0;

    private ViewAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there reads from it;
        // loading the records is left to onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_activity_mine_history);
        initData();
        initView();
    }


    /**
     *初始化数据
     */
    private void initData()
    {


    }


    /**
     * 初始化控件
     */
    private void initView() {

        ((TextView) findViewById(R.id.title_text)).setText("浏览历史");

        FrameLayout back_frame_btn=(FrameLayout)findViewById(R.id.back_frame_btn);
        back_frame_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        // The adapter is attached before any data arrives, so the list starts empty until the
        // first handler message.
        xlv_history_listview=(XListView)findViewById(R.id.xlv_history_listview);
        mAdapter=new ViewAdapter(this);
        xlv_history_listview.setAdapter(mAdapter);
        xlv_history_listview.setPullLoadEnable(false);
        // Routes the list's onRefresh and onLoadMore callbacks to this activity.
        xlv_history_listview.setXListViewListener(this);
        xlv_history_listview.setOnItemClickListener(itemClickListener);
        
        rlv_recomment_view=(RecommentListView)findViewById(R.id.rlv_recomment_view);
        rlv_recomment_view.setmRecommentViewListener(mRecommentViewListener);


        // The empty-list placeholder starts hidden.
        View include_no_list_view=findViewById(R.id.include_no_list_view);
        include_no_list_view.setVisibility(View.GONE);
        //返回列表按钮
        Button bt_no_list_top_view=(Button)include_no_list_view.findViewById(R.id.bt_no_list_top_view);
        bt_no_list_top_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

    			// Switches the main screen to tab index 1 through its static instance before
    			// closing, so CarMainActivity must already exist or this call throws.
    			CarMainActivity.mPublicCarMainActivity.onTabChangeTo(1);
                finish();
            }
        });
    }

    /**
     * 推荐按钮动作
     */
    private void runRecomment()
    {
        // Reached only through mRecommentViewListener when the recommendation view's more button
        // is pressed.
        Intent intent = new Intent();
        intent.setClass(CarMineHistoryActivity.this, CarMineRecommentListActivity.class);
        startActivity(intent);
    }

    /**
     * Ends both the refresh and the load-more indicators and stamps the header with the current
     * time as yyyy-MM-dd HH:mm:ss; it runs only from the main-thread handler.
     */
    private void onLoad() {
        xlv_history_listview.stopRefresh();
        xlv_history_listview.stopLoadMore();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        xlv_history_listview.setRefreshTime(sdf.format(new Date()));
    }

    /**
     * 请求数据
     */
    private void getDataRequest()
    {
    	// The database read runs off the main thread; this thread touches no views and only sends
    	// a message back.
    	new Thread(){
        	public void run() {
        		try{
        			UtilLog.v("db_start");    		
        			// If the query throws, mListData keeps its previous list and the message below
        			// is still sent, so the adapter shows the old records again.
        			mListData = MyDatabaseFunction.shareMyDatabaseFunction().queryAll();
        		}catch(Exception e)
        		{
        			e.printStackTrace();
        		}
    			UtilLog.v("db_end");
    			// The same success message is sent whether or not the query worked.
    			Message msg=Message.obtain();
    			msg.what=GET_DATA_SUCCESS;
    			mHandler.sendMessage(msg);
        	}
        }.start();
    }
    
    private final int GET_DATA_SUCCESS = 1;
	private final int GET_DATA_FAIL = 2;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views; isActivityEnd drops messages that arrive after the screen has ended.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (!isActivityEnd) {
                switch (msg.what) {

                    case GET_DATA_SUCCESS:
                    	
                    	hiddenLoadingDialog();
                        onLoad();
                        // The adapter receives the activity's own list object, not a copy.
                        mAdapter.setmListData(mListData);
                        
                        break;

                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on every resume means returning from a detail screen shows the updated
        // history.
        getDataRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    class ViewAdapter extends BaseAdapter
    {
        /**
         * One listener instance is passed with every displayImage call from this adapter.
         */
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private Context mContext;
        private LayoutInflater inflater;
        /**
         * A separate field from the activity's list of the same name; setmListData replaces it.
         */
        private List<JSONObject> mListData= new ArrayList<JSONObject>();
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        private DisplayImageOptions optionsLargeList=null;
        private DisplayImageOptions optionsList=null;
        public List<JSONObject> getmListData() {
            return mListData;
        }

        /**
         * notifyDataSetChanged must run on the main thread, which holds because only the handler
         * calls this.
         */
        public synchronized void setmListData(List<JSONObject> mListData) {
            this.mListData = mListData;
            notifyDataSetChanged();

        }

        public ViewAdapter(Context context)
        {
        	super();
            this.mContext = context;
            inflater = LayoutInflater.from(mContext);
            // Thumbnails show car_list_bg while loading, for an empty URI and on failure, are
            // cached in memory and on disk, and are scaled EXACTLY.
            optionsList=new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.car_list_bg)
                    .showImageForEmptyUri(R.drawable.car_list_bg)
                    .showImageOnFail(R.drawable.car_list_bg)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();


        }

        @Override
        public int getCount() {

            // A null or empty list both give a count of zero.
            return mListData!=null && mListData.size()>0?mListData.size():0;
        }


        @Override
        public Object getItem(int arg0) {

            // Rows carry their record in the content view's tag, and the click handler reads it
            // from there instead of from getItem.
            return null;
        }


        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @ SuppressWarnings("deprecation")
		@Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated and its views found once; a recycled row gets its ViewHolder
            // back from the tag.
            if (convertView == null) {
                convertView=inflater.inflate(R.layout.car_layout_history_item, parent,false);
                viewHolder=new ViewHolder();
                viewHolder.iv_image_view=(ImageView)convertView.findViewById(R.id.iv_image_view);
                viewHolder.tv_car_type_name_view=(TextView)convertView.findViewById(R.id.tv_car_type_name_view);
                viewHolder.tv_car_year_dis_view=(TextView)convertView.findViewById(R.id.tv_car_year_dis_view);
                viewHolder.tv_car_money_view=(TextView)convertView.findViewById(R.id.tv_car_money_view);
                viewHolder.tv_tips_box=(LinearLayout)convertView.findViewById(R.id.tips_box);
                viewHolder.ll_content_view=(LinearLayout)convertView.findViewById(R.id.ll_content_view);
                // Attached once per inflated row, yet it reads the record from the tag each bind
                // sets, so a recycled row opens the car it currently shows; a missing id is
                // swallowed and nothing opens.
                viewHolder.ll_content_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject object=(JSONObject)view.getTag();
                        try {
                            Intent intent = new Intent(mContext,CarDetailActivity.class);
                            intent.putExtra("carId",object.getString("id"));
                            mContext.startActivity(intent);
                        }catch (Exception e)
                        {

                        }
                    }
                });
                convertView.setTag(viewHolder);

            }else {
                viewHolder=(ViewHolder)convertView.getTag();
            }
            // Any exception while binding stops that row's binding silently, leaving the remaining
            // views as the last binding set them.
            try{
                JSONObject object=mListData.get(position);
                viewHolder.ll_content_view.setTag(object);
                // A missing field shows as blank, so a recycled row keeps nothing of another car.
                viewHolder.tv_car_type_name_view.setText(object.optString("na"));
                viewHolder.tv_car_year_dis_view.setText(object.optString("ds"));
                viewHolder.tv_car_money_view.setText("¥" + object.optString("cp") + "万");
                // Badges from the row's previous binding are cleared before new ones are added.
                viewHolder.tv_tips_box.removeAllViews();
                List<CarTip> tips=new ArrayList<CarTip>();
                // Each flag field counts only when it equals the string "1", and badges are
                // collected in this fixed order.
                if("1".equals(object.optString("cw")))
                {
                    tips.add(new CarTip("急售",R.drawable.corner_cw_bg));
                }
                if("1".equals(object.optString("cn")))
                {
                    tips.add(new CarTip("准新车",R.drawable.corner_cn_bg));
                }
                if("1".equals(object.optString("cf")))
                {
                    tips.add(new CarTip("寄售",R.drawable.corner_cf_bg));
                }
                if("1".equals(object.optString("ct")))
                {
                    tips.add(new CarTip("今日超值",R.drawable.corner_ct_bg));
                }
                // An empty or non-numeric cp makes Float.valueOf throw, and the tip is left out.
                // For example, cp "3.5" adds the 练手车 tip.
                try{
                    if(Float.valueOf(object.optString("cp"))<5)
                    {
                        tips.add(new CarTip("练手车",R.drawable.corner_pr_bg));
                    }
                }catch(Exception e){}
                // Every badge is 50 pixels tall, wraps its text width and has 10-pixel margins on
                // all sides.
                LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,50
                );
                param.leftMargin=10;
                param.topMargin=10;
                param.rightMargin=10;
                param.bottomMargin=10;
                // At most three badges are shown; with all four flags set and cp "3.5", five
                // candidates exist and only 急售, 准新车 and 寄售 appear.
                for (int j=0;j<Math.min(3,tips.size());j++)
                {
                    CarTip carTip=tips.get(j);
                    TextView tip=new TextView(mContext);

                    tip.setText(carTip.content);
                    tip.setTextColor(mContext.getResources().getColor(R.color.white));
                    tip.setGravity(Gravity.CENTER);
                    tip.setTextSize(12);
                    tip.setBackgroundResource(carTip.bgResource);
                    viewHolder.tv_tips_box.addView(tip, param);

                }
                // Only the first comma-separated entry is used: imgs "a,b" gives the path
                // CAR_BASE_HTTP + "/public/uploads/img/a_cn.png", and an empty imgs still gives
                // one empty entry and a path ending in "/_cn.png".
                String[] imageArray =object.optString("imgs").split(",");
                if (imageArray != null && imageArray.length > 0) {
                    for (int m = 0; m < imageArray.length; m++) {

                        imageArray[m].replace(",", "");

                    }
                }
                String filepath = Constants.CAR_BASE_HTTP + "/public/uploads/img/" + imageArray[0] + "_cn.png";
                // Loading is asynchronous; the ImageView shows the stub until the image arrives.
                imageLoader.displayImage(filepath, viewHolder.iv_image_view, optionsList, animateFirstListener);


            }catch (Exception e)
            {
            }
            return convertView;
        }

        class ViewHolder
        {
            public ImageView iv_image_view;
            public TextView tv_car_type_name_view;
            public TextView tv_car_year_dis_view;
            public TextView tv_car_money_view;
            public LinearLayout tv_tips_box=null;
            public TextView tv_contact_time;
            public LinearLayout ll_content_view;

        }
    }


    /**
     * 推荐页面事件
     */
    private RecommentViewListener mRecommentViewListener=new RecommentViewListener() {
        @Override
        public void onMoreBtnAction() {
            runRecomment();
        }
    };

    /**
     * 列表下拉
     */
    public void onRefresh() {

        // Resets the page counter before reloading the full history.
        mCurrentPage=0;
        getDataRequest();
    }

    public void onLoadMore() {
        // Advances the page counter and reloads through the same getDataRequest path as a refresh.
        mCurrentPage++;
        getDataRequest();

    }
    /**
     * LIST TOUCH事件
     */

    private AdapterView.OnItemClickListener itemClickListener= new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {



        }
    };

    /**
     * Records each image URI the first time it loads successfully, in a static synchronized list
     * shared by every instance and by the loader's threads.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


            if (loadedImage != null) {
                // A null bitmap records nothing, and a URI already present is not added a second
                // time.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
