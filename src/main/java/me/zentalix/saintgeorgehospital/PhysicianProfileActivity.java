/*
 * Builds a physician profile screen by inflating a fixed layout, binding its views to fields, and
 * styling and sizing them for the device. onCreate reads the screen's pixel width and height into
 * fields before it calls doLayout, and every size in doLayout is computed from them. doLayout
 * works in four passes in a fixed order: look up views, set text sizes, apply one shared typeface,
 * then set heights, margins and paddings as percentages of the screen. The code shown sets no text
 * content and registers no listeners. It only styles and positions views that the layout resource
 * already defines.
 */
package me.zentalix.saintgeorgehospital;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Activity whose only state is the bound views and the captured screen size. All of its work
 * happens once, during onCreate.
 */
public class PhysicianProfileActivity extends Activity 
{
	/**
	 * Portrait area at the top of the screen. doLayout sets both its width and its height from the
	 * screen height, so it stays square whatever the aspect ratio.
	 */
	ImageView physicianImageView;
		
	/**
	 * Section and row containers. doLayout casts each one's LayoutParams to
	 * RelativeLayout.LayoutParams, so every one of them must sit directly inside a RelativeLayout
	 * parent, or the cast throws ClassCastException.
	 */
	RelativeLayout topLayout, backgroundInfoLayout, specialtyLayout, subSpecialtyLayout, academicRankLayout, positionLayout, statusLayout,
				   contactInfoLayout, sghPhoneLayout, lebanonPhoneLayout, internationalPhoneLayout, extensionLayout, mobileLayout, faxLayout, 
				   clinicPhoneLayout, emailLayout, workingHourLayout, mondayLayout, tuesdayLayout, wednesdayLayout, thursdayLayout, fridayLayout,
				   saturdayLayout, requestAppointmentLayout;
	

	/**
	 * Title and value text views for each profile row, plus section headers. The headers get 21
	 * dip and the rows get 16 dip. Every one of them is dereferenced unconditionally, so each id
	 * must exist in the inflated layout.
	 */
	TextView physicianTextView, backgroundInfoTextView, specialtyTitleTextView, specialtyTextView, subSpecialtyTitleTextView, subSpecialtyTextView,
			 academicRankTitleTextView, academicRankTextView, positionTitleTextView, positionTextView, statusTitleTextView, statusTextView,
			 contactInfoTextView, phoneTitleTextView, lebanonPhoneTitleTextView, lebanonPhoneTextView, internationalPhoneTitleTextView,
			 internationalPhoneTextView, extensionTitleTextView, extensionTextView, mobileTitleTextView, mobileTextView, faxTitleTextView, faxTextView,
			 clinicPhoneTitletextView, clinicPhoneTextView, emailTitleTextView, emailTextView, workingHourTextView, mondayTitleTextView, mondayTime1TextView, 
			 mondayTime2TextView, tuesdayTitleTextView, tuesdayTime1TextView, tuesdayTime2TextView, wednesdayTitleTextView, wednesdayTime1TextView, wednesdayTime2TextView,
			 thursdayTitleTextView, thursdayTime1TextView, thursdayTime2TextView, fridayTitleTextView, fridayTime1TextView, fridayTime2TextView, saturdayTitleTextView, 
			 saturdayTime1TextView, saturdayTime2TextView;
	
	/**
	 * Appointment button. It is styled and sized only, and gets 20 dip text and a height of 8% of
	 * the screen.
	 */
	Button appointmentButton;
	
	/**
	 * Screen size in pixels, assigned in onCreate. Before that both are 0, and every percentage in
	 * doLayout would then come out as 0, so doLayout must not run earlier.
	 */
	int width, height;
	
	/**
	 * Entry point of the screen. It inflates the layout, captures the display size, and then
	 * applies all styling in one call, with no work left for later lifecycle callbacks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// This must come before doLayout. findViewById searches the hierarchy inflated here, and
		// before this call it returns null, which would make the first setTextSize throw a
		// NullPointerException.
		setContentView(R.layout.activity_physician_profile);
		
		// Find screen size
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// These are raw pixels, not dp, so the percentages in doLayout produce pixel values
		// directly. The examples below assume a 1080 by 1920 screen.
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		
		// Runs only after width and height are filled in, because each margin, padding and height
		// it sets depends on them.
		doLayout();
	}

	/**
	 * Styles the whole screen in place. It binds every view, gives each text view a dip size and
	 * the shared typeface, and then edits each view's existing LayoutParams object. These edits
	 * happen during onCreate, before the first layout pass, and that pass reads the edited fields.
	 * Integer arithmetic is used throughout, always multiplying before dividing, so results
	 * truncate toward zero instead of collapsing to 0.
	 */
	private void doLayout() 
	{
		// Get views
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		
		physicianImageView = (ImageView) findViewById(R.id.physicianImageView);
		physicianTextView = (TextView) findViewById(R.id.physicianTextView);
		
		backgroundInfoLayout = (RelativeLayout) findViewById(R.id.backgroundInfoLayout);
		backgroundInfoTextView = (TextView) findViewById(R.id.backgroundInfoTextView);
		
		specialtyLayout = (RelativeLayout) findViewById(R.id.specialtyLayout);
		specialtyTitleTextView = (TextView) findViewById(R.id.specialtyTitleTextView);
		// This field is bound to the id chooseSpecialtyTextView, not to an id matching its own
		// name. Renaming either side must keep that pairing.
		specialtyTextView = (TextView) findViewById(R.id.chooseSpecialtyTextView);
		
		subSpecialtyLayout = (RelativeLayout) findViewById(R.id.subSpecialtyLayout);
		subSpecialtyTitleTextView = (TextView) findViewById(R.id.subSpecialtyTitleTextView);
		subSpecialtyTextView = (TextView) findViewById(R.id.subSpecialtyTextView);
		
		academicRankLayout = (RelativeLayout) findViewById(R.id.academicRankLayout);
		academicRankTitleTextView = (TextView) findViewById(R.id.academicRankTitleTextView);
		academicRankTextView = (TextView) findViewById(R.id.academicRankTextView);
		
		positionLayout = (RelativeLayout) findViewById(R.id.positionLayout);
		positionTitleTextView = (TextView) findViewById(R.id.positionTitleTextView);
		positionTextView = (TextView) findViewById(R.id.positionTextView);
		
		statusLayout = (RelativeLayout) findViewById(R.id.statusLayout);
		statusTitleTextView = (TextView) findViewById(R.id.statusTitleTextView);
		statusTextView = (TextView) findViewById(R.id.statusTextView);
		
		contactInfoLayout = (RelativeLayout) findViewById(R.id.contactInfoLayout);
		contactInfoTextView = (TextView) findViewById(R.id.contactInfoTextView);
		
		// This row has only a title view. Its numbers appear in the two layouts below, which get
		// the value indent but no top margin of their own.
		sghPhoneLayout = (RelativeLayout) findViewById(R.id.sghPhoneLayout);
		phoneTitleTextView = (TextView) findViewById(R.id.phoneTitleTextView);
		
		lebanonPhoneLayout = (RelativeLayout) findViewById(R.id.lebanonPhoneLayout);
		lebanonPhoneTitleTextView = (TextView) findViewById(R.id.lebanonPhoneTitleTextView);
		lebanonPhoneTextView = (TextView) findViewById(R.id.lebanonPhoneTextView);
		
		internationalPhoneLayout = (RelativeLayout) findViewById(R.id.internationalPhoneLayout);
		internationalPhoneTitleTextView = (TextView) findViewById(R.id.internationalPhoneTitleTextView);
		internationalPhoneTextView = (TextView) findViewById(R.id.internationalPhoneTextView);
		
		extensionLayout= (RelativeLayout) findViewById(R.id.extensionLayout);
		extensionTitleTextView = (TextView) findViewById(R.id.extensionTitleTextView);
		extensionTextView = (TextView) findViewById(R.id.extensionTextView);
		
		mobileLayout = (RelativeLayout) findViewById(R.id.mobileLayout);
		mobileTitleTextView = (TextView) findViewById(R.id.mobileTitleTextView);
		mobileTextView = (TextView) findViewById(R.id.mobileTextView);
		
		faxLayout= (RelativeLayout) findViewById(R.id.faxLayout);
		faxTitleTextView = (TextView) findViewById(R.id.faxTitleTextView);
		faxTextView = (TextView) findViewById(R.id.faxTextView);
		
		clinicPhoneLayout = (RelativeLayout) findViewById(R.id.clinicPhoneLayout);
		// The id spelling with a lowercase "textView" matches the field name. Both must change
		// together.
		clinicPhoneTitletextView = (TextView) findViewById(R.id.clinicPhoneTitletextView);
		clinicPhoneTextView = (TextView) findViewById(R.id.clinicPhoneTextView);
		
		emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
		emailTitleTextView = (TextView) findViewById(R.id.emailTitleTextView);
		emailTextView = (TextView) findViewById(R.id.emailTextView);
		
		workingHourLayout = (RelativeLayout) findViewById(R.id.workingHourLayout);
		workingHourTextView = (TextView) findViewById(R.id.workingHourTextView);
		
		// Each day row has one title and two time views. Their vertical placement inside the row
		// comes from the layout resource; the code only sets their left margins.
		mondayLayout = (RelativeLayout) findViewById(R.id.mondayLayout);
		mondayTitleTextView = (TextView) findViewById(R.id.mondayTitleTextView);
		mondayTime1TextView = (TextView) findViewById(R.id.mondayTime1TextView);
		mondayTime2TextView = (TextView) findViewById(R.id.mondayTime2TextView);		
		
		tuesdayLayout = (RelativeLayout) findViewById(R.id.tuesdayLayout);
		tuesdayTitleTextView = (TextView) findViewById(R.id.tuesdayTitleTextView);
		tuesdayTime1TextView = (TextView) findViewById(R.id.tuesdayTime1TextView);
		tuesdayTime2TextView = (TextView) findViewById(R.id.tuesdayTime2TextView);
		
		wednesdayLayout = (RelativeLayout) findViewById(R.id.wednesdayLayout);
		wednesdayTitleTextView = (TextView) findViewById(R.id.wednesdayTitleTextView);
		wednesdayTime1TextView = (TextView) findViewById(R.id.wednesdayTime1TextView);
		wednesdayTime2TextView = (TextView) findViewById(R.id.wednesdayTime2TextView);
		
		thursdayLayout = (RelativeLayout) findViewById(R.id.thursdayLayout);
		thursdayTitleTextView = (TextView) findViewById(R.id.thursdayTitleTextView);
		thursdayTime1TextView = (TextView) findViewById(R.id.thursdayTime1TextView);
		thursdayTime2TextView = (TextView) findViewById(R.id.thursdayTime2TextView);
		
		fridayLayout = (RelativeLayout) findViewById(R.id.fridayLayout);
		fridayTitleTextView = (TextView) findViewById(R.id.fridayTitleTextView);
		fridayTime1TextView = (TextView) findViewById(R.id.fridayTime1TextView);
		fridayTime2TextView = (TextView) findViewById(R.id.fridayTime2TextView);
		
		saturdayLayout = (RelativeLayout) findViewById(R.id.saturdayLayout);
		saturdayTitleTextView = (TextView) findViewById(R.id.saturdayTitleTextView);
		saturdayTime1TextView = (TextView) findViewById(R.id.saturdayTime1TextView);
		saturdayTime2TextView = (TextView) findViewById(R.id.saturdayTime2TextView);
		
		// Container for the appointment button. It is sized later as 16% of the screen height, and
		// the button is 8%.
		requestAppointmentLayout = (RelativeLayout) findViewById(R.id.requestAppointmentLayout);
		appointmentButton = (Button) findViewById(R.id.appointmentButton);
		
		// Set font size
		physicianTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
		// COMPLEX_UNIT_DIP scales these sizes with screen density but not with the user's
		// font-scale setting, unlike sp. The three header views are 21, every row title and value
		// is 16, and the button is 20.
		backgroundInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
		specialtyTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		specialtyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		subSpecialtyTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		subSpecialtyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		academicRankTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		academicRankTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		positionTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		positionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		statusTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		contactInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
		phoneTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		lebanonPhoneTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		lebanonPhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		internationalPhoneTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		internationalPhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		extensionTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		extensionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mobileTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mobileTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		faxTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		faxTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		clinicPhoneTitletextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		clinicPhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		emailTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		emailTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		workingHourTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
		mondayTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mondayTime1TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mondayTime2TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tuesdayTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tuesdayTime1TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tuesdayTime2TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		wednesdayTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		wednesdayTime1TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		wednesdayTime2TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		thursdayTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		thursdayTime1TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		thursdayTime2TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		fridayTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		fridayTime1TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		fridayTime2TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		saturdayTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		saturdayTime1TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		saturdayTime2TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// The button text sits between the header and row sizes at 20 dip.
		appointmentButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		
		// Set type face
		physicianTextView.setTypeface(UILApplication.DefaultTypeFace);
		// Every text view and the button take the one Typeface read from
		// UILApplication.DefaultTypeFace at this moment. Reassigning that static field afterwards
		// does not restyle views that are already set.
		backgroundInfoTextView.setTypeface(UILApplication.DefaultTypeFace);
		specialtyTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		specialtyTextView.setTypeface(UILApplication.DefaultTypeFace);
		subSpecialtyTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		subSpecialtyTextView.setTypeface(UILApplication.DefaultTypeFace);
		academicRankTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		academicRankTextView.setTypeface(UILApplication.DefaultTypeFace);
		positionTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		positionTextView.setTypeface(UILApplication.DefaultTypeFace);
		statusTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		statusTextView.setTypeface(UILApplication.DefaultTypeFace);
		contactInfoTextView.setTypeface(UILApplication.DefaultTypeFace);
		phoneTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		lebanonPhoneTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		lebanonPhoneTextView.setTypeface(UILApplication.DefaultTypeFace);
		internationalPhoneTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		internationalPhoneTextView.setTypeface(UILApplication.DefaultTypeFace);
		extensionTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		extensionTextView.setTypeface(UILApplication.DefaultTypeFace);
		mobileTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		mobileTextView.setTypeface(UILApplication.DefaultTypeFace);
		faxTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		faxTextView.setTypeface(UILApplication.DefaultTypeFace);
		clinicPhoneTitletextView.setTypeface(UILApplication.DefaultTypeFace);
		clinicPhoneTextView.setTypeface(UILApplication.DefaultTypeFace);
		emailTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		emailTextView.setTypeface(UILApplication.DefaultTypeFace);
		workingHourTextView.setTypeface(UILApplication.DefaultTypeFace);
		mondayTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		mondayTime1TextView.setTypeface(UILApplication.DefaultTypeFace);
		mondayTime2TextView.setTypeface(UILApplication.DefaultTypeFace);
		tuesdayTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		tuesdayTime1TextView.setTypeface(UILApplication.DefaultTypeFace);
		tuesdayTime2TextView.setTypeface(UILApplication.DefaultTypeFace);
		wednesdayTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		wednesdayTime1TextView.setTypeface(UILApplication.DefaultTypeFace);
		wednesdayTime2TextView.setTypeface(UILApplication.DefaultTypeFace);
		thursdayTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		thursdayTime1TextView.setTypeface(UILApplication.DefaultTypeFace);
		thursdayTime2TextView.setTypeface(UILApplication.DefaultTypeFace);
		fridayTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		fridayTime1TextView.setTypeface(UILApplication.DefaultTypeFace);
		fridayTime2TextView.setTypeface(UILApplication.DefaultTypeFace);
		saturdayTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
		saturdayTime1TextView.setTypeface(UILApplication.DefaultTypeFace);
		saturdayTime2TextView.setTypeface(UILApplication.DefaultTypeFace);
		appointmentButton.setTypeface(UILApplication.DefaultTypeFace);
		
		// Set layout parameters
		RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams() ;
		// The header band is 20% of the screen height. Multiplying first keeps the precision: 1920
		// * 20 = 38400, divided by 100 gives 384 px. Writing height * (20/100) would give 0,
		// because 20/100 is 0 in integer math.
		topLayoutParams.height = height * 20/100;
		
		RelativeLayout.LayoutParams physicianImageViewParams = (RelativeLayout.LayoutParams) physicianImageView.getLayoutParams();
		// The image width is taken from the screen height, not the width, so it matches the line
		// below and the image stays square. At a height of 1920 both sides are 1920 * 16 / 100 =
		// 307 px, truncated from 307.2.
		physicianImageViewParams.width = height * 16/100;
		physicianImageViewParams.height = height * 16/100;
		// 04 is an octal literal equal to 4, as are 03, 02 and 01 below. They equal their decimal
		// reading only because the digit is under 8; a literal such as 08 would not compile. At a
		// width of 1080 this margin is 43 px.
		physicianImageViewParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams physicianTextViewParams = (RelativeLayout.LayoutParams) physicianTextView.getLayoutParams();
		// The name sits 3% of the screen height below the top of its parent: 1920 * 3 / 100 = 57
		// px.
		physicianTextViewParams.topMargin = height * 03/100;
		physicianTextViewParams.leftMargin = width * 04/100;
		
		// One horizontal unit shared by all three section headers. At a width of 1080 it is 43 px,
		// and the halves used for top and bottom padding are 21 px after truncation.
		int layoutTitleTextViewPadding = width * 4/100;
		// Padding is set as left, top, right, bottom. The right side is 0, so long header text can
		// reach the right edge.
		backgroundInfoTextView.setPadding(layoutTitleTextViewPadding, layoutTitleTextViewPadding/2, 0, layoutTitleTextViewPadding/2); // left, top and bottom padding
		
		RelativeLayout.LayoutParams backgroundInfoTextViewParams = (RelativeLayout.LayoutParams) backgroundInfoTextView.getLayoutParams();
		// The header height is 8% of the screen height, 153 px at 1920. The 21 px top and bottom
		// padding is taken from inside this height, not added to it.
		backgroundInfoTextViewParams.height = height * 8/100;
		
		RelativeLayout.LayoutParams specialtyLayoutParams = (RelativeLayout.LayoutParams) specialtyLayout.getLayoutParams();
		// Each info row gets the same vertical gap of 2% of the height (38 px at 1920) and the
		// same 4% left indent, so the rows stay aligned with the header text that begins 43 px in
		// through padding.
		specialtyLayoutParams.topMargin = height * 02/100;
		specialtyLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams subSpecialtyLayoutParams = (RelativeLayout.LayoutParams) subSpecialtyLayout.getLayoutParams();
		subSpecialtyLayoutParams.topMargin = height * 02/100;
		subSpecialtyLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams academicRankLayoutParams = (RelativeLayout.LayoutParams) academicRankLayout.getLayoutParams();
		academicRankLayoutParams.topMargin = height * 02/100;
		academicRankLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams positionLayoutParams = (RelativeLayout.LayoutParams) positionLayout.getLayoutParams();
		positionLayoutParams.topMargin = height * 02/100;
		positionLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams statusLayoutParams = (RelativeLayout.LayoutParams) statusLayout.getLayoutParams();
		statusLayoutParams.topMargin = height * 02/100;
		statusLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams contactInfoLayoutParams = (RelativeLayout.LayoutParams) contactInfoLayout.getLayoutParams();
		// The contact section container gets only a top margin. Its header text is indented
		// through padding instead of a left margin, matching the background header.
		contactInfoLayoutParams.topMargin = height * 02/100;
		contactInfoTextView.setPadding(layoutTitleTextViewPadding, layoutTitleTextViewPadding/2, 0, layoutTitleTextViewPadding/2); // left, top and bottom padding
		
		RelativeLayout.LayoutParams contactInfoTextViewParams = (RelativeLayout.LayoutParams) contactInfoTextView.getLayoutParams();
		// Same 8% height as the background header, so both section headers render at equal
		// heights.
		contactInfoTextViewParams.height = height * 8/100;
		
		RelativeLayout.LayoutParams sghPhoneLayoutParams = (RelativeLayout.LayoutParams) sghPhoneLayout.getLayoutParams();
		sghPhoneLayoutParams.topMargin = height * 02/100;
		sghPhoneLayoutParams.leftMargin = width * 04/100;
		
		// Shared left offset for every value column: the phone numbers, extension, mobile, fax,
		// clinic phone, email and all twelve day times. At a width of 1080 it is 1080 * 35 / 100 =
		// 378 px. Changing it moves all of those columns together.
		int phoneLeftIndent = width * 35/100;
		
		RelativeLayout.LayoutParams lebanonPhoneLayoutParams = (RelativeLayout.LayoutParams) lebanonPhoneLayout.getLayoutParams();
		// Here the indent goes on the whole layout rather than on a value text view, so this
		// layout's title and value both start at the value column.
		lebanonPhoneLayoutParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams internationalPhoneLayoutParams = (RelativeLayout.LayoutParams) internationalPhoneLayout.getLayoutParams();
		// Same indent as the layout above, with no top margin, so this layout keeps whatever
		// vertical spacing the layout resource gives it.
		internationalPhoneLayoutParams.leftMargin = phoneLeftIndent;
				
		RelativeLayout.LayoutParams extensionLayoutParams = (RelativeLayout.LayoutParams) extensionLayout.getLayoutParams();
		extensionLayoutParams.topMargin = height * 02/100;
		extensionLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams extensionTextViewParams = (RelativeLayout.LayoutParams) extensionTextView.getLayoutParams();
		// From here on, each row's container takes the 4% indent and its value view takes the 35%
		// offset inside it. The value's position on screen is therefore the container's indent
		// plus this margin, as long as the container starts at its parent's left edge.
		extensionTextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams mobileLayoutParams = (RelativeLayout.LayoutParams) mobileLayout.getLayoutParams();
		mobileLayoutParams.topMargin = height * 02/100;
		mobileLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams mobileTextViewParams = (RelativeLayout.LayoutParams) mobileTextView.getLayoutParams();
		mobileTextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams faxLayoutParams = (RelativeLayout.LayoutParams) faxLayout.getLayoutParams();
		faxLayoutParams.topMargin = height * 02/100;
		faxLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams faxTextViewParams = (RelativeLayout.LayoutParams) faxTextView.getLayoutParams();
		faxTextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams clinicPhoneLayoutParams = (RelativeLayout.LayoutParams) clinicPhoneLayout.getLayoutParams();
		clinicPhoneLayoutParams.topMargin = height * 02/100;
		clinicPhoneLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams clinicPhoneTextViewParams = (RelativeLayout.LayoutParams) clinicPhoneTextView.getLayoutParams();
		clinicPhoneTextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams emailLayoutParams = (RelativeLayout.LayoutParams) emailLayout.getLayoutParams();
		emailLayoutParams.topMargin = height * 02/100;
		emailLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams emailTextViewParams = (RelativeLayout.LayoutParams) emailTextView.getLayoutParams();
		emailTextViewParams.leftMargin = phoneLeftIndent;
		
		// The third section header reuses the same padding unit as the first two, so all headers
		// line up horizontally.
		workingHourTextView.setPadding(layoutTitleTextViewPadding, layoutTitleTextViewPadding/2, 0, layoutTitleTextViewPadding/2); // left, top and bottom padding
		
		RelativeLayout.LayoutParams workingHourTextViewParams = (RelativeLayout.LayoutParams) workingHourTextView.getLayoutParams();
		workingHourTextViewParams.height = height * 8/100;
		// Unlike the other two headers, this one also gets a small top margin of 1% of the height,
		// 19 px at 1920.
		workingHourTextViewParams.topMargin = height * 01/100;

		RelativeLayout.LayoutParams mondayLayoutParams = (RelativeLayout.LayoutParams) mondayLayout.getLayoutParams();
		mondayLayoutParams.topMargin = height * 02/100;
		mondayLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams mondayTime1TextViewParams = (RelativeLayout.LayoutParams) mondayTime1TextView.getLayoutParams();
		// Both time views of a day take the same offset, so the two time slots stack in one column
		// next to the day title.
		mondayTime1TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams mondayTime2TextViewParams = (RelativeLayout.LayoutParams) mondayTime2TextView.getLayoutParams();
		mondayTime2TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams tuesdayLayoutParams = (RelativeLayout.LayoutParams) tuesdayLayout.getLayoutParams();
		tuesdayLayoutParams.topMargin = height * 02/100;
		tuesdayLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams tuesdayTime1TextViewParams = (RelativeLayout.LayoutParams) tuesdayTime1TextView.getLayoutParams();
		tuesdayTime1TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams tuesdayTime2TextViewParams = (RelativeLayout.LayoutParams) tuesdayTime2TextView.getLayoutParams();
		tuesdayTime2TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams wednesdayLayoutParams = (RelativeLayout.LayoutParams) wednesdayLayout.getLayoutParams();
		wednesdayLayoutParams.topMargin = height * 02/100;
		wednesdayLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams wednesdayTime1TextViewParams = (RelativeLayout.LayoutParams) wednesdayTime1TextView.getLayoutParams();
		wednesdayTime1TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams wednesdayTime2TextViewParams = (RelativeLayout.LayoutParams) wednesdayTime2TextView.getLayoutParams();
		wednesdayTime2TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams thursdayLayoutParams = (RelativeLayout.LayoutParams) thursdayLayout.getLayoutParams();
		thursdayLayoutParams.topMargin = height * 02/100;
		thursdayLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams thursdayTime1TextViewParams = (RelativeLayout.LayoutParams) thursdayTime1TextView.getLayoutParams();
		thursdayTime1TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams thursdayTime2TextViewParams = (RelativeLayout.LayoutParams) thursdayTime2TextView.getLayoutParams();
		thursdayTime2TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams fridayLayoutParams = (RelativeLayout.LayoutParams) fridayLayout.getLayoutParams();
		fridayLayoutParams.topMargin = height * 02/100;
		fridayLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams fridayTime1TextViewParams = (RelativeLayout.LayoutParams) fridayTime1TextView.getLayoutParams();
		fridayTime1TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams fridayTime2TextViewParams = (RelativeLayout.LayoutParams) fridayTime2TextView.getLayoutParams();
		fridayTime2TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams saturdayLayoutParams = (RelativeLayout.LayoutParams) saturdayLayout.getLayoutParams();
		saturdayLayoutParams.topMargin = height * 02/100;
		saturdayLayoutParams.leftMargin = width * 04/100;
		
		RelativeLayout.LayoutParams saturdayTime1TextViewParams = (RelativeLayout.LayoutParams) saturdayTime1TextView.getLayoutParams();
		saturdayTime1TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams saturdayTime2TextViewParams = (RelativeLayout.LayoutParams) saturdayTime2TextView.getLayoutParams();
		saturdayTime2TextViewParams.leftMargin = phoneLeftIndent;
		
		RelativeLayout.LayoutParams requestAppointmentLayoutParams = (RelativeLayout.LayoutParams) requestAppointmentLayout.getLayoutParams();
		// The request area is 16% of the height (307 px at 1920) with a 4% gap above it (76 px).
		// The button below is 8% tall (153 px), about half of this area.
		requestAppointmentLayoutParams.height = height * 16/100;
		requestAppointmentLayoutParams.topMargin = height * 04/100;
		
		RelativeLayout.LayoutParams appointmentButtonParams = (RelativeLayout.LayoutParams) appointmentButton.getLayoutParams();
		appointmentButtonParams.height = height * 8/100;
		// Equal left and right margins of 4% of the width, 43 px each at 1080, inset the button
		// evenly from both sides of its container.
		appointmentButtonParams.leftMargin = width * 04/100;
		appointmentButtonParams.rightMargin = width * 04/100;
	}
}
