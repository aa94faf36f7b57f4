/*
 * Question-and-answer row: the constructor inflates a layout found by name and keeps its two text
 * views, which the setters fill and setExpanded shows or hides.
 */
package com.quavotor.android.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ResourceIds;

public class SkmNormalQuestionView extends LinearLayout{

	private TextView question;
	private TextView answer;

	public void setQuestion(String question) {
		this.question.setText(question);
	}

	public void setAnswer(String answer) {
		this.answer.setText(answer);
	}

	/**
	 * set the expand state of this question view
	 *
	 * @param expanded
	 *            true for expand and false for collapse
	 */
	public void setExpanded(boolean expanded) {
		// GONE, not INVISIBLE, so a collapsed answer takes no space and the row shrinks to the
		// question.
		this.answer.setVisibility(expanded ? View.VISIBLE : View.GONE);
	}

	/**
	 * Protected, so only subclasses or this package create it; the layout must contain both named
	 * text views.
	 */
	protected SkmNormalQuestionView(Context context) {
		super(context);
		View.inflate(context, ResourceIds.getLayoutId(context, "skm_view_item_mormal_question"), this);
		question = (TextView) findViewById(ResourceIds.getViewId(context, "skm_txt_normal_question"));
		answer = (TextView) findViewById(ResourceIds.getViewId(context, "skm_txt_normal_answer"));
	}
}
