/*
 * Shows the shop's orders in three swipeable tabs titled 未接单, 已接单 and 已完成, each an XListView,
 * filled from the ORDERLIST endpoint. Every request goes through RequestSender to the shared
 * MyOrderHandler, tagged with a request code. handleOrderResponse sorts reply rows by order_status
 * into three lists, which the tab adapters display. Those lists are created once in onCreate and
 * only refilled in place, so the adapters stay bound to them. Order actions (cancel, republish,
 * add price, call the courier, courier lookup, voice playback) post through the same handler, each
 * with its own code.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lewaimai.xlistview.XListView;
import com.lewaimai.xlistview.XListViewListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.http.AddPriceRequest;
import com.velnora.lekuaisong.shop.http.AddPriceRequest.AddPriceInfo;
import com.velnora.lekuaisong.shop.http.AnewOrderRequest;
import com.velnora.lekuaisong.shop.http.AnewOrderRequest.AnewOrderInfo;
import com.velnora.lekuaisong.shop.http.CourierRequest;
import com.velnora.lekuaisong.shop.http.CourierResponse;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.http.MyOrderRequest;
import com.velnora.lekuaisong.shop.http.MyOrderResponse;
import com.velnora.lekuaisong.shop.http.MyOrderResponse.OrderInfoArray.OrderInfo;
import com.velnora.lekuaisong.shop.http.ServerResponse;
import com.velnora.lekuaisong.shop.lib.viewpagerindicator.TabPageIndicator;
import com.velnora.lekuaisong.shop.util.RequestSender;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance listens to the pager, to clicks and to all three XListViews, so list callbacks rely
 * on currentPage to know which list is active.
 */
public class MyOrderFragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, XListViewListener {
	// 页面当前位置
	private int currentPage = 0;
	/**
	 * Created lazily by playVoice(Uri) and reused for every clip; released and cleared in
	 * onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	private XListView myorders_unrec;
	private XListView myorders_rec;
	private XListView myorders_sent;
	List<XListView> listViews;
	private ViewPager viewPager;
	ArrayList<String> pageTitles;
	private MyPagerAdapter pagerAdapter;
	private OrderListAdapter adapter_norec;
	private OrderListAdapter adapter_rec;
	private OrderListAdapter adapter_sent;
	List<OrderListAdapter> adapters;
	/**
	 * Sent as the third request parameter by fetchOrders and onRefresh. Nothing changes it from
	 * "0", so both always ask for the first page.
	 */
	private String statusFilter = "0";
	List<View> pageViews;
	/**
	 * Paging marker for classifyOrders. "0" means the reply replaces the three lists. Any other
	 * value is set only by onLoadMore and means the reply is appended; classifyOrders resets it to
	 * "0" after every pass.
	 */
	private String lastOrderId = "0";

	private View rootView;
	ProgressDialog loadingDialog;
	/**
	 * Number of orders classified so far across all three tabs; onLoadMore sends it as the offset
	 * of the next page.
	 */
	int pageSize;
	/**
	 * Set only while handleOrderResponse picks which layout to show, then cleared.
	 */
	private boolean hasData = false;
	private String userName;
	private String password;
	/**
	 * Scratch fields rewritten by each step of the classifyOrders loop.
	 */
	private OrderInfo currentOrder;
	private List<OrderInfo> waitingOrders;
	private List<OrderInfo> sentOrders;
	private List<OrderInfo> takenOrders;
	/**
	 * Holds the three lists in tab order: waiting, taken, sent. Index i matches pageTitles,
	 * pageViews, listViews and adapters.
	 */
	private List<List<OrderInfo>> orderLists;
	private OrderInfo[] rows;
	MyOrderResponse response;
	private LinearLayout ll_myorder;
	private RelativeLayout rl_myorder;
	private TabPageIndicator indicator;
	private String orderStatus;
	/**
	 * Receives every RequestSender reply from this fragment, together with the request code the
	 * caller passed.
	 */
	private Handler handler = new MyOrderHandler(this);

	/**
	 * Code 1 comes from fetchOrders and onLoadMore, code 6 from onRefresh. On a successful reply
	 * all tabs are reclassified, and only the active list's footer or header is stopped.
	 */
	public void handleOrderResponse(MyOrderResponse orderResponse, int requestCode) {
		// 结果取自字段 response，参数未被使用
		if (response != null) {

			// A success status with null rows takes the else branch and toasts the server message,
			// just as a failure does.
			if (response.status.equals("success")
					&& response.data.rows != null){

				rows = response.data.rows;
				classifyOrders(rows);
				hasData = true;
				// every tab's list may have changed, not only the shown one
				for (OrderListAdapter adapter : adapters) {
					adapter.notifyDataSetChanged();
				}
				// 请求成功的处理
				if (requestCode == 1) {
					if (adapters != null) {
						// 加载更多停止
						listViews.get(currentPage).stopLoadMore();
					}
				} else if (requestCode == 6) {
					listViews.get(currentPage).stopRefresh();
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy年MM月dd日    HH:mm:ss");
					Date date = new Date(System.currentTimeMillis());
					listViews.get(currentPage).setRefreshTime(date);
				}
			} else {
				hasData = false;
				Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
			}
		} else {
			hasData = false;
		}
		// The two layouts are shown one at a time. hasData is cleared afterwards so each reply
		// decides the layout anew.
		if (hasData) {
			ll_myorder.setVisibility(View.VISIBLE);
			rl_myorder.setVisibility(View.GONE);
			hasData = false;
		} else {
			ll_myorder.setVisibility(View.GONE);
			rl_myorder.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Shared by pull to refresh (action 6) and load more (action 1). The action goes to
	 * RequestSender as the request code that handleOrderResponse checks.
	 */
	private void requestOrderList(String lastId, int action) {
		// 拼接请求的JSON数据,lastId用于分页，lastId第一次默认传0
		String jsonData = MyOrderRequest.getParam(
				userName, password, lastId);
		// 封装请求参数
		RequestParams params = new RequestParams();
		// Every request in this class sends one form field named param that holds the JSON built
		// by a request helper.
		params.addBodyParameter("param", jsonData);

		RequestSender.postRequest(params, getActivity(),
				LekuaisongApi.ORDERLIST, MyOrderResponse.class, handler,
				action);
	}
	/**
	 * Allocates the order lists before any view exists, so the adapters built later can keep them
	 * for the fragment's lifetime. Credentials are null if never stored, and they are passed as-is
	 * to every request builder.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		waitingOrders = new ArrayList<OrderInfo>();
		sentOrders = new ArrayList<OrderInfo>();
		takenOrders = new ArrayList<OrderInfo>();
		orderLists = new ArrayList<List<OrderInfo>>();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this.getActivity()
						.getApplicationContext());

		userName = sharedPreferences.getString("username", null);
		password = sharedPreferences.getString("password", null);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only the back and retry controls are wired here; the pager is built in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_myorder, null);
		ll_myorder = (LinearLayout) rootView.findViewById(R.id.ll_myorder);
		rl_myorder = (RelativeLayout) rootView.findViewById(R.id.rl_myorder);
		ImageView iv_wifi = (ImageView) rootView.findViewById(R.id.iv_wifi);
		iv_wifi.setOnClickListener(this);
		rootView.findViewById(R.id.rl_back).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		// initPages runs before setViewPager so the pager already has its adapter and titles when
		// the indicator reads them.
		initPages();
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(this);
	}

	/**
	 * Frees the native player; without this the MediaPlayer outlives the fragment.
	 */
	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			((MainActivity) getActivity()).goBack();
			break;
		// Tapping iv_wifi repeats the first-page load with its progress dialog.
		case R.id.iv_wifi:
			fetchOrders();
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the host's pageViews, listViews, adapters and pageTitles directly, so all four must
	 * exist before viewPager.setAdapter is called.
	 */
	public static class MyPagerAdapter extends PagerAdapter {
		final MyOrderFragment host;

		public MyPagerAdapter(MyOrderFragment host) {
			this.host = host;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in pageViews after removal, so instantiateItem can add the same
			// object again later.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return host.pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return host.pageTitles.get(position).toUpperCase();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Rebinds the list to its adapter whenever the pager creates the page. The same View
			// is returned, and isViewFromObject matches it by identity.
			host.listViews.get(position).setAdapter(host.adapters.get(position));
			container.addView(host.pageViews.get(position));
			return host.pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Builds three pages from the same layout, each with its own XListView under R.id.mylistview.
	 * The order of the adds fixes the tab order.
	 */
	private void initPages() {
		fetchOrders();
		// 初始化页面标题
		pageTitles = new ArrayList<String>();
		pageTitles.add("未接单");
		pageTitles.add("已接单");
		pageTitles.add("已完成");
		// 初始化页面内容
		pageViews = new ArrayList<View>();
		pageViews.add(createPageView());
		pageViews.add(createPageView());
		pageViews.add(createPageView());
		listViews = new ArrayList<XListView>();
		// 获取当前加载的listView
		myorders_unrec = (XListView) pageViews.get(0).findViewById(
				R.id.mylistview);
		myorders_rec = (XListView) pageViews.get(1).findViewById(
				R.id.mylistview);
		myorders_sent = (XListView) pageViews.get(2).findViewById(
				R.id.mylistview);
		listViews.add(myorders_unrec);
		listViews.add(myorders_rec);
		listViews.add(myorders_sent);
		setupListeners();
		// the pages need their adapters before the first reply
		classifyOrders(new OrderInfo[0]);

		// 初始化适配器
		pagerAdapter = new MyPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
	}

	private View createPageView() {
		return View.inflate(getActivity(), R.layout.xlistview, null);
	}

	/**
	 * Shows a progress dialog and requests the first page, with statusFilter in the paging slot.
	 * It uses code 1, the same as load more, so handleOrderResponse also stops the active list's
	 * load-more footer.
	 */
	final void fetchOrders() {
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setTitle("提示");
		loadingDialog.setMessage("加载中……");
		loadingDialog.show();
		String data = MyOrderRequest.getParam(userName, password, statusFilter);
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", data);
		RequestSender.postRequest(params, getActivity(),
				LekuaisongApi.ORDERLIST, MyOrderResponse.class, handler,
				1);

	}

	/**
	 * All three lists report to this fragment and allow pull-up loading.
	 */
	public void setupListeners() {
		listViews.get(0).setXListViewListener(this);
		listViews.get(0).setPullLoadEnable(true);
		listViews.get(1).setXListViewListener(this);
		listViews.get(1).setPullLoadEnable(true);
		listViews.get(2).setXListViewListener(this);
		listViews.get(2).setPullLoadEnable(true);

	}

	/**
	 * Sorts rows by order_status: "0" or "5" go to waitingOrders, "1" to takenOrders, and "2", "3"
	 * or "4" to sentOrders; any other status is dropped. Lists are cleared in place, not replaced,
	 * because the adapters hold these exact objects.
	 */
	public void classifyOrders(OrderInfo[] rows) {
		if (lastOrderId.equals("0")) {
			waitingOrders.clear();
			sentOrders.clear();
			takenOrders.clear();
			orderLists.clear();
		}

		// Example: rows with statuses 0, 1, 3 and 9 put one order in each list and drop the 9, so
		// pageSize becomes 3.
		for (int i = 0; i < rows.length; i++) {
			currentOrder = rows[i];
			orderStatus = currentOrder.order_status;
			if (orderStatus.equals("0") || orderStatus.equals("5")) {
				waitingOrders.add(currentOrder);
			} else if (orderStatus.equals("2") || orderStatus.equals("3")
					|| orderStatus.equals("4")) {
				sentOrders.add(currentOrder);
			} else if (orderStatus.equals("1")) {
				takenOrders.add(currentOrder);
			}
		}
		// load more asks for the orders after those loaded so far
		pageSize = waitingOrders.size() + takenOrders.size() + sentOrders.size();
		orderLists.add(waitingOrders);
		orderLists.add(takenOrders);
		orderLists.add(sentOrders);
		// Adapters are made only on the first call, which initPages makes with an empty array.
		// Later calls refill the same lists and depend on notifyDataSetChanged in
		// handleOrderResponse.
		if (adapters == null) {
			adapter_norec = new OrderListAdapter(this, orderLists.get(0));
			adapter_rec = new OrderListAdapter(this, orderLists.get(1));
			adapter_sent = new OrderListAdapter(this, orderLists.get(2));
			adapters = new ArrayList<OrderListAdapter>();
			adapters.add(adapter_norec);
			adapters.add(adapter_rec);
			adapters.add(adapter_sent);
		}
		// Resets the marker so the next reply replaces the lists, unless onLoadMore sets it again
		// first.
		lastOrderId = "0";
	}

	/**
	 * Asks for the first page with code 6. lastOrderId is "0" here, so classifyOrders replaces all
	 * three lists.
	 */
	@Override
	public void onRefresh() {
		statusFilter = "0";
		requestOrderList(statusFilter, 6);
	}

	/**
	 * Example: 4 waiting, 2 taken and 6 sent orders give pageSize 12. "12" is sent as lastId, and
	 * classifyOrders appends the reply to the existing lists.
	 */
	@Override
	public void onLoadMore() {
		lastOrderId = String.valueOf(pageSize);
		requestOrderList(lastOrderId, 1);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * currentPage is the only link between a shared list callback and the list whose header or
	 * footer handleOrderResponse stops.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}

	/**
	 * Asks for confirmation first; the number is handed to CallConfirmListener.
	 */
	public void callDriver(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("您确定要呼叫吗？");
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new CallConfirmListener(this, phone));
		builder.setNegativeButton("取消", new DismissDialogListener(this));
		builder.create().show();
	}

	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, which requires the
	 * CALL_PHONE permission.
	 */
	public void callPhone(String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phone));
		getActivity().startActivity(intent);
	}

	/**
	 * Status "5" offers to republish (reorder true) and "0" offers to cancel (reorder false); any
	 * other status does nothing.
	 */
	public void performOrderAction(String orderStatus, String orderId) {
		// 重新发布
		if (orderStatus.equals("5")) {
			showReissueDialog(orderId, "您确定要重新发布订单吗？", true);
		} else if (orderStatus.equals("0")) {
			// 取消订单
			showReissueDialog(orderId, "您确定要取消订单吗？", false);
		}
	}

	/**
	 * The order id goes into the same third slot of MyOrderRequest.getParam that list requests use
	 * for paging. The caller picks the endpoint, and the reply carries code 4.
	 */
	public void cancelOrder(String id, String cancelUrl) {
		String jsonData = MyOrderRequest.getParam(
				userName, password, id);

		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonData);
		RequestSender.postRequest(params, getActivity(),
				cancelUrl, ServerResponse.class, handler,
				4);

	}

	/**
	 * Reuses one player: a playing clip is stopped, then reset returns the player to the idle
	 * state that setDataSource requires.
	 */
	void playVoice(Uri myUri) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();

		}
		mediaPlayer.reset();

		// 3.使用流的类型是3。音乐流
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// 4.给一个文件路径。
		try {
			// prepare blocks until the clip is ready. If either step throws IllegalStateException
			// or IOException, a toast appears and start is skipped.
			mediaPlayer.setDataSource(getActivity(), myUri);

			// 5.缓冲
			mediaPlayer.prepare();

		} catch (IllegalStateException e) {
			Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return;
		} catch (IOException e) {
			Toast.makeText(getActivity(), "文件不可读", Toast.LENGTH_SHORT).show();
			return;
		}

		// 6.播放
		mediaPlayer.start();
	}

	/**
	 * Plays a voice clip from a cache folder on external storage, downloading it there first when
	 * the file is absent.
	 */
	final void playVoice(String url) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// 取网络路径最后一段作为文件名
		int nameStart = url.lastIndexOf("/") + 1;
		String fileName = url.substring(nameStart, url.length());
		if (TextUtils.isEmpty(fileName)) {
			Toast.makeText(getActivity(), "网络路径出错", Toast.LENGTH_SHORT).show();
			return;
		}
		// 2 文件存放的路径

		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/com.lekuaisong.shop" + "/voice";

		File fileDir = new File(filePath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		File file = new File(fileDir, fileName);
		// A cached file plays at once; its absolute path is parsed into a Uri that has no scheme.
		if (file.exists()) {
			// 播放资源
			playVoice(Uri.parse(file.getAbsolutePath()));
			return;
		}
		// 3 下載資源
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(url, file.getAbsolutePath(),
				new FileDownloadCallback(this, file));
	}
	/**
	 * The reorder flag and order id are handed to OrderActionDialogListener for the confirm
	 * button.
	 */
	public void  showReissueDialog(final String id, String message,
			final boolean reorder) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new OrderActionDialogListener(this, reorder, id));
		builder.setNegativeButton("取消", new DismissOrderDialogListener(this));
		builder.create().show();
	}
	/** A taken order has a courier: ask for the courier's position, then show it. */
	public void handleOrderStatus(String orderStatus, String deliveryUserId) {
		if (orderStatus.equals("1") && !TextUtils.isEmpty(deliveryUserId)) {
			requestDeliveryInfo(deliveryUserId, deliveryUserId);
		}
	}

	/**
	 * shortNo is the value placed in CourierRequest. The reply is parsed as CourierResponse and
	 * carries code 7.
	 */
	public void requestDeliveryInfo(String deliveryUserId, String shortNo) {
		String jsonData = CourierRequest.getParam(
				userName, password, shortNo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonData);
		RequestSender.postRequest(params, getActivity(),
				LekuaisongApi.DELIVERYUSERINFO, CourierResponse.class,
				handler, 7);
	}
	/**
	 * Only price and orderId are handed to OrderActionConfirmListener.
	 */
	public void showConfirmDialog(String message, final int price,
			final String orderId, final String orderStatus) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new OrderActionConfirmListener(this, price, orderId));
		builder.setNegativeButton("取消", new DismissOrderDialogListener(this));
		builder.create().show();
	}
	/**
	 * Republishes with no extra price: price_plus "0" and reorder "1". The caller supplies the
	 * endpoint, and the reply carries code 5.
	 */
	public void reorder(String orderId, String url) {
		AnewOrderInfo anewOrderInfo = new AnewOrderInfo();
		anewOrderInfo.order_id = orderId;
		anewOrderInfo.price_plus = "0";
		anewOrderInfo.reorder = "1";
		String param = AnewOrderRequest.getParam(userName,
				password, anewOrderInfo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", param);
		RequestSender.postRequest(params, getActivity(), url,
				ServerResponse.class, handler, 5);

	}

	/**
	 * Example: addPrice(5, id) sends price_plus "5" to REPUBLISH. Unlike reorder, no reorder flag
	 * is set, and the reply carries code 3.
	 */
	void addPrice(int addPrice, String orderId) {
		AddPriceInfo addPriceInfo = new AddPriceInfo();
		addPriceInfo.order_id = orderId;
		addPriceInfo.price_plus = String.valueOf(addPrice);
		String param = AddPriceRequest.getParam(userName,
				password, addPriceInfo);

		RequestParams params = new RequestParams();
		params.addBodyParameter("param", param);
		RequestSender.postRequest(params, getActivity(),
				LekuaisongApi.REPUBLISH, ServerResponse.class, handler,
				3);
	}
}
