/*
 * Screen with a category list and an app grid, both filled from a remote service. On create it
 * fetches the categories asynchronously and fills the list with their names. Tapping a category
 * fetches its apps and replaces the grid's adapter. Each reply is used only when the code is 200,
 * a body is present and its status equals the success constant. Anything else, or a failed call,
 * leaves the views as they were, and failures are logged.
 */
package bravolin.Resource.library.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import albevo.photo.pip.camera.editor.collage.maker.R;
import bravolin.Resource.library.adapter.JsonListAdapter;
import bravolin.Resource.library.models.ApplicationList;
import bravolin.Resource.library.models.Category;
import bravolin.Resource.library.models.CategoryList;
import bravolin.Resource.library.utils.ApiClient;
import bravolin.Resource.library.utils.ApiInterface;
import bravolin.Resource.library.utils.BravolinConst;

public class BravolinAdsActivity extends AppCompatActivity {

    ListView categoryList;
    GridView appGrid;
    ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bravolin_ads);
        categoryList = findViewById(R.id.categoryList);
        appGrid = findViewById(R.id.appGrid);

        // One service instance is kept in a field so the category click handler can reuse it for
        // app requests.
        apiService = ApiClient.getSkylightClient().create(ApiInterface.class);
        apiService.getAppCategory().enqueue(new Callback<CategoryList>() {
            @Override
            public void onResponse(Call<CategoryList> call, Response<CategoryList> response) {
                // Retrofit delivers these callbacks on the main thread, so the views can be
                // updated here directly.
                if (response.code() == 200 && response.body() != null && BravolinConst.SUCEESS.equals(response.body().getStatus())) {
                    // Final so the click listener can map a tapped position back to its category.
                    // Names are added in the same order, so position i is categories.get(i).
                    final List<Category> categories = response.body().getResult();
                    ArrayList<String> names = new ArrayList<>();
                    for (Category category : categories) {
                        names.add(category.getCategoryName());
                    }
                    categoryList.setAdapter(new ArrayAdapter<>(BravolinAdsActivity.this, android.R.layout.simple_list_item_1, names));
                    categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            showApps(categories.get(position).getAppCatId());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<CategoryList> call, Throwable t) {
                Log.e("TAG", t.toString());
            }
        });
    }

    private void showApps(String catId) {
        // Each tap sends its own request, and each successful reply replaces the grid's adapter.
        apiService.getAppListByCatId(catId, BravolinConst.STR_ACC_SIGNITIVESOFTINC).enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                if (response.code() == 200 && response.body() != null && BravolinConst.SUCEESS.equals(response.body().getStatus())) {
                    appGrid.setAdapter(new JsonListAdapter(BravolinAdsActivity.this, response.body().getResult()));
                }
            }

            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {
                Log.e("TAG", t.toString());
            }
        });
    }
}
