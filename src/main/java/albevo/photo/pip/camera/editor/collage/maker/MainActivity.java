/*
 * Serves as the app's home screen, routing each button tap to an editor, collage, PIP, magazine,
 * library, album, more-apps or settings screen. onCreate runs one-time setup gated by preference
 * flags: it copies bundled files and seeds the database on background threads, and starts
 * thumbnail download services while the "setThumb" and "setmagazineThumb" flags still read "0". It
 * also starts a sticker fetch, an install-count report, a more-apps list request and a native ad
 * load. Each handler stores a code in which_click and either opens its screen at once or first
 * shows a loaded interstitial. That interstitial's onAdClosed listener reads which_click to open
 * the same screen.
 */
package albevo.photo.pip.camera.editor.collage.maker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import bravolin.Resource.library.adapter.JsonListAdapter;
import bravolin.Resource.library.models.AppCount;
import bravolin.Resource.library.models.ApplicationList;
import bravolin.Resource.library.ui.BravolinAdsActivity;
import bravolin.Resource.library.utils.ApiClient;
import bravolin.Resource.library.utils.ApiInterface;
import bravolin.Resource.library.utils.RateThisApp;
import bravolin.Resource.library.utils.BravolinConst;

import albevo.photo.pip.camera.editor.collage.maker.Collage.ImageSelectionActivity1;
import albevo.photo.pip.camera.editor.collage.maker.Library.LibraryActivity;
import albevo.photo.pip.camera.editor.collage.maker.Magazine.MagazineFrameDownloadIntentService;
import albevo.photo.pip.camera.editor.collage.maker.Model.Magazine;
import albevo.photo.pip.camera.editor.collage.maker.Model.PIP2;
import albevo.photo.pip.camera.editor.collage.maker.Model.StickerData;
import albevo.photo.pip.camera.editor.collage.maker.Moment.MyAlbumActivity;
import albevo.photo.pip.camera.editor.collage.maker.api.DataDownload;
import albevo.photo.pip.camera.editor.collage.maker.editor.ImageSelectionActivity;
import albevo.photo.pip.camera.editor.collage.maker.pip.PIPBGThumbIntentService;
import albevo.photo.pip.camera.editor.collage.maker.util.ConnectionDetector;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.DBHelper;
import albevo.photo.pip.camera.editor.collage.maker.util.DataBinder;
import albevo.photo.pip.camera.editor.collage.maker.util.DataTransfer;
import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;

public class MainActivity extends AppCompatActivity {

    /**
     * Starts empty and is replaced whole by the background fetch queued in onCreate, so anything
     * reading it before that task finishes sees the empty list.
     */
    public static ArrayList<StickerData> stickerList = new ArrayList<>();
    public static int stickerValue = 0;
    /**
     * Refilled in onCreate with 16 sticker category names; being static, it is cleared first so a
     * recreated activity does not append duplicates.
     */
    public static ArrayList<String> stickerNameList = new ArrayList<>();
    private LinearLayout nativeAdContainer, adView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Code of the last tapped button: 1 PIP, 2 magazine, 3 collage, 4 editor, 5 library, 6 album,
     * 7 more apps, 8 settings. onAdClosed uses it to open that screen after the interstitial, so
     * each handler sets it before calling displayIntertatialAds.
     */
    int which_click;
    /**
     * Created in onCreate without a listener; the navigating listener is attached only inside
     * loadIntertatialAds.
     */
    private InterstitialAd interstitial;
    /**
     * Kept as a field so the anonymous runnables and callbacks can pass the activity as a Context.
     */
    Activity activity = this;
    int random_number;
    GridView moreAppGrid;
    ImageView imgMoreApps;
    /**
     * Request code passed with the storage permission request.
     */
    int PERMISSION_CODE_WRITE = 23;
    String[] PERMISSION_WRITE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Held as a field so the load callback can compare the delivered ad with it and read its
     * title, body and images.
     */
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Configures the rating prompt that onBackPressed may show instead of the exit dialog.
        RateThisApp.init(new RateThisApp.Config(3, 3));
        RateThisApp.onCreate(this);

        moreAppGrid = findViewById(R.id.moreAppGrid);
        imgMoreApps = findViewById(R.id.imgMoreApps);

        // Only created here; loading happens in onResume and nowhere in onCreate.
        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId(getResources().getString(R.string.main_screen_google_interstitial));

        // The same "myPref" file holds the install-count marker and the firstLaunch flag, and the
        // install-count callback reopens it by name.
        sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // An empty marker means no install report has succeeded yet. It is written only on a
        // successful response, so a failed or offline launch tries again on the next launch.
        if (sharedPreferences.getString(Constants.PRFS_INSTALL_COUNT, "").equals("")) {
            if (new ConnectionDetector(MainActivity.this).isConnectingToInternet()) {
                postAppInstallCount();
            }
        }
        // Defaults to true when the key is missing, i.e. on a fresh install.
        boolean firstLaunch = sharedPreferences.getBoolean("firstLaunch", true);
        if (firstLaunch) {
            // AsyncTask.execute uses the default serial executor, so this task, the PIP and
            // magazine seeding tasks and the sticker fetch run one after another in the order they
            // are queued.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    //Extract file from assets and store at internal storage
                    DataDownload.copyStickersToInternal(activity);
                    DataTransfer.copyFileToInternal(activity, "gradient", "backgrounds");
                }
            });
            // The flag is written as soon as the task is queued, not when it finishes, so later
            // launches do not run the copy again whatever its outcome.
            editor.putBoolean("firstLaunch", false);
            editor.commit();
        }
        // Runs the PIP seeding only while the stored value is "0"; the value is set to "1" right
        // after queuing, just like firstLaunch above.
        if (SharedPref.getSharedPrefData(activity, "firstLaunchForPip").equals("0")) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    //Extract file from assets and store at internal storage
                    DBHelper dbHelper = new DBHelper(activity);
                    // Each PIP entry is inserted one by one before the helper is closed and the
                    // "classic" files are copied.
                    ArrayList<PIP2> pip2ArrayList = DataBinder.setNewPIPData();
                    for (int i = 0; i < pip2ArrayList.size(); i++) {
                        dbHelper.addData(pip2ArrayList.get(i));
                    }
                    dbHelper.close();
                    DataDownload.copyFileToInternal(activity, "classic", "classic");
                }
            });
            SharedPref.setSharedPrefData(activity, "firstLaunchForPip", "1");
        }
        if (SharedPref.getSharedPrefData(activity, "firstLaunchForMagazine").equals("0")) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    //Extract file from assets and store at internal storage
                    DBHelper dbHelper = new DBHelper(activity);
                    // Magazine entries go through insertData, a different helper method from the
                    // PIP path, before the "magazine" files are copied.
                    ArrayList<Magazine> magazineArrayList = DataBinder.setNewMagazineData();
                    for (int i = 0; i < magazineArrayList.size(); i++) {
                        dbHelper.insertData(magazineArrayList.get(i));
                    }
                    dbHelper.close();
                    DataDownload.copyMagazineFileToInternal(activity, "magazine", "magazine");
                }
            });
            SharedPref.setSharedPrefData(activity, "firstLaunchForMagazine", "1");
        }
        // The PIP thumbnail service starts only when online. While "setThumb" is still "0",
        // OnbtnPIP and OnLibrary start it again instead of opening their screens.
        if (SharedPref.getSharedPrefData(activity, "setThumb").equals("0")) {
            if (DataBinder.checkInternet(activity)) {
                startService(new Intent(this, PIPBGThumbIntentService.class));
                Log.d("Start", "PIPBGThumbIntentService");
            }
        }
        // Same rule for magazine frames: while "setmagazineThumb" is "0", OnbtnMagazine and
        // OnLibrary retry this service.
        if (SharedPref.getSharedPrefData(activity, "setmagazineThumb").equals("0")) {
            if (DataBinder.checkInternet(activity)) {
                startService(new Intent(this, MagazineFrameDownloadIntentService.class));
                Log.d("Start", "MagazineFrameDownloadIntentService");
            }
        }
        // Queued after the setup tasks on the same serial executor, so on a first launch the
        // stickers are fetched only after copyStickersToInternal has run.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                stickerList = DataBinder.fetchStickers(activity);
            }
        });
        stickerNameList.clear();
        stickerNameList.add("emoji");
        stickerNameList.add("animal");
        stickerNameList.add("bubble");
        stickerNameList.add("cartoon");
        stickerNameList.add("celebration");
        stickerNameList.add("cute");
        stickerNameList.add("food");
        stickerNameList.add("fresh");
        stickerNameList.add("funny");
        stickerNameList.add("goggles");
        stickerNameList.add("love");
        stickerNameList.add("snap");
        stickerNameList.add("social");
        stickerNameList.add("summer");
        stickerNameList.add("text");
        stickerNameList.add("writing");
        DataDownload.getResourceCount(activity);
        DataTransfer.getResourceCount(activity);
        // Both calls return at once; the more-apps grid and the native ad fill in later from their
        // callbacks.
        getMoreApps();
        showNativeAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2 and only 1 triggers a load, so about one resume in three
        // requests an interstitial; e.g. values 0 and 2 skip loading.
        random_number = random.nextInt(3);
        if (random_number == 1) {
            if (interstitial != null) {
                // An ad that is already loaded is kept rather than requested again.
                if (!interstitial.isLoaded()) {
                    loadIntertatialAds();
                }
            } else {
                loadIntertatialAds();
            }
        }
        Log.d("Random_Number", "" + random_number);
    }

    /**
     * Returns true below API 23, where storage permission is granted at install, and also when
     * context or permissions is null. Otherwise it returns false at the first permission not
     * granted.
     */
    public boolean hasPermissionWrite(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (context != null && permissions != null) {
                for (String permission : permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Without the permission the tap only raises the request; nothing in this class repeats the
     * action after it is granted, so the user taps again.
     */
    public void OnCollage(View view) {
        if (hasPermissionWrite(activity, PERMISSION_WRITE)) {
            which_click = 3;
            // With a loaded ad, the collage screen opens from onAdClosed with the same "9" extra
            // instead of here.
            if (interstitial.isLoaded()) {
                displayIntertatialAds();
            } else {
                Intent intent = new Intent(activity, ImageSelectionActivity1.class);
                intent.putExtra("noOfImage", "9");
                startActivity(intent);
            }
        } else {
            requestPermissionWrite();
        }
    }

    /**
     * Re-checks first so no system dialog appears when the permission is already held; the result
     * arrives with request code 23.
     */
    private void requestPermissionWrite() {
        if (!hasPermissionWrite(this, PERMISSION_WRITE)) {
            ActivityCompat.requestPermissions(this, PERMISSION_WRITE, PERMISSION_CODE_WRITE);
        }
    }

    /**
     * Opens the single-image editor, passing "1" as the image count, directly or after the ad.
     */
    public void OnEditor(View view) {
        if (hasPermissionWrite(activity, PERMISSION_WRITE)) {
            which_click = 4;
            if (interstitial.isLoaded()) {
                displayIntertatialAds();
            } else {
                Intent intent = new Intent(activity, ImageSelectionActivity.class);
                intent.putExtra("noOfImage", "1");
                startActivity(intent);
            }
        } else {
            requestPermissionWrite();
        }
    }

    /**
     * Needs both thumbnail flags at "1". Otherwise it only restarts whichever downloads still read
     * "0", when online, and the tap opens nothing.
     */
    public void OnLibrary(View view) {
        if (SharedPref.getSharedPrefData(activity, "setThumb").equals("1") && SharedPref.getSharedPrefData(activity, "setmagazineThumb").equals("1")) {
            if (hasPermissionWrite(activity, PERMISSION_WRITE)) {
                which_click = 5;
                if (interstitial.isLoaded()) {
                    displayIntertatialAds();
                } else {
                    Intent intent = new Intent(activity, LibraryActivity.class);
                    startActivity(intent);
                }
            } else {
                requestPermissionWrite();
            }
        } else {
            if (SharedPref.getSharedPrefData(activity, "setThumb").equals("0")) {
                if (DataBinder.checkInternet(activity)) {
                    startService(new Intent(this, PIPBGThumbIntentService.class));
                    Log.d("Start", "PIPBGThumbIntentService");
                }
            }
            if (SharedPref.getSharedPrefData(activity, "setmagazineThumb").equals("0")) {
                if (DataBinder.checkInternet(activity)) {
                    startService(new Intent(this, MagazineFrameDownloadIntentService.class));
                    Log.d("Start", "MagazineFrameDownloadIntentService");
                }
            }
        }
    }

    /**
     * Opens the PIP picker once "setThumb" is "1"; before that the tap only restarts the thumbnail
     * download when online.
     */
    public void OnbtnPIP(View view) {
        if (SharedPref.getSharedPrefData(activity, "setThumb").equals("1")) {
            if (hasPermissionWrite(activity, PERMISSION_WRITE)) {
                which_click = 1;
                if (interstitial.isLoaded()) {
                    displayIntertatialAds();
                } else {
                    Intent intent = new Intent(activity, albevo.photo.pip.camera.editor.collage.maker.pip.ImageSelectionActivity.class);
                    intent.putExtra("noOfImage", "1");
                    startActivity(intent);
                }
            } else {
                requestPermissionWrite();
            }
        } else {
            if (DataBinder.checkInternet(activity)) {
                startService(new Intent(this, PIPBGThumbIntentService.class));
                Log.d("Start", "PIPBGThumbIntentService");
            }
        }
    }

    /**
     * Opens the magazine picker with "3" as the image count once "setmagazineThumb" is "1"; before
     * that the tap only restarts the frame download.
     */
    public void OnbtnMagazine(View view) {
        if (SharedPref.getSharedPrefData(activity, "setmagazineThumb").equals("1")) {
            if (hasPermissionWrite(activity, PERMISSION_WRITE)) {
                which_click = 2;
                if (interstitial.isLoaded()) {
                    displayIntertatialAds();
                } else {
                    Intent intent = new Intent(activity, albevo.photo.pip.camera.editor.collage.maker.Magazine.ImageSelectionActivity.class);
                    intent.putExtra("noOfImage", "3");
                    startActivity(intent);
                }
            } else {
                requestPermissionWrite();
            }
        } else {
            if (DataBinder.checkInternet(activity)) {
                startService(new Intent(this, MagazineFrameDownloadIntentService.class));
                Log.d("Start", "MagazineFrameDownloadIntentService");
            }
        }
    }

    /**
     * Uses the inverted check, but behaves like the other handlers: the album opens directly only
     * when no ad is loaded.
     */
    public void btnMoment(View view) {
        if (hasPermissionWrite(activity, PERMISSION_WRITE)) {
            which_click = 6;
            if (!interstitial.isLoaded()) {
                startActivity(new Intent(activity, MyAlbumActivity.class));
            } else {
                displayIntertatialAds();
            }
        } else {
            requestPermissionWrite();
        }
    }

    /**
     * Needs no storage permission, unlike the editing screens.
     */
    public void imgMore(View view) {
        which_click = 7;
        if (interstitial.isLoaded()) {
            displayIntertatialAds();
        } else {
            Intent intent = new Intent(this, BravolinAdsActivity.class);
            startActivity(intent);
        }
    }

    public void imgMenu(View view) {
        which_click = 8;
        if (interstitial.isLoaded()) {
            displayIntertatialAds();
        } else {
            startActivity(new Intent(activity, SettingActivity.class));
        }
    }

    public void showPopupApps(View view) {
    }

    /**
     * Posts the app name, a Base64 logo, the package name and an account constant. Only a 200
     * reply whose body status equals SUCEESS stores PRFS_INSTALLED; an error, any other status or
     * onFailure leaves the marker empty for a retry.
     */
    private void postAppInstallCount() {
        ApiInterface apiService = ApiClient.getSkylightClient().create(ApiInterface.class);
        Call<AppCount> call = apiService.postApplicationCount(getResources().getString(R.string.app_name), getAppIcon(), getApplicationContext().getPackageName(), BravolinConst.STR_ACC_SIGNITIVESOFTINC);
        call.enqueue(new Callback<AppCount>() {
            @Override
            public void onResponse(Call<AppCount> call, Response<AppCount> response) {
                // A body whose status is null would throw on equals; the catch keeps that from
                // crashing the callback.
                try {
                    if (response.code() == 200 && response.body() != null && response.body().getStatus().equals(BravolinConst.SUCEESS)) {
                        Log.d("Response", "App Install  : " + response.body().getMessage());
                        sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putString(Constants.PRFS_INSTALL_COUNT, Constants.PRFS_INSTALLED);
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AppCount> call, Throwable t) {
            }
        });
    }

    /**
     * Decodes the launcher logo, compresses it to JPEG at quality 60 and Base64-encodes the bytes.
     * The DEFAULT flag breaks the output into lines; a missing or undecodable resource would make
     * bm null here.
     */
    public String getAppIcon() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] b = baos.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Retrofit on Android delivers these callbacks on the main thread, so onResponse may set the
     * grid adapter directly.
     */
    private void getMoreApps() {
        ApiInterface apiService = ApiClient.getSkylightClient().create(ApiInterface.class);
        Call<ApplicationList> call = apiService.getAppListByCatId(BravolinConst.CAT_HOME_SCREEN, BravolinConst.STR_ACC_SIGNITIVESOFTINC);
        call.enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                Log.e("Response", "" + response);
                try {
                    if (response.code() == 200 && response.body() != null) {
                        if (response.body().getStatus().equals(BravolinConst.SUCEESS)) {
                            moreAppGrid.setAdapter(new JsonListAdapter(MainActivity.this, response.body().getResult()));
                            // Runs after setAdapter so the grid already holds the returned items
                            // when its height is set.
                            Constants.setListViewHeightBasedOnItemsGrid(moreAppGrid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {
                Log.e("TAG", t.toString());
            }
        });
    }

    private void showNativeAd() {
        Constants.setFacebookTest();
        // The placement id comes from string resources; the listener is attached before loadAd so
        // every callback is caught.
        nativeAd = new NativeAd(this, getResources().getString(R.string.launch_screen_native_ads));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.d("FACEBOOK", error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                if (ad != nativeAd) {
                    // Unregister last ad
                    nativeAd.unregisterView();
                }
                // The container is shown and the placeholder hidden only on a successful load, so
                // after onError the placeholder stays on screen.
                nativeAdContainer = findViewById(R.id.native_ad_container);
                nativeAdContainer.setVisibility(View.VISIBLE);
                ImageView imageView = findViewById(R.id.placeholder);
                imageView.setVisibility(View.GONE);
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                // Inflated with attachToRoot false and then added explicitly, so the LinearLayout
                // cast applies to the inflated root rather than the container.
                adView = (LinearLayout) inflater.inflate(R.layout.fb_ads1, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the data to each view

                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Downloading and setting the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Setting the MediaView
                nativeAdMedia.setNativeAd(nativeAd);


                // Looked up on the activity layout, not inside adView, so this container must
                // exist in activity_main.
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);

                // Add the AdChoices icon
                AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(adView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("FACEBOOK", ad.toString());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly: the rating prompt shows if due, otherwise the exit dialog.
        boolean isCrossPromoDialog = RateThisApp.showRateDialogIfNeeded(MainActivity.this);
        if (!isCrossPromoDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogCustom);
            RateThisApp.showExitDialog(MainActivity.this, builder);
        }
        // Set after the dialog is shown but before any button can be tapped. No and Cancel finish
        // the activity, while Yes stops the rating prompt and stays.
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                RateThisApp.stopRateDialog(MainActivity.this);
            }

            @Override
            public void onNoClicked() {
                finish();
            }

            @Override
            public void onCancelClicked() {
                finish();
            }
        });
    }

    private void loadIntertatialAds() {
        try {
            // Marks the emulator and one listed device as test devices so requests from them get
            // test ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("2F0113FBD1EF20B8CD98B7EC0CF911F7")
                    .build();
            interstitial.loadAd(adRequest);
            // Each load installs a fresh listener. Closing the ad never reloads one, so the next
            // ad is requested only from onResume.
            interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    // Gives each code the same target and "noOfImage" extra as the direct path in
                    // its handler; a code of 0, when no button was tapped yet, opens nothing.
                    if (which_click == 1) {
                        Intent intent = new Intent(activity, albevo.photo.pip.camera.editor.collage.maker.pip.ImageSelectionActivity.class);
                        intent.putExtra("noOfImage", "1");
                        startActivity(intent);
                    } else if (which_click == 2) {
                        Intent intent = new Intent(activity, albevo.photo.pip.camera.editor.collage.maker.Magazine.ImageSelectionActivity.class);
                        intent.putExtra("noOfImage", "3");
                        startActivity(intent);
                    } else if (which_click == 3) {
                        Intent intent = new Intent(activity, ImageSelectionActivity1.class);
                        intent.putExtra("noOfImage", "9");
                        startActivity(intent);
                    } else if (which_click == 4) {
                        Intent intent = new Intent(activity, ImageSelectionActivity.class);
                        intent.putExtra("noOfImage", "1");
                        startActivity(intent);
                    } else if (which_click == 5) {
                        Intent intent = new Intent(activity, LibraryActivity.class);
                        startActivity(intent);
                    } else if (which_click == 6) {
                        startActivity(new Intent(activity, MyAlbumActivity.class));
                    } else if (which_click == 7) {
                        Intent intent = new Intent(MainActivity.this, BravolinAdsActivity.class);
                        startActivity(intent);
                    } else if (which_click == 8) {
                        startActivity(new Intent(activity, SettingActivity.class));
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable "Loading Ads" dialog for 1000 ms, then dismisses it and shows the
     * interstitial. Navigation then waits for onAdClosed.
     */
    public void displayIntertatialAds() {
        try {
            final ProgressDialog pd = new ProgressDialog(MainActivity.this);
            pd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pd.setMessage("Loading Ads");
            pd.setCancelable(false);

            pd.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Dismissed before show so the dialog does not stay behind the ad.
                    Constants.dismissWithCheck(pd);
                    try {
                        if (interstitial != null) {
                            interstitial.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
