/*
 * Pop-up menu offering copy, delete and forward actions for a message, sized to its content. Each
 * button gets a listener that holds this popup, so the listener can reach the context, the buttons
 * and the CallLogHelper instance through it.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvalio.itelmobiledialer.database.CallLogHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

public final class MessageOptionsPopup extends PopupWindow {

	public View contentView;
	public Context context;
	public Button copyButton, deleteButton, forwardButton;
	CallLogHelper database;


	@SuppressWarnings("deprecation")
	public MessageOptionsPopup(Context context) {
		super(context);

		this.context = context;
		LayoutInflater layoutInflater   = LayoutInflater.from(context);
		contentView = layoutInflater.inflate(R.layout.ims_popup_options_layout, null);
		setContentView(contentView);

		database=CallLogHelper.getInstance(this.context);

		copyButton = (Button) contentView.findViewById(R.id.im_popup_me_copy_textview);
		deleteButton = (Button) contentView.findViewById(R.id.im_popup_me_delete_textview);
		forwardButton= (Button)contentView.findViewById(R.id.im_popup_me_forward_textview);
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		// On older Android versions, a PopupWindow needs a background so that outside touches and
		// the back key can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		copyButton.setOnClickListener(new CopyClickListener(this));

		deleteButton.setOnClickListener(new DeleteClickListener(this));

		forwardButton.setOnClickListener(new ForwardClickListener(this));

	}

}
