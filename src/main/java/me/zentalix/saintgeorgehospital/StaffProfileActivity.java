/*
 * Builds a fixed staff profile screen whose views are all sized from the screen's pixel width and
 * height. onCreate inflates the layout, records both dimensions and then calls doLayout, which
 * looks up each view and sets its size and margins as a percentage of those numbers. The
 * overridden setContentView hands the content root to FontChangeCrawler right after inflation,
 * before doLayout runs. doLayout styles a header (photo, name, position, department) and four
 * label/value rows (address, SGH phone, fax, email), with labels at a small left inset and values
 * in a wider shared column. Text sizes and typefaces are applied last, replacing the earlier
 * sizes.
 */
package me.zentalix.saintgeorgehospital;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StaffProfileActivity extends Activity
{

	/**
	 * Screen size in raw pixels, read once in onCreate; doLayout must run after both are set, or
	 * every percentage it computes is 0.
	 */
	int width;
	int height;

	RelativeLayout topLayout;
	ImageView ProfileImageView;
	TextView staffNameTextView;
	TextView positionTextView;
	TextView departmentTextView;

	RelativeLayout contactInfoLayout;
	TextView contactInfoTextView;
	
	RelativeLayout addressLayout;	
	TextView addressTitleTextView;
	TextView addressBodySGHTextView;	
	TextView addressBodyUMCTextView;

	RelativeLayout sghPhoneLayout;	
	TextView sghPhoneTextView;
	TextView sghLocalPhoneTextView;
	TextView sghInternationalPhoneTextView;

	RelativeLayout faxLayout;	
	TextView faxTitleTextView;
	TextView faxBodyTextView;

	RelativeLayout emailLayout;	
	TextView emailTitleTextView;
	TextView emailBodyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This resolves to the override below, so the font crawler runs immediately after
		// inflation and before any view is looked up.
		setContentView(R.layout.activity_staff_profile);

		// The metrics follow the current orientation; for example, a 1080x1920 portrait screen
		// gives width 1080 and height 1920, the numbers used in the examples below.
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;

		// doLayout depends on the inflated layout, because findViewById only finds views that
		// setContentView has already created.
		doLayout();
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		// The crawler gets the asset path and the content root; the setTypeface calls at the end
		// of doLayout come later and so decide the final typeface of the views they touch.
		FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/System San Francisco Display Bold.ttf");
		fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
	}

	private void doLayout()
	{
		// The header strip is 20% of screen height: 1920*20/100 = 384 px.
		topLayout = (RelativeLayout)findViewById(R.id.topLayout);
		((RelativeLayout.LayoutParams)(topLayout.getLayoutParams())).height = height*20/100;

		// Both sides of the photo use height (1920*16/100 = 307 px), so it stays square on any
		// aspect ratio; only its left margin uses width (1080*4/100 = 43).
		ProfileImageView = (ImageView)findViewById(R.id.ProfileImageView);
		((RelativeLayout.LayoutParams)(ProfileImageView.getLayoutParams())).width = height*16/100;
		((RelativeLayout.LayoutParams)(ProfileImageView.getLayoutParams())).height = height*16/100;
		((RelativeLayout.LayoutParams)(ProfileImageView.getLayoutParams())).leftMargin = width*4/100;

		// setTextSize(float) takes sp units; this 20 sp is later replaced by 21 dip near the end
		// of the method.
		staffNameTextView =  (TextView)findViewById(R.id.staffNameTextView);
		staffNameTextView.setTextSize(20.0f);
		staffNameTextView.setTextColor(Color.parseColor("#04AAC7"));
		((RelativeLayout.LayoutParams)(staffNameTextView.getLayoutParams())).topMargin = height*3/100;
		((RelativeLayout.LayoutParams)(staffNameTextView.getLayoutParams())).leftMargin = width*4/100;

		positionTextView =  (TextView)findViewById(R.id.positionTextView);
		positionTextView.setTextSize(16.0f);
		positionTextView.setTextColor(Color.parseColor("#04AAC7"));
		((RelativeLayout.LayoutParams)(positionTextView.getLayoutParams())).topMargin = height*3/100;
		((RelativeLayout.LayoutParams)(positionTextView.getLayoutParams())).leftMargin = width*4/100;

		// The department line gets a left margin but no top margin, unlike name and position.
		departmentTextView =  (TextView)findViewById(R.id.departmentTextView);
		departmentTextView.setTextSize(16.0f);
		departmentTextView.setTextColor(Color.parseColor("#04AAC7"));

		((RelativeLayout.LayoutParams)(departmentTextView.getLayoutParams())).leftMargin = width*4/100;

		contactInfoLayout = (RelativeLayout)findViewById(R.id.contactInfoLayout);

		contactInfoTextView = (TextView)findViewById(R.id.contactInfoTextView);
		contactInfoTextView.setTextColor(Color.WHITE);
		contactInfoTextView.setTextSize(22.0f);
		contactInfoTextView.setText("Contact Info");

		// padding is the left inset for row labels and the header text; margin is the column where
		// every value text starts. Integer division truncates: on a 1080 width, padding = 4320/100
		// = 43 and margin = 37800/100 = 378.
		int padding = width*4/100;
		int margin = width*35/100;

		// The vertical padding is half the horizontal padding, for example 21 px top and bottom
		// when the padding is 43.
		contactInfoTextView.setPadding(padding, padding/2, 0, padding/2);
		((RelativeLayout.LayoutParams)(contactInfoTextView.getLayoutParams())).height = height*8/100;

		// Each of the four rows gets the same 2% top gap and 7% height, for example 38 px and 134
		// px on a 1920 height.
		addressLayout = (RelativeLayout)findViewById(R.id.addressLayout);

		((RelativeLayout.LayoutParams)(addressLayout.getLayoutParams())).topMargin = height*2/100;
		((RelativeLayout.LayoutParams)(addressLayout.getLayoutParams())).height = height*7/100;

		addressTitleTextView = (TextView)findViewById(R.id.addressTitleTextView);
		addressTitleTextView.setText("Address:");
		addressTitleTextView.setTextColor(Color.WHITE);
		addressTitleTextView.setTextSize(16.0f);
		((RelativeLayout.LayoutParams)(addressTitleTextView.getLayoutParams())).leftMargin = padding;

		// Only the labels get text in this method; the body views keep whatever text the layout
		// resource gives them.
		addressBodySGHTextView = (TextView)findViewById(R.id.addressBodySGHTextView);
		addressBodySGHTextView.setTextColor(Color.WHITE);
		addressBodySGHTextView.setTextSize(16.0f);
		((RelativeLayout.LayoutParams)(addressBodySGHTextView.getLayoutParams())).leftMargin = margin;

		addressBodyUMCTextView = (TextView)findViewById(R.id.addressBodyUMCTextView);
		addressBodyUMCTextView.setTextColor(Color.WHITE);
		addressBodyUMCTextView.setTextSize(16.0f);
		((RelativeLayout.LayoutParams)(addressBodyUMCTextView.getLayoutParams())).leftMargin = margin;

		sghPhoneLayout = (RelativeLayout)findViewById(R.id.sghPhoneLayout);

		((RelativeLayout.LayoutParams)(sghPhoneLayout.getLayoutParams())).topMargin = height*2/100;
		((RelativeLayout.LayoutParams)(sghPhoneLayout.getLayoutParams())).height = height*7/100;

		sghPhoneTextView = (TextView)findViewById(R.id.sghPhoneTextView);
		sghPhoneTextView.setText("SGH Phone:");
		sghPhoneTextView.setTextColor(Color.WHITE);
		sghPhoneTextView.setTextSize(16.0f);
		((RelativeLayout.LayoutParams)(sghPhoneTextView.getLayoutParams())).leftMargin = padding;

		// Both phone values share the margin column; only their left margin is set here, so their
		// vertical placement comes from the layout resource.
		sghLocalPhoneTextView = (TextView)findViewById(R.id.sghLocalPhoneTextView);
		sghLocalPhoneTextView.setTextColor(Color.WHITE);
		sghLocalPhoneTextView.setTextSize(16.0f);
		((RelativeLayout.LayoutParams)(sghLocalPhoneTextView.getLayoutParams())).leftMargin = margin;

		sghInternationalPhoneTextView = (TextView)findViewById(R.id.sghInternationalPhoneTextView);
		sghInternationalPhoneTextView.setTextColor(Color.WHITE);
		sghInternationalPhoneTextView.setTextSize(16.0f);
		((RelativeLayout.LayoutParams)(sghInternationalPhoneTextView.getLayoutParams())).leftMargin = margin;

		faxLayout = (RelativeLayout)findViewById(R.id.faxLayout);

		((RelativeLayout.LayoutParams)(faxLayout.getLayoutParams())).topMargin = height*2/100;
		((RelativeLayout.LayoutParams)(faxLayout.getLayoutParams())).height = height*7/100;

		faxTitleTextView = (TextView)findViewById(R.id.faxTitleTextView);
		faxTitleTextView.setTextColor(Color.WHITE);
		faxTitleTextView.setTextSize(16.0f);
		faxTitleTextView.setText("Fax:");
		((RelativeLayout.LayoutParams)(faxTitleTextView.getLayoutParams())).leftMargin = padding;

		faxBodyTextView = (TextView)findViewById(R.id.faxBodyTextView);
		faxBodyTextView.setTextColor(Color.WHITE);
		faxBodyTextView.setTextSize(16.0f);
		((RelativeLayout.LayoutParams)(faxBodyTextView.getLayoutParams())).leftMargin = margin;

		emailLayout = (RelativeLayout)findViewById(R.id.emailLayout);

		((RelativeLayout.LayoutParams)(emailLayout.getLayoutParams())).topMargin = height*2/100;
		((RelativeLayout.LayoutParams)(emailLayout.getLayoutParams())).height = height*7/100;

		emailTitleTextView = (TextView)findViewById(R.id.emailTitleTextView);
		emailTitleTextView.setTextColor(Color.WHITE);
		emailTitleTextView.setTextSize(16.0f);
		emailTitleTextView.setText("Email:");
		((RelativeLayout.LayoutParams)(emailTitleTextView.getLayoutParams())).leftMargin = padding;

		emailBodyTextView = (TextView)findViewById(R.id.emailBodyTextView);
		emailBodyTextView.setTextColor(Color.WHITE);
		emailBodyTextView.setTextSize(16.0f);
		((RelativeLayout.LayoutParams)(emailBodyTextView.getLayoutParams())).leftMargin = margin;

		// Sizes and typefaces are set once every view has been looked up above.
		staffNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.0f);
		// These dip sizes scale with screen density but not with the user's font-scale setting,
		// unlike the sp sizes set earlier, which they replace.
		positionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		departmentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		contactInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.0f);
		addressTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16.0f);
		addressBodySGHTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16.0f);
		addressBodyUMCTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16.0f);
		sghPhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16.0f);
		sghLocalPhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16.0f);
		sghInternationalPhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16.0f);
		faxTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16.0f);
		faxBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16.0f);
		emailTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16.0f);
		emailBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16.0f);
		
		// The typeface comes from the static UILApplication.DefaultTypeFace and is applied after
		// the crawler has run, so these fourteen views end up with it.
		staffNameTextView.setTypeface(UILApplication.DefaultTypeFace);
		positionTextView.setTypeface(UILApplication.DefaultTypeFace);
		departmentTextView.setTypeface(UILApplication.DefaultTypeFace);
		contactInfoTextView.setTypeface(UILApplication.DefaultTypeFace);
		addressTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		addressBodySGHTextView.setTypeface(UILApplication.DefaultTypeFace);
		addressBodyUMCTextView.setTypeface(UILApplication.DefaultTypeFace);
		sghPhoneTextView.setTypeface(UILApplication.DefaultTypeFace);
		sghLocalPhoneTextView.setTypeface(UILApplication.DefaultTypeFace);
		sghInternationalPhoneTextView.setTypeface(UILApplication.DefaultTypeFace);
		faxTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		faxBodyTextView.setTypeface(UILApplication.DefaultTypeFace);
		emailTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		emailBodyTextView.setTypeface(UILApplication.DefaultTypeFace);
	}

}
