/*
 * Shows a read-only page of device and app facts for a bug report and acts as the passive view for
 * an InspectPresenter. onCreate builds the presenter from the report and branding in the fragment
 * arguments plus device, network and memory providers, then attaches this fragment. onViewCreated
 * binds every widget before calling presenter.loadData(). The set... methods write supplied values
 * straight into those widgets, so they rely on onViewCreated having run. Scroll changes, back
 * clicks and hide/show events from the host activity are passed to the presenter, which answers
 * through calls such as setTitleElevated and resetTitleElevation.
 */
package com.syvinor.shake.presentation;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.BugMarkCloseListener;
import com.syvinor.shake.internal.InspectPresenter;
import com.syvinor.shake.internal.InspectView;
import com.syvinor.shake.internal.ShakeDeviceProvider;
import com.syvinor.shake.internal.ShakeMemoryProvider;
import com.syvinor.shake.internal.ShakeNetworkProvider;
import com.syvinor.shake.internal.data.LocalBranding;
import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.utils.CustomTypefaceSpan;
import com.syvinor.shake.internal.utils.KeyboardUtils;
import com.syvinor.shake.internal.view.ShakeScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InspectFragment extends Fragment implements InspectView, ScreenshotCallback {

    private View titleContainer;
    private TextView subtitle;
    private TextView osPlaceholder;
    private TextView appVersionPlaceholder;
    private TextView currentViewPlaceholder;
    private TextView memoryUsedByAppPlaceholder;
    private TextView localePlaceholder;
    private TextView availableMemoryPlaceholder;
    private TextView availableStoragePlaceholder;
    private TextView networkPlaceholder;
    private TextView resolutionPlaceholder;
    private TextView densityPlaceholder;
    private TextView metadataText;
    private TextView shakeVersionPlaceholder;
    private TextView metadataTitle;
    private TextView permissionsTitle;
    private TextView grantedPermissionsDescription;
    private ListView permissionList;
    private ShakeScrollView scrollView;
    private LinearLayout mainLayout;
    private View backButton;

    /**
     * Created and attached in onCreate, before any view exists, and detached only in onDestroy.
     */
    private InspectPresenter presenter;
    private BugMarkCloseListener listener;
    /**
     * Read from the arguments in onCreate and may be null; applyBranding returns early in that
     * case.
     */
    private LocalBranding localBranding;

    /**
     * Section titles that updateSubtitle checks, in priority order: metadata title first, then
     * permissions title. Stays null until onViewCreated fills it.
     */
    private List<TextView> textViews;

    /**
     * The framework re-creates fragments through this no-argument constructor, so all input
     * travels through the arguments bundle instead.
     */
    public InspectFragment() {

    }

    @Override
    public void setGrantedPermissionsDescription(String text) {
        grantedPermissionsDescription.setText(text);
    }

    @Override
    public void updateSubtitle() {
        // Goes through the titles in list order. The first title whose y minus its height is at or
        // above the scroll offset becomes the subtitle, and the loop stops. If no title qualifies,
        // each pass sets the default bug essentials text, so that text remains. Example: scrollY
        // 500 and the metadata title at y 400 with height 50 give 350 <= 500, so the subtitle
        // shows the metadata title.
        final int scrollViewY = scrollView.getScrollY();

        for (final TextView textView : textViews) {
            float currentLabelHeight = textView.getY() - textView.getHeight();
            if (currentLabelHeight - scrollViewY <= 0) {
                subtitle.setText(textView.getText());
                break;
            }

            subtitle.setText(R.string.shake_sdk_inspect_bug_essentials);
        }
    }

    @Override
    public void setNetwork(String value) {
        networkPlaceholder.setText(value);
    }

    @Override
    public void setAppVersion(String value) {
        appVersionPlaceholder.setText(value);
    }

    @Override
    public void setResolution(String value) {
        // Render the multiplication sign of the resolution with a dedicated font
        SpannableString bugEssentialsSpan = createBugEssentialsSpan(value);
        resolutionPlaceholder.setText(bugEssentialsSpan);
    }

    @Override
    public void setMemoryUsedByApp(String value) {
        memoryUsedByAppPlaceholder.setText(value);
    }

    @Override
    public void setLocale(String value) {
        localePlaceholder.setText(value);
    }

    @Override
    public void setAvailableMemory(String value) {
        availableMemoryPlaceholder.setText(value);
    }

    @Override
    public void setShakeVersion(String value) {
        shakeVersionPlaceholder.setText(value);
    }

    @Override
    public void setAvailableStorage(String value) {
        availableStoragePlaceholder.setText(value);
    }

    @Override
    public void onFragmentHidden() {
        presenter.onFragmentHidden();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the host activity does not implement the listener, the field stays null and the
        // presenter receives null.
        if (getActivity() instanceof BugMarkCloseListener) {
            listener = (BugMarkCloseListener) getActivity();
        }

        ShakeDeviceProvider v = new ShakeDeviceProvider(getActivity());
        ShakeNetworkProvider shakeNetworkProvider = new ShakeNetworkProvider(getActivity());
        ShakeMemoryProvider shakeMemoryProvider = new ShakeMemoryProvider(getActivity());

        // The arguments must be set before the fragment is added, as ShakeActivity.showInspect
        // does. Without them the next line throws a NullPointerException.
        Bundle bundle = getArguments();
        // These keys must match the ones showInspect puts into the bundle.
        ShakeReport report = (ShakeReport) bundle.getSerializable("KEY_SHAKE_REPORT");
        localBranding = (LocalBranding) bundle.getParcelable("KEY_LOCAL_BRANDING");

        presenter = new InspectPresenter(report, listener, v, shakeNetworkProvider, shakeMemoryProvider);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shake_sdk_inspect_bug_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        backButton = view.findViewById(R.id.back_button);
        scrollView = view.findViewById(R.id.scroll_view);
        titleContainer = view.findViewById(R.id.title_container);
        subtitle = view.findViewById(R.id.subtitle);
        osPlaceholder = view.findViewById(R.id.os_placeholder);
        appVersionPlaceholder = view.findViewById(R.id.app_version_placeholder);
        networkPlaceholder = view.findViewById(R.id.network_placeholder);
        currentViewPlaceholder = view.findViewById(R.id.current_view_placeholder);
        localePlaceholder = view.findViewById(R.id.locale_placeholder);
        availableMemoryPlaceholder = view.findViewById(R.id.available_memory_placeholder);
        memoryUsedByAppPlaceholder = view.findViewById(R.id.memory_used_by_app_placeholder);
        availableStoragePlaceholder = view.findViewById(R.id.available_storage_placeholder);
        resolutionPlaceholder = view.findViewById(R.id.resolution_placeholder);
        densityPlaceholder = view.findViewById(R.id.density_placeholder);
        metadataText = view.findViewById(R.id.metadata);
        shakeVersionPlaceholder = view.findViewById(R.id.shake_version_placeholder);
        permissionList = view.findViewById(R.id.permission_list);
        grantedPermissionsDescription = view.findViewById(R.id.granted_permissions_description);
        permissionsTitle = view.findViewById(R.id.permissions_title);
        metadataTitle = view.findViewById(R.id.metadata_title);
        mainLayout = view.findViewById(R.id.main_layout);

        // The order of this list sets which title wins in updateSubtitle when both have scrolled
        // past the top.
        textViews = new ArrayList<>();
        textViews.addAll(Arrays.asList(metadataTitle, permissionsTitle));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onBackClicked();
            }
        });

        // Posting runs the listener install later on the UI thread, after onViewCreated has
        // returned.
        titleContainer.post(new Runnable() {
            @Override
            public void run() {
                setScrollListener();
            }
        });

        // Runs only after every widget is bound, because the setters use the fields without null
        // checks.
        presenter.loadData();
        applyBranding(localBranding);
    }

    @Override
    public void setOs(String value) {
        osPlaceholder.setText(value);
    }

    @Override
    public void setCurrentView(String currentView) {
        currentViewPlaceholder.setText(currentView);
    }

    @Override
    public void setTitleElevated() {
        // View elevation exists only from API 21. On older devices the title simply stays flat.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            titleContainer.setElevation(getActivity().getResources().getDimensionPixelSize(R.dimen.shake_sdk_title_container_shadow));
        }
    }

    private void setScrollListener() {
        scrollView.setScrollListener(new ShakeScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(boolean isScrolledToTop) {
                presenter.onScrollChanged(isScrolledToTop);
            }
        });
    }

    @Override
    public void onFragmentShown() {
        presenter.onFragmentShown();
    }

    @Override
    public void setDensity(String value) {
        densityPlaceholder.setText(value);
    }

    @Override
    public void setMetadata(String value) {
        metadataText.setText(value);
    }

    @Override
    public void resetTitleElevation() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            titleContainer.setElevation(0);
        }
    }

    private SpannableString createBugEssentialsSpan(String value) {
        // Searches for U+2715 first and falls back to the multiplication sign U+00D7. The first
        // occurrence found is styled.
        int startIndex = value.indexOf('\u2715');
        if (startIndex == -1) {
            startIndex = value.indexOf('\u00d7');
        }

        // The font is loaded from the app assets again on every call.
        Typeface font = Typeface
                .createFromAsset(getActivity().getAssets(), "fonts/ZapfDingbatsITC.otf");
        CustomTypefaceSpan typePaceSpan = new CustomTypefaceSpan("", font);
        SpannableString spannableString = new SpannableString(value);
        // The span covers exactly one character and is exclusive at both ends, so text inserted at
        // its edges is not styled. Example: in "1080 × 1920" the sign is at index 5, giving the
        // span [5, 6).
        spannableString
                .setSpan(typePaceSpan, startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void applyBranding(LocalBranding branding) {
        // A null branding leaves the layout's default background. Color.parseColor throws
        // IllegalArgumentException for a colour string it cannot parse.
        if (branding == null) {
            return;
        }

        // Set main background color
        mainLayout.setBackgroundColor(Color.parseColor(branding.getBackgroundColor()));
    }

    @Override
    public void setPermissions(List<String> permissions) {
        // Each permission string becomes one row. With this single-resource constructor, the item
        // layout's root must be a TextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.shake_sdk_inspect_permission_item, permissions);

        permissionList.setAdapter(adapter);
    }

    @Override
    public void setKeyboardVisible(boolean show) {
        // The keyboard helpers receive the host activity, so this must run while the fragment is
        // attached.
        if (show) {
            KeyboardUtils.showKeyboard(getActivity());
        } else {
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }
}
