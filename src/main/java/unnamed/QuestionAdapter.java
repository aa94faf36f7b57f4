/*
 * Turns a list of QuestionModels.QuestionItem objects into expandable rows. Each row shows a
 * colored replied or unreplied label before the question, the answer rendered from HTML only when
 * the item is checked and has one, an up or down arrow for the checked state, and alternating grey
 * and white backgrounds. Rows are recycled through a ViewHolder stored as the view's tag. Layout,
 * view and drawable ids are resolved by name once into static fields that every adapter shares.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class QuestionAdapter extends BaseAdapter{

  /**
   * Raw list used as given; each element must be a QuestionModels.QuestionItem, or getView throws
   * ClassCastException.
   */
  private List items;
  private Context context;
  private LayoutInflater inflater;

  /**
   * Set after the static ids are resolved, so later adapters skip the name lookups.
   */
  private static boolean resourcesLoaded;
  /**
   * 常用问题 Item Layout
   */
  private static int itemLayoutId;
  /**
   * 常用问题 Item LinearLayout id
   */
  private static int questionLayoutId;
  /**
   * 常用问题 Question TextView id
   */
  private static int questionTextId;
  /**
   * 常用问题 Answer TextView id
   */
  private static int answerTextId;
  /**
   * 常用问题 Icon ImageView id
   */
  private static int answerIconId;
  private static int upIconId;
  private static int downIconId;

  public QuestionAdapter(Context context, List items){
    this.context = context;
    this.items = items;
    inflater = LayoutInflater.from(context);
    if(!resourcesLoaded){
      resourcesLoaded = true;
      itemLayoutId = ResourceIds.getLayoutId(this.context, "skm_view_item_my_question");
      questionLayoutId = ResourceIds.getViewId(this.context, "skm_ll_question_item");
      questionTextId = ResourceIds.getViewId(this.context, "skm_txt_normal_question");
      answerTextId = ResourceIds.getViewId(this.context, "skm_txt_normal_answer");
      answerIconId = ResourceIds.getViewId(this.context, "skm_img_icon_answer");
      upIconId = ResourceIds.getDrawableId(this.context, "quavotor_sdk_icon_up");
      downIconId = ResourceIds.getDrawableId(this.context, "quavotor_sdk_icon_down");
    }
  }

  public final int getCount() {
    return items.size();
  }

  public final Object getItem(int position) {
    return items.get(position);
  }

  /**
   * The position doubles as the id, so ids follow positions rather than items when the list
   * changes.
   */
  public final long getItemId(int position) {
    return position;
  }

  /**
   * Caches a row's child views, so findViewById runs once per inflated row.
   */
  public final class ViewHolder{
    LinearLayout container;
    TextView questionView;
    TextView answerView;
    ImageView iconView;

    protected ViewHolder(){}
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    QuestionModels.QuestionItem item = (QuestionModels.QuestionItem)items.get(position);
    // convertView is reused only when its root id is questionLayoutId; otherwise a fresh row is
    // inflated.
    if(convertView == null || convertView.getId() != questionLayoutId) {
      convertView = inflater.inflate(itemLayoutId, parent, false);
    }
    // A freshly inflated row has no tag yet, so the holder is built and attached here.
    ViewHolder holder = (ViewHolder)convertView.getTag();
    if(holder == null) {
      holder = new ViewHolder();
      holder.container = (LinearLayout)convertView.findViewById(questionLayoutId);
      holder.questionView = (TextView)convertView.findViewById(questionTextId);
      holder.answerView = (TextView)convertView.findViewById(answerTextId);
      holder.iconView = (ImageView)convertView.findViewById(answerIconId);
      convertView.setTag(holder);
    }
    if(item.hasAnswer) {
      String content = item.question;
      String str = new StringBuilder(String.valueOf(context.getString(ResourceIds.StringIds.repliedLabel))).append(" ").append(content).toString();
      SpannableStringBuilder builder = new SpannableStringBuilder(str);
      // The label comes first in str, so indexOf returns 0 and the label length works as the span
      // end. For example a 3-character label colors characters 0 to 3 and leaves the space and
      // question plain.
      int questionLength = context.getString(ResourceIds.StringIds.repliedLabel).length();
      int start = str.indexOf(context.getString(ResourceIds.StringIds.repliedLabel));
      builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceIds.ColorIds.repliedLabelColor)), start, questionLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.questionView.setText(builder);
      // The checked block below makes the final visibility decision.
      holder.answerView.setVisibility(View.VISIBLE);
      // The answer text is parsed as HTML, so its markup is rendered rather than shown.
      holder.answerView.setText(Html.fromHtml(item.answer));
    }else{
      String content = item.question;
      String str = new StringBuilder(String.valueOf(context.getString(ResourceIds.StringIds.unrepliedLabel))).append(" ").append(content).toString();
      SpannableStringBuilder builder = new SpannableStringBuilder(str);
      int questionLength = context.getString(ResourceIds.StringIds.unrepliedLabel).length();
      int start = str.indexOf(context.getString(ResourceIds.StringIds.unrepliedLabel));
      builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceIds.ColorIds.unrepliedLabelColor)), start, questionLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.questionView.setText(builder);
      holder.answerView.setVisibility(View.GONE);
    }
    // Expanded rows wrap the question and show the answer only if there is one; collapsed rows
    // keep the question on one line and hide the answer.
    if(item.checked){
      holder.questionView.setSingleLine(false);
      if(item.hasAnswer){
        holder.answerView.setVisibility(View.VISIBLE);
      }else {
        holder.answerView.setVisibility(View.GONE);
      }
      holder.iconView.setImageDrawable(context.getResources().getDrawable(upIconId));
    } else {
      holder.questionView.setSingleLine(true);
      holder.answerView.setVisibility(View.GONE);
      holder.iconView.setImageDrawable(context.getResources().getDrawable(downIconId));
    }
    // Even positions are grey and odd ones white; position 0 is grey and 1 is white.
    if(position % 2 == 0) {
      holder.container.setBackgroundColor(Color.parseColor("#e4e4e4"));
    } else {
      holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
    }
    return convertView;
  }

}
