/*
 * Plays the parts of one cover full-screen in landscape, fetching their addresses in the
 * background and stepping through them in order. onResume shows the loading spinner, then either
 * resumes the saved part and position or runs PlayerTask, which fills player_list before startPlay
 * picks a URL by type. The prepared, completion, error and previous/next handlers all drive
 * playback through startPlay. pausePlay records the position that resumes and retries reuse. The
 * spinner is shown before each start and dismissed once the video is prepared.
 */
package com.lanretor.video.variety;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.lanretor.video.parse.VqqParse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayerActivity extends BaseActivity {

	private VideoView player;
	private ProgressDialog loading;
	/**
	 * Each map holds one part's addresses under "url_mobile" and "url_pc". This is an instance
	 * field, so a recreated activity refetches the list even though the static part and position
	 * survive.
	 */
	private List<Map<String, String>> player_list = new ArrayList<Map<String, String>>();
	/**
	 * Static, so this and player_part outlive the instance: a player that the system recreates
	 * keeps its part and position, while onCreate resets them for a newly opened episode.
	 */
	private static int player_progress = 0; // 进度
	private static int player_part = 0; // 集数
	private String coverid = null;
	private String channel_id;
	/**
	 * "high" plays url_pc and any other value plays url_mobile; the error dialog can switch it to
	 * "low".
	 */
	private String type = null; // 类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// 屏幕长亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_player);
		Bundle bundle = getIntent().getExtras();
		coverid = bundle.getString("coverid");
		type = bundle.getString("type");
		channel_id = bundle.getString("channel_id");
		// Only a fresh start resets part and position; a restored activity keeps the static
		// values.
		if (savedInstanceState == null) {
			player_part = 0;
			player_progress = 0;
		}
		this.player = (VideoView) this.findViewById(R.id.videoview);
		this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Alpha 0 makes the background fully transparent, so the video frames show once
				// the player is prepared.
				player.setBackgroundColor(Color.argb(0, 0, 255, 0));
				loading.dismiss();
			}
		});
		this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// With three parts, finishing part 2 ends the activity, while finishing part 0 or
				// 1 starts the next part from position 0.
				if (player_part == player_list.size() - 1) {
					Toast.makeText(getApplicationContext(), "全部视频播放完毕，谢谢观看!",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					loading.show();
					player_part += 1;
					startPlay(player_part, 0);
				}
			}
		});
		MediaController mediaController = new MediaController(this);
		// MediaController takes the next listener first and the previous listener second.
		mediaController.setPrevNextListeners(new BtnNext(), new BtnPrev());
		this.player.setMediaController(mediaController);
		this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Pausing first stores the current position, so a retry or a quality switch
				// resumes where playback failed.
				pausePlay();
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						PlayerActivity.this);
				// For "high", the choice offered depends on whether this part has a mobile
				// address. The literal string "null" means it has none, so only an outside player
				// on url_pc is offered; otherwise switching to low quality at the saved position
				// is offered.
				if (type.equals("high")) {
					dialog.setTitle("无法播放视频");
					if (player_list.get(player_part).get("url_mobile")
							.equals("null")) {
						dialog.setMessage("您的设备不支持高清点播，可以选择第三方播放器！或者返回首页。");
						dialog.setPositiveButton("换个播放器",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										String mimeType = "video/*";
										Uri uri = Uri.parse(player_list.get(
												player_part).get("url_pc"));
										intent.setDataAndType(uri, mimeType);
										startActivity(intent);
										finish();
									}
								}).create();
					} else {
						dialog.setMessage("您的设备不支持高清点播，请切换到低清点播！或者返回首页。");
						dialog.setPositiveButton("切换",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										type = "low";
										loading.show();
										startPlay(player_part, player_progress);
									}
								}).create();
					}
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									loading.dismiss();
									finish(); // 关闭Activity
								}
							}).create();
					dialog.show();
				} else {
					dialog.setTitle("无法播放视频");
					dialog.setMessage("可能是网络原因，可以重试或者换个播放器观看！");
					dialog.setPositiveButton("重试",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									loading.show();
									startPlay(player_part, player_progress);
								}
							}).create();
					dialog.setNeutralButton("换个播放器",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									String mimeType = "video/*";
									Uri uri = Uri.parse(player_list.get(
											player_part).get("url_mobile"));
									intent.setDataAndType(uri, mimeType);
									startActivity(intent);
									finish();
								}
							}).create();
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									loading.dismiss();
									finish(); // 关闭Activity
								}
							}).create();
					dialog.show();
				}
				// Returning true marks the error as handled, so VideoView shows no error of its
				// own and the completion listener is not called for this error.
				return true;
			}
		});

		loading = new ProgressDialog(this);
		loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back cancels the spinner, and cancelling finishes the activity; touches outside the
		// spinner are ignored.
		loading.setCancelable(true);
		loading.setCanceledOnTouchOutside(false);
		loading.setMessage("加载资源需要1-30秒钟，请耐心等待。");
		loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loading.show();
		// A positive position with a loaded list means playback was paused here, so it resumes
		// without refetching. Otherwise the addresses are fetched first and playback starts from
		// the static part and position.
		if (player_progress > 0 && player_list.size() > 0) {
			startPlay(player_part, player_progress);
		} else {
			new PlayerTask().execute();
		}
	}

	private class BtnNext implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Next stays within the list and restarts from 0; on the last part it only shows a
			// toast.
			if (player_part + 1 < player_list.size()) {
				player_part += 1;
				loading.show();
				startPlay(player_part, 0);
			} else {
				Toast.makeText(getApplicationContext(), "没有了",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private class BtnPrev implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Previous mirrors next: on part 0 it only shows a toast.
			if (player_part - 1 >= 0) {
				player_part -= 1;
				loading.show();
				startPlay(player_part, 0);
			} else {
				Toast.makeText(getApplicationContext(), "没有了",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		pausePlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loading.dismiss();
	}

	// 视频开始
	private void startPlay(int part, int progress) {
		// An empty list, from a failed or empty fetch, is reported instead of being indexed.
		if (player_list.size() == 0) {
			alert("没有得到播放地址，请检查网络！", true);
		} else {
			String url = player_list.get(part).get("url_mobile");
			if(type.equals("high")){
				url = player_list.get(part).get("url_pc");
			} else if("null".equals(url)){
				alert("该视频只支持高清点播！", true);
				return ;
			}
			player.setVideoURI(Uri.parse(url));
			// Seeking before start makes playback begin at the saved position in milliseconds; 0
			// starts at the beginning.
			player.seekTo(progress);
			player.start();
		}
	}

	// 视频暂停
	private void pausePlay() {
		player.pause();
		player_progress = player.getCurrentPosition();
	}

	// 获取视频地址
	private class PlayerTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// This runs off the main thread. If it throws, player_list keeps its earlier
				// value, so a failed first fetch leaves the list empty and onPostExecute reaches
				// the empty-list alert.
				player_list = VqqParse.url(channel_id, coverid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, which is where the VideoView can be touched.
			startPlay(player_part, player_progress);
		}
	}

	// 退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of closing at once. False is returned for every key,
		// so no key is reported as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder dialog_exit = new AlertDialog.Builder(this);
			dialog_exit.setTitle("确定退出当前窗口吗？");
			dialog_exit.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create();
			dialog_exit.setNegativeButton("取消", null).create();
			dialog_exit.show();
		}
		return false;
	}
}
