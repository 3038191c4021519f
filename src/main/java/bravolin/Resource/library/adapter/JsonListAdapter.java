/*
 * List adapter that shows each app entry as a row with its name and a Glide-loaded icon. Tapping a
 * row opens the store page for that entry's package. Rows are inflated only when no recycled view
 * is offered.
 */
package bravolin.Resource.library.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import albevo.photo.pip.camera.editor.collage.maker.R;
import bravolin.Resource.library.models.AppData;
import bravolin.Resource.library.utils.BravolinConst;

public class JsonListAdapter extends BaseAdapter {

    private final Context context;
    private final List<AppData> apps;

    public JsonListAdapter(Context context, List<AppData> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id is not tied to an app if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.adapter_more_app, parent, false);
        final AppData app = apps.get(position);
        ((TextView) view.findViewById(R.id.txtAppName)).setText(app.getAppName());
        Glide.with(context).load(app.getAppIcon()).into((ImageView) view.findViewById(R.id.imgAppIcon));
        // The listener is replaced on each bind, so a recycled row opens the app it now shows, not
        // the one it first held.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store URL is the fixed prefix with the package name appended.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BravolinConst.PLAY_STORE_URL + app.getPackageName())));
            }
        });
        return view;
    }
}
