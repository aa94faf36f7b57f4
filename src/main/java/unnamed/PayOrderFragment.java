/*
 * Shows an order summary from the fragment arguments: description, unit price, amount and total
 * fee. It also lists the pay channels that arrive later through showPayTypes, in a list or a grid
 * depending on the layout. The last used channel type is kept in the "pay_config" store. It is
 * read in onCreate and onResume, written in onPause and on confirm, and passed to each new adapter
 * as its starting selection. The confirm button hands the chosen type to PayNavigator, taken from
 * the host activity in onAttach. PayNavigator either shows the host's confirm fragment or calls
 * the host's payService. The click listeners read and change the package-visible views and
 * payAdapter directly.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotor.android.sdk.activity.QuavotorCustomerServiceActivity;
import com.quavotor.android.sdk.activity.QuavotorOrderActivity;
import com.quavotor.android.sdk.view.SkmTitleBar;

import unnamed.ResourceIds.ColorIds;
import unnamed.ResourceIds.DimenIds;
import unnamed.ResourceIds.DrawableIds;
import unnamed.ResourceIds.LayoutIds;
import unnamed.ResourceIds.StringIds;
import unnamed.ResourceIds.ViewIds;

import java.util.ArrayList;
import java.util.List;

public final class PayOrderFragment extends BaseFragment {
	private Button confirmButton;
	private TextView descriptionView;
	TextView priceView;
	TextView amountView;
	TextView feeView;

	ImageView expandIcon;
	private TextView payFeeView;
	private TextView agreementView;
	RelativeLayout detailPanel;
	ImageView arrowIcon;
	/**
	 * Null until showPayTypes runs, and replaced on every call. The item listeners set its
	 * selected index, and onPause and onClick read the selection from it.
	 */
	PayChannelAdapter payAdapter;
	private ListView listView;
	private GridView gridView;
	private PayNavigator navigator;
	/**
	 * Type code of the last chosen channel, or 0 when the store has none.
	 */
	private int lastPayType;
	/**
	 * The last array given to showPayTypes. onResume keeps it so it can rebuild the adapter with a
	 * freshly read lastPayType.
	 */
	private PayChannel[] payTypes;
	/**
	 * Either "list" or "grid", set in onCreateView. showPayTypes needs it when building the
	 * adapter.
	 */
	private String layoutType;
	private ConfigStore payConfigPrefs;
	private String description;
	private double price;
	private int amount;
	private double totalFee;

	/**
	 * Puts the four order values under the keys onCreate reads back. A key missing from the
	 * arguments reads as null or 0.
	 */
	public static PayOrderFragment newInstance(final String description, final double price, final int amount,
			final double totalFee) {
		final PayOrderFragment arg = new PayOrderFragment();
		final Bundle bundle = new Bundle();
		bundle.putString("description", description);
		bundle.putDouble("price", price);
		bundle.putInt("amount", amount);
		bundle.putDouble("total_fee", totalFee);
		arg.setArguments(bundle);
		return arg;
	}

	public final void onCreate(final Bundle arg) {
		super.onCreate(arg);
		if (this.getArguments() != null) {
			this.description = this.getArguments().getString("description");
			this.price = this.getArguments().getDouble("price");
			this.amount = this.getArguments().getInt("amount");
			this.totalFee = this.getArguments().getDouble("total_fee");
		}
		// onAttach has already run by now, so getActivity returns the host.
		this.payConfigPrefs = new ConfigStore(this.getActivity(), "pay_config");
		// 获取上次选择的支付方式
		this.lastPayType = this.payConfigPrefs.getInt("last_pay_type", 0);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
		final View rootView = inflater.inflate(LayoutIds.fragment_pay_order, container, false);
		this.titleBar = (SkmTitleBar) rootView.findViewById(ViewIds.title_bar);
		this.titleBar.setLeftIcon(DrawableIds.ic_back, new BackClickListener(this));
		this.titleBar.hideRightIcon();
		this.titleBar.setTitle(StringIds.pay_order_title);
		final View list = rootView.findViewById(ViewIds.pay_type_list);
		// The layout chooses the mode. If there is no pay_type_list view, the grid is used
		// instead. showPayTypes handles either field being null.
		if (list == null) {
			this.gridView = (GridView) rootView.findViewById(ViewIds.pay_type_grid);
			this.layoutType = "grid";
		} else {
			this.listView = (ListView) list;
			this.layoutType = "list";
		}
		this.descriptionView = (TextView) rootView.findViewById(ViewIds.description_text);
		this.priceView = (TextView) rootView.findViewById(ViewIds.price_text);
		this.amountView = (TextView) rootView.findViewById(ViewIds.amount_text);
		this.feeView = (TextView) rootView.findViewById(ViewIds.total_fee_text);
		this.expandIcon = (ImageView) rootView.findViewById(ViewIds.expand_icon);
		this.payFeeView = (TextView) rootView.findViewById(ViewIds.pay_fee_text);
		this.agreementView = (TextView) rootView.findViewById(ViewIds.agreement_text);
		final String agreement = this.getResources().getString(StringIds.order_agreement_text);
		final String link = this.getResources().getString(StringIds.order_agreement_link);
		final TextView agreementText = this.agreementView;
		Editable editable;
		// If the link text is absent, the agreement is shown with no clickable part. Otherwise
		// only its first occurrence is made clickable. Example: with text "Agree to Terms" and
		// link "Terms", indexOf gives 9, so the span covers 9 to 14.
		if (agreement.indexOf(link) < 0) {
			editable = new SpannableStringBuilder(agreement);
		} else {
			final int linkEnd = link.length() + agreement.indexOf(link);
			final SpannableStringBuilder editable2 = new SpannableStringBuilder(agreement);
			editable2.clearSpans();
			// Replacing the range with the same link text leaves the content unchanged.
			final Editable linkedText = editable2.replace(agreement.indexOf(link), linkEnd, link);
			final ClickableSpan termsSpan = new OrderTermsSpan();
			// Text typed at either edge does not extend the link.
			linkedText.setSpan(termsSpan, agreement.indexOf(link), link.length() + agreement.indexOf(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			editable = linkedText;
		}
		agreementText.setText(editable);
		// ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
		this.agreementView.setMovementMethod(LinkMovementMethod.getInstance());
		this.confirmButton = (Button) rootView.findViewById(ViewIds.confirm_button);
		this.confirmButton.setOnClickListener(this);
		this.detailPanel = (RelativeLayout) rootView.findViewById(ViewIds.detail_panel);
		this.arrowIcon = (ImageView) rootView.findViewById(ViewIds.arrow_icon);
		this.detailPanel.setOnClickListener(new DetailToggleClickListener(this));
		String priceString;
		// A value whose fractional part is under 0.01 is shown without decimals. For example, 12.0
		// and 12.004 become "12", while 12.5 stays "12.5". The total fee below uses the same rule.
		if (this.price - (int) this.price < 0.01)
			priceString = String.valueOf((int) this.price);
		else
			priceString = String.valueOf(this.price);
		String totalFeeString;
		if (this.totalFee - (int) this.totalFee < 0.01)
			totalFeeString = String.valueOf((int) this.totalFee);
		else
			totalFeeString = String.valueOf(this.totalFee);
		this.descriptionView.setText(this.getString(StringIds.description_label) + this.description);
		this.priceView.setText(this.getString(StringIds.price_label) + priceString + " " + this.getString(StringIds.currency_unit));
		this.amountView.setText(this.getString(StringIds.amount_label) + this.amount);
		final String feeText = this.getString(StringIds.total_fee_label) + totalFeeString + " " + this.getString(StringIds.currency_unit);
		final Editable totalFeeEditable = new SpannableStringBuilder(feeText);
		// The highlight starts at the first occurrence of the number string in the full text,
		// which includes the label.
		totalFeeEditable.setSpan(new ForegroundColorSpan(this.getResources().getColor(ColorIds.fee_highlight)),
				feeText.indexOf(totalFeeString), feeText.indexOf(totalFeeString) + totalFeeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.feeView.setText(totalFeeEditable);
		final String payFeeText = this.getString(StringIds.pay_fee_label) + totalFeeString + " "
				+ this.getString(StringIds.currency_unit);
		final Editable payFeeEditable = new SpannableStringBuilder(payFeeText);
		// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the same flag used for the fee text above.
		payFeeEditable.setSpan(new ForegroundColorSpan(this.getResources().getColor(ColorIds.fee_highlight)),
				payFeeText.indexOf(totalFeeString), payFeeText.indexOf(totalFeeString) + totalFeeString.length(),
				33);
		this.payFeeView.setText(payFeeEditable);
		return rootView;
	}

	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The host must be a QuavotorOrderActivity, otherwise the cast throws.
		this.navigator = ((QuavotorOrderActivity) activity).getOrderCallback();
		// PayNavigator.onAttached points the host's statusView at the host's orderFragment.
		this.navigator.onAttached();
	}

	public final void onResume() {
		super.onResume();
		// 获取上次选择的支付方式
		this.lastPayType = this.payConfigPrefs.getInt("last_pay_type", 0);
		// The adapter is rebuilt only after channels have arrived. The new adapter starts on the
		// saved type, so the selection shown matches the store.
		if (this.payTypes != null)
			this.showPayTypes(this.payTypes);
	}

	public final void onPause() {
		// Saves the current selection every time the screen pauses. With no adapter yet, nothing
		// is saved.
		if (this.payAdapter != null) {
			// 记录选择的支付方式
			final PaymentChannel selected = ((PayChannelAdapter) this.payAdapter).getSelectedChannel();
			this.payConfigPrefs.beginEdit();
			this.payConfigPrefs.putInt("last_pay_type", selected.getType());
			this.payConfigPrefs.save();
		}
		super.onPause();
	}

	public final void onDetach() {
		super.onDetach();
		// Drops the host reference so this fragment no longer holds the activity.
		this.navigator = null;
	}

	/**
	 * Each call builds a new adapter, so any selection made on the old one is replaced by
	 * lastPayType. The item listener and sizing are applied to whichever of the list or grid
	 * exists.
	 */
	public final void showPayTypes(final PayChannel[] channels) {
		this.payTypes = channels;
		this.payAdapter = new PayChannelAdapter(this.getActivity(),
				this.buildPayItems(channels), this.layoutType, this.lastPayType);
		if (this.listView != null) {
			this.listView.setAdapter(this.payAdapter);
			this.listView.setOnItemClickListener(new ListItemClickListener(this));
			this.resizeList(this.listView, channels);
		} else if (this.gridView != null) {
			this.gridView.setAdapter(this.payAdapter);
			this.gridView.setOnItemClickListener(new GridItemClickListener(this));
			this.resizeList(this.gridView, channels);
		}
	}

	/**
	 * Maps each channel's type code to a PaymentChannel and copies the channel's name onto it.
	 * Codes 4, 8 and any unlisted code give null and are left out. For example, types 1, 4 and 7
	 * produce two items.
	 */
	private List buildPayItems(final PayChannel[] types) {
		final List<PaymentChannel> payTypes = new ArrayList<>();
		for (final PayChannel aType : types) {
			PaymentChannel payItem = null;
			switch (aType.getPayType()) {
			case 1:
				payItem = new BalancePayType(this.getActivity());
				break;
			case 2:
				payItem = new QuavotorWebPayChannel(this.getActivity());
				break;
			case 3:
				payItem = new UnionPayChannel(this.getActivity());
				break;
			case 4:
				break;
			case 5:
				payItem = new QuavotorAltPayChannel(this.getActivity());
				break;
			case 6:
				payItem = new PlaceholderPayChannel(this.getActivity());
				break;
			case 7:
				payItem = new IpaynowPayChannel();
				break;
			case 8:
				break;
			}
			if (payItem != null) {
				payItem.name = aType.getPayTypeName();
				payTypes.add(payItem);
			}
		}
		return payTypes;
	}

	/**
	 * Only a grid with an adapter is resized. A list keeps its layout height.
	 */
	private void resizeList(final AbsListView listView, final PayChannel[] channels) {
		if (listView.getAdapter() == null)
			return;
		if (listView instanceof GridView) {
			final int count = listView.getAdapter().getCount();
			// A grid with no channels is hidden (8 is View.GONE). The row count uses the channels
			// kept by buildPayItems, not the input length.
			if (count > 0) {
				final int itemHeight = this.getResources().getDimensionPixelSize(DimenIds.pay_item_height);
				// Assumes two columns. For example, a count of 5 gives 3 rows, and the height is 3
				// item heights plus 4 spacings.
				final int rows = (count + 1) / 2;
				final DisplayMetrics displayMetrics = new DisplayMetrics();
				this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				final ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
				layoutParams.height = rows * itemHeight
						+ (rows + 1)
						* this.getResources().getDimensionPixelOffset(DimenIds.pay_item_spacing);
				listView.setLayoutParams(layoutParams);
				return;
			}
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires showPayTypes to have run, since payAdapter is null before that.
	 */
	public final PaymentChannel getSelectedPayType() {
		return ((PayChannelAdapter) this.payAdapter).getSelectedChannel();
	}

	/**
	 * The chosen type is saved before submitting, so it is kept even if the order flow leaves this
	 * screen. Before the channels are shown there is nothing to submit.
	 */
	public final void onClick(final View view) {
		// The tracking event fires first. lastPayType changes in memory and in the store, and the
		// same code is what PayNavigator.submitOrder branches on.
		if (view.getId() == this.confirmButton.getId() && this.payAdapter != null) {
			EventTracker.getInstance().track(EventTracker.EVENT_CODE_040102, "conform order");
			final int code = this.getSelectedPayType().getType();
			this.lastPayType = code;
			this.payConfigPrefs.beginEdit();
			this.payConfigPrefs.putInt("last_pay_type", this.lastPayType);
			this.payConfigPrefs.save();
			this.navigator.submitOrder(code);
		}
	}

	/**
	 * Runs the submit step on behalf of the fragment by reaching into public fields of the host
	 * order activity: its fragment manager, fragments, progress dialog and payService.
	 */
	public static class PayNavigator {

		public final QuavotorOrderActivity activity;

		public PayNavigator(final QuavotorOrderActivity activity) {
			this.activity = activity;
		}

		public void submitOrder(final int payId) {
			// Type 6 pushes the host's confirm fragment onto the back stack under "order", so
			// pressing back returns to this screen. Every other type starts payment directly.
			if (payId == 6) {
				final FragmentTransaction transaction = this.activity
						.fragmentManager.beginTransaction();
				transaction.replace(ViewIds.order_container,
						this.activity.confirmFragment);
				transaction.addToBackStack("order");
				transaction.commit();
			} else {
				// All order data comes from the launching intent, not from this fragment's
				// arguments. Missing numbers default to 0.
				String subject = this.activity.getIntent().getStringExtra("subject");
				final String desc = this.activity.getIntent().getStringExtra("desc");
				final String productOrderNo = this.activity.getIntent().getStringExtra(
						"productOrderNo");
				double price = this.activity.getIntent().getDoubleExtra("price", 0);
				int amount = this.activity.getIntent().getIntExtra("amount", 0);
				double totalFee = this.activity.getIntent().getDoubleExtra("totalFee", 0);
				String extrasParams = this.activity.getIntent().getStringExtra("extrasParams");

				// An empty or absent extrasParams is sent as the two-character string "''".
				if(TextUtils.isEmpty(extrasParams)) extrasParams = "''";

				// The dialog is created once per host and then reused. It is made non-cancelable
				// and shown only if it is not already visible.
				if (this.activity.progressDialog == null) {
					this.activity.progressDialog = new ProgressDialog(
							this.activity);
					this.activity.progressDialog
							.setMessage(this.activity
									.getString(StringIds.paying_message));
				}
				this.activity.progressDialog.setCancelable(false);
				if (!this.activity.progressDialog.isShowing()) {
					this.activity.progressDialog.show();
				}

				// 金额为整数时去掉小数部分
				final int priceInteger = (int) price;
				// The ternary yields a double, so this only drops fractions under 0.01. For
				// example, 9.004 becomes 9.0, while 9.5 is unchanged.
				price = price - priceInteger < 0.01 ? priceInteger : price;
				final int totalFeeInteger = (int) totalFee;
				totalFee = totalFee - totalFeeInteger < 0.01 ? totalFeeInteger : totalFee;
				this.activity.payService.payOrder(payId, subject, desc,
						productOrderNo, price, amount, totalFee, "", extrasParams);
			}
		}

		/**
		 * Called from the fragment's onAttach.
		 */
		public void onAttached() {
			this.activity.statusView = this.activity.orderFragment;
		}

	}

	/**
	 * The clickable part of the agreement text. Tapping it opens the customer service activity.
	 */
	final class OrderTermsSpan extends ClickableSpan {

		private PayOrderFragment outerFragment;

		OrderTermsSpan() {
			this.outerFragment = PayOrderFragment.this;
		}

		/**
		 * Sets only the color, without calling super, so the link keeps this color and gets none
		 * of ClickableSpan's default link color or underline.
		 */
		public final void updateDrawState(final TextPaint paint) {
			paint.setColor(Color.parseColor("#F39C69"));
		}

		public final void onClick(final View view) {
			final Intent intent = new Intent(this.outerFragment.getActivity(),
					QuavotorCustomerServiceActivity.class);
			this.outerFragment.startActivity(intent);
		}
	}

	@Override
	public boolean hasBackButton() {
		return false;
	}
}
