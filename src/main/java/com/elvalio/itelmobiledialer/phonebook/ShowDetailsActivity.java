/*
 * Shows one contact full screen. onCreate reads "name", "_id" and "lookup" from the intent. It
 * then sets the favourite star, fills the number list through PhoneNumberAdapter, and shows a
 * header photo stretched to the screen width and cropped to a centered 160 dp band. The Call, SMS
 * and IM buttons broadcast the digits-only number to the dialer over LocalBroadcastManager and
 * then finish. Dragging down reveals more of the photo in 5 dp steps, and lifting the finger
 * restores the first crop. Back first hides the options bar if it is open.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.AppVisibilityTracker;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ShowDetailsActivity extends Activity implements
		GestureDetector.OnGestureListener, android.view.View.OnClickListener
{

	private ImageButton favButton = null;
	private String name = null;
	private String lookupKey = null;
	ListView phoneNumbersList;
	Long contactId = null;
	String phoneNumber ="";
	LinearLayout optionsLayout = null;
	private LinearLayout detailsLayout = null;
	private ImageButton callButton = null;
	private ImageButton smsButton = null;
	private ImageButton imsButton = null;
	private ImageView  contactImage;
	private Handler mainHandler;

	private Bitmap photoBitmap = null;
	private Bitmap croppedBitmap = null;
	private GestureDetector gestureDetector;
	private float screenWidth, screenHeight;
	private float scaledHeight;
	private int imageOffset;
	private boolean scrolling = false;

	/**
	 * Converts dp to pixels as densityDpi / 160 × dp; for example, 160 dp at 320 dpi gives 2 × 160
	 * = 320 px. Any result below 1 is raised to 1, so a size is never zero.
	 */
	private static float dpToPx(float dp, Context con)
	{
		float px = con.getResources().getDisplayMetrics().densityDpi / 160F;
		px *= dp;
		return (px < 1.0F) ? 1.0F : px;
	}

   /**
    * The star follows ContactHelper.isFavourite for the current contactId; any exception is logged
    * and the star is shown off.
    */
   final void updateFavouriteIcon()
   {
	   
	   boolean isFav = false;
	 
	   
		try {
			isFav = ContactHelper.isFavourite(this,""+contactId);
			
		} catch (Exception e) {
			Log.e("ShowDetailsActivity",
					"Could not load favourite data. cause (" + e.getMessage()
							+ ")");
		} 

		if (isFav) {
			favButton
					.setBackgroundResource(android.R.drawable.btn_star_big_on);
		} else {
			favButton
					.setBackgroundResource(android.R.drawable.btn_star_big_off);
		}
   }
   
   /**
    * Created with this activity; registered in onCreate and unregistered in onDestroy, so it lives
    * only as long as the activity.
    */
   private BroadcastReceiver dialpadReceiver = new ShowDetailsActivityReceiver(
			ShowDetailsActivity.this);

	/**
	 * The action name ("startcall", "startsms", "startims") is the extra key and the number is its
	 * value, all sent under one dialer GUI intent action.
	 */
	private void sendDialerIntent(String action, String phoneNumber) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(action, phoneNumber);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		// Same two-step back behavior as the container activity: close the bar first, leave only
		// on the next press.
		if (optionsLayout.getVisibility() == View.VISIBLE) {
			optionsLayout.setVisibility(View.GONE);
			phoneNumbersList.setClickable(true);
		} else {

			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// For example, "+1 (555) 010-0199" becomes "15550100199"; the plus sign is removed too,
		// and an empty number stays empty.
		phoneNumber = phoneNumber.replaceAll("\\D", ""); // Remove any chars
															// other than Digits
		switch (v.getId()) {
		case R.id.call_button:
			sendDialerIntent("startcall", phoneNumber);
			// The activity closes right after broadcasting, whereas the fragment version stays
			// open and only hides the bar.
			finish();
			Log.d("Call", phoneNumber);
			break;
		case R.id.sms_button:
			sendDialerIntent("startsms", phoneNumber);
			finish();
			Log.d("Call", phoneNumber);
			break;
		case R.id.ims_button:
			sendDialerIntent("startims", phoneNumber);
			finish();
			Log.d("Call", phoneNumber);
			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_show_details);
		mainHandler = new Handler(this.getMainLooper());

		name = getIntent().getStringExtra("name");
		// -1 is the default when the intent has no _id; it reaches ContactHelper as the string
		// "-1".
		contactId = getIntent().getLongExtra("_id",-1l);
		lookupKey = getIntent().getStringExtra("lookup");
		
		optionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
		callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);

		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);

		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);

		// Starts hidden; onBackPressed tests this visibility.
		optionsLayout.setVisibility(View.GONE);

		detailsLayout = (LinearLayout) findViewById(R.id.show_details);
		

		LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

		/******* Favourite Settings ********/
		favButton = (ImageButton) findViewById(R.id.fav);
		favButton.setOnClickListener(new ShowDetailsActivityFavListener(this));
		updateFavouriteIcon();
        ArrayList phoneBookCollection = ContactHelper.getPhoneNumbers(this,""+contactId);
		
		Display display = getWindowManager().getDefaultDisplay();

		Point size = new Point();
		// Display.getSize needs API 13, so older devices read width and height directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			screenWidth = display.getWidth();

			screenHeight = display.getHeight();
		}
		gestureDetector = new GestureDetector(this, this);

		contactImage = (ImageView) findViewById(R.id.contact_image);
		// The 160 dp minimum matches the band the crop below aims for.
		contactImage.setMinimumHeight((int) dpToPx(160F,this));
		Uri photoUri = ContactHelper.getContactPhotoUri(this, contactId);
		BufferedInputStream buf = null;
		if (photoUri == null) {
			photoBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pic_phonebook_no_image);
		} else {

			// A FileNotFoundException is only printed; buf stays null, and whether the decode
			// returns null then decides if the fallback image is used.
			try {
				buf = new BufferedInputStream(getContentResolver()
						.openInputStream(photoUri));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			photoBitmap = BitmapFactory.decodeStream(buf);
			try {
				if (buf != null)
					buf.close();
			} catch (IOException e) {
			}
			if (photoBitmap == null) {
				photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_phonebook_no_image);
			} 
		}

		// Stretch narrow photos to the screen width, and shrink wider ones to it
		// For example, a 240×300 photo on a 720 px wide screen gets ratio 3 and becomes 720×900. A
		// 1440×1000 photo gets ratio 0.5 and becomes 720×500, so its height follows its width.
		float aspectRatio = screenWidth / photoBitmap.getWidth();

		scaledHeight = photoBitmap.getHeight() * aspectRatio;
		photoBitmap = Bitmap.createScaledBitmap(photoBitmap,
				(int) screenWidth, (int) scaledHeight, false);
		// The offset is half the height beyond 160 dp, which centers the crop. With a 900 px
		// scaled height and 160 dp = 320 px, the offset is 290 and the crop is 900 − 580 = 320 px
		// tall. A photo shorter than the band gets offset 0 and is shown whole.
		imageOffset = (int) ((scaledHeight - dpToPx(160, this)) / 2);
		if (imageOffset <= 0)
			imageOffset = 0;
		croppedBitmap = Bitmap.createBitmap(photoBitmap, 0, imageOffset,
				photoBitmap.getWidth(), photoBitmap.getHeight() - imageOffset
						* 2);
		contactImage.setImageBitmap(croppedBitmap);
		
		TextView displayNameView = (TextView) findViewById(R.id.display_name);
		
		phoneNumbersList = (ListView) findViewById(R.id.phoneno);

		displayNameView.setText(name);
		PhoneNumberAdapter numberAdapter = new PhoneNumberAdapter(this,this,phoneBookCollection);
		phoneNumbersList.setAdapter(numberAdapter);
	

	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}

	/**
	 * Returning true here lets GestureDetector go on to deliver onScroll for the same gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with AppVisibilityTracker.userLeaving in onUserLeaveHint.
		AppVisibilityTracker.activityResumed();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		scrolling = true;
		// Each scroll callback lowers imageOffset by 5 dp (10 px at 320 dpi) until less than one
		// step remains. Upward drags change nothing but still set scrolling.
		int delta = (int) dpToPx(5F, ShowDetailsActivity.this);
		// Dragging down reveals more of the photo
		if (distanceY < 0) {

			if (imageOffset < delta)
				return true;
			imageOffset -= delta;

			// A new bitmap of height scaledHeight − 2 × imageOffset is built on every step, so the
			// photo grows at both top and bottom.
			contactImage.setImageBitmap(Bitmap.createBitmap(photoBitmap, 0,
					imageOffset, photoBitmap.getWidth(), photoBitmap
							.getHeight() - imageOffset * 2));
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	int action = event.getAction();
    	switch (action) {
		case MotionEvent.ACTION_UP:
			Log.d("Debug", "on Up");
			// Restore the original crop once the drag ends
			if (scrolling) {
				scrolling = false;
				imageOffset = (int) ((scaledHeight - dpToPx(160, this)) / 2);
				contactImage.setImageBitmap(croppedBitmap);
			}
			break;
		default:
			break;
		}
        // Every event, including this up event, still goes to the gesture detector.
        return gestureDetector.onTouchEvent(event);
    }
    
    @Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		AppVisibilityTracker.userLeaving();
	}

}
