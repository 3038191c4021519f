/*
 * Settings screen with two actions. One shares a fixed app text through the system chooser. The
 * other opens a fixed URL in whichever app handles viewing it.
 */
package albevo.photo.pip.camera.editor.collage.maker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import albevo.photo.pip.camera.editor.collage.maker.util.Constants;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    public void OnShare(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
        // Wrapping in a chooser makes the user pick the target each time instead of using a saved
        // default.
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    public void OnRate(View view) {
        // startActivity throws if no installed app can view the URL.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_URL)));
    }
}
