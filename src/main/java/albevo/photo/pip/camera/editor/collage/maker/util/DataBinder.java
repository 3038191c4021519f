package albevo.photo.pip.camera.editor.collage.maker.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import albevo.photo.pip.camera.editor.collage.maker.MainActivity;
import albevo.photo.pip.camera.editor.collage.maker.Model.Magazine;
import albevo.photo.pip.camera.editor.collage.maker.Model.NameID;
import albevo.photo.pip.camera.editor.collage.maker.Model.PIP2;
import albevo.photo.pip.camera.editor.collage.maker.Model.StickerData;
import albevo.photo.pip.camera.editor.collage.maker.R;

public class DataBinder {

    private static final int SHIPPED_PIP_FRAMES = 3;

    /**
     * Seeds 50 single-image frames with the type chosen by id % 3: id 1 is vertical, 2 horizontal,
     * 3 square. Only ids 1 to 3 are marked downloaded.
     */
    public static ArrayList<PIP2> setNewPIPData() {
        int[] types = {Constants.pipSquare, Constants.pipVertical, Constants.pipHorizontal};
        ArrayList<PIP2> pip2ArrayList = new ArrayList<>();
        for (int id = 1; id <= 50; id++) {
            pip2ArrayList.add(new PIP2(id, 1, types[id % 3], Constants.DIRECTORY_PIP + "_1_" + id, null, null, id <= SHIPPED_PIP_FRAMES));
        }
        return pip2ArrayList;
    }

    public static ArrayList<Magazine> setNewMagazineData() {
        ArrayList<Magazine> magazineArrayList = new ArrayList<>();
        for (int id = 1; id <= 50; id++) {
            // Ids 1–30 take one image, 31–36 take two, and 37–50 take three, so id 36 gets the key
            // <dir>_2_36.
            int noOfImg = id <= 30 ? 1 : id <= 36 ? 2 : 3;
            magazineArrayList.add(new Magazine(id, noOfImg, 0, Constants.DIRECTORY_MAGAZINE + "_" + noOfImg + "_" + id, null, null, false));
        }
        return magazineArrayList;
    }

    public static ArrayList<NameID> stickerIDNames() {
        ArrayList<NameID> nameIDs = new ArrayList<>();
        for (String name : MainActivity.stickerNameList) {
            nameIDs.add(new NameID(name, R.drawable.sticker_banner, "Download the " + name + " sticker pack"));
        }
        return nameIDs;
    }

    /**
     * Neither argument is read. The result is a new list, so callers can change it without
     * altering MainActivity.stickerNameList.
     */
    public static ArrayList<String> stickerNames(Context context, boolean unused) {
        return new ArrayList<>(MainActivity.stickerNameList);
    }

    /**
     * A missing sticker folder gives an empty array instead of null.
     */
    private static File[] stickerFiles(Context context) {
        File[] files = new File(context.getFilesDir(), Constants.DIRECTORY_STICKER).listFiles();
        return files == null ? new File[0] : files;
    }

    public static ArrayList<String> listFilesAsset(String name, Context context) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : stickerFiles(context)) {
            // Files are matched on the "<name>_" prefix, so "cat" does not pick up "cats_1.png".
            if (file.getName().startsWith(name + "_")) {
                paths.add(file.getAbsolutePath());
            }
        }
        // This is plain string order on full paths, so "_10" sorts before "_2".
        Collections.sort(paths);
        return paths;
    }

    public static ArrayList<StickerData> fetchStickers(Context context) {
        ArrayList<StickerData> stickers = new ArrayList<>();
        for (File file : stickerFiles(context)) {
            // Every sticker starts unselected.
            stickers.add(new StickerData(file.getAbsolutePath(), false));
        }
        return stickers;
    }

    public static boolean checkInternet(Context context) {
        return new ConnectionDetector(context).isConnectingToInternet();
    }
}
