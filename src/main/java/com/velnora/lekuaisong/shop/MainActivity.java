/*
 * Holds the fragment screens in one container and routes between them when the fragments call its
 * methods. Screens reached through show are pushed, so back or goBack returns to the screen below.
 * Login and home go through showRoot, which leaves them alone with an empty back stack. The two
 * map screens are separate activities started by intent. Fragments may register touch handlers,
 * which see every touch before the views do.
 */
package com.velnora.lekuaisong.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.velnora.lekuaisong.shop.fragment.AboutFragment;
import com.velnora.lekuaisong.shop.fragment.AttestationFragment;
import com.velnora.lekuaisong.shop.fragment.AttestationStateFragment;
import com.velnora.lekuaisong.shop.fragment.ChangepasswordFragment;
import com.velnora.lekuaisong.shop.fragment.CourseFragment;
import com.velnora.lekuaisong.shop.fragment.FindpasswordFragment;
import com.velnora.lekuaisong.shop.fragment.HomeFragment;
import com.velnora.lekuaisong.shop.fragment.InvitationFragment;
import com.velnora.lekuaisong.shop.fragment.LoginFragment;
import com.velnora.lekuaisong.shop.fragment.MyOrderFragment;
import com.velnora.lekuaisong.shop.fragment.ProtocolFragment;
import com.velnora.lekuaisong.shop.fragment.RegisterFragment;
import com.velnora.lekuaisong.shop.fragment.SelectAreaFragment;
import com.velnora.lekuaisong.shop.fragment.SendorderFragment;
import com.velnora.lekuaisong.shop.fragment.SettingFragment;
import com.velnora.lekuaisong.shop.fragment.ShopSettingFragment;
import com.velnora.lekuaisong.shop.fragment.SuggestFragment;
import com.velnora.lekuaisong.shop.fragment.WelcomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The only activity with fragments: one container, the welcome screen first. Sub-screens go on
 * the back stack; the login and home screens start a new stack.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Handlers get events in the order they were added; a handler added twice gets each event
	 * twice, and remove drops only one copy.
	 */
	private final List<TouchHandler> touchHandlers = new ArrayList<TouchHandler>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only on a fresh start: after recreation the fragment manager restores the container's
		// screen itself, and adding here would stack a second welcome screen on top of it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new WelcomeFragment()).commit();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Iterates over a copy, so a handler may add or remove handlers inside handleTouch without
		// a ConcurrentModificationException. Handlers only observe the event; the super call still
		// decides where it goes.
		for (TouchHandler handler : new ArrayList<TouchHandler>(touchHandlers)) {
			handler.handleTouch(event);
		}
		return super.dispatchTouchEvent(event);
	}

	public void addTouchHandler(TouchHandler handler) {
		touchHandlers.add(handler);
	}

	public void removeTouchHandler(TouchHandler handler) {
		touchHandlers.remove(handler);
	}

	private void show(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container, fragment);
		// No name is given: entries are popped one at a time or all together, never by name.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void showRoot(Fragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop and the replace
		// below are both queued and run in that order, so the new root ends up alone in the
		// container.
		manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Not added to the back stack, so on a root screen back finds nothing to pop, and goBack
		// finishes the activity.
		manager.beginTransaction().replace(R.id.container, fragment).commit();
	}

	public void goBack() {
		FragmentManager manager = getSupportFragmentManager();
		// Example: home, then settings, then about gives two entries. goBack pops about, a second
		// call pops settings, and a third call finishes the activity.
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
		} else {
			finish();
		}
	}

	public void showLogin() {
		showRoot(new LoginFragment());
	}

	public void showHome() {
		showRoot(new HomeFragment());
	}

	public void onLoginSuccess() {
		showHome();
	}

	public void showRegister() {
		show(new RegisterFragment());
	}

	public void showFindPassword() {
		show(new FindpasswordFragment());
	}

	public void showProtocol() {
		show(new ProtocolFragment());
	}

	public void onVoiceRecorded() {
		show(new SendorderFragment());
	}

	public void showOrders() {
		show(new MyOrderFragment());
	}

	/**
	 * Started as its own activity, so it lies outside the fragment back stack; back there closes
	 * that activity and returns to this one.
	 */
	public void showCourierLocation() {
		startActivity(new Intent(this, CourierLocationActivity.class));
	}

	public void showInfo() {
		show(new ShopSettingFragment());
	}

	public void showAreaSelect() {
		show(new SelectAreaFragment());
	}

	/** The shop form comes back and reads AppState.selectedArea in its onStart. */
	public void onAreaSelected() {
		goBack();
	}

	public void showMark() {
		startActivity(new Intent(this, LocationActivity.class));
	}

	/** Verification not submitted or rejected: the form. */
	public void showUnavailableState() {
		show(new AttestationFragment());
	}

	/** Verification submitted: its state. */
	public void showAvailableState() {
		show(new AttestationStateFragment());
	}

	public void onAttestationSubmitted() {
		// The form is popped first and the state screen replaces it. Back from the state then
		// lands where the form was opened from, not on the submitted form.
		getSupportFragmentManager().popBackStack();
		showAvailableState();
	}

	public void showSuggest() {
		show(new SuggestFragment());
	}

	public void showCourse() {
		show(new CourseFragment());
	}

	public void showSettings() {
		show(new SettingFragment());
	}

	public void showAbout() {
		show(new AboutFragment());
	}

	public void showChangePassword() {
		show(new ChangepasswordFragment());
	}

	public void showInvitation() {
		show(new InvitationFragment());
	}
}
