/*
 * Gathers the app's shared constants (preference keys, intent extra names, asset and storage
 * directory names, activity request codes and a URL pattern) plus a few static helpers.
 * setListViewHeightBasedOnItemsGrid sizes a three-column GridView to its full content height.
 * dismissWithCheck checks the host activity's state before handing a dialog to
 * dismissWithTryCatch, which swallows any exception from dismiss. Several fields are non-final
 * statics, so any code can reassign them and every reader in the process sees the change.
 */
package albevo.photo.pip.camera.editor.collage.maker.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.facebook.ads.AdSettings;

import java.io.File;
import java.util.ArrayList;

import albevo.photo.pip.camera.editor.collage.maker.R;

public class Constants {


    /**
     * Sent as the app identifier with the item-count request in DataTransfer.getResourceCount.
     */
    public static final int APP_ID = 62;

    /**
     * Codes for the square, vertical and horizontal variants named here; the three values are
     * distinct.
     */
    public static final int pipSquare = 0;
    public static final int pipVertical = 1;
    public static final int pipHorizontal = 2;

    /**
     * Holds a color resource ID, not a resolved color, so it has to go through the resources to
     * get the actual color value.
     */
    public static int normalColor =  R.color.Button_Normal_Color1;
    public static int selectedColor = R.color.Button_Selected_Color;
    public static final String DIRECTORY_PIP_PATH = "PipPath";

    public static final String GOOGLE_TEST_DEVICE = "YOUR_TEST_DEVICE_ID";

    public static String PRFS_INSTALL_COUNT = "installCount";
    public static String PRFS_INSTALLED = "installed";
    public static final String PRFS_IS_FIRST_LAUNCH = "firstLaunch";
    public static final String PRFS_IS_FIRST_LAUNCH_FOR_PIP = "firstLaunchForPip";
    public static final String ICON_DOWNLOAD_MORE = "icon_download_more";
    public static final String PRFS_SET_THUMB = "setThumb";
    public static final String PRFS_FILE = "myPref";
    public static final String currentPIPName = "currentPipName";
    public static final String currentMagazinename = "currentMagazinename";
    public static final String IMAGE = "image";
    public static final String IS_LOCKED = "isLocked";
    public static String libraryClick = "libraryClick";

    /**
     * Resolved once, when the class is first loaded, to the shared public DCIM directory of
     * external storage.
     */
    public static final File CAPTURE_IMAGE_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    public static String INT_IMAGEPATH="imagePath";
    public static String INT_STOREPATH="storePath";

    public static String APP_URL="https://play.google.com/store/apps/details?id=albevo.photo.pip.camera.editor.collage.maker";
    public static String SHARE_APP = "Download this amazing app. : "+APP_URL;
    public static final String DIRECTORY_PIP = "classic";
    public static final String DIRECTORY_COLLAGE = "collage";
    public static final String DIRECTORY_MAGAZINE = "magazine";
    public static final String DIRECTORY_COLLAGE_PATH = "CollagePath";
    public static final String DIRECTORY_MAGAZINE_PATH = "MagazinePath";

    public static final String DIRECTORY_BACKGROUND = "backgrounds";
    public static final int REQUEST_CODE_TAKE_PICTURE = 257;
    public static final int REQUEST_CODE_NO_PICTURE = 258;
    public static final int REQUEST_CODE_GALLERY = 259;
    public static final int REQUEST_CODE_CROP_IMAGE_NEW = 4;
    public static final String PRFS_SET_COLLAGE_THUMB = "setcollageThumb";


    public static String callFromPIP = "callFromPIP";


    public static final String currentcollagename = "currentcollagename";

    public static final String magazinereplace = "magazinereplace";
    public static final String Collagereplace = "CollageReplace";

    public static final String noOfImage = "noOfImage";
    public static final String secondarySelection = "secondarySelection";

    public static final String PRFS_IS_FIRST_LAUNCH_FOR_COLLAGE ="firstLaunchForCollage";
    public static final String PRFS_IS_FIRST_LAUNCH_FOR_MAGAZINE ="firstLaunchForMagazine";

    public static final String ZOOM = "zoom";
    public static final String ReSelect = "currentMagazinename";

    public static final String selectedImg = "selectedImg";
    public static final String selectedImgList = "selectedImgList";
    public static String imgList = "imgList";

    public static int viewVisible =   View.VISIBLE;
    public static int viewGone =   View.GONE;

    public static final String PRFS_SET_MAGAZINE_THUMB = "setmagazineThumb";

    public static String value="value";

    public static final int imageQuality = 0;
    public static String selectedImagePath;

    public static final String IMG_DIRECTORY = "imgDir";
    public static final String DIRECTORY_STICKER = "stickers";

    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";


    /**
     * Static and mutable, so one list is shared across the whole process and keeps its contents
     * until cleared.
     */
    public static ArrayList<String> patternlist = new ArrayList<>();

    /**
     * Registers a test device with the ad library's settings so that ad requests from that device
     * are treated as test traffic.
     */
    public static void setFacebookTest(){
        /***
         * FB ad test device id
         */
        AdSettings.addTestDevice("YOUR_FB_TEST_DEVICE_ID");
    }


    /**
     * Assumes three columns, so the row count is the item count rounded up; for example, 7 items
     * give (7 + 2) / 3 = 3 rows. It measures the views at positions 0 to rows minus 1 and treats
     * each one's height as a row height, then adds one pixel per gap between rows. It returns
     * false and changes nothing when the grid has no adapter.
     */
    public static boolean setListViewHeightBasedOnItemsGrid(GridView listView){
        boolean items = false;
        ListAdapter listAdapter = listView.getAdapter();

        if(listAdapter != null){
            int numberOfItems = (listAdapter.getCount() + 2) / 3;
            int totalItemsHeight = 0;

            for(int itemPos = 0; itemPos < numberOfItems; itemPos++){
                View item = listAdapter.getView(itemPos, null, listView);

                // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height
                // without the grid's constraints.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }


            int totalDividersHeight = (numberOfItems  -1) * 1;
            ViewGroup.LayoutParams params = listView.getLayoutParams();

            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
            items = true;
        }

        return items;
    }

    /**
     * Dismisses only when the dialog is non-null and showing. When its base context is an
     * Activity, it also waits until that activity is not finishing; the isDestroyed check runs
     * only on API 17 and later, where that method exists. Other contexts go straight to the
     * dismissal.
     */
    public static void dismissWithCheck(Dialog dialog)
    {
        Log.d("DIALOG", "Dismiss Dialog With Check");

        if(null != dialog && dialog.isShowing())
        {
            // Unwraps the dialog's context one level to reach the context it was built from, which
            // is the one that may be an Activity.
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if(context instanceof Activity)
            {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    if(!((Activity)context).isFinishing() && !((Activity)context).isDestroyed())
                    {
                        dismissWithTryCatch(dialog);
                    }
                }
                else
                {
                    if(!((Activity)context).isFinishing())
                    {
                        dismissWithTryCatch(dialog);
                    }
                }
            }
            else
            {
                dismissWithTryCatch(dialog);
            }
        }
    }


    /**
     * Catches every exception from dismiss and logs its message, so a failed dismissal never
     * reaches the caller; the finally block logs on every call.
     */
    public static void dismissWithTryCatch(Dialog dialog)
    {
        try
        {
            dialog.dismiss();
        }
        catch (IllegalArgumentException e)
        {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : "+e.getMessage());
        }
        catch (Exception e)
        {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : "+e.getMessage());
        }finally {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : "+"finally ");

        }
    }
}
