/*
 * Shows magazine layouts in a three-section grid and lets the user open a layout that is already
 * on the device or download its files first. Each bound cell loads its thumbnail through Glide and
 * saves remote thumbnails to app storage and the database. Tapping a downloaded cell reads the
 * saved list of selected images and starts either the editor or the image picker. Tapping one that
 * is not downloaded opens a bottom progress dialog and asks a Retrofit service for the layout's
 * file list, which is stored in the shared mFileInfo list. DownloadMagazine then writes each file
 * under the magazine folder, records its path in the database and moves the dialog to its
 * progress, done, failed or dismissed state. A native ad is requested when the adapter is built
 * and is placed in the dialog only if it has finished loading by then.
 */
package albevo.photo.pip.camera.editor.collage.maker.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import albevo.photo.pip.camera.editor.collage.maker.Magazine.ImageSelectionActivity;
import albevo.photo.pip.camera.editor.collage.maker.Magazine.MagazineActivity;
import albevo.photo.pip.camera.editor.collage.maker.Model.Magazine;
import albevo.photo.pip.camera.editor.collage.maker.R;
import albevo.photo.pip.camera.editor.collage.maker.api.ApiClient;
import albevo.photo.pip.camera.editor.collage.maker.api.ApiService;
import albevo.photo.pip.camera.editor.collage.maker.api.FileInfo;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.DBHelper;
import albevo.photo.pip.camera.editor.collage.maker.util.DataBinder;
import albevo.photo.pip.camera.editor.collage.maker.util.RoundCornersImageView;
import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;

/**
 * The dialog views and the download task are fields reassigned on each tap of a cell that is not
 * downloaded, so listeners and the task act on the dialog most recently opened.
 */
public class MagazineSelectionAdapter extends SectionedRecyclerViewAdapter<MagazineSelectionAdapter.MainViewHolder> {

    /**
     * Filled by the file-list response and read by DownloadMagazine while it runs; it is cleared
     * before each fill.
     */
    ArrayList<FileInfo> mFileInfo = new ArrayList<>();
    private ArrayList<Magazine> magazineArrayList = new ArrayList<>();
    Dialog customDialog;
    LinearLayout llProgress, llDone;
    ProgressBar progressBar;
    TextView txtProgress;
    Button txtCancel, txtDone;
    RelativeLayout relativeLayout;
    LinearLayout lldownloadfailed;
    DownloadMagazine downloadMagazine;
    ArrayList<String> selectedImgList = new ArrayList<>();
    /**
     * Set to true just before the picker is launched and passed along as the Constants.value
     * extra.
     */
    public boolean imgselect = false;
    int totalNoOfImg;
    Activity activity;
    boolean imgsize = false;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private ImageView placeholder;
    private DBHelper dbHelper;
    private List<MainViewHolder> holderList;
    private ShowItemPositionListener showItemPositionListener;

    public void setShowItemPositionListener(ShowItemPositionListener showItemPositionListener) {
        this.showItemPositionListener = showItemPositionListener;
    }

    /**
     * Reports each cell's magazine as it comes on screen; res stays null if binding threw before
     * it was set, so the listener can receive null.
     */
    @Override
    public void onViewAttachedToWindow(MainViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (showItemPositionListener != null) {
            showItemPositionListener.onShowPuzzleRes(holder.res);
        }
    }

    public MagazineSelectionAdapter(Activity activity, ArrayList<Magazine> magazinedata) {
        this.activity = activity;
        holderList = new ArrayList<>();
        this.magazineArrayList = magazinedata;
        dbHelper = new DBHelper(activity);
        showNativeAd(activity);
    }

    @Override
    public int getSectionCount() {
        return 3;
    }

    /**
     * The counts are fixed and not read from magazineArrayList: 30 + 6 + 14 gives 50 cells, so the
     * list needs at least 50 entries or the later positions fail during binding.
     */
    @Override
    public int getItemCount(int section) {
        int itemCount = 0;
        switch (section) {
            case 0:
                itemCount = 30;
                break;
            case 1:
                itemCount = 6;
                break;
            case 2:
                itemCount = 14;
                break;
        }
        return itemCount;
    }

    @Override
    public void onBindHeaderViewHolder(MainViewHolder holder, int section) {
        // Sections 0, 1 and 2 give the headers "1 Image", "2 Image" and "3 Image".
        String text = (section + 1) + " Image";
        holder.title.setText(text);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int section, final int relativePosition, final int absolutePosition) {
        try {
            // An index past the end of magazineArrayList throws IndexOutOfBoundsException, which
            // falls to the generic catch below and leaves the cell unbound.
            final Magazine res = magazineArrayList.get(absolutePosition);
            // A remote thumbnail is decoded at full size so the same bitmap can be shown and also
            // saved; a local path fails the URL pattern and is loaded straight into the view.
            if (urlIdentifier(res.getMthumb())) {
                Glide.with(activity).load(res.getMthumb()).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                        holder.imageView.setImageBitmap(resource);
                        // Cache the remote thumbnail locally and point the magazine at the saved file
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                File pictureFile = null;
                                try {
                                    // Runs on the AsyncTask thread pool, so the PNG write and the
                                    // database update stay off the UI thread.
                                    File directory = new File(activity.getFilesDir() + "", "magazine");
                                    if (!directory.exists())
                                        directory.mkdir();
                                    // The file is named after the layout, e.g. layout "m5" gives
                                    // magazine/m5_thumb.png, and a later save for the same layout
                                    // overwrites it.
                                    pictureFile = new File(directory, res.getMlayout() + "_thumb.png");

                                    FileOutputStream fos = new FileOutputStream(pictureFile);
                                    resource.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Only a saved file that is not empty replaces the URL; the thumb
                                // then holds a local path, so later binds of this magazine take
                                // the plain Glide branch and do not save it again.
                                if (pictureFile != null && pictureFile.length() > 0) {
                                    res.setMthumb(pictureFile.getAbsolutePath());
                                    dbHelper.updateMagazineThumb(res.getMnoOfImg(), res.getMId(), pictureFile.getAbsolutePath());
                                }
                            }
                        });
                    }
                });
            } else {
                Glide
                        .with(activity)
                        .load(res.getMthumb())
                        .into(holder.imageView);
            }
            // Holders are never reused, so the Glide target's delayed write cannot land on a row
            // that was rebound to another magazine.
            holder.setIsRecyclable(false);
            holder.res = res;

            if (res.isMdownloaded()) {
                holder.downloadmagazine.setVisibility(View.GONE);
            } else {
                holder.downloadmagazine.setVisibility(View.VISIBLE);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The number of images the user already picked decides the route: a
                    // three-image layout with three saved images opens MagazineActivity, while two
                    // saved images open ImageSelectionActivity.
                    selectedImgList = SharedPref.readList(activity, "selectedImgList");
                    totalNoOfImg = selectedImgList.size();
                    if (res.isMdownloaded()) {

                        if (res.getMnoOfImg() == totalNoOfImg) {
                            Intent intent = new Intent(activity, MagazineActivity.class);
                            intent.putExtra("noOfImage", String.valueOf(res.getMnoOfImg()));
                            intent.putExtra("currentMagazinename", res.getMlayout());
                            activity.startActivity(intent);
                            // Both launches finish this activity, so back does not return to the
                            // grid.
                            activity.finish();
                        } else {
                            imgselect = true;
                            Intent intent = new Intent(activity, ImageSelectionActivity.class);
                            intent.putExtra("noOfImage", String.valueOf(res.getMnoOfImg()));
                            intent.putExtra("currentMagazinename", res.getMlayout());
                            intent.putExtra(Constants.value, imgselect);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } else {

                        if (DataBinder.checkInternet(activity)) {
                            customDialog = new Dialog(activity, R.style.Custom_Dialog);
                            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            customDialog.setContentView(R.layout.layout_progrees1);
                            customDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                            customDialog.show();
                            // The blur layer behind the dialog is shown here, and every path that
                            // closes the dialog hides it again.
                            relativeLayout = activity.findViewById(R.id.blur_layout);
                            relativeLayout.setVisibility(View.VISIBLE);
                            customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            customDialog.setCancelable(true);
                            customDialog.setCanceledOnTouchOutside(false);
                            if (!customDialog.isShowing()) {
                                customDialog.show();
                            }
                            llProgress = customDialog.findViewById(R.id.llProgress);
                            llDone = customDialog.findViewById(R.id.llDone);
                            progressBar = customDialog.findViewById(R.id.progressBar);
                            txtProgress = customDialog.findViewById(R.id.txtProgress);
                            txtCancel = customDialog.findViewById(R.id.txtCancel);
                            txtDone = customDialog.findViewById(R.id.txtDone);
                            lldownloadfailed = customDialog.findViewById(R.id.llfailed);

                            progressBar.setIndeterminate(true);

                            // The ad is requested in the constructor and placed only if that
                            // asynchronous load has finished; otherwise the placeholder stays.
                            if (nativeAd.isAdLoaded()) {
                                displayNative();
                            }

                            // A new task is made for each dialog because an AsyncTask instance can
                            // be executed only once.
                            downloadMagazine = new DownloadMagazine();

                            // Done appears only after a run with no failure and no stop. It marks
                            // the magazine downloaded in memory and in the database, and the full
                            // refresh hides that cell's download overlay.
                            txtDone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Constants.dismissWithCheck(customDialog);
                                    magazineArrayList.get(absolutePosition).setMdownloaded(true);
                                    dbHelper.UpdateMagazinedownload(res.getMId(), true);
                                    relativeLayout.setVisibility(View.INVISIBLE);
                                    notifyDataSetChanged();
                                }
                            });

                            txtCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // cancel(true) is attempted first. If it succeeds while the
                                    // task is RUNNING, the loop is stopped and onCancelled closes
                                    // the dialog. If the task has not started (still PENDING) or
                                    // has already ended, the dialog is closed here instead.
                                    if (downloadMagazine != null && downloadMagazine.cancel(true) && downloadMagazine.getStatus() == AsyncTask.Status.RUNNING) {
                                        downloadMagazine.stopDownloading();
                                        progressBar.setIndeterminate(true);
                                    } else {
                                        if (customDialog.isShowing()) {
                                            customDialog.dismiss();
                                            relativeLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                }
                            });

                            progressBar.setIndeterminate(true);
                            // Requests the file list for this layout in the magazine category; the
                            // download task is started only from the success path below.
                            final ApiService apiService = ApiClient.getDWIClient().create(ApiService.class);
                            Call<List<FileInfo>> call = apiService.getFrameWithShape(Constants.APP_ID, "magazine", res.getMlayout());
                            call.enqueue(new Callback<List<FileInfo>>() {
                                @Override
                                public void onResponse(Call<List<FileInfo>> call, Response<List<FileInfo>> response) {
                                    try {
                                        // A non-200 status, a null body or an empty list closes
                                        // the dialog without downloading; a 404 or a [] response
                                        // ends here.
                                        if (response.code() != 200 || response.body() == null || response.body().isEmpty()) {
                                            customDialog.dismiss();
                                            relativeLayout.setVisibility(View.INVISIBLE);
                                            return;
                                        }
                                        Log.i("TAG", "call API - magazine - " + res.getMlayout());
                                        mFileInfo.clear();

                                        // Entries with an empty image URL are dropped, so they are
                                        // neither downloaded nor written to the database.
                                        for (int i = 0; i < response.body().size(); i++) {
                                            FileInfo fileInfo = response.body().get(i);
                                            if (!fileInfo.getImageUrl().equals("")) {
                                                Log.i("TAG", "" + fileInfo.toString());
                                                mFileInfo.add(fileInfo);
                                            }
                                        }
                                        // Started only after mFileInfo holds the new list, because
                                        // the task reads mFileInfo while it runs.
                                        downloadMagazine.execute();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<FileInfo>> call, Throwable t) {
                                    // On a network failure the dialog and the blur layer are both
                                    // closed; nothing is downloaded.
                                    if (customDialog.isShowing()) {
                                        customDialog.dismiss();
                                    }
                                    relativeLayout.setVisibility(View.INVISIBLE);
                                    Log.i("TAG", "onFailure - " + t.getMessage());
                                }
                            });
                        } else {
                            // Offline taps only show a toast; no dialog is created.
                            Toast.makeText(activity, "Check internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layout = R.layout.adapter_magazine_header;
                break;
            default:
                layout = R.layout.adapter_magazine_image;
                break;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MainViewHolder(v);
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        // Items in section 1 report type 0 instead of the base item type, but they still inflate
        // the same image layout.
        if (section == 1)
            return 0;
        return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    public boolean urlIdentifier(String url) {
        Pattern p = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        if (url != null) {
            Matcher m = p.matcher(url);
            if (m.find()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Header cells fill only title, and item cells fill imageView and downloadmagazine; res is set
     * when an item is bound.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        RoundCornersImageView imageView;
        RelativeLayout downloadmagazine;
        public Magazine res;

        public MainViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            imageView = itemView.findViewById(R.id.imageView);
            downloadmagazine = itemView.findViewById(R.id.rlDownloadMagazine);
        }
    }

    /**
     * Starts a single asynchronous native ad load for this adapter; the result is read only later,
     * when a download dialog opens.
     */
    private void showNativeAd(Context cntx) {
        Constants.setFacebookTest();
        nativeAd = new NativeAd(cntx, cntx.getResources().getString(R.string.Download_Magazine_Frame_Native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FACEBOOK", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // When the loaded ad is not the current nativeAd, the current ad's view
                // registration is cleared.
                if (ad != nativeAd) {
                    nativeAd.unregisterView();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("FACEBOOK", ad.toString());
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Fills the ad views of the current dialog from the loaded nativeAd and hides the placeholder;
     * it must run after customDialog has been built and only once the ad has loaded.
     */
    public void displayNative() {
        nativeAdContainer = customDialog.findViewById(R.id.native_ad_container);
        nativeAdContainer.setVisibility(View.VISIBLE);
        placeholder = customDialog.findViewById(R.id.placeholder);
        placeholder.setVisibility(View.GONE);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated into the container of the dialog built on this tap, so each new dialog gets its
        // own ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_ads1, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdBody.setText(nativeAd.getAdBody());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
        nativeAdMedia.setNativeAd(nativeAd);
        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to ad clicks.
        nativeAd.registerViewForInteraction(adView, clickableViews);
    }

    /**
     * running and failed are volatile because the UI thread sets running through stopDownloading
     * while doInBackground reads it on a worker thread.
     */
    class DownloadMagazine extends AsyncTask<Void, Integer, Void> {
        private volatile boolean running = true;
        private volatile boolean failed = false;

        @Override
        protected void onPreExecute() {
            // Switches the bar to percentage mode before onProgressUpdate starts setting values.
            progressBar.setIndeterminate(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File directory = new File(activity.getFilesDir() + "", "magazine");
            if (!directory.exists()) {
                directory.mkdir();
            }
            // running is checked once per file, so a stop takes effect only after the current file
            // ends; files written before the stop stay on disk.
            for (int i = 0; i < mFileInfo.size(); i++) {

                if (running) {

                    File fName = new File(directory.getAbsolutePath(), mFileInfo.get(i).getImageName());
                    // A name that resolves outside the magazine folder, such as "../x.png", is
                    // skipped entirely: it is not downloaded and not recorded.
                    if (!isInsideDirectory(directory, fName)) {
                        continue;
                    }
                    // An existing file is not fetched again, but its path is still recorded in the
                    // database below.
                    if (!fName.exists()) {
                        try {
                            URL mUrl = new URL(mFileInfo.get(i).getImageUrl());
                            URLConnection conn = mUrl.openConnection();
                            conn.connect();
                            // getting file length

                            int lenghtOfFile = conn.getContentLength();
                            // fName does not exist at this point, so fileSize is 0 and the body is
                            // read whenever the reported length is not 0; an unknown length is -1.
                            int fileSize = (int) fName.length();
                            if (fileSize != lenghtOfFile) {

                                // input stream to read file - with 8k buffer, output stream to write file
                                try (InputStream input = new BufferedInputStream(mUrl.openStream(), 8192);
                                     OutputStream output = new FileOutputStream(fName.getAbsolutePath())) {

                                    byte data[] = new byte[1024];

                                    int total = 0;
                                    int count = 0;
                                    while ((count = input.read(data)) != -1) {
                                        // The percentage is for the current file and restarts at 0
                                        // for each file, e.g. 512000 of 1024000 bytes gives 50;
                                        // with an unknown length nothing is published.
                                        total += count;
                                        // publishing the progress....
                                        // After this onProgressUpdate will be called
                                        if (lenghtOfFile > 0)
                                            publishProgress(total * 100 / lenghtOfFile);

                                        // writing data to file
                                        output.write(data, 0, count);
                                    }

                                    // flushing output
                                    output.flush();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any error deletes the partial file, marks the run failed and moves
                            // on, so the remaining files are still tried.
                            fName.delete();
                            failed = true;
                            continue;
                        }
                    }
                    // File names are split on "_": parts 1 and 2 are the numeric keys, part 3 the kind of file
                    String mNameArr[] = fName.getName().split("_");

                    // The name needs at least four parts. "mag_3_12_img.png" splits into mag, 3,
                    // 12, img.png and records an image path for keys 3 and 12. Any fourth part
                    // other than img.png or thumb.png leaves the database unchanged.
                    if (mNameArr[3].equals("img.png")) {
                        dbHelper.updateMagazineImage(Integer.parseInt(mNameArr[1]), Integer.parseInt(mNameArr[2]), fName.getAbsolutePath());
                    } else if (mNameArr[3].equals("thumb.png")) {
                        // The argument order matches the thumbnail save in onBindViewHolder, where
                        // the image count comes first and the id second.
                        dbHelper.updateMagazineThumb(Integer.parseInt(mNameArr[1]), Integer.parseInt(mNameArr[2]), fName.getAbsolutePath());
                    }
                } else {
                    break;
                }
            }
            return null;
        }

        /**
         * Only clears the flag; the loop sees it at the start of the next file.
         */
        public void stopDownloading() {
            running = false;
        }

        private boolean isInsideDirectory(File directory, File file) {
            try {
                // Adding the separator keeps a sibling folder such as .../magazine2/x from passing
                // as a file inside .../magazine.
                String base = directory.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                // When the canonical path cannot be resolved, the file is treated as outside and
                // skipped.
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread with the value from publishProgress, 0 to 100 for the current
            // file.
            progressBar.setProgress(values[0]);
            txtProgress.setText(values[0] + " %");
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            progressBar.setIndeterminate(true);
            txtProgress.setVisibility(View.GONE);
            // Of the three end states, a failure takes precedence over a stop, so a stopped run
            // that also had an error shows the failure panel.
            if (failed) {
                llProgress.setVisibility(View.GONE);
                lldownloadfailed.setVisibility(View.VISIBLE);
            } else if (running) {
                // Reached only when every file was handled and no stop was requested; the Cancel
                // button is hidden so only Done remains.
                txtCancel.setVisibility(Constants.viewGone);
                llProgress.setVisibility(View.GONE);
                llDone.setVisibility(View.VISIBLE);
            } else {
                // A stopped run closes the dialog without marking the magazine downloaded.
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                    relativeLayout.setVisibility(View.INVISIBLE);
                }
            }
            super.onPostExecute(aVoid);
        }

        /**
         * After cancel(true), AsyncTask calls this in place of onPostExecute; forwarding keeps one
         * set of end states. Because the Cancel handler also calls stopDownloading, this goes to
         * the dismiss branch unless a file failed.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            onPostExecute(aVoid);
        }
    }

    /**
     * Implemented by the screen that hosts the grid to learn which magazine each visible cell
     * shows.
     */
    public interface ShowItemPositionListener {
        public void onShowPuzzleRes(Magazine magazine);
    }

}
