/*
 * Shows the user's profile as rows for avatar, account name, nickname, gender, phone, password and
 * binding, plus a logout button, and forwards taps to a UserInfoListener. The user info arrives as
 * a Parcelable argument set by newInstance and is read in onCreate. onAttach obtains the listener
 * from the hosting activity and onDetach clears it. onCreateView fills each row; the avatar comes
 * from a local path, an external-storage cache, or a background AvatarDownloader whose
 * AvatarUpdater later writes to avatarView.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.model.SkmUserInfo;
import com.quavotor.android.sdk.view.SkmTitleBar;

import java.io.File;

public final class UserInfoFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Keeping the user info in the arguments Bundle lets the framework restore it when the fragment
   * is recreated.
   */
  public static UserInfoFragment newInstance(SkmUserInfo userInfo) {
    UserInfoFragment fragment = new UserInfoFragment();
    Bundle args = new Bundle();
    args.putParcelable("userinfo", userInfo);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Parcelable p = getArguments().getParcelable("userinfo");
    if (p != null)
      userInfo = ((SkmUserInfo) p);
    if (userInfo == null)
      getActivity().finish();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(ResourceIds.LayoutIds.userInfo, null);
    this.titleBar = ((SkmTitleBar) layout.findViewById(ResourceIds.ViewIds.titleBar));
    this.titleBar.setTitle(ResourceIds.StringIds.userInfoTitle);
    this.titleBar.setLeftIcon(ResourceIds.DrawableIds.backIcon, new UserInfoBackClickListener(this));
    this.titleBar.hideRightIcon();

    this.avatarView = ((ImageView) layout.findViewById(ResourceIds.ViewIds.avatar));
    this.avatarRow = ((RelativeLayout) layout.findViewById(ResourceIds.ViewIds.avatarRow));
    this.avatarRow.setOnClickListener(this);
    String mAvatarUrl = this.userInfo.getAvatarUrl();
    // The avatar source depends on the URL's form. Empty or the two-quote string gives the default
    // drawable, and a path starting with / is decoded if the file exists. A URL starting with http
    // is served from the cache or downloaded, and any other form leaves the view as inflated.
    if ((TextUtils.isEmpty(mAvatarUrl)) || ("''".equals(mAvatarUrl))) {
    	this.avatarView.setImageResource(ResourceIds.getDrawableId(getActivity(), "skm_icon_avatar"));
    } else if (mAvatarUrl.startsWith("/")) {
      File avatar = new File(mAvatarUrl);
      if (avatar.exists()) {
        this.avatarView.setImageBitmap(BitmapFactory.decodeFile(mAvatarUrl));
      } else {
    	  this.avatarView.setImageResource(ResourceIds.getDrawableId(getActivity(), "skm_icon_avatar"));
      }

    } else if (mAvatarUrl.startsWith("http")) {
      // remote avatars are cached on external storage under their file name
      String name = mAvatarUrl.substring(mAvatarUrl.lastIndexOf("/") + 1);
      // The cache file takes the text after the last slash, so a URL ending in /img/42.png maps to
      // 42.png in this directory, and two URLs ending in the same name share one file.
      File dir = new File(Environment.getExternalStorageDirectory(), "quavotor/icon");
      if (!dir.exists())
        dir.mkdirs();
      File avatar = new File(dir, name);
      if (avatar.exists()) {
        Bitmap image = BitmapFactory.decodeFile(avatar.getAbsolutePath());
        this.avatarView.setImageBitmap(image);
      } else {
        // The download runs on its own thread, and AvatarDownloader posts the result back to the
        // UI thread.
        Thread t = new Thread(new AvatarDownloader(this, mAvatarUrl, avatar));
        t.start();
      }

    }

    this.accountView = ((TextView) layout.findViewById(ResourceIds.ViewIds.accountText));
    this.accountRow = ((RelativeLayout) layout.findViewById(ResourceIds.ViewIds.accountRow));
    // A name that is set, with getUserNameSet equal to 1, hides the row's arrow and leaves the row
    // without a click listener. Otherwise the row is clickable and shows the name or the not-set
    // text.
    if ((!TextUtils.isEmpty(this.userInfo.getUserName())) && (this.userInfo.getUserNameSet() == 1)) {
      layout.findViewById(ResourceIds.getViewId(getActivity(), "skm_user_account_next")).setVisibility(View.INVISIBLE);
      this.accountView.setText(this.userInfo.getUserName());
    } else {
      if (!TextUtils.isEmpty(this.userInfo.getUserName()))
        this.accountView.setText(this.userInfo.getUserName());
      else
        this.accountView.setText(ResourceIds.StringIds.notSet);
      this.accountRow.setOnClickListener(this);
    }

    this.nickNameView = ((TextView) layout.findViewById(ResourceIds.ViewIds.nickNameText));
    this.nickNameRow = ((RelativeLayout) layout.findViewById(ResourceIds.ViewIds.nickNameRow));
    this.nickNameRow.setOnClickListener(this);
    if ((userInfo == null) || (TextUtils.isEmpty(this.userInfo.getNikeName()))) {
      this.nickNameView.setText(ResourceIds.StringIds.notSet);
    } else {
      this.nickNameView.setText(this.userInfo.getNikeName());
    }

    this.genderView = ((TextView) layout.findViewById(ResourceIds.ViewIds.genderText));
    this.genderRow = ((RelativeLayout) layout.findViewById(ResourceIds.ViewIds.genderRow));
    this.genderRow.setOnClickListener(this);
    if (this.userInfo == null) {
      this.genderView.setText(ResourceIds.StringIds.male);
    } else {
      // Gender is matched against SkmUserInfo.USER_TYPE_NORMAL for male and USER_TYPE_GUEST for
      // female; any other value shows the not-set text.
      int gender = this.userInfo.getGender();
      if (gender == SkmUserInfo.USER_TYPE_NORMAL) {
        this.genderView.setText(ResourceIds.StringIds.male);
      } else if (gender == SkmUserInfo.USER_TYPE_GUEST) {
        this.genderView.setText(ResourceIds.StringIds.female);
      } else {
        this.genderView.setText(ResourceIds.StringIds.notSet);
      }
    }

    this.phoneView = ((TextView) layout.findViewById(ResourceIds.ViewIds.phoneText));
    this.phoneRow = ((RelativeLayout) layout.findViewById(ResourceIds.ViewIds.phoneRow));
    this.phoneRow.setOnClickListener(this);

    if ((userInfo == null) || (TextUtils.isEmpty(this.userInfo.getMobileNumber()))) {
      this.phoneView.setText(ResourceIds.StringIds.notBound);
    } else {
      String mMobileNumber = this.userInfo.getMobileNumber();
      // An 11-character number keeps its first three and last four characters, so 12345678901
      // shows as 123****8901. Numbers of other lengths appear unmasked.
      if (mMobileNumber.length() == 11) {
        // mask the middle four digits
        String mMobileNumberView = String.format("%s****%s", new Object[] { mMobileNumber.substring(0, 3), mMobileNumber.substring(7, mMobileNumber.length()) });
        this.phoneView.setText(mMobileNumberView);
      } else {
        this.phoneView.setText(mMobileNumber);
      }
    }

    // The password and bind rows and the logout button are matched by resource id in onClick, so
    // they need no fields.
    RelativeLayout psw = ((RelativeLayout) layout.findViewById(ResourceIds.ViewIds.passwordRow));
    psw.setOnClickListener(this);

    RelativeLayout bind = ((RelativeLayout) layout.findViewById(ResourceIds.ViewIds.bindRow));
    bind.setOnClickListener(this);

    Button logoutButton = (Button) layout.findViewById(ResourceIds.ViewIds.logoutButton);
    logoutButton.setOnClickListener(this);

    this.versionView = ((TextView) layout.findViewById(ResourceIds.ViewIds.versionText));
    this.versionView.setText("V1.1.2");

    return layout;
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The host must be the user info activity; with any other activity the cast fails and is
      // rethrown with a message naming the activity.
      this.listener = ((QuavotorUserInfoActivity) activity).createUserInfoCallback();
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    // listener is null from here until the next attach, so the click handlers rely on an attached
    // fragment.
    this.listener = null;
  }

  @Override
  public final void onClick(View v) {
    // Rows held in fields are compared through their view ids, and the rest against ResourceIds
    // constants.
    int id = v.getId();
    if (id == ResourceIds.ViewIds.bindRow)
      this.listener.onBindClick();
    else if (id == this.avatarRow.getId())
      this.listener.onAvatarClick();
    else if (id == this.accountRow.getId())
      this.listener.onAccountClick();
    else if (id == this.nickNameRow.getId())
      this.listener.onNicknameClick();
    else if (id == this.genderRow.getId())
      this.listener.onGenderClick();
    else if (id == this.phoneRow.getId())
      this.listener.onPhoneClick();
    else if (id == ResourceIds.ViewIds.passwordRow)
      this.listener.onPasswordClick();
    else if (id == ResourceIds.ViewIds.logoutButton) {
      // A new dialog is built only when none exists or the previous one is not showing, so
      // repeated taps don't stack dialogs; show is then called either way.
      if ((this.logoutDialog == null) || (!this.logoutDialog.isShowing())) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ResourceIds.StringIds.logoutTitle);
        builder.setPositiveButton(ResourceIds.StringIds.confirm, new LogoutClickListener(this));
        // A null listener lets the cancel button simply dismiss the dialog.
        builder.setNegativeButton(ResourceIds.StringIds.cancel, null);
        this.logoutDialog = builder.create();
      }
      this.logoutDialog.show();
    }
  }

  @Override
  public final boolean hasBackButton() {
    return false;
  }

  /**
   * Package-private so AvatarUpdater can set the downloaded bitmap from the UI thread.
   */
  ImageView avatarView;
  private RelativeLayout avatarRow;
  private TextView accountView;
  private RelativeLayout accountRow;
  private TextView nickNameView;
  private RelativeLayout nickNameRow;
  private TextView genderView;
  private RelativeLayout genderRow;
  private TextView phoneView;
  private RelativeLayout phoneRow;
  private TextView versionView;
  /**
   * Package-private so LogoutClickListener can call onLogoutClick; it is set in onAttach and null
   * after onDetach.
   */
  UserInfoListener listener;
  private SkmUserInfo userInfo;
  private AlertDialog logoutDialog;

  /**
   * Obtained from the hosting activity; each method answers one row or button tap.
   */
  public static interface UserInfoListener {
    public abstract void onAvatarClick();

    public abstract void onAccountClick();

    public abstract void onPasswordClick();

    public abstract void onPhoneClick();

    public abstract void onGenderClick();

    public abstract void onNicknameClick();

    public abstract void onBindClick();

    public abstract void onLogoutClick();
  }
}
