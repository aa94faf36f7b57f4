/*
 * List adapter for FAQ entries that shows each question with its HTML answer expanded or
 * collapsed. Resource ids are looked up by name once and cached in static fields shared by all
 * instances. Each row keeps a ViewHolder in its tag so recycled rows skip view lookups. Expansion
 * is read from each item's checked flag, so callers toggle that flag and then refresh the list to
 * expand or collapse a row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class FaqAdapter extends BaseAdapter {
    /**
     * Guards the static id cache; the ids come from the first adapter's context and are reused by
     * every later adapter.
     */
    private static boolean initialized = false;
    private static int itemLayoutId;
    private static int questionItemId;
    private static int questionTextId;
    private static int answerTextId;
    private static int answerIconId;
    private static int iconUpId;
    private static int iconDownId;
    private Context context;
    private List items;
    private LayoutInflater inflater;

    public FaqAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // The flag is set before the lookups, and nothing synchronizes this block, so it assumes
        // adapters are built on one thread.
        if (!initialized) {
            initialized = true;
            itemLayoutId = ResourceIds.getLayoutId(this.context, "skm_view_item_mormal_question");
            questionItemId = ResourceIds.getViewId(this.context, "skm_ll_question_item");
            questionTextId = ResourceIds.getViewId(this.context, "skm_txt_normal_question");
            answerTextId = ResourceIds.getViewId(this.context, "skm_txt_normal_answer");
            answerIconId = ResourceIds.getViewId(this.context, "skm_img_icon_answer");
            iconUpId = ResourceIds.getDrawableId(this.context, "quavotor_sdk_icon_up");
            iconDownId = ResourceIds.getDrawableId(this.context, "quavotor_sdk_icon_down");
        }
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        QuestionModels.FaqItem faqItem = (QuestionModels.FaqItem) this.items.get(position);
        // A recycled view is reused only if its id matches the question row container; otherwise a
        // fresh row is inflated.
        if (convertView == null || convertView.getId() != questionItemId) {
            convertView = this.inflater.inflate(itemLayoutId, parent, false);
        }
        // The holder lives in the view's tag, so a row built once keeps its child references for
        // every later bind.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(questionItemId);
            holder.questionView = (TextView) convertView.findViewById(questionTextId);
            holder.answerView = (TextView) convertView.findViewById(answerTextId);
            holder.iconView = (ImageView) convertView.findViewById(answerIconId);
            convertView.setTag(holder);
        }
        // A null list entry gets empty question and answer text instead of failing.
        if (faqItem != null) {
            holder.questionView.setText(faqItem.title);
            holder.answerView.setText(Html.fromHtml(faqItem.content));
        } else {
            holder.questionView.setText("");
            holder.answerView.setText("");
        }
        // Only a non-null item with checked set shows its answer and the up icon; everything else
        // stays collapsed with the down icon.
        if (faqItem != null && faqItem.checked) {
            holder.answerView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(this.context.getResources().getDrawable(iconUpId));
        } else {
            holder.answerView.setVisibility(View.GONE);
            holder.iconView.setImageDrawable(this.context.getResources().getDrawable(iconDownId));
        }
        // Rows alternate colours by position: 0, 2, 4 get light grey and 1, 3, 5 get white.
        if (position % 2 == 0) {
            holder.container.setBackgroundColor(Color.parseColor("#f0f0f0"));
        } else {
            holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    public final class ViewHolder {
        LinearLayout container;
        TextView questionView;
        TextView answerView;
        ImageView iconView;

        protected ViewHolder() {
        }
    }
}
