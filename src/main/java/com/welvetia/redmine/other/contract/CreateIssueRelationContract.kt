package com.welvetia.redmine.other.contract

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.welvetia.redmine.view.activity.IssueRelationCreateActivity

/**
 * Opens the new relation form for the issue with this id; gives back that issue id once a relation
 * was created, null when the form was left.
 */
class CreateIssueRelationContract : ActivityResultContract<String?, String?>() {
    override fun createIntent(context: Context, input: String?): Intent {
        return IssueRelationCreateActivity.createIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        return if (resultCode == Activity.RESULT_OK) intent?.getStringExtra("bundle_issue_id") else null
    }
}
