/*
 * Lets the user pick one of two options, marks the chosen one with a check and reports each choice
 * through a GenderHandler obtained from the host activity. newInstance stores the current value in
 * the arguments, onCreate reads it back, and onCreateView uses it to set the first check mark. A
 * tap updates the marks and the stored value, then calls the handler, which asks the activity's
 * user service to modify it.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.model.SkmUserInfo;
import com.quavotor.android.sdk.view.SkmTitleBar;

public final class GenderFragment extends BaseFragment implements View.OnClickListener {

	private static GenderFragment instance;
	private int gender;
	private RelativeLayout maleLayout;
	private RelativeLayout femaleLayout;
	private ImageView maleCheck;
	private ImageView femaleCheck;
	private GenderHandler callback;

	/**
	 * Reuses one cached fragment; the arguments bundle is created only once, and its "GENDER"
	 * value is overwritten on every call.
	 */
	public static GenderFragment newInstance(int gender) {
		if (instance == null) {
			instance = new GenderFragment();
		}
		if (instance.getArguments() == null) {
			Bundle args = new Bundle();
			instance.setArguments(args);
		}
		instance.getArguments().putInt("GENDER", gender);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Without arguments, gender keeps its default of 0.
			gender = getArguments().getInt("GENDER");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResourceIds.LayoutIds.genderLayout,
				null);
		titleBar = (SkmTitleBar) rootView.findViewById(ResourceIds.ViewIds.titleBar);
		titleBar.setLeftIcon(ResourceIds.DrawableIds.backIcon,
				new BackButtonListener(this));
		titleBar.hideRightIcon();
		titleBar.setTitle(ResourceIds.StringIds.genderTitle);
		maleLayout = (RelativeLayout) rootView
				.findViewById(ResourceIds.ViewIds.maleLayout);
		maleLayout.setOnClickListener(this);
		femaleLayout = (RelativeLayout) rootView
				.findViewById(ResourceIds.ViewIds.femaleLayout);
		femaleLayout.setOnClickListener(this);
		maleCheck = (ImageView) rootView.findViewById(ResourceIds.ViewIds.maleCheck);
		femaleCheck = (ImageView) rootView.findViewById(ResourceIds.ViewIds.femaleCheck);
		// Only these two values set a check mark; any other value leaves both marks as the layout
		// defines them.
		if (gender == SkmUserInfo.USER_TYPE_NORMAL) {
			maleCheck.setVisibility(View.VISIBLE);
		} else if (gender == SkmUserInfo.USER_TYPE_GUEST) {
			femaleCheck.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		// Registers this fragment as the host's current page each time it resumes.
		super.onResume();
		((QuavotorUserInfoActivity) getActivity()).currentPage = this;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must be QuavotorUserInfoActivity. A failed cast is rethrown with a message
			// naming the activity.
			callback = ((QuavotorUserInfoActivity) activity).createGenderCallback();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Each tap sends the choice to the handler, even when that option was already checked.
		if (viewId == maleLayout.getId()) {
			maleCheck.setVisibility(View.VISIBLE);
			femaleCheck.setVisibility(View.GONE);
			gender = SkmUserInfo.USER_TYPE_NORMAL;
			callback.selectGender(gender);
		}
		if (viewId == femaleLayout.getId()) {
			femaleCheck.setVisibility(View.VISIBLE);
			maleCheck.setVisibility(View.GONE);
			gender = SkmUserInfo.USER_TYPE_GUEST;
			callback.selectGender(gender);
		}
	}

	public static class GenderHandler {
		public final QuavotorUserInfoActivity activity;

		public GenderHandler(QuavotorUserInfoActivity activity) {
			this.activity = activity;
		}

		public void selectGender(int gender) {
			// Shows loading with an empty message before asking the user service to change the
			// value.
			activity.showLoading("");
			activity.userService.modifyGender(gender);
		}
	}

	@Override
	public boolean hasBackButton() {
		return false;
	}
}
