/*
 * Builds the screen where a shop publishes a delivery order made of a recorded voice note, one to
 * five customer entries, a distance tier and a delivery fee, then sends it to the server.
 * onCreateView binds the views, reads the saved login and the voice file name and length from
 * AppState, and routes every click to onClick. onClick changes selectedOrderNum and
 * selectedDistance through setOrderNumStep and setDistanceSelection, plays the note through the
 * shared MediaPlayer, or starts validateAndSubmit. Once the fee and the visible prices pass,
 * validateAndSubmit copies all five customer entries into fields, shows the progress dialog and
 * starts VoiceUploadRunnable on a new thread. publishOrder then reads those fields, packs them as
 * JSON and posts them asynchronously to PublishOrderCallBack.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.http.LekuaisongApi;
import com.velnora.lekuaisong.shop.http.SendorderRequest;
import com.velnora.lekuaisong.shop.util.FilePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布订单界面的fragment
 */
public class SendorderFragment extends Fragment implements OnClickListener {
    /**
     * log标记
     */
    public static final String TAG = SendorderFragment.class.getSimpleName();
    /**
     * 保存用户名和密码的信息
     */
    String username;
    /**
     * onCreateView reads both values from the default SharedPreferences, using "" when a key is
     * absent, and publishOrder passes them to SendorderRequest.getParam.
     */
    private String password;
    /**
     * 创建发布订单界面的顶部标题,返回按钮
     */
    private TextView titleView;
    private View backView;
    /**
     * 播放语音的组件
     */
    private ImageView voicePlayView;
    /**
     * Displays voiceSeconds followed by 秒, set once in onCreateView.
     */
    private TextView voiceLengthView;
    private Button submitButton;
    /**
     * 发布订单的进度dialog
     */
    ProgressDialog progressDialog;
    /**
     * 语音文件名称,录音的时间,语音保存的本地位置
     */
    String voiceFileName;
    /**
     * Copied from AppState only in onCreateView, so a later recording shows up here only when the
     * view is created again.
     */
    private int voiceSeconds;
    /**
     * Built from voiceFileName by FilePaths.getVoicePath; playVoice uses it as the MediaPlayer
     * data source.
     */
    private String localVoicePath;
    /**
     * 订单语音的服务器地址
     */
    private String remoteVoiceUrl;
    /**
     * 顾客信息展开关闭
     */
    private ImageView orderDetailSwitch;
    /**
     * Shown or hidden only by the im_order_detail_switch branch of onClick, which keeps it in step
     * with orderDetailOpen.
     */
    private LinearLayout orderDetailLayout;
    /**
     * 订单详情的step1-5,和配送距离1-4
     */
    private TextView orderNum1;
    /**
     * Each of the five step labels is a tab; setOrderNumStep gives the chosen one the border_green
     * background and all the others border.
     */
    private TextView orderNum2;
    private TextView orderNum3;
    private TextView orderNum4;
    private TextView orderNum5;
    private TextView distance1;
    private TextView distance2;
    private TextView distance3;
    private TextView distance4;
    /**
     * 配送费的输入框
     */
    private EditText deliveryFeeInput;
    /**
     * 配送费的信息
     */
    private String deliveryFee;
    /**
     * 五个顾客的信息
     */
    private LinearLayout customer1Layout;
    private LinearLayout customer2Layout;
    private LinearLayout customer3Layout;
    private LinearLayout customer4Layout;
    private LinearLayout customer5Layout;
    /**
     * The phone, address, price and pay views share an index with customerNLayout, so customer 3's
     * inputs are visible only while the step is 3 or higher.
     */
    private EditText customer1PhoneInput;
    private EditText customer2PhoneInput;
    private EditText customer3PhoneInput;
    private EditText customer4PhoneInput;
    private EditText customer5PhoneInput;
    private EditText customer1AddressInput;
    private EditText customer2AddressInput;
    private EditText customer3AddressInput;
    private EditText customer4AddressInput;
    private EditText customer5AddressInput;
    private EditText customer1PriceInput;
    private EditText customer2PriceInput;
    private EditText customer3PriceInput;
    private EditText customer4PriceInput;
    private EditText customer5PriceInput;
    /**
     * isChecked() is read during validation and sent as the string "true" or "false" under the key
     * ispay.
     */
    private RadioButton customer1PayRadio;
    private RadioButton customer2PayRadio;
    private RadioButton customer3PayRadio;
    private RadioButton customer4PayRadio;
    private RadioButton customer5PayRadio;

    /**
     * Filled from the inputs by validateAndSubmit and read by publishOrder. Validation copies each
     * customer before checking that customer, so once it gets through customer 5 all five hold
     * non-null text, even for customers hidden above the chosen step.
     */
    private String customer5Phone;
    private String customer4Phone;
    private String customer3Phone;
    private String customer2Phone;
    private String customer1Phone;
    private String customer5Address;
    private String customer4Address;
    private String customer3Address;
    private String customer2Address;
    private String customer1Address;
    private String customer5Price;
    private String customer4Price;
    private String customer3Price;
    private String customer2Price;
    private String customer1Price;
    /**
     * Copied from the pay radios at the same point in validateAndSubmit as the matching strings.
     */
    private boolean customer5Paid;
    private boolean customer4Paid;
    private boolean customer3Paid;
    private boolean customer2Paid;
    private boolean customer1Paid;
    /**
     * 文件的服务器访问地址
     */
    public final String fileBaseUrl = LekuaisongApi.FILE_HOST;

//    需要用到的类====================================================================
    /**
     * 播放语音的播放器
     */
    private MediaPlayer player = new MediaPlayer();

//    变量==================================================================================
    /**
     * 打开顾客信息的标志变量
     */
    public boolean orderDetailOpen = false;
    /**
     * 当前的订单步骤,默认为0
     */
    private int selectedOrderNum = 0;
    /**
     * 当前的距离档位,默认第一档
     */
    private int selectedDistance = 1;

//    初始化======================================================================================

    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_sendorder, container, false);

//        顾客信息的组件==================================================================================
        orderDetailSwitch = (ImageView) rootView.findViewById(R.id.im_order_detail_switch);
        // The panel starts in whatever state the layout gives it; orderDetailOpen starts false to
        // match a closed panel.
        orderDetailLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_detail);

        // The ids are numbered so that step N shows customer layouts 1 through N.
        orderNum1 = (TextView) rootView.findViewById(R.id.tv_sendorder_num_1);
        orderNum2 = (TextView) rootView.findViewById(R.id.tv_sendorder_num_2);
        orderNum3 = (TextView) rootView.findViewById(R.id.tv_sendorder_num_3);
        orderNum4 = (TextView) rootView.findViewById(R.id.tv_sendorder_num_4);
        orderNum5 = (TextView) rootView.findViewById(R.id.tv_sendorder_num_5);

        distance1 = (TextView) rootView.findViewById(R.id.tv_distance_1);
        distance2 = (TextView) rootView.findViewById(R.id.tv_distance_2);
        distance3 = (TextView) rootView.findViewById(R.id.tv_distance_3);
        distance4 = (TextView) rootView.findViewById(R.id.tv_distance_4);

        // Read as raw text at submit time; validation rejects only an empty value or the exact
        // text "0".
        deliveryFeeInput = (EditText) rootView.findViewById(R.id.delivery_fee);

        customer1Layout = (LinearLayout) rootView.findViewById(R.id.sendorder_customer_1);
        customer2Layout = (LinearLayout) rootView.findViewById(R.id.sendorder_customer_2);
        customer3Layout = (LinearLayout) rootView.findViewById(R.id.sendorder_customer_3);
        customer4Layout = (LinearLayout) rootView.findViewById(R.id.sendorder_customer_4);
        customer5Layout = (LinearLayout) rootView.findViewById(R.id.sendorder_customer_5);

        customer1PhoneInput = (EditText) rootView.findViewById(R.id.sendorder_phone_1);
        customer2PhoneInput = (EditText) rootView.findViewById(R.id.sendorder_phone_2);
        customer3PhoneInput = (EditText) rootView.findViewById(R.id.sendorder_phone_3);
        customer4PhoneInput = (EditText) rootView.findViewById(R.id.sendorder_phone_4);
        customer5PhoneInput = (EditText) rootView.findViewById(R.id.sendorder_phone_5);

        customer1AddressInput = (EditText) rootView.findViewById(R.id.sendorder_address_1);
        customer2AddressInput = (EditText) rootView.findViewById(R.id.sendorder_address_2);
        customer3AddressInput = (EditText) rootView.findViewById(R.id.sendorder_address_3);
        customer4AddressInput = (EditText) rootView.findViewById(R.id.sendorder_address_4);
        customer5AddressInput = (EditText) rootView.findViewById(R.id.sendorder_address_5);

        customer1PriceInput = (EditText) rootView.findViewById(R.id.sendorder_price_1);
        customer2PriceInput = (EditText) rootView.findViewById(R.id.sendorder_price_2);
        customer3PriceInput = (EditText) rootView.findViewById(R.id.sendorder_price_3);
        customer4PriceInput = (EditText) rootView.findViewById(R.id.sendorder_price_4);
        customer5PriceInput = (EditText) rootView.findViewById(R.id.sendorder_price_5);

        customer1PayRadio = (RadioButton) rootView.findViewById(R.id.sendorder_radiopay_1);
        customer2PayRadio = (RadioButton) rootView.findViewById(R.id.sendorder_radiopay_2);
        customer3PayRadio = (RadioButton) rootView.findViewById(R.id.sendorder_radiopay_3);
        customer4PayRadio = (RadioButton) rootView.findViewById(R.id.sendorder_radiopay_4);
        customer5PayRadio = (RadioButton) rootView.findViewById(R.id.sendorder_radiopay_5);

        voicePlayView = (ImageView) rootView.findViewById(R.id.voice_play);
        voiceLengthView = (TextView) rootView.findViewById(R.id.voice_length);
        submitButton = (Button) rootView.findViewById(R.id.sendorder_btn);

        // The application context is used for preferences, so the lookup does not hold on to the
        // activity.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        username = sharedPreferences.getString("username","");
        password = sharedPreferences.getString("password","");
        // Captured once here; playVoice, the remote URL and the request all use these copies, not
        // the live AppState values.
        voiceFileName = AppState.voiceFileName;
        localVoicePath = FilePaths.getVoicePath(voiceFileName);
        // The server address of the note is FILE_HOST followed by the path
        // FilePaths.buildVoicePath makes from the username and file name, so it depends on the
        // username loaded two lines above.
        remoteVoiceUrl = fileBaseUrl + FilePaths.buildVoicePath(username, voiceFileName);
        voiceSeconds = AppState.voiceSeconds;
        // For example, voiceSeconds 8 shows as "8秒".
        voiceLengthView.setText(String.valueOf(voiceSeconds) + "秒");

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText("发布订单");
        backView = rootView.findViewById(R.id.rl_back);
//        设置语音,提交,返回等按钮的监听器===============================================================
        voicePlayView.setOnClickListener(this);
        // One listener, the fragment, serves every clickable view, and onClick tells them apart by
        // view id.
        submitButton.setOnClickListener(this);
        backView.setOnClickListener(this);
//        设置订单详情和配送距离的监听器=============================================================
        orderNum1.setOnClickListener(this);
        orderNum2.setOnClickListener(this);
        orderNum3.setOnClickListener(this);
        orderNum4.setOnClickListener(this);
        orderNum5.setOnClickListener(this);

        distance1.setOnClickListener(this);
        distance2.setOnClickListener(this);
        distance3.setOnClickListener(this);
        distance4.setOnClickListener(this);

        orderDetailSwitch.setOnClickListener(this);
        //        发布订单时的进度条===============================================================================
        progressDialog = new ProgressDialog(getActivity());
        // A spinner, because the upload and publish give no progress amount.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 是否可以按退回键取消
        progressDialog.setCancelable(false);
        // With both cancel paths off the user cannot dismiss the dialog, so it stays up until code
        // calls dismiss on it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("请稍后");
        progressDialog.setMessage("订单发布中...");
        // The distance tier and the order step keep their field defaults (1 and 0) until the user
        // clicks a tab.
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Frees the native player made when the fragment was built; after this call the player
        // cannot play again.
        player.release();
        super.onDestroy();
    }

    /**
     * 与发布订单相关的操作-----------------------------------------------------------------------------------------------------------------------
     */

    /**
     * 播放语音的方法
     * playVoice()
     */
    private void playVoice() {

        // Any failure in this sequence, such as a missing or unreadable file or a player in the
        // wrong state, is caught and shown as the 文件不可读 toast.
        try {
            if (player.isPlaying()) { // 如果正在播放录音
                player.stop(); // 先停止播放
            }

            // reset returns the player to the idle state, which setDataSource needs, whether the
            // player was playing, finished or new.
            player.reset();
            // Plays the local copy of the note, not remoteVoiceUrl.
            player.setDataSource(localVoicePath);
            // prepare is synchronous and blocks the UI thread while the file is opened, which is
            // short for a local file.
            player.prepare();
            player.start();
            // The listener is set after start and does nothing on completion, so the player stays
            // in the completed state until the next reset.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 监听是播放完毕事件
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
            // getActivity() is used for the toast, so this assumes the fragment is still attached.
            Toast.makeText(getActivity(), "文件不可读", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * 设置订单详情的控件
     * setOrderNumStep()
     */
    private void setOrderNumStep(int step) {
        // Stored before the range check, so a value outside 1 to 5 changes selectedOrderNum but
        // leaves the tabs and layouts unchanged.
        selectedOrderNum = step;
        // Each branch highlights one tab and shows the first `step` customer layouts, hiding the
        // rest; step 3, for example, shows customers 1–3 and hides 4–5.
        if (step == 1) {
            orderNum1.setBackgroundResource(R.drawable.border_green);
            orderNum2.setBackgroundResource(R.drawable.border);
            orderNum3.setBackgroundResource(R.drawable.border);
            orderNum4.setBackgroundResource(R.drawable.border);
            orderNum5.setBackgroundResource(R.drawable.border);
            customer1Layout.setVisibility(View.VISIBLE);
            customer2Layout.setVisibility(View.GONE);
            customer3Layout.setVisibility(View.GONE);
            customer4Layout.setVisibility(View.GONE);
            customer5Layout.setVisibility(View.GONE);
        } else if (step == 2) {
            orderNum1.setBackgroundResource(R.drawable.border);
            orderNum2.setBackgroundResource(R.drawable.border_green);
            orderNum3.setBackgroundResource(R.drawable.border);
            orderNum4.setBackgroundResource(R.drawable.border);
            orderNum5.setBackgroundResource(R.drawable.border);
            customer1Layout.setVisibility(View.VISIBLE);
            customer2Layout.setVisibility(View.VISIBLE);
            customer3Layout.setVisibility(View.GONE);
            customer4Layout.setVisibility(View.GONE);
            customer5Layout.setVisibility(View.GONE);
        } else if (step == 3) {
            orderNum1.setBackgroundResource(R.drawable.border);
            orderNum2.setBackgroundResource(R.drawable.border);
            orderNum3.setBackgroundResource(R.drawable.border_green);
            orderNum4.setBackgroundResource(R.drawable.border);
            orderNum5.setBackgroundResource(R.drawable.border);
            customer1Layout.setVisibility(View.VISIBLE);
            customer2Layout.setVisibility(View.VISIBLE);
            customer3Layout.setVisibility(View.VISIBLE);
            customer4Layout.setVisibility(View.GONE);
            customer5Layout.setVisibility(View.GONE);
        } else if (step == 4) {
            orderNum1.setBackgroundResource(R.drawable.border);
            orderNum2.setBackgroundResource(R.drawable.border);
            orderNum3.setBackgroundResource(R.drawable.border);
            orderNum4.setBackgroundResource(R.drawable.border_green);
            orderNum5.setBackgroundResource(R.drawable.border);
            customer1Layout.setVisibility(View.VISIBLE);
            customer2Layout.setVisibility(View.VISIBLE);
            customer3Layout.setVisibility(View.VISIBLE);
            customer4Layout.setVisibility(View.VISIBLE);
            customer5Layout.setVisibility(View.GONE);
        } else if (step == 5) {
            orderNum1.setBackgroundResource(R.drawable.border);
            orderNum2.setBackgroundResource(R.drawable.border);
            orderNum3.setBackgroundResource(R.drawable.border);
            orderNum4.setBackgroundResource(R.drawable.border);
            orderNum5.setBackgroundResource(R.drawable.border_green);
            customer1Layout.setVisibility(View.VISIBLE);
            customer2Layout.setVisibility(View.VISIBLE);
            customer3Layout.setVisibility(View.VISIBLE);
            customer4Layout.setVisibility(View.VISIBLE);
            customer5Layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 验证显示的顾客信息是否有误,并提交到服务器保存订单
     * validateAndSubmit()
     */
    private void validateAndSubmit() {
        // The fee is stored in a field because publishOrder runs later and reads it from there.
        deliveryFee = deliveryFeeInput.getText().toString();
        // Checks stop at the first failure with a toast and leave the dialog hidden, so nothing is
        // uploaded or sent.
        if (TextUtils.isEmpty(deliveryFee)) {
            Toast.makeText(getActivity().getApplicationContext(),"配送费不能为空",Toast.LENGTH_SHORT).show();
            return;
        }else if (deliveryFee.equalsIgnoreCase(String.valueOf(0))){
            Toast.makeText(getActivity().getApplicationContext(),"配送费不能为0",Toast.LENGTH_SHORT).show();
            return;
        }
        // Copied before the step check, so customers above the chosen step are still captured and
        // sent, just not validated.
        customer1Phone = customer1PhoneInput.getText().toString();
        customer1Address = customer1AddressInput.getText().toString();
        customer1Price = customer1PriceInput.getText().toString();
        customer1Paid = customer1PayRadio.isChecked();
        // selectedOrderNum is 0 while the detail panel is closed, so then no price is checked at
        // all; with step 1 only customer 1's price must be non-empty and not "0".
        if (selectedOrderNum >= 1) {
            if (TextUtils.isEmpty(customer1Price)) {
                Toast.makeText(getActivity().getApplicationContext(),"顾客信息①的订单金额不能为空",Toast.LENGTH_SHORT).show();
                return;
            }else if (customer1Price.equalsIgnoreCase(String.valueOf(0))){
                Toast.makeText(getActivity().getApplicationContext(),"顾客信息①的订单金额不能为0",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Each later block follows the same pattern; with step 2, for example, an empty price for
        // customer 3 is allowed but one for customer 2 stops the submit.
        customer2Phone = customer2PhoneInput.getText().toString();
        customer2Address = customer2AddressInput.getText().toString();
        customer2Price = customer2PriceInput.getText().toString();
        customer2Paid = customer2PayRadio.isChecked();
        // Phone and address are never checked at any step; only the price is required.
        if (selectedOrderNum >= 2) {
            if (TextUtils.isEmpty(customer2Price)) {
                Toast.makeText(getActivity().getApplicationContext(),"顾客信息②的订单金额不能为空",Toast.LENGTH_SHORT).show();
                return;
            }else if (customer2Price.equalsIgnoreCase(String.valueOf(0))){
                Toast.makeText(getActivity().getApplicationContext(),"顾客信息②的订单金额不能为0",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        customer3Phone = customer3PhoneInput.getText().toString();
        customer3Address = customer3AddressInput.getText().toString();
        customer3Price = customer3PriceInput.getText().toString();
        customer3Paid = customer3PayRadio.isChecked();
        if (selectedOrderNum >= 3) {
            if (TextUtils.isEmpty(customer3Price)) {
                Toast.makeText(getActivity().getApplicationContext(),"顾客信息③的订单金额不能为空",Toast.LENGTH_SHORT).show();
                return;
            }else if (customer3Price.equalsIgnoreCase(String.valueOf(0))){
                Toast.makeText(getActivity().getApplicationContext(),"顾客信息③的订单金额不能为0",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        customer4Phone = customer4PhoneInput.getText().toString();
        customer4Address = customer4AddressInput.getText().toString();
        customer4Price = customer4PriceInput.getText().toString();
        customer4Paid = customer4PayRadio.isChecked();
        if (selectedOrderNum >= 4) {
            if (TextUtils.isEmpty(customer4Price)) {
                Toast.makeText(getActivity().getApplicationContext(),"顾客信息④的订单金额不能为空",Toast.LENGTH_SHORT).show();
                return;
            }else if (customer4Price.equalsIgnoreCase(String.valueOf(0))){
                Toast.makeText(getActivity().getApplicationContext(),"顾客信息④的订单金额不能为0",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Customer 5 is checked only when all five tabs are in use; after this block every field
        // publishOrder reads has been set.
        customer5Phone = customer5PhoneInput.getText().toString();
        customer5Address = customer5AddressInput.getText().toString();
        customer5Price = customer5PriceInput.getText().toString();
        customer5Paid = customer5PayRadio.isChecked();
        // Same rule as the earlier blocks: step 5 needs a non-empty price that is not the exact
        // text "0".
        if (selectedOrderNum >= 5) {
            if (TextUtils.isEmpty(customer5Price)) {
                Toast.makeText(getActivity().getApplicationContext(),"顾客信息⑤的订单金额不能为空",Toast.LENGTH_SHORT).show();
                return;
            }else if (customer5Price.equalsIgnoreCase(String.valueOf(0))){
                Toast.makeText(getActivity().getApplicationContext(),"顾客信息⑤的订单金额不能为0",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Shown before the thread starts so that no further clicks reach the form while the upload
        // runs.
        progressDialog.show();
        // Uploads the voice off the main thread; publishOrder follows through handler once the
        // voice is stored, reading the fields assigned above.
        new Thread(new VoiceUploadRunnable(this)).start();

    }

    /**
     * 设置配送距离
     * setDistanceSelection()
     */
    private void setDistanceSelection(int selection) {
        // Kept as 1 to 4 by the onClick cases; the value is stored first, so any other number is
        // kept without a highlight.
        selectedDistance = selection;
        // Only the chosen tab gets border_green, so exactly one tier looks selected after any call
        // in range.
        if (selectedDistance == 1) {
            distance1.setBackgroundResource(R.drawable.border_green);
            distance2.setBackgroundResource(R.drawable.border);
            distance3.setBackgroundResource(R.drawable.border);
            distance4.setBackgroundResource(R.drawable.border);
        } else if (selectedDistance == 2) {
            distance1.setBackgroundResource(R.drawable.border);
            distance2.setBackgroundResource(R.drawable.border_green);
            distance3.setBackgroundResource(R.drawable.border);
            distance4.setBackgroundResource(R.drawable.border);
        } else if (selectedDistance == 3) {
            distance1.setBackgroundResource(R.drawable.border);
            distance2.setBackgroundResource(R.drawable.border);
            distance3.setBackgroundResource(R.drawable.border_green);
            distance4.setBackgroundResource(R.drawable.border);
        } else if (selectedDistance == 4) {
            distance1.setBackgroundResource(R.drawable.border);
            distance2.setBackgroundResource(R.drawable.border);
            distance3.setBackgroundResource(R.drawable.border);
            distance4.setBackgroundResource(R.drawable.border_green);
        }

    }

    /**
     * 提交发布订单的操作
     * publishOrder()
     */
    final void publishOrder() {

        // Package-private and final so other classes in this package can call it; it reads only
        // fields that validateAndSubmit has already set.
        Map<String, String> customer1 = new HashMap<String, String>();
        customer1.put("phone", customer1Phone);
        customer1.put("address", customer1Address);
        customer1.put("price", customer1Price);
        customer1.put("ispay", String.valueOf(customer1Paid));
        Map<String, String> customer2 = new HashMap<String, String>();
        customer2.put("phone", customer2Phone);
        customer2.put("address", customer2Address);
        customer2.put("price", customer2Price);
        customer2.put("ispay", String.valueOf(customer2Paid));
        Map<String, String> customer3 = new HashMap<String, String>();
        customer3.put("phone", customer3Phone);
        customer3.put("address", customer3Address);
        customer3.put("price", customer3Price);
        customer3.put("ispay", String.valueOf(customer3Paid));
        Map<String, String> customer4 = new HashMap<String, String>();
        customer4.put("phone", customer4Phone);
        customer4.put("address", customer4Address);
        customer4.put("price", customer4Price);
        customer4.put("ispay", String.valueOf(customer4Paid));
        Map<String, String> customer5 = new HashMap<String, String>();
        customer5.put("phone", customer5Phone);
        customer5.put("address", customer5Address);
        customer5.put("price", customer5Price);
        customer5.put("ispay", String.valueOf(customer5Paid));
        // All five customers are always added in index order, whatever the step; selectedOrderNum
        // is sent on its own so the count and the list travel together.
        List<Map<String,String>> customers = new ArrayList<Map<String, String>>();
        customers.add(customer1);
        customers.add(customer2);
        customers.add(customer3);
        customers.add(customer4);
        customers.add(customer5);

        // 把顾客信息列表转换成json字符串
        Gson converter = new Gson();
        // Produces a JSON array of five objects with the keys phone, address, price and ispay; the
        // key order inside each object follows HashMap iteration, not the put order.
        String orders = converter.toJson(customers);

        // The whole order travels as one form field named "param", whose value
        // SendorderRequest.getParam builds from these fields.
        RequestParams params = new RequestParams();
        // The arguments are the login, the note's server URL and length, the step count (0 to 5),
        // the distance tier (1 to 4), the fee text and the customer JSON.
        String param = SendorderRequest.getParam(username, password, remoteVoiceUrl, voiceSeconds, selectedOrderNum, selectedDistance, deliveryFee, orders);
        params.addBodyParameter("param", param);
        HttpUtils httpUtils = new HttpUtils();
        // HttpUtils.send is asynchronous, so this returns at once and the result arrives in
        // PublishOrderCallBack, which holds a reference to this fragment.
        httpUtils.send(HttpRequest.HttpMethod.POST, LekuaisongApi.PUBLISH, params, new PublishOrderCallBack(this));
    }


    /**
     * Every clickable view on the screen is routed here by id; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        // Each tab case calls its setter with that tab's number, and the remaining cases start
        // playback, submit, go back or toggle the panel.
        switch (v.getId()) {
            case R.id.voice_play:
                playVoice();
                break;
            case R.id.sendorder_btn:
                validateAndSubmit();
                break;
            // Going back casts the host to MainActivity, so this fragment must be hosted by that
            // activity or the cast throws.
            case R.id.rl_back:
                ((MainActivity) getActivity()).goBack();
                break;
            // Toggles the customer panel; orderDetailOpen tracks the state so each click flips it.
            case R.id.im_order_detail_switch:
                if (orderDetailOpen == false) {
                    orderDetailOpen = true;
                    orderDetailSwitch.setBackgroundResource(R.drawable.on);
                    orderDetailLayout.setVisibility(View.VISIBLE);
                    // Opening always resets to step 1 and re-highlights the first tab, so a step
                    // chosen before closing is not restored.
                    selectedOrderNum = 1;
                    setOrderNumStep(1);
                } else {
                    // Closing hides the panel but leaves the customer layouts' own visibility as
                    // it was, which the next open resets through setOrderNumStep(1).
                    orderDetailOpen = false;
                    orderDetailSwitch.setBackgroundResource(R.drawable.off);
                    orderDetailLayout.setVisibility(View.GONE);
                    // With the step at 0, validateAndSubmit skips every price check and the
                    // request carries 0 as the step, although all five customers are still
                    // captured and sent.
                    selectedOrderNum = 0;
                }
                break;
            // The step tabs give the number of customer entries in use; each one also sets which
            // prices validateAndSubmit will require.
            case R.id.tv_sendorder_num_1:
                setOrderNumStep(1);
                break;
            case R.id.tv_sendorder_num_2:
                setOrderNumStep(2);
                break;
            case R.id.tv_sendorder_num_3:
                setOrderNumStep(3);
                break;
            case R.id.tv_sendorder_num_4:
                setOrderNumStep(4);
                break;
            case R.id.tv_sendorder_num_5:
                setOrderNumStep(5);
                break;
            // The distance tabs only change the highlight and selectedDistance; the chosen tier is
            // read when publishOrder builds the request.
            case R.id.tv_distance_1:
                setDistanceSelection(1);
                break;
            case R.id.tv_distance_2:
                setDistanceSelection(2);
                break;
            case R.id.tv_distance_3:
                setDistanceSelection(3);
                break;
            case R.id.tv_distance_4:
                setDistanceSelection(4);
                break;
        }

    }

}
