/*
 * Drives an account-and-password login screen hosted by a QuavotorMainActivity. onAttach takes a
 * LoginCallbacks from the activity, and onCreateView fills the account field from the
 * "quavotor_config" store and wires every listener. Buttons then route either to attemptLogin or
 * to a callback method. Saved accounts from the "#"-joined "users" entry go into savedAccounts,
 * from which a dropdown PopupWindow is built on the first menu click and then toggled. The
 * separate listener classes read and change the fragment's package-visible fields (inputs, clear
 * buttons, popup, savedAccounts) directly, so those fields are shared state; onStop drops the
 * popup and empties the list, and onDetach drops the callbacks.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.model.SkmUserHolder;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.view.SkmTitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Login screen that validates account and password input, offers a dropdown of saved accounts, and
 * hands actions to LoginCallbacks; the hosting activity must be a QuavotorMainActivity.
 */
public final class AccountLoginFragment extends BaseFragment implements View.OnClickListener
{
  private Button loginButton;
  private TextView forgotPasswordView;
  private Button switchButton;
  private Button quickLoginButton;

  EditText passwordInput;
  private LoginCallbacks callbacks;
  private FocusChangeListener focusListener;
  /**
   * Used with String.matches, so the whole input must be 4 to 20 letters, digits or underscores;
   * the \b anchors always hold for such a string. Example: "ab_12" passes, "abc" is too short and
   * "user-name" fails on the hyphen.
   */
  private String accountPattern = "\\b([A-Za-z0-9_]{4,20})\\b";
  /**
   * Password must be 6 to 16 printable characters over the whole input, as on the other pages.
   */
  private String passwordPattern = "[\\x21-\\x7e]{6,16}";
  /**
   * Accounts parsed from the stored "users" entry, in stored order. Filled only in onCreateView
   * when two or more accounts are stored, trimmed by AccountRemoveListener and emptied in onStop;
   * its size sets the popup height.
   */
  List savedAccounts = new ArrayList();

  EditText accountInput;
  ImageView accountMenuButton;
  /**
   * Built on the first account-menu click and reused after that; it is null before then and after
   * onStop, so every listener checks for null before dismissing.
   */
  PopupWindow accountPopup;
  RelativeLayout inputContainer;
  ImageView clearAccountButton;
  ImageView clearPasswordButton;

  public static AccountLoginFragment newInstance()
  {
    return new AccountLoginFragment();
  }

  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The cast throws ClassCastException if the host is any other activity; the callbacks used by
    // the buttons come from this activity.
    QuavotorMainActivity mainActivity = (QuavotorMainActivity)activity;
    this.callbacks = mainActivity.createPasswordCallback();
  }

  public final void onResume() {
    QuavotorMainActivity mainActivity = (QuavotorMainActivity)getActivity();
    // Registers this fragment as the activity's current page before the superclass resume runs.
    mainActivity.setCurrentPage(this);
    super.onResume();
  }
  public final void onStop() {
    // Dismissed first so a visible window is not left on screen once the reference is dropped. The
    // popup is rebuilt from savedAccounts on the next menu click, and that list is refilled only
    // by onCreateView.
    if ((this.accountPopup != null) && (this.accountPopup.isShowing())) {
      this.accountPopup.dismiss();
    }
    this.accountPopup = null;
    this.savedAccounts.clear();
    super.onStop();
  }

  /**
   * Callbacks are nulled after detach; attemptLogin checks for null, but the click handlers and
   * hasBackButton do not.
   */
  public final void onDetach() {
    this.callbacks = null;
    super.onDetach();
  }

  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.focusListener = new FocusChangeListener();
  }

  public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View contentView = inflater.inflate(ResourceIds.LayoutIds.loginLayout, null);

    this.titleBar = ((SkmTitleBar)contentView.findViewById(ResourceIds.ViewIds.titleBarId));
    this.titleBar.setTitle(QuavotorSDK.companyName);
    this.titleBar.hideLeftIcon();

    this.titleBar.setRightIcon(ResourceIds.DrawableIds.closeIcon, new LoginCloseClickListener(this));

    // pendingTitle comes from the base class; when it is set, it is shown through showError as
    // soon as the view exists.
    if (!TextUtils.isEmpty(this.pendingTitle)) {
      showError(this.pendingTitle);
    }

    ConfigStore storeService = new ConfigStore(getActivity(), "quavotor_config");
    String storeUsers = storeService.getString("users", null);
    this.accountMenuButton = ((ImageView)contentView.findViewById(ResourceIds.ViewIds.accountMenuId));
    this.accountInput = ((EditText)contentView.findViewById(ResourceIds.ViewIds.accountInputId));
    // With no saved list, the field falls back to "login_account". It is prefilled unless
    // login_status is exactly 0, so a missing status (default -1) still prefills it.
    if (TextUtils.isEmpty(storeUsers)) {
      this.accountMenuButton.setVisibility(View.GONE);
      String currentAccount = storeService.getString("login_account", null);
      int loginStatus = storeService.getInt("login_status", -1);
      if ((!TextUtils.isEmpty(currentAccount)) && (loginStatus != 0)) {
        this.accountInput.setText(currentAccount);
      }
    } else {
      // String.split drops trailing empty pieces, so "alice#" yields one account, and a value of
      // only separators yields none, so neither branch runs. Example: "alice#bob" gives two
      // entries, shows the menu button, fills savedAccounts with both and puts "alice" in the
      // field.
      String[] storedUsers = storeUsers.split("#");
      if (storedUsers.length > 1) {
        this.accountMenuButton.setVisibility(View.VISIBLE);
        this.accountMenuButton.setOnClickListener(this);
        this.accountMenuButton.setClickable(true);
        this.accountMenuButton.setFocusable(true);
        int staticAccount = storedUsers.length;
        for (int i = 0; i < staticAccount; i++) {
          String s = storedUsers[i];
          this.savedAccounts.add(s);
        }
        this.accountInput.setText(storedUsers[0]);
      } else if (storedUsers.length == 1) {
        this.accountMenuButton.setVisibility(View.GONE);
        this.accountInput.setText(storedUsers[0]);
      }
    }
    // Clicks, key presses and focus changes on the account field all close the dropdown if it is
    // open, while the text watcher toggles the clear button.
    this.accountInput.setOnClickListener(new ClickDismissListener(this));
    this.accountInput.addTextChangedListener(new LoginAccountTextWatcher(this));
    this.accountInput.setOnFocusChangeListener(this.focusListener);
    this.accountInput.setOnKeyListener(new PopupKeyListener(this));

    this.passwordInput = ((EditText)contentView.findViewById(ResourceIds.ViewIds.passwordInputId));
    this.passwordInput.setOnClickListener(new PopupDismissListener(this));
    this.passwordInput.addTextChangedListener(new LoginPasswordTextWatcher(this));
    this.passwordInput.setOnKeyListener(new EnterKeyListener(this));
    this.passwordInput.setOnEditorActionListener(new EditorDoneListener(this));
    this.passwordInput.setOnFocusChangeListener(this.focusListener);

    this.loginButton = ((Button)contentView.findViewById(ResourceIds.ViewIds.loginButtonId));
    this.loginButton.setOnClickListener(this);

    this.forgotPasswordView = ((TextView)contentView.findViewById(ResourceIds.ViewIds.forgotPasswordId));
    this.forgotPasswordView.setOnClickListener(this);

    this.clearAccountButton = ((ImageView)contentView.findViewById(ResourceIds.ViewIds.clearAccountId));
    // Clear buttons start hidden; the text watchers show them whenever their field has text, and
    // the focus listener hides them when the field loses focus.
    this.clearAccountButton.setVisibility(View.GONE);
    this.clearAccountButton.setOnClickListener(this);

    this.clearPasswordButton = ((ImageView)contentView.findViewById(ResourceIds.ViewIds.clearPasswordId));
    this.clearPasswordButton.setVisibility(View.GONE);
    this.clearPasswordButton.setOnClickListener(this);

    contentView.findViewById(ResourceIds.ViewIds.unusedId);
    this.inputContainer = ((RelativeLayout)contentView.findViewById(ResourceIds.ViewIds.inputContainerId));
    this.switchButton = ((Button)contentView.findViewById(ResourceIds.ViewIds.switchButtonId));
    this.switchButton.setOnClickListener(this);

    this.quickLoginButton = ((Button)contentView.findViewById(ResourceIds.ViewIds.quickLoginId));
    this.quickLoginButton.setOnClickListener(this);

    return contentView;
  }

  public final void onClick(View v)
  {
    // Views are matched by id, so each listened view needs a distinct id. The first four cases
    // exclude each other, while the else branch tests the switch, quick-login and menu ids in turn
    // and returns for anything that is not the menu button.
    int id = v.getId();
    if (id == this.loginButton.getId()) {
      attemptLogin();
    } else if (id == this.forgotPasswordView.getId()) {
      this.callbacks.openMainPage();
    } else if (id == this.clearAccountButton.getId()) {
      this.accountInput.setText("");
    } else if (id == this.clearPasswordButton.getId()) {
      this.passwordInput.setText("");
    } else {
      if (id == this.switchButton.getId())
      {
        this.callbacks.logout();
      }
      if (id == this.quickLoginButton.getId()) {
        this.callbacks.openSettings();
      }
      if (id != this.accountMenuButton.getId())
        return;
      // The dropdown is built once, with one row per saved account and each row the size of
      // inputContainer. Rows are stacked vertically with dividers between them (orientation 1 is
      // vertical, showDividers 2 is middle, -2 is wrap_content).
      if (this.accountPopup == null) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setBackgroundColor(0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.inputContainer
          .getWidth(), 
          this.inputContainer
          .getHeight());

        Iterator accountIterator = this.savedAccounts.iterator(); 
      while (accountIterator.hasNext())
        {
        String account = (String)accountIterator.next();
        View accountItem = getActivity().getLayoutInflater().inflate(ResourceIds.LayoutIds.popupItemLayout, null);
        TextView view_name = (TextView)accountItem.findViewById(ResourceIds.ViewIds.accountNameId);
        view_name.setText(account);
        TextView accountRemove = view_name;
        ImageView view_remove = (ImageView)accountItem.findViewById(ResourceIds.ViewIds.removeAccountId);
        // Tapping the name passes the name view to ConfirmTextClickListener. The remove icon gets
        // the row, the container and the account, so AccountRemoveListener can delete both the row
        // and the stored entry.
        view_name.setOnClickListener(new ConfirmTextClickListener(this, accountRemove));
        view_remove.setOnClickListener(new AccountRemoveListener(this, accountRemove, accountItem, layout, account));

        layout.addView(accountItem, lp);
      }
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);

      layout.setOrientation(1);
      layout.setLayoutParams(layoutParams);
      layout.setPadding(1, 1, 1, 1);
      layout.setBackgroundResource(ResourceIds.DrawableIds.popupBackground);
      layout.setShowDividers(2);
      Drawable dividerDrawable = getResources().getDrawable(ResourceIds.DrawableIds.popupDivider);
      layout.setDividerDrawable(dividerDrawable);
      layout.invalidate();

      // Height is row height times account count; for example, a 48 px container and 3 accounts
      // give a 144 px window. Input method mode 1 is INPUT_METHOD_NEEDED and soft input mode 16 is
      // SOFT_INPUT_ADJUST_RESIZE.
      this.accountPopup = new PopupWindow(layout, this.inputContainer.getWidth(), this.inputContainer.getHeight() * this.savedAccounts.size());
      this.accountPopup.setInputMethodMode(1);
      this.accountPopup.setSoftInputMode(16);
      PopupWindow popupWinow = this.accountPopup; }
    
      // Reached on every menu click, whether the popup is new or cached, so repeated clicks toggle
      // it open beneath inputContainer and closed again.
      if (this.accountPopup.isShowing()) {
        this.accountPopup.dismiss();
      } else
        this.accountPopup.showAsDropDown(this.inputContainer, 0, 0);
    }
  }

  public final void attemptLogin()
  {
    // Checks run in order and stop at the first failure, showing one error: empty account, account
    // format, empty password, password format. Example: account "ab_12" with password "pass word"
    // fails only the last check, since a space (0x20) lies outside 0x21 to 0x7e. login is called
    // only when all checks pass and the callbacks are still set.
    String account = this.accountInput.getText().toString();
    String password = this.passwordInput.getText().toString();

    if (TextUtils.isEmpty(account)) {
      showError(getString(ResourceIds.StringIds.accountEmptyError));
    } else if (!account.matches(this.accountPattern)) {
      showError(getString(ResourceIds.StringIds.accountFormatError));
    } else if (TextUtils.isEmpty(password)) {
      showError(getString(ResourceIds.StringIds.passwordEmptyError));
    } else if (!password.matches(this.passwordPattern)) {
      showError(getString(ResourceIds.StringIds.passwordFormatError));
    }
    else if (this.callbacks != null)
      this.callbacks.login(account, password);
  }

  @Override
  public final boolean hasBackButton()
  {
    // Clears the login session, reports the finish to the SDK through the callbacks, then finishes
    // the host activity, and always returns false.
    SessionState.InstanceHolder.getInstance().setLoginSession(null);
    this.callbacks.notifyLoginFinished();
    getActivity().finish();
    return false;
  }

  /**
   * One instance, created in onCreate, serves both inputs and dispatches on the view id. Any focus
   * change on the account field closes the dropdown. A field losing focus hides its clear button;
   * a field gaining focus shows it only if the field has text and otherwise leaves its visibility
   * unchanged.
   */
  final class FocusChangeListener
    implements View.OnFocusChangeListener
  {
    private AccountLoginFragment fragment;

    private FocusChangeListener()
    {
      this.fragment = AccountLoginFragment.this;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
      int id = v.getId();
      if (id == this.fragment.accountInput.getId()) {
        if ((this.fragment.accountPopup != null) && (this.fragment.accountPopup.isShowing())) {
          this.fragment.accountPopup.dismiss();
        }
        if (!hasFocus)
          this.fragment.clearAccountButton.setVisibility(View.GONE);
        else if (this.fragment.accountInput.getText().length() > 0)
          this.fragment.clearAccountButton.setVisibility(View.VISIBLE);
      }
      else if (id == this.fragment.passwordInput.getId())
        if (!hasFocus)
          this.fragment.clearPasswordButton.setVisibility(View.GONE);
        else if (this.fragment.passwordInput.getText().length() > 0)
          this.fragment.clearPasswordButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Actions the fragment triggers, each acting on the given main activity: showing pages, starting
   * work on accountService and reporting to the SDK. The fragment gets its instance from the
   * activity's createPasswordCallback.
   */
  public static class LoginCallbacks
  {
    public final QuavotorMainActivity activity;

    public LoginCallbacks(QuavotorMainActivity activity)
    {
      this.activity = activity;
    }

    public void openMainPage() {
      MainPage mainPage = MainPage.newInstance();
      this.activity.showPage(mainPage);
    }

    public void login(String account, String password) {
      // The progress dialog is shown before the service call starts.
      QuavotorMainActivity.showProgressDialog(this.activity, this.activity.getString(ResourceIds.StringIds.loggingIn));
      this.activity.accountService.login(account, password);
    }

    public void notifyLoginFinished() {
      // Reports with a freshly constructed SkmUserHolder; nothing is filled in here.
      SkmUserHolder holder = new SkmUserHolder();
      QuavotorSDK.getInstance().onLoginFinished(holder);
    }

    public void logout() {
      // Here the session check starts before the progress dialog appears, and the dialog uses the
      // same logging-in text as login.
      this.activity.accountService.checkSession();
      QuavotorMainActivity.showProgressDialog(this.activity, this.activity.getString(ResourceIds.StringIds.loggingIn));
    }

    public void openSettings() {
      PhoneCodeLoginFragment setting = PhoneCodeLoginFragment.getInstance();
      // Request type 1 is set before the page is shown.
      setting.setRequestType(1);
      this.activity.showPage(setting);
    }
  }
}
