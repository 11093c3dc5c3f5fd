/*
 * Builds the admission-request step that collects up to five document photos, shows each as a
 * thumbnail and sends the filled Admission through DataManager. Tapping a row's button or
 * thumbnail first records the document in docType. That shared field then picks getFile's fixed
 * file name, the row to update and the Admission setter that receives the image. The image comes
 * either from the camera, which writes into destinationFile, or from a picked gallery file that is
 * copied into it. onActivityResult passes both kinds through the Compresser and into a display
 * method. Setup wipes the temporary folder and all five document references, and a successful
 * submission wipes them again and asks the listener to return home.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elreto.fanyu.library.Compresser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.zentalix.saintgeorgehospital.Configuration.CameraAndStoragePermission;
import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.Configuration.RealPathUtil;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Admission;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class AdmissionFormRequiredDocumentToUpload extends Fragment {

    /**
     * Taken from MainActivity's static field in onCreate, so MainActivity must have set it before
     * this fragment is created or submitting will fail.
     */
    DataManager dataManager;
    /**
     * Created fresh on every submit and dismissed by admissionHandler when the reply arrives,
     * whatever its outcome.
     */
    ProgressDialog loader;

    /**
     * Read from the arguments in onActivityCreated. It gets one File per document through its
     * setters and is set to null after a successful submission.
     */
    Admission admission;

    private boolean allowExternalStorage;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 124;
    /**
     * The two request codes let onActivityResult tell a camera result from a gallery result. Any
     * other code, or any result that is not RESULT_OK, is ignored.
     */
    private static final int REQUEST_CAMERA = 160;
    private static final int SELECT_FILE = 920;
    /**
     * Quality passed to every Compresser run, for camera captures and gallery picks alike.
     */
    private static final int IMAGE_COMPRESS_QUALITY = 50;
    /**
     * Static and shared by getFile, deleteOriginalPhoto and the clean-up steps. It points at the
     * temporary folder built from fileName.
     */
    private static File directory;



    /**
     * Static, so the camera target is still set when onActivityResult reads it; also kept in the
     * saved state for a process that dies meanwhile. The camera writes to this file instead of
     * returning the image in the result Intent.
     */
    public static File destinationFile;
    /**
     * This starting value is replaced in onActivityCreated by getDocumentsFolder's result before
     * getFile first reads it.
     */
    public static String fileName = "/sdcard/sgh_temp";

    /**
     * Holds the camera image while it is scaled, rotated and written back to disk in
     * onCaptureImageResult.
     */
    private Bitmap bitmap;

    RelativeLayout rLayout;

    RelativeLayout mainLayout;
    TextView titleTextView;

    RelativeLayout lebaneseIdLayout;
    TextView lebaneseIdTextView;
    Button lebaneseIdButton;
    RelativeLayout lebaneseIdImageLayout;
    ImageView lebaneseIdImageView;
    Button lebaneseIdImageButton;

    RelativeLayout separator1;

    RelativeLayout hospitalIdLayout;
    TextView hospitalIdTextView;
    Button hospitalIdButton;
    RelativeLayout hospitalIdImageLayout;
    ImageView hospitalIdImageView;
    Button hospitalIdImageButton;

    RelativeLayout separator2;

    RelativeLayout admittingRequestLayout;
    TextView admittingRequestTextView;
    Button admittingRequestButton;
    RelativeLayout admittingRequestImageLayout;
    ImageView admittingRequestImageView;
    Button admittingRequestImageButton;

    RelativeLayout separator3;

    RelativeLayout formsFilledLayout;
    TextView formsFilledTextView;
    Button formsFilledButton;
    RelativeLayout formsFilledImageLayout;
    ImageView formsFilledImageView;
    Button formsFilledImageButton;

    RelativeLayout separator4;

    RelativeLayout insuranceCardLayout;
    TextView insuranceCardTextView;
    Button insuranceCardButton;
    RelativeLayout insuranceCardImageLayout;
    ImageView insuranceCardImageView;
    Button insuranceCardImageButton;

    RelativeLayout separator5;

    RelativeLayout bottomLayout;

    Button requestAdmissionButton;

    /**
     * Screen width and reduced height in pixels. doLayout turns them into percentage-based sizes
     * and margins.
     */
    int width;
    int height;

    public int uploadSection = -1;

    /**
     * Puts the Admission into the arguments as a Serializable. onActivityCreated reads it back
     * under the same "Admission" key, so a fragment built any other way has no admission to lay
     * out.
     */
    public static AdmissionFormRequiredDocumentToUpload newInstance(Admission admission) {

        AdmissionFormRequiredDocumentToUpload fragment = new AdmissionFormRequiredDocumentToUpload();
        Bundle args = new Bundle();
        args.putSerializable("Admission", admission);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        dataManager = MainActivity.dataManager;
        // A process that died while the camera was in front comes back with the static empty.
        if (savedInstanceState != null) destinationFile = (File) savedInstanceState.getSerializable("destinationFile");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so a camera result that arrives after the process
        // was recreated can still find its target file.
        outState.putSerializable("destinationFile", destinationFile);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The steps here run in a fixed order. The views must already exist from onCreateView, and
        // admission must be read before doLayout, which checks its insurance type.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        // Drops 8% of the screen height, by integer arithmetic. For a 1920-pixel screen,
        // 1920*8/100 = 153, so height is 1767 and a 16% row is 282 pixels.
        height = metrics.heightPixels - metrics.heightPixels * 8 / 100;

        // getArguments() is only non-null when the fragment came from newInstance, so building it
        // any other way throws here.
        admission = (Admission) getArguments().get("Admission");

        doLayout();



        // Swaps the starting path for an app-specific folder, so every later getFile and
        // deleteOriginalPhoto call works inside it.
        fileName = getDocumentsFolder(getActivity());
        directory = new File(fileName);
        // mkdir is followed at once by deleteRecursive, which also removes the folder itself.
        // After this step the folder does not exist until getFile creates it again.
        directory.mkdir();
        if (directory != null) {
            deleteRecursive(directory);
        }
        // Clears all five documents, so files chosen in an earlier visit that the Admission still
        // holds are not sent with this request.
        admission.setID_doc(null);
        admission.setHospitalId_doc(null);
        admission.setSGHadmitReqForm_doc(null);
        admission.setPhysicianForm_doc(null);
        admission.setInsuranceCard_doc(null);


        loadUploadButtons();

        loadImageClick();

        requestAdmissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadAdmissionRequest();
            }
        });
    }


    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the fragment, so
     * handleMessage runs there and can touch views. arg1 == 1 with a non-null obj means success.
     * arg1 == 1 with a null obj shows "Internal error". Any other arg1 shows obj as the error
     * text.
     */
    Handler admissionHandler = new Handler() {
        public void handleMessage(android.os.Message message) {

            if (loader != null) {
                loader.dismiss();
            }

            if (message.arg1 == 1) {

                if (message.obj != null) {

                    // On success, drops the temporary folder, both preview bitmaps and the
                    // admission before handing control to the listener. The listener is optional
                    // and is skipped when none was set.
                    if (directory != null) {
                        deleteRecursive(directory);
                    }
                    bitmapFromGallery = null;
                    bitmapFromCamera = null;
                    admission = null;
                    if (delegate != null) {
                        delegate.loadHomePage();
                    }

                } else {

                    Snackbar.make(getView(), "Internal error", Snackbar.LENGTH_LONG).show();
                }

            } else {

                // Here obj must be a String, or the cast throws a ClassCastException before the
                // Snackbar is shown.
                Snackbar.make(getView(), (String) message.obj, Snackbar.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Shows a dialog that a touch outside cannot dismiss, then hands the admission and
     * admissionHandler to DataManager. The dialog stays up until admissionHandler receives the
     * reply.
     */
    private void loadAdmissionRequest() {

        loader = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        loader.setCanceledOnTouchOutside(false);
        loader.show();
        dataManager.AdmissionRequest(admission, admissionHandler);
    }

    /**
     * Returns "<base>/sgh_temp" and does not create it. The base is the app's external files
     * folder, or internal storage when getExternalFilesDir returns null, as it does when shared
     * storage is unavailable.
     */
    private static String getDocumentsFolder(Context context) {

        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "sgh_temp").getAbsolutePath();
    }

    /**
     * Deletes the children of a directory that could be listed, then the file or directory itself.
     */
    public void deleteRecursive(File fileOrDirectory) {

        // listFiles() returns null for a plain file or for a folder that cannot be read. For a
        // plain file this skips straight to delete. An unreadable folder still has entries, and
        // File.delete fails quietly on a folder that is not empty.
        if (fileOrDirectory.listFiles() != null) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only finds and stores the views. Sizes, texts and listeners are applied later in
        // onActivityCreated, because they need the screen metrics and the admission.
        View view = inflater.inflate(R.layout.fragment_admission_form_required_document_to_upload, container, false);

        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);

        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);

        lebaneseIdLayout = (RelativeLayout) view.findViewById(R.id.lebaneseIdLayout);
        lebaneseIdTextView = (TextView) view.findViewById(R.id.lebaneseIdTextView);
        lebaneseIdButton = (Button) view.findViewById(R.id.lebaneseIdButton);
        lebaneseIdImageLayout = (RelativeLayout) view.findViewById(R.id.lebaneseIdImageLayout);
        lebaneseIdImageView = (ImageView) view.findViewById(R.id.lebaneseIdImageView);
        lebaneseIdImageButton = (Button) view.findViewById(R.id.lebaneseIdImageButton);

        separator1 = (RelativeLayout) view.findViewById(R.id.separator1);

        hospitalIdLayout = (RelativeLayout) view.findViewById(R.id.hospitalIdLayout);
        hospitalIdTextView = (TextView) view.findViewById(R.id.hospitalIdTextView);
        hospitalIdButton = (Button) view.findViewById(R.id.hospitalIdButton);
        hospitalIdImageLayout = (RelativeLayout) view.findViewById(R.id.hospitalIdImageLayout);
        hospitalIdImageView = (ImageView) view.findViewById(R.id.hospitalIdImageView);
        hospitalIdImageButton = (Button) view.findViewById(R.id.hospitalIdImageButton);

        separator2 = (RelativeLayout) view.findViewById(R.id.separator2);

        admittingRequestLayout = (RelativeLayout) view.findViewById(R.id.admittingRequestLayout);
        admittingRequestTextView = (TextView) view.findViewById(R.id.admittingRequestTextView);
        admittingRequestButton = (Button) view.findViewById(R.id.admittingRequestButton);
        admittingRequestImageLayout = (RelativeLayout) view.findViewById(R.id.admittingRequestImageLayout);
        admittingRequestImageView = (ImageView) view.findViewById(R.id.admittingRequestImageView);
        admittingRequestImageButton = (Button) view.findViewById(R.id.admittingRequestImageButton);

        separator3 = (RelativeLayout) view.findViewById(R.id.separator3);

        formsFilledLayout = (RelativeLayout) view.findViewById(R.id.formsFilledLayout);
        formsFilledTextView = (TextView) view.findViewById(R.id.formsFilledTextView);
        formsFilledButton = (Button) view.findViewById(R.id.formsFilledButton);
        formsFilledImageLayout = (RelativeLayout) view.findViewById(R.id.formsFilledImageLayout);
        formsFilledImageView = (ImageView) view.findViewById(R.id.formsFilledImageView);
        formsFilledImageButton = (Button) view.findViewById(R.id.formsFilledImageButton);

        separator4 = (RelativeLayout) view.findViewById(R.id.separator4);

        insuranceCardLayout = (RelativeLayout) view.findViewById(R.id.insuranceCardLayout);
        insuranceCardTextView = (TextView) view.findViewById(R.id.insuranceCardTextView);
        insuranceCardButton = (Button) view.findViewById(R.id.insuranceCardButton);
        insuranceCardImageLayout = (RelativeLayout) view.findViewById(R.id.insuranceCardImageLayout);
        insuranceCardImageView = (ImageView) view.findViewById(R.id.insuranceCardImageView);
        insuranceCardImageButton = (Button) view.findViewById(R.id.insuranceCardImageButton);

        separator5 = (RelativeLayout) view.findViewById(R.id.separator5);

        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);

        requestAdmissionButton = (Button) view.findViewById(R.id.requestAdmissionButton);

        return view;
    }


    private void doLayout() {

        // The empty listener makes the root layout clickable, so it consumes taps on empty space
        // instead of letting them reach whatever lies beneath the fragment.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Padding is 4% of the width on the left, top and right. On a 1080-pixel screen that is 43
        // pixels each.
        mainLayout.setPadding(4 * width / 100, 4 * width / 100, 4 * width / 100, 0);
        titleTextView.setText("THE REQUIRED DOCUMENTS TO UPLOAD ARE");
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ((RelativeLayout.LayoutParams) lebaneseIdLayout.getLayoutParams()).height = 16 * height / 100;
        // Each of the five rows follows the same pattern: a 16%-of-height row, a label 60% of the
        // width wide, and an upload button starting at 65% of the width, so the label and button
        // do not overlap.
        lebaneseIdTextView.setText("Lebanese Identity Card or Passport (recto verso)");
        lebaneseIdTextView.setTextColor(Color.WHITE);
        lebaneseIdTextView.setTypeface(Typeface.DEFAULT);
        lebaneseIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ((RelativeLayout.LayoutParams) lebaneseIdTextView.getLayoutParams()).width = 60 * width / 100;
        lebaneseIdButton.setTypeface(Typeface.DEFAULT_BOLD);
        lebaneseIdButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ((RelativeLayout.LayoutParams) lebaneseIdButton.getLayoutParams()).leftMargin = 65 * width / 100;

        ((RelativeLayout.LayoutParams) separator1.getLayoutParams()).leftMargin = 15 * width / 100;
        ((RelativeLayout.LayoutParams) separator1.getLayoutParams()).rightMargin = 15 * width / 100;

        ((RelativeLayout.LayoutParams) hospitalIdLayout.getLayoutParams()).height = 16 * height / 100;
        hospitalIdTextView.setText("Hospital Id (if applicable)");
        hospitalIdTextView.setTextColor(Color.WHITE);
        hospitalIdTextView.setTypeface(Typeface.DEFAULT);
        hospitalIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ((RelativeLayout.LayoutParams) hospitalIdTextView.getLayoutParams()).width = 60 * width / 100;
        hospitalIdButton.setTypeface(Typeface.DEFAULT_BOLD);
        hospitalIdButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ((RelativeLayout.LayoutParams) hospitalIdButton.getLayoutParams()).leftMargin = 65 * width / 100;

        ((RelativeLayout.LayoutParams) separator2.getLayoutParams()).leftMargin = 15 * width / 100;
        ((RelativeLayout.LayoutParams) separator2.getLayoutParams()).rightMargin = 15 * width / 100;

        ((RelativeLayout.LayoutParams) admittingRequestLayout.getLayoutParams()).height = 16 * height / 100;
        admittingRequestTextView.setText("Admitting Request form filled by your Physician");
        admittingRequestTextView.setTextColor(Color.WHITE);
        admittingRequestTextView.setTypeface(Typeface.DEFAULT);
        admittingRequestTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ((RelativeLayout.LayoutParams) admittingRequestTextView.getLayoutParams()).width = 60 * width / 100;
        admittingRequestButton.setTypeface(Typeface.DEFAULT_BOLD);
        admittingRequestButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ((RelativeLayout.LayoutParams) admittingRequestButton.getLayoutParams()).leftMargin = 65 * width / 100;

        ((RelativeLayout.LayoutParams) separator3.getLayoutParams()).leftMargin = 15 * width / 100;
        ((RelativeLayout.LayoutParams) separator3.getLayoutParams()).rightMargin = 15 * width / 100;

        ((RelativeLayout.LayoutParams) formsFilledLayout.getLayoutParams()).height = 16 * height / 100;
        formsFilledTextView.setText("Forms Filled by our Physician");
        formsFilledTextView.setTextColor(Color.WHITE);
        formsFilledTextView.setTypeface(Typeface.DEFAULT);
        formsFilledTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ((RelativeLayout.LayoutParams) formsFilledTextView.getLayoutParams()).width = 60 * width / 100;
        formsFilledButton.setTypeface(Typeface.DEFAULT_BOLD);
        formsFilledButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ((RelativeLayout.LayoutParams) formsFilledButton.getLayoutParams()).leftMargin = 65 * width / 100;

        ((RelativeLayout.LayoutParams) separator4.getLayoutParams()).leftMargin = 15 * width / 100;
        ((RelativeLayout.LayoutParams) separator4.getLayoutParams()).rightMargin = 15 * width / 100;

        ((RelativeLayout.LayoutParams) insuranceCardLayout.getLayoutParams()).height = 16 * height / 100;
        insuranceCardTextView.setText("Insurance Card (recto verso)");
        insuranceCardTextView.setTextColor(Color.WHITE);
        insuranceCardTextView.setTypeface(Typeface.DEFAULT);
        insuranceCardTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ((RelativeLayout.LayoutParams) insuranceCardTextView.getLayoutParams()).width = 60 * width / 100;
        insuranceCardButton.setTypeface(Typeface.DEFAULT_BOLD);
        insuranceCardButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ((RelativeLayout.LayoutParams) insuranceCardButton.getLayoutParams()).leftMargin = 65 * width / 100;

        ((RelativeLayout.LayoutParams) separator5.getLayoutParams()).leftMargin = 15 * width / 100;
        ((RelativeLayout.LayoutParams) separator5.getLayoutParams()).rightMargin = 15 * width / 100;


        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height = 12 * height / 100;
        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin = 4 * height / 100;

        ((RelativeLayout.LayoutParams) requestAdmissionButton.getLayoutParams()).topMargin = 4 * width / 100;
        ((RelativeLayout.LayoutParams) requestAdmissionButton.getLayoutParams()).leftMargin = 4 * width / 100;
        ((RelativeLayout.LayoutParams) requestAdmissionButton.getLayoutParams()).rightMargin = 4 * width / 100;
        ((RelativeLayout.LayoutParams) requestAdmissionButton.getLayoutParams()).height = 8 * height / 100;
        // The submit button is 8% of the screen height tall, and its side and top margins are 4%
        // of the width.
        requestAdmissionButton.setTypeface(UILApplication.DefaultTypeFace);
        requestAdmissionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);


        // Only "private" or "both" shows the insurance-card row. Any other value hides it, and a
        // null insurance type throws here. The hidden row still takes part in the setup and
        // clean-up of all five documents.
        if (admission.getInsuranceType().equals("private") || admission.getInsuranceType().equals("both")) {

            insuranceCardLayout.setVisibility(View.VISIBLE);

        } else {

            insuranceCardLayout.setVisibility(View.GONE);
        }


        // Thumbnail frames are sized from height alone, so they stay square: 14% of 1767 gives 247
        // by 247 pixels. Their left margin matches the upload button's, so the thumbnail takes the
        // button's place when shown.
        lebaneseIdImageLayout.setBackgroundColor(Color.WHITE);
        lebaneseIdImageLayout.getLayoutParams().width = 14 * height / 100;
        lebaneseIdImageLayout.getLayoutParams().height = 14 * height / 100;
        ((RelativeLayout.LayoutParams) lebaneseIdImageLayout.getLayoutParams()).leftMargin = 65 * width / 100;
        lebaneseIdImageView.getLayoutParams().width = 14 * height / 100;
        lebaneseIdImageView.getLayoutParams().height = 14 * height / 100;
        // The change-photo button is 7% of the width here, while the other four rows use 6%.
        lebaneseIdImageButton.getLayoutParams().width = 7 * width / 100;
        lebaneseIdImageButton.getLayoutParams().height = 7 * width / 100;

        hospitalIdImageLayout.setBackgroundColor(Color.WHITE);
        hospitalIdImageLayout.getLayoutParams().width = 14 * height / 100;
        hospitalIdImageLayout.getLayoutParams().height = 14 * height / 100;
        ((RelativeLayout.LayoutParams) hospitalIdImageLayout.getLayoutParams()).leftMargin = 65 * width / 100;
        hospitalIdImageView.getLayoutParams().width = 14 * height / 100;
        hospitalIdImageView.getLayoutParams().height = 14 * height / 100;
        hospitalIdImageButton.getLayoutParams().width = 6 * width / 100;
        hospitalIdImageButton.getLayoutParams().height = 6 * width / 100;

        admittingRequestImageLayout.setBackgroundColor(Color.WHITE);
        admittingRequestImageLayout.getLayoutParams().width = 14 * height / 100;
        admittingRequestImageLayout.getLayoutParams().height = 14 * height / 100;
        ((RelativeLayout.LayoutParams) admittingRequestImageLayout.getLayoutParams()).leftMargin = 65 * width / 100;
        admittingRequestImageView.getLayoutParams().width = 14 * height / 100;
        admittingRequestImageView.getLayoutParams().height = 14 * height / 100;
        admittingRequestImageButton.getLayoutParams().width = 6 * width / 100;
        admittingRequestImageButton.getLayoutParams().height = 6 * width / 100;


        formsFilledImageLayout.setBackgroundColor(Color.WHITE);
        formsFilledImageLayout.getLayoutParams().width = 14 * height / 100;
        formsFilledImageLayout.getLayoutParams().height = 14 * height / 100;
        ((RelativeLayout.LayoutParams) formsFilledImageLayout.getLayoutParams()).leftMargin = 65 * width / 100;
        formsFilledImageView.getLayoutParams().width = 14 * height / 100;
        formsFilledImageView.getLayoutParams().height = 14 * height / 100;
        formsFilledImageButton.getLayoutParams().width = 6 * width / 100;
        formsFilledImageButton.getLayoutParams().height = 6 * width / 100;

        insuranceCardImageLayout.setBackgroundColor(Color.WHITE);
        insuranceCardImageLayout.getLayoutParams().width = 14 * height / 100;
        insuranceCardImageLayout.getLayoutParams().height = 14 * height / 100;
        ((RelativeLayout.LayoutParams) insuranceCardImageLayout.getLayoutParams()).leftMargin = 65 * width / 100;
        insuranceCardImageView.getLayoutParams().width = 14 * height / 100;
        insuranceCardImageView.getLayoutParams().height = 14 * height / 100;
        insuranceCardImageButton.getLayoutParams().width = 6 * width / 100;
        insuranceCardImageButton.getLayoutParams().height = 6 * width / 100;
    }

    // upload files
    private void loadUploadButtons() {

        //  lebanese id upload
        lebaneseIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // docType must be set before the permission checks, because every later step
                // (getFile, the display switch and the Admission setter) branches on it. Neither
                // check opens a picker itself. The photo dialog is reached through
                // setPermissionaccepted.
                docType = DocType.LEBANESE_ID;
                CameraAndStoragePermission.checkCameraPermission(getActivity());
                CameraAndStoragePermission.checkStoragePermission(getActivity());

            }
        });

        // hosp id upload
        hospitalIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                docType = DocType.HOSPITAL_ID;
                CameraAndStoragePermission.checkCameraPermission(getActivity());
                CameraAndStoragePermission.checkStoragePermission(getActivity());


            }
        });

        //  admitting request upload
        admittingRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                docType = DocType.ADMITTING_REQUEST;
                CameraAndStoragePermission.checkCameraPermission(getActivity());
                CameraAndStoragePermission.checkStoragePermission(getActivity());

            }
        });

        //  form filled upload
        formsFilledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.FORMS_FILLED;
                CameraAndStoragePermission.checkCameraPermission(getActivity());
                CameraAndStoragePermission.checkStoragePermission(getActivity());

            }
        });

        // insurance card upload
        insuranceCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.INSURANCE_CARD;
                CameraAndStoragePermission.checkCameraPermission(getActivity());
                CameraAndStoragePermission.checkStoragePermission(getActivity());
            }
        });
    }

//————————————————————————————START CAPTURE PHOTO FROM CAMERA OR GALLERY———————————————————————————————————————————————————————


    int postPhotoDialogIndex = 0;

    // to ask for using camera or gallery
    private void loadPhotoDialog() {
        // The chosen option is matched by its label text, so renaming an entry in items also means
        // changing the matching equals checks below.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {

                    postPhotoDialogIndex = 0;
                    openCamera();

                } else if (items[item].equals("Choose from Library")) {

                    postPhotoDialogIndex = 1;
                    openGallery();

                } else if (items[item].equals("Cancel")) {

                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    //to open camera
    private void openCamera() {

        // With EXTRA_OUTPUT set, the camera writes the full image into destinationFile instead of
        // returning it in the result Intent. This is why onActivityResult reads the file and not
        // the Intent.
        Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        destinationFile = getFile();

        Uri imageUri = Uri.fromFile(destinationFile);
        intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // When no camera app can handle the Intent, the method returns without feedback, and
        // destinationFile still points at the new target.
        if (intent_camera.resolveActivity(getActivity().getPackageManager()) != null) {

            startActivityForResult(intent_camera, REQUEST_CAMERA);
        }
    }

    /**
     * Static and shared. It holds whichever fixed-name file getFile returned most recently, and
     * loadDeletePhoto deletes through it.
     */
    private static File image_file;

    private File getFile() {

        // The folder is recreated here on demand, since setup and successful submissions delete it
        // completely.
        directory = new File(fileName);
        if (!directory.exists()) {
            directory.mkdir();
        }

        // Each document gets one fixed name, so a second pick for the same row overwrites the
        // first file. A null docType throws at this switch. The default case leaves image_file as
        // it was, so the previous file is returned.
        switch (docType) {

            case LEBANESE_ID:
                image_file = new File(directory, "lebanese_id.jpg");
                break;

            case HOSPITAL_ID:
                image_file = new File(directory, "hospital_id.jpg");
                break;

            case ADMITTING_REQUEST:
                image_file = new File(directory, "admitting_request.jpg");
                break;

            case FORMS_FILLED:
                image_file = new File(directory, "form_filled.jpg");
                break;

            case INSURANCE_CARD:
                image_file = new File(directory, "insurance_card.jpg");
                break;

            default:
                break;
        }

        return image_file;
    }


    //to open gallery
    private void openGallery() {

        // Sets the target before the picker opens, because onSelectFromGalleryResult copies the
        // picked image into destinationFile.
        destinationFile = getFile();
        Intent intent_select = new Intent();

        // Above KitKat the generic content picker is used; on older versions it is the media PICK
        // action. Both are limited to images by setType.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            intent_select = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent_select = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        // These crop and return-data extras only reach the app that handles the Intent. The result
        // path here reads only data.getData() and ignores any bitmap the result carries.
        intent_select.putExtra("aspectX", 0);
        intent_select.putExtra("aspectY", 0);
        intent_select.setType("image/*");
        intent_select.putExtra("outputX", 200);
        intent_select.putExtra("outputY", 150);
        intent_select.putExtra("return-data", true);

        startActivityForResult(Intent.createChooser(intent_select, "Select File"), SELECT_FILE);
    }

    // to get photo selected or captured,  RESULT_OK = -1
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture or pick returns without changes, so the row keeps its
        // button or its earlier thumbnail.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == SELECT_FILE) {

                onSelectFromGalleryResult(data);

            } else if (requestCode == REQUEST_CAMERA) {

                onCaptureImageResult(destinationFile);
            }
        }
    }

    Bitmap bitmapFromGallery = null;

    private void onSelectFromGalleryResult(Intent data) {

        // Resolves the picked content URI to a file path, which is then copied into this row's
        // fixed-name file so both sources continue down the same path.
        String pickedImagePath = RealPathUtil.getRealPath(getContext(), data.getData());

        try {

            Configuration.copyFile(new File(pickedImagePath), destinationFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The existence check gates compression. When the copy failed and no earlier file has that
        // name, nothing more happens and the row stays as it was.
        if (destinationFile.exists()) {

            // The Compresser runs at quality 50 on the fixed-name file. Only its onSuccess
            // callback is handled, so when compression does not succeed the row is not updated.
            new Compresser(IMAGE_COMPRESS_QUALITY, String.valueOf(destinationFile))
                    .doCompress(new Compresser.CompleteListener() {

                        @Override
                        public void onSuccess(String compressedImagePath) {

                            displayImageFromGallery(compressedImagePath);
                        }
                    });
        }
    }


    private void displayImageFromGallery(String imagePath) {

        // delete the original photo
        deleteOriginalPhoto();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 decodes at a quarter of each side for the thumbnail, so a 4000x3000 image
        // becomes 1000x750 in memory. The file on disk is not changed.
        options.inSampleSize = 4;
        bitmapFromGallery = BitmapFactory.decodeFile(imagePath, options);

        // Each case hides the row's upload button, shows its thumbnail frame and stores the
        // compressed file on the matching Admission setter. A null docType throws here, after the
        // original has already been deleted.
        switch (docType) {

            case LEBANESE_ID:

                lebaneseIdButton.setVisibility(View.GONE);
                lebaneseIdImageLayout.setVisibility(View.VISIBLE);
                lebaneseIdImageView.setImageBitmap(bitmapFromGallery);
                lebaneseIdImageView.invalidate();
                admission.setID_doc(new File(imagePath));

                break;

            case HOSPITAL_ID:

                hospitalIdImageLayout.setVisibility(View.VISIBLE);
                hospitalIdButton.setVisibility(View.GONE);
                hospitalIdImageView.setImageBitmap(bitmapFromGallery);
                hospitalIdImageView.invalidate();
                admission.setHospitalId_doc(new File(imagePath));

                break;

            case ADMITTING_REQUEST:

                admittingRequestImageLayout.setVisibility(View.VISIBLE);
                admittingRequestButton.setVisibility(View.GONE);
                admittingRequestImageView.setImageBitmap(bitmapFromGallery);
                admittingRequestImageView.invalidate();
                admission.setSGHadmitReqForm_doc(new File(imagePath));

                break;

            case FORMS_FILLED:

                formsFilledButton.setVisibility(View.GONE);
                formsFilledImageLayout.setVisibility(View.VISIBLE);
                formsFilledImageView.setImageBitmap(bitmapFromGallery);
                formsFilledImageView.invalidate();
                admission.setPhysicianForm_doc(new File(imagePath));

                break;


            case INSURANCE_CARD:

                insuranceCardButton.setVisibility(View.GONE);
                insuranceCardImageLayout.setVisibility(View.VISIBLE);
                insuranceCardImageView.setImageBitmap(bitmapFromGallery);
                insuranceCardImageView.invalidate();
                admission.setInsuranceCard_doc(new File(imagePath));

                break;

            default:
                break;
        }
    }

//---------------------------------------END DISPLAY CAPTURE PHOTO FROM GALLERY------------------------------------------------------------------

//————————————————————————————START CAPTURE PHOTO FROM CAMERA———————————————————————————————————————————————————————


    private void onCaptureImageResult(File destinationFile) {

        // The camera may return RESULT_OK without writing the target file. In that case a toast
        // reports the failure and the row is left alone.
        if (destinationFile.exists() == false) {

            Toast.makeText(getContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // A null decode result makes createScaledBitmap throw. The outer catch prints it, and
            // the row is left unchanged.
            bitmap = BitmapFactory.decodeFile(destinationFile.getAbsolutePath());
            // Scales to exactly 400x400 whatever the source shape, so a 4000x3000 photo is
            // squeezed horizontally. Because the result is square, the later rotation keeps it at
            // 400x400.
            bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);

            int rotation = 0;

            try {

                // The EXIF orientation must be read now, before the file is overwritten below.
                // Bitmap.compress writes no EXIF data, so after the rewrite the tag is gone.
                int orientation = new ExifInterface(destinationFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Only the three plain rotations are mapped. A missing tag (defaulting to NORMAL),
                // mirrored orientations or a failed read all leave rotation at 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Applies the EXIF rotation to the pixels. Since the rewritten JPEG carries no
            // orientation tag, viewers will not rotate it a second time.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);


            // Writes over the camera's file at quality 100. The later Compresser pass applies the
            // quality-50 compression.
            FileOutputStream fo = new FileOutputStream(destinationFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            fo.flush();
            fo.close();

            if (destinationFile.exists()) {

                new Compresser(IMAGE_COMPRESS_QUALITY, String.valueOf(destinationFile))
                        .doCompress(new Compresser.CompleteListener() {

                            @Override
                            public void onSuccess(String compressedImagePath) {

                                displayImageCaptureFromCamera(compressedImagePath);
                            }
                        });

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    Bitmap bitmapFromCamera = null;

    /**
     * Follows the same steps as displayImageFromGallery, except that the row's button is hidden
     * before the frame is shown and the preview field is cleared at the end.
     */
    private void displayImageCaptureFromCamera(String imagePath) {

        // delete the original photo
        deleteOriginalPhoto();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        bitmapFromCamera = BitmapFactory.decodeFile(imagePath, options);

        switch (docType) {

            case LEBANESE_ID:

                lebaneseIdButton.setVisibility(View.GONE);
                lebaneseIdImageLayout.setVisibility(View.VISIBLE);
                lebaneseIdImageView.setImageBitmap(bitmapFromCamera);
                lebaneseIdImageView.invalidate();
                admission.setID_doc(new File(imagePath));

                break;

            case HOSPITAL_ID:

                hospitalIdButton.setVisibility(View.GONE);
                hospitalIdImageLayout.setVisibility(View.VISIBLE);
                hospitalIdImageView.setImageBitmap(bitmapFromCamera);
                hospitalIdImageView.invalidate();
                admission.setHospitalId_doc(new File(imagePath));

                break;

            case ADMITTING_REQUEST:

                admittingRequestButton.setVisibility(View.GONE);
                admittingRequestImageLayout.setVisibility(View.VISIBLE);
                admittingRequestImageView.setImageBitmap(bitmapFromCamera);
                admittingRequestImageView.invalidate();
                admission.setSGHadmitReqForm_doc(new File(imagePath));

                break;

            case FORMS_FILLED:

                formsFilledButton.setVisibility(View.GONE);
                formsFilledImageLayout.setVisibility(View.VISIBLE);
                formsFilledImageView.setImageBitmap(bitmapFromCamera);
                formsFilledImageView.invalidate();
                admission.setPhysicianForm_doc(new File(imagePath));

                break;


            case INSURANCE_CARD:

                insuranceCardButton.setVisibility(View.GONE);
                insuranceCardImageLayout.setVisibility(View.VISIBLE);
                insuranceCardImageView.setImageBitmap(bitmapFromCamera);
                insuranceCardImageView.invalidate();
                admission.setInsuranceCard_doc(new File(imagePath));

                break;

            default:
                break;
        }

        // Clearing the field does not affect the thumbnail, because the ImageView holds its own
        // reference to the bitmap it was given.
        bitmapFromCamera = null;
    }


    //————————————————————————————START NEW/EDIT/DELETE PHOTO DIALOG———————————————————————————————————————————————————————


    private void loadDialog() {

        // Opened from a thumbnail or its small button, after loadImageClick has set docType. OK
        // goes to the photo-source dialog directly, without another permission check. Delete
        // clears the row.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("Would You Like To Change The Photo ?");


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                loadPhotoDialog();
            }
        });


        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });


        builder.setNeutralButton("Delete", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                loadDeletePhoto();

            }
        });

        builder.show();
    }


    /**
     * Puts the row back to its upload-button state and clears its Admission reference. Only the
     * Lebanese ID case also deletes the file that the Admission pointed to, and it throws if that
     * reference is already null.
     */
    private void loadDeletePhoto() {

        switch (docType) {

            case LEBANESE_ID:

                lebaneseIdButton.setVisibility(View.VISIBLE);
                lebaneseIdImageLayout.setVisibility(View.GONE);
                admission.getID_doc().delete();
                admission.setID_doc(null);

                // image_file is the file getFile returned most recently, which may belong to a
                // different row than the one being cleared.
                File file = new File(String.valueOf(image_file));
                if (file.exists()) {
                    file.delete();
                }

                break;

            case HOSPITAL_ID:

                hospitalIdButton.setVisibility(View.VISIBLE);
                hospitalIdImageLayout.setVisibility(View.GONE);
                admission.setHospitalId_doc(null);

                file = new File(String.valueOf(image_file));
                if (file.exists()) {
                    file.delete();
                }

                break;

            case ADMITTING_REQUEST:

                admittingRequestButton.setVisibility(View.VISIBLE);
                admittingRequestImageLayout.setVisibility(View.GONE);
                admission.setSGHadmitReqForm_doc(null);

                file = new File(String.valueOf(image_file));
                if (file.exists()) {
                    file.delete();
                }

                break;

            case FORMS_FILLED:

                formsFilledButton.setVisibility(View.VISIBLE);
                formsFilledImageLayout.setVisibility(View.GONE);
                admission.setPhysicianForm_doc(null);

                file = new File(String.valueOf(image_file));
                if (file.exists()) {
                    file.delete();
                }

                break;


            case INSURANCE_CARD:

                insuranceCardButton.setVisibility(View.VISIBLE);
                insuranceCardImageLayout.setVisibility(View.GONE);
                admission.setInsuranceCard_doc(null);

                file = new File(String.valueOf(image_file));
                if (file.exists()) {
                    file.delete();
                }

                break;

            default:
                break;
        }

    }



    /**
     * Deletes the fixed-name file that getFile made for the current docType. These names must stay
     * in sync with getFile's names, or the original will be left behind next to its compressed
     * copy.
     */
    void deleteOriginalPhoto()
    {

        switch (docType) {

            case LEBANESE_ID:

                // The path is built by string concatenation on the static directory, so it follows
                // the folder chosen in onActivityCreated.
                File file = new File(directory + "/lebanese_id.jpg");
                if (file.exists()) {
                    file.delete();
                }

                break;

            case HOSPITAL_ID:

                file = new File(directory + "/hospital_id.jpg");
                if (file.exists()) {
                    file.delete();
                }

                break;


            case ADMITTING_REQUEST:

                file = new File(directory + "/admitting_request.jpg");
                if (file.exists()) {
                    file.delete();
                }

                break;


            case FORMS_FILLED:

                file = new File(directory + "/form_filled.jpg");
                if (file.exists()) {
                    file.delete();
                }

                break;


            case INSURANCE_CARD:

                file = new File(directory + "/insurance_card.jpg");
                if (file.exists()) {
                    file.delete();
                }

                break;

            default:
                break;
        }
    }


    //——————————————————————————————————— START DOC TYPE———————————————————————————————————————————======

    public enum DocType {
        /**
         * Each constant selects one row, one fixed file name in getFile and deleteOriginalPhoto,
         * and one Admission setter. A new constant needs a case in every switch in this class, or
         * it falls through to default.
         */
        LEBANESE_ID,
        HOSPITAL_ID,
        ADMITTING_REQUEST,
        FORMS_FILLED,
        INSURANCE_CARD
    }

    /**
     * Used once, after a successful submission, to leave this screen.
     */
    public interface AdmissionFormRequiredDocumentToUploadListener {
        void loadHomePage();
    }

    /**
     * Optional. admissionHandler checks it for null before calling it.
     */
    AdmissionFormRequiredDocumentToUploadListener delegate;

    public void setOnAdmissionFormRequiredDocumentToUploadListener(AdmissionFormRequiredDocumentToUploadListener listener) {
        delegate = listener;

    }


    /**
     * Shared by every step of a pick, from the click through getFile and onActivityResult to the
     * display methods. Another click before a result arrives changes which row that result
     * updates.
     */
    DocType docType;

    /**
     * The thumbnail and its small button in each row do the same thing: set docType, then open the
     * change-or-delete dialog.
     */
    private void loadImageClick() {

        lebaneseIdImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.LEBANESE_ID;
                loadDialog();
            }
        });

        lebaneseIdImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.LEBANESE_ID;
                loadDialog();
            }
        });

        hospitalIdImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.HOSPITAL_ID;
                loadDialog();
            }
        });

        hospitalIdImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.HOSPITAL_ID;
                loadDialog();
            }
        });

        admittingRequestImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.ADMITTING_REQUEST;
                loadDialog();
            }
        });


        admittingRequestImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.ADMITTING_REQUEST;
                loadDialog();
            }
        });

        formsFilledImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.FORMS_FILLED;
                loadDialog();
            }
        });

        formsFilledImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.FORMS_FILLED;
                loadDialog();
            }
        });

        insuranceCardImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.INSURANCE_CARD;
                loadDialog();
            }
        });

        insuranceCardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docType = DocType.INSURANCE_CARD;
                loadDialog();
            }
        });

    }

    //--------------------------------------- END IMAGE CLICK ------------------------------------------------------------------------------------------------


    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {

        // Returns 0 when the EXIF read fails or the tag is not one of the three plain rotations,
        // the same mapping onCaptureImageResult uses.
        int rotate = 0;

        try {

            // Notifies the URI's content observers before the EXIF data is read from imagePath.
            // Any exception, this call's included, is caught below and leaves the result at 0.
            context.getContentResolver().notifyChange(imageUri, null);
            final File imageFile = new File(imagePath);
            final ExifInterface exifInterface = new ExifInterface(imageFile.getAbsolutePath());
            final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotate = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotate = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotate = 270;
                    break;
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }


        return rotate;
    }


    /**
     * Opens the photo source dialog only when accepted is true. false does nothing, so a refused
     * permission leaves the row unchanged.
     */
    public void setPermissionaccepted(boolean accepted) {

        // When accepted is true, this is where the docType set by an upload button goes on to the
        // camera or gallery choice.
        if (accepted) {

            loadPhotoDialog();
        }
    }

}
