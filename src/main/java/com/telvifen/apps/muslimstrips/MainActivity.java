/*
 * Drives a comic-panel editor: it loads one scene by the id passed in the intent, fills the decor,
 * the man and woman lists and the expression grid, and stacks the chosen layers in a preview. Data
 * flows from callSceneApi into fillSceneData, which picks a first person and calls
 * callExpressionsApi, whose response is drawn by fillExpressionsView. Shared fields such as
 * isPerson1Selected, selectedPerson1/2, selectedExpression1/2 and expressions decide which of the
 * two character slots each later click writes into. Speech bubbles, a caption box and emoticons
 * are added as views inside previewLayout, and they are sized from its measured height, so the
 * preview must be laid out before they are created. onClick routes clicks by view id, and its
 * ok_btn branch hides the tagged controls, draws previewContainer to a PNG in private storage and
 * opens ResultScreenActivity with that file name.
 */
package com.telvifen.apps.muslimstrips;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvifen.apps.muslimstrips.adapter.EmoticonPagerAdapter;
import com.telvifen.apps.muslimstrips.adapter.ExpressionAdapter;
import com.telvifen.apps.muslimstrips.adapter.PersonAdapter;
import com.telvifen.apps.muslimstrips.model.Emoticon;
import com.telvifen.apps.muslimstrips.model.Expression;
import com.telvifen.apps.muslimstrips.model.Person;
import com.telvifen.apps.muslimstrips.model.Scene;
import com.telvifen.apps.muslimstrips.network.ApiCall;
import com.telvifen.apps.muslimstrips.network.GsonHelper;
import com.telvifen.apps.muslimstrips.ui.CustomEditText;
import com.telvifen.apps.muslimstrips.ui.CustomTextView;
import com.telvifen.apps.muslimstrips.ui.EditTextLinesLimiter;
import com.telvifen.apps.muslimstrips.ui.MultiTouchListener;
import com.telvifen.apps.muslimstrips.ui.RectEditText;
import com.telvifen.apps.muslimstrips.ui.RoundedImageView;
import com.telvifen.apps.muslimstrips.util.Utils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All editor state lives in instance fields of this activity, and every method here reads or
 * writes them on the main thread, including the Retrofit callbacks that update the lists and the
 * preview.
 */
public class MainActivity extends AppCompatActivity {

    // Tag of the controls hidden while taking the screenshot
    private static final String REMOVABLE_TAG = "removable";

    RelativeLayout femmeLayout;
    ImageView decorImage1;
    ImageView decorImage2;
    ImageView decorImage3;
    RelativeLayout previewLayout;
    /**
     * Three stacked image layers for the first character's expression, filled from image1, image2
     * and image3; setImage hides any layer whose URL is null or empty.
     */
    ImageView expressionImage1;
    ImageView expressionImage2;
    ImageView expressionImage3;
    /**
     * The same three layers for the second character, shown only when a scene has two persons.
     */
    ImageView expression2Image1;
    ImageView expression2Image2;
    ImageView expression2Image3;
    CustomTextView okBtn;
    ImageView person1Btn;
    ImageView person2Btn;
    RecyclerView expressionRecyclerView;
    CustomTextView expressionEmptyView;
    RoundedImageView textBoxImage;
    ImageView textBoxBtn;
    RoundedImageView bulleAddImage;
    RoundedImageView bulleVideAddImage;
    RoundedImageView bulle2AddImage;
    LinearLayout textBoxLayout;
    RectEditText textBox;
    RelativeLayout mainLayout;
    /**
     * Holds the edit text opened by the last short tap; the keyboard listener in onCreate makes it
     * non-focusable again and sets this back to null once the keyboard hides.
     */
    EditText edittextFocus;
    ImageView personCat;
    ImageView expressionCat;
    ImageView messageCat;
    ImageView emoticonsCat;
    RelativeLayout previewContainer;
    /**
     * Read from the "scene_id" intent extra, defaulting to 0, and sent as a decimal string to both
     * API calls.
     */
    int sceneId;

    /**
     * One icon per emoticon tab; onCreate indexes this array by tab position, so the pager adapter
     * must not expose more tabs than there are entries here.
     */
    int[] tabIcons = {
            R.drawable.search_emo,
            R.drawable.emo_smile,
            R.drawable.cup,
            R.drawable.world,
            R.drawable.gift,
            R.drawable.danger,
            R.drawable.menu
    };

    /**
     * The order of these eight ids is shared by index with preview_bulle, preview_bulle2 and the
     * switch in setPaddingToBulle; index 4 (bottom left) is the default direction.
     */
    int[] arrowsId = {
            R.id.arrow_top_left,
            R.id.arrow_top_center,
            R.id.arrow_top_right,
            R.id.arrow_left_center,
            R.id.arrow_bottom_left,
            R.id.arrow_bottom_center,
            R.id.arrow_bottom_right,
            R.id.arrow_right_center
    };

    /**
     * Backgrounds for a type 0 bubble, one per arrow direction, in the same order as arrowsId.
     */
    int[] preview_bulle = {
            R.drawable.bulle_top_left,
            R.drawable.bulle_top_center,
            R.drawable.bulle_top_right,
            R.drawable.bulle_left_center,
            R.drawable.bulle_bottom_left,
            R.drawable.bulle_bottom_center,
            R.drawable.bulle_bottom_right,
            R.drawable.bulle_right_center
    };

    /**
     * Backgrounds for a type 1 bubble, one per arrow direction, in the same order as arrowsId.
     */
    int[] preview_bulle2 = {
            R.drawable.bulle2_top_left,
            R.drawable.bulle2_top_center,
            R.drawable.bulle2_top_right,
            R.drawable.bulle2_left_center,
            R.drawable.bulle2_bottom_left,
            R.drawable.bulle2_bottom_center,
            R.drawable.bulle2_bottom_right,
            R.drawable.bulle2_right_center
    };

    /**
     * The person shown in each slot; both point into hommes or femmes, so setSelected on them
     * changes the marks the person lists show.
     */
    Person selectedPerson1;
    Person selectedPerson2;
    Expression selectedExpression1;
    Expression selectedExpression2;
    /**
     * Background colour of the caption box, replaced by the scene's color_fond when that is not
     * null; Color.parseColor is applied to it when the box is shown.
     */
    String colorFond = "#000000";
    /**
     * Text and hint colour of the caption box, replaced by the scene's color_typo when that is not
     * null.
     */
    String colorTypo = "#e6ce7b";
    /**
     * Stays 1 until a scene is loaded; when above 1 each expression response is filtered by
     * is_primary for the active slot.
     */
    int countPersons = 1;
    /**
     * Decides which slot the person list, the expression grid and filterExpressions act on; only
     * selectPerson changes it.
     */
    boolean isPerson1Selected = true;
    ExpressionAdapter expressionAdapter;
    /**
     * The last expression list received; a failed request leaves the previous list in place, and a
     * successful one replaces it.
     */
    ArrayList<Expression> expressions;
    ProgressDialog progress;
    int currentStep = 1; // to store which step is selected
    /**
     * Flipped by showTextBox on each call, so it says whether the caption box is currently in
     * previewLayout.
     */
    boolean isTextBoxVisible;
    /**
     * Live bubbles per type; a count going from 0 to 1 switches that type's add icon to its active
     * image, and dropping back to 0 restores the inactive one.
     */
    int bulleCount = 0;
    int bulleVideCount = 0;
    int bulle2Count = 0;
    CustomTextView hommeTab;
    CustomTextView femmeTab;
    RelativeLayout hommeLayout;
    RecyclerView hommeRecyclerView;
    RecyclerView femmeRecyclerView;
    CustomTextView hommeEmptyView;
    CustomTextView femmeEmptyView;
    ArrayList<Person> hommes;
    ArrayList<Person> femmes;
    PersonAdapter hommeAdapter;
    PersonAdapter femmeAdapter;
    ImageView resultImage;
    Scene scene;
    /**
     * Offset between the finger's raw position and the dragged view's margins, set on ACTION_DOWN;
     * bubbles and the caption box share these two fields, and only one drag runs at a time.
     */
    private int _xDelta;
    private int _yDelta;
    /**
     * Number of emoticons now in the preview; it is raised on add and lowered on close, and
     * emoticonCount - 1 is the slot written in the angle arrays.
     */
    private int emoticonCount = 0;
    ArrayList<Emoticon> choosenEmoticons;
    private boolean isScalingEmo;
    /**
     * Sized for 100 entries; createEmoticon writes 0 into slot emoticonCount - 1, so at most 100
     * emoticons can be on the preview at once.
     */
    float[] currentAngle = new float[100];
    float[] lastAngle = new float[100];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Binds every view the editor later changes; all later methods expect these fields to be
        // non-null.
        okBtn = findViewById(R.id.ok_btn);
        personCat = findViewById(R.id.personne_icon);
        expressionCat = findViewById(R.id.expression_icon);
        messageCat = findViewById(R.id.msg_icon);
        emoticonsCat = findViewById(R.id.emoticons_icon);
        hommeTab = findViewById(R.id.homme_tab_textview);
        femmeTab = findViewById(R.id.femme_tab_textview);
        hommeEmptyView = findViewById(R.id.homme_emptyview);
        femmeEmptyView = findViewById(R.id.femme_emptyview);
        hommeRecyclerView = findViewById(R.id.homme_recyclerview);
        femmeRecyclerView = findViewById(R.id.femme_recyclerview);
        hommeLayout = findViewById(R.id.homme_layout);
        femmeLayout = findViewById(R.id.femme_layout);
        decorImage1 = findViewById(R.id.decor_image1);
        decorImage2 = findViewById(R.id.decor_image2);
        decorImage3 = findViewById(R.id.decor_image3);
        previewLayout = findViewById(R.id.preview_layout);
        expression2Image1 = findViewById(R.id.exp2_image1);
        expression2Image2 = findViewById(R.id.exp2_image2);
        expression2Image3 = findViewById(R.id.exp2_image3);
        expressionImage1 = findViewById(R.id.exp_image1);
        expressionImage2 = findViewById(R.id.exp_image2);
        expressionImage3 = findViewById(R.id.exp_image3);
        person1Btn = findViewById(R.id.person1_btn);
        person2Btn = findViewById(R.id.person2_btn);
        expressionRecyclerView = findViewById(R.id.expression_recyclerview);
        expressionEmptyView = findViewById(R.id.expression_emptyview);
        textBoxImage = findViewById(R.id.text_box_image);
        textBoxBtn = findViewById(R.id.text_box_btn);
        bulleAddImage = findViewById(R.id.bulle_add_image);
        bulleVideAddImage = findViewById(R.id.bulle_vide_add_image);
        bulle2AddImage = findViewById(R.id.bulle2_add_image);
        mainLayout = findViewById(R.id.main_activity_layout);
        resultImage = findViewById(R.id.result_image);
        previewContainer = findViewById(R.id.preview_container);
        // The lists start empty, so contains checks in selectPerson and selectCharacterTab are
        // valid before the scene arrives.
        hommes = new ArrayList<>();
        femmes = new ArrayList<>();
        choosenEmoticons = new ArrayList<>();

        // Both person lists scroll sideways, and their adapters are only set once the scene has
        // loaded.
        LinearLayoutManager hommeLayoutManager
                = new LinearLayoutManager(this);
        hommeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hommeRecyclerView.setHasFixedSize(true);
        hommeRecyclerView.setLayoutManager(hommeLayoutManager);

        LinearLayoutManager femmeLayoutManager
                = new LinearLayoutManager(this);
        femmeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        femmeRecyclerView.setHasFixedSize(true);
        femmeRecyclerView.setLayoutManager(femmeLayoutManager);

        // Expressions are shown three to a row.
        GridLayoutManager expressionmanager = new GridLayoutManager(this, 3);
        expressionRecyclerView.setLayoutManager(expressionmanager);

        // The spinner cannot be cancelled by the user; both branches of the scene callback dismiss
        // it.
        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(getString(R.string.loading_msg));
        progress.setCancelable(false);
        progress.setIndeterminate(true);

        sceneId = getIntent().getIntExtra("scene_id", 0);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // The off-screen pages keep every emoticon tab alive, one per entry of tabIcons.
        viewPager.setOffscreenPageLimit(tabIcons.length);
        viewPager.setAdapter(new EmoticonPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tablayout);
        // setupWithViewPager rebuilds the tabs from the adapter, which is why the icons are set
        // only after it.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setIcon(tabIcons[i]);
        }

        // When the keyboard closes, the focused edit text is made non-focusable again, so a later
        // touch on it is handled as a drag or tap by its own touch listener instead of reopening
        // editing.
        KeyboardVisibilityEvent.setEventListener(this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (!isOpen) {
                            if (edittextFocus != null) {
                                edittextFocus.clearFocus();
                                edittextFocus.setFocusable(false);
                                edittextFocus.setFocusableInTouchMode(false);
                                edittextFocus = null;
                            }
                        }
                    }
                });
        // At this point hommes is still empty, so only the tab colours and visibility change; no
        // person is picked yet.
        selectCharacterTab(0); // tab "les hommes" is selected by default
        callSceneApi();
    }

    /**
     * Shows the spinner and requests the scene; on success the "scene" member of the JSON body is
     * parsed into a Scene, otherwise a toast is shown.
     */
    private void callSceneApi() {
        progress.show();
        ApiCall.getSceneDetail(sceneId + "", new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progress.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    scene = GsonHelper.getGson().fromJson(response.body().get("scene").toString(), Scene.class);

                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.error_load_data), Toast.LENGTH_SHORT).show();
                }
                // Runs on both success and error; fillSceneData does nothing while scene is still
                // null.
                fillSceneData();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.dismiss();
                fillSceneData();
                Toast.makeText(MainActivity.this, getString(R.string.error_load_data), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fetches the expressions of one person within this scene; the third argument is sent as the
     * fixed string "1". The result replaces expressions and redraws the grid.
     */
    private void callExpressionsApi(int personeId) {
        ApiCall.getExpression(personeId + "", sceneId + "", "1", new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Parses the array at expressions.data into a list of Expression through a
                    // TypeToken, because a generic list type cannot be passed as a class.
                    ArrayList<Expression> expressionList = GsonHelper.getGson().fromJson(
                            response.body().getAsJsonObject("expressions").getAsJsonArray("data"),
                            new TypeToken<List<Expression>>() {
                            }.getType());
                    // With two persons each expression belongs to one slot, so the list is cut
                    // down by filterExpressions; with one person it is used unchanged.
                    if (countPersons > 1) {
                        expressions = filterExpressions(expressionList);
                    } else {
                        expressions = expressionList;
                    }
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.error_load_data), Toast.LENGTH_SHORT).show();
                }
                // Called even when the response failed, so the grid shows the previous list or the
                // empty view if none was ever loaded.
                fillExpressionsView();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                fillExpressionsView();
                Toast.makeText(MainActivity.this, getString(R.string.error_load_data), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Keeps only the expressions for the active slot: is_primary 1 for slot one and 0 for slot
     * two; any other value is dropped from both. For example, flags [1, 0, 1] give items 0 and 2
     * to slot one and item 1 to slot two. The slot is read when the response arrives, not when it
     * was requested.
     */
    public ArrayList<Expression> filterExpressions(ArrayList<Expression> expressionList) {
        ArrayList<Expression> list = new ArrayList<>();
        if (isPerson1Selected) {
            for (int i = 0; i < expressionList.size(); i++) {
                if (expressionList.get(i).getIs_primary() == 1) {
                    list.add(expressionList.get(i));
                }
            }
        } else {
            for (int i = 0; i < expressionList.size(); i++) {
                if (expressionList.get(i).getIs_primary() == 0) {
                    list.add(expressionList.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Applies a loaded scene: person count, colours, decor layers and the two person lists; the
     * first man becomes slot one's person and, with two persons, a random other man fills slot
     * two.
     */
    private void fillSceneData() {
        if (scene != null) {
            countPersons = scene.getCount_persons();
            // The two slot buttons are made visible only for a two-person scene; otherwise they
            // keep whatever visibility the layout gives them.
            if (countPersons == 2) {
                person1Btn.setVisibility(View.VISIBLE);
                person2Btn.setVisibility(View.VISIBLE);
            }
            if (scene.getColor_fond() != null) {
                colorFond = scene.getColor_fond();
            }
            if (scene.getColor_typo() != null) {
                colorTypo = scene.getColor_typo();
            }
            //Fill images
            setImage(decorImage1, scene.getDecor_image1());
            // Each decor layer is hidden when the scene gives no URL for it.
            setImage(decorImage2, scene.getDecor_image2());
            setImage(decorImage3, scene.getDecor_image3());

            // One listener serves both the men and women lists; it writes into the active slot,
            // using getExpression for slot one and getExpression2 for slot two, then reloads that
            // person's expressions.
            PersonAdapter.OnItemClickListener listener = new PersonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Person item) {
                    if (isPerson1Selected) {
                        selectedPerson1 = item;
                        selectedExpression1 = item.getExpression();
                        setImage(expressionImage1, item.getExpression().getImage1());
                        setImage(expressionImage2, item.getExpression().getImage2());
                        setImage(expressionImage3, item.getExpression().getImage3());
                    } else {
                        selectedPerson2 = item;
                        selectedExpression2 = item.getExpression2();
                        setImage(expression2Image1, item.getExpression2().getImage1());
                        setImage(expression2Image2, item.getExpression2().getImage2());
                        setImage(expression2Image3, item.getExpression2().getImage3());
                    }
                    callExpressionsApi(item.getId());
                }
            };
            //Fill hommes list
            if (scene.getHomme() != null && scene.getHomme().size() > 0) {
                // Items are copied into the existing list so the contains checks elsewhere keep
                // using this same list object.
                hommes.addAll(scene.getHomme());
                hommeAdapter = new PersonAdapter(this, hommes, listener);
                hommeAdapter.setHasStableIds(true);
                hommeRecyclerView.setAdapter(hommeAdapter);
                // The first man is preselected for slot one and his default expression layers are
                // drawn while his expression list loads.
                selectedPerson1 = hommes.get(0);
                selectedPerson1.setSelected(true);
                callExpressionsApi(selectedPerson1.getId());
                setImage(expressionImage1, selectedPerson1.getExpression().getImage1());
                setImage(expressionImage2, selectedPerson1.getExpression().getImage2());
                setImage(expressionImage3, selectedPerson1.getExpression().getImage3());
                // nextInt needs a positive bound, so this branch expects at least two men; with
                // four men rnd is 1, 2 or 3, never 0, so slot two never starts as the same man as
                // slot one.
                if (countPersons == 2) {
                    //Pick a random second person, starting from index 1
                    int rnd = new Random().nextInt(hommes.size() - 1) + 1;
                    selectedPerson2 = hommes.get(rnd);
                    setImage(expression2Image1, selectedPerson2.getExpression2().getImage1());
                    setImage(expression2Image2, selectedPerson2.getExpression2().getImage2());
                    setImage(expression2Image3, selectedPerson2.getExpression2().getImage3());
                }
            } else {
                hommeEmptyView.setVisibility(View.VISIBLE);
            }

            //Fill femmes list
            if (scene.getFemme() != null && scene.getFemme().size() > 0) {
                femmes.addAll(scene.getFemme());
                femmeAdapter = new PersonAdapter(this, femmes, listener);
                femmeAdapter.setHasStableIds(true);
                femmeRecyclerView.setAdapter(femmeAdapter);
            } else {
                femmeEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the expression grid from expressions; a click draws the chosen expression's layers
     * in the active slot and records it as that slot's selection.
     */
    private void fillExpressionsView() {
        if (expressions != null && expressions.size() > 0) {
            // Show grid view
            ExpressionAdapter.OnItemClickListener listener = new ExpressionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Expression item) {
                    if (isPerson1Selected) {
                        setImage(expressionImage1, item.getImage1());
                        setImage(expressionImage2, item.getImage2());
                        setImage(expressionImage3, item.getImage3());
                        selectedExpression1 = item;
                    } else {
                        setImage(expression2Image1, item.getImage1());
                        setImage(expression2Image2, item.getImage2());
                        setImage(expression2Image3, item.getImage3());
                        selectedExpression2 = item;
                    }
                }
            };
            // A new adapter is created on every load, so the grid is rebuilt from scratch for each
            // response.
            expressionAdapter = new ExpressionAdapter(this, expressions, listener);
            expressionAdapter.setHasStableIds(true);
            expressionRecyclerView.setAdapter(expressionAdapter);
            expressionEmptyView.setVisibility(View.GONE);
            expressionRecyclerView.setVisibility(View.VISIBLE);
            // When the active slot has no chosen expression yet, the person's default one is used;
            // selectExpression then marks the entry with that id and unmarks all others.
            if (isPerson1Selected) {
                if (selectedExpression1 == null) {
                    selectedExpression1 = selectedPerson1.getExpression();
                }
                selectExpression(selectedExpression1.getId());
            } else {
                if (selectedExpression2 == null) {
                    selectedExpression2 = selectedPerson2.getExpression2();
                }
                selectExpression(selectedExpression2.getId());
            }
        } else {
            // Show empty view
            expressionEmptyView.setVisibility(View.VISIBLE);
            expressionRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty URL hides the view; otherwise the view is shown and Picasso loads the image
     * into it. Exceptions from starting the load are ignored, leaving the view visible with its
     * previous drawable.
     */
    private void setImage(ImageView imageView, String url) {
        if (url != null && !url.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            try {
                Picasso.with(this).load(url).into(imageView);
            } catch (Exception ex) {
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Index 0 shows the men list and any other value shows the women list, with the tab colours
     * swapped. If the active slot's person is not in the shown list, its first entry becomes that
     * slot's person, all other entries are unmarked, and its expressions are requested; for
     * example, with slot one holding a man, opening the women tab moves slot one to the first
     * woman.
     */
    private void selectCharacterTab(int index) {
        if (index == 0) {
            hommeLayout.setVisibility(View.VISIBLE);
            femmeLayout.setVisibility(View.GONE);
            hommeTab.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            hommeTab.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
            femmeTab.setTextColor(ContextCompat.getColor(this, R.color.textGrey));
            femmeTab.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            if (hommes != null && hommes.size() > 0) {
                if (isPerson1Selected && !hommes.contains(selectedPerson1)) {
                    //Select by default first man
                    selectedPerson1 = hommes.get(0);
                    selectedPerson1.setSelected(true);
                    unSelectOtherItems(hommes, selectedPerson1.getId());
                    // hommeAdapter is not null here because hommes is only filled in
                    // fillSceneData, which creates the adapter at the same time.
                    hommeAdapter.notifyDataSetChanged();
                    callExpressionsApi(selectedPerson1.getId());
                    setImage(expressionImage1, selectedPerson1.getExpression().getImage1());
                    setImage(expressionImage2, selectedPerson1.getExpression().getImage2());
                    setImage(expressionImage3, selectedPerson1.getExpression().getImage3());
                } else if (!isPerson1Selected && !hommes.contains(selectedPerson2)) {
                    selectedPerson2 = hommes.get(0);
                    selectedPerson2.setSelected(true);
                    unSelectOtherItems(hommes, selectedPerson2.getId());
                    hommeAdapter.notifyDataSetChanged();
                    callExpressionsApi(selectedPerson2.getId());
                    setImage(expression2Image1, selectedPerson2.getExpression2().getImage1());
                    setImage(expression2Image2, selectedPerson2.getExpression2().getImage2());
                    setImage(expression2Image3, selectedPerson2.getExpression2().getImage3());
                }
            }
        } else {
            // women is selected
            hommeLayout.setVisibility(View.GONE);
            femmeLayout.setVisibility(View.VISIBLE);
            femmeTab.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            femmeTab.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
            hommeTab.setTextColor(ContextCompat.getColor(this, R.color.textGrey));
            hommeTab.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            if (femmes != null && femmes.size() > 0) {
                if (isPerson1Selected && !femmes.contains(selectedPerson1)) {
                    //Select by default first woman
                    selectedPerson1 = femmes.get(0);
                    selectedPerson1.setSelected(true);
                    unSelectOtherItems(femmes, selectedPerson1.getId());
                    // femmeAdapter is set whenever femmes is non-empty, for the same reason as in
                    // the men branch.
                    femmeAdapter.notifyDataSetChanged();
                    callExpressionsApi(selectedPerson1.getId());
                    setImage(expressionImage1, selectedPerson1.getExpression().getImage1());
                    setImage(expressionImage2, selectedPerson1.getExpression().getImage2());
                    setImage(expressionImage3, selectedPerson1.getExpression().getImage3());
                } else if (!isPerson1Selected && !femmes.contains(selectedPerson2)) {
                    selectedPerson2 = femmes.get(0);
                    selectedPerson2.setSelected(true);
                    unSelectOtherItems(femmes, selectedPerson2.getId());
                    femmeAdapter.notifyDataSetChanged();
                    callExpressionsApi(selectedPerson2.getId());
                    setImage(expression2Image1, selectedPerson2.getExpression2().getImage1());
                    setImage(expression2Image2, selectedPerson2.getExpression2().getImage2());
                    setImage(expression2Image3, selectedPerson2.getExpression2().getImage3());
                }
            }
        }
    }

    /**
     * Clears the selected flag on every person whose id differs from personId; selectPerson passes
     * 0, which clears all of them unless a person has id 0.
     */
    private void unSelectOtherItems(ArrayList<Person> personList, int personId) {
        for (int i = 0; i < personList.size(); i++) {
            if (personList.get(i).getId() == personId) {
                continue;
            }
            personList.get(i).setSelected(false);
        }
    }

    /**
     * Marks only the first person with a matching id and leaves all other flags as they are, so
     * callers clear the list first.
     */
    private void selectItemById(ArrayList<Person> personList, int personId) {
        for (int i = 0; i < personList.size(); i++) {
            if (personList.get(i).getId() == personId) {
                personList.get(i).setSelected(true);
                break;
            }
        }
    }

    /**
     * Marks every entry whose id matches and unmarks all the others; expressions must not be null.
     */
    private void selectExpression(int expressionId) {
        for (int i = 0; i < expressions.size(); i++) {
            if (expressions.get(i).getId() == expressionId) {
                expressions.get(i).setSelected(true);
            } else {
                expressions.get(i).setSelected(false);
            }
        }
    }

    /**
     * Shows one of the four editor panels and puts the active icon on the matching category; the
     * slot selector stays visible only for steps 1 and 2, which act on a slot. Any other value
     * only updates currentStep.
     */
    private void selectStep(int step) {
        currentStep = step;
        switch (step) {
            case 1:
                findViewById(R.id.character_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.expressions_layout).setVisibility(View.GONE);
                findViewById(R.id.messages_layout).setVisibility(View.GONE);
                findViewById(R.id.emoticons_layout).setVisibility(View.GONE);
                findViewById(R.id.person_select_layout).setVisibility(View.VISIBLE);

                personCat.setImageResource(R.drawable.personne_act);
                expressionCat.setImageResource(R.drawable.expression);
                messageCat.setImageResource(R.drawable.message);
                emoticonsCat.setImageResource(R.drawable.objet);
                break;
            case 2:
                findViewById(R.id.character_layout).setVisibility(View.GONE);
                findViewById(R.id.expressions_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.messages_layout).setVisibility(View.GONE);
                findViewById(R.id.emoticons_layout).setVisibility(View.GONE);
                findViewById(R.id.person_select_layout).setVisibility(View.VISIBLE);

                personCat.setImageResource(R.drawable.personne);
                expressionCat.setImageResource(R.drawable.expression_act);
                messageCat.setImageResource(R.drawable.message);
                emoticonsCat.setImageResource(R.drawable.objet);
                break;
            case 3:
                findViewById(R.id.character_layout).setVisibility(View.GONE);
                findViewById(R.id.expressions_layout).setVisibility(View.GONE);
                findViewById(R.id.messages_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.emoticons_layout).setVisibility(View.GONE);
                findViewById(R.id.person_select_layout).setVisibility(View.GONE);

                personCat.setImageResource(R.drawable.personne);
                expressionCat.setImageResource(R.drawable.expression);
                messageCat.setImageResource(R.drawable.message_act);
                emoticonsCat.setImageResource(R.drawable.objet);
                break;

            case 4:
                findViewById(R.id.character_layout).setVisibility(View.GONE);
                findViewById(R.id.expressions_layout).setVisibility(View.GONE);
                findViewById(R.id.messages_layout).setVisibility(View.GONE);
                findViewById(R.id.emoticons_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.person_select_layout).setVisibility(View.GONE);

                personCat.setImageResource(R.drawable.personne);
                expressionCat.setImageResource(R.drawable.expression);
                messageCat.setImageResource(R.drawable.message);
                emoticonsCat.setImageResource(R.drawable.objet_act);
                break;
        }
    }

    /**
     * Switches the active slot, updates the two slot icons, opens the tab whose list contains that
     * slot's person, marks that person as the only selected one and reloads their expressions. A
     * null person is not found in hommes, so it falls to the women branch, where
     * selectCharacterTab picks the first woman.
     */
    private void selectPerson(int person) {
        if (person == 1) {
            person1Btn.setImageResource(R.drawable.person_select);
            person2Btn.setImageResource(R.drawable.person_unselect);
            isPerson1Selected = true;
            //check if selected person 1 is a man
            if (hommes.contains(selectedPerson1)) {
                // selectCharacterTab may itself request expressions when it replaces the person,
                // so a second request can follow from the call further down.
                selectCharacterTab(0);
                unSelectOtherItems(hommes, 0);
                if (selectedPerson1 != null) {
                    selectItemById(hommes, selectedPerson1.getId());
                } else {
                    selectedPerson1 = hommes.get(0);
                    selectItemById(hommes, selectedPerson1.getId());
                }
                hommeAdapter.notifyDataSetChanged();
            } else {
                selectCharacterTab(1);
                unSelectOtherItems(femmes, 0);
                if (selectedPerson1 != null) {
                    selectItemById(femmes, selectedPerson1.getId());
                } else {
                    selectedPerson1 = femmes.get(0);
                    selectItemById(femmes, selectedPerson1.getId());
                }
                femmeAdapter.notifyDataSetChanged();
            }

            // The last response to arrive sets expressions, whichever request sent it.
            if (selectedPerson1 != null) {
                callExpressionsApi(selectedPerson1.getId());
            }
        } else {
            person1Btn.setImageResource(R.drawable.person_unselect);
            person2Btn.setImageResource(R.drawable.person_select);
            isPerson1Selected = false;
            // The slot two branch clears the marks before switching tabs, the reverse of slot one;
            // selectCharacterTab marks its own pick, and selectItemById then marks
            // selectedPerson2.
            if (hommes.contains(selectedPerson2)) {
                unSelectOtherItems(hommes, 0);
                selectCharacterTab(0);
                if (selectedPerson2 != null) {
                    selectItemById(hommes, selectedPerson2.getId());
                } else {
                    selectedPerson2 = hommes.get(0);
                    selectItemById(hommes, selectedPerson2.getId());
                }
                hommeAdapter.notifyDataSetChanged();
            } else {
                unSelectOtherItems(femmes, 0);
                selectCharacterTab(1);
                if (selectedPerson2 != null) {
                    selectItemById(femmes, selectedPerson2.getId());
                } else {
                    selectedPerson2 = femmes.get(0);
                    selectItemById(femmes, selectedPerson2.getId());
                }
                femmeAdapter.notifyDataSetChanged();
            }

            if (selectedPerson2 != null) {
                callExpressionsApi(selectedPerson2.getId());
            }
        }
    }

    //type : 0 - bulle, 1 - bulle2, 2 - bulle vide
    private void createBulleImage(final int type) {
        // Adds a bubble of the given type to the preview at a default spot; its text can be edited
        // after a short tap, and the bubble is dragged by its margins. Each first bubble of a type
        // switches that type's add icon to its active image.
        if (type == 0 && bulleCount == 0) {
            bulleAddImage.setImageResource(R.drawable.bulle_droite);
        }
        if (type == 1 && bulle2Count == 0) {
            bulle2AddImage.setImageResource(R.drawable.bulle2_add_active);
        }
        if (type == 2 && bulleVideCount == 0) {
            bulleVideAddImage.setImageResource(R.drawable.bulle_vide_add_active);
        }
        // Sizes are scaled by preview height / 800. For a 1600 px preview, scale is 2, giving text
        // size 24, min width 720, min height 520, and 600 for the filled bubble.
        float scale = (float) previewLayout.getMeasuredHeight() / 800;
        // setTextSize with a float uses scaled pixels, while the min and max sizes below are
        // passed to setters that take pixels; if previewLayout has not been measured, scale is 0
        // and all of them are 0.
        final float textSizeDp = 12 * scale;
        final float minWidthDp = 360 * scale;
        final float minHeightBulle2Dp = 300 * scale;
        final float minHeightDp = 260 * scale;
        final float maxWidthDp = 420 * scale;
        // This horizontally centres a bubble of min width. For a 1080 px wide preview with scale 2,
        // x is (1080 - 720) / 2 = 180.
        final float x = (previewLayout.getMeasuredWidth() - minWidthDp) / 2;
        Log.e("MainActivity", "height: " + previewLayout.getMeasuredHeight() + " width: " + previewLayout.getMeasuredWidth());
        // Inflated without a root, and each call makes a fresh bubble with its own views and
        // listeners.
        View bulleView = getLayoutInflater().inflate(R.layout.bulle_layout, null);
        final RelativeLayout parentLayout = bulleView.findViewById(R.id.bulle_container_layout);
        final CustomEditText editText = bulleView.findViewById(R.id.custom_edit);
        final ImageView closeBtn = bulleView.findViewById(R.id.bulle_close_btn);
        final ImageView settingsBtn = bulleView.findViewById(R.id.bulle_settings_btn);
        final View bulleBg = bulleView.findViewById(R.id.bulle_bg);
        // previewLayout is a RelativeLayout, so the added bubble gets RelativeLayout.LayoutParams,
        // which the touch listener below casts to.
        previewLayout.addView(parentLayout);

        float width = minWidthDp;
        float height = minHeightDp;
        // A type 1 bubble uses the taller minimum and the maximum width as its minimum width, so
        // its width is fixed, and its height is capped at that same minimum.
        if (type == 1) {   // bulle not vide
            height = minHeightBulle2Dp;
            width = maxWidthDp;
            editText.setMaxHeight((int) height);
        }
        // Tagged so the screenshot leaves these buttons out; showControls shows them again
        // afterwards.
        closeBtn.setTag(REMOVABLE_TAG);
        settingsBtn.setTag(REMOVABLE_TAG);
        editText.setMinWidth((int) width);
        editText.setMinHeight((int) height);
        editText.setMaxWidth((int) maxWidthDp);
        editText.setTextSize(textSizeDp);
        Utils.setEditTextAllCaps(editText);
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) settingsBtn.getLayoutParams();
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
        // A new type 0 bubble starts with its bottom-left background, matching the default arrow
        // index 4 used for padding below.
        if (type == 0) {
            bulleCount++;
            bulleBg.setBackgroundResource(R.drawable.bulle_bottom_left);
            btnParams.setMargins(0, 0, 0, 0);
            settingsBtn.setLayoutParams(btnParams);
            closeParams.setMargins(0, 0, 0, 0);
            closeBtn.setLayoutParams(closeParams);
        } else if (type == 1) {
            bulle2Count++;
            //bulle not vide
            bulleBg.setBackgroundResource(R.drawable.bulle2_bottom_left);
            btnParams.setMargins(0, Utils.dpToPx(getResources(), 20), 0, 0);
            settingsBtn.setLayoutParams(btnParams);
            closeParams.setMargins(0, Utils.dpToPx(getResources(), 20), 0, 0);
            closeBtn.setLayoutParams(closeParams);
        } else if (type == 2) {
            bulleVideCount++;
            settingsBtn.setVisibility(View.GONE);
            settingsBtn.setTag("");
            bulleBg.setBackgroundResource(R.drawable.transparent_shape);
            bulleBg.setTag(REMOVABLE_TAG);
            closeParams.setMargins(0, 0, 0, 0);
            closeBtn.setLayoutParams(closeParams);
        }
        // Index 4 matches the bottom-left background set above.
        setPaddingToBulle(editText, 4, type);
        // The same value is used for both axes; with a 1080 px wide preview at scale 2 the bubble
        // starts at (180, 180).
        bulleView.setX(x);
        bulleView.setY(x);
        // Types 0 and 1 are held to 6 and 3 lines; type 2 has no line limit.
        if (type == 0) {
            editText.addTextChangedListener(new EditTextLinesLimiter(editText, 6));
        } else if (type == 1) {
            editText.addTextChangedListener(new EditTextLinesLimiter(editText, 3));
        }

        // A press shorter than 200 ms opens the text for editing; any move drags the bubble by
        // changing its margins. date1 and date2 belong to this listener, so each bubble times its
        // own presses.
        editText.setOnTouchListener(new View.OnTouchListener() {

            Date date1;
            Date date2;

            public boolean onTouch(View view, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        date1 = Calendar.getInstance().getTime();
                        // Stores how far the finger is from the current margins; with leftMargin
                        // 100 and raw X 400, _xDelta is 300, so moving the finger to 450 sets
                        // leftMargin to 150.
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        break;

                    case MotionEvent.ACTION_UP:
                        date2 = Calendar.getInstance().getTime();
                        long diff = date2.getTime() - date1.getTime();
                        // A press that ends within 200 ms counts as a tap, however far the finger
                        // moved.
                        if (diff < 200) {
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            Utils.showKeyboard(MainActivity.this);
                            edittextFocus = editText;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.e("MainActivity", "Action move ");
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentLayout
                                .getLayoutParams();
                        layoutParams.leftMargin = X - _xDelta;
                        layoutParams.topMargin = Y - _yDelta;
                        // Negative right and bottom margins give the bubble room past
                        // previewLayout's right and bottom edges, so dragging it there does not
                        // shrink it.
                        layoutParams.rightMargin = -250;
                        layoutParams.bottomMargin = -250;
                        parentLayout.setLayoutParams(layoutParams);
                        break;
                }
                previewLayout.invalidate();
                // Returning true consumes every event, so the edit text's own touch handling never
                // runs and focus and the keyboard are managed only by the tap branch above.
                return true;
            }
        });

        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only types 0 and 1 reach this, since the type 2 settings button is hidden.
                showBulleDirectionBox(bulleBg, editText, type);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the bubble and lowers its type's count, putting back the inactive add
                // icon when none are left, then closes the keyboard.
                previewLayout.removeView(parentLayout);
                if (type == 0) {
                    bulleCount--;
                    if (bulleCount == 0) {
                        bulleAddImage.setImageResource(R.drawable.bulle_droite_disable);
                    }
                } else if (type == 1) {
                    bulle2Count--;
                    if (bulle2Count == 0) {
                        bulle2AddImage.setImageResource(R.drawable.bulle2_add);
                    }
                } else if (type == 2) {
                    bulleVideCount--;
                    if (bulleVideCount == 0) {
                        bulleVideAddImage.setImageResource(R.drawable.bulle_vide_add);
                    }
                }
                Utils.closeKeyboard(MainActivity.this);
            }
        });
    }

    /**
     * Shows an in-layout overlay on mainLayout for choosing the bubble's tail direction; OK
     * applies the chosen padding and background, and close removes the overlay with no change. It
     * always opens on bottom left, not on the bubble's current direction.
     */
    private void showBulleDirectionBox(final View bulleBg, final CustomEditText editText, final int buleType) {
        // A one-element array, because the anonymous listeners can only capture final locals but
        // must update the choice.
        final int[] selectedArrow = new int[1];
        final View dialog = getLayoutInflater().inflate(R.layout.bulle_dialog_layout, null);
        mainLayout.addView(dialog);
        ImageView closeBtn = dialog.findViewById(R.id.dialog_close_btn);
        AppCompatButton okBtn = dialog.findViewById(R.id.ok_btn);
        final ImageView previewBulle = dialog.findViewById(R.id.preview_bulle);
        ImageView arrowTopLeft = dialog.findViewById(R.id.arrow_top_left);
        ImageView arrowTopCenter = dialog.findViewById(R.id.arrow_top_center);
        ImageView arrowTopRight = dialog.findViewById(R.id.arrow_top_right);
        ImageView arrowLeftCenter = dialog.findViewById(R.id.arrow_left_center);
        ImageView arrowBottomLeft = dialog.findViewById(R.id.arrow_bottom_left);
        ImageView arrowBottomCenter = dialog.findViewById(R.id.arrow_bottom_center);
        ImageView arrowBottomRight = dialog.findViewById(R.id.arrow_bottom_right);
        ImageView arrowRightCenter = dialog.findViewById(R.id.arrow_right_center);
        // The default bottom-left arrow starts tinted black; the other arrows only get their white
        // tint after the first arrow click.
        arrowBottomLeft.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY));
        if (buleType == 0) {
            previewBulle.setImageResource(R.drawable.bulle_bottom_left);
        } else if (buleType == 1) {
            previewBulle.setImageResource(R.drawable.bulle2_bottom_left);
        }
        selectedArrow[0] = 4; //bottom left by default

        // The tapped arrow is tinted black and every other one white, its index becomes the choice
        // and the preview image is swapped; tapping arrow_top_right gives index 2 and
        // preview_bulle[2] or preview_bulle2[2].
        View.OnClickListener arrowsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < arrowsId.length; i++) {
                    if (view.getId() == arrowsId[i]) {
                        ((ImageView) view).setColorFilter(new PorterDuffColorFilter(Color.parseColor("#000000"),
                                PorterDuff.Mode.MULTIPLY));
                        if (buleType == 0) {
                            previewBulle.setImageResource(preview_bulle[i]);
                        } else if (buleType == 1) {
                            previewBulle.setImageResource(preview_bulle2[i]);
                        }
                        selectedArrow[0] = i;
                    } else {
                        ((ImageView) dialog.findViewById(arrowsId[i])).setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"),
                                PorterDuff.Mode.MULTIPLY));
                    }
                }
            }
        };
        arrowTopLeft.setOnClickListener(arrowsListener);
        arrowTopCenter.setOnClickListener(arrowsListener);
        arrowTopRight.setOnClickListener(arrowsListener);
        arrowLeftCenter.setOnClickListener(arrowsListener);
        arrowBottomLeft.setOnClickListener(arrowsListener);
        arrowBottomCenter.setOnClickListener(arrowsListener);
        arrowBottomRight.setOnClickListener(arrowsListener);
        arrowRightCenter.setOnClickListener(arrowsListener);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainLayout.removeView(dialog);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Padding is set first, then the background of the same direction, so the text
                // keeps clear of the new tail.
                setPaddingToBulle(editText, selectedArrow[0], buleType);
                if (buleType == 0) {
                    bulleBg.setBackgroundResource(preview_bulle[selectedArrow[0]]);
                } else if (buleType == 1) {
                    bulleBg.setBackgroundResource(preview_bulle2[selectedArrow[0]]);
                }
                mainLayout.removeView(dialog);
            }
        });
    }

    /**
     * Sets the edit text padding from a base per type (16 dp, or 24 dp sides and 42 dp top and
     * bottom for type 1, or 10 dp for type 2), then enlarges the side the tail points to. For
     * example, type 1 with arrow 3 at density 2: 24 dp is 48 px, doubled to 96 and times 1.2 gives
     * 115 px on the left. Indices outside 0 to 7 keep the base values.
     */
    public void setPaddingToBulle(CustomEditText editText, int arrowIndex, int type) {
        int padding = Utils.dpToPx(getResources(), 16);
        int paddingRight = Utils.dpToPx(getResources(), 16);
        int paddingTop = Utils.dpToPx(getResources(), 16);
        int paddingBottom = Utils.dpToPx(getResources(), 16);
        if (type == 1) {
            padding = Utils.dpToPx(getResources(), 24);
            paddingRight = Utils.dpToPx(getResources(), 24);
            paddingTop = Utils.dpToPx(getResources(), 42);
            paddingBottom = Utils.dpToPx(getResources(), 42);
        } else if (type == 2) {
            padding = Utils.dpToPx(getResources(), 10);
            paddingRight = Utils.dpToPx(getResources(), 10);
            paddingTop = Utils.dpToPx(getResources(), 10);
            paddingBottom = Utils.dpToPx(getResources(), 10);
        }
        // Type 2 has no tail, so its padding is never changed by direction.
        if (type != 2) {
            switch (arrowIndex) {
                case 0: //Top left
                    paddingTop = (int) (paddingTop * 1.5);
                    break;
                case 1: //Top center
                    paddingTop = (int) (paddingTop * 1.5);
                    break;
                case 2: //Top right
                    paddingTop = (int) (paddingTop * 1.5);
                    break;
                case 3: //Arrow left
                    padding = padding * 2;
                    if (type == 1) {
                        padding = (int) (padding * 1.2);
                        paddingTop = (int) (paddingTop * 1.2);
                        paddingBottom = (int) (paddingBottom * 1.2);
                    }
                    break;
                case 4: //Bottom left
                    paddingBottom = (int) (paddingBottom * 1.5);
                    break;
                case 5: //bottom center
                    paddingBottom = (int) (paddingBottom * 1.5);
                    break;
                case 6: //bottom right
                    paddingBottom = (int) (paddingBottom * 1.5);
                    break;
                case 7: //Arrow right
                    paddingRight = paddingRight * 2;
                    if (type == 1) {
                        paddingRight = (int) (paddingRight * 1.2);
                        paddingTop = (int) (paddingTop * 1.2);
                        paddingBottom = (int) (paddingBottom * 1.2);
                    }
                    break;
            }
        }
        // The variable named padding is applied as the left padding.
        editText.setPadding(padding, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Adds an emoticon to the preview inside a container with its own close button; the
     * container's gestures are handled by MultiTouchListener. Its width from the model is used for
     * both sides, so an emoticon of width 50 in a 1600 px tall preview is 100 by 100 px.
     */
    public void createEmoticon(final Emoticon item) {
        float scale = (float) previewLayout.getMeasuredHeight() / 800;
        float widthDp = item.getWidth() * scale;
        float heightDp = item.getWidth() * scale;
        Log.e("MainActivity", "emoticon width dp: " + widthDp);
        final RelativeLayout parentLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) widthDp, (int) heightDp);
        // The top-left corner, not the centre, is put at the middle of the preview.
        layoutParams.topMargin = previewLayout.getMeasuredHeight() / 2;
        layoutParams.leftMargin = previewLayout.getMeasuredWidth() / 2;
        parentLayout.setLayoutParams(layoutParams);
        parentLayout.setClickable(true);
        previewLayout.addView(parentLayout);

        ImageView emoticonImage = new ImageView(this);
        // The tag number is the count before this add, so after removals two emoticons can share
        // the same tag.
        emoticonImage.setTag("emoticon_" + emoticonCount);
        emoticonImage.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        );
        emoticonImage.setLayoutParams(params);
        parentLayout.addView(emoticonImage);

        final ImageView closeBtn = new ImageView(this);
        closeBtn.setImageResource(R.drawable.ic_close);
        // Tagged so the close button is left out of the screenshot.
        closeBtn.setTag(REMOVABLE_TAG);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                Utils.dpToPx(getResources(), 24), Utils.dpToPx(getResources(), 24));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtn.setLayoutParams(closeParams);
        parentLayout.addView(closeBtn);
        setImage(emoticonImage, item.getImage());
        emoticonCount++;
        choosenEmoticons.add(item); // add to list of emoticons drawn
        lastAngle[emoticonCount - 1] = 0.f; //angle of this emoticon
        currentAngle[emoticonCount - 1] = 0.f;
        parentLayout.setOnTouchListener(new MultiTouchListener(true));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewLayout.removeView(parentLayout);
                // remove drops the first entry equal to item, and the count goes down with it.
                choosenEmoticons.remove(item);
                emoticonCount--;
            }
        });
    }

    /**
     * Toggles the caption box: the first call adds it to the preview with the scene colours and
     * places it bottom-centre, the next removes it and restores the off icons.
     */
    private void showTextBox() {
        if (!isTextBoxVisible) {
            final View textBoxLayoutView = getLayoutInflater().inflate(R.layout.text_box_layout, null);
            textBoxLayout = textBoxLayoutView.findViewById(R.id.text_box_layout);
            textBox = textBoxLayoutView.findViewById(R.id.preview_text_box);
            previewLayout.addView(textBoxLayoutView);
            textBoxImage.setImageResource(R.drawable.text_box);
            textBoxBtn.setImageResource(R.drawable.close);
            textBoxLayout.setVisibility(View.VISIBLE);
            textBoxLayout.setBackgroundColor(Color.parseColor(colorFond));
            textBox.setTextColor(Color.parseColor(colorTypo));
            textBox.setHintTextColor(Color.parseColor(colorTypo));
            // Posted so the measured sizes exist after a layout pass. With a 1600 px tall preview,
            // a 200 px box and 20 dp equal to 40 px, y is 1360. The x difference is halved with
            // integer division, so 481 gives 240.
            textBoxLayout.post(new Runnable() {
                @Override
                public void run() {
                    float yy = previewLayout.getMeasuredHeight() - (textBoxLayout.getMeasuredHeight() + Utils.dpToPx(getResources(), 20));
                    float xx = (previewLayout.getMeasuredWidth() - textBoxLayout.getMeasuredWidth()) / 2;
                    textBoxLayout.setX(xx);
                    textBoxLayout.setY(yy);
                }
            });
            // The drag and tap handling is attached to the new text box each time it is added.
            setTextBoxListener();
        } else {
            previewLayout.removeView(previewLayout.findViewById(R.id.text_box_layout));
            textBoxBtn.setImageResource(R.drawable.plus);
            textBoxImage.setImageResource(R.drawable.text_box_disable);
        }
        // Flipped after either branch, so the next call does the opposite.
        isTextBoxVisible = !isTextBoxVisible;
    }

    /**
     * Walks the tree depth first, adding a group's matching descendants before the group itself;
     * root is never checked, and a view matches only when its tag equals tag.
     */
    private ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<View>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }
            final Object tagObj = child.getTag();
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }
        }
        return views;
    }

    /**
     * Hides every view tagged REMOVABLE_TAG under previewContainer.
     */
    public void removeControls() {
        ArrayList<View> views = getViewsByTag(previewContainer, REMOVABLE_TAG);
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Makes every view tagged REMOVABLE_TAG visible, including any that was hidden before
     * removeControls ran.
     */
    public void showControls() {
        ArrayList<View> views = getViewsByTag(previewContainer, REMOVABLE_TAG);
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap; createBitmap needs a width
     * and height above 0, so the view must already be laid out.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Click handler routed by view id; both the text button and image of each bubble type lead to
     * the same create call.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homme_tab_textview:
                selectCharacterTab(0);
                break;

            case R.id.femme_tab_textview:
                selectCharacterTab(1);
                break;

            case R.id.personne_icon:
                selectStep(1);
                break;

            case R.id.expression_icon:
                selectStep(2);
                break;

            case R.id.msg_icon:
                selectStep(3);
                break;

            case R.id.emoticons_icon:
                selectStep(4);
                break;

            case R.id.person1_btn:
                selectPerson(1);
                break;

            case R.id.person2_btn:
                selectPerson(2);
                break;

            case R.id.text_box_btn:
            case R.id.text_box_image:
                showTextBox();
                break;

            case R.id.bulle_add_btn:
            case R.id.bulle_add_image:
                createBulleImage(0);
                break;

            case R.id.bulle_vide_add_btn:
            case R.id.bulle_vide_add_image:
                createBulleImage(2);
                break;

            case R.id.bulle2_add_btn:
            case R.id.bulle2_add_image:
                createBulleImage(1);
                break;

            case R.id.ok_btn:
                //Capture the preview without controls and open the result screen
                removeControls();
                // Hiding, drawing and showing run in one call, so the hidden controls are never
                // seen on screen; draw skips views that are GONE without needing a new layout
                // pass.
                final Bitmap bitmap = screenShot(previewContainer);
                showControls();
                try {
                    // MODE_PRIVATE overwrites the same file on each capture, and only its name is
                    // passed to the result screen; on any exception the stack trace is printed and
                    // the result screen is not opened.
                    FileOutputStream out = MainActivity.this.openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    Intent intent = new Intent(MainActivity.this, ResultScreenActivity.class);
                    intent.putExtra("image", "bitmap.png");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Gives the caption box the same tap-to-edit and drag logic as the bubbles, moving
     * textBoxLayout by its margins, and limits the text width to the screen width minus 80 dp.
     */
    public void setTextBoxListener() {
        textBox.setOnTouchListener(new View.OnTouchListener() {

            Date date1;
            Date date2;

            public boolean onTouch(View view, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        date1 = Calendar.getInstance().getTime();
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) textBoxLayout.getLayoutParams();
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        break;

                    case MotionEvent.ACTION_UP:
                        date2 = Calendar.getInstance().getTime();
                        long diff = date2.getTime() - date1.getTime();
                        Log.e("MainActivity", "box Action up " + diff);
                        // A press under 200 ms focuses the text box and opens the keyboard; the
                        // keyboard listener turns focus off again when it closes.
                        if (diff < 200) {
                            textBox.setFocusable(true);
                            textBox.setFocusableInTouchMode(true);
                            textBox.requestFocus();
                            Utils.showKeyboard(MainActivity.this);
                            edittextFocus = textBox;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.e("MainActivity", "box Action move ");
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textBoxLayout
                                .getLayoutParams();
                        layoutParams.leftMargin = X - _xDelta;
                        layoutParams.topMargin = Y - _yDelta;
                        // Negative right and bottom margins give the caption box room past
                        // previewLayout's right and bottom edges, so dragging it there does not
                        // shrink it.
                        layoutParams.rightMargin = -250;
                        layoutParams.bottomMargin = -250;
                        textBoxLayout.setLayoutParams(layoutParams);
                        break;
                }
                previewLayout.invalidate();
                // Consuming the event keeps the text box's own touch handling from moving the
                // cursor or focusing it.
                return true;
            }
        });
        textBox.setMaxWidth(Utils.getScreenWidth(this) - Utils.dpToPx(getResources(), 80));
    }

    @Override
    public void onBackPressed() {
        // Only hands over to the default back handling.
        super.onBackPressed();
    }
}
