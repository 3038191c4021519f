/*
 * Shows one sticker pack as a page of a tab pager and lets the user pick stickers from it or
 * download the pack's images. The page position gives the pack name, fetchSticker lists the pack's
 * local files on a background thread, and StickerAdapter draws them in the grid. Tapping a sticker
 * toggles its flag in the shared MainActivity.stickerList, up to ten at once, and reports the
 * count to the host activity. Tapping the download-more cell or the download button opens a bottom
 * dialog and calls the remote API, which fills mFileInfo. DownloadSticker then writes those files
 * under the app's files directory, refreshes the shared sticker list and runs fetchSticker again.
 * The dialog views, customDialog and downloadStickerTask are fields that each dialog opening
 * replaces, and they are read later by the API callbacks, the download task and displayNative.
 */
package albevo.photo.pip.camera.editor.collage.maker.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import albevo.photo.pip.camera.editor.collage.maker.Collage.CollageActivity;
import albevo.photo.pip.camera.editor.collage.maker.Magazine.MagazineActivity;
import albevo.photo.pip.camera.editor.collage.maker.MainActivity;
import albevo.photo.pip.camera.editor.collage.maker.Model.NameID;
import albevo.photo.pip.camera.editor.collage.maker.Model.StickerData;
import albevo.photo.pip.camera.editor.collage.maker.R;
import albevo.photo.pip.camera.editor.collage.maker.api.ApiClient;
import albevo.photo.pip.camera.editor.collage.maker.api.ApiService;
import albevo.photo.pip.camera.editor.collage.maker.api.FileInfo;
import albevo.photo.pip.camera.editor.collage.maker.editor.EditorActivity;
import albevo.photo.pip.camera.editor.collage.maker.pip.PIPActivity;
import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.DataBinder;
import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;
import albevo.photo.pip.camera.editor.collage.maker.widget.ButtonProgressBar;
import albevo.photo.pip.camera.editor.collage.maker.widget.CustomTextView;

public class Fragment_Sticker extends Fragment {
    /**
     * Files to download for the current request, filled on the main thread by an API callback and
     * read by DownloadSticker in the background. Each fill clears the list first, and entries with
     * an empty image URL are never added.
     */
    final ArrayList<FileInfo> mFileInfo = new ArrayList<>();
    /**
     * Pack name for this page, or "" if the name lookup failed. It builds the "s_" + name key used
     * for the API folder and the stored count, selects the download directory, and drives the
     * banner and description lookups.
     */
    String name = "";
    GridView gridView;
    LinearLayout downloadLayer;
    CustomTextView txtTitle, txtDescription;
    ImageView imgStickerBanner;
    /**
     * Latest download task. The Cancel button only acts on it while it is RUNNING and not
     * cancelled.
     */
    DownloadSticker downloadStickerTask;
    /**
     * Expected sticker count for the pack, read from shared preferences. When fewer items are
     * listed locally, the grid gets a download-more cell in front.
     */
    int noOfSticker = 0;
    /**
     * Last description found by getDescFromName. It keeps its previous value when no entry
     * matches.
     */
    String value;
    StickerAdapter stickerAdapter;
    Context context;
    Dialog customDialog;
    LinearLayout llProgress, llDone;
    ProgressBar progressBar;
    TextView txtProgress;
    Button txtCancel, txtDone;
    RelativeLayout relativeLayout;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private ImageView placeholder;
    /**
     * Items shown in the grid: local file paths, plus "icon_download_more" at index 0 when the
     * pack is short. doInBackground replaces the whole list object, so each listing needs a new
     * adapter.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    ButtonProgressBar btnDownloadSticker;
    ArrayList<String> selectedStrings;
    /**
     * File names, the text after the last '/', of the stickers already listed. They are sent
     * comma-joined to getRequiredImage.
     */
    ArrayList<String> requiredStickerArrayList = new ArrayList<>();
    /**
     * Table of packs with name, banner and description, used to look up this page's banner and
     * description.
     */
    ArrayList<NameID> nameIDs = DataBinder.stickerIDNames();


    public Fragment_Sticker() {
        // Required empty public constructor
    }


    /**
     * Only inflates the layout. Views are looked up and wired in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();

        // Index of this page in the pager, read from the arguments the pager item attached. It
        // selects the pack name.
        int position = FragmentPagerItem.getPosition(getArguments());

        gridView = view.findViewById(R.id.gridView);
        downloadLayer = view.findViewById(R.id.downloadLayer);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtDescription = view.findViewById(R.id.txtDescription);
        imgStickerBanner = view.findViewById(R.id.imgStickerBanner);
        btnDownloadSticker = view.findViewById(R.id.btnDownloadSticker);

        // If the names list has no entry at this position, the exception is printed and name stays
        // "". Later keys then become just "s_".
        try {
            name = DataBinder.stickerNames(getActivity(), false).get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The grid gets its adapter only in this task's onPostExecute, so it stays empty until the
        // listing finishes.
        new fetchSticker().execute();

        selectedStrings = new ArrayList<>();

        // Ad loading starts here so the ad may be ready by the time a dialog opens. It is shown
        // only if isAdLoaded is true at that moment.
        showNativeAd(context);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // fetchSticker puts the marker only at index 0. The tapped cell must be the first
                // visible one and must hold the marker, so this matches only on the top cell when
                // it is the marker.
                if (position == gridView.getFirstVisiblePosition() && stringArrayList.get(position).contains("icon_download_more")) {
                    if (DataBinder.checkInternet(context)) {
                        // Builds a full-width dialog anchored at the bottom, and shows the host
                        // activity's blur layout behind it.
                        customDialog = new Dialog(getActivity(), R.style.Custom_Dialog);
                        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        customDialog.setContentView(R.layout.layout_progrees1);
                        customDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                        relativeLayout = getActivity().findViewById(R.id.blur_layout);
                        customDialog.show();
                        relativeLayout.setVisibility(View.VISIBLE);
                        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        customDialog.setCancelable(true);
                        customDialog.setCanceledOnTouchOutside(false);
                        // This last setCancelable(false) overrides the earlier true, so the back
                        // key cannot dismiss the dialog. Only the code paths below close it.
                        customDialog.setCancelable(false);

                        if (!customDialog.isShowing()) {
                            customDialog.show();
                        }

                        llProgress = customDialog.findViewById(R.id.llProgress);
                        llDone = customDialog.findViewById(R.id.llDone);

                        progressBar = customDialog.findViewById(R.id.progressBar);
                        txtProgress = customDialog.findViewById(R.id.txtProgress);
                        txtCancel = customDialog.findViewById(R.id.txtCancel);
                        txtDone = customDialog.findViewById(R.id.txtDone);

                        // The bar stays indeterminate while the API call runs.
                        // DownloadSticker.onPreExecute switches it to percent mode.
                        progressBar.setIndeterminate(true);

                        if (nativeAd.isAdLoaded()) {
                            displayNative();
                        }

                        // Cancel only clears the task's running flag. The task stops before the
                        // next file, and its onPostExecute dismisses the dialog because running is
                        // then false.
                        txtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (downloadStickerTask != null && !downloadStickerTask.isCancelled() && downloadStickerTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    downloadStickerTask.stopDownloading();
                                    progressBar.setIndeterminate(true);
                                }
                            }
                        });

                        // Done sits in llDone, which becomes visible only after a download
                        // finishes without cancel.
                        txtDone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (customDialog.isShowing()) {
                                    customDialog.dismiss();
                                }
                                relativeLayout.setVisibility(View.INVISIBLE);
                            }
                        });

                        // Calling API
                        MainActivity.stickerValue = 0;
                        // The shared count was just set to 0. It is reported through
                        // stickerCounting of whichever of the four host activity types holds this
                        // fragment, and any other host gets no update.
                        if (getActivity() instanceof CollageActivity) {
                            ((CollageActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                        } else if (getActivity() instanceof EditorActivity) {
                            ((EditorActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                        } else if (getActivity() instanceof PIPActivity) {
                            ((PIPActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                        } else if (getActivity() instanceof MagazineActivity) {
                            ((MagazineActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                        }

                        ApiService apiService = ApiClient.getDWIClient().create(ApiService.class);
                        // Requests files for this pack given the comma-joined names of the files
                        // already listed, for example "a.png,b.png". An empty local list sends "".
                        Call<List<FileInfo>> call = apiService.getRequiredImage(Constants.APP_ID, "s_" + name, TextUtils.join(",", requiredStickerArrayList));
                        call.enqueue(new Callback<List<FileInfo>>() {
                            @Override
                            public void onResponse(Call<List<FileInfo>> call, Response<List<FileInfo>> response) {

                                // This path needs a non-empty body. An empty list or a non-200
                                // code closes the dialog, whereas the download-button path accepts
                                // an empty body.
                                if (response.code() == 200 && response.body() != null && !response.body().isEmpty()) {
                                    Log.i("TAG", "call API - " + name);
                                    mFileInfo.clear();

                                    for (int i = 0; i < response.body().size(); i++) {
                                        FileInfo fileInfo = response.body().get(i);
                                        // Entries with an empty URL are skipped, so the progress
                                        // total counts only the kept entries.
                                        if (!fileInfo.getImageUrl().equals("")) {
                                            mFileInfo.add(fileInfo);
                                        }
                                    }
                                    // A new task is created for each request because an AsyncTask
                                    // instance can be executed only once.
                                    downloadStickerTask = new DownloadSticker();
                                    downloadStickerTask.execute();
                                } else {
                                    customDialog.dismiss();
                                    relativeLayout.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Call<List<FileInfo>> call, Throwable t) {
                                if (customDialog.isShowing()) {
                                    customDialog.dismiss();
                                }
                                relativeLayout.setVisibility(View.INVISIBLE);
                                Log.e("Error - ", t.toString());
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }

                // Toggles the sticker whose stored name equals the tapped item's path string, and
                // stops at the first match. Unselecting is always allowed. Selecting is refused at
                // 10: with a count of 10, tapping a selected sticker gives 9, while tapping an
                // unselected one only shows the toast.
                for (StickerData stickerData : MainActivity.stickerList) {
                    if (stickerData.getName().equals(stringArrayList.get(position))) {
                        if (stickerData.isSelected()) {
                            stickerData.setSelected(false);
                            MainActivity.stickerValue--;
                            if (getActivity() instanceof CollageActivity) {
                                ((CollageActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                            } else if (getActivity() instanceof EditorActivity) {
                                ((EditorActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                            } else if (getActivity() instanceof PIPActivity) {
                                ((PIPActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                            } else if (getActivity() instanceof MagazineActivity) {
                                ((MagazineActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                            }
                            // Redraws the grid so getView reads the new isSelected flag and picks
                            // the matching background.
                            stickerAdapter.notifyDataSetChanged();
                        } else if (MainActivity.stickerValue == 10) {
                            Toast.makeText(getActivity(), "Can't select more than 10 sticker.", Toast.LENGTH_SHORT).show();
                        } else {
                            stickerData.setSelected(true);
                            MainActivity.stickerValue++;
                            if (getActivity() instanceof CollageActivity) {
                                ((CollageActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                            } else if (getActivity() instanceof EditorActivity) {
                                ((EditorActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                            } else if (getActivity() instanceof PIPActivity) {
                                ((PIPActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                            } else if (getActivity() instanceof MagazineActivity) {
                                ((MagazineActivity) getActivity()).stickerCounting(String.valueOf(MainActivity.stickerValue));
                            }
                            stickerAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        });

        // The download button lives in downloadLayer, which is shown when the pack lists fewer
        // than two items. It asks getFileInfo for the whole pack without sending the local names,
        // and it does not reset the selection count.
        btnDownloadSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DataBinder.checkInternet(context)) {
                    customDialog = new Dialog(getActivity(), R.style.Custom_Dialog);
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    customDialog.setContentView(R.layout.layout_progrees1);
                    customDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                    customDialog.show();
                    relativeLayout = getActivity().findViewById(R.id.blur_layout);
                    relativeLayout.setVisibility(View.VISIBLE);
                    customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    customDialog.setCancelable(true);
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancelable(false);

                    if (!customDialog.isShowing()) {
                        customDialog.show();
                    }

                    llProgress = customDialog.findViewById(R.id.llProgress);
                    llDone = customDialog.findViewById(R.id.llDone);

                    progressBar = customDialog.findViewById(R.id.progressBar);
                    txtProgress = customDialog.findViewById(R.id.txtProgress);
                    txtCancel = customDialog.findViewById(R.id.txtCancel);
                    txtDone = customDialog.findViewById(R.id.txtDone);

                    progressBar.setIndeterminate(true);

                    if (nativeAd.isAdLoaded()) {
                        displayNative();
                    }

                    txtCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (downloadStickerTask != null && !downloadStickerTask.isCancelled() && downloadStickerTask.getStatus() == AsyncTask.Status.RUNNING) {
                                downloadStickerTask.stopDownloading();
                                progressBar.setIndeterminate(true);
                            }
                        }
                    });

                    txtDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (customDialog.isShowing()) {
                                customDialog.dismiss();
                            }
                            relativeLayout.setVisibility(View.INVISIBLE);
                        }
                    });

                    // Calling API
                    ApiService apiService = ApiClient.getDWIClient().create(ApiService.class);
                    Call<List<FileInfo>> call = apiService.getFileInfo(Constants.APP_ID, "s_" + name);
                    call.enqueue(new Callback<List<FileInfo>>() {
                        @Override
                        public void onResponse(Call<List<FileInfo>> call, Response<List<FileInfo>> response) {

                            try {

                                // An empty body is accepted here. mFileInfo ends up empty,
                                // DownloadSticker's loop runs zero times, so no percent is
                                // computed, and the dialog goes straight to Done.
                                if (response.code() == 200 && response.body() != null) {
                                    Log.i("TAG", "call API - " + name);
                                    mFileInfo.clear();

                                    for (int i = 0; i < response.body().size(); i++) {
                                        FileInfo fileInfo = response.body().get(i);
                                        if (!fileInfo.getImageUrl().equals("")) {
                                            mFileInfo.add(fileInfo);
                                        }
                                    }
                                    downloadStickerTask = new DownloadSticker();
                                    downloadStickerTask.execute();
                                } else {
                                    customDialog.dismiss();
                                    relativeLayout.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                // Any exception while reading the body or starting the task is
                                // caught and printed here.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<List<FileInfo>> call, Throwable t) {
                            if (customDialog.isShowing()) {
                                customDialog.dismiss();
                            }
                            relativeLayout.setVisibility(View.INVISIBLE);
                            Log.e("Error - ", t.toString());
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Linear search for the first entry named like this pack. It returns that entry's banner, or
     * -1 when nothing matches, and fetchSticker passes the result to setImageResource.
     */
    public int getBannerFromName() {
        int banner = -1;
        for (int i = 0; i < nameIDs.size(); i++) {
            if (nameIDs.get(i).getName().equals(name)) {
                banner = nameIDs.get(i).getBanner();
                return banner;
            }
        }
        return banner;
    }

    /**
     * Scans every entry, so when several entries share the name the last one's description wins.
     * With no match it returns whatever value held before, which is null initially.
     */
    private String getDescFromName() {
        for (int i = 0; i < nameIDs.size(); i++) {
            if (nameIDs.get(i).getName().equals(name)) {
                value = nameIDs.get(i).getDescription();
            }
        }
        return value;
    }

    /**
     * Lists the pack's stickers off the main thread and installs a fresh adapter. It runs when the
     * view is created and again after each download.
     */
    public class fetchSticker extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Cleared on the main thread before the background step swaps in a new list.
            stringArrayList.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {

            try {

                requiredStickerArrayList.clear();
                // Each listed path is reduced to the text after its last '/', for example
                // ".../stickers/a.png" becomes "a.png". A path with no '/' is kept whole, because
                // lastIndexOf gives -1 and -1 + 1 = 0.
                stringArrayList = DataBinder.listFilesAsset(name, context);
                for (String s : stringArrayList) {
                    requiredStickerArrayList.add(s.substring(s.lastIndexOf("/") + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // With zero or one local item the download layer is shown, with the banner, the
                // pack name as title and the description. Otherwise the layer is hidden.
                if (stringArrayList.size() < 2) {
                    downloadLayer.setVisibility(View.VISIBLE);
                    imgStickerBanner.setImageResource(getBannerFromName());
                    txtTitle.setText(name);
                    txtDescription.setText(getDescFromName());
                } else {
                    downloadLayer.setVisibility(View.GONE);
                }

                // If the stored value is missing or not a number, parseInt throws. Control then
                // jumps to the empty catch below, so no adapter is set for this run.
                noOfSticker = Integer.parseInt(SharedPref.getSharedPrefData(getActivity(), "s_" + name));
                // Example: 8 local items and a stored count of 12 give the marker plus 8 paths,
                // which is 9 cells. When the counts are equal, no marker is added.
                if (stringArrayList.size() < noOfSticker) {
                    stringArrayList.add(0, "icon_download_more");
                }

                stickerAdapter = new StickerAdapter(getActivity(), stringArrayList);
                gridView.setAdapter(stickerAdapter);

            } catch (Exception e) {
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Downloads every entry of mFileInfo into the pack's directory, publishing a percentage before
     * each file. It stops early when stopDownloading clears the flag, and its result resets the
     * dialog and relists the grid.
     */
    public class DownloadSticker extends AsyncTask<Void, Integer, Void> {

        /**
         * Volatile so the write made on the main thread by Cancel is seen by the background loop.
         */
        private volatile boolean running = true;

        public DownloadSticker() {
        }

        @Override
        protected void onPreExecute() {
            // Switches the bar to determinate before the first percentage arrives.
            progressBar.setIndeterminate(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Known sticker packs are stored in the shared "stickers" directory
            String directoryName = name;
            // The existing comment covers the name match. The mkdir below creates only one level
            // under getFilesDir, and its result is not checked.
            for (int i = 0; i < DataBinder.stickerIDNames().size(); i++) {
                if (directoryName.equals(DataBinder.stickerIDNames().get(i).getName())) {
                    directoryName = "stickers";
                    break;
                }
            }

            File directory = new File(context.getFilesDir(), directoryName);
            if (!directory.exists())
                directory.mkdir();

            // The total is read once. With 4 files the updates are 25, 50, 75 and 100, each
            // published before that file is fetched, so 100 shows when the last file starts.
            int total = mFileInfo.size();

            for (int i = 0; i < mFileInfo.size(); i++) {

                if (!running) {
                    break;
                }

                // Adding Counting
                publishProgress((i + 1) * 100 / total);

                // The file name comes from the server entry and is resolved against the pack
                // directory.
                File file = new File(directory.getAbsolutePath(), mFileInfo.get(i).getImageName());

                // Names whose canonical path falls outside the directory, such as ones containing
                // "../", are skipped without being written.
                if (!isInsideDirectory(directory, file)) {
                    continue;
                }

                // Files that already exist are never fetched again.
                if (!file.exists()) {

                    try {
                        URL url
                                = new URL(mFileInfo.get(i).getImageUrl());
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.connect();

                        int lenghtOfFile = urlConnection.getContentLength();
                        // The file does not exist at this point, so its length is 0. It is
                        // downloaded unless the server reports a length of exactly 0; an unknown
                        // length is -1 and still downloads.
                        int localLength = (int) file.length();

                        if (localLength != lenghtOfFile) {
                            // Try-with-resources closes both streams even when copying throws.
                            // Input is buffered in 8 KB and copied in 1 KB chunks.
                            try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                                 OutputStream output = new FileOutputStream(file.getAbsolutePath())) {

                                byte data[] = new byte[1024];
                                int count;
                                while ((count = input.read(data)) != -1) {
                                    output.write(data, 0, count);
                                }

                                output.flush();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed download deletes any partial file, so the exists check will not
                        // skip it on the next try.
                        file.delete();
                    }
                }
            }
            return null;
        }

        public void stopDownloading() {
            running = false;
        }

        /**
         * Appending the separator stops a sibling such as "stickers2" from passing as inside
         * "stickers", and it also rejects the directory itself. An IOException counts as outside.
         */
        private boolean isInsideDirectory(File directory, File file) {
            try {
                String base = directory.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0]);
            txtProgress.setText(values[0] + " %");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setIndeterminate(true);
            txtProgress.setVisibility(View.GONE);
            if (running) {
                txtCancel.setVisibility(View.GONE);
                llProgress.setVisibility(View.GONE);
                llDone.setVisibility(View.VISIBLE);
            } else {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                relativeLayout.setVisibility(View.INVISIBLE);
            }

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    MainActivity.stickerList = DataBinder.fetchStickers(getActivity());
                }
            });

            new fetchSticker().execute();
        }

    }

    /**
     * Draws each grid item, either a file path or the download-more marker. It holds the very list
     * passed in, so fetchSticker builds a new adapter for each new list.
     */
    public class StickerAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context contxt;
        ArrayList<String> stickers;
        List<Integer> selectedPositions;

        public StickerAdapter(Context context, ArrayList<String> imageid) {
            this.stickers = imageid;
            this.inflater = LayoutInflater.from(context);
            this.contxt = context;
            this.selectedPositions = new ArrayList<>();
        }


        @Override
        public int getCount() {
            return stickers.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the path.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // A fresh view is inflated on every call, and the passed-in view is not reused.
            View v = inflater.inflate(R.layout.adapter_sticker, parent, false);
            MyViewHolder holder = new MyViewHolder();
            holder.imageView = v.findViewById(R.id.sticker_img);

            // Stickers of the "text" pack get a dark gray tint. The marker clears it below.
            if (name.equals("text")) {
                holder.imageView.setColorFilter(Color.DKGRAY);
            }

            // The background shows selection from the shared list. Items with no matching name
            // there keep the layout's default background.
            for (StickerData stickerData : MainActivity.stickerList) {
                if (stickerData.getName().equals(stickers.get(i))) {
                    if (stickerData.isSelected()) {
                        holder.imageView.setBackgroundResource(R.color.Sticker_Selected_Color);
                    } else {
                        holder.imageView.setBackgroundResource(R.color.Sticker_BG_Color);
                    }
                    break;
                }
            }

            try {
                if (stickers.get(i).contains("icon_download_more")) {
                    holder.imageView.clearColorFilter();
                    // The marker image is resolved by its drawable resource name in this app's
                    // package.
                    holder.imageView.setImageResource(getResources().getIdentifier("icon_download_more", "drawable", getActivity().getPackageName()));
                } else {
                    // Decoded from the full path on the main thread. If the file cannot be decoded
                    // the bitmap is null and the cell shows no image.
                    Bitmap bitmap = BitmapFactory.decodeFile(stickers.get(i));
                    holder.imageView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        private class MyViewHolder {
            ImageView imageView;

        }
    }

    /**
     * Creates the native ad with the placement id from resources and starts loading it. The
     * listener only logs errors and clicks, and it unregisters the held ad's views when the loaded
     * ad is not the one in the field.
     */
    private void showNativeAd(Context cntx) {
        Constants.setFacebookTest();
        nativeAd = new NativeAd(cntx, cntx.getResources().getString(R.string.Download_Sticker_Native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FACEBOOK", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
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
     * Fills the current dialog's ad container from the loaded native ad. It must run after the
     * dialog's content is set, and callers invoke it only when isAdLoaded is true. Each call adds
     * another inflated ad view to that container.
     */
    public void displayNative() {

        nativeAdContainer = customDialog.findViewById(R.id.native_ad_container);
        nativeAdContainer.setVisibility(View.VISIBLE);

        placeholder = customDialog.findViewById(R.id.placeholder);
        // The placeholder is hidden once real ad content is shown.
        placeholder.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(context);

        adView = (LinearLayout) inflater.inflate(R.layout.fb_ads1, nativeAdContainer, false);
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

        // Add the AdChoicesView
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

        // The ad choices view is built for this ad and placed in ad_choices_container of the
        // inflated layout.
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are registered as clickable, while adView
        // is the registered root view.
        nativeAd.registerViewForInteraction(adView, clickableViews);

    }

}
