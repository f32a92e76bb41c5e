/*
 * Binds the item_issue_detail_type_info layout: a ConstraintLayout root holding 38 required views,
 * namely two CircleImageViews, a Barrier, a LinearLayout, five Groups, a RecyclerView, one
 * RedmineHtmlTextView and 27 TextViews. Both inflate overloads inflate the layout detached,
 * optionally add it to a parent, and pass the root to bind. bind looks up every view by id in a
 * fixed order. It either returns a binding with all fields set or throws a NullPointerException
 * naming the first id it could not find. The binding only holds references; it sets no text,
 * visibility, adapter or listener.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.welvetia.redmine.other.CircleImageView;
import com.welvetia.redmine.view.custom.RedmineHtmlTextView;

/**
 * The constructor is private, so instances come only from bind, and every public field is non-null
 * once a binding is returned. The fields are final and tied to one inflated view tree.
 */
public final class ItemIssueDetailTypeInfoBinding implements ViewBinding {
  /**
   * Exposed through getRoot with the ConstraintLayout type that bind cast it to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's CircleImageView, so the view with id assign_image must be of that class or
   * a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView assignImage;

  @NonNull
  public final CircleImageView authorImage;

  /**
   * A ConstraintLayout Barrier is a helper that positions itself against the views it references
   * and draws nothing, yet here it is a required lookup like any other child.
   */
  @NonNull
  public final Barrier barrier6;

  @NonNull
  public final LinearLayout coworkersLayout;

  /**
   * Groups are ConstraintLayout helpers: setting a Group's visibility applies it to the views the
   * Group references. The five Group fields therefore let callers show or hide sets of views at
   * once, and the layout decides which views each set holds.
   */
  @NonNull
  public final Group groupAssign;

  @NonNull
  public final Group groupAuthor;

  @NonNull
  public final Group groupDescription;

  @NonNull
  public final Group groupSprint;

  @NonNull
  public final Group groupVersion;

  /**
   * bind only finds this list; no adapter or layout manager is attached here.
   */
  @NonNull
  public final RecyclerView recyclerViewTags;

  @NonNull
  public final TextView tvAssign;

  @NonNull
  public final TextView tvAssignHint;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvAuthorHint;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvCategoryHint;

  @NonNull
  public final TextView tvCoworkers;

  @NonNull
  public final TextView tvDateEnd;

  @NonNull
  public final TextView tvDateEndHint;

  @NonNull
  public final TextView tvDateStart;

  @NonNull
  public final TextView tvDateStartHint;

  @NonNull
  public final TextView tvDateUpdate;

  @NonNull
  public final TextView tvDateUpdateHint;

  /**
   * The only text field typed as RedmineHtmlTextView while the rest are TextView, so the view
   * under tv_description must be that class.
   */
  @NonNull
  public final RedmineHtmlTextView tvDescription;

  @NonNull
  public final TextView tvDescriptionHint;

  @NonNull
  public final TextView tvDoneRatio;

  @NonNull
  public final TextView tvDoneRatioHint;

  /**
   * Field and id spellings differ here, tv_estimate_hours_hint against tv_estimated_hours below,
   * so search for each by its own spelling.
   */
  @NonNull
  public final TextView tvEstimateHoursHint;

  @NonNull
  public final TextView tvEstimatedHours;

  @NonNull
  public final TextView tvSprint;

  @NonNull
  public final TextView tvSprintHint;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStatusHint;

  @NonNull
  public final TextView tvTaskInfoSection;

  @NonNull
  public final TextView tvTotalSpentHours;

  @NonNull
  public final TextView tvTotalSpentHoursHint;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVersionHint;

  /**
   * Parameters follow the same order as the lookups in bind, which is alphabetical by id. Most are
   * TextViews, so a swapped pair would still compile but bind the wrong views. A new view must be
   * added at the same position in the parameters, the assignments and the call in bind.
   */
  private ItemIssueDetailTypeInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView assignImage, @NonNull CircleImageView authorImage,
      @NonNull Barrier barrier6, @NonNull LinearLayout coworkersLayout,
      @NonNull Group groupAssign, @NonNull Group groupAuthor, @NonNull Group groupDescription,
      @NonNull Group groupSprint, @NonNull Group groupVersion,
      @NonNull RecyclerView recyclerViewTags, @NonNull TextView tvAssign,
      @NonNull TextView tvAssignHint, @NonNull TextView tvAuthor, @NonNull TextView tvAuthorHint,
      @NonNull TextView tvCategory, @NonNull TextView tvCategoryHint, @NonNull TextView tvCoworkers,
      @NonNull TextView tvDateEnd, @NonNull TextView tvDateEndHint, @NonNull TextView tvDateStart,
      @NonNull TextView tvDateStartHint, @NonNull TextView tvDateUpdate,
      @NonNull TextView tvDateUpdateHint, @NonNull RedmineHtmlTextView tvDescription,
      @NonNull TextView tvDescriptionHint, @NonNull TextView tvDoneRatio,
      @NonNull TextView tvDoneRatioHint, @NonNull TextView tvEstimateHoursHint,
      @NonNull TextView tvEstimatedHours, @NonNull TextView tvSprint,
      @NonNull TextView tvSprintHint, @NonNull TextView tvStatus, @NonNull TextView tvStatusHint,
      @NonNull TextView tvTaskInfoSection, @NonNull TextView tvTotalSpentHours,
      @NonNull TextView tvTotalSpentHoursHint, @NonNull TextView tvVersion,
      @NonNull TextView tvVersionHint) {
    // Plain stores; no view is touched or configured here.
    this.rootView = rootView;
    this.assignImage = assignImage;
    this.authorImage = authorImage;
    this.barrier6 = barrier6;
    this.coworkersLayout = coworkersLayout;
    this.groupAssign = groupAssign;
    this.groupAuthor = groupAuthor;
    this.groupDescription = groupDescription;
    this.groupSprint = groupSprint;
    this.groupVersion = groupVersion;
    this.recyclerViewTags = recyclerViewTags;
    this.tvAssign = tvAssign;
    this.tvAssignHint = tvAssignHint;
    this.tvAuthor = tvAuthor;
    this.tvAuthorHint = tvAuthorHint;
    this.tvCategory = tvCategory;
    this.tvCategoryHint = tvCategoryHint;
    this.tvCoworkers = tvCoworkers;
    this.tvDateEnd = tvDateEnd;
    this.tvDateEndHint = tvDateEndHint;
    this.tvDateStart = tvDateStart;
    this.tvDateStartHint = tvDateStartHint;
    this.tvDateUpdate = tvDateUpdate;
    this.tvDateUpdateHint = tvDateUpdateHint;
    this.tvDescription = tvDescription;
    this.tvDescriptionHint = tvDescriptionHint;
    this.tvDoneRatio = tvDoneRatio;
    this.tvDoneRatioHint = tvDoneRatioHint;
    this.tvEstimateHoursHint = tvEstimateHoursHint;
    this.tvEstimatedHours = tvEstimatedHours;
    this.tvSprint = tvSprint;
    this.tvSprintHint = tvSprintHint;
    this.tvStatus = tvStatus;
    this.tvStatusHint = tvStatusHint;
    this.tvTaskInfoSection = tvTaskInfoSection;
    this.tvTotalSpentHours = tvTotalSpentHours;
    this.tvTotalSpentHoursHint = tvTotalSpentHoursHint;
    this.tvVersion = tvVersion;
    this.tvVersionHint = tvVersionHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueDetailTypeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params, and the caller must attach it later
    // if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueDetailTypeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the binding's root is the layout's own root. When attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_issue_detail_type_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a tree built from this layout: each id is searched among the descendants of rootView,
   * not rootView itself, and every one must be present.
   */
  @NonNull
  public static ItemIssueDetailTypeInfoBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // id is overwritten before each lookup, so on failure the message names the first missing
      // view in this order even when several are absent.
      id = R.id.assign_image;
      // The result type is inferred from the assignment, so a view with this id that is not a
      // CircleImageView throws ClassCastException instead of breaking out.
      CircleImageView assignImage = ViewBindings.findChildViewById(rootView, id);
      if (assignImage == null) {
        break missingId;
      }

      id = R.id.author_image;
      CircleImageView authorImage = ViewBindings.findChildViewById(rootView, id);
      if (authorImage == null) {
        break missingId;
      }

      id = R.id.barrier6;
      // The Barrier and the Groups are looked up like ordinary children, so they must exist as
      // views in the tree, not only as ids referenced from constraints.
      Barrier barrier6 = ViewBindings.findChildViewById(rootView, id);
      if (barrier6 == null) {
        break missingId;
      }

      id = R.id.coworkers_layout;
      LinearLayout coworkersLayout = ViewBindings.findChildViewById(rootView, id);
      if (coworkersLayout == null) {
        break missingId;
      }

      id = R.id.group_assign;
      Group groupAssign = ViewBindings.findChildViewById(rootView, id);
      if (groupAssign == null) {
        break missingId;
      }

      id = R.id.group_author;
      Group groupAuthor = ViewBindings.findChildViewById(rootView, id);
      if (groupAuthor == null) {
        break missingId;
      }

      id = R.id.group_description;
      Group groupDescription = ViewBindings.findChildViewById(rootView, id);
      if (groupDescription == null) {
        break missingId;
      }

      id = R.id.group_sprint;
      Group groupSprint = ViewBindings.findChildViewById(rootView, id);
      if (groupSprint == null) {
        break missingId;
      }

      id = R.id.group_version;
      Group groupVersion = ViewBindings.findChildViewById(rootView, id);
      if (groupVersion == null) {
        break missingId;
      }

      id = R.id.recycler_view_tags;
      RecyclerView recyclerViewTags = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTags == null) {
        break missingId;
      }

      id = R.id.tv_assign;
      TextView tvAssign = ViewBindings.findChildViewById(rootView, id);
      if (tvAssign == null) {
        break missingId;
      }

      id = R.id.tv_assign_hint;
      TextView tvAssignHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignHint == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_author_hint;
      TextView tvAuthorHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorHint == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_category_hint;
      TextView tvCategoryHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryHint == null) {
        break missingId;
      }

      id = R.id.tv_coworkers;
      TextView tvCoworkers = ViewBindings.findChildViewById(rootView, id);
      if (tvCoworkers == null) {
        break missingId;
      }

      id = R.id.tv_date_end;
      TextView tvDateEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvDateEnd == null) {
        break missingId;
      }

      id = R.id.tv_date_end_hint;
      TextView tvDateEndHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDateEndHint == null) {
        break missingId;
      }

      id = R.id.tv_date_start;
      TextView tvDateStart = ViewBindings.findChildViewById(rootView, id);
      if (tvDateStart == null) {
        break missingId;
      }

      id = R.id.tv_date_start_hint;
      TextView tvDateStartHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDateStartHint == null) {
        break missingId;
      }

      id = R.id.tv_date_update;
      TextView tvDateUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvDateUpdate == null) {
        break missingId;
      }

      id = R.id.tv_date_update_hint;
      TextView tvDateUpdateHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDateUpdateHint == null) {
        break missingId;
      }

      id = R.id.tv_description;
      // Inferred as RedmineHtmlTextView, so a plain TextView with this id throws
      // ClassCastException rather than being reported as missing.
      RedmineHtmlTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_description_hint;
      TextView tvDescriptionHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionHint == null) {
        break missingId;
      }

      id = R.id.tv_done_ratio;
      TextView tvDoneRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvDoneRatio == null) {
        break missingId;
      }

      id = R.id.tv_done_ratio_hint;
      TextView tvDoneRatioHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDoneRatioHint == null) {
        break missingId;
      }

      id = R.id.tv_estimate_hours_hint;
      TextView tvEstimateHoursHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimateHoursHint == null) {
        break missingId;
      }

      id = R.id.tv_estimated_hours;
      TextView tvEstimatedHours = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimatedHours == null) {
        break missingId;
      }

      id = R.id.tv_sprint;
      TextView tvSprint = ViewBindings.findChildViewById(rootView, id);
      if (tvSprint == null) {
        break missingId;
      }

      id = R.id.tv_sprint_hint;
      TextView tvSprintHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSprintHint == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_status_hint;
      TextView tvStatusHint = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusHint == null) {
        break missingId;
      }

      id = R.id.tv_task_info_section;
      TextView tvTaskInfoSection = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskInfoSection == null) {
        break missingId;
      }

      id = R.id.tv_total_spent_hours;
      TextView tvTotalSpentHours = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSpentHours == null) {
        break missingId;
      }

      id = R.id.tv_total_spent_hours_hint;
      TextView tvTotalSpentHoursHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSpentHoursHint == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_version_hint;
      TextView tvVersionHint = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionHint == null) {
        break missingId;
      }

      // Reached only when all 38 lookups found a view. The cast throws ClassCastException if the
      // root is not a ConstraintLayout, after every child check has passed.
      return new ItemIssueDetailTypeInfoBinding((ConstraintLayout) rootView, assignImage,
          authorImage, barrier6, coworkersLayout, groupAssign, groupAuthor, groupDescription,
          groupSprint, groupVersion, recyclerViewTags, tvAssign, tvAssignHint, tvAuthor,
          tvAuthorHint, tvCategory, tvCategoryHint, tvCoworkers, tvDateEnd, tvDateEndHint,
          tvDateStart, tvDateStartHint, tvDateUpdate, tvDateUpdateHint, tvDescription,
          tvDescriptionHint, tvDoneRatio, tvDoneRatioHint, tvEstimateHoursHint, tvEstimatedHours,
          tvSprint, tvSprintHint, tvStatus, tvStatusHint, tvTaskInfoSection, tvTotalSpentHours,
          tvTotalSpentHoursHint, tvVersion, tvVersionHint);
    }
    // Example: if tv_sprint is the first missing view, id is R.id.tv_sprint here, and
    // getResourceName gives its package:type/entry name ending in id/tv_sprint. An id unknown to
    // the resources would instead throw Resources.NotFoundException from this call.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus that name. Throwing here means a caller never receives
    // a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
