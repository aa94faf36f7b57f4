/*
 * Builds the payment order screen. onCreate keeps only the card types that have an amount at least
 * the total fee, onCreateView wires the plan row or list, the account and amount fields, the fee
 * row, the confirm text and the submit button, and onClick dispatches taps by view id. Choosing a
 * plan or changing account focus calls refreshFees, which rebuilds the sorted fees list and the
 * feeIndex shared with the dialogs and listener classes. Submission checks account, sub-type,
 * amount and fee, then hands them to PaymentHost, which passes them to the activity's pay service;
 * host is set only between onAttach and onDetach.
 */
package unnamed;

import unnamed.ResourceIds.*;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorOrderActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class OrderFragment extends BaseFragment implements View.OnFocusChangeListener, AdapterView.OnItemClickListener {
	/**
	 * Stores the total under "total_fee", the key onCreate reads back; a fragment created without
	 * arguments keeps totalFee at 0.0.
	 */
	public static OrderFragment newInstance(double amount) {
		OrderFragment fragment = new OrderFragment();
		Bundle arg = new Bundle();
		arg.putDouble("total_fee", amount);
		fragment.setArguments(arg);

		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			this.totalFee = this.getArguments().getDouble("total_fee");
		}

		// The plan filter runs once here, so a later setTotalFee does not change which plans are
		// offered. planIndex, dialog positions and adapter positions all index this filtered list,
		// not config.cardTypeList.
		this.config = CardTypes.getInstance();
		ArrayList list = new ArrayList();
		for (CardTypes.CardType type : (ArrayList<CardTypes.CardType>) this.config.cardTypeList) {
			if (type.hasAmountAtLeast(this.totalFee)) {
				list.add(type);
			}
		}
		this.plans = list;
		// Starts empty and is replaced with the selected plan's amounts in onCreateView.
		this.fees = new ArrayList();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.orderLayout, group, false);

		this.titleBar = (SkmTitleBar) view.findViewById(ViewIds.titleBar);
		titleBar.setTitle(StringIds.orderTitle);
		titleBar.setLeftIcon(DrawableIds.backIcon, new OrderBackListener(this));
		titleBar.hideRightIcon();

		this.planText = (TextView) view.findViewById(ViewIds.planText);

		view.findViewById(ViewIds.placeholderView);

		this.planRow = (RelativeLayout) view.findViewById(ViewIds.planRow);
		// planRow and planList are optional in the layout, so each is null-checked; the other
		// views are dereferenced directly and must exist.
		if (this.planRow != null) {
			this.planRow.setOnClickListener(this);
		}

		// With a list in the layout, plans can be chosen inline through onItemClick as well as
		// through the plan dialog.
		this.planList = (ListView) view.findViewById(ViewIds.planList);
		if (this.planList != null) {
			this.planAdapter = new PlanAdapter();
			this.planList.setAdapter(this.planAdapter);
			this.planList.setOnItemClickListener(this);
		}

		this.accountClear = (ImageView) view.findViewById(ViewIds.accountClear);
		this.accountClear.setOnClickListener(this);

		this.accountEdit = (EditText) view.findViewById(ViewIds.accountEdit);
		// The watcher shows the clear icon while typing; onFocusChange hides it on focus loss and
		// also refreshes fees, because the account decides which sub-types apply.
		this.accountEdit.addTextChangedListener(new AccountTextWatcher(this));
		this.accountEdit.setOnFocusChangeListener(this);

		this.amountClear = (ImageView) view.findViewById(ViewIds.amountClear);
		this.amountClear.setOnClickListener(this);

		this.amountEdit = (EditText) view.findViewById(ViewIds.amountEdit);
		this.amountEdit.addTextChangedListener(new AmountTextWatcher(this));
		this.amountEdit.setOnFocusChangeListener(this);

		this.feeText = (TextView) view.findViewById(ViewIds.feeText);

		view.findViewById(ViewIds.hiddenView);

		this.feeRow = (RelativeLayout) view.findViewById(ViewIds.feeRow);
		this.feeRow.setOnClickListener(this);

		this.confirmText = (TextView) view.findViewById(ViewIds.confirmText);
		this.confirmText.setOnClickListener(this);

		this.submitButton = (Button) view.findViewById(ViewIds.cardPaySubmitButton);
		this.submitButton.setOnClickListener(this);

		// Assumes plans is non-empty at the current index and fees non-empty.
		CardTypes.CardType type = (CardTypes.CardType) this.plans.get(this.planIndex);
		if (this.planText != null) {
			this.planText.setText(type.typeName);
		}

		// Fees start as all amounts at least the total, sorted ascending, with the first one chosen.
		this.feeIndex = 0;
		// The account is still empty here, so the fees come straight from the plan's amounts;
		// refreshFees can later narrow them by sub-type.
		this.fees = type.getAmountsAtLeast(this.totalFee);
		Collections.sort(this.fees);

		// The label is the smallest fee, a space, then the unit string; an empty fees list would
		// make this get(0) throw.
		this.feeText.setText((new StringBuilder(String.valueOf(this.fees.get(this.feeIndex))))
				.append(" ").append(this.getString(StringIds.yuanUnit)).toString());

		return view;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The confirm and submit paths call host directly, so they rely on the fragment being
		// attached when they run.
		this.host = ((QuavotorOrderActivity) activity).getConfirmCallback();
		// The activity must be a QuavotorOrderActivity or this cast throws.
		this.host.resetView();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		this.host = null;
	}

	/**
	 * A tap's id is checked against every handled view in turn through separate if blocks rather
	 * than an else-if chain.
	 */
	@Override
	public final void onClick(View view) {
		int viewId = view.getId();
		if (this.planRow != null && this.planRow.getId() == viewId) {
			// The plan dialog is built once and cached. dismissDialogs clears it after a pick, so
			// the next tap rebuilds it with the current planIndex checked.
			if (this.planDialog == null) {
				int i = 0;
				String[] plans = new String[this.plans.size()];

				while (i < plans.length) {
					CardTypes.CardType type = (CardTypes.CardType) this.plans.get(i);
					plans[i] = type.typeName;
					++i;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
				// Labels are built in plan order, so the dialog position given to
				// PlanChoiceListener is also the index into plans.
				builder.setSingleChoiceItems(plans, this.planIndex, new PlanChoiceListener(this, plans));

				this.planDialog = builder.create();
				this.planDialog.show();
			} else {
				this.planDialog.show();
			}
		}

		if (this.accountClear.getId() == viewId) {
			// setText("") also fires the text watcher; the fee list is not refreshed here, only
			// when account focus changes.
			this.accountEdit.setText("");
			this.accountClear.setVisibility(View.GONE);
		}

		if (this.amountClear.getId() == viewId) {
			this.amountEdit.setText("");
			this.amountClear.setVisibility(View.GONE);
		}

		if (this.feeRow.getId() == viewId) {
			// Rebuilt on every tap so it reflects the current fees and feeIndex; a null result
			// means there are no fees, and nothing is shown.
			this.feeDialog = this.buildFeeDialog();
			if (this.feeDialog != null) {
				this.feeDialog.show();
			}
		}

		if (this.confirmText.getId() == viewId) {
			// Opens the card types' description text as an HTML detail page on the back stack.
			host.pushFragment(config.description);
		}

		if (this.submitButton.getId() == viewId) {
			String accountStr = this.accountEdit.getText().toString();
			if (!TextUtils.isEmpty(accountStr)) {
				CardTypes.CardType type = (CardTypes.CardType) plans.get(planIndex);
				Iterator subTypeItem = type.subTypes.iterator();
				CardTypes.CardSubType subType;
				// The do-while looks for a sub-type whose length rule accepts the account but
				// which has no amounts for totalFee; finding one falls out to the invalid-amount
				// message and a fee refresh. When the iterator runs out instead, the amount and
				// fee checks run and the method returns.
				do {
					if (!subTypeItem.hasNext()) {
						String amount = this.amountEdit.getText().toString();
						if (!TextUtils.isEmpty(amount)) {
							// fee stays -1 when feeIndex is -1 or lies past the end of fees. For
							// example, feeIndex 2 with fees [10, 20] fails 20-sized check 2 >= 3
							// is false, so the invalid-amount message is shown.
							int fee = -1;
							if (this.feeIndex == -1) {
								this.showMessage(this.getString(StringIds.invalidAmountMsg));
							} else {
								if (this.fees.size() >= this.feeIndex + 1) {
									fee = ((Integer) this.fees.get(this.feeIndex)).intValue();
								}

								if (fee != -1) {
									String planId = type.typeId;
									// The amount goes out as the typed text; only the fee is an
									// integer taken from the sorted list.
									host.submitPayment(accountStr, amount, planId, fee);
								} else {
									showMessage(this.getString(StringIds.invalidAmountMsg));
								}
							}
						} else {
							showMessage(this.getString(StringIds.enterAmountMsg));
						}

						// Returning here keeps the code after the loop for the early exit on a
						// matching sub-type with no amounts.
						return;
					}

					subType = (CardTypes.CardSubType) subTypeItem.next();
				} while (!subType.matchesLength(accountStr) || subType.filterAmounts(this.totalFee).size() != 0);

				showMessage(this.getString(StringIds.invalidAmountMsg));
				// refreshFees rescans the sub-types for this account, updating the fee label and
				// feeIndex.
				this.refreshFees();
			} else {
				showMessage(this.getString(StringIds.enterAccountMsg));
			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Any plan or fee dialog left open while the fragment was paused is closed on return.
		this.dismissDialogs();
	}

	/**
	 * Shared by both choice listeners and the back handler. A reference is cleared only when its
	 * dialog was showing, so a built but hidden plan dialog stays cached.
	 */
	public final void dismissDialogs() {
		if (this.planDialog != null && this.planDialog.isShowing()) {
			this.planDialog.dismiss();
			this.planDialog = null;
		}

		if (this.feeDialog != null && this.feeDialog.isShowing()) {
			this.feeDialog.dismiss();
			this.feeDialog = null;
		}
	}

	/**
	 * Rebuilds fees for the current plan and account and resets the selection to the first,
	 * smallest fee. With an account, each sub-type whose length rule accepts it adds its amounts
	 * for totalFee, duplicates kept, and the first matching sub-type with none stops with the
	 * placeholder. Without an account or a match, the plan's amounts at least totalFee are used.
	 * Example: matches giving [50, 30] and [30] yield sorted [30, 30, 50] and the label 30 with
	 * the unit.
	 */
	final void refreshFees() {
		this.fees.clear();
		this.feeIndex = 0;

		CardTypes.CardType type = (CardTypes.CardType) this.plans.get(this.planIndex);
		String account = this.accountEdit.getText().toString();
		if (!TextUtils.isEmpty(account)) {
			Iterator subTypeItem = type.subTypes.iterator();

			while (subTypeItem.hasNext()) {
				CardTypes.CardSubType subType = (CardTypes.CardSubType) subTypeItem.next();
				if (subType.matchesLength(account)) {
					ArrayList amountList = subType.filterAmounts(this.totalFee);
					if (amountList.size() != 0) {
						this.fees.addAll(amountList);
						continue;
					}

					// feeIndex -1 marks that no fee can be submitted and leaves no item checked in
					// the fee dialog; fees already added by earlier sub-types are kept.
					this.feeText.setText("无此面额");
					this.feeIndex = -1;
					return;
				}
			}
		}

		// Fallback when no account was entered or no sub-type matched its length.
		if (this.fees.size() == 0) {
			this.fees.addAll(type.getAmountsAtLeast(this.totalFee));
		}

		if (this.fees.size() != 0) {
			Collections.sort(this.fees);
			this.feeText.setText((new StringBuilder(String.valueOf(this.fees.get(this.feeIndex))))
					.append(" ").append(this.getString(StringIds.yuanUnit)).toString());

			return;
		}

		this.feeText.setText("无此面额");
		this.feeIndex = -1;
	}

	/**
	 * Returns null for an empty list so onClick shows nothing. Labels are bare numbers in the same
	 * order as fees, so the position FeeChoiceListener stores indexes fees directly.
	 */
	private AlertDialog buildFeeDialog() {
		AlertDialog dialog = null;
		if (this.fees.size() != 0) {
			int i = 0;
			String[] fees = new String[this.fees.size()];

			while (i < fees.length) {
				int fee = ((Integer) this.fees.get(i)).intValue();
				fees[i] = (new StringBuilder(String.valueOf(fee))).toString();
				++i;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
			// A feeIndex of -1 leaves every item unchecked.
			builder.setSingleChoiceItems(fees, this.feeIndex, new FeeChoiceListener(this, fees));

			dialog = builder.create();
		}

		return dialog;
	}

	/**
	 * Account focus changes, gained or lost, always refresh fees; amount focus only toggles its
	 * icon. Gaining focus with empty text leaves the icon as it was.
	 */
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (view.getId() == this.accountEdit.getId()) {
			if (hasFocus) {
				if (!TextUtils.isEmpty(this.accountEdit.getText().toString())) {
					this.accountClear.setVisibility(View.VISIBLE);
				}
			} else {
				this.accountClear.setVisibility(View.GONE);
			}

			this.refreshFees();
		} else if (view.getId() == this.amountEdit.getId()) {
			if (hasFocus) {
				if (!TextUtils.isEmpty(this.amountEdit.getText().toString())) {
					this.amountClear.setVisibility(View.VISIBLE);
				}
			} else {
				this.amountClear.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only later refreshFees calls and submit checks see the new value; the plans and the fee
	 * label already shown stay until refreshed.
	 */
	public final void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	/**
	 * List path parallel to PlanChoiceListener: it stores the position, invalidates the adapter so
	 * the highlighted row moves, and recomputes fees.
	 */
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		this.planIndex = position;
		this.planAdapter.notifyDataSetInvalidated();
		this.refreshFees();
	}

	@Override
	public final boolean hasBackButton() {
		return false;
	}

	private TextView				confirmText;
	ImageView						accountClear;
	private EditText				accountEdit;
	ImageView						amountClear;
	private EditText				amountEdit;
	private RelativeLayout			feeRow;
	private RelativeLayout			planRow;
	private ListView				planList;
	private Button					submitButton;
	private PlanAdapter				planAdapter;
	private AlertDialog				planDialog;
	private AlertDialog				feeDialog;
	private double					totalFee;
	private CardTypes	config;
	private ArrayList	plans;
	private ArrayList	fees;
	private OrderFragment.PaymentHost		host;
	int								planIndex = 0;
	int								feeIndex = 0;
	TextView						planText;
	TextView						feeText;

	/**
	 * Reads the fragment's filtered plans live, so its positions match planIndex; the row at
	 * planIndex gets the selected colour and a visible icon.
	 */
	final class PlanAdapter extends BaseAdapter {
		private PlanAdapter() {
			super();
			this.fragment = OrderFragment.this;
		}

		@Override
		public final int getCount() {
			return this.fragment.plans.size();
		}

		@Override
		public final Object getItem(int i) {
			return this.fragment.plans.get(i);
		}

		@Override
		public final long getItemId(int index) {
			return (long) index;
		}

		@Override
		public final View getView(int index, View view, ViewGroup parent) {
			// Rows are inflated once and reused through a PlanViewHolder tag, so both branches
			// below reset colour and icon on every bind.
			if (view == null) {
				view = this.fragment.getActivity().getLayoutInflater().inflate(LayoutIds.planItemLayout, null);
				OrderFragment.PlanViewHolder holder = this.fragment.new PlanViewHolder();

				holder.nameText = (TextView) view.findViewById(ViewIds.itemName);
				holder.icon = (ImageView) view.findViewById(ViewIds.itemIcon);
				view.setTag(holder);
			}

			OrderFragment.PlanViewHolder holder = (OrderFragment.PlanViewHolder) view.getTag();
			CardTypes.CardType type = (CardTypes.CardType) this.fragment.plans.get(index);
			holder.nameText.setText(type.typeName);

			if (index == this.fragment.planIndex) {
				holder.nameText.setTextColor(fragment.getResources().getColor(ColorIds.selectedColor));
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.nameText.setTextColor(fragment.getResources().getColor(ColorIds.normalColor));
				holder.icon.setVisibility(View.GONE);
			}

			return view;
		}

		private OrderFragment	fragment;
	}

	final class PlanViewHolder {
		private PlanViewHolder() {
			super();
		}

		ImageView	icon;
		TextView	nameText;
	}

	/**
	 * Connects the fragment to QuavotorOrderActivity: its shared progress dialog, the launching
	 * intent's extras, its pay service and its fragment manager.
	 */
	public static class PaymentHost {
		public PaymentHost(QuavotorOrderActivity activity) {
			super();
			this.activity = activity;
		}

		public void submitPayment(String account, String amount,
				String planId, int fee) {
			// The progress dialog is created once on the activity and reused; it is made
			// non-cancelable, and nothing here dismisses it.
			if (activity.progressDialog == null) {
				activity.progressDialog = new ProgressDialog(this.activity);
				activity.progressDialog.setMessage(activity
						.getString(StringIds.processingMessage));
			}

			activity.progressDialog.setCancelable(false);
			if (!activity.progressDialog.isShowing()) {
				activity.progressDialog.show();
			}

			// Order details come from the activity's intent extras; a missing price, count or
			// total reads as 0.
			String subject = activity.getIntent().getStringExtra("subject");
			String desc = activity.getIntent().getStringExtra("desc");
			String productOrderNo = activity.getIntent().getStringExtra("productOrderNo");
			double unitPrice = activity.getIntent().getDoubleExtra("price", 0.0D);
			int quantity = activity.getIntent().getIntExtra("amount", 0);
			double totalFee = activity.getIntent().getDoubleExtra("totalFee", 0.0D);
			String callbackUrl = activity.getIntent().getStringExtra("callbackUrl");
			// A missing or empty callbackUrl or extrasParams is replaced by a two-character string
			// of single quotes rather than null.
			String callbackUrl2 = TextUtils.isEmpty(callbackUrl) ? "''" : callbackUrl;
			String extrasParams = activity.getIntent().getStringExtra("extrasParams");
			String extras2 = TextUtils.isEmpty(extrasParams) ? "''" : extrasParams;

			/* drop a fractional part below 0.01 */
			if (unitPrice - (double) (int) unitPrice < 0.01D) {
				// Example: 12.004 becomes 12.0, while 12.5 keeps its fraction; the cast truncates
				// toward zero.
				unitPrice = (double) (int) unitPrice;
			}

			if (totalFee - (double) (int) totalFee < 0.01D) {
				totalFee = (double) (int) totalFee;
			}

			// Sends the typed account and amount, the plan id and the fee together with the order
			// fields.
			this.activity.payService.payOrderDetailed(6, subject, desc, productOrderNo, unitPrice, quantity, totalFee,
					callbackUrl2, extras2,
					account, amount, planId, fee);
		}

		/**
		 * Called from onAttach; points the activity's statusView at its confirmFragment.
		 */
		public void resetView() {
			activity.statusView = activity.confirmFragment;
		}

		/**
		 * Adding the replacement to the back stack means back returns to this order screen.
		 */
		public void pushFragment(String desc) {
			HtmlDetailFragment fragment = HtmlDetailFragment.newInstance(desc);
			FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
			transaction.replace(ViewIds.fragmentContainer, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}

		public final QuavotorOrderActivity	activity;
	}
}
