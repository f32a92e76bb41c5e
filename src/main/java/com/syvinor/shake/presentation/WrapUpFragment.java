/*
 * A feedback wrap-up screen. It reads its launch arguments, wires every control to a
 * WrapUpPresenter and builds that presenter with its collaborators. It then implements the view
 * callbacks through which the presenter drives the UI: attachments, dialogs, branding, draft
 * restore, keyboard and submit-button state. User input flows from listeners into presenter calls,
 * and the presenter calls back into this fragment. File-picker results return through
 * onActivityResult, and lifecycle events are forwarded to the presenter once it exists. All wiring
 * happens in onViewCreated, so most callbacks assume that method has already run.
 */
package com.syvinor.shake.presentation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.ActivityHistory;
import com.syvinor.shake.internal.Attachment;
import com.syvinor.shake.internal.BugMarkCloseListener;
import com.syvinor.shake.internal.ConnectivityMonitor;
import com.syvinor.shake.internal.ContextHolder;
import com.syvinor.shake.internal.FileAttachmentView;
import com.syvinor.shake.internal.FileSource;
import com.syvinor.shake.internal.InspectStarter;
import com.syvinor.shake.internal.ReportManager;
import com.syvinor.shake.internal.ReportSubmitter;
import com.syvinor.shake.internal.ScreenshotAttachmentView;
import com.syvinor.shake.internal.ScreenshotHandler;
import com.syvinor.shake.internal.ScreenshotSource;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.ShakeEventListener;
import com.syvinor.shake.internal.VideoAttachmentView;
import com.syvinor.shake.internal.VideoHandler;
import com.syvinor.shake.internal.VideoSource;
import com.syvinor.shake.internal.WrapUpHelper;
import com.syvinor.shake.internal.WrapUpPresenter;
import com.syvinor.shake.internal.WrapUpView;
import com.syvinor.shake.internal.data.FeedbackType;
import com.syvinor.shake.internal.data.LocalBranding;
import com.syvinor.shake.internal.utils.ActivityBinder;
import com.syvinor.shake.internal.utils.ClickDebouncer;
import com.syvinor.shake.internal.utils.ContentUriResolver;
import com.syvinor.shake.internal.utils.FileUriUtils;
import com.syvinor.shake.internal.utils.HeaderUtils;
import com.syvinor.shake.internal.utils.IntentUtils;
import com.syvinor.shake.internal.utils.KeyboardUtils;
import com.syvinor.shake.internal.utils.PreferenceUtils;
import com.syvinor.shake.internal.utils.TextWatcherAdapter;
import com.syvinor.shake.internal.view.ColorResolver;
import com.syvinor.shake.internal.view.ShakeEditText;
import com.syvinor.shake.internal.view.ShakeScrollView;
import com.syvinor.shake.internal.view.ShakeTextView;
import com.syvinor.shake.internal.view.dialog.DialogBuilder;
import com.syvinor.shake.internal.view.dialog.DialogListItem;
import com.syvinor.shake.internal.view.dialog.DialogOrientation;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the presenter's view and as the callback target for WrapUpHelper and screenshot events.
 * Most interface methods either touch a view field or delegate straight back to the presenter.
 */
public class WrapUpFragment extends BaseFragment implements WrapUpView, ScreenshotCallback, WrapUpHelper.Callback {

    private TextView feedbackTypeView;
    private ShakeTextView submitButton;
    private EditText descriptionInput;
    private ShakeEditText emailInput;
    private ShakeTextView moreOptionsButton;
    private RelativeLayout moreOptionsContainer;
    private View topDivider;
    private View descriptionContainer;
    private TextView brandedSlogan;
    private ImageView brandedLogo;
    private TextView inspectBugView;
    private View inspectBugDivider;
    private RelativeLayout offlineContainer;
    private LinearLayout attachmentsContainer;
    private ShakeTextView addAttachmentButton;
    private ImageView pendingReportsIcon;
    private ViewGroup mainLayout;
    /**
     * Built in onCreate with the loading message, so it exists before any view callback runs.
     */
    private ProgressDialog progressDialog;
    /**
     * The host activity cast to BugMarkCloseListener in onViewCreated; it is null until then. The
     * reporting-disabled dialog finishes this activity when dismissed.
     */
    private BugMarkCloseListener hostActivity;

    /**
     * Branding from the "KEY_LOCAL_BRANDING" argument; it stays null when the fragment has no
     * arguments and is handed to the presenter as is.
     */
    private LocalBranding localBranding;

    /**
     * Created in onViewCreated; onPause, onResume and onDestroy dereference it without a check,
     * relying on the view having been created first.
     */
    private WrapUpPresenter presenter;

    /**
     * Built with this fragment as its callback; showHelperPrompt delegates to it.
     */
    private WrapUpHelper wrapUpHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the activity context, which is attached by onCreate.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.shake_sdk_progress_loading));

        new ActivityBinder(getActivity()) {
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shake_sdk_wrap_up_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Detaches the connectivity listener first, because that listener calls
        // getActivity().getApplicationContext() and touches offlineContainer, which would fail
        // once the fragment is gone.
        ServiceLocator.getReportManager().setListener(null);
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView backButton = view.findViewById(R.id.back_button);
        ShakeScrollView scrollView = view.findViewById(R.id.scroll_view);
        View emailContainer = view.findViewById(R.id.container_email);
        ViewGroup addAttachmentContainer = view.findViewById(R.id.add_attachment_button);

        mainLayout = view.findViewById(R.id.main_layout);
        descriptionInput = view.findViewById(R.id.bug_description);
        submitButton = view.findViewById(R.id.submit_button);
        inspectBugView = view.findViewById(R.id.inspect_bug);
        inspectBugDivider = view.findViewById(R.id.inspect_bug_divider);
        feedbackTypeView = view.findViewById(R.id.feedback_type);
        emailInput = view.findViewById(R.id.your_email);
        moreOptionsButton = view.findViewById(R.id.more_options);
        moreOptionsContainer = view.findViewById(R.id.more_options_container);
        topDivider = view.findViewById(R.id.top_divider);
        descriptionContainer = view.findViewById(R.id.description_container);
        brandedSlogan = view.findViewById(R.id.branded_slogan);
        brandedLogo = view.findViewById(R.id.branded_logo);
        offlineContainer = view.findViewById(R.id.offline_container);
        ShakeTextView offlineMessage = view.findViewById(R.id.offline_message);
        attachmentsContainer = view.findViewById(R.id.attachments_container);
        addAttachmentButton = view.findViewById(R.id.btn_add_attachment);
        pendingReportsIcon = view.findViewById(R.id.pending_reports_notification);

        // Defaults used only when there are no arguments at all; if arguments exist but a path key
        // is missing, getString returns the given null instead. The presenter can therefore
        // receive either "" or null for an absent path.
        String screenshotFilePath = "";
        String videoFilePath = "";
        boolean isReportingDisabled = false;

        Bundle args = getArguments();
        if (args != null) {
            screenshotFilePath = args.getString("KEY_SCREENSHOT_FILE_PATH", null);
            videoFilePath = args.getString("KEY_VIDEO_FILE_PATH", null);
            // getBoolean yields false when the key is absent, so reporting stays enabled by
            // default.
            isReportingDisabled = args.getBoolean("KEY_REPORTING_DISABLED");
            localBranding = args.getParcelable("KEY_LOCAL_BRANDING");
        }

        ActivityHistory activityHistory = ServiceLocator.getActivityHistory();

        String offlineModeMessage = getResources().getString(R.string.shake_sdk_wrap_up_offline_mode_message);
        // The span is built from a second lookup of the same string, so indexes found in
        // offlineModeMessage apply to it unchanged.
        Spannable spannable = new SpannableString(getResources().getString(R.string.shake_sdk_wrap_up_offline_mode_message));
        int index = offlineModeMessage.indexOf("\u2022");
        if (index != -1) {
            // Colours exactly one character, the bullet found above, in opaque light grey. The
            // exclusive-exclusive flag keeps text inserted at either edge from picking up the
            // colour. If no bullet exists, the message keeps its layout text.
            spannable.setSpan(new ForegroundColorSpan(0xFFDDDDDD), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offlineMessage.setText(spannable);
        }

        // Sets only the initial banner state, showing it when the network type is 0 or there is no
        // connection; later changes come through the listener below.
        if (HeaderUtils.getNetworkType(getActivity()) == 0 || !HeaderUtils.isConnected(getActivity())) {
            offlineContainer.setVisibility(View.VISIBLE);
        }

        // On each connectivity change the banner is shown or hidden using the same test as the
        // initial check.
        ServiceLocator.getReportManager().setListener(new ReportManager.Listener() {
            @Override
            public void onConnectionChanged() {
                if (HeaderUtils.getNetworkType(getActivity().getApplicationContext()) == 0 || !HeaderUtils.isConnected(getActivity().getApplicationContext())) {
                    offlineContainer.setVisibility(View.VISIBLE);
                } else {
                    offlineContainer.setVisibility(View.GONE);
                }
            }
        });

        // Default tint from the link colour; applyBranding later replaces this drawable with one
        // tinted in the brand's highlighted colour.
        Drawable arrowDrawable = ColorResolver.getTintedDrawable(getActivity(), R.drawable.shake_sdk_ic_arrow_right, getResources().getColor(R.color.shake_sdk_text_color_link));

        inspectBugView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBackPressed();
            }
        });

        // ClickDebouncer with 1000L keeps quick repeated taps from calling onSubmit more than
        // once.
        submitButton.setOnClickListener(new ClickDebouncer(1000L) {
            @Override
            public void onDebouncedClick(View v) {
                presenter.onSubmit();
            }
        });

        addAttachmentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAddAttachment();
            }
        });

        inspectBugView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onInspectBug();
            }
        });

        moreOptionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onMoreOptions();
            }
        });

        scrollView.setScrollListener(new ShakeScrollView.OnScrollListener() {
            @Override
            public void onScroll(boolean shouldAutoScroll) {
                presenter.onScroll(shouldAutoScroll);
            }
        });

        boolean isFeedbackTypeEnabled = ContextHolder.getConfig().isEnableMultipleFeedbackTypes();

        Drawable feedbackTypeDropdown = ColorResolver.getTintedDrawable(getActivity(), R.drawable.shake_sdk_ic_dropdown_icon, getResources().getColor(R.color.shake_sdk_text_color_link));
        feedbackTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, feedbackTypeDropdown, null);
        feedbackTypeView.setVisibility(isFeedbackTypeEnabled ? View.VISIBLE : View.GONE);

        // The three-item list is built once and captured by the click listener, so every dialog
        // opened from the feedback-type label shows the same items.
        if (isFeedbackTypeEnabled) {
            final List<DialogListItem> items = new ArrayList<>();

            items.add(new DialogListItem(R.drawable.shake_sdk_ic_bug_icon, FeedbackType.BUG.toString(), FeedbackType.BUG));
            items.add(new DialogListItem(R.drawable.shake_sdk_ic_suggestion_icon, FeedbackType.SUGGESTION.toString(), FeedbackType.SUGGESTION));
            items.add(new DialogListItem(R.drawable.shake_sdk_ic_question_icon, FeedbackType.QUESTION.toString(), FeedbackType.QUESTION));

            feedbackTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogBuilder(getActivity())
                            .setListTitle(getResources().getString(R.string.shake_sdk_wrap_up_feedback_dialog_list_title))
                            .setItems(items)
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The cast holds because every item added above carries a
                                    // FeedbackType value. The label is updated before the
                                    // presenter so the UI reflects the choice at once.
                                    if (position != -1) {
                                        FeedbackType selectedType = (FeedbackType) ((DialogListItem) parent.getItemAtPosition(position)).getValue();

                                        feedbackTypeView.setText(selectedType.toString());

                                        presenter.setFeedbackType(selectedType);
                                    }
                                }
                            }).show();
                }
            });
        }

        boolean isEmailFieldEnabled = ContextHolder.getConfig().isEnableEmailField();

        emailContainer.setVisibility(isEmailFieldEnabled ? View.VISIBLE : View.GONE);

        // With the email field disabled, a null listener is set so the hidden container has no
        // click action.
        View.OnClickListener onEmailClickListener = isEmailFieldEnabled ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onEmailClicked();
            }
        } : null;

        emailContainer.setOnClickListener(onEmailClickListener);

        // The configured email is stored only when non-empty, so an empty or missing config value
        // leaves any previously saved reporter email intact.
        String emailField = ContextHolder.getConfig().getEmailField();
        if (emailField != null && !emailField.isEmpty()) {
            PreferenceUtils.set(getActivity(), "KEY_REPORTER_EMAIL", emailField);
        }

        // Every keystroke sends the full current text, not the changed range, so the presenter
        // always holds the latest value.
        emailInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.onEmailChanged(s.toString());
            }
        });

        descriptionInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.onDescriptionChanged(s.toString());
            }
        });

        // The dialog opens before hostActivity is assigned below, but its dismiss handler runs
        // only on a later user action, by which time the field is set.
        if (isReportingDisabled) {
            showReportingDisabledDialog();
        }

        // The host activity must implement both BugMarkCloseListener and BugMarkHost; otherwise
        // these casts throw ClassCastException.
        hostActivity = (BugMarkCloseListener) getActivity();
        BugMarkHost bugMarkHost = (BugMarkHost) getActivity();

        ScreenshotSource screenshotSource = new ScreenshotSource(getActivity());
        VideoSource videoSource = new VideoSource();
        FileSource fileSource = new FileSource();

        // Each view creation makes a fresh cached thread pool, which is handed only to this
        // ReportSubmitter.
        ExecutorService executor = Executors.newCachedThreadPool();

        final ReportSubmitter reportSubmitter = new ReportSubmitter(
                executor,
                ServiceLocator.getReportStorage(),
                ServiceLocator.getEventListener(),
                ServiceLocator.getApiClient());

        boolean isInspectScreenEnabled = ContextHolder.getConfig().isEnableInspectScreen();

        inspectBugView.setVisibility(isInspectScreenEnabled ? View.VISIBLE : View.GONE);
        inspectBugDivider.setVisibility(isInspectScreenEnabled ? View.VISIBLE : View.GONE);

        // Uses the application context so the monitor does not hold the activity itself.
        ConnectivityMonitor connectionMonitor = new ConnectivityMonitor(getActivity().getApplicationContext());

        ShakeEventListener eventListener = ServiceLocator.getEventListener();

        // The presenter gets the raw argument values, including possibly null or empty paths and
        // null branding.
        presenter = new WrapUpPresenter(
                getActivity(),
                bugMarkHost,
                screenshotSource,
                videoSource,
                fileSource,
                hostActivity,
                reportSubmitter,
                connectionMonitor,
                eventListener,
                localBranding,
                isFeedbackTypeEnabled,
                screenshotFilePath,
                videoFilePath,
                activityHistory);

        // Order matters here. The view is attached first, the handlers are built after the
        // presenter because each takes it as an argument, and start runs last once both are in
        // place.
        presenter.attach(this);

        ScreenshotHandler screenshotHandler = new ScreenshotHandler(getActivity(), presenter);
        VideoHandler videoHandler = new VideoHandler(getActivity(), presenter, eventListener);

        wrapUpHelper = new WrapUpHelper(getActivity(), this);

        presenter.setHandlers(screenshotHandler, videoHandler);
        presenter.start();

        // show a one-time tip on drawing
        boolean isPromptShown = PreferenceUtils.getBoolean(getActivity(), "is_drawing_prompt_shown");
        // The flag is saved before the dialog shows, so the tip is not repeated even if the dialog
        // is dismissed without pressing its button. Pressing the button moves focus to the
        // description.
        if (!isPromptShown) {
            PreferenceUtils.set(this.getActivity(), "is_drawing_prompt_shown", true);

            new DialogBuilder(getActivity())
                    .setIcon(R.drawable.shake_sdk_ic_drawing_prompt_icon)
                    .setTitle(getActivity().getResources().getString(R.string.shake_sdk_drawing_prompt_title))
                    .setMessage(getActivity().getResources().getString(R.string.shake_sdk_drawing_prompt_message))
                    .setOrientation(DialogOrientation.VERTICAL)
                    .setPositiveButton(getActivity().getResources().getString(R.string.shake_sdk_drawing_prompt_button_label), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            focusDescription();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshState() {
        presenter.refreshState();
    }

    @Override
    public void focusDescription() {
        descriptionInput.requestFocus();
        KeyboardUtils.showKeyboard(getActivity());
    }

    @Override
    public void onCancelSubmit() {
        presenter.onSubmitCancelled();
    }

    @Override
    public void clearEmailError() {
        emailInput.setError(null);
    }

    @Override
    public void setDividerVisible(boolean visible) {
        // Uses INVISIBLE rather than GONE so the divider keeps its space and content below it does
        // not shift.
        topDivider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void clearAttachments() {
        attachmentsContainer.removeAllViews();
    }

    @Override
    public void showInvalidEmailDialog(String reportEmail) {
        // Informational only; the OK button has a null listener, so it just closes the dialog.
        new DialogBuilder(getActivity())
                .setIcon(R.drawable.shake_sdk_ic_email_error_icon)
                .setTitle(getActivity().getString(R.string.shake_sdk_wrap_up_invalid_email_dialog_title))
                .setMessage(getActivity().getString(R.string.shake_sdk_wrap_up_invalid_email_dialog_message))
                .setPositiveButton(R.string.shake_sdk_ok, null)
                .setOrientation(DialogOrientation.VERTICAL).show();
    }

    /**
     * Any dismissal finishes the host activity, whether by the dismiss button or otherwise, which
     * closes the whole reporting screen.
     */
    private void showReportingDisabledDialog() {

        new DialogBuilder(getActivity())
                .setIcon(R.drawable.shake_sdk_ic_reporting_disabled_icon)
                .setTitle(getActivity().getString(R.string.shake_sdk_reporting_disabled_title))
                .setMessage(getActivity().getString(R.string.shake_sdk_reporting_disabled_message))
                .setNegativeButton(R.string.shake_sdk_reporting_disabled_dismiss, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (hostActivity != null) {
                            ((Activity) hostActivity).finish();
                        }
                    }
                })
                .setOrientation(DialogOrientation.VERTICAL)
                .show();
    }

    @Override
    public void showHelperPrompt() {
        wrapUpHelper.showPrompt();
    }

    @Override
    public void applyBranding(LocalBranding localBranding) {
        // A null branding leaves the default colours and visibilities from onViewCreated
        // untouched.
        if (localBranding == null) {
            return;
        }

        // Every colour string must be parseable by Color.parseColor, for example "#RRGGBB";
        // otherwise it throws IllegalArgumentException.
        mainLayout.setBackgroundColor(Color.parseColor(localBranding.getBackgroundColor()));
        brandedSlogan.setVisibility(localBranding.getSlogan() != null ? View.VISIBLE : View.GONE);
        brandedSlogan.setText(localBranding.getSlogan());
        brandedLogo.setImageBitmap(localBranding.getLogo());
        brandedLogo.setVisibility(localBranding.getLogo() == null ? View.GONE : View.VISIBLE);

        Drawable feedbackTypeDropdown = ColorResolver.getTintedDrawable(getActivity(), R.drawable.shake_sdk_ic_dropdown_icon, Color.parseColor(localBranding.getHighlightedTextColor()));
        feedbackTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, feedbackTypeDropdown, null);

        Drawable arrowDrawable = ColorResolver.getTintedDrawable(getActivity(), R.drawable.shake_sdk_ic_arrow_right, Color.parseColor(localBranding.getHighlightedTextColor()));
        inspectBugView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);

        addAttachmentButton.setTextColor(Color.parseColor(localBranding.getHighlightedTextColor()));
        moreOptionsButton.setTextColor(Color.parseColor(localBranding.getHighlightedTextColor()));
    }

    @Override
    public void setDescriptionElevated(boolean isElevated) {
        // View.setElevation exists only from Lollipop, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isElevated) {
                int descriptionContainerElevation = getActivity().getResources().getDimensionPixelSize(R.dimen.shake_sdk_bug_description_elevation);
                descriptionContainer.setElevation(descriptionContainerElevation);
            } else {
                descriptionContainer.setElevation(0);
            }
        }
    }

    @Override
    public void addScreenshotAttachment(Attachment attachment) {
        // The presenter receives the view's current index in the container, so its attachment list
        // must follow the container's child order. Long click returns true to consume the event,
        // so no click follows it.
        ScreenshotAttachmentView.addView(getActivity(), attachment, attachmentsContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAttachmentClicked(attachmentsContainer.indexOfChild(v));
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onAttachmentLongClicked(attachmentsContainer.indexOfChild(view));
                return true;
            }
        });
    }

    @Override
    public void openLink(String url) {
        IntentUtils.openUrl(getActivity(), url);
    }

    @Override
    public void updateAttachmentsVisibility() {
        // Animates only on a change of state. For example, adding the first attachment to a hidden
        // container gives hasChildren true and isVisible false, so it fades in. Both INVISIBLE and
        // GONE count as not visible.
        boolean hasChildren = attachmentsContainer.getChildCount() > 0;
        boolean isVisible = attachmentsContainer.getVisibility() == View.VISIBLE;

        if (!isVisible && hasChildren) {
            ViewAnimator.fadeIn(attachmentsContainer);
        } else if (isVisible && !hasChildren) {
            ViewAnimator.fadeOut(attachmentsContainer);
        }
    }

    @Override
    public void setPendingReportsVisible(boolean isVisible) {
        pendingReportsIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void restoreDraft(WrapUpDraft draft) {
        descriptionInput.setText(draft.getDescription());
        // Puts the cursor after the restored text so typing continues at the end.
        descriptionInput.setSelection(descriptionInput.getText().length());

        emailInput.setText(draft.getEmail());

        FeedbackType feedbackType = draft.getFeedbackType();
        // A draft with no feedback type keeps whatever label is currently shown.
        if (feedbackType != null) {
            feedbackTypeView.setText(feedbackType.toString());
        }
    }

    @Override
    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            KeyboardUtils.showKeyboard(getActivity());
        } else {
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void showMessage(String title, String body) {
        IntentUtils.showMessage(getActivity(), title, body);
    }

    @Override
    public void openFilePicker(String mimeType) {
        Intent intent = IntentUtils.createFilePickerIntent(mimeType);

        // Request code 1 is the one onActivityResult handles for picked files.
        startActivityForResult(intent, 1);
    }

    @Override
    public void playVideo(String videoFilePath, String metaTitle, String metaDescription) {
        File videoFile = new File(videoFilePath);

        Uri videoUri;
        try {
            // When FileUriUtils rejects the file with IllegalArgumentException, a URI is resolved
            // through ContentUriResolver instead, using the title, description and plain file URI.
            videoUri = FileUriUtils.getUri(getActivity(), videoFile);
        } catch (IllegalArgumentException e) {
            videoUri = ContentUriResolver.resolve(getActivity(), metaTitle, metaDescription, Uri.fromFile(videoFile));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(videoUri, "video/*");
        // Lets the external player read the URI, which it could not otherwise open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The result for request code 3 is not processed, since onActivityResult reacts only to
        // code 1.
        startActivityForResult(intent, 3);
    }

    @Override
    public void focusEmailField() {
        emailInput.requestFocus();
    }

    @Override
    public void addVideoAttachment(Attachment attachment) {
        VideoAttachmentView.addView(getActivity(), attachment, attachmentsContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAttachmentClicked(attachmentsContainer.indexOfChild(v));
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onAttachmentLongClicked(attachmentsContainer.indexOfChild(view));
                return true;
            }
        });
    }

    @Override
    public void addFileAttachment(Attachment attachment) {
        FileAttachmentView.addView(getActivity(), attachment, attachmentsContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAttachmentClicked(attachmentsContainer.indexOfChild(v));
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onAttachmentLongClicked(attachmentsContainer.indexOfChild(view));
                return true;
            }
        });
    }

    @Override
    public void showFileTooBigDialog(int fileSize) {
        // Fills the placeholder with 5 and fileSize / 1024 using integer division, so 2047 yields
        // 1 and 1023 yields 0.
        String fileSizeMessage = getActivity().getString(R.string.shake_sdk_attachment_dialog_file_size_placeholder,
                5,
                fileSize / 1024);

        new DialogBuilder(getActivity()).setIcon(R.drawable.shake_sdk_ic_not_attacheed_icon)
                .setTitle(getActivity().getString(R.string.shake_sdk_file_too_big))
                .setMessage(fileSizeMessage)
                .setPositiveButton(R.string.shake_sdk_ok, null)
                .setOrientation(DialogOrientation.VERTICAL).show();
    }

    @Override
    public void setDescriptionHint(String hint) {
        // Requests a new layout so the field is measured again for the new hint.
        descriptionInput.setHint(hint);
        descriptionInput.requestLayout();
    }

    @Override
    public void dimSubmitButton() {
        // Only changes alpha; the button stays enabled, so taps still reach the debounced submit
        // handler.
        submitButton.setAlpha(0.2f);
    }

    @Override
    public void restoreSubmitButton() {
        submitButton.setAlpha(1.0f);
    }

    @Override
    public void onPresenterRefresh() {
        presenter.refresh();
    }

    @Override
    public void startInspectBug() {
        InspectStarter inspectStarter = new InspectStarter();
        // The activity is held only weakly, so the inspect session does not keep it alive.
        inspectStarter.setActivity(new WeakReference<Activity>(getActivity()));
        inspectStarter.getSession().start();
    }

    @Override
    public void onAttachmentsChanged() {
        presenter.updateAttachments();
    }

    @Override
    public void showAttachmentLimitDialog() {
        // The limit placeholder is filled with the fixed value 10.
        String attachmentLimitMessage = getActivity().getString(R.string.shake_sdk_attachment_dialog_limit_placeholder, 10);

        new DialogBuilder(getActivity()).setIcon(R.drawable.shake_sdk_ic_not_attacheed_icon)
                .setTitle(getActivity().getString(R.string.shake_sdk_limit_reached))
                .setMessage(attachmentLimitMessage)
                .setPositiveButton(R.string.shake_sdk_ok, null)
                .setOrientation(DialogOrientation.VERTICAL).show();
    }

    @Override
    public void onAttachmentCancelled() {
        presenter.cancelAttachment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 there are three outcomes. OK with data passes the picked URI string
        // to attachFile, which may be null if the intent has no URI. Cancel calls onFileCancelled.
        // OK without data, or any other result code, falls through to onFileError.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    String fileUri = uri != null ? uri.toString() : null;
                    presenter.attachFile(fileUri);
                    return;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                presenter.onFileCancelled();
                return;
            }
            presenter.onFileError();
        }
    }

    @Override
    public void dispatchPendingAction() {
        // May be called before onViewCreated has built the presenter, so the null check makes the
        // call a no-op in that case.
        if (presenter != null) {
            presenter.dispatchPending();
        }
    }
}
