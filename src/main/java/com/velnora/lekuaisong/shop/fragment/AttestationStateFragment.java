/*
 * Shows the merchant verification state screen. onCreateView inflates the layout into rootView;
 * onActivityCreated then binds the state image and text, sets the title, wires the back row to
 * MainActivity.goBack and calls LoginHelper.retryLogin with stateHandler and 1. stateImage and
 * stateText are package-private so code outside the class, such as the handler built over this
 * fragment, can reach them.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.util.LoginHelper;

// 商家认证

public class AttestationStateFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    ImageView stateImage;

    TextView stateText;

    /**
     * Created at field initialisation, before any view exists; stateImage and stateText are set
     * only in onActivityCreated.
     */
    private Handler stateHandler = new AttestationStateHandler(this);
    private View backView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        stateImage = (ImageView) rootView.findViewById(R.id.iv_attestation_state);
        stateText = (TextView) rootView.findViewById(R.id.tv_attestation_state);
        backView = rootView.findViewById(R.id.rl_back);

        TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText("商家认证");
        backView.setOnClickListener(this);

        // Called after the state views are bound and before super.onActivityCreated.
        LoginHelper.retryLogin(stateHandler, 1);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back:
                ((MainActivity) getActivity()).goBack();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, unlike the other screens, so the root's layout parameters
        // are not resolved against the container.
        rootView = View.inflate(getActivity(), R.layout.fragment_attestation_state, null);

        return rootView;
    }

}
