/*
 * Shows one channel's month strip and the videos of the chosen month, and hands a chosen video to
 * the player screen. onCreate reads the channel from the intent, wires the action bar, adapters
 * and click listeners, then starts the month task; that task's result sizes the grid and starts
 * the video task for the remembered month index, and month clicks and refresh start the same
 * chain. Both adapters read the monthList and listList fields directly, so the tasks replace those
 * fields and then notify the adapter. The listTask field holds the newest video task so that only
 * its result reaches the screen.
 */
package com.lanretor.video.variety;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.feedback.UMFeedbackService;
import com.lanretor.video.helper.AsyncImageLoader;
import com.lanretor.video.parse.VqqParse;
import com.lanretor.video.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity {

    private ActionBar  actionBar;
    
    //定义月份勾选的位置
    private int gridViewPos = 0;
    
    //定义上次点击的gridView
    private View lastGridView;
    
    //定义月份列表
    private List<Map<String, String>> monthList = new ArrayList<Map<String, String>>();
    
    //定义gridview
    private GridView gridView;
    
    //定义listview
    private ListView listView;

    //定义视频列表
    private List<Map<String, String>> listList = new ArrayList<Map<String, String>>();
    
    //适配器
    private MyGridViewAdapter gridViewAdapter;
    private MyListViewAdapter listViewAdapter;
    
    //频道id
    private String channel_id;
    
    /**
     * Loading, content and error views for the two areas; the handlers switch their visibility to
     * show which stage a fetch is in.
     */
    private LinearLayout   gridview_loading;
    private LinearLayout   listview_loading;
    private LinearLayout   listview_error;
    private RelativeLayout   gridview_main;
    
    //最近一次启动的视频列表任务
    private GetListViewDataTask listTask;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//接收传递参数
		Bundle bundle       =   getIntent().getExtras() ;
		// The starting intent must carry extras with channel_id, which every fetch and the player
		// screen use; channel_name only sets the title.
		channel_id          =   bundle.getString("channel_id");
		String channel_name =   bundle.getString("channel_name");
	
		// 显示广告
        ShowAd();
        		
        //设置二级活动的actionbar
        actionBar =   (ActionBar)findViewById(R.id.actionbar);
        actionBar.setTitle(channel_name);
        // The home action launches the main screen through that activity's own intent factory.
        actionBar.setHomeAction(new ActionBar.IntentAction(this, MainActivity.createIntent(this), R.drawable.ic_title_home_default));
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // 刷新按钮
        actionBar.addAction(new RefreshAction());
        
        // 反馈按钮
        actionBar.addAction(new FeedBackAction());
        
        //实例化适配器
        gridViewAdapter =   new MyGridViewAdapter(this);
        listViewAdapter =   new MyListViewAdapter(this);
        
        //获取gridView控件
        gridView        =   (GridView)findViewById(R.id.gridView);
        listView        =   (ListView)findViewById(R.id.listView);
        
        gridview_loading=   (LinearLayout)findViewById(R.id.gridview_loading);
        listview_loading=   (LinearLayout)findViewById(R.id.listview_loading);
        listview_error  =   (LinearLayout)findViewById(R.id.listview_error);
        gridview_main   =   (RelativeLayout)findViewById(R.id.gridview_main);
        
        //动态加载适配器
        gridView.setAdapter(gridViewAdapter);
        // Adapters are attached before any data arrives; both start empty and fill when their
        // tasks notify them.
        listView.setAdapter(listViewAdapter);
        
        //绑定月份gridview点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            // gridViewPos is kept so that a refresh reloads the videos of the same month index.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
                gridViewPos =   position;
                @SuppressWarnings("unchecked")
                Map<String, String> map     =   (Map<String, String>)parent.getItemAtPosition(position); 
                // The month value is the raw string from the server, passed unchanged into the
                // list request.
                String month    =   map.get("month").toString();
                
                listview_loading.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                listview_error.setVisibility(View.GONE);
                
                // lastGridView holds the highlighted cell, first set by the grid adapter for
                // position 0, so the old highlight is cleared before the clicked cell turns gray.
                if(lastGridView != null){
                    lastGridView.setBackgroundColor(Color.TRANSPARENT);
                }
                v.setBackgroundColor(getResources().getColor(R.color.gray));
                lastGridView    =   v;
                // Earlier tasks are not cancelled, but only the task started last shows its month,
                // so after quick clicks the list matches the highlighted month.
                new GetListViewDataTask(month).execute();
            }  
        });
        
        //绑定列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>)parent.getItemAtPosition(position);
                String coverid  =   map.get("coverid").toString();
                // Tapping a row plays the high quality version, the same as its high button.
                play(coverid, "high");
            }  
        });
        
        //加载月份数据
        new GetGridViewDataTask().execute();
	}
	
	/**
	 * CLEAR_TOP brings an existing instance of this activity in the task to the front, finishing
	 * the activities above it.
	 */
	public static Intent createIntent(Context context) {
        Intent i = new Intent(context, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }
	
	/**
     * Refresh action in the action bar.
     */
    private class RefreshAction implements ActionBar.Action {
        @Override
        public int getDrawable() {
            return R.drawable.ic_refresh;
        }

        @Override
        public void performAction(View view) {
            // Refresh shows both loading views and hides content and error, then reloads the
            // months; their result restarts the video load for gridViewPos.
            gridview_loading.setVisibility(View.VISIBLE);
            gridview_main.setVisibility(View.GONE);
            listview_error.setVisibility(View.GONE);
            listview_loading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            new GetGridViewDataTask().execute();
        }  
    }
    
    /**
     * Feedback action in the action bar.
     */
    private class FeedBackAction implements ActionBar.Action {
        @Override
        public int getDrawable() {
            return R.drawable.ic_compose;
        }

        @Override
        public void performAction(View view) {
            // Opens the feedback screen of the bundled feedback library for this activity.
            UMFeedbackService.openUmengFeedbackSDK(HomeActivity.this);
        }  
    }
	
	/**
     * 获取月列表数据
     */
    private class GetGridViewDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The result string only tells onPostExecute which branch to take: "success" or
            // "error".
            String result = "success" ;
            try {
                // The field reference is replaced on the worker thread, and the grid is told to
                // redraw with it in onPostExecute.
                monthList = VqqParse.month(channel_id);
            } catch (Exception e) {
                result  =   "error";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure the loading views and the grid are hidden and the error view shows; the
            // grid stays hidden until a later refresh succeeds.
            if(result.equals("error")){
                gridview_main.setVisibility(View.GONE);
                listview_loading.setVisibility(View.GONE);
                gridview_loading.setVisibility(View.GONE);
                listview_error.setVisibility(View.VISIBLE);
            }else{
                gridview_loading.setVisibility(View.GONE);
                gridview_main.setVisibility(View.VISIBLE);
                // After the redraw, the grid gets one column per month in a single row, each 100dp
                // wide with no spacing or stretching, so with 6 months it is six columns and six
                // widths wide.
                gridViewAdapter.notifyDataSetChanged();
                //计算月份列表的宽度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        monthList.size()*(dip2px(HomeActivity.this, 100)+0), LinearLayout.LayoutParams.WRAP_CONTENT);
                //使用线性布局参数来设置gridView参数
                gridView.setLayoutParams(params);
                //列宽
                gridView.setColumnWidth(dip2px(HomeActivity.this, 100));
                //水平间距
                gridView.setHorizontalSpacing(0);
                //拉伸模式
                gridView.setStretchMode(GridView.NO_STRETCH);
                //列数为总项数
                gridView.setNumColumns(monthList.size());
                
                //如果有内容则读取列表内容
                if(monthList.size() > 0){
                    // gridViewPos comes from the last click. When the refreshed list no longer
                    // reaches it, the first month loads instead.
                    if(gridViewPos >= monthList.size()){
                        gridViewPos = 0;
                    }
                    // Constructing the task registers it as listTask, so this load supersedes any
                    // video load still running.
                    new GetListViewDataTask(monthList.get(gridViewPos).get("month").toString()).execute();
                }else{
                    // With no months there is nothing to list: the loading view goes and the list
                    // stays hidden.
                    listview_loading.setVisibility(View.GONE);
                }
                super.onPostExecute(result);
            }
        }
    }

    /**
     * 获取对应月份下的所有视频
     */
    private class GetListViewDataTask extends AsyncTask<Void, Void, String> {
        
        private String _month;
        private List<Map<String, String>> _list;

        public GetListViewDataTask(String month){
            _month  =  month;
            // Registered on construction, which happens on the UI thread at every call site, so
            // the newest constructed task is the one onPostExecute lets through.
            listTask    =   this;
        }
       
        @Override
        protected String doInBackground(Void... params) {
            try {
                // The videos are kept in the task and swapped into listList on the UI thread in
                // onPostExecute, right before the adapter is notified. A failure returns "error".
                _list =  VqqParse.list(channel_id , _month);
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
            // null means success; onPostExecute tests with "error".equals(result), so a null
            // result takes the success path.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A task that a later click or refresh replaced shows nothing.
            if(listTask != this){
                return;
            }
            // On failure only the error view shows, not the videos of the month shown before.
            if("error".equals(result)){
                listview_loading.setVisibility(View.GONE);
                listview_error.setVisibility(View.VISIBLE);
                return;
            }
            // Replacing the field rather than filling the old list lets the adapter read the new
            // videos as soon as it is notified.
            listList    =   _list;
            listViewAdapter.notifyDataSetChanged();
            listview_loading.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
	
	/**
     * 月gridview适配器
     */
    private class MyGridViewAdapter extends BaseAdapter {

        private Context _context;
        /**
         * flag makes the default highlight of position 0 happen once per adapter, so later
         * redraws, including after a refresh, leave the highlight to clicks.
         */
        private Boolean flag = false;

        public MyGridViewAdapter (Context context) {
            _context = context;
        }

        @Override
        public int getCount() {
            return monthList.size();
        }

        @Override
        public Object getItem(int position) {
            return monthList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(
                        R.layout.gridview_item, null);
            }
            
            //默认让选中
            if(position == 0 && flag == false){
                // Recording the view lets the first month click clear this default highlight.
                lastGridView    =   convertView;
                convertView.setBackgroundColor(getResources().getColor(R.color.gray));
                flag            =   true;
            }
            
            //显示内容
            TextView    month      =   (TextView)convertView.findViewById(R.id.month);
            TextView   month_str   =   (TextView)convertView.findViewById(R.id.month_str);
            
            // month and month_str come straight from the map keys filled by the month parser.
            month.setText(monthList.get(position).get("month").toString());
            month_str.setText(monthList.get(position).get("month_str").toString());
            return convertView;
        }
    }
    
    /**
     * 月列表listview适配器
     */
    private class MyListViewAdapter extends BaseAdapter {

        private Context _context;
        /**
         * One loader per adapter, shared by all rows.
         */
        private AsyncImageLoader asyncImageLoader;
        

        public MyListViewAdapter (Context context) {
            _context = context;
            asyncImageLoader = new AsyncImageLoader();
        }

        @Override
        public int getCount() {
            // Counts the current listList, so the count follows whichever list the latest video
            // task installed.
            return listList.size();
        }

        @Override
        public Object getItem(int position) {
            return listList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is refilled below, including its listeners, tag and image, so nothing
            // of its earlier video stays.
            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(
                        R.layout.listview_item, null);
            }
            
            //定义视图
            TextView               v_date           =   (TextView)convertView.findViewById(R.id.v_date);
            TextView               v_sectitle       =   (TextView)convertView.findViewById(R.id.v_sectitle);
            TextView               v_actor          =   (TextView)convertView.findViewById(R.id.v_actor);
            TextView               v_coverid        =   (TextView)convertView.findViewById(R.id.v_coverid);
            TextView               player_high      =   (TextView)convertView.findViewById(R.id.v_play_high);
            TextView               player_low       =   (TextView)convertView.findViewById(R.id.v_play_low);
            ImageView               v_image         =   (ImageView)convertView.findViewById(R.id.v_image);
            
            //图片
            String img_url  =   listList.get(position).get("image").toString();
            // The tag ties the view to its URL; when a download finishes the callback looks the
            // view up by that URL, so a row recycled for another image is skipped.
            v_image.setTag(img_url);
            Drawable dr     =   asyncImageLoader.loadDrawable(img_url, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
                    if (imageViewByTag != null) {
                        imageViewByTag.setImageDrawable(imageDrawable);
                    }
                }
            });
            // A null return means the image is not ready yet: the placeholder shows until the
            // callback sets it.
            if(dr == null){
                v_image.setImageResource(R.drawable.movie_prev_poster);
            }else{
                v_image.setImageDrawable(dr);
            }
            
            //视频id
            final String coverid  =   listList.get(position).get("coverid").toString();
            
            //填充内容
            v_sectitle.setText(listList.get(position).get("sectitle").toString());
            v_date.setText("日期："+listList.get(position).get("date").toString());
            v_actor.setText("嘉宾："+listList.get(position).get("actor").toString());
            v_coverid.setText(coverid);
            
            //绑定高清播放事件
            player_high.setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {  
                    play(coverid, "high");
                }  
            });
            
            //绑定普通播放事件
            player_low.setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {  
                    play(coverid, "low");
                }  
            });
            return convertView;
        }
    }
    
    /**
     * 播放页面跳转
     * @param coverid
     * @param type
     */
    private void play(String coverid, String type){
        // The player gets the video's coverid, this screen's channel_id and the quality type, high
        // or low, as extras.
        Intent intent       = new Intent(HomeActivity.this, PlayerActivity.class);
        Bundle bundle   =   new Bundle();
        bundle.putString("coverid", coverid);
        bundle.putString("channel_id", channel_id);
        bundle.putString("type", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
