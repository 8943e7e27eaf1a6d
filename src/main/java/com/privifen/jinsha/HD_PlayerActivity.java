/*
 * Plays one audio file chosen through a serialized Player extra, with a seek bar, elapsed and
 * total time labels, a play/pause button and an optional HTML page in a WebView. init fills the
 * view fields and builds the audio path, so it has to run before onCreate wires the listeners.
 * onCreate then prepares a MediaPlayer on that path. The prepared callback starts playback and a
 * handler loop that refreshes the bar every 500 ms until onDestroy removes it. is_prepared and
 * is_pause are shared by the callbacks, and HD_PublicClass.Is_playing stays true from init until
 * onDestroy.
 */
package com.privifen.jinsha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.privifen.entity.Player;
import com.privifen.publics.HD_PublicClass;

import java.io.File;
import java.io.IOException;

//声音文件播放界面
public class HD_PlayerActivity extends Activity {
	private TextView tv_title,tv_current,tv_total;
	private ImageButton but_back;
	private SeekBar bar;
	private ImageView imageView;
	private WebView webView;
	private MediaPlayer play=null;
	private boolean is_pause=false;//播放是否已被人为暂停
	private int SCREEN_W;//屏幕宽度
	private Intent intent;
	private Player player=null;// 将要被播放的对象
	private String path;
	private static final int TIME = 1;
	private boolean is_prepared = false;// 音频可以播放
	
	/**
	 * Bar progress and getCurrentPosition are both in milliseconds. Each TIME message queues the
	 * next one, so the loop keeps running until onDestroy removes it. For example, 125300 ms gives
	 * c=125, m=2, s=5 and "02:05". Hours are dropped by the % 60, so 3725 s also shows "02:05".
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME:
				int c = play.getCurrentPosition();
				bar.setProgress(c);
				c/=1000;
				int m = (c / 60) % 60;
				int s=c % 60;
				tv_current.setText(String.format("%02d:%02d", m,s));
				sendEmptyMessageDelayed(TIME, 500);
				break;

			default:
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_playeractivity);
		
		init();
		but_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// replace changes every "mp3" in the whole path, not only the extension, so ".../0001.mp3"
		// becomes ".../0001.html".
		File file=new File(path.replace("mp3", "html"));
		if(file.exists())
			webView.loadUrl("file:///"+path.replace("mp3", "html"));
		webView.setBackgroundColor(Color.TRANSPARENT);//设置webview背景透明色
		play=new MediaPlayer();
		play.reset();
		// Failures are only printed. is_prepared then stays false, so the seek and toggle
		// listeners leave the player alone.
		try {
			play.setDataSource(path);
			play.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		play.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				is_prepared = true;
				// The bar's maximum is the duration in ms, so a dragged progress value can go
				// straight to seekTo.
				int time=play.getDuration();
				bar.setMax(time);
				time/=1000;
				int m = (time / 60) % 60;
				int s=time % 60;
				tv_total.setText(String.format("%02d:%02d", m,s));
				play.start();
				handler.sendEmptyMessage(TIME);
			}
		});
		play.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Ending the activity on completion leads to onDestroy, which releases the player.
				finish();
			}
		});
		
		
		bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek. The handler's own setProgress calls arrive with fromUser
				// false, so they never seek back. Audio that could not be prepared is not touched.
				if(fromUser && is_prepared)
					play.seekTo(progress);
			}
		});
		
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// is_pause is flipped after each tap, so it always records the state the button
				// just switched to. Audio that could not be prepared is not touched.
				if (!is_prepared) {
					return;
				}
				if (is_pause) {
					play.start();
					imageView.setImageResource(R.drawable.btn_pause_default);
				} else {
					play.pause();
					imageView.setImageResource(R.drawable.btn_pause_play);
				}

				is_pause=!is_pause;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The state is forced to paused even when audio never prepared, so on return the button
		// shows play and the next tap resumes.
		if (is_prepared)
			play.pause();
		is_pause=true;
		imageView.setImageResource(R.drawable.btn_pause_play);
	}

	/**
	 * For path X, number 0001 and type MP3, the built path is /sdcard/TLMuseum_Res/X/0001.mp3. The
	 * title is fixed at half the screen width.
	 */
	void init(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		SCREEN_W = dm.widthPixels;
		HD_PublicClass.Is_playing=true;
		intent=getIntent();
		
		player=(Player)intent.getSerializableExtra("PLAYER");
		tv_title=(TextView)findViewById(R.id.top_title);
		but_back=(ImageButton)findViewById(R.id.top_back);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tv_title
				.getLayoutParams(); // 取控件当前的布局参数
		linearParams.width = SCREEN_W / 2;// 控件的宽强制设成一半屏幕
		tv_title.setLayoutParams(linearParams);
		tv_title.setText(player.getName());
		tv_title.setSelected(true);
		bar=(SeekBar)findViewById(R.id.seekbar);
		tv_current=(TextView)findViewById(R.id.current);
		tv_total=(TextView)findViewById(R.id.total);
		webView=(WebView)findViewById(R.id.webview);
		imageView=(ImageView)findViewById(R.id.play);
		path="/sdcard/TLMuseum_Res/"+player.getPath()+
				"/"+player.getNum()+"."+player.getType().toLowerCase();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped only while playing and released in every case. removeMessages then
		// ends the 500 ms refresh loop.
		if(play.isPlaying()){
			play.stop();
		}
		play.release();
		handler.removeMessages(TIME);
		HD_PublicClass.Is_playing=false;
	}
}
