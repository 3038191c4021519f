/*
 * Screen with no layout of its own. It opens the system content picker for images and keeps up to
 * the requested number of chosen URIs. It then saves them to shared preferences and starts the
 * editor class that getEditorClass names. The editor intent carries the original extras, with the
 * photo count replaced by how many were picked. The activity finishes after any result, so a
 * cancel returns to the previous screen.
 */
package albevo.photo.pip.camera.editor.collage.maker.editor;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import albevo.photo.pip.camera.editor.collage.maker.util.Constants;
import albevo.photo.pip.camera.editor.collage.maker.util.SharedPref;

public class ImageSelectionActivity extends AppCompatActivity {

    int noOfImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noOfImage = Integer.parseInt(getIntent().getStringExtra(Constants.noOfImage));
        // Only on first creation, so an activity recreated while the picker is open waits for the
        // pending result instead of opening it again.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Multiple selection is offered only when more than one photo is wanted.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, noOfImage > 1);
            startActivityForResult(intent, Constants.REQUEST_CODE_GALLERY);
        }
    }

    protected Class<?> getEditorClass() {
        return EditorActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> selectedImgList = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // A multiple selection arrives as ClipData. Items beyond noOfImage are dropped, so
                // picking 5 with a limit of 3 keeps the first 3.
                for (int i = 0; i < clipData.getItemCount() && selectedImgList.size() < noOfImage; i++) {
                    selectedImgList.add(clipData.getItemAt(i).getUri().toString());
                }
            } else if (data.getData() != null) {
                selectedImgList.add(data.getData().toString());
            }
        }
        if (!selectedImgList.isEmpty()) {
            SharedPref.saveList(this, Constants.selectedImgList, selectedImgList);
            Intent intent = new Intent(this, getEditorClass());
            intent.putExtras(getIntent());
            // Replaces the forwarded count: asking for 3 but picking 2 opens the editor with 2.
            intent.putExtra(Constants.noOfImage, String.valueOf(selectedImgList.size()));
            startActivity(intent);
        }
        finish();
    }
}
