/*
 * Shows a list of PIP2 thumbnails in a RecyclerView and marks one as selected by showing its
 * border. The selection is kept as an item id, not a position. A tap stores the tapped item's id,
 * rebinds every row so that only the matching one shows its border, then reports the tapped
 * position to the hosting activity through PIP2CallBack.
 */
package albevo.photo.pip.camera.editor.collage.maker.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import albevo.photo.pip.camera.editor.collage.maker.Model.PIP2;
import albevo.photo.pip.camera.editor.collage.maker.R;

public class PIP2Adapter extends RecyclerView.Adapter<PIP2Adapter.ViewHolder> {
    Activity activity;
    ArrayList<PIP2> pipArrayList;
    PIP2Adapter.PIP2CallBack pip2CallBack;
    /**
     * Id of the selected PIP2, compared with getId() in onBindViewHolder; a value that no item has
     * leaves every border hidden.
     */
    int Selection = 0;

    //constructor
    public PIP2Adapter(Activity activity, ArrayList<PIP2> pipArrayList, int Selection) {
        this.activity = activity;
        this.pipArrayList = pipArrayList;
        this.Selection = Selection;
        // The activity must implement PIP2CallBack, otherwise this cast throws ClassCastException
        // when the adapter is built.
        this.pip2CallBack = (PIP2Adapter.PIP2CallBack) activity;
    }

    @Override
    public PIP2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //inflating layout file
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_pip, parent, false);
        return new PIP2Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PIP2Adapter.ViewHolder holder, final int position) {

        // If several items share the selected id, each of them shows its border.
        if (Selection == pipArrayList.get(position).getId()) {
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.GONE);
        }

        holder.setIsRecyclable(false);

        // Items without a thumbnail fall back to the launcher icon.
        if (pipArrayList.get(position).getThumb() == null) {
            Glide.with(activity).load(R.mipmap.ic_launcher).into(holder.pipThumb);
        } else {
            Glide.with(activity).load(pipArrayList.get(position).getThumb()).into(holder.pipThumb);
        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is set before notifyDataSetChanged so the rebind hides the old border
                // and shows the new one; the activity is told only after the refresh is requested.
                Selection = pipArrayList.get(position).getId();
                notifyDataSetChanged();
                pip2CallBack.PIP2Method(position);
            }
        });
    }

    //return size of the list
    @Override
    public int getItemCount() {
        return pipArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pipThumb, border;
        RelativeLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            pipThumb = itemView.findViewById(R.id.imageView);
            border = itemView.findViewById(R.id.border);
            mainLayout = itemView.findViewById(R.id.mainLayout);
        }
    }

    //OnClick CallBack Method
    public interface PIP2CallBack {
        /**
         * Receives the adapter position of the tapped item, not its id.
         */
        void PIP2Method(int position);
    }
}
