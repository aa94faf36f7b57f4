/*
 * Collects a feedback form and hands it to a FeedbackSubmitter taken from the host activity; the
 * form has server name, role name, description, question type, contact and up to four pictures.
 * onCreateView wires the fields, prefills the role and server names from SessionState, and
 * prepares the picture-source popup content and the type dialog. The helper listeners in this
 * package read and write this fragment's package-private fields. Pictures sit in pictureContainer
 * as SkmUploadPictureView slots, and camera or gallery results arrive through onActivityResult,
 * where they are saved as JPEG files and put into a slot. onClick checks the fields in a fixed
 * order before anything is sent.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorCustomerServiceActivity;
import com.quavotor.android.sdk.model.SkmRoleInfo;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.view.SkmUploadPictureView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public final class FeedbackFragment extends Fragment implements View.OnClickListener,
		SkmUploadPictureView.PictureListener {
	
	/**
	 * Request codes that onActivityResult compares against to tell a camera result from a gallery
	 * pick.
	 */
	private static final int OPERATION_TAKE_PHOTO = 21;
	private static final int OPERATION_CHOOSE_PHOTO = 20;
	private static FeedbackFragment instance;
	EditText serverNameEdit;
	EditText roleNameEdit;
	ImageView serverNameClear;
	ImageView roleNameClear;
	EditText typeEdit;
	TextView typeSelector;
	String[] typeNames;
	/**
	 * -1 means no type has been chosen yet; QuestionTypeListener sets a value from 20 to 24, and
	 * onClick refuses to submit while it is still -1.
	 */
	int typeCode = -1;
	/**
	 * Stays null until PopupToggleTask builds it the first time a picture slot asks for a source.
	 */
	PopupWindow popupWindow;
	View popupView;
	private Context appContext;
	private FeedbackSubmitter submitter;
	private Button submitButton;
	private EditText contactEdit;
	private AlertDialog typeDialog;
	private LinearLayout pictureContainer;
	private Button cameraButton;
	private Button albumButton;
	private Button cancelButton;
	
	/**
	 * Returns one cached fragment for the whole process, creating it on the first call.
	 */
	public static FeedbackFragment getInstance() {
		if (instance == null) {
			instance = new FeedbackFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept so that onClick can reach the input method service.
		appContext = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResourceIds.LayoutIds.feedbackLayout,
				container, false);
		typeEdit = (EditText) rootView.findViewById(ResourceIds.ViewIds.typeEdit);
		contactEdit = (EditText) rootView
				.findViewById(ResourceIds.ViewIds.contactEdit);
		submitButton = (Button) rootView.findViewById(ResourceIds.ViewIds.submitButton);
		submitButton.setOnClickListener(this);
		typeSelector = (TextView) rootView.findViewById(ResourceIds.ViewIds.typeSelector);
		typeSelector.setOnClickListener(this);
		pictureContainer = (LinearLayout) rootView
				.findViewById(ResourceIds.ViewIds.pictureContainer);
		pictureContainer.setDividerDrawable(new ColorDrawable(Color.TRANSPARENT));
		// This first upload view starts empty and serves as the slot for adding pictures.
		SkmUploadPictureView uploadPictureView = new SkmUploadPictureView(getActivity());
		uploadPictureView.setClickListener(this);
		pictureContainer.addView(uploadPictureView);
		typeNames = getResources().getStringArray(ResourceIds.ArrayIds.questionTypeNames);
		roleNameClear = (ImageView) rootView.findViewById(ResourceIds.ViewIds.roleNameClear);
		roleNameClear.setOnClickListener(this);
		serverNameClear = (ImageView) rootView
				.findViewById(ResourceIds.ViewIds.serverNameClear);
		serverNameClear.setOnClickListener(this);
		serverNameEdit = (EditText) rootView.findViewById(ResourceIds.ViewIds.serverNameEdit);
		// The watchers show each clear icon only while its field has text; because they are added
		// before the setText calls below, prefilled names show their icons at once.
		serverNameEdit.addTextChangedListener(new ServerNameWatcher(this));
		roleNameEdit = (EditText) rootView.findViewById(ResourceIds.ViewIds.roleNameEdit);
		roleNameEdit.addTextChangedListener(new RoleNameWatcher(this));
		SessionState ss = SessionState.getInstance();
		SkmRoleInfo roleInfo = ss.roleInfo;
		if (roleInfo != null) {
			roleNameEdit.setText(roleInfo.getRoleName());
			serverNameEdit.setText(roleInfo.getServerName());
		}
		// Inflated without a parent because it becomes the content of the popup window that
		// PopupToggleTask builds later.
		popupView = inflater.inflate(ResourceIds.LayoutIds.popupTypeLayout, null);
		cameraButton = (Button) popupView.findViewById(ResourceIds.ViewIds.cameraButton);
		PackageManager pm = getActivity().getPackageManager();
		// Without a camera feature the camera choice is hidden, which leaves only the gallery and
		// cancel buttons.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			cameraButton.setOnClickListener(new CameraListener(this));
		} else {
			cameraButton.setVisibility(View.GONE);
		}
		albumButton = (Button) popupView.findViewById(ResourceIds.ViewIds.albumButton);
		albumButton.setOnClickListener(new AlbumListener(this));
		cancelButton = (Button) popupView.findViewById(ResourceIds.ViewIds.cancelButton);
		cancelButton.setOnClickListener(new PopupCancelListener(this));
		buildTypeDialog();
		return rootView;
	}

	private void buildTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ResourceIds.StringIds.typeDialogTitle);
		// No item starts out selected (-1), and QuestionTypeListener maps the tapped index to a
		// type code.
		builder.setSingleChoiceItems(typeNames, -1, new QuestionTypeListener(this));
		typeDialog = builder.create();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only QuavotorCustomerServiceActivity can host this fragment; any other activity fails
		// this cast.
		QuavotorCustomerServiceActivity starter = (QuavotorCustomerServiceActivity) activity;
		submitter = starter.getCallback();
	}

	@Override
	public void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// Uses typeEdit's window token, so it assumes onCreateView has already run.
			imm.hideSoftInputFromWindow(typeEdit.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// With the submitter cleared, onClick skips submission entirely after the fragment is
		// detached.
		submitter = null;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Fields are checked in the order server name, role name, description, type, contact. The
		// first one that fails shows the shared empty-field message, takes focus and forces the
		// soft keyboard up, then the method returns without submitting.
		if (viewId == submitButton.getId()) {
			if (submitter != null) {
				String serverName = serverNameEdit.getText().toString();
				if (TextUtils.isEmpty(serverName)) {
					submitter.showMessage(getResources()
							.getString(ResourceIds.StringIds.emptyFieldMessage));
					serverNameEdit.requestFocus();
					InputMethodManager imm = (InputMethodManager) appContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(serverNameEdit, InputMethodManager.SHOW_FORCED);
					return;
				} else {
					String roleName = roleNameEdit.getText().toString();
					if (TextUtils.isEmpty(roleName)) {
						submitter.showMessage(getResources()
								.getString(ResourceIds.StringIds.emptyFieldMessage));
						roleNameEdit.requestFocus();
						InputMethodManager imm = (InputMethodManager) appContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(roleNameEdit, InputMethodManager.SHOW_FORCED);
						return;
					} else {
						String description = typeEdit.getText().toString();
						if (TextUtils.isEmpty(description)) {
							submitter.showMessage(getResources().getString(
									ResourceIds.StringIds.emptyFieldMessage));
							typeEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) appContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(typeEdit, InputMethodManager.SHOW_FORCED);
							return;
						} else {
							// A missing type opens the type dialog instead of focusing a field.
							if (typeCode == -1) {
								submitter.showMessage(getResources().getString(
										ResourceIds.StringIds.emptyFieldMessage));
								showTypeDialog();
								return;
							}
							String contact = contactEdit.getText().toString();
							if (TextUtils.isEmpty(contact)) {

								if (submitter != null) {
									submitter.showMessage(getResources().getString(
											ResourceIds.StringIds.emptyFieldMessage));
									contactEdit.requestFocus();
									InputMethodManager imm = (InputMethodManager) appContext
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(contactEdit, InputMethodManager.SHOW_FORCED);
									return;
								}
							} else {
								// feedback
								ArrayList<String> pictures = new ArrayList<String>();
								// Each slot whose clearInvalidPicture() returns false adds its
								// path, and every other slot is left out of the list.
								int count = pictureContainer.getChildCount();
								for (int i = 0; i < count; i++) {
									SkmUploadPictureView sv = (SkmUploadPictureView) pictureContainer
											.getChildAt(i);
									if (!sv.clearInvalidPicture()) {
										pictures.add(sv.getPicturePath());
									}
								}
								// The type is sent as the numeric typeCode, not as the name shown
								// on the selector.
								submitter.submitFeedback(description, contact, typeCode,
										roleName, serverName, pictures);
							}
						}
					}
				}
			}
			return;
		}
		if (viewId == typeSelector.getId()) {
			showTypeDialog();
			return;
		}
		if (viewId == roleNameClear.getId()) {
			roleNameEdit.setText("");
			return;
		}
		if (viewId == serverNameClear.getId()) {
			serverNameEdit.setText("");
			return;
		}
	}

	private void showTypeDialog() {
		// Rebuilds the dialog if it is null and does not show it a second time while it is already
		// on screen.
		if (typeDialog == null) {
			buildTypeDialog();
		}
		if (!typeDialog.isShowing()) {
			typeDialog.show();
		}
	}

	/**
	 * Empties typeEdit, the field that onClick checks as the description.
	 */
	public final void clearDescription() {
		typeEdit.setText("");
	}

	@Override
	public void onPictureAdd(SkmUploadPictureView view) {
		// Only a slot for which clearInvalidPicture() returns true opens the source popup.
		// PopupToggleTask shows the popup if it is hidden and hides it if it is showing.
		if (view.clearInvalidPicture()) {
			// show the picture source popup
			getActivity().runOnUiThread(new PopupToggleTask(this));
		}
	}

	@Override
	public void onPictureDelete(SkmUploadPictureView view) {
		// The last remaining view is cleared rather than removed, so the container never goes
		// empty and always keeps a slot to add from. With every slot full, the removed view comes
		// back empty at the end as that slot.
		if (pictureContainer.getChildCount() == 1) {
			view.clearPicture();
		} else {
			pictureContainer.removeView(view);
			if (((SkmUploadPictureView) pictureContainer.getChildAt(pictureContainer.getChildCount() - 1)).getPicturePath() != null) {
				view.clearPicture();
				pictureContainer.addView(view);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result skips straight to dismissing the popup at the end.
		if (resultCode == Activity.RESULT_OK) {
			String picPath = null;
			if (requestCode == OPERATION_CHOOSE_PHOTO) {
				Uri uri = data.getData();
				ContentResolver cr = getActivity().getContentResolver();
				Bitmap bitmap = null;
				try {
					// A gallery pick is opened twice through the content resolver: first to read
					// its size only, then to decode it with a sample size aimed at about 300
					// pixels of height. The result is written as a JPEG at quality 50 under a
					// folder on external storage.
					BitmapFactory.Options options = new BitmapFactory.Options();
					/**
					 * decode only the bitmap size
					 */
					options.inJustDecodeBounds = true;
					InputStream in = cr.openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
					float realHeight = options.outHeight;
					options.inJustDecodeBounds = false;
					// Truncated height divided by 300, with a floor of 1: a 1200-pixel-high image
					// gives 4, while a 250-pixel one gives 0 and is raised to 1.
					int scale = (int) (realHeight / 300f);
					if (scale <= 0) {
						scale = 1;
					}
					options.inSampleSize = scale;
					in = cr.openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
					File rootFile = new File(Environment.getExternalStorageDirectory(),
							"examplesdk/icon");
					if (!rootFile.exists()) {
						rootFile.mkdirs();
					}
					// A random UUID with its dashes removed, plus ".jpg", names the file, so each
					// pick gets its own file.
					String innerName = UUID.randomUUID().toString().replace("-", "");
					innerName += ".jpg";
					File picFile = new File(rootFile, innerName);
					FileOutputStream fos = new FileOutputStream(picFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
					fos.close();
					picPath = picFile.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == OPERATION_TAKE_PHOTO) {
				// The camera result carries its bitmap in the "data" extra, which is saved at
				// quality 50 in the app's internal files directory under a UUID name.
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data");
				File file = new File(getActivity().getFilesDir(), UUID.randomUUID().toString()
						+ ".jpg");
				BufferedOutputStream bos;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(file));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					bos.flush();
					bos.close();
					// The bitmap is recycled only after it has been written out.
					bitmap.recycle();
					picPath = file.getAbsolutePath();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// There are at most four slots. Below four, a new filled view is inserted at index
			// count - 1, just before the current last slot, so that slot stays last; for example,
			// with only the add slot (count 1) the picture goes in at index 0. At four slots the
			// picture goes into the last slot itself.
			if (!TextUtils.isEmpty(picPath)) {
				int maxCount = 4;
				int count = pictureContainer.getChildCount();
				if (count < maxCount) {
					SkmUploadPictureView view = new SkmUploadPictureView(getActivity());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.rightMargin = view.getGap();
					view.setClickListener(this);
					view.setPicture(picPath);
					pictureContainer.addView(view, count - 1, lp);
				} else {
					SkmUploadPictureView view = (SkmUploadPictureView) pictureContainer
							.getChildAt(count - 1);
					view.setPicture(picPath);
				}
			}
		}
		// The picture-source popup is closed after every result whenever it is showing, whether
		// the pick succeeded or not.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Bridges to the host activity: messages go out through the activity's title, and feedback
	 * goes out through its service binder.
	 */
	public static class FeedbackSubmitter {
		public final QuavotorCustomerServiceActivity activity;

		public FeedbackSubmitter(QuavotorCustomerServiceActivity activity) {
			this.activity = activity;
		}

		public void submitFeedback(String description, String contact, int type,
				String roleName, String serverName, ArrayList<String> pictures) {
			// The loading indicator is shown before posting. A null userInfo selects the guest
			// post and otherwise the authenticated one, with the same arguments either way.
			activity.showLoading();
			if (activity.userInfo == null) {
				// no login
				activity.serviceBinder
						.postGuestProblem(description, contact, type, roleName, serverName, pictures);
			} else {
				// login
				activity.serviceBinder
						.postAuthProblem(description, contact, type, roleName, serverName, pictures);
			}
		}

		public void showMessage(String message) {
			activity.showTitle(message);
		}
	}
}
