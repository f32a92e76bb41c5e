/*
 * Shows a captured screenshot for the user to annotate by drawing in a chosen colour or blurring
 * regions, then saves the flattened image and the annotation data. A BugMarkPresenter created in
 * onCreate drives loading and saving. onViewCreated binds the views and asks it for the
 * attachment, and results come back through the callback methods at the end of the class. Strokes
 * come from an InkView and blurs from a BlurImageView, both inside screenshotContainer. The next
 * button renders that container to a bitmap, crops it to the image, passes it and both annotation
 * lists to the presenter, and closes through the activity.
 */
package com.syvinor.shake.presentation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.BugMarkCloseListener;
import com.syvinor.shake.internal.BugMarkPresenter;
import com.syvinor.shake.internal.BugMarkViewCallback;
import com.syvinor.shake.internal.data.LocalBranding;
import com.syvinor.shake.internal.utils.KeyboardUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.view.BlurImageView;
import com.syvinor.shake.internal.view.CanvasElement;
import com.syvinor.shake.internal.view.ColorResolver;
import com.syvinor.shake.internal.view.InkView;
import com.syvinor.shake.internal.view.PaletteView;
import com.syvinor.shake.internal.view.ShakeTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BugMarkFragment extends BaseFragment implements BugMarkViewCallback, ScreenshotCallback {

    private ViewGroup mainLayout;
    private ImageView closeButton;
    private View screenshotContainer;
    private ShakeTextView nextButton;
    private InkView inkView;
    private BlurImageView screenshotImage;
    private ShakeTextView clearButton;
    private ShakeTextView drawButton;
    private ShakeTextView blurButton;
    private PaletteView paletteView;
    private ShakeTextView paletteButton;

    private View buttonsBar;

    private BugMarkCloseListener callback;
    private BugMarkPresenter presenter;

    private ProgressDialog progressDialog;
    private LocalBranding branding;

    /**
     * Last display rotation seen by the orientation listener. It starts at 0, so the first
     * reported rotation other than 0 triggers a refresh.
     */
    private int lastRotation;

    private OrientationEventListener orientationEventListener;

    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;

    /**
     * The mutually exclusive tools: updateToolSelection tints the active one in the ink colour and
     * greys the other. Clear and palette are not part of it.
     */
    private List<ShakeTextView> toolButtons;

    /**
     * Id read from the arguments and passed to presenter.loadAttachment. screenshotName is the id
     * reported back with the loaded screenshot and is used when saving.
     */
    private String attachmentId;
    private String screenshotName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity does not implement BugMarkCloseListener, callback stays null and the
        // close and next buttons skip closing.
        if (getActivity() instanceof BugMarkCloseListener) {
            this.callback = (BugMarkCloseListener) getActivity();
        }

        if (getActivity() instanceof BugMarkHost) {
            BugMarkHost host = (BugMarkHost) getActivity();
        }

        Bundle arguments = getArguments();
        // Arguments are optional. Without them branding stays null, so applyBranding returns
        // early, and loadAttachment receives a null id.
        if (arguments != null) {
            branding = arguments.getParcelable("KEY_LOCAL_BRANDING");
            attachmentId = arguments.getString("KEY_ATTACHMENT_ID", null);
        }

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.shake_sdk_progress_loading));

        orientationEventListener
                = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The listener can fire after the fragment has left its activity, so a missing
                // activity or window manager just ends the callback.
                if (getActivity() == null) return;

                WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                if (windowManager == null) return;
                int currentRotation = windowManager.getDefaultDisplay().getRotation();

                // Orientation callbacks arrive for every small sensor change. Comparing display
                // rotations limits refreshes to real rotation changes, for example from 0 to 1.
                if (lastRotation != currentRotation) {
                    lastRotation = currentRotation;
                    final Handler handler = new Handler();

                    // Refresh the ink view shortly after the rotation changed
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inkView.refresh();
                        }
                    }, 100);
                }
            }
        };
        // The listener is enabled here and disabled in onDestroy.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }

        BugMarkHost host = (BugMarkHost) getActivity();
        // The presenter gets the activity both as a context and as its BugMarkHost. attachView
        // registers this fragment to receive its callbacks.
        presenter = new BugMarkPresenter(getActivity(), host);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shake_sdk_bug_mark_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        orientationEventListener.disable();

        // detachView undoes the attachView made in onCreate.
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mainLayout = view.findViewById(R.id.main_layout);
        closeButton = view.findViewById(R.id.close_button);
        screenshotContainer = view.findViewById(R.id.screenshot_container);
        nextButton = view.findViewById(R.id.next_button);

        screenshotImage = view.findViewById(R.id.screenshotImage);
        inkView = view.findViewById(R.id.ink_view);

        clearButton = view.findViewById(R.id.clear);

        drawButton = view.findViewById(R.id.draw);
        blurButton = view.findViewById(R.id.blur);
        paletteButton = view.findViewById(R.id.palette);

        buttonsBar = view.findViewById(R.id.buttons_bar);

        // Palette colours come from a resource array. onColorPicked receives an index into that
        // array and passes it on to presenter.onColorSelected.
        int[] drawPalette = getActivity().getResources().getIntArray(R.array.shake_sdk_palette);
        paletteView = view.findViewById(R.id.paletteView);
        paletteView.setPaletteListener(new PaletteView.PaletteListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                // Hiding the palette brings the buttons bar back; showing the palette happens at
                // the end of the fade-out.
                if (!isVisible) {
                    showButtonsBar();
                }
            }

            @Override
            public void onColorPicked(int index, int color) {
                // The colour must be set before performClick, because the draw click tints the
                // active tool button with inkView's current colour. It also switches drawing back
                // on.
                inkView.setColor(color);
                drawButton.performClick();

                presenter.onColorSelected(index);
            }
        });
        paletteView.setPaletteColors(drawPalette);

        inkView.setMinStrokeWidth(1.5f);
        inkView.setMaxStrokeWidth(6.0f);
        // Touching the canvas closes an open palette. Returning false leaves the event to
        // InkView's own handling, so the touch still draws.
        inkView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (paletteView.getVisibility() == View.VISIBLE) {
                    paletteView.hide();
                }
                return false;
            }
        });

        toolButtons = Arrays.asList(drawButton, blurButton);
        setButtonColorState(clearButton, R.color.shake_sdk_cool_gray, R.color.shake_sdk_inactive_grey);

        // Draw is the initial tool.
        updateToolSelection(drawButton);

        setupClickListeners();
        // All views are bound and their listeners set by now, so any callback that onViewReady
        // triggers can use them.
        presenter.onViewReady();

        // Both animators target buttonsBar, so they are built only after it has been found.
        fadeInAnimator = createFadeInAnimator();
        fadeOutAnimator = createFadeOutAnimator();

        applyBranding(branding);

        inkView.refresh();

        // Loading runs last. Its result arrives through onScreenshotReady, which sets the name the
        // next button saves under.
        presenter.loadAttachment(attachmentId);
    }

    /**
     * Clears both kinds of annotation: ink strokes on inkView and blur regions on screenshotImage.
     */
    private void clearAll() {
        inkView.clearDrawings();
        screenshotImage.clearBlurs();
    }

    /**
     * Resolves two colour resource ids; the text takes the first colour and the compound drawables
     * take the second.
     */
    private void setButtonColorState(ShakeTextView button, int headerColorId, int iconColorId) {
        int headerColor = ColorResolver.resolve(getActivity(), headerColorId);
        int iconColor = ColorResolver.resolve(getActivity(), iconColorId);

        tintButton(button, headerColor, iconColor);
    }

    private Animator createFadeInAnimator() {
        Animator fadeInAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.shake_sdk_fade_in);
        // Both fades last 100 ms, which replaces the duration inflated from the resource.
        fadeInAnimator.setDuration(100);
        fadeInAnimator.setTarget(buttonsBar);

        return fadeInAnimator;
    }

    private Animator createFadeOutAnimator() {
        Animator fadeOutAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.shake_sdk_fade_out);
        fadeOutAnimator.setDuration(100);
        // The fade-out swaps the bar for the palette. The bar is visible while it fades, is set to
        // GONE at the end, and then the palette is shown and its button re-enabled.
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                buttonsBar.setVisibility(View.GONE);
                paletteView.show();

                paletteButton.setEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                buttonsBar.setVisibility(View.VISIBLE);
            }

        });

        fadeOutAnimator.setTarget(buttonsBar);

        return fadeOutAnimator;
    }

    private void startFadeIn() {
        // The isRunning guard ignores a second start while a fade is in progress instead of
        // restarting it.
        if (!fadeInAnimator.isRunning()) {
            fadeInAnimator.start();
        }
    }

    private void startFadeOut() {
        if (!fadeOutAnimator.isRunning()) {
            fadeOutAnimator.start();
        }
    }

    private void setupClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Create bitmap of drawings + screenshot image
                Bitmap originalBitmap = Bitmap.createBitmap(
                        screenshotContainer.getWidth(),
                        screenshotContainer.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(originalBitmap);
                screenshotContainer.draw(canvas);

                //Crop the area around the centered screenshot image
                float cropLeft = (screenshotContainer.getWidth() - screenshotImage.getWidth()) * 0.5f;
                float cropRight = screenshotContainer.getWidth() - cropLeft;
                float cropTop = (screenshotContainer.getHeight() - screenshotImage.getHeight()) * 0.5f;
                float cropBottom = screenshotContainer.getHeight() - cropTop;

                // Example: a 1080 x 1800 container around a 900 x 1600 image gives cropLeft 90 and
                // cropTop 100, so the 900 x 1600 region starting at (90, 100) is kept. The int
                // casts truncate any half pixel.
                Bitmap croppedBitmap = Bitmap.createBitmap(originalBitmap, (int) cropLeft, (int) cropTop, screenshotImage.getWidth(), screenshotImage.getHeight());

                // screenshotName is null until onScreenshotReady has run.
                presenter.saveScreenshot(croppedBitmap, screenshotName);
                // Strokes and blurs are also handed over as lists, alongside the flattened bitmap.
                presenter.saveDrawings(inkView.getDrawings(), screenshotImage.getBlurs());

                if (callback != null) {
                    callback.onClose();
                }
            }
        });

        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("'Draw' pressed");

                // Draw turns inking on in inkView and blur turns it off; neither changes the ink
                // colour.
                inkView.setDrawingEnabled(true);
                updateToolSelection(drawButton);
            }
        });

        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("'Blur' pressed");

                inkView.setDrawingEnabled(false);
                updateToolSelection(blurButton);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("'Clear' pressed");
                clearAll();
            }
        });

        paletteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("'Palette' pressed");

                // The button stays disabled until the fade-out ends, so repeat presses cannot
                // start it again.
                paletteButton.setEnabled(false);
                startFadeOut();
            }
        });
    }

    private void showButtonsBar() {
        // VISIBLE is needed before fading in because the fade-out left the bar GONE.
        buttonsBar.setVisibility(View.VISIBLE);
        startFadeIn();
    }

    @Override
    public void onKeyboardOpened() {
        // While the keyboard is open the window resizes around it. On close it returns to
        // ADJUST_NOTHING, so the layout stops resizing for it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyboardUtils.updateKeyboard(getActivity());
    }

    @Override
    public void onKeyboardClosed() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        KeyboardUtils.updateKeyboard(getActivity());

        // The 100 ms delay lets the layout settle after the resize before the ink view is redrawn.
        screenshotContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                inkView.refresh();
            }
        }, 100);
    }

    @Override
    public void onScreenshotReady(String attachmentId, Bitmap screenshot, ArrayList<CanvasElement> drawings) {
        this.screenshotName = attachmentId;

        // Drawings passed here go to screenshotImage, whereas restoreDrawings feeds inkView.
        screenshotImage.setImage(screenshot, drawings);
        screenshotImage.setIsLoadingImage(false);
    }

    @Override
    public void restoreDrawings(final ArrayList<CanvasElement> drawings) {
        if (drawings != null) {
            // A null list is ignored. post queues setDrawings on the UI thread, so it runs after
            // the work already queued there.
            screenshotImage.post(new Runnable() {
                @Override
                public void run() {
                    inkView.setDrawings(drawings);
                }
            });
        }
    }

    @Override
    public void selectPaletteColor(int index) {
        paletteView.setSelectedIndex(index);
    }

    @Override
    public void applyBranding(LocalBranding branding) {
        if (branding == null) return;

        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        mainLayout.setBackgroundColor(Color.parseColor(branding.getBackgroundColor()));
    }

    /**
     * The active button takes the current ink colour for both text and icon, and the other goes
     * grey. For example, after picking red, draw turns red and blur turns grey.
     */
    private void updateToolSelection(ShakeTextView activeButton) {
        for (ShakeTextView button : toolButtons) {
            if (button == activeButton) {
                int selectedColor = inkView.getColor();
                tintButton(button, selectedColor, selectedColor);
            } else {
                setButtonColorState(button, R.color.shake_sdk_cool_gray, R.color.shake_sdk_inactive_grey);
            }
        }
    }

    private void tintButton(ShakeTextView button, int textColor, int iconColor) {
        button.setTextColor(textColor);
        // getCompoundDrawables returns four slots (left, top, right, bottom), and empty ones are
        // skipped. SRC_IN recolours each icon's visible pixels to iconColor and keeps their alpha.
        for (Drawable drawable : button.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
