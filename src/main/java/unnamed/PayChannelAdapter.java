/*
 * Backs a list or grid of PaymentChannel rows, each showing the channel's icon and name, with a
 * check mark on the one selected row. The selection is an index into the channel list; the
 * constructor sets it from a channel type, setSelectedIndex changes it later, and
 * getSelectedChannel reads the channel at that index. With layout style 'list', the title colors
 * also mark which row is selected.
 */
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
	/**
	 * Untyped list; every element is cast to PaymentChannel, so any other element type fails with
	 * ClassCastException in getView or getSelectedChannel.
	 */
	private List channels;
	private int selectedIndex = 0;
	private String layoutStyle;

	public PayChannelAdapter(Context context, List channels, String layoutStyle, int selectedType) {
		this.channels = channels;
		this.context = context;
		this.selectedIndex = 0;
		// The loop scans every channel without breaking, so if two channels share selectedType the
		// last one wins; if none match, row 0 stays selected.
		for (int i = 0; i < channels.size(); i++) {
			if (((PaymentChannel) channels.get(i)).getType() == selectedType) {
				this.selectedIndex = i;
			}
		}
		this.layoutStyle = layoutStyle;
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	@Override
	public final int getCount() {
		return this.channels.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.channels.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reused rows skip inflation, and the ViewHolder kept in the tag avoids repeating the
			// findViewById lookups on each bind.
			convertView = this.inflater.inflate(ResourceIds.LayoutIds.payChannelItem, null);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.channelIcon = ((ImageView) convertView.findViewById(ResourceIds.ViewIds.channelIcon));
			holder.titleView = ((TextView) convertView.findViewById(ResourceIds.ViewIds.titleView));
			holder.checkIcon = ((ImageView) convertView.findViewById(ResourceIds.ViewIds.checkIcon));
			convertView.setTag(holder);
		}
		PaymentChannel channel = (PaymentChannel) this.channels.get(position);
		holder.channelIcon.setImageResource(channel.getIconId());
		holder.titleView.setText(channel.name);
		// Each bind sets the visibility, and for 'list' the color, on both branches, because a
		// recycled view may still carry another row's state.
		if (selectedIndex == position) {
			holder.checkIcon.setVisibility(View.VISIBLE);
			if ("list".equals(layoutStyle)) {
				holder.titleView.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.selectedTextColor));
			}
		} else {
			holder.checkIcon.setVisibility(View.GONE);
			if ("list".equals(this.layoutStyle)) {
				holder.titleView.setTextColor(this.context.getResources().getColor(ResourceIds.ColorIds.normalTextColor));
			}
		}
		return convertView;
	}

	/**
	 * With an empty channel list this throws IndexOutOfBoundsException, because the index defaults
	 * to 0.
	 */
	public final PaymentChannel getSelectedChannel() {
		return (PaymentChannel) this.channels.get(this.selectedIndex);
	}

	/**
	 * There is no bounds check and no notifyDataSetChanged call; callers must refresh the view
	 * themselves to move the check mark.
	 */
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final class ViewHolder {
		ImageView checkIcon;
		ImageView channelIcon;
		TextView titleView;

		public ViewHolder() {
		}
	}
}
