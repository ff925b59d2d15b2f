/*
 * Lets the user draw over an image loaded from the path argument and send the result to the host
 * activity as JPEG bytes. onViewCreated decodes the bitmap and wraps it in a paint view placed in
 * the layout container. It then builds the color palette and the brush-size dialog and wires the
 * rubber and palette buttons; the rubber stays disabled until the paint view reports drawing. Any
 * menu item other than home reads the paint view's drawing cache, compresses it and passes it with
 * the file name to SendAttachmentCallback. The host must implement that callback, and it is held
 * only between attach and detach.
 */
package as.leap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import as.leap.utils.BitmapUtils;
import as.leap.utils.ResourcesUtils;
import as.leap.utils.ViewSelectedObserver;
import as.leap.views.PaintImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 处理绘图保存交互的界面。
 * <p/>
 * 请使用
 * {@link #newInstance(String path)}
 * 方法创建新的实例。
 * </p>
 *
 */
public class LCDrawingFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the image path that onCreate reads back.
     */
    public static final String EXTRA_PATH = "path";

    private LCActivity activity;

    private FrameLayout drawingContainer;
    private PaintImageView paintImageView;
    private ImageButton penButton;
    private ImageButton colorSelectorButton;
    private ImageButton rubberButton;
    private LinearLayout palletScrollView;
    private LinearLayout palletContainer;
    private LinearLayout brushContainer;

    private ViewSelectedObserver colorObserver;
    private ViewSelectedObserver toolObserver;
    private LCActionProvider actionProvider;

    // 待编辑的图片路径
    private String path;
    /**
     * Decoded from path in onViewCreated and handed to the paint view as its image.
     */
    private Bitmap bitmap;

    /**
     * Taken from the host activity in onAttach and set to null in onDetach, so the send action
     * only works while the fragment is attached.
     */
    private SendAttachmentCallback sendCallback;

    /**
     * 新建实例。
     *
     * @param path 待编辑的图片路径
     */
    public static LCDrawingFragment newInstance(String path) {
        LCDrawingFragment fragment = new LCDrawingFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    public LCDrawingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 在 LCDrawingFragment 中处理 Menu
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            // path stays null if the fragment was created without arguments rather than through
            // newInstance.
            path = args.getString(EXTRA_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be an LCActivity or this cast throws ClassCastException. The stored
        // reference is used for the paint view, palette inflation and the brush dialog.
        activity = (LCActivity) getActivity();

        actionProvider = new LCActionProvider(activity);

        return inflater.inflate(ResourcesUtils.layout("lc_hc_fragment_drawing"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 读取待编辑的图片
        bitmap = BitmapUtils.decodeFile(activity, path);

        // Order matters here. bindViews fills the view fields the later steps use, and
        // setupPaintView must come before setupPalette because setupPalette sets the paint view's
        // color.
        bindViews(view);

        setupPaintView();

        setupPalette();

        setupPenButton();

        rubberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After cancel on the paint view, the rubber is disabled again once nothing is
                // drawn. The onDrawing callback re-enables it on the next stroke.
                getPaintImageView().cancel();
                if (!getPaintImageView().isDrawed()) {
                    // 未绘画，禁用橡皮擦按钮
                    getRubberButton().setEnabled(false);
                }
            }
        });

        colorSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation inAnim = AnimationUtils.loadAnimation(getHostActivity(), ResourcesUtils.anim("lc_hc_slide_in_bottom"));
                Animation outAnim = AnimationUtils.loadAnimation(getHostActivity(), ResourcesUtils.anim("lc_hc_slide_out_bottom"));
                // There are three cases. If the palette panel is hidden, it slides in with the
                // color strip and the brush panel is hidden. If the panel and strip are both
                // visible, the panel slides out and all three are hidden. If the panel is visible
                // without the strip, the strip slides in and the brush panel is hidden.
                if (getPalletScrollView().getVisibility() == View.VISIBLE) {
                    if (getPalletContainer().getVisibility() == View.VISIBLE) {
                        getPalletScrollView().startAnimation(outAnim);
                        getBrushContainer().setVisibility(View.GONE);
                        getPalletScrollView().setVisibility(View.GONE);
                        getPalletContainer().setVisibility(View.GONE);
                    } else {
                        getPalletContainer().startAnimation(inAnim);
                        getPalletContainer().setVisibility(View.VISIBLE);
                        getBrushContainer().clearAnimation();
                        getBrushContainer().setVisibility(View.GONE);
                    }
                } else {
                    getPalletScrollView().startAnimation(inAnim);
                    getBrushContainer().setVisibility(View.GONE);
                    getPalletScrollView().setVisibility(View.VISIBLE);
                    getPalletContainer().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindViews(View view) {
        drawingContainer = ResourcesUtils.find(view, "lc_drawing_container");
        penButton = ResourcesUtils.find(view, "lc_btnPen");
        rubberButton = ResourcesUtils.find(view, "lc_btnRubber");
        colorSelectorButton = ResourcesUtils.find(view, "lc_btnColorSelector");
        palletScrollView = ResourcesUtils.find(view, "lc_pallet_scrollView");
        palletContainer = ResourcesUtils.find(view, "lc_pallet_container");
        brushContainer = ResourcesUtils.find(view, "lc_brush_container");

        // All panels start hidden and the rubber starts disabled, so the first tap on the color
        // button takes the slide-in branch.
        palletScrollView.setVisibility(View.GONE);
        brushContainer.setVisibility(View.GONE);
        palletContainer.setVisibility(View.GONE);
        rubberButton.setEnabled(false);
    }

    private void setupPaintView() {
        paintImageView = new PaintImageView(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        paintImageView.setLayoutParams(params);
        paintImageView.setImageBitmap(bitmap);
        paintImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Enabled so onOptionsItemSelected can read the rendered image, including the strokes,
        // through getDrawingCache.
        paintImageView.setDrawingCacheEnabled(true);
        drawingContainer.addView(paintImageView);

        paintImageView.setOnDrawingCallback(new PaintImageView.DrawingCallback() {
            @Override
            public void onDrawing() {
                // Enables the rubber on the first stroke after it was disabled, either at start or
                // by a rubber tap that left nothing drawn.
                if (!getRubberButton().isEnabled()) {
                    getRubberButton().setEnabled(true);
                }
            }
        });
    }

    private void setupPalette() {
        colorObserver = new ViewSelectedObserver();
        String[] palette = activity.getResources().getStringArray(ResourcesUtils.array("lc_hc_palette"));
        // WHITE marks "no default chosen yet". For a palette of white then red, white is selected
        // first while the marker stays white, and then red becomes the default and is selected. If
        // the palette is empty or all white, the default stays white.
        int defaultColor = Color.WHITE;
        for (String colorStr : palette) {
            // Color.parseColor throws IllegalArgumentException for an entry it cannot parse.
            final int color = Color.parseColor(colorStr);
            final ImageView imageView = (ImageView) LayoutInflater.from(activity).inflate(ResourcesUtils.layout("lc_hc_drawing_pallet_item"), palletContainer, false);
            imageView.setImageDrawable(new ColorDrawable(color));
            palletContainer.addView(imageView);
            colorObserver.register(imageView);
            if (defaultColor == Color.WHITE) {
                defaultColor = color;
                colorObserver.notifySelected(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap sets the brush color, repaints the selector button's swatch with it,
                    // and marks this swatch as selected in colorObserver.
                    getPaintImageView().setColor(color);
                    getColorSelectorButton().setImageDrawable(new ColorDrawable(color));
                    getColorObserver().notifySelected(v);
                }
            });
        }
        // Applies the default picked in the loop, so the brush and the selector button match the
        // preselected swatch.
        paintImageView.setColor(defaultColor);
        colorSelectorButton.setImageDrawable(new ColorDrawable(defaultColor));
    }

    private void setupPenButton() {

        toolObserver = new ViewSelectedObserver();

        penButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Each tap inflates a fresh dialog view and registers its children with the same
                // toolObserver.
                View penView = inflater.inflate(ResourcesUtils.layout("lc_hc_dialog_drawing_brush"), null, false);
                // One view per brush size, in steps of the default size.
                ViewGroup sizeViews = (ViewGroup) penView;
                int defaultSize = ResourcesUtils.dimen("lc_hc_default_brush_size");
                for (int i = 0; i < sizeViews.getChildCount(); i++) {
                    View sizeView = sizeViews.getChildAt(i);
                    // The child at index i gets size (i + 1) times the default. With a default of
                    // 4 and three children, the sizes are 4, 8 and 12. The listener receives this
                    // fragment and that size.
                    sizeView.setOnClickListener(new BrushSizeClickListener(LCDrawingFragment.this, (i + 1) * defaultSize));
                    toolObserver.register(sizeView);
                }
                // Both OK and Cancel only dismiss the dialog; the size takes effect when a size
                // view is tapped.
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(ResourcesUtils.str("lc_hc_changeToolTitle"))
                        .setView(penView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // do nothing
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // do nothing

                            }
                        })
                        .create();

                dialog.show();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the menu with its send item.
        actionProvider.provideMenu(inflater, menu).provideSend();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the host activity. Every other item is treated as send, and the method
        // returns true in both cases.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
        } else {
            // Relies on the drawing cache enabled in setupPaintView.
            Bitmap newBitmap = paintImageView.getDrawingCache();
            ByteArrayOutputStream baos = new ByteArrayOutputStream(); // 保存为字节流
            // Quality 100 is the highest JPEG quality setting.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); //转换为jpeg格式，压缩时不压缩质量
            byte[] data = baos.toByteArray();

            // Only the name is sent, so "/a/b/photo.jpg" is sent as "photo.jpg".
            File file = new File(path);
            sendCallback.onAttachmentSend(file.getName(), data);
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host does not implement SendAttachmentCallback.
        sendCallback = (SendAttachmentCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sendCallback = null;
    }

    /**
     * These accessors are package-private so the anonymous listeners and BrushSizeClickListener
     * can reach the fragment's views and observers.
     */
    PaintImageView getPaintImageView() {
        return paintImageView;
    }

    ImageButton getRubberButton() {
        return rubberButton;
    }

    LCActivity getHostActivity() {
        return activity;
    }

    LinearLayout getPalletScrollView() {
        return palletScrollView;
    }

    LinearLayout getPalletContainer() {
        return palletContainer;
    }

    LinearLayout getBrushContainer() {
        return brushContainer;
    }

    ImageButton getColorSelectorButton() {
        return colorSelectorButton;
    }

    ViewSelectedObserver getColorObserver() {
        return colorObserver;
    }

    ViewSelectedObserver getToolObserver() {
        return toolObserver;
    }

    /**
     * Receives the file name and the JPEG bytes of the edited image.
     */
    public interface SendAttachmentCallback {

        void onAttachmentSend(String name, byte[] data);
    }

    public interface SelectBitmapCallback {

        void onBitmapSelected(Pair<Integer, String> bitmapPair);
    }
}
