package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

//służy do wyświetlnia sposobów płatności w widoku
public final class PayChannelAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	private List channels;
	private int selectedIndex = 0;
	private String layoutStyle;

	public PayChannelAdapter(Context paramContext, List paramList, String paramString, int paramInt) {
		this.channels = paramList;
		this.context = paramContext;
		this.selectedIndex = 0;
		for (int i = 0; i < paramList.size(); i++) {
			if (((PaymentChannel) paramList.get(i)).getType() == paramInt) {
				this.selectedIndex = i;
			}
		}
		this.layoutStyle = paramString;
		this.inflater = ((LayoutInflater) paramContext.getSystemService("layout_inflater"));
	}

	@Override
	public final int getCount() {
		return this.channels.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return (PaymentChannel) this.channels.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		if (paramView == null) {
			paramView = this.inflater.inflate(ResourceIds.LayoutIds.payChannelItem, null);
		}
		ViewHolder localViewHolder = (ViewHolder) paramView.getTag();
		if (localViewHolder == null) {
			localViewHolder = new ViewHolder();
			localViewHolder.channelIcon = ((ImageView) paramView.findViewById(ResourceIds.ViewIds.channelIcon));
			localViewHolder.titleView = ((TextView) paramView.findViewById(ResourceIds.ViewIds.titleView));
			localViewHolder.checkIcon = ((ImageView) paramView.findViewById(ResourceIds.ViewIds.checkIcon));
			paramView.setTag(localViewHolder);
		}
		PaymentChannel localPaymentChannel = (PaymentChannel) this.channels.get(paramInt);
		localViewHolder.channelIcon.setImageResource(localPaymentChannel.getOrder());
		localViewHolder.titleView.setText(localPaymentChannel.id);
		if (selectedIndex == paramInt) {
			localViewHolder.checkIcon.setVisibility(0);
			if ("list".equals(layoutStyle)) {
				localViewHolder.titleView.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.selectedTextColor));
			}
		} else {
			localViewHolder.checkIcon.setVisibility(8);
			if ("list".equals(this.layoutStyle)) {
				localViewHolder.titleView.setTextColor(this.context.getResources().getColor(ResourceIds.ColorIds.normalTextColor));
			}
		}
		return paramView;
	}

	public final PaymentChannel getSelectedChannel() {
		return (PaymentChannel) this.channels.get(this.selectedIndex);
	}

	public final void setSelectedIndex(int paramInt) {
		this.selectedIndex = paramInt;
	}

	public final class ViewHolder {
		ImageView checkIcon;
		ImageView channelIcon;
		TextView titleView;

		public ViewHolder() {
		}
	}
}
