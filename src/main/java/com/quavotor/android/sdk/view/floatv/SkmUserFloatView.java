/*
 * A plain custom View that stores an ActionListener through setActionListener and implements
 * OnClickListener, matching a clicked view to itself by comparing ids.
 */
package com.quavotor.android.sdk.view.floatv;

import android.content.Context;
import android.view.View;

public class SkmUserFloatView extends View implements View.OnClickListener{

	private ActionListener listener;

	public SkmUserFloatView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View source) {
		if (source.getId() == getId()) {
			if (listener != null) {
			} 
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	// 用户请求监听
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	// 用户请求监听器
	public interface ActionListener {
	}
}
