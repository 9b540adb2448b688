/*
 * Shows an about screen with the app version, a protocol row, a support row and a back row.
 * onCreateView inflates the layout, sets the title, fills the version line from the package
 * manager and makes the fragment the click listener for the three rows. onClick sends the protocol
 * and back rows to the hosting activity and the support row to callKefu, so the host must be a
 * MainActivity for those casts to work.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;

/*
 * 关于
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = AboutFragment.class.getSimpleName();

    private TextView versionText;

    private View protocolView;

    private View kefuView;
    private TextView titleView;
    private View backView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);

        versionText = (TextView) view.findViewById(R.id.about_version);
        protocolView = view.findViewById(R.id.about_protocol);
        kefuView = view.findViewById(R.id.about_kefu);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("关于示例配送商家");
        backView = view.findViewById(R.id.rl_back);
        try {

            // The versionName is read from this app's own PackageInfo. If the lookup throws, the
            // trace is printed and the version view keeps whatever text the layout gave it.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

            versionText.setText("示例配送商家" + " " + versionName);

        } catch (Exception e) {

            e.printStackTrace();
        }

        protocolView.setOnClickListener(this);
        kefuView.setOnClickListener(this);
        backView.setOnClickListener(this);

        return view;
    }

    private void callKefu() {
        String kefuPhoneNum = "00000000000";
        // ACTION_CALL places the call directly instead of only opening the dialer, using the
        // number after the tel: scheme.
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + kefuPhoneNum));
        startActivity(i);

    }

    @Override
    public void onClick(View v) {

        // Clicks are dispatched by view id; any id other than the three registered rows falls to
        // default and does nothing.
        switch (v.getId()) {

            case R.id.about_protocol:
                ((MainActivity) getActivity()).showProtocol();
                break;
            case R.id.about_kefu:
                callKefu();
                break;
            case R.id.rl_back:
                ((MainActivity) getActivity()).goBack();
                break;
            default:
                break;
        }
    }
}
