/*
 * Backs a one-section grid of picture-in-picture layouts, where each thumbnail opens an editor if
 * its files are on disk and starts a download if they are not. Binding loads thumbnails with
 * Glide; a remote thumbnail is also saved as a PNG under files/classic, and its path is written
 * back through DBHelper. Clicking an undownloaded item opens a bottom dialog, asks the API for the
 * layout's file list, stores that list in the shared mFileInfo and runs DownloadPip, which saves
 * each file and records its path in the database. The dialog, its views, the task and the file
 * list are adapter fields, so each download click replaces those of the previous one. A native ad
 * requested at construction is placed inside the dialog once it has loaded.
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

import albevo.photo.pip.camera.editor.collage.maker.Model.PIP2;
import albevo.photo.pip.camera.editor.collage.maker.R;
import albevo.photo.pip.camera.editor.collage.maker.api.ApiClient;
import albevo.photo.pip.camera.editor.collage.maker.api.ApiService;
import albevo.photo.pip.camera.editor.collage.maker.api.FileInfo;
import albevo.photo.pip.camera.editor.collage.maker.pip.ImageSelectionActivity;
import albevo.photo.pip.camera.editor.collage.maker.pip.PIPActivity;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.DBHelper;
import albevo.photo.pip.camera.editor.collage.maker.util.DataBinder;
import albevo.photo.pip.camera.editor.collage.maker.util.RoundCornersImageView;

public class PIPSelectionAdapter extends SectionedRecyclerViewAdapter<PIPSelectionAdapter.MainViewHolder> {

    /**
     * The dialog currently shown for a download; every click on an undownloaded item overwrites
     * it, and the Done and Cancel handlers and DownloadPip all act on this latest instance.
     */
    Dialog customDialog;
    /**
     * The activity's blur overlay, made visible while the dialog is open and set back to INVISIBLE
     * on every path that closes it.
     */
    RelativeLayout relativeLayout;
    /**
     * File entries with non-empty image URLs from the latest API response; it is cleared before
     * each refill and then read by DownloadPip on its background thread.
     */
    ArrayList<FileInfo> mFileInfo = new ArrayList<>();
    DownloadPip downloadPip;
    private ShowItemPositionListener showItemPositionListener;
    private ArrayList<PIP2> pip2ArrayList = new ArrayList<>();
    private List<MainViewHolder> holderList;
    ArrayList<String> selectedImgList = new ArrayList<>();
    private DBHelper dbHelper;
    String CallFromPIP;
    int totalNoOfImg;

    Activity activity;
    private NativeAd nativeAd;
    private ImageView placeholder;

    /**
     * Panels and controls inside customDialog, looked up again on each download click; DownloadPip
     * switches between the progress, done and failed panels when it finishes.
     */
    LinearLayout llProgress, llDone, lldownloadfailed;
    ProgressBar progressBar;
    TextView txtProgress;
    Button txtCancel, txtDone;

    private LinearLayout nativeAdContainer;
    private LinearLayout adView;

    /**
     * Keeps the list as passed rather than copying it; setDownloaded calls from the Done handler
     * therefore change the caller's PIP2 objects too. The ad request starts here so that it can
     * load before any dialog is opened.
     */
    public PIPSelectionAdapter(Activity activity, ArrayList<PIP2> pipData, String callFromPIP) {
        this.activity = activity;
        this.holderList = new ArrayList<>();
        this.pip2ArrayList = pipData;
        this.dbHelper = new DBHelper(activity);
        this.CallFromPIP = callFromPIP;

        showNativeAd(activity);
    }

    /**
     * Reports the item whose view has just become visible; holder.res is assigned during binding,
     * so the listener gets the PIP2 bound to this holder.
     */
    @Override
    public void onViewAttachedToWindow(MainViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (this.showItemPositionListener != null) {
            this.showItemPositionListener.onShowPuzzleRes(holder.res);
        }
    }

    public void setShowItemPositionListener(ShowItemPositionListener showItemPositionListener) {
        this.showItemPositionListener = showItemPositionListener;
    }

    /**
     * One section only, which is why getItemViewType never reaches its section-1 branch.
     */
    @Override
    public int getSectionCount() {
        return 1;
    }

    /**
     * Section 0 always reports 50 items, whatever the size of pip2ArrayList; the item count does
     * not follow the list.
     */
    @Override
    public int getItemCount(int section) {
        switch (section) {
            case 0:
                return 50;
            default:
                return 0;
        }
    }

    /**
     * Both header views are hidden, so the single section shows no visible header.
     */
    @Override
    public void onBindHeaderViewHolder(MainViewHolder holder, int section) {
        holder.title.setVisibility(Constants.viewGone);
        holder.view.setVisibility(Constants.viewGone);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int section, int relativePosition, final int absolutePosition) {
        try {
            // The absolute position indexes pip2ArrayList directly; a position with no entry
            // throws here, and the catch at the end of the method swallows it, so that cell is
            // left unbound.
            final PIP2 res = this.pip2ArrayList.get(absolutePosition);

            // urlIdentifier decides the branch: a web address goes through the bitmap target below
            // so it can be cached on disk, while an absolute local path such as one starting with
            // "/" fails the pattern and is loaded straight into the view.
            if (urlIdentifier(res.getThumb())) {
                Glide.with(this.activity).load(res.getThumb()).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        holder.imageView.setImageBitmap(resource);

                        // Cache the remote thumbnail locally and point the database at it
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                File file = null;
                                try {
                                    File path = new File(String.valueOf(activity.getFilesDir()),
                                            "classic");
                                    if (!path.exists()) path.mkdir();
                                    // Named after the layout, so reloading the same layout
                                    // overwrites one file instead of adding new ones.
                                    file = new File(path, res.getLayout() + "_thumb.png");

                                    OutputStream out = new FileOutputStream(file);
                                    resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The path is only adopted when a non-empty file exists. If
                                // opening the stream failed, file is set but has length 0, and the
                                // old remote URL stays in place.
                                if (file != null && file.length() > 0) {
                                    res.setThumb(file.getAbsolutePath());
                                    dbHelper.updatePIPThumb(res.getNoOfImg(), res.getId(), file.getAbsolutePath());
                                }
                            }
                        });
                    }
                });
            } else {
                Glide.with(this.activity).load(res.getThumb()).into(holder.imageView);
            }

            // Holders are not recycled, so a Glide callback that finishes late cannot paint its
            // bitmap into a view that has since been rebound to another position.
            holder.setIsRecyclable(false);
            holder.res = res;

            // The download badge is shown exactly when the layout is not yet marked downloaded.
            if (res.isDownloaded()) {
                holder.downloadPIP.setVisibility(View.GONE);
            } else {
                holder.downloadPIP.setVisibility(View.VISIBLE);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (res.isDownloaded()) {

                        // The caller's mode picks the target screen; both screens get the image
                        // count as a String under "noOfImage" and the layout name under
                        // "currentPipName".
                        if (CallFromPIP.equals(Constants.callFromPIP)) {
                            Intent intent = new Intent(activity, PIPActivity.class);
                            intent.putExtra("noOfImage", String.valueOf(res.getNoOfImg()));
                            intent.putExtra("currentPipName", res.getLayout());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, ImageSelectionActivity.class);
                            intent.putExtra("noOfImage", String.valueOf(res.getNoOfImg()));
                            intent.putExtra("currentPipName", res.getLayout());
                            activity.startActivity(intent);
                        }

                    } else {

                        // Without a connection no dialog is built and only a toast appears.
                        if (DataBinder.checkInternet(activity)) {

                            customDialog = new Dialog(activity, R.style.Custom_Dialog);
                            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            customDialog.setContentView(R.layout.layout_progrees1);
                            // Sets the window's gravity so the dialog sits at the bottom of the
                            // screen; setLayout below then stretches it to full width.
                            customDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                            relativeLayout = activity.findViewById(R.id.blur_layout);
                            customDialog.show();
                            relativeLayout.setVisibility(View.VISIBLE);
                            customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

                            // The ad is only placed if it finished loading before this click;
                            // otherwise the dialog keeps its placeholder.
                            if (nativeAd.isAdLoaded()) {
                                displayNative();
                            }

                            // A fresh task for each click, since an AsyncTask can be executed only
                            // once; it stays idle until the API response calls execute.
                            downloadPip = new DownloadPip();

                            // Done is reachable only after a run that ended without failure or
                            // stop. It marks the item downloaded in memory and in the database,
                            // and notifyDataSetChanged rebinds so the badge disappears.
                            txtDone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Constants.dismissWithCheck(customDialog);

                                    // absolutePosition and res refer to the same PIP2, because res
                                    // was read from this index at bind time.
                                    pip2ArrayList.get(absolutePosition).setDownloaded(true);
                                    notifyDataSetChanged();
                                    dbHelper.UpdatePIPdownload(res.getId(), true);
                                    relativeLayout.setVisibility(View.INVISIBLE);
                                }
                            });
                            txtCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // cancel(true) returns true on a task that is not yet
                                    // finished. If the task is actually RUNNING, stopDownloading
                                    // also ends the file loop, and onCancelled then routes to
                                    // onPostExecute, which dismisses the dialog when nothing
                                    // failed. A task still pending, already finished or not
                                    // cancellable closes the dialog here directly.
                                    if (downloadPip != null && downloadPip.cancel(true) && downloadPip.getStatus() == AsyncTask.Status.RUNNING) {
                                        downloadPip.stopDownloading();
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
                            final ApiService apiService = ApiClient.getDWIClient().create(ApiService.class);
                            // Requests the file list for this layout from the "classic" group; the
                            // response is handled on the main thread, where it fills mFileInfo and
                            // starts DownloadPip.
                            Call<List<FileInfo>> call = apiService.getFrameWithShape(Constants.APP_ID, "classic", res.getLayout());
                            call.enqueue(new Callback<List<FileInfo>>() {
                                @Override
                                public void onResponse(Call<List<FileInfo>> call, final Response<List<FileInfo>> response) {
                                    try {
                                        // Only a 200 with a non-empty body starts the download;
                                        // any other response closes the dialog without notice. An
                                        // exception thrown inside this block is caught below and
                                        // leaves the dialog open.
                                        if (response.code() == 200 && response.body() != null && !response.body().isEmpty()) {
                                            Log.i("TAG", "call API - pip - " + res.getLayout());
                                            mFileInfo.clear();
                                            for (int i = 0; i < response.body().size(); i++) {
                                                final FileInfo fileInfo = response.body().get(i);
                                                // Entries with an empty image URL are dropped, so
                                                // DownloadPip never gets a blank address.
                                                if (!fileInfo.getImageUrl().equals("")) {
                                                    Log.i("TAG", "" + fileInfo.toString());
                                                    mFileInfo.add(fileInfo);
                                                }
                                            }

                                            downloadPip.execute();
                                        } else {
                                            customDialog.dismiss();
                                            relativeLayout.setVisibility(View.INVISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<FileInfo>> call, Throwable t) {

                                    if (customDialog.isShowing()) {
                                        customDialog.dismiss();
                                    }
                                    relativeLayout.setVisibility(View.INVISIBLE);
                                    Log.i("TAG", "onFailure - " + t.getMessage());

                                }
                            });

                        } else {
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
        // Header positions get the header layout; item positions and any unknown type get the
        // image layout.
        int layout;

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layout = R.layout.adapter_pip_header;
                break;

            case VIEW_TYPE_ITEM:
                layout = R.layout.adapter_pip_image;
                break;

            default:
                layout = R.layout.adapter_pip_image;
        }

        final View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MainViewHolder(v);
    }

    /**
     * Since getSectionCount is 1, only section 0 exists and the library's own type is always
     * returned.
     */
    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        final int viewType;

        switch (section) {
            case 1:
                viewType = 0;
                break;

            default:
                viewType = super.getItemViewType(section, relativePosition, absolutePosition);
        }

        return viewType;
    }

    /**
     * Compares canonical paths with a trailing separator, so a name with ".." segments that
     * resolves outside dir returns false. The separator also keeps a sibling folder whose name
     * merely starts with dir's name from matching. An IOException counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean urlIdentifier(String url) {
        Pattern p = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        if (url != null) {
            Matcher m = p.matcher(url);
            if (m.find())
                return true;
        }
        return false;

    }

    /**
     * Requests one native ad using the placement id from the string resource; the result is read
     * later by displayNative, guarded by isAdLoaded at the call site.
     */
    private void showNativeAd(Context cntx) {
        Constants.setFacebookTest();
        nativeAd = new NativeAd(cntx, cntx.getResources().getString(R.string.Download_Classic_Frame_Native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.d("FACEBOOK", error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A load reported for a different Ad object unregisters the current ad's views;
                // for the requested ad nothing is done here.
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
        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Must only be called while customDialog holds the ad container, that is after setContentView
     * on a click. It inflates the ad layout into the container, hides the placeholder and fills in
     * title, social context, body, action text, icon and media from the loaded ad.
     */
    public void displayNative() {
        nativeAdContainer = customDialog.findViewById(R.id.native_ad_container);
        nativeAdContainer.setVisibility(View.VISIBLE);
        placeholder = customDialog.findViewById(R.id.placeholder);
        placeholder.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        adView = (LinearLayout) inflater.inflate(R.layout.fb_ads1, nativeAdContainer, false);
        // Add the Ad view into the ad container.
        nativeAdContainer.addView(adView);

        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdBody.setText(nativeAd.getAdBody());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Download and display the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Download and display the cover image.
        nativeAdMedia.setNativeAd(nativeAd);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices icon is added into its own container inside the inflated ad view.
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, clickableViews);
    }


    /**
     * Downloads every entry of mFileInfo into files/classic on a background thread, reporting
     * per-file percentages. In onPostExecute it moves the dialog to its done or failed panel, or
     * closes it after a stop.
     */
    class DownloadPip extends AsyncTask<Void, Integer, Void> {

        /**
         * Both flags are volatile because the UI thread writes running through stopDownloading and
         * the worker thread reads it, while failed is written on the worker and read in
         * onPostExecute.
         */
        private volatile boolean running = true;
        private volatile boolean failed = false;

        @Override
        protected void onPreExecute() {
            // Switches the bar to determinate so the percentages sent by publishProgress are
            // drawn; onPostExecute sets it back to indeterminate.
            progressBar.setIndeterminate(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            File dir = new File(String.valueOf(activity.getFilesDir()), "classic");
            if (!dir.exists()) dir.mkdir();

            for (int i = 0; i < mFileInfo.size(); i++) {

                // Checked once per file, so a stop takes effect between files; a file already
                // being copied is only interrupted by cancel(true).
                if (!running)
                    return null;

                File src = new File(dir.getAbsolutePath(), mFileInfo.get(i).getImageName());
                // Names that resolve outside dir are skipped without a download or a database
                // update.
                if (!isInsideDir(dir, src))
                    continue;

                // A file that already exists is not downloaded again, but it still goes through
                // the name parsing below, so its path is recorded once more.
                if (!src.exists()) {
                    try {
                        URL url = new URL(mFileInfo.get(i).getImageUrl());
                        URLConnection connection = url.openConnection();

                        connection.connect();
                        int lenghtOfFile = connection.getContentLength();
                        // src does not exist at this point, so localLength is 0. The copy
                        // therefore runs whenever the server reports a non-zero length, including
                        // -1 for an unknown length.
                        int localLength = (int) src.length();

                        if (localLength != lenghtOfFile) {

                            try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                                 OutputStream output = new FileOutputStream(src.getAbsolutePath())) {
                                byte data[] = new byte[1024];
                                int total = 0;
                                int count;
                                while ((count = input.read(data)) != -1) {
                                    // total restarts at 0 for each file, so the bar goes from 0 to
                                    // 100 per file. For example, 512 bytes read of a 2048-byte
                                    // file publishes 512 * 100 / 2048 = 25.
                                    total += count;
                                    // An unknown or zero content length (-1 or 0) skips progress
                                    // reports to avoid dividing by it, while the bytes are still
                                    // written.
                                    if (lenghtOfFile > 0)
                                        publishProgress(total * 100 / lenghtOfFile);
                                    output.write(data, 0, count);
                                }

                                output.flush();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        src.delete();
                        failed = true;
                        continue;
                    }
                }
                // File names look like <prefix>_<noOfImg>_<id>_<img|thumb>.png
                String nameParts[] = src.getName().split("_");
                if (nameParts[3].equals("img.png")) {
                    dbHelper.updatePIPImage(Integer.parseInt(nameParts[1]), Integer.parseInt(nameParts[2]), src.getAbsolutePath());
                } else if (nameParts[3].equals("thumb.png")) {
                    dbHelper.updatePIPThumb(Integer.parseInt(nameParts[1]), Integer.parseInt(nameParts[2]), src.getAbsolutePath());
                }

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // values[0] is the latest percentage for the current file, shown both on the bar and
            // as text.
            progressBar.setProgress(values[0]);
            txtProgress.setText(values[0] + " %");

        }

        /**
         * Lets the loop finish at its next check; onPostExecute then sees running as false and
         * closes the dialog.
         */
        public void stopDownloading() {
            this.running = false;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setIndeterminate(true);
            txtProgress.setVisibility(View.GONE);

            // A failure takes priority over a stop: if any file failed, the failure panel is shown
            // even when the user also cancelled.
            if (failed) {
                llProgress.setVisibility(View.GONE);
                lldownloadfailed.setVisibility(View.VISIBLE);
            } else if (running) {
                txtCancel.setVisibility(Constants.viewGone);
                llProgress.setVisibility(View.GONE);
                llDone.setVisibility(View.VISIBLE);

            } else {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                    relativeLayout.setVisibility(View.INVISIBLE);
                }
            }

            super.onPostExecute(aVoid);
        }

        /**
         * A cancelled task skips onPostExecute, so this forwards to it; the three-way branch there
         * then decides how the dialog ends.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            onPostExecute(aVoid);
        }
    }

    /**
     * One holder type serves both header and item layouts, so views missing from the inflated
     * layout are looked up as they are; res is the PIP2 assigned at bind time and read by
     * onViewAttachedToWindow.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        RoundCornersImageView imageView;
        final TextView title;
        View view;
        public PIP2 res;
        RelativeLayout downloadPIP;


        public MainViewHolder(View itemView) {
            super(itemView);

            this.title = itemView.findViewById(R.id.title);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.downloadPIP = itemView.findViewById(R.id.rlDownloadPIP);
            this.view = itemView.findViewById(R.id.view);
        }
    }

    /**
     * Receives the item bound to each holder as its view is attached to the window.
     */
    public interface ShowItemPositionListener {
        void onShowPuzzleRes(PIP2 res);
    }

}
