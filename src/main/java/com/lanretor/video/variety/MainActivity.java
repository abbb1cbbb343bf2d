/*
 * Shows a horizontal grid of channels and, under it, a paged list of sub-channels for the selected
 * channel, both fetched with VqqParse on AsyncTasks. GetGridViewDataTask replaces channelList and
 * then starts GetListViewDataTask for the channel at gridViewPos. A grid click resets page and
 * listList and loads page 0; a footer click increments page and appends the next page. Each list
 * task keeps the listList it started with and drops its result if that list has since been
 * replaced, so late pages from an earlier channel are ignored. A list row opens HomeActivity, and
 * its image is read from a file under external storage or loaded by AsyncImageLoader and then
 * saved there.
 */
package com.lanretor.video.variety;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.feedback.UMFeedbackService;
import com.lanretor.video.helper.AsyncImageLoader;
import com.lanretor.video.parse.VqqParse;
import com.lanretor.video.widget.ActionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
	private ActionBar actionBar;
	private GridView gridView;
	private ListView listView;
	private LinearLayout gridview_loading;
	private RelativeLayout gridview_main;
	private LinearLayout listview_error;
	private LinearLayout listview_loading;
	private MyGridViewAdapter gridViewAdapter;
	private MyListViewAdapter listViewAdapter;
	/**
	 * The grid cell currently painted gray; the next grid click resets it to transparent before
	 * highlighting the new cell.
	 */
	private View lastGridView;
	/**
	 * Index into channelList of the selected channel, used by the footer click and by the list
	 * reload after a refresh.
	 */
	private int gridViewPos = 0;
	/**
	 * Each map is read for "id" and "name"; GetGridViewDataTask replaces the whole list rather
	 * than editing it.
	 */
	private List<Map<String, String>> channelList = new ArrayList<Map<String, String>>();
	/**
	 * Each map is read for "channel_id", "channel_name" and "channel_image"; a grid click and a
	 * refresh swap in a new list, and list tasks compare references against it.
	 */
	private List<Map<String, String>> listList = new ArrayList<Map<String, String>>();
	/**
	 * Last requested page, 0 for a channel's first page; raised before a footer request and
	 * lowered again when that request fails.
	 */
	private int page = 0;
	/**
	 * The "load more" row, removed once the list holds more than 100 items.
	 */
	private View footerView;
	private ProgressBar l_pbar;
	private TextView l_loading_text;
	private TextView l_normal_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.ShowAd();

		actionBar = (ActionBar) findViewById(R.id.actionbar);

		// The home action uses createIntent, so it returns to this activity instead of stacking a
		// new copy.
		actionBar.setHomeAction(new ActionBar.IntentAction(this, createIntent(this),
				R.drawable.ic_title_home_tv));

		actionBar.setTitle(getText(R.string.app_name));

		actionBar.addAction(new RefreshAction());
		actionBar.addAction(new FeedBackAction());

		gridViewAdapter = new MyGridViewAdapter(this);
		listViewAdapter = new MyListViewAdapter(this);

		gridView = (GridView) findViewById(R.id.gridView);
		listView = (ListView) findViewById(R.id.listView);
		gridview_loading = (LinearLayout) findViewById(R.id.gridview_loading);
		listview_loading = (LinearLayout) findViewById(R.id.listview_loading);
		listview_error = (LinearLayout) findViewById(R.id.listview_error);
		gridview_main = (RelativeLayout) findViewById(R.id.gridview_main);

		footerView = View.inflate(this, R.layout.listitem_loading_bar, null);
		l_pbar = (ProgressBar) footerView.findViewById(R.id.l_pbar);
		l_loading_text = (TextView) footerView
				.findViewById(R.id.l_loading_text);
		l_normal_text = (TextView) footerView.findViewById(R.id.l_normal_text);

		// 在ListView中 addFooterView() 加在下面 setAdapter()代码上面,否则会报 addFooterView
		// can be called only before this ListView adapter is set
		listView.addFooterView(footerView, null, true);

		gridView.setAdapter(gridViewAdapter);
		listView.setAdapter(listViewAdapter);

		// 点击底部加载下一页
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首先处理点击后的事件，点击后显示正在加载，让加载按钮不可见。
				l_pbar.setVisibility(View.VISIBLE);
				l_loading_text.setVisibility(View.VISIBLE);
				l_normal_text.setVisibility(View.GONE);
				// 处理加载的事情。
				page++;
				// The channel comes from the current grid selection. page was already advanced, so a
				// first footer click after page 0 requests page "1".
				String channel = channelList.get(gridViewPos).get("id").toString();
				new GetListViewDataTask(channel, String.valueOf(page)).execute();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gridViewPos = position;
				// The clicked item is channelList.get(position), so this is the same id the footer
				// later reads through gridViewPos.
				String channel = ((Map<String, String>) parent
						.getItemAtPosition(position)).get("id").toString();
				listview_loading.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				if (lastGridView != null) {
					lastGridView.setBackgroundColor(Color.TRANSPARENT);
				}
				view.setBackgroundColor(getResources().getColor(R.color.gray));
				lastGridView = view;

				// Resetting page and list here makes the footer's next click continue from page 1
				// of the newly chosen channel.
				page = 0;
				listList = new ArrayList<Map<String, String>>();

				new GetListViewDataTask(channel, String.valueOf(page)).execute();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row's map supplies the channel id and name passed to HomeActivity as
				// extras.
				Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
				
				String channel_id = map.get("channel_id").toString();
				String channel_name = map.get("channel_name").toString();
				Intent intent = new Intent(MainActivity.this, HomeActivity.class);
				Bundle extras = new Bundle();
				extras.putString("channel_id", channel_id);
				extras.putString("channel_name", channel_name);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});

		// 执行异步任务获取Json
		new GetGridViewDataTask().execute();
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the task
	 * and brings it forward.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	// 设置手机键按键事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit dialog; every key returns false and the superclass handler
		// is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return false;
	}

	/**
	 * 退出程序
	 * */
	protected void exit() {
		// 退出程序
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		// With setCancelable(false) only the buttons close the dialog; confirming finishes the
		// activity and then ends the process with System.exit(0), and the negative button has no
		// listener, so it only dismisses.
		builder.setMessage("是否退出程序")
				.setCancelable(false)
				.setTitle("退出程序")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MainActivity.this.finish();
								System.exit(0);
							}
						}).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private class MyGridViewAdapter extends BaseAdapter {
		private Context _context;
		/**
		 * Set once position 0 has been highlighted the first time.
		 */
		private Boolean flag = false;

		public MyGridViewAdapter(Context c) {
			super();
			_context = c;
		}

		@Override
		public int getCount() {
			return channelList.size();
		}

		@Override
		public Object getItem(int position) {
			return channelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(
						R.layout.channel_item, null);
			}

			// The flag limits this to the first time position 0 is bound. That highlights the
			// first channel and records it in lastGridView so the first click can clear it. Later
			// rebinds never re-highlight it.
			if (position == 0 && !flag) {
				lastGridView = convertView;
				convertView.setBackgroundColor(getResources().getColor(R.color.gray));
				flag = true;
			}

			TextView id = (TextView) convertView.findViewById(R.id.id);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			id.setText(channelList.get(position).get("id").toString());
			name.setText(channelList.get(position).get("name").toString());

			return convertView;
		}
	}

	// listView
	private class MyListViewAdapter extends BaseAdapter {
		private Context _context;
		private AsyncImageLoader asyncImageLoader;

		// 这个构造函数被调用的时候传进来一个Context 参数
		public MyListViewAdapter(Context context) {
			_context = context;
			// 调用我们先前定义的加载图片的类
			asyncImageLoader = new AsyncImageLoader();
		}

		// 这个函数是用来得到列表中item的个数
		@Override
		public int getCount() {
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

		// 返回每一项的View，convertView为空时新建
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(
						R.layout.sub_channel_item, null);
			}
			TextView channel_name = (TextView) convertView
					.findViewById(R.id.channel_name);
			TextView channel_id = (TextView) convertView
					.findViewById(R.id.channel_id);
			channel_name.setText(listList.get(position).get("channel_name")
					.toString());
			channel_id.setText(listList.get(position).get("channel_id")
					.toString());
			channel_name.getBackground().setAlpha(150);
			channel_name.invalidate();
			ImageView channel_image = (ImageView) convertView
					.findViewById(R.id.channel_image);
			String img_url = listList.get(position).get("channel_image")
					.toString();
			// The URL is the tag so the loader callback can find the row still showing this URL; a
			// recycled row now tagged with another URL is not matched.
			channel_image.setTag(img_url);

			// The file name is the text after the last "=", for example "a?x=1&id=abc" gives
			// "abc"; split drops trailing empty parts, so "p?id=" gives "p?id".
			String[] temp_path = img_url.split("=");
			String icon_name = temp_path[temp_path.length - 1];
			String icon_sd_name = "/.LanreTor/variety/channel/" + icon_name;
			File icon_sd_file = new File(
					Environment.getExternalStorageDirectory(), icon_sd_name);

			// A file saved by an earlier load is decoded directly and no network load is started.
			if (icon_sd_file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(icon_sd_file
						.toString());
				channel_image.setImageBitmap(bitmap);
			} else {
				// A non-null return is shown at once; a null return leaves the placeholder
				// R.drawable.channel until the callback sets the image.
				Drawable cachedImage = asyncImageLoader.loadDrawable(img_url,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String pic_url) {

								if (imageDrawable != null) {
									ImageView imageViewByTag = (ImageView) listView
											.findViewWithTag(pic_url);
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageDrawable(imageDrawable);
									}

									// The callback derives the same file name as getView, so the
									// next binding of this URL finds the saved file.
									if (!pic_url.equals("")) {
										String[] temp_path = pic_url.split("=");
										String icon_name = temp_path[temp_path.length - 1];
										Bitmap icon_draw = drawableToBitmap(imageDrawable);
										try {
											saveBitmap(icon_draw, icon_name);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						});

				if (cachedImage == null) {
					channel_image.setImageResource(R.drawable.channel);
				} else {
					channel_image.setImageDrawable(cachedImage);
				}
			}

			return convertView;
		}
	}

	/**
	 * Renders a drawable at its intrinsic size into a new bitmap, with alpha (ARGB_8888) unless
	 * the drawable reports itself opaque, in which case RGB_565 is used; createBitmap needs a
	 * positive width and height.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		// 取drawable的长宽
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		// 取drawable的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立对应的bitmap
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);

		// 建立对应的bitmap的画布
		Canvas canvas = new Canvas(bitmap);

		// The bounds must cover the whole bitmap, or draw would paint only the drawable's previous
		// bounds.
		drawable.setBounds(0, 0, width, height);
		// 把drawable内容画到画布中
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * Copies the bitmap and writes it as JPEG at quality 100 into the same folder getView checks;
	 * a JPEG keeps no alpha, and any IOException reaches the caller, which logs it.
	 */
	public void saveBitmap(Bitmap bm, String bitName) throws IOException {
		Bitmap thumbnail = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
				bm.getHeight());
		File dir = new File(Environment.getExternalStorageDirectory(),
				"/.LanreTor/variety/channel");
		if (!dir.exists()) {
			// Creates every missing folder on the path, including the leading hidden ".LanreTor"
			// folder.
			dir.mkdirs();
		}

		// The path is built from the folder's string form plus the name taken from the image URL.
		File f = new File(dir + "/" + bitName);
		f.createNewFile();
		FileOutputStream fOut = new FileOutputStream(f);
		thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

		fOut.flush();
		fOut.close();
	}

	private class FeedBackAction implements ActionBar.Action {
		@Override
		public int getDrawable() {
			return R.drawable.ic_compose;
		}

		@Override
		public void performAction(View view) {

			UMFeedbackService.openUmengFeedbackSDK(MainActivity.this);
		}
	}

	private class RefreshAction implements ActionBar.Action {
		@Override
		public int getDrawable() {
			return R.drawable.ic_refresh;
		}

		@Override
		public void performAction(View view) {

			// Both the grid and the list show their loading views until the tasks finish.
			gridview_loading.setVisibility(View.VISIBLE);
			gridview_main.setVisibility(View.GONE);
			listview_error.setVisibility(View.GONE);
			listview_loading.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			// Reloads the channels, and on success the list of the current selection is loaded
			// again from page 0 after it, as a click on the channel does.
			page = 0;
			listList = new ArrayList<Map<String, String>>();
			new GetGridViewDataTask().execute();
		}
	}

	// gridView
	private class GetGridViewDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result;
			try {
				// channelList is replaced here on the background thread; the adapter is told in
				// onPostExecute.
				channelList = VqqParse.channel();
				result = "success";
			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
			}
			return result;
		}

		// 此函数是在doInBackground函数运行结束后执行
		@Override
		protected void onPostExecute(String result) {
			// On failure the grid and both loading views are hidden and the error view is shown;
			// the list view keeps its current visibility.
			if (result.equals("error")) {
				gridview_main.setVisibility(View.GONE);
				listview_loading.setVisibility(View.GONE);
				gridview_loading.setVisibility(View.GONE);
				listview_error.setVisibility(View.VISIBLE);
			} else {
				gridview_loading.setVisibility(View.GONE);
				gridview_main.setVisibility(View.VISIBLE);

				gridViewAdapter.notifyDataSetChanged();

				// 此处动态设置GridView宽度为变量的宽度
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						channelList.size()
								* (dip2px(MainActivity.this, 100) + 0),
						LinearLayout.LayoutParams.WRAP_CONTENT // 高度设置为内容的高度
						);
				gridView.setLayoutParams(params); // 将设置好的params设置到gridView中

				gridView.setColumnWidth(dip2px(MainActivity.this, 100));
				gridView.setHorizontalSpacing(0);
				gridView.setStretchMode(GridView.NO_STRETCH);
				gridView.setNumColumns(channelList.size());

				// With no channels there is nothing to select and the list's loading view goes.
				// Otherwise gridViewPos keeps the channel that was selected before a refresh, or goes
				// back to the first one when the refreshed list no longer reaches it.
				if (channelList.size() > 0) {
					if (gridViewPos >= channelList.size()) {
						gridViewPos = 0;
					}
					new GetListViewDataTask(channelList.get(gridViewPos).get("id").toString(),
							String.valueOf(page)).execute();
				} else {
					listview_loading.setVisibility(View.GONE);
				}

				super.onPostExecute(result);
			}
		}
	}

	// listView
	private class GetListViewDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Channel id and page number are passed to VqqParse.sub_channel as given.
		 */
		private String _channel;
		private String _page;
		// The list shown when the task starts. The grid click and refresh swap in a fresh one.
		private List<Map<String, String>> _list = listList;
		/**
		 * Rows fetched in the background, appended on the UI thread.
		 */
		private List<Map<String, String>> _result;

		public GetListViewDataTask(String channel, String page) {
			_channel = channel;
			_page = page;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The page is fetched into a new list, and onPostExecute appends it to the list
				// shown on the UI thread, so the adapter's list never changes off that thread.
				_result = VqqParse.sub_channel(_channel, _page, new ArrayList<Map<String, String>>());
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}
			// A null result means success; onPostExecute only checks for "error".
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A page for a channel that another click or a refresh has replaced is dropped.
			if (_list != listList) {
				return;
			}
			// A failed page is not counted, so the footer asks for it again.
			if ("error".equals(result)) {
				// After a grid click page is 0, so a failure leaves it at -1 and the next footer
				// click raises it back to 0, retrying the first page.
				page--;
				Toast.makeText(MainActivity.this, "加载失败，请检查网络！", Toast.LENGTH_SHORT).show();
			} else {
				listList.addAll(_result);
			}
			// The adapter is notified and the list shown on both success and failure, so the
			// loading view never stays up.
			listViewAdapter.notifyDataSetChanged();
			listview_loading.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			// 超过100条时移除加载更多
			if (listList.size() > 100) {
				listView.removeFooterView(footerView);
			} else {
				// Resets the footer to its idle "load more" state after the progress state set by
				// the footer click.
				footerView.findViewById(R.id.l_pbar).setVisibility(View.GONE);
				footerView.findViewById(R.id.l_loading_text).setVisibility(
						View.GONE);
				footerView.findViewById(R.id.l_normal_text).setVisibility(
						View.VISIBLE);
			}

			// The first page of a channel, or a retry that leaves page at 0, scrolls the list back
			// to the top.
			if (page == 0) {
				listView.setSelection(0);
			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each menu item is handled here and the call still goes on to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Opens XadActivity.
		case R.id.mainMenuXad:
			startActivity(new Intent(MainActivity.this, XadActivity.class));
			break;
		// Same Umeng feedback screen as the action bar button.
		case R.id.mainMenuFeedback:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case R.id.mainMenuAbout:
			startActivity(new Intent(MainActivity.this, AboutActivity.class));
			break;
		// Uses the same confirmation dialog as the back key.
		case R.id.mainMenuExit:
			exit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
