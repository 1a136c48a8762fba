/*
 * Shows emoticons in a four-column grid and loads them from the API page by page through
 * ApiCall.getEmoticons. onCreateView turns the "position" argument into a category, shows the
 * search field only for position 0, and asks for page 1. callEmoticonsApi adds each page to the
 * shared emoticons list and then calls fillEmoticonsView. On page 1 that method builds a new
 * adapter with a load-more listener; on later pages it only calls setLoaded. currentPage and
 * countPage are shared by all of these: countPage comes from the first page's last_page, load-more
 * raises currentPage before each request, and a failed later page lowers it again.
 */
package com.telvifen.apps.muslimstrips.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.apps.muslimstrips.MainActivity;
import com.telvifen.apps.muslimstrips.R;
import com.telvifen.apps.muslimstrips.adapter.EmoticonsAdapter;
import com.telvifen.apps.muslimstrips.model.Emoticon;
import com.telvifen.apps.muslimstrips.network.ApiCall;
import com.telvifen.apps.muslimstrips.network.GsonHelper;
import com.telvifen.apps.muslimstrips.ui.CustomEditText2;
import com.telvifen.apps.muslimstrips.ui.CustomTextView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmoticonsFragment extends Fragment {

    Context context;
    RecyclerView emoticonRecyclerView;
    CustomTextView emoticonEmptyView;
    ArrayList<Emoticon> emoticons;
    EmoticonsAdapter emoticonsAdapter;
    CustomEditText2 searchEditText;
    /**
     * currentPage starts at 1 and is the page being requested or last loaded. countPage is the
     * page total the server reported and is read only when page 1 answers.
     */
    int currentPage = 1, countPage = 1;
    /**
     * Empty for position 0 or any position the switch below does not map.
     */
    String category = "";
    boolean isLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoticons, container, false);

        context = getActivity();

        emoticonRecyclerView = view.findViewById(R.id.emoticon_recyclerview);
        emoticonEmptyView = view.findViewById(R.id.emoticon_emptyview);
        searchEditText = view.findViewById(R.id.search_edittext);

        emoticons = new ArrayList<>();
        currentPage = 1;

        // getArguments() must not be null here. With no "position", -1 yields an empty category
        // and a hidden search field.
        int postion = getArguments().getInt("position", -1);
        category = getCategoryFromPosition(postion);

        // Only the first tab (position 0) can search by keyword.
        if (postion == 0) {
            searchEditText.setVisibility(View.VISIBLE);
        } else {
            searchEditText.setVisibility(View.GONE);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        emoticonRecyclerView.setLayoutManager(gridLayoutManager);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search restarts paging. Reset the counters and start a new list before
                    // the request, so the results are appended to an empty list and page 1 builds
                    // a new adapter; until then the grid keeps the list it shows.
                    currentPage = 1;
                    countPage = 1;
                    emoticons = new ArrayList<>();
                    callEmoticonsApi(v.getText().toString());
                    // toggleSoftInput flips the keyboard state. The keyboard is open while typing,
                    // so this closes it after a search.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    // Returning true consumes the search action. Any other action returns false
                    // and gets default handling.
                    return true;
                }
                return false;
            }
        });

        // The first load has no keywords and uses page 1 and the category chosen above.
        callEmoticonsApi("");

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, but onCreateView still runs again,
        // replaces emoticons with a new empty list and loads from page 1.
        setRetainInstance(true);
    }

    private void callEmoticonsApi(String keywords) {
        // The page goes out as a string, so page 3 is sent as "3". Retrofit on Android runs these
        // callbacks on the main thread, which lets them touch the views.
        ApiCall.getEmoticons(keywords, category, "" + currentPage, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // last_page is read only from the first page. For example, with last_page 5,
                    // load-more can request pages 2 through 5 and then stops.
                    if (currentPage == 1) {
                        countPage = response.body()
                                .getAsJsonObject("emoticones")
                                .get("last_page").getAsInt();
                    }
                    // Parses the "data" array inside "emoticones" into Emoticon objects with the
                    // shared Gson instance.
                    ArrayList<Emoticon> emoticonArrayList = GsonHelper.getGson().fromJson(response.body()
                            .getAsJsonObject("emoticones")
                            .getAsJsonArray("data"), new TypeToken<List<Emoticon>>() {
                    }.getType());

                    // Appends to the list the adapter was built on, unless a search replaced it
                    // with a new list beforehand.
                    emoticons.addAll(emoticonArrayList);
                } else {
                    Toast.makeText(context, context.getString(R.string.error_load_data), Toast.LENGTH_SHORT).show();
                }
                // Called on errors as well, so the empty view can appear or the adapter can be
                // told the load ended.
                fillEmoticonsView();
                // A later page that failed is asked for again by the next load-more.
                if ((!response.isSuccessful() || response.body() == null) && currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                fillEmoticonsView();
                // A network failure on a later page rolls the counter back so the next load-more
                // retries that page. Page 1 never drops below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                Toast.makeText(context, context.getString(R.string.error_load_data), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fillEmoticonsView() {
        // No data at all (an empty first page, a failed first load, or a search with no hits)
        // shows the empty view and hides the grid.
        if (emoticons != null && emoticons.size() > 0) {
            // Only page 1 builds a new adapter. Later pages reuse the one built here.
            if (currentPage == 1) {
                EmoticonsAdapter.OnItemClickListener onItemClickListener;

                onItemClickListener = new EmoticonsAdapter.OnItemClickListener() {
                    // Casts the host to MainActivity, so this fragment must be placed in
                    // MainActivity or a click throws ClassCastException.
                    @Override
                    public void onItemClick(Emoticon emoticon) {
                        ((MainActivity) getActivity()).createEmoticon(emoticon);
                    }
                };

                // Giving the data to adapter
                emoticonsAdapter = new EmoticonsAdapter(context, emoticons, onItemClickListener, emoticonRecyclerView);
                // RecyclerView only allows setHasStableIds before the adapter has observers, so it
                // must come before setAdapter below.
                emoticonsAdapter.setHasStableIds(true);
                emoticonRecyclerView.setAdapter(emoticonsAdapter);

                // Empty view will be invisible because adapter has already data
                emoticonEmptyView.setVisibility(View.GONE);

                // recyclerview will be visible because adapter has not null data
                emoticonRecyclerView.setVisibility(View.VISIBLE);

                // handle for loading more data
                emoticonsAdapter.setOnLoadMoreListener(new EmoticonsAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Stops at the server's page count. With countPage 3 and currentPage 3, no
                        // request is made.
                        if (currentPage < countPage) {
                            // The counter is raised before the request so callEmoticonsApi sends
                            // the next page number. The failure paths lower it again.
                            currentPage++;
                            // Later pages send the field's current text, so paging continues the
                            // same search instead of the unfiltered list.
                            if (!searchEditText.getText().toString().isEmpty()) {
                                callEmoticonsApi(searchEditText.getText().toString());
                            } else {
                                callEmoticonsApi("");
                            }
                        }
                    }
                });

            } else {
                // A later page keeps the adapter built for page 1. setLoaded is the only call made
                // on it here.
                emoticonsAdapter.setLoaded();
            }
        } else {
            emoticonEmptyView.setVisibility(View.VISIBLE);
            emoticonRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Positions 1 to 6 map to fixed category names for the API. 0 and any other value give an
     * empty category.
     */
    private String getCategoryFromPosition(int position) {
        String category = "";
        switch (position) {
            case 1:
                category = "Face";
                break;
            case 2:
                category = "Food";
                break;
            case 3:
                category = "Sport";
                break;
            case 4:
                category = "Gift";
                break;
            case 5:
                category = "Signs";
                break;
            case 6:
                category = "Others";
                break;
        }

        return category;
    }
}
