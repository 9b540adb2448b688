/*
 * Drives a press-and-hold voice ordering screen. Touches arrive through a HomeTouchListener that
 * onStart registers with MainActivity and onStop removes. handleTouch runs a two-state machine in
 * state, where 1 is idle and 2 is recording. A press inside the bottom area starts the recorder on
 * a timestamp-named .amr file and schedules amplitudeTask. A release over the cancel layout
 * deletes the file; any other release keeps it only if it lasted at least 3 seconds and the shop
 * profile in AppState allows ordering, then hands the file name and length to MainActivity. Clicks
 * open the popup menu or the order list.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.TouchHandler;
import com.velnora.lekuaisong.shop.VoiceRecorder;

import java.io.File;

public class HomeFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = HomeFragment.class.getSimpleName();

	private View meView;
	private Button meButton;
	// volumn view
	private ImageView volumeImage;
	// 在窗体中显示的，提示信息。不在整个屏幕中
	View attentionView;
	// 时间太短 提示信息时间太短，在按钮上面
	LinearLayout tooShortLayout;
	// 取消 手指上滑和取消发送的编辑框
	private TextView cancelText;
	// 手指上滑的布局，取消发送
	private LinearLayout cancelLayout;
	// 按钮下面提示信息的布局（布局，说话的，音量大小）
	private LinearLayout recordLayout;
	private Button showOrderButton;
	
	// 底部的按钮布局
	private View bottomLayout;

	// 一些录音需要的属性
	VoiceRecorder recorder;
	/**
	 * Passed to the recorder and, after a successful release, copied to AppState; it is built from
	 * the press time.
	 */
	private String voiceFileName;

	/**
	 * Wall-clock milliseconds at press and at release; their difference decides whether a
	 * recording is kept.
	 */
	private long startTime;
	private long endTime;
	// 录音状态，1为空闲，2为录音中
	private int state = 1;

	Handler handler = new Handler();

	/**
	 * Removes any pending amplitudeTask before stopping the recorder, so no queued volume refresh
	 * runs after the recording ends. It then resets the icon to the quietest level.
	 */
	private void stopRecording() {
		handler.removeCallbacks(amplitudeTask);
		recorder.stop();
		volumeImage.setImageResource(R.drawable.amp1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		meView = v.findViewById(R.id.home_me);
		meButton = (Button) v.findViewById(R.id.home_me_btn);

		volumeImage = (ImageView) v.findViewById(R.id.volume);
		attentionView = v.findViewById(R.id.home_voice_attention);
		cancelText = (TextView) v.findViewById(R.id.home_voice_cancel_text);
		cancelLayout = (LinearLayout) v
				.findViewById(R.id.home_voice_cancel_layout);
		recordLayout = (LinearLayout) v
				.findViewById(R.id.home_voice_record_layout);
		tooShortLayout = (LinearLayout) v
				.findViewById(R.id.home_voice_tooshort_layout);
		showOrderButton = (Button) v.findViewById(R.id.home_show_order);
		
		bottomLayout=v.findViewById(R.id.home_layout_bottom);
		meView.setOnClickListener(this);
		meButton.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);
		showOrderButton.setOnClickListener(this);

		recorder = new VoiceRecorder();

		return v;
	}

	private int lastLevel = -1;
	
	/**
	 * 修改音量图标
	 * @param volume  目前的音量大小
	 */
	void updateVolumeIcon(double volume) {
		// The level is truncated to an int, and each pair of levels shares an icon; for example,
		// 5.9 becomes 5 and shows amp3. Levels of 12 and above, and any value that truncates below
		// 0 (such as -1.5), fall to amp7.
		switch ((int) volume) {
		case 0:
		case 1:
			volumeImage.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volumeImage.setImageResource(R.drawable.amp2);
			break;
		case 4:
		case 5:
			volumeImage.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volumeImage.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volumeImage.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volumeImage.setImageResource(R.drawable.amp6);
			break;
		default:
			volumeImage.setImageResource(R.drawable.amp7);
			break;
		}
	}

	//用来修改音量大小的线程
	Runnable amplitudeTask = new HomeRefreshTask(this);

	Handler stateHandler=new HomeHandler(this);
	/**
	 * 主页的菜单
	 */
	private void showMenu(View v) {
		// Inflates the main menu resource into a new popup anchored at the given view; item clicks
		// go to a listener built with this fragment.
		PopupMenu popup = new PopupMenu(getActivity(), v);
		MenuInflater inflater = new MenuInflater(getActivity());
		inflater.inflate(R.menu.main, popup.getMenu());
		popup.setOnMenuItemClickListener(new HomeMenuItemListener(this));
		popup.show();
	}
	
	/**
	 * 开始录音,并开启线程300毫秒更改一次音量，
	 */
	private void startRecording(String fileName) {
		recorder.start(fileName);
		// Only the first run is scheduled here, 300 ms after recording starts.
		handler.postDelayed(amplitudeTask, 300);
	}
	
	// 触摸事件处理器
	private TouchHandler listener;
	@Override
	public void onStart() {
		super.onStart();
		// A new listener is made on each start, so onStop and onStateChanged remove the one most
		// recently added here.
		listener = new HomeTouchListener(this);
		((MainActivity) getActivity()).addTouchHandler(listener);
	}
	@Override
	public void onStop() {
		
		super.onStop();
		((MainActivity) getActivity()).removeTouchHandler(listener);
		// No release reaches the removed handler, so a recording that the stop cuts off is dropped
		// as a cancelled one is; after the next start a press records anew.
		if (state == 2) {
			attentionView.setVisibility(View.GONE);
			stopRecording();
			state = 1;
			new File(recorder.getOutputPath()).delete();
		}
	}
	
	// 状态为0或3时不再接收触摸事件
	public void onStateChanged(int state) {
		// The parameter hides the recording-state field, which this method leaves unchanged.
		// Removing the touch handler stops further touches until onStart registers a new one. The
		// other branch only changes the display and does not re-register the handler.
		if(state==0 || state==3) {
			MainActivity mainActivity=(MainActivity)getActivity();
			mainActivity.showUnavailableState();

			mainActivity.removeTouchHandler(listener);
		}else {
			((MainActivity)getActivity()).showAvailableState();
		}
    }


	public boolean handleTouch(MotionEvent event) {

		// Checked on every event, including moves, before any state change. When the storage
		// directory is missing, the event is refused and nothing else runs.
		if (!Environment.getExternalStorageDirectory().exists()) {
			//没有挂载的存储卡
			Toast.makeText(this.getActivity(),
					"No SDCard", Toast.LENGTH_LONG).show();
			return false;
		}

		// 按钮的位置
		int bottomLocation[] = new int[2];
		// Both layouts are located in window coordinates on every call, so later layout changes
		// are picked up.
		bottomLayout.getLocationInWindow(bottomLocation);

		int bottom = bottomLocation[1];
		int left = bottomLocation[0];


		//位于按钮上面的布局的位置
		int cancelLocation[] = new int[2];
		cancelLayout.getLocationInWindow(cancelLocation);


		int cancelY = cancelLocation[1];
		int cancelX = cancelLocation[0];

		if (event.getAction() == MotionEvent.ACTION_DOWN && state == 1) {
			// Only the top and left edges of the bottom layout bound the start area. A press above
			// it or to its left is ignored, and state stays 1.
			if (event.getY() > bottom && event.getX() > left) {
				state = 2;
				// 显示录音布局
				attentionView.setVisibility(View.VISIBLE);
				recordLayout.setVisibility(View.VISIBLE);
				cancelLayout.setVisibility(View.GONE);
				tooShortLayout.setVisibility(View.GONE);
				startTime = System.currentTimeMillis();
				// For example, a press at millisecond 1234 records to "1234.amr", so presses in
				// different milliseconds get different names.
				voiceFileName = Long.toString(startTime) + ".amr";
				startRecording(voiceFileName);
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP && state == 2) {
			// The hit test is inclusive on all four edges of the cancel layout; the same test
			// picks the hint text below.
			if (event.getY() >= cancelY
					&& event.getY() <= (cancelY + cancelLayout.getHeight())
					&& event.getX() >= cancelX
					&& event.getX() <= (cancelX + cancelLayout.getWidth())) {
				// 取消录音

				attentionView.setVisibility(View.GONE);
				cancelLayout.setVisibility(View.GONE);
				stopRecording();
				state = 1;
				// 删除录音文件，删除之前调用Recorder的stop方法，以便能及时删除所有文件
				try {
					File tmpFile = new File(recorder.getOutputPath());
					if (tmpFile.exists()) {
						tmpFile.delete();
					}
				} catch (Exception e) {
				}
			} else {
				// 录音完成
				recordLayout.setVisibility(View.GONE);
				stopRecording();
				state = 1;
				endTime = System.currentTimeMillis();
				// Milliseconds cast to int. Under 3000 the file is deleted and the too-short
				// layout is shown, and a HomeHideTask is posted 500 ms later.
				int duration = (int) (endTime - startTime);
				if (duration < 3000) {
					tooShort = true;
					recordLayout.setVisibility(View.GONE);
					cancelLayout.setVisibility(View.GONE);
					tooShortLayout.setVisibility(View.VISIBLE);
					handler.postDelayed(new HomeHideTask(this), 500);
					try {
						File tmpFile = new File(recorder.getOutputPath());
						if (tmpFile.exists()) {
							tmpFile.delete();
						}
					} catch (Exception e) {
					}

					return false;
				} else {
					//检查用户信息是不是填好了，填了之后才允许下单。
					if (AppState.shopInfo == null) {
						// Each rejection here returns false after state has already gone back to
						// 1, so the next press starts a fresh recording.
						AppState.toast("您的帐号还未设置商家资料，暂时无法下单");
						return false;
					} else {
						try {
							// user_status values "0", "1" and "3" are blocked as uncertified, and
							// "4" and "5" as blacklisted; any other value moves on to the location
							// check. A null status, or any other exception, lands in the catch and
							// shows the generic message.
							if (AppState.shopInfo.user_status.equals("0")
									|| AppState.shopInfo.user_status.equals("1")
									|| AppState.shopInfo.user_status.equals("3")) {
								AppState.toast("您的帐号还未通过商家认证，暂时无法下单");
								return false;
							}else if(AppState.shopInfo.user_status.equals("4")
									|| AppState.shopInfo.user_status.equals("5")){
								AppState.toast("您的帐号已被加入黑名单，暂时无法下单");
								return false;
							}else if(TextUtils.isEmpty(AppState.shopInfo.shop_lat)
									|| TextUtils.isEmpty(AppState.shopInfo.shop_lng)) {
								AppState.toast("您还未设置商家位置信息，暂时无法下单");
								return false;
							}
						} catch (Exception e) {
							AppState.toast("您的账号暂时无法下单");
							return false;
						}
					}
					AppState.voiceFileName = voiceFileName;
					// Integer division drops the fraction: 3000 ms gives 3 seconds and 4999 ms
					// gives 4, so a kept recording reports at least 3.
					AppState.voiceSeconds = duration / 1000;
					((MainActivity) getActivity()).onVoiceRecorded();
				}
			}

		}

		// Runs after every event that gets this far, including the press and release handled
		// above. While recording, a finger above the bottom layout swaps the record layout for the
		// cancel layout, and the hint follows whether the finger is over it. Once idle, both
		// layouts are hidden above the bottom layout.
		if (event.getY() < bottom) {
			if (state == 2) {
				recordLayout.setVisibility(View.GONE);
				cancelLayout.setVisibility(View.VISIBLE);
				if (event.getY() >= cancelY
						&& event.getY() <= (cancelY + cancelLayout.getHeight())
						&& event.getX() >= cancelX
						&& event.getX() <= (cancelX + cancelLayout.getWidth())) {
					cancelText.setText("松开手指，取消发送");
				} else {
					cancelText.setText("手指上滑，取消发送");
				}
			} else {
				recordLayout.setVisibility(View.GONE);
				cancelLayout.setVisibility(View.GONE);
			}

		} else {
			if (state == 2) {
				recordLayout.setVisibility(View.VISIBLE);
				cancelLayout.setVisibility(View.GONE);
			}

		}

		// Returns true for every event that passes the storage check and is not rejected by the
		// short-recording or profile checks, including moves that change nothing.
		return true;
	}

	/**
	 * Set when a release is dropped for being under 3 seconds; this class only sets it.
	 */
	boolean tooShort = false;



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_me:
			showMenu(v);
			break;
		// The button anchors the same menu at meView, so both entry points place the popup
		// identically. Clicks on bottomLayout also reach this switch but match no case.
		case R.id.home_me_btn:
			showMenu(meView);
			break;
			case R.id.home_show_order:
				((MainActivity)getActivity()).showOrders();
				break;
		}

	}
	
	
}
